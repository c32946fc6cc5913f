package com.jm.toolkit.manager.calllist.entity;

import com.jm.toolkit.manager.organization.entity.ShowMode;
import java.util.List;

public class CallDetailRecord implements Comparable<CallDetailRecord> {
    private String ownerId;
    private String serialNumber;
    private String displayNumber;
    private String callNumType;
    private String corpId;
    private long startTime;
    private long connectedDuration;
    private long ringDuration;
    private int status;
    private int contactType;
    private boolean isCallOut;
    private ShowMode numberShowMode;
    private String contactId;
    private String title;
    private long endTime;
    private long startRingTime;
    private long endRingTime;

    public String getOwnerId() {
        return ownerId;
    }

    public void setOwnerId(String ownerId) {
        this.ownerId = ownerId;
    }

    public String getSerialNumber() {
        return serialNumber;
    }

    public void setSerialNumber(String serialNumber) {
        this.serialNumber = serialNumber;
    }

    public String getDisplayNumber() {
        return displayNumber;
    }

    public void setDisplayNumber(String displayNumber) {
        this.displayNumber = displayNumber;
    }

    public String getCallNumType() {
        return callNumType;
    }

    public void setCallNumType(String callNumType) {
        this.callNumType = callNumType;
    }

    public String getCorpId() {
        return corpId;
    }

    public void setCorpId(String corpId) {
        this.corpId = corpId;
    }

    public long getStartTime() {
        return startTime;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    public long getConnectedDuration() {
        return connectedDuration;
    }

    public void setConnectedDuration(long connectedDuration) {
        this.connectedDuration = connectedDuration;
    }

    public long getRingDuration() {
        return ringDuration;
    }

    public void setRingDuration(long ringDuration) {
        this.ringDuration = ringDuration;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public int getContactType() {
        return contactType;
    }

    public void setContactType(int contactType) {
        this.contactType = contactType;
    }

    public boolean getIsCallOut() {
        return isCallOut;
    }

    public void setIsCallOut(boolean isCallOut) {
        this.isCallOut = isCallOut;
    }

    public ShowMode getNumberShowMode() {
        return numberShowMode;
    }

    public void setNumberShowMode(ShowMode numberShowMode) {
        this.numberShowMode = numberShowMode;
    }

    public String getContactId() {
        return contactId;
    }

    public void setContactId(String contactId) {
        this.contactId = contactId;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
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

    public static class CallDetails {
        private List<CallDetailRecord> records;

        public List<CallDetailRecord> getRecords() {
            return records;
        }

        public void setRecords(List<CallDetailRecord> records) {
            this.records = records;
        }
    }

    /**
     * Newest call first: records are ordered by start time, latest at the head.
     */
    @Override
    public int compareTo(CallDetailRecord o) {
        return Long.compare(o.startTime, startTime);
    }
}
