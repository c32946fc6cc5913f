/*
 * Connects a list of system-setting items to RecyclerView rows. The item at each position supplies
 * its view type and stable id, and SysSettingItemFactory builds a holder for that type. Each
 * holder binds with its item, its position and this adapter, so holder code can call back into the
 * adapter, for example to read getListItem. setHadNewVersion only stores a flag and does not
 * refresh any rows.
 */
package com.jm.gzb.settings.ui.adapter;

import android.content.Context;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.jm.gzb.settings.ui.adapter.holder.systemsetting.SysSettingBaseViewHolder;
import com.jm.gzb.settings.ui.adapter.item.SysSettingItemFactory;
import com.jm.gzb.settings.ui.adapter.item.systemsetting.SysSettingBaseListItem;

import java.util.List;

public class SysSettingListAdapter<LISTITEM extends SysSettingBaseListItem> extends RecyclerView.Adapter<SysSettingBaseViewHolder> {

    /**
     * Set through setHadNewVersion; changing it does not notify the list, so rows show the new
     * value only after a separate refresh.
     */
    boolean mhadNewVersion;
    private Context mContext;
    private List<LISTITEM> mCustomListItems;
    private SysSettingItemFactory mListItemFactory;

    public SysSettingListAdapter(Context context, SysSettingItemFactory listItemFactory, List<LISTITEM> listItems) {
        mContext = context;
        mCustomListItems = listItems;
        mListItemFactory = listItemFactory;
        // Set in the constructor, so getItemId always uses the item's own id; each id must be
        // unique and stay the same for its item.
        setHasStableIds(true);
    }

    @Override
    public long getItemId(int position) {
        return hasStableIds() ? mCustomListItems.get(position).getItemId() : super.getItemId(position);
    }

    @Override
    public SysSettingBaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return mListItemFactory.createViewHolder(mContext, parent, viewType);
    }

    @Override
    public void onBindViewHolder(SysSettingBaseViewHolder holder, final int position) {
        final LISTITEM customListItem = mCustomListItems.get(position);
        // Passing the adapter lets a holder reach the list and the adapter's notify methods from
        // its own code.
        holder.onBindViewHolder(customListItem, position, this);
    }

    @Override
    public int getItemViewType(int position) {
        SysSettingBaseListItem baseListItem = mCustomListItems.get(position);
        return baseListItem.getItemType();
    }

    @Override
    public int getItemCount() {
        return mCustomListItems.size();
    }

    /**
     * Returns the adapter's live list, not a copy; changes made through it need a matching notify
     * call.
     */
    public List<LISTITEM> getListItems() {
        return mCustomListItems;
    }

    public LISTITEM getListItem(int position) {
        return mCustomListItems.get(position);
    }

    public void setHadNewVersion(boolean hadNewVersion) {
        this.mhadNewVersion = hadNewVersion;
    }
}
