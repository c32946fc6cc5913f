package com.jm.toolkit.manager.chatroom.entity;

import java.util.List;

public class ApprovalChatRoomParam {
    private String chatroomId;
    private String action;
    private List<String> applicants;

    public String getChatroomId() {
        return chatroomId;
    }

    public void setChatroomId(String chatroomId) {
        this.chatroomId = chatroomId;
    }

    public String getAction() {
        return action;
    }

    public void setAction(String action) {
        this.action = action;
    }

    public List<String> getApplicants() {
        return applicants;
    }

    public void setApplicants(List<String> applicants) {
        this.applicants = applicants;
    }
}
