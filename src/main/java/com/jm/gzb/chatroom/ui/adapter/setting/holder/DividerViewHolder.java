/*
 * Holds a divider row. It finds the line view once and registers its background, and that of the
 * whole row, through dynamicAddView with color resources, so both follow the current skin colors.
 */
package com.jm.gzb.chatroom.ui.adapter.setting.holder;

import android.content.Context;
import android.view.View;

import com.jm.gzb.R;
import com.jm.gzb.chatroom.presenter.ChatRoomSettingPresenter;
import com.jm.gzb.chatroom.ui.adapter.setting.item.DividerListItem;

/**
 * 群聊设置列表项ViewHolder
 *
 */
public final class DividerViewHolder<LISTITEM extends DividerListItem> extends BaseSettingListViewHolder<LISTITEM> {

    /**
     * 分界线
     */
    View v_line;

    public DividerViewHolder(final Context context,
                             final View itemView,
                             final ChatRoomSettingPresenter chatRoomSettingPresenter) {
        super(context, itemView, chatRoomSettingPresenter);
        v_line = itemView.findViewById(R.id.v_line);
        setUpSkin();
    }

    /**
     * Nothing to bind, because the divider looks the same for every item and position.
     */
    @Override
    public void onBindViewHolder(final DividerListItem earListItem, int position) {
    }

    @Override
    public void setUpSkin() {
        dynamicAddView(v_line, "background", R.color.color_sub);
        dynamicAddView(itemView, "background", R.color.color_list_normalcy);
    }
}
