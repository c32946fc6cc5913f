package com.jm.toolkit.manager.chatroom.event;

import com.jm.toolkit.manager.chatroom.entity.ChatRoom;

public class CreateChatRoomEvent {
    private ChatRoom room;
    private boolean bySelf;

    public ChatRoom getRoom() {
        return room;
    }

    public void setRoom(ChatRoom room) {
        this.room = room;
    }

    public boolean isBySelf() {
        return bySelf;
    }

    public void setBySelf(boolean bySelf) {
        this.bySelf = bySelf;
    }
}
