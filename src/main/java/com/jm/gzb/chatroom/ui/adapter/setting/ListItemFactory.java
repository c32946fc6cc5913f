/*
 * Builds the rows of the chat-room settings list and the holders that display them. Each
 * create...ListItem method wraps a row id, and for titled rows a title string resource, in the
 * matching item class. createViewHolder maps a view type constant to a layout and holder class.
 * Every holder it makes shares the presenter given to the constructor and, if one has been set by
 * then, the single event listener. detach clears both references, so holders created after it get
 * a null presenter and no listener.
 */
package com.jm.gzb.chatroom.ui.adapter.setting;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.jm.gzb.R;
import com.jm.gzb.chatroom.presenter.ChatRoomSettingPresenter;
import com.jm.gzb.chatroom.ui.adapter.setting.holder.BaseSettingListViewHolder;
import com.jm.gzb.chatroom.ui.adapter.setting.holder.DividerViewHolder;
import com.jm.gzb.chatroom.ui.adapter.setting.holder.EditViewHolder;
import com.jm.gzb.chatroom.ui.adapter.setting.holder.ExitViewHolder;
import com.jm.gzb.chatroom.ui.adapter.setting.holder.GridViewHolder;
import com.jm.gzb.chatroom.ui.adapter.setting.holder.JumpViewHolder;
import com.jm.gzb.chatroom.ui.adapter.setting.holder.SimpleViewHolder;
import com.jm.gzb.chatroom.ui.adapter.setting.holder.SpaceViewHolder;
import com.jm.gzb.chatroom.ui.adapter.setting.holder.SwitchViewHolder;
import com.jm.gzb.chatroom.ui.adapter.setting.item.BaseSettingListItem;
import com.jm.gzb.chatroom.ui.adapter.setting.item.DividerListItem;
import com.jm.gzb.chatroom.ui.adapter.setting.item.EditListItem;
import com.jm.gzb.chatroom.ui.adapter.setting.item.ExitListItem;
import com.jm.gzb.chatroom.ui.adapter.setting.item.GridListItem;
import com.jm.gzb.chatroom.ui.adapter.setting.item.JumpListItem;
import com.jm.gzb.chatroom.ui.adapter.setting.item.SimpleListItem;
import com.jm.gzb.chatroom.ui.adapter.setting.item.SpaceListItem;
import com.jm.gzb.chatroom.ui.adapter.setting.item.SwitchListItem;

/**
 * 群聊设置列表项目工厂
 *
 */
public final class ListItemFactory {

    /**
     * 群聊控制器
     */
    private ChatRoomSettingPresenter mChatRoomSettingPresenter;

    /**
     * The presenter is kept until detach and passed unchanged to each holder that createViewHolder
     * builds; a null value is stored as is.
     */
    public ListItemFactory(ChatRoomSettingPresenter chatRoomSettingPresenter) {
        mChatRoomSettingPresenter = chatRoomSettingPresenter;
    }

    /**
     * 点击事件监听器
     */
    BaseSettingListItem.OnItemEventListener mOnItemEventListener;

    /**
     * Grid rows take only an id and no title resource, like the space and divider rows below.
     */
    public BaseSettingListItem createGridListItem(int listItemId) {
        return new GridListItem(listItemId);
    }

    /**
     * listItemId identifies the row, and holders compare it with ids such as R.id.session_name to
     * decide what to show; listItemTitleResId is a string resource id for its title.
     */
    public BaseSettingListItem createSimpleListItem(int listItemId, int listItemTitleResId) {
        return new SimpleListItem(listItemId, listItemTitleResId);
    }

    public BaseSettingListItem createSwitchListItem(int listItemId, int listItemTitleResId) {
        return new SwitchListItem(listItemId, listItemTitleResId);
    }

    public BaseSettingListItem createJumpListItem(int listItemId, int listItemTitleResId) {
        return new JumpListItem(listItemId, listItemTitleResId);
    }

    /**
     * Edit rows are bound by EditViewHolder, which picks its text by this id: R.id.session_name
     * puts the room subject in the title, and R.id.chatroom_desc puts the room description in the
     * right-hand text.
     */
    public BaseSettingListItem createEditListItem(int listItemId, int listItemTitleRestId) {
        return new EditListItem(listItemId, listItemTitleRestId);
    }

    /**
     * Exit rows are bound by ExitViewHolder, whose click handler either dissolves or leaves the
     * room depending on the presenter's admin check.
     */
    public BaseSettingListItem createExitListItem(int listItemId, int listItemTitleRestId) {
        return new ExitListItem(listItemId, listItemTitleRestId);
    }

    public BaseSettingListItem createSpaceListItem(int listItemId) {
        return new SpaceListItem(listItemId);
    }

