/*
 * Base class for every settings-list holder. It keeps the context and the item-event listener that
 * subclass click handlers call, and it declares the bind step, whose item type is fixed by the
 * generic parameter.
 */
package com.jm.gzb.chatting.ui.adapter.setting.holder;

import android.content.Context;
import android.view.View;

import com.jm.gzb.chatting.ui.adapter.setting.item.BaseSettingListItem;
import com.jm.gzb.skin.base.SkinBaseRecyclerViewHolder;

public abstract class BaseSettingListViewHolder<LISTITEM extends BaseSettingListItem> extends SkinBaseRecyclerViewHolder {

    public Context mContext;
    public BaseSettingListItem.OnItemEventListener mOnItemEventListener;

    public BaseSettingListViewHolder(Context context, View itemView) {
        super(itemView);
        mContext = context;
    }

    public abstract void onBindViewHolder(LISTITEM customListItem, int position);


    /**
     * Click handlers check the listener for null, so once it is cleared, taps stop reaching the
     * listener.
     */
    public void detach() {
        mOnItemEventListener = null;
    }

    public void setOnItemEventListener(BaseSettingListItem.OnItemEventListener onItemEventListener) {
        this.mOnItemEventListener = onItemEventListener;
    }
}
