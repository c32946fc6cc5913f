/*
 * Binds one cache-cleaning row of the system settings list. The constructor looks up the row's
 * views and registers them for skinning. Each bind fills the title, description and size text from
 * a SysSettingCleanListItem and sets the divider's visibility. Clicking the row picks one of three
 * clear actions on the shared BaseViewHolderInterface by the item's id, and passes the adapter
 * position so the host can tell which row was used.
 */
package com.jm.gzb.settings.ui.adapter.holder.systemsetting;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.jm.gzb.R;
import com.jm.gzb.settings.presenter.SysSettingPresenter;
import com.jm.gzb.settings.ui.adapter.SysSettingListAdapter;
import com.jm.gzb.settings.ui.adapter.item.systemsetting.SysSettingCleanListItem;

public class SysSetCleanViewHolder<LISTITEM extends SysSettingCleanListItem> extends SysSettingBaseViewHolder<SysSettingCleanListItem> {

    public View mDivider;

    public TextView mTextMain;
    public TextView mTextSub;
    public TextView mTextSubRightTop;
    public TextView mTextSubRightBottom;
    public ConstraintLayout mBaseItem;

    public SysSetCleanViewHolder(Context context, SysSettingPresenter presenter, BaseViewHolderInterface baseViewHolderInterface, View itemView) {
        super(context, presenter, baseViewHolderInterface, itemView);

        mBaseItem = (ConstraintLayout) itemView.findViewById(R.id.baseItem);

        mTextMain = (TextView) itemView.findViewById(R.id.textMain);
        mTextMain = (TextView) itemView.findViewById(R.id.textMain);

        mTextSub = (TextView) itemView.findViewById(R.id.textSub);
        mTextSubRightTop = (TextView) itemView.findViewById(R.id.textSubRightTop);
        mTextSubRightBottom = (TextView) itemView.findViewById(R.id.textSubRightBottom);

        mDivider = itemView.findViewById(R.id.divider);

        // Called last so every view field passed to dynamicAddView has already been looked up;
        // called earlier, those arguments would still be null.
        setUpSkin();
    }

    @Override
    public void onBindViewHolder(SysSettingCleanListItem customListItem, int position, SysSettingListAdapter outterAdapter) {
        // 标题
        mTextMain.setText("" + customListItem.mTitle);

        mTextSub.setText("" + customListItem.mSubText);
        // Only the bottom-right text is filled on bind; the top-right view is registered for
        // skinning but gets no text here.
        mTextSubRightBottom.setText("" + customListItem.mFileSize);

        if (customListItem.isWithDivider()) {
            mDivider.setVisibility(View.VISIBLE);
        } else {
            mDivider.setVisibility(View.GONE);
        }
        // A new listener replaces the previous one on each bind, so a recycled row view acts for
        // its current item and position.
        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Any id other than the three cleaning ids makes the click do nothing.
                switch (customListItem.getItemId()) {
                    case R.id.clean_message_cache:
                        mInface.onClearDataAction(position);
                        break;
                    case R.id.clean_image_cache:
                        mInface.onClearGlideCacheAction(position);
                        break;
                    case R.id.clean_file_cache:
                        mInface.onClearFileAction(position);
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
        dynamicAddView(mTextMain, "textColor", R.color.color_maintext);
        dynamicAddView(mTextSub, "textColor", R.color.color_subtext);
        dynamicAddView(mTextSubRightTop, "textColor", R.color.color_subtext);
        dynamicAddView(mTextSubRightBottom, "textColor", R.color.color_subtext);
        dynamicAddView(mDivider, "background", R.color.color_sub);
    }
}
