/*
 * Event holding a map of chat room ids; the getter returns whatever was set, and that can be null.
 */
package com.jm.toolkit.manager.conference.event;

import java.util.Map;

public class UpdateIntercomConfInfoEvent {

    private Map<String,String> chatRoomIds;

    public Map<String, String> getChatRoomIds() {
        return chatRoomIds;
    }

    public void setChatRoomIds(Map<String, String> chatRoomIds) {
        this.chatRoomIds = chatRoomIds;
    }

}
