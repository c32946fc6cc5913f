package com.jm.toolkit.manager.chatroom.event;

public class DeleteChatRoomEvent {
    private String id;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }
}
