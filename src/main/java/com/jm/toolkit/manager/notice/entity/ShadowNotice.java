/*
 * Holds one shadow notice as a plain mutable bean: an id, a title and an alert text each in three
 * language variants, a session, an icon URL, an action URL and a highlight flag. It has no logic,
 * only getter and setter pairs, and the create and update shadow notice events each carry one
 * instance of it.
 */
package com.jm.toolkit.manager.notice.entity;

/**
 * @description: shadow notice
 */
public class ShadowNotice {
    /**
     * Identifier of the notice; like every String field here it stays null until its setter is
     * called.
     */
    private String noticeId;
    /**
     * The Cn, Tw and En fields form parallel sets: title and alert are each stored once per
     * variant, and no fallback from one variant to another is done here.
     */
    private String titleCn;
    private String titleTw;
    private String titleEn;
    private String alertCn;
    private String alertTw;
    private String alertEn;
    private String session;
    private String iconUrl;
    /**
     * Primitive, so it reads false until set, unlike the String fields, which start as null.
     */
    private boolean highlight;
    private String actionUrl;

    public String getNoticeId() {
        return noticeId;
    }

    public void setNoticeId(String noticeId) {
        this.noticeId = noticeId;
    }

    /**
     * 中文title
     */
    public String getTitleCn() {
        return titleCn;
    }

    public void setTitleCn(String titleCn) {
        this.titleCn = titleCn;
    }

    /**
     * 繁体title
     */
    public String getTitleTw() {
        return titleTw;
    }

    public void setTitleTw(String titleTw) {
        this.titleTw = titleTw;
    }

    /**
     * 英文title
     */
    public String getTitleEn() {
        return titleEn;
    }

    public void setTitleEn(String titleEn) {
        this.titleEn = titleEn;
    }

    /**
     * 中文alert
     */
    public String getAlertCn() {
        return alertCn;
    }

    public void setAlertCn(String alertCn) {
        this.alertCn = alertCn;
    }

    /**
     * 繁体alert
     */
    public String getAlertTw() {
        return alertTw;
    }

    public void setAlertTw(String alertTw) {
        this.alertTw = alertTw;
    }

    /**
     * 英文alert
     */
    public String getAlertEn() {
        return alertEn;
    }

    public void setAlertEn(String alertEn) {
        this.alertEn = alertEn;
    }

    /**
     * 会话
     */
    public String getSession() {
        return session;
    }

    public void setSession(String session) {
        this.session = session;
    }

    /**
     * 图标url
     */
    public String getIconUrl() {
        return iconUrl;
    }

    public void setIconUrl(String iconUrl) {
        this.iconUrl = iconUrl;
    }

    /**
     * 是否高亮
     */
    public boolean isHighlight() {
        return highlight;
    }

    public void setHighlight(boolean highlight) {
        this.highlight = highlight;
    }

    /**
     * 跳转url操作
     */
    public String getActionUrl() {
        return actionUrl;
    }

    public void setActionUrl(String actionUrl) {
        this.actionUrl = actionUrl;
    }
}
