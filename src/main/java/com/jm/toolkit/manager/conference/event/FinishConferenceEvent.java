/*
 * Data holder for a finished conference: serial number, id, chairman, wire number, subject, start
 * and end times in two forms, duration, finish status, chat room id and the participant list.
 * Times and the duration are kept as strings exactly as given, and state and finishStatus are
 * plain ints that nothing here interprets. The participant list is created lazily, so callers can
 * add to getParticipators() straight away without setting a list first.
 */
package com.jm.toolkit.manager.conference.event;

import com.jm.toolkit.manager.conference.entity.Participator;

import java.util.ArrayList;
import java.util.List;

public class FinishConferenceEvent {

    private String serialNumber;
    private String conferenceId;
    private int state;
    private String chairman;
    private String confWireNumber;
    private String subject;
    private String startTime;
    private String startTimeUTC;
    private String endTime;
    private String endTimeUTC;
    private String durationSeconds;
    private int finishStatus;
    private String chatRoomId;

    private List<Participator> participators;

    public String getSerialNumber() {
        return serialNumber;
    }

    public void setSerialNumber(String serialNumber) {
        this.serialNumber = serialNumber;
    }

    public String getConferenceId() {
        return conferenceId;
    }

    public void setConferenceId(String conferenceId) {
        this.conferenceId = conferenceId;
    }

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }

    public String getChairman() {
        return chairman;
    }

    public void setChairman(String chairman) {
        this.chairman = chairman;
    }

    public String getConfWireNumber() {
        return confWireNumber;
    }

    public void setConfWireNumber(String confWireNumber) {
        this.confWireNumber = confWireNumber;
    }

    public String getSubject() {
        return subject;
    }

    public void setSubject(String subject) {
        this.subject = subject;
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

    public String getEndTime() {
        return endTime;
    }

    public void setEndTime(String endTime) {
        this.endTime = endTime;
    }

    public String getEndTimeUTC() {
        return endTimeUTC;
    }

    public void setEndTimeUTC(String endTimeUTC) {
        this.endTimeUTC = endTimeUTC;
    }

    public String getDurationSeconds() {
        return durationSeconds;
    }

    public void setDurationSeconds(String durationSeconds) {
        this.durationSeconds = durationSeconds;
    }

    public int getFinishStatus() {
        return finishStatus;
    }

    public void setFinishStatus(int finishStatus) {
        this.finishStatus = finishStatus;
    }

    public String getChatRoomId() {
        return chatRoomId;
    }

    public void setChatRoomId(String chatRoomId) {
        this.chatRoomId = chatRoomId;
    }

    public List<Participator> getParticipators() {
        // A missing list is replaced by an empty ArrayList and stored, so this getter never
        // returns null, even after setParticipators(null).
        if(participators == null){
            participators  = new ArrayList<>();
        }
        return participators;
    }

    /**
     * The given list is stored by reference, so later changes through either reference show up in
     * both places.
     */
    public void setParticipators(List<Participator> participators) {
        this.participators = participators;
    }
}
