/*
 * Feeds a settings screen's RecyclerView from a list of setting items, handing view creation to a
 * ListItemFactory keyed by each item's own type. Grid rows also receive the VCard set through
 * setVCard. Stable ids come from each item's getItemId, so items must keep unique, unchanging ids.
 */
package com.jm.gzb.chatting.ui.adapter;

import android.content.Context;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.jm.gzb.chatting.ui.adapter.setting.ListItemFactory;
import com.jm.gzb.chatting.ui.adapter.setting.holder.BaseSettingListViewHolder;
import com.jm.gzb.chatting.ui.adapter.setting.holder.GridViewHolder;
import com.jm.gzb.chatting.ui.adapter.setting.item.BaseSettingListItem;
import com.jm.gzb.chatting.ui.adapter.setting.item.GridListItem;
import com.jm.toolkit.manager.organization.entity.VCard;

import java.util.List;

public class ChattingSettingListItemAdapter<LISTITEM extends BaseSettingListItem> extends RecyclerView.Adapter<BaseSettingListViewHolder> {
    private static final String TAG = "ChatRoomSettingListItemAdapter";
    private Context mContext;
    private List<LISTITEM> mCustomListItems;
    private VCard mVCard;
    private ListItemFactory listItemFactory;

    public ChattingSettingListItemAdapter(Context context,
                                          ListItemFactory itemFactory,
                                          List<LISTITEM> customListItems,
                                          BaseSettingListItem.OnItemEventListener onItemEventListener) {
        this.mContext = context;
        this.mCustomListItems = customListItems;
        this.listItemFactory = itemFactory;
        // The factory receives the event listener before any holder is created, so every holder it
        // builds can report item events.
        listItemFactory.setItemEventListener(onItemEventListener);
        // Always on here, so getItemId always returns the item's own id and RecyclerView can match
        // rows across updates.
        setHasStableIds(true);
    }

    /**
     * Swaps the list without notifying; the caller must call a notify method afterwards or the
     * RecyclerView keeps showing the old rows.
     */
    public void setDataSource(List<LISTITEM> customListItems) {
        this.mCustomListItems = customListItems;
    }

    public long getItemId(int position) {
        return hasStableIds() ? mCustomListItems.get(position).getItemId() : super.getItemId(position);
    }

    @Override
    public BaseSettingListViewHolder onCreateViewHolder(ViewGroup viewGroup, int itemType) {
        return listItemFactory.createViewHolder(mContext, viewGroup, itemType);
    }

    @Override
    public void onViewRecycled(BaseSettingListViewHolder holder) {
        super.onViewRecycled(holder);
    }

    @Override
    public void onBindViewHolder(BaseSettingListViewHolder viewHolder, int position) {
        LISTITEM baseListItem = mCustomListItems.get(position);
        // A GridViewHolder requires that the item at this position is a GridListItem, otherwise
        // the cast throws; mVCard stays null until setVCard is called.
        if (viewHolder instanceof GridViewHolder) {
            ((GridViewHolder) viewHolder).onBindViewHolder((GridListItem) baseListItem, position, mVCard);
        } else
            viewHolder.onBindViewHolder(baseListItem, position);
    }

    @Override
    public int getItemViewType(int position) {
        BaseSettingListItem baseListItem = mCustomListItems.get(position);
        return baseListItem.getItemType();
    }

    @Override
    public int getItemCount() {
        return mCustomListItems.size();
    }

    /**
     * Only stores the card; rows already bound show the new card only after a rebind.
     */
    public void setVCard(VCard vCard) {
        this.mVCard = vCard;
    }
}
