/*
 * Plain bean describing one conference in the call history, filled and read through its getters
 * and setters. Unlike ConfRecord it keeps finishStatus as a raw int and has a stickTopTime field,
 * but it has no participant list. The nested ExtInfo holds live-stream figures that stay zero when
 * the JSON omits them.
 */
package com.jm.toolkit.manager.calllist.entity;

/**
 * 会议详情
 */

public class ConfDetailRecord {

    private String recordId;
    /**
     * Conference key of the kind CallListManager's get, delete and stick-top calls take as
     * serialNumber.
     */
    private String serialNumber;
    private String conferenceId;
    private String chatRoomId;
    private String confWireNumber;
    private String extensionNumber;//内部号码
    private String subject;//会议主题
    private long startTime;//时间
    private long duration;//时长
    /**
     * Kept as the raw code; ConfRecord converts the same value into a ConfFinishStatus, but this
     * class does not.
     */
    private int finishStatus;//结束方式
    private long stickTopTime;
    private int confType;
    /**
     * Null when the JSON has no extInfo object, so callers must check it before reading the live
     * figures.
     */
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

    public int getFinishStatus() {
        return finishStatus;
    }

    public void setFinishStatus(int finishStatus) {
        this.finishStatus = finishStatus;
    }

    public int getConfType() {
        return confType;
    }

    public void setConfType(int confType) {
        this.confType = confType;
    }

    public long getStickTopTime() {
        return stickTopTime;
    }

    public void setStickTopTime(long stickTopTime) {
        this.stickTopTime = stickTopTime;
    }

    public ExtInfo getExtInfo() {
        return extInfo;
    }

    public void setExtInfo(ExtInfo extInfo) {
        this.extInfo = extInfo;
    }

    /**
     * Fields are package-private and start at zero, so JSON that lacks a key leaves 0 in place;
     * code outside the package reaches them through the accessors.
     */
    public static class ExtInfo {
        /**
         * Stored as an int rather than a boolean; no values other than the default 0 are defined
         * here.
         */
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
