/*
 * Builds the model items and matching view holders for a settings list shown in a RecyclerView.
 * The create methods wrap an id, plus a title string resource for rows that show text, in the item
 * class for that row kind. createViewHolder maps a view type constant to a layout and a holder.
 * The listener stored through setItemEventListener is handed to each holder created after it is
 * set, so it has to be set before holders are made. detach clears it for holders created later
 * only.
 */
package com.jm.gzb.chatting.ui.adapter.setting;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.jm.gzb.R;
import com.jm.gzb.chatting.ui.adapter.setting.holder.BaseSettingListViewHolder;
import com.jm.gzb.chatting.ui.adapter.setting.holder.DividerViewHolder;
import com.jm.gzb.chatting.ui.adapter.setting.holder.GridViewHolder;
import com.jm.gzb.chatting.ui.adapter.setting.holder.JumpViewHolder;
import com.jm.gzb.chatting.ui.adapter.setting.holder.SimpleViewHolder;
import com.jm.gzb.chatting.ui.adapter.setting.holder.SpaceViewHolder;
import com.jm.gzb.chatting.ui.adapter.setting.holder.SwitchViewHolder;
import com.jm.gzb.chatting.ui.adapter.setting.holder.TiTleViewHolder;
import com.jm.gzb.chatting.ui.adapter.setting.item.BaseSettingListItem;
import com.jm.gzb.chatting.ui.adapter.setting.item.DividerListItem;
import com.jm.gzb.chatting.ui.adapter.setting.item.GridListItem;
import com.jm.gzb.chatting.ui.adapter.setting.item.JumpListItem;
import com.jm.gzb.chatting.ui.adapter.setting.item.SimpleListItem;
import com.jm.gzb.chatting.ui.adapter.setting.item.SpaceListItem;
import com.jm.gzb.chatting.ui.adapter.setting.item.SwitchListItem;
import com.jm.gzb.chatting.ui.adapter.setting.item.TiTleItem;

public final class ListItemFactory {

    /**
     * Listener shared with every holder created while it is set; when it is null, new holders get
     * no listener.
     */
    BaseSettingListItem.OnItemEventListener mOnItemEventListener;

    /**
     * Grid, space and divider items take no title resource, only the row id.
     */
    public BaseSettingListItem createGridListItem(int listItemId) {
        return new GridListItem(listItemId);
    }

    public BaseSettingListItem createSimpleListItem(int listItemId, int listItemTitleResId) {
        return new SimpleListItem(listItemId, listItemTitleResId);
    }


    public BaseSettingListItem createJumpListItem(int listItemId, int listItemTitleResId) {
        return new JumpListItem(listItemId, listItemTitleResId);
    }

    public BaseSettingListItem createSpaceListItem(int listItemId) {
        return new SpaceListItem(listItemId);
    }

    public BaseSettingListItem createDividerListItem(int listItemId) {
        return new DividerListItem(listItemId);
    }

    public BaseSettingListItem createSwitchListItem(int listItemId, int listItemTitleResId) {
        return new SwitchListItem(listItemId, listItemTitleResId);
    }

    public BaseSettingListItem createTiTleItem(int listItemId, int listItemTitleResId) {
        return new TiTleItem(listItemId, listItemTitleResId);
    }

    /**
     * Inflates with the parent's context but gives the holder the caller's context, and passes
     * attachToRoot false because the RecyclerView attaches the view itself. Any view type without
     * a case throws IllegalArgumentException, so every type the adapter can report needs a case
     * here. The holder is built as a raw type and returned through an unchecked conversion, so
     * pairing a holder with an item of the wrong kind is not caught here.
     */
    public <MENUITEM extends BaseSettingListItem> BaseSettingListViewHolder<MENUITEM> createViewHolder(Context context, ViewGroup parent, int viewType) {
        BaseSettingListViewHolder holder = null;
        View v = null;
        switch (viewType) {
            case BaseSettingListItem.LIST_ITEM_TYPE_GRID:
                v = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_chatroom_setting_grid, parent, false);
                holder = new GridViewHolder<>(context, v);
                break;
            case BaseSettingListItem.LIST_ITEM_TYPE_SIMPLE:
                v = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_chatroom_setting_simple, parent, false);
                holder = new SimpleViewHolder<>(context, v);
                break;
            case BaseSettingListItem.LIST_ITEM_TYPE_JUMP:
                v = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_chatroom_setting_jump, parent, false);
                // JumpViewHolder and SwitchViewHolder fix their item type themselves, so they are
                // created without the diamond.
                holder = new JumpViewHolder(context, v);
                break;
            case BaseSettingListItem.LIST_ITEM_TYPE_SPACE:
                v = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_chatroom_setting_space, parent, false);
                holder = new SpaceViewHolder<>(context, v);
                break;
            case BaseSettingListItem.LIST_ITEM_TYPE_SWITCH:
                v = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_chatroom_setting_switch, parent, false);
                holder = new SwitchViewHolder(context, v);
                break;
            case BaseSettingListItem.ITEM_TYPE_TITLE:
                v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_type_title, parent, false);
                holder = new TiTleViewHolder<>(context, v);
                break;
            case BaseSettingListItem.LIST_ITEM_TYPE_DIVIDER:
                v = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_chatroom_setting_divider, parent, false);
                holder = new DividerViewHolder<>(context, v);
                break;
            default:
                throw new IllegalArgumentException("no such list type!");
        }
        // Holders created before the listener was set, or after detach, keep whatever listener
        // they already had; only new holders pick up the current value.
        if (mOnItemEventListener != null) {
            holder.setOnItemEventListener(mOnItemEventListener);
        }

        return holder;
    }

    public void setItemEventListener(BaseSettingListItem.OnItemEventListener listener) {
        this.mOnItemEventListener = listener;
    }

    /**
     * Clears only the factory's reference; holders created earlier keep their own copy until their
     * own detach is called.
     */
    public void detach() {
        mOnItemEventListener = null;
    }
}
