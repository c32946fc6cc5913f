package com.jm.gzb.usergroup.ui.tree.bean;

import com.jm.toolkit.manager.usergroup.entity.UserGroup;

/**
 * A user group of the tenement itemId.
 */
public class UserGroupNode extends MyNode {

    private final String mItemId;
    private final UserGroup mUserGroup;

    public UserGroupNode(String itemId, UserGroup userGroup) {
        mItemId = itemId;
        mUserGroup = userGroup;
    }

    public String getItemId() {
        return mItemId;
    }

    public UserGroup getUserGroup() {
        return mUserGroup;
    }

    @Override
    public String getId() {
        return mUserGroup.getGroupId();
    }

    @Override
    public String getName() {
        return mUserGroup.getName();
    }
}
