/*
 * Shows an empty gap row painted with the main background skin colour. Binding does nothing
 * because the row carries no data.
 */
package com.jm.gzb.chatting.ui.adapter.setting.holder;

import android.content.Context;
import android.view.View;

import com.jm.gzb.R;
import com.jm.gzb.chatting.ui.adapter.setting.item.SpaceListItem;

public final class SpaceViewHolder<LISTITEM extends SpaceListItem> extends BaseSettingListViewHolder<LISTITEM> {


    public SpaceViewHolder(Context context, View itemView) {
        super(context, itemView);

        setUpSkin();
    }


    @Override
    public void onBindViewHolder(LISTITEM customListItem, int position) {
    }


    @Override
    public void setUpSkin() {
        dynamicAddView(itemView, "background", R.color.color_main_bg);
    }

}
