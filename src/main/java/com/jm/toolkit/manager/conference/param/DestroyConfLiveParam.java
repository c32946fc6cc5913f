/*
 * Pairs a conference ID string with an int live room ID; the room ID stays 0 until setLiveRoomId
 * is called.
 */
package com.jm.toolkit.manager.conference.param;

public class DestroyConfLiveParam {
    private String conferenceId;
    private int liveRoomId;

    public String getConferenceId() {
        return conferenceId;
    }

    public void setConferenceId(String conferenceId) {
        this.conferenceId = conferenceId;
    }

    public int getLiveRoomId() {
        return liveRoomId;
    }

    public void setLiveRoomId(int liveRoomId) {
        this.liveRoomId = liveRoomId;
    }
}
