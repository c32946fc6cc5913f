/*
 * Binds a navigation row of the system settings list that shows a title and an arrow image and
 * opens another settings screen when clicked. The constructor looks up the views and registers
 * them for skinning. Each bind sets the title and installs a click listener that picks the target
 * screen by the item's id and hands the adapter position to the shared callback.
 */
package com.jm.gzb.settings.ui.adapter.holder.systemsetting;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.jm.gzb.R;
import com.jm.gzb.settings.presenter.SysSettingPresenter;
import com.jm.gzb.settings.ui.adapter.SysSettingListAdapter;
import com.jm.gzb.settings.ui.adapter.item.systemsetting.SysSettingSkinListItem;

public class SysSetSkinBaseViewHolder<LISTITEM extends SysSettingSkinListItem> extends SysSettingBaseViewHolder<SysSettingSkinListItem> {

    public TextView mTextTitle;
    public View mDivider;
    public ConstraintLayout mBaseItem;

    public SysSetSkinBaseViewHolder(Context context, SysSettingPresenter presenter, BaseViewHolderInterface baseViewHolderInterface, View itemView) {
        super(context, presenter, baseViewHolderInterface, itemView);

        mBaseItem = (ConstraintLayout) itemView.findViewById(R.id.baseItem);
        mTextTitle = (TextView) itemView.findViewById(R.id.textTitle);
        mDivider = itemView.findViewById(R.id.divider);
        // mImgBack is inherited; the base constructor already looked it up from the same item
        // view, and this lookup assigns the same view again before skinning.
        mImgBack = (ImageView) itemView.findViewById(R.id.imgBack);

        setUpSkin();
    }

    @Override
    public void onBindViewHolder(SysSettingSkinListItem customListItem, int position, SysSettingListAdapter outterAdapter) {
        // 标题
        mTextTitle.setText("" + customListItem.mTitle);

        // Replaced on every bind, so a reused view always reports the position it is currently
        // bound to.
        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Five ids map to callbacks; any other id makes the click do nothing.
                switch (customListItem.getItemId()) {
                    case R.id.message_record_management:    // 消息记录管理
                        mInface.onGoToClearView(position);
                        break;
                    case R.id.skin_mode:
                        mInface.onGoToSkinModeView(position);
                        break;
                    case R.id.language:
                        mInface.onGoToLanguageView(position);
                        break;
                    case R.id.auto_keep_application_alive:
                        mInface.gotoAutoKeepAlive(position);
                        break;
                    case R.id.online_terminal_management:
                        mInface.onGoToOnlineTerminal(position);
                        break;
                    default:
                        break;
                }
            }
        });
    }

    @Override
    public void setUpSkin() {
        super.setUpSkin();
        dynamicAddView(mBaseItem, "background", R.drawable.skin_selector_listview_item_bg_color);
        dynamicAddView(mTextTitle, "textColor", R.color.color_maintext);
        dynamicAddView(mDivider, "background", R.color.color_sub);
        // Registers the arrow for svgTint with the main icon color; the super call above has
        // already registered it with the main text color, because the base does so whenever the
        // view exists.
        dynamicAddView(mImgBack, "svgTint", R.drawable.vector_drawable_icon_shouqi, R.color.color_mainicon);
    }
}
