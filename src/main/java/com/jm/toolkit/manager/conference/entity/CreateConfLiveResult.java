/*
 * Holds the result of creating a conference live room: a numeric room id, plus the status and the
 * URL as text.
 */
package com.jm.toolkit.manager.conference.entity;

public class CreateConfLiveResult {
  private int liveRoomId;
  private String liveRoomStatus;
  private String liveRoomUrl;

  public int getLiveRoomId() {
    return liveRoomId;
  }

  public void setLiveRoomId(int liveRoomId) {
    this.liveRoomId = liveRoomId;
  }

  public String getLiveRoomStatus() {
    return liveRoomStatus;
  }

  public void setLiveRoomStatus(String liveRoomStatus) {
    this.liveRoomStatus = liveRoomStatus;
  }

  public String getLiveRoomUrl() {
    return liveRoomUrl;
  }

  public void setLiveRoomUrl(String liveRoomUrl) {
    this.liveRoomUrl = liveRoomUrl;
  }

  /**
   * Lists all three fields for logging and quotes the two strings; a null string prints as null
   * inside the quotes.
   */
  @Override
  public String toString() {
    return "CreateConfLiveResult{" +
            "liveRoomId=" + liveRoomId +
            ", liveRoomStatus='" + liveRoomStatus + '\'' +
            ", liveRoomUrl='" + liveRoomUrl + '\'' +
            '}';
  }
}
