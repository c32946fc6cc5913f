/*
 * Entry of the call and conference history list, plus a nested wrapper for the list response and a
 * lazily parsed extension payload. extInfo arrives as a JSON string and becomes a CallExtInfo only
 * when getExtObject() is first called, with the result cached in extObject. CallRecords is the
 * wrapper that CallListManager deserializes responses into before handing out its list.
 */
package com.jm.toolkit.manager.calllist.entity;

import com.alibaba.fastjson.JSON;

import java.util.List;

/**
 * 通话详情
 */

public class CallListRecord {

    private String recordId;
    private int recordType;
    private String ownerId;
    private String title;
    private String avatar;
    private long recordTime;
    private long stickTopTime;
    /**
     * Raw JSON text of the extension data; it has no getter, so callers read it through
     * getExtObject().
     */
    private String extInfo;
    /**
     * Cache for the parsed extInfo; it stays null until a parse in getExtObject() succeeds.
     */
    private Object extObject;

    public String getRecordId() {
        return recordId;
    }

    public void setRecordId(String recordId) {
        this.recordId = recordId;
    }

    public int getRecordType() {
        return recordType;
    }

    public void setRecordType(int recordType) {
        this.recordType = recordType;
    }

    public String getOwnerId() {
        return ownerId;
    }

    public void setOwnerId(String ownerId) {
        this.ownerId = ownerId;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public long getRecordTime() {
        return recordTime;
    }

    public void setRecordTime(long recordTime) {
        this.recordTime = recordTime;
    }

    public long getStickTopTime() {
        return stickTopTime;
    }

    public void setStickTopTime(long stickTopTime) {
        this.stickTopTime = stickTopTime;
    }

    /**
     * Parses on first use and caches the result. If extInfo is null or parsing throws, null is
     * returned and parsing is tried again on the next call. Once an object is cached, later
     * setExtInfo calls do not change what this returns. The declared type is Object, so callers
     * must cast the result to CallExtInfo.
     */
    public Object getExtObject() {
        if (extObject == null && extInfo != null) {
            try {
                extObject = JSON.parseObject(extInfo, CallExtInfo.class);
            } catch (Exception e) {
            }
        }
        return extObject;
    }

    public void setExtInfo(String extInfo) {
        this.extInfo = extInfo;
    }

    /**
     * Response wrapper: the JSON must carry the list under a records key for getCallRecords to
     * find it.
     */
    public static class CallRecords {
        private List<CallListRecord> records;

        public List<CallListRecord> getRecords() {
            return records;
        }

        public void setRecords(List<CallListRecord> records) {
            this.records = records;
        }
    }

    /**
     * Shape expected inside the extInfo JSON string, filled by fastjson from matching keys.
     */
    public static class CallExtInfo {
        private int ringTime;//响铃时间
        private int noAnswer;//未接听挂断
        private int recordState;
        private boolean isCallOut;//呼出
        private long startTime;//接通时间
        private long endTime;//挂断时间
        private long startRingTime;//拨打时间
        private long endRingTime;
        private String callNumber;//主叫号码

        public int getRingTime() {
            return ringTime;
        }

        public void setRingTime(int ringTime) {
            this.ringTime = ringTime;
        }

        public int getNoAnswer() {
            return noAnswer;
        }

        public void setNoAnswer(int noAnswer) {
            this.noAnswer = noAnswer;
        }

        public int getRecordState() {
            return recordState;
        }

        public void setRecordState(int recordState) {
            this.recordState = recordState;
        }

        public boolean isCallOut() {
            return isCallOut;
        }

        public void setCallOut(boolean callOut) {
            isCallOut = callOut;
        }

        public long getStartTime() {
            return startTime;
        }

        public void setStartTime(long startTime) {
            this.startTime = startTime;
        }

        public long getEndTime() {
            return endTime;
        }

        public void setEndTime(long endTime) {
            this.endTime = endTime;
        }

        public long getStartRingTime() {
            return startRingTime;
        }

        public void setStartRingTime(long startRingTime) {
            this.startRingTime = startRingTime;
        }

        public long getEndRingTime() {
            return endRingTime;
        }

        public void setEndRingTime(long endRingTime) {
            this.endRingTime = endRingTime;
        }

        public String getCallNumber() {
            return callNumber;
        }

        public void setCallNumber(String callNumber) {
            this.callNumber = callNumber;
        }
    }
}
