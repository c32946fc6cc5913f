package com.jm.toolkit.manager.chatroom.entity;

import java.util.List;

public class CreateChatRoomInfo {
    private String subject;
    private String description;
    private String tenementID;
    private List<String> inviteUsers;
    private List<String> inviteGroups;
    private boolean applyAdmin;

    public String getSubject() {
        return subject;
    }

    public void setSubject(String subject) {
        this.subject = subject;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getTenementID() {
        return tenementID;
    }

    public void setTenementID(String tenementID) {
        this.tenementID = tenementID;
    }

    public List<String> getInviteUsers() {
        return inviteUsers;
    }

    public void setInviteUsers(List<String> inviteUsers) {
        this.inviteUsers = inviteUsers;
    }

    public List<String> getInviteGroups() {
        return inviteGroups;
    }

    public void setInviteGroups(List<String> inviteGroups) {
        this.inviteGroups = inviteGroups;
    }

    public boolean isApplyAdmin() {
        return applyAdmin;
    }

    public void setApplyAdmin(boolean applyAdmin) {
        this.applyAdmin = applyAdmin;
    }
}
