package com.jm.toolkit.manager.chatroom.entity;

public class GetChatRoomResult {
    private ChatRoom room;

    public ChatRoom getRoom() {
        return room;
    }

    public void setRoom(ChatRoom room) {
        this.room = room;
    }
}
