package com.jm.toolkit.manager.chatroom.event;

import com.jm.toolkit.manager.chatroom.entity.ChatRoom;

public class UpdateChatRoomEvent {
    private ChatRoom room;

    public ChatRoom getRoom() {
        return room;
    }

    public void setRoom(ChatRoom room) {
        this.room = room;
    }
}
