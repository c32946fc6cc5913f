package com.jm.toolkit.manager.usergroup.event;

import com.jm.toolkit.manager.usergroup.entity.UserGroup;

public class AddUserGroupEvent {
    private UserGroup group;

    public UserGroup getGroup() {
        return group;
    }

    public void setGroup(UserGroup group) {
        this.group = group;
    }
}
