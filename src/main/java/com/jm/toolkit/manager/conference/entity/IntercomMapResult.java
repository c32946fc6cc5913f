/*
 * Wraps a string-to-string map of chat room ids; the getter returns null until a map is set.
 */
package com.jm.toolkit.manager.conference.entity;

import java.util.Map;

public class IntercomMapResult {
  private Map<String,String> chatRoomIds;

  public Map<String, String> getChatRoomIds() {
    return chatRoomIds;
  }

  public void setChatRoomIds(Map<String, String> chatRoomIds) {
    this.chatRoomIds = chatRoomIds;
  }
}
