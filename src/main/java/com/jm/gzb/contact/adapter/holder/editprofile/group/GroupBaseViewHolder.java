/*
 * Supplies view holders for the group rows of an expandable edit-profile list. Each holder keeps
 * its context, root view and interaction listener, and subclasses fill `onBindViewHolder`. The
 * static factory first tries to reuse a holder cached in a view's tag. Otherwise it inflates a
 * layout chosen by viewType and caches the new holder in that view's tag for later calls.
 */
package com.jm.gzb.contact.adapter.holder.editprofile.group;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import com.jm.gzb.R;
import com.jm.gzb.contact.adapter.EditProfileExpandableListAdapter;

public abstract class GroupBaseViewHolder {

    protected final Context mContext;

    protected final View mView;

    protected final EditProfileExpandableListAdapter.IEditProfileInteractListener mListener;

    public View getRootView() {
        return mView;
    }

    public GroupBaseViewHolder(Context context, View view,
            EditProfileExpandableListAdapter.IEditProfileInteractListener listener) {
        mContext = context;
        mView = view;
        mListener = listener;
    }


    /**
     * Subclasses bind `item` to their views. `isGroupExpanded` and `showArrow` drive the expand
     * arrow, and `majorTid` marks the main company.
     */
    public abstract void onBindViewHolder(boolean isGroupExpanded, boolean showArrow, Object item, String majorTid);

    public static GroupBaseViewHolder onCreateViewHolder(final Context context, View view, int viewType,
            final EditProfileExpandableListAdapter.IEditProfileInteractListener listener) {
        GroupBaseViewHolder viewHolder = null;

        // A recycled view that already carries a holder is returned as is, without checking that
        // its holder matches `viewType`.
        if (view != null && view.getTag() instanceof GroupBaseViewHolder) {
            viewHolder = (GroupBaseViewHolder) view.getTag();
            return viewHolder;
        }

        // Only viewType 0 (header) and 2 (content) are handled here.
        switch (viewType) {
            // name card header
            case 0:
                view = LayoutInflater.from(context).inflate(R.layout.edit_namecard_header, null);
                viewHolder = new NameCardHeaderViewHolder(context, view, listener);
                break;

            // name card content
            case 2:
                view = LayoutInflater.from(context).inflate(R.layout.namecard_content, null);
                viewHolder = new NameCardContentViewHolder(context, view, listener);
                break;
        }

        // Caching the holder in the tag lets the next call with this recycled view return early at
        // the reuse check above.
        view.setTag(viewHolder);
        return viewHolder;
    }
}
