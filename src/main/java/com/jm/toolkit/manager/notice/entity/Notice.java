package com.jm.toolkit.manager.notice.entity;

public class Notice {
    private String noticeId;
    private String title;
    private String alert;
    private String fromName;
    private long createTime;
    private String actionNameCN;
    private String actionUrl;
    private String sound;
    private String ringToneId;
    private String ringTonePath;

    public String getNoticeId() {
        return noticeId;
    }

    public void setNoticeId(String noticeId) {
        this.noticeId = noticeId;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getAlert() {
        return alert;
    }

    public void setAlert(String alert) {
        this.alert = alert;
    }

    public String getFromName() {
        return fromName;
    }

    public void setFromName(String fromName) {
        this.fromName = fromName;
    }

    public long getCreateTime() {
        return createTime;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    public String getActionNameCN() {
        return actionNameCN;
    }

    public void setActionNameCN(String actionNameCN) {
        this.actionNameCN = actionNameCN;
    }

    public String getActionUrl() {
        return actionUrl;
    }

    public void setActionUrl(String actionUrl) {
        this.actionUrl = actionUrl;
    }

    public String getSound() {
        return sound;
    }

    public void setSound(String sound) {
        this.sound = sound;
    }

    public String getRingToneId() {
        return ringToneId;
    }

    public void setRingToneId(String ringToneId) {
        this.ringToneId = ringToneId;
    }

    public String getRingTonePath() {
        return ringTonePath;
    }

    public void setRingTonePath(String ringTonePath) {
        this.ringTonePath = ringTonePath;
    }
}
