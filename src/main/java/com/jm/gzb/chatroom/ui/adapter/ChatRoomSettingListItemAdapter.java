/*
 * Shows a list of setting rows whose type, stable id and content all come from BaseSettingListItem
 * objects. The item's type selects the view type, and the shared ListItemFactory builds the
 * matching holder for it. That factory also receives the item event listener. Each holder binds
 * itself to its item. Recycled SwitchViewHolder instances are reset to their default state.
 */
package com.jm.gzb.chatroom.ui.adapter;

import android.content.Context;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.jm.gzb.chatroom.ui.adapter.setting.ListItemFactory;
import com.jm.gzb.chatroom.ui.adapter.setting.holder.BaseSettingListViewHolder;
import com.jm.gzb.chatroom.ui.adapter.setting.holder.SwitchViewHolder;
import com.jm.gzb.chatroom.ui.adapter.setting.item.BaseSettingListItem;
import com.jm.toolkit.manager.chatroom.entity.ChatRoom;

import java.util.List;

public class ChatRoomSettingListItemAdapter<LISTITEM extends BaseSettingListItem> extends RecyclerView.Adapter<BaseSettingListViewHolder> {
    private final static String TAG = "ChatRoomSettingListItemAdapter";


    private Context mContext;
    private ChatRoom mChatRoom;
    private ListItemFactory listItemFactory;

    private List<LISTITEM> mCustomListItems;

    public ChatRoomSettingListItemAdapter(Context context, ListItemFactory factory, List<LISTITEM> customListItems, BaseSettingListItem.OnItemEventListener listener) {
        mContext = context;
        mCustomListItems = customListItems;
        listItemFactory = factory;
	// The event listener goes to the factory rather than being kept by the adapter.
	listItemFactory.setItemEventListener(listener);
        setHasStableIds(true);
    }

    /**
     * Replaces the items without any refresh call, so the caller must notify afterwards.
     */
    public void setDataSource(ChatRoom chatRoom, List<LISTITEM> settingListItems) {
        mChatRoom = chatRoom;
        mCustomListItems = settingListItems;
    }

    @Override
    public long getItemId(int position) {
        if (hasStableIds()) {
            // Ids come from the items, so each item needs a distinct id that stays the same across
            // updates.
            return mCustomListItems.get(position).getItemId();
        } else {
            return super.getItemId(position);
        }
    }


    @Override
    public BaseSettingListViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return listItemFactory.createViewHolder(mContext, parent, viewType);
    }

    @Override
    public void onViewRecycled(BaseSettingListViewHolder holder) {
        super.onViewRecycled(holder);

        // Only switch rows need a reset, restoring the switch's default before the holder is
        // reused.
        if(holder instanceof SwitchViewHolder){
            SwitchViewHolder switchViewHolder = (SwitchViewHolder)holder;
            switchViewHolder.setSwitchDefault();
        }


    }

    @Override
    public void onBindViewHolder(BaseSettingListViewHolder holder, int position) {
        LISTITEM baseListItem = mCustomListItems.get(position);
        holder.onBindViewHolder(baseListItem, position);
    }

    @Override
    public int getItemViewType(int position) {
        BaseSettingListItem baseListItem = mCustomListItems.get(position);
        // The item's type is passed to the factory as viewType in onCreateViewHolder.
        return baseListItem.getItemType();
    }


    @Override
    public int getItemCount() {
        // The item list must be non-null, since its size is read directly.
        return mCustomListItems.size();
    }


}
