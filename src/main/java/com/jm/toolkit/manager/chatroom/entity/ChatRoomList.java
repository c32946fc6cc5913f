package com.jm.toolkit.manager.chatroom.entity;

import java.util.List;

public class ChatRoomList {
    private List<ChatRoom> rooms;

    public List<ChatRoom> getRooms() {
        return rooms;
    }

    public void setRooms(List<ChatRoom> rooms) {
        this.rooms = rooms;
    }
}
