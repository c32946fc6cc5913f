/*
 * Common base for the settings-list holders. It keeps the context, the shared presenter and the
 * event listener that subclasses use when they bind an item and handle its clicks. The factory
 * supplies the first two at construction and the listener afterwards. detach drops the listener
 * and the presenter.
 */
package com.jm.gzb.chatroom.ui.adapter.setting.holder;

import android.content.Context;
import android.view.View;

import com.jm.gzb.chatroom.presenter.ChatRoomSettingPresenter;
import com.jm.gzb.chatroom.ui.adapter.setting.item.BaseSettingListItem;
import com.jm.gzb.skin.base.SkinBaseRecyclerViewHolder;

/**
 * 群聊设置列表项ViewHolder基类
 *
 */
public abstract class BaseSettingListViewHolder<LISTITEM extends BaseSettingListItem> extends SkinBaseRecyclerViewHolder {

    /**
     * 点击事件监听器
     */
    public BaseSettingListItem.OnItemEventListener mOnItemEventListener;

    public Context mContext;

    /**
     * 群聊控制器
     */
    public ChatRoomSettingPresenter mPresenter;

    public BaseSettingListViewHolder(final Context context,
                                     final View itemView,
                                     final ChatRoomSettingPresenter chatRoomSettingPresenter) {
        super(itemView);
        mContext = context;
        mPresenter = chatRoomSettingPresenter;
    }

    /**
     * Called for each item to show; LISTITEM ties each holder class to the item class it can
     * display.
     */
    public abstract void onBindViewHolder(final LISTITEM earListItem, int position);

    public void detach() {
        mOnItemEventListener = null;
        mPresenter = null;
    }

    public void setOnItemEventListener(final BaseSettingListItem.OnItemEventListener onItemEventListener) {
        mOnItemEventListener = onItemEventListener;
    }
}
