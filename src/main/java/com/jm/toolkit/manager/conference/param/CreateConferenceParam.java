package com.jm.toolkit.manager.conference.param;

import com.jm.toolkit.manager.conference.entity.ConfMember;
import java.util.List;

public class CreateConferenceParam {
    private String subject;
    private String type;
    private String callType;
    private String media;
    private String notify;
    private String duration;
    private String startTime;
    private String startTimeUTC;
    private String chatRoomId;
    private int liveAutoOpen;
    private List<ConfMember> participators;

    public String getSubject() {
        return subject;
    }

    public void setSubject(String subject) {
        this.subject = subject;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getCallType() {
        return callType;
    }

    public void setCallType(String callType) {
        this.callType = callType;
    }

    public String getMedia() {
        return media;
    }

    public void setMedia(String media) {
        this.media = media;
    }

    public String getNotify() {
        return notify;
    }

    public void setNotify(String notify) {
        this.notify = notify;
    }

    public String getDuration() {
        return duration;
    }

    public void setDuration(String duration) {
        this.duration = duration;
    }

    public String getStartTime() {
        return startTime;
    }

    public void setStartTime(String startTime) {
        this.startTime = startTime;
    }

    public String getStartTimeUTC() {
        return startTimeUTC;
    }

    public void setStartTimeUTC(String startTimeUTC) {
        this.startTimeUTC = startTimeUTC;
    }

    public String getChatRoomId() {
        return chatRoomId;
    }

    public void setChatRoomId(String chatRoomId) {
        this.chatRoomId = chatRoomId;
    }

    public int getLiveAutoOpen() {
        return liveAutoOpen;
    }

    public void setLiveAutoOpen(int liveAutoOpen) {
        this.liveAutoOpen = liveAutoOpen;
    }

    public List<ConfMember> getParticipators() {
        return participators;
    }

    public void setParticipators(List<ConfMember> participators) {
        this.participators = participators;
    }
}
