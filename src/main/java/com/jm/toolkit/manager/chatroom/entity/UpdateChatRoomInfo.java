package com.jm.toolkit.manager.chatroom.entity;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class UpdateChatRoomInfo {
    private String roomJID;
    private Map<String,String> values = new HashMap<>();
    private List<String> inviteUsers;
    private List<String> inviteGroups;
    private List<String> removeUsers;
    private List<String> removeGroups;

    public String getRoomJID() {
        return roomJID;
    }

    public void setRoomJID(String roomJID) {
        this.roomJID = roomJID;
    }

    public Map<String,String> getValues() {
        return values;
    }

    public void setValues(Map<String,String> values) {
        this.values = values;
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

    public List<String> getRemoveUsers() {
        return removeUsers;
    }

    public void setRemoveUsers(List<String> removeUsers) {
        this.removeUsers = removeUsers;
    }

    public List<String> getRemoveGroups() {
        return removeGroups;
    }

    public void setRemoveGroups(List<String> removeGroups) {
        this.removeGroups = removeGroups;
    }
}
