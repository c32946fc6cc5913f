/*
 * Shows the sign-out row of the system settings list, with a fixed selection text color and the
 * select mark hidden. It reuses the simple row bind for the view id, the title and the divider,
 * then replaces that bind's click listener. A click calls onClickExit only when the item's title
 * resource is the sign-out string.
 */
package com.jm.gzb.settings.ui.adapter.holder.systemsetting;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.jm.gzb.R;
import com.jm.gzb.settings.presenter.SysSettingPresenter;
import com.jm.gzb.settings.ui.adapter.SysSettingListAdapter;
import com.jm.gzb.settings.ui.adapter.item.systemsetting.SysSettingExitListItem;

/**
 * 退出登录
 */
public class SysSettingExitViewHolder extends SysSettingSimpleViewHolder<SysSettingExitListItem> {

    /**
     * Looks up the same R.id.textTitle view as the inherited field of the same name, which this
     * field hides.
     */
    public TextView mTextTitle;
    public View mImgSelect;
    public View mDivider;
    public ConstraintLayout mBaseItem;

    public SysSettingExitViewHolder(Context context, SysSettingPresenter presenter, BaseViewHolderInterface baseViewHolderInterface, View itemView) {
        super(context, presenter, baseViewHolderInterface, itemView);

        mBaseItem = (ConstraintLayout) itemView.findViewById(R.id.baseItem);
        mTextTitle = (TextView) itemView.findViewById(R.id.textTitle);
        mDivider = itemView.findViewById(R.id.divider);
        mImgSelect = itemView.findViewById(R.id.imgSelect);
        // The layout must contain R.id.imgSelect, or this call throws NullPointerException.
        mImgSelect.setVisibility(View.GONE);

        setUpSkin();
    }

    @Override
    public void onBindViewHolder(final SysSettingExitListItem customListItem, final int position, SysSettingListAdapter outterAdapter) {
        // Sets the row id, the title and the divider's visibility, and installs the simple row's
        // click listener, which the listener below replaces.
        super.onBindViewHolder(customListItem, position, outterAdapter);

        mTextTitle.setText(customListItem.getTitleResId());
        // Sets the text color directly instead of through skin registration, and does so again on
        // every bind.
        mTextTitle.setTextColor(mContext.getResources().getColor(R.color.color_selectiontext));

        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Any other title makes the click do nothing.
                if (customListItem.getTitleResId() == R.string.sign_out) {
                    mInface.onClickExit();
                }
            }
        });
    }


    @Override
    public void setUpSkin() {
        super.setUpSkin();
        dynamicAddView(mBaseItem, "background", R.drawable.skin_selector_listview_item_bg_color);
        dynamicAddView(mDivider, "background", R.color.color_sub);
    }
}
