/*
 * Conference detail returned by CallListManager.getConfRecord, whose response ResponseUtils
 * deserializes into this class. Two accessors do more than store a value: setFinishStatus takes
 * the raw int and converts it through ConfFinishStatus.fromInt, so the getter returns the
 * converted type, and getParticipators creates and keeps an empty list when none was set. The
 * nested ExtInfo carries live-stream figures that stay zero when absent.
 */
package com.jm.toolkit.manager.calllist.entity;

import com.jm.toolkit.manager.conference.entity.ConfFinishStatus;
import com.jm.toolkit.manager.conference.entity.Participator;

import java.util.ArrayList;
import java.util.List;

/**
 * 通话记录会议详情实体类
 */
public class ConfRecord {

    private String recordId;
    private String serialNumber;
    private String conferenceId;
    private String chatRoomId;
    private String confWireNumber;
    private String extensionNumber;
    private String subject;//主题
    private long startTime;//时间
    private long duration;//时长
    /**
     * Holds only the converted form; the raw int that was received is not kept.
     */
    private ConfFinishStatus finishStatus;
    private int confType;
    /**
     * Can be null internally until getParticipators() is first called.
     */
    private List<Participator> participators;

    private ExtInfo extInfo;

    public String getRecordId() {
        return recordId;
    }

    public void setRecordId(String recordId) {
        this.recordId = recordId;
    }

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

    public String getChatRoomId() {
        return chatRoomId;
    }

    public void setChatRoomId(String chatRoomId) {
        this.chatRoomId = chatRoomId;
    }

    public String getConfWireNumber() {
        return confWireNumber;
    }

    public void setConfWireNumber(String confWireNumber) {
        this.confWireNumber = confWireNumber;
    }

    public String getExtensionNumber() {
        return extensionNumber;
    }

    public void setExtensionNumber(String extensionNumber) {
        this.extensionNumber = extensionNumber;
    }

    public String getSubject() {
        return subject;
    }

    public void setSubject(String subject) {
        this.subject = subject;
    }

    public long getStartTime() {
        return startTime;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    public long getDuration() {
        return duration;
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }

    public ConfFinishStatus getFinishStatus() {
        return finishStatus;
    }

    /**
     * Accepts an int while the getter returns ConfFinishStatus, so JSON mapping and any caller
     * must pass the raw code; setFinishStatus(2), for example, stores ConfFinishStatus.fromInt(2).
     */
    public void setFinishStatus(int finishStatus) {
        this.finishStatus = ConfFinishStatus.fromInt(finishStatus);
    }

    public int getConfType() {
        return confType;
    }

    public void setConfType(int confType) {
        this.confType = confType;
    }

    /**
     * Never returns null: when no list is set, it stores a new empty ArrayList, so items added to
     * the returned list remain in this record. A later setParticipators(null) clears it, and the
     * next call creates another empty list.
     */
    public List<Participator> getParticipators() {
        if (participators == null) {
            participators = new ArrayList<>();
        }
        return participators;
    }

    public void setParticipators(List<Participator> participators) {
        this.participators = participators;
    }

    /**
     * Null when the response carries no extInfo object.
     */
    public ExtInfo getExtInfo() {
        return extInfo;
    }

    public void setExtInfo(ExtInfo extInfo) {
        this.extInfo = extInfo;
    }

    /**
     * Same shape as ConfDetailRecord.ExtInfo but a separate class, so the two are not
     * interchangeable.
     */
    public static class ExtInfo {
        int liveStatus = 0;//是否为直播中
        int liveAudienceCount = 0;//观看人数
        long liveStartTime = 0;//直播开始时间
        long liveDuration = 0;//直播时长

        public int getLiveStatus() {
            return liveStatus;
        }

        public void setLiveStatus(int liveStatus) {
            this.liveStatus = liveStatus;
        }

        public int getLiveAudienceCount() {
            return liveAudienceCount;
        }

        public void setLiveAudienceCount(int liveAudienceCount) {
            this.liveAudienceCount = liveAudienceCount;
        }

        public long getLiveStartTime() {
            return liveStartTime;
        }

        public void setLiveStartTime(long liveStartTime) {
            this.liveStartTime = liveStartTime;
        }

        public long getLiveDuration() {
            return liveDuration;
        }

        public void setLiveDuration(long liveDuration) {
            this.liveDuration = liveDuration;
        }
    }
}
