/*
 * Spacer row between groups of settings: it takes no data from its item and only gets the main
 * background color.
 */
package com.jm.gzb.chatroom.ui.adapter.setting.holder;

import android.content.Context;
import android.view.View;

import com.jm.gzb.R;
import com.jm.gzb.chatroom.presenter.ChatRoomSettingPresenter;
import com.jm.gzb.chatroom.ui.adapter.setting.item.SpaceListItem;

public final class SpaceViewHolder<LISTITEM extends SpaceListItem> extends BaseSettingListViewHolder<LISTITEM> {
    public SpaceViewHolder(Context context, View itemView, ChatRoomSettingPresenter presenter) {
        super(context, itemView, presenter);
        setUpSkin();
    }

    @Override
    public void onBindViewHolder(SpaceListItem customListItem, int position) {

    }

    @Override
    public void setUpSkin() {
        dynamicAddView(itemView, "background", R.color.color_main_bg);
    }
}
