/*
 * State-change event for a conference: an int state read back as ConferenceEventType, plus a
 * string attribute map. Typed helpers read fixed keys from that map, which is created lazily.
 */
package com.jm.toolkit.manager.conference.event;

import android.text.TextUtils;

import com.jm.toolkit.manager.conference.entity.ConferenceEventType;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class UpdateConferenceStateEvent {

    private String serialNumber;
    private String conferenceID;
    private int state;
    private Map<String, String> attrs;

    public String getSerialNumber() {
        return serialNumber;
    }

    public void setSerialNumber(String serialNumber) {
        this.serialNumber = serialNumber;
    }

    public String getConferenceID() {
        return conferenceID;
    }

    public void setConferenceID(String conferenceID) {
        this.conferenceID = conferenceID;
    }

    public ConferenceEventType getState() {
        return ConferenceEventType.fromInt(state);
    }

    public void setState(int state) {
        this.state = state;
    }

    public Map<String, String> getAttrs() {
        // Created as a ConcurrentHashMap on first read; being a ConcurrentHashMap, it rejects null
        // keys and values.
        if(attrs == null)
            attrs = new ConcurrentHashMap<>();
        return attrs;
    }

    public void setAttrs(Map<String, String> attrs) {
        this.attrs = attrs;
    }

    /**
     * Prefers "EIMGroupID" when it holds a non-empty value, otherwise falls back to "chatRoomId";
     * if attrs holds "EIMGroupID" = "" and "chatRoomId" = "r1", the result is "r1", and it is null
     * when neither key is present.
     */
    public String getBindChatRoomId() {
        if(!TextUtils.isEmpty(getAttrs().get("EIMGroupID")))
            return getAttrs().get("EIMGroupID");
        else
            return getAttrs().get("chatRoomId");
    }

    public String getChangedMainVideoUserId(){
        return getAttrs().get("mainVideoUser");
    }

    public String getChairmanId(){
        return getAttrs().get("Chairman");
    }

    @Override
    public String toString() {
        // Reads the attrs field directly, so it prints null instead of creating an empty map.
        return "UpdateConferenceStateEvent{" + "serialNumber='" + serialNumber + '\'' + ", conferenceID='"
                + conferenceID + '\'' + ", state=" + state + ", attrs=" + attrs + '}';
    }
}