    /**
     * Divider rows carry only an id; DividerViewHolder binds nothing from the item.
     */
    public BaseSettingListItem createDividerListItem(int listItemId) {
        return new DividerListItem(listItemId);
    }

    /**
     * The caller picks MENUITEM, and the holder is returned as that type without a check, so items
     * later bound to it must match viewType. Each layout is inflated from the parent's context
     * with attachToRoot false, which leaves attaching the row to the list. The holder itself keeps
     * the context argument.
     */
    public <MENUITEM extends BaseSettingListItem> BaseSettingListViewHolder<MENUITEM> createViewHolder(final Context context,
                                                                                                       final ViewGroup parent,
                                                                                                       final int viewType) {
        BaseSettingListViewHolder baseHolder;
        // 按列表项类型创建对应的 ViewHolder
        switch (viewType) {
            case BaseSettingListItem.LIST_ITEM_TYPE_SWITCH:
                View switchView = LayoutInflater.from(parent.getContext())
                                                   .inflate(R.layout.list_item_chatroom_setting_switch, parent, false);
                baseHolder = new SwitchViewHolder(context, switchView, mChatRoomSettingPresenter);
                break;
            case BaseSettingListItem.LIST_ITEM_TYPE_JUMP:
                View jumpView = LayoutInflater.from(parent.getContext())
                                              .inflate(R.layout.list_item_chatroom_setting_jump, parent, false);
                baseHolder = new JumpViewHolder(context, jumpView, mChatRoomSettingPresenter);
                break;
            case BaseSettingListItem.LIST_ITEM_TYPE_SIMPLE:
                View simpleView = LayoutInflater.from(parent.getContext())
                                                .inflate(R.layout.list_item_chatroom_setting_simple, parent, false);
                baseHolder = new SimpleViewHolder(context, simpleView, mChatRoomSettingPresenter);
                break;
            case BaseSettingListItem.LIST_ITEM_TYPE_GRID:
                View gridView = LayoutInflater.from(parent.getContext())
                                              .inflate(R.layout.list_item_chatroom_setting_grid, parent, false);
                baseHolder = new GridViewHolder(context, gridView, mChatRoomSettingPresenter);
                break;
            // Unlike the other rows, the edit row uses list_item_setting_edit rather than a
            // chat-room-specific layout.
            case BaseSettingListItem.LIST_ITEM_TYPE_EDIT:
                View editView = LayoutInflater.from(parent.getContext())
                                              .inflate(R.layout.list_item_setting_edit, parent, false);
                baseHolder = new EditViewHolder(context, editView, mChatRoomSettingPresenter);
                break;
            case BaseSettingListItem.LIST_ITEM_TYPE_EXIT:
                View exitView = LayoutInflater.from(parent.getContext())
                                              .inflate(R.layout.list_item_chatroom_setting_exit, parent, false);
                baseHolder = new ExitViewHolder(context, exitView, mChatRoomSettingPresenter);
                break;
            case BaseSettingListItem.LIST_ITEM_TYPE_SPACE:
                View spaceView = LayoutInflater.from(parent.getContext())
                                               .inflate(R.layout.list_item_chatroom_setting_space, parent, false);
                baseHolder = new SpaceViewHolder(context, spaceView, mChatRoomSettingPresenter);
                break;
            case BaseSettingListItem.LIST_ITEM_TYPE_DIVIDER:
                View dividerView = LayoutInflater.from(parent.getContext())
                                               .inflate(R.layout.list_item_chatroom_setting_divider, parent, false);
                baseHolder = new DividerViewHolder(context, dividerView, mChatRoomSettingPresenter);
                break;
            // A view type with no case here, for example a new item type added without a matching
            // branch, fails at once with IllegalArgumentException instead of returning a holder
            // with no view.
            default:
                throw new IllegalArgumentException("no such list type!");
        }

        // The listener is copied into the holder only at creation time, so setItemEventListener
        // affects only holders built after the call; when none is set, the holder's listener stays
        // null.
        if (mOnItemEventListener != null) {
            baseHolder.setOnItemEventListener(mOnItemEventListener);
        }
        return baseHolder;
    }

    /**
     * Call this before the list creates its holders; a listener set later is not pushed into
     * holders that already exist.
     */
    public void setItemEventListener(BaseSettingListItem.OnItemEventListener listener) {
        mOnItemEventListener = listener;
    }

    /**
     * Clears only the factory's own references; holders already created keep theirs until their
     * own detach runs. createViewHolder still works afterwards but hands out holders with a null
     * presenter.
     */
    public void detach() {
        mOnItemEventListener = null;
        mChatRoomSettingPresenter = null;
    }
}
