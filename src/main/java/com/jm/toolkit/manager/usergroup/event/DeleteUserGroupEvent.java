package com.jm.toolkit.manager.usergroup.event;

public class DeleteUserGroupEvent {
    private String groupId;

    public String getGroupId() {
        return groupId;
    }

    public void setGroupId(String groupId) {
        this.groupId = groupId;
    }
}
