/*
 * Base class and factory for the group rows of the name card expandable list. The static factory
 * either returns the holder already stored in a recycled view's tag, or inflates one of three
 * layouts by view type, builds the matching subclass and stores it in the new view's tag. Callers
 * then use the seven-argument bind. It records the online status in shared state before handing
 * the row data to the subclass's six-argument bind, so subclasses can read mOnlineStatus while
 * binding.
 */
package com.jm.gzb.contact.adapter.holder.namecard.group;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import com.jm.gzb.R;
import com.jm.gzb.contact.adapter.NameCardExpandableListAdapter;
import com.jm.gzb.contact.adapter.holder.namecard.BaseViewHolder;
import com.jm.gzb.contact.adapter.holder.namecard.listener.INameCardInteractListener;
import com.jm.toolkit.manager.status.entity.OnlineStatus;

public abstract class GroupBaseViewHolder extends BaseViewHolder {
    protected final Context mContext;
    protected final NameCardExpandableListAdapter mHostAdapter;
    protected final View mView;

    /**
     * Label set only by the factory: GVP_HEADER, GVP_DIVIDER or GVP_CONTENT.
     */
    protected String holderName;
    /**
     * Replaced on each seven-argument bind and may be null.
     */
    protected OnlineStatus mOnlineStatus;

    /**
     * Fixed at construction; the shown subclasses attach avatar clicks and long-press menus only
     * when this is true and clear them otherwise.
     */
    protected final boolean mIsOperable;

    public GroupBaseViewHolder(Context context, NameCardExpandableListAdapter hostAdapter, View view, INameCardInteractListener listener, boolean isOperable) {
        mContext = context;
        mHostAdapter = hostAdapter;
        mView = view;
        mListener = listener;
        mIsOperable = isOperable;
    }

    public static GroupBaseViewHolder onCreateViewHolder(Context context, NameCardExpandableListAdapter hostAdapter,
                                                         View convertView, int viewType, INameCardInteractListener listener, boolean isOperable) {
        GroupBaseViewHolder groupViewHolder = null;
        // A recycled view whose tag already holds a holder is reused as it is, with no inflation
        // and no view lookups.
        if (convertView != null && convertView.getTag() instanceof GroupBaseViewHolder) {
            return (GroupBaseViewHolder) convertView.getTag();
        }

        // Type 0 is the header (VCard), 1 the divider, and 2 a tenant row (TenementAttribute),
        // matching the cast in each subclass's bind.
        switch(viewType) {
            case 0:
                convertView = LayoutInflater.from(context).inflate(R.layout.namecard_header, null);
                groupViewHolder = new NameCardHeaderViewHolder(context, hostAdapter, convertView, listener, isOperable);
                groupViewHolder.holderName = "GVP_HEADER";
                break;

            case 1:
                convertView = LayoutInflater.from(context).inflate(R.layout.namecard_divider, null);
                groupViewHolder = new DividerEmptyViewHolder(context, hostAdapter, convertView, listener, isOperable);
                groupViewHolder.holderName = "GVP_DIVIDER";
                break;

            case 2:
                convertView = LayoutInflater.from(context).inflate(R.layout.namecard_content, null);
                groupViewHolder = new NameCardContentViewHolder(context, hostAdapter, convertView, listener, isOperable);
                groupViewHolder.holderName = "GVP_CONTENT";
                break;

            default:
                break;
        }

        // Tagging the new view lets the next call that receives it as convertView take the reuse
        // branch above.
        convertView.setTag(groupViewHolder);

        return groupViewHolder;
    }

    public View getBaseView() {
        return mView;
    }

    public void onBindViewHolder(boolean isGroupExpanded, final int groupPosition, boolean isEmpty,
                                 Object item, String majorTid, boolean isMyAccount, OnlineStatus onlineStatus) {
        // Stored before delegating, so the subclass bind sees this row's status rather than one
        // left from an earlier bind of the reused holder.
        mOnlineStatus = onlineStatus;
        onBindViewHolder(isGroupExpanded, groupPosition, isEmpty, item, majorTid, isMyAccount);
    }

    public abstract void onBindViewHolder(boolean isGroupExpanded, final int groupPosition, boolean isEmpty,
                                          Object item, String majorTid, boolean isMyAccount);
}
