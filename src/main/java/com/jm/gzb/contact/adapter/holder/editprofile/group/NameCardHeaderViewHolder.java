/*
 * Holds the name card header row, which the group factory inflates for viewType 0. Its bind does
 * nothing, so the row shows its layout exactly as inflated.
 */
package com.jm.gzb.contact.adapter.holder.editprofile.group;

import android.content.Context;
import android.view.View;

import com.jm.gzb.contact.adapter.EditProfileExpandableListAdapter;

public class NameCardHeaderViewHolder extends GroupBaseViewHolder {


    public NameCardHeaderViewHolder(Context context, View view,
            EditProfileExpandableListAdapter.IEditProfileInteractListener listener) {
        super(context, view, listener);
    }

    @Override
    public void onBindViewHolder(boolean isGroupExpanded, boolean showArrow, Object item, String majorTid) {
    }


}
