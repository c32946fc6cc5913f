/*
 * Holder for the divider row that GroupBaseViewHolder.onCreateViewHolder builds for view type 1;
 * its bind sets nothing, so the row shows the inflated namecard_divider layout whatever item is
 * passed.
 */
package com.jm.gzb.contact.adapter.holder.namecard.group;

import android.content.Context;
import android.view.View;

import com.jm.gzb.contact.adapter.NameCardExpandableListAdapter;
import com.jm.gzb.contact.adapter.holder.namecard.listener.INameCardInteractListener;

public class DividerEmptyViewHolder extends GroupBaseViewHolder {
    public DividerEmptyViewHolder(Context context, NameCardExpandableListAdapter hostAdapter,
                                  View view, INameCardInteractListener listener, boolean isOperable) {
        super(context, hostAdapter, view, listener, isOperable);
    }

    /**
     * Nothing is bound here: the item and every flag are ignored.
     */
    @Override
    public void onBindViewHolder(boolean isGroupExpanded, int groupPosition, boolean isEmpty, Object item, String majorTid, boolean isMyAccount) {

    }
}
