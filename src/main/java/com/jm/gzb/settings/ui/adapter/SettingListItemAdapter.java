/*
 * Connects a list of setting items to RecyclerView rows. Each item reports its own view type and
 * stable id, and a ListItemFactory builds the matching holder for that type. During binding,
 * GridViewHolder rows receive their item cast to GridListItem, and every other holder gets the
 * base item type. The list is kept by reference, so a caller that changes it must call a notify
 * method itself.
 */
package com.jm.gzb.settings.ui.adapter;

import android.content.Context;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.jm.gzb.chatting.ui.adapter.setting.ListItemFactory;
import com.jm.gzb.chatting.ui.adapter.setting.holder.BaseSettingListViewHolder;
import com.jm.gzb.chatting.ui.adapter.setting.holder.GridViewHolder;
import com.jm.gzb.chatting.ui.adapter.setting.item.BaseSettingListItem;
import com.jm.gzb.chatting.ui.adapter.setting.item.GridListItem;

import java.util.List;

public class SettingListItemAdapter<LISTITEM extends BaseSettingListItem> extends RecyclerView.Adapter<BaseSettingListViewHolder> {

    private Context mContext;
    private ListItemFactory listItemFactory;
    private List<LISTITEM> mCustomListItems;

    public SettingListItemAdapter(Context context, ListItemFactory listItemFactory, List<LISTITEM> listItems) {
        mContext = context;
        mCustomListItems = listItems;
        this.listItemFactory = listItemFactory;
        // Turned on before any binding, so getItemId always takes the item's own id; ids must then
        // be unique and must not change for an item.
        setHasStableIds(true);
    }

    @Override
    public long getItemId(int position) {
        return hasStableIds() ? mCustomListItems.get(position).getItemId() : super.getItemId(position);
    }

    @NonNull
    @Override
    public BaseSettingListViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // The factory turns the type from getItemViewType back into a holder, so the item types
        // and the factory's cases must match.
        return listItemFactory.createViewHolder(mContext, parent, viewType);
    }

    @Override
    public void onBindViewHolder(@NonNull BaseSettingListViewHolder holder, int position) {
        final LISTITEM customListItem = mCustomListItems.get(position);
        // Any position whose type produces a GridViewHolder must hold a GridListItem, or this cast
        // throws ClassCastException.
        if(holder instanceof GridViewHolder){
            ((GridViewHolder)holder).onBindViewHolder(((GridListItem)customListItem),position);
        }else{
            holder.onBindViewHolder(customListItem, position);
        }
    }

    @Override
    public int getItemCount() {
        return mCustomListItems.size();
    }

    @Override
    public int getItemViewType(int position) {
        BaseSettingListItem baseListItem = mCustomListItems.get(position);
        return baseListItem.getItemType();
    }
}
