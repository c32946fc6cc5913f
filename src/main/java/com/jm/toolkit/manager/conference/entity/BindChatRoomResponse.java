package com.jm.toolkit.manager.conference.entity;

public class BindChatRoomResponse {
    private String chatRoomId;

    public String getChatRoomId() {
        return chatRoomId;
    }

    public void setChatRoomId(String chatRoomId) {
        this.chatRoomId = chatRoomId;
    }
}
