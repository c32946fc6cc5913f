/*
 * Carries the id of a notice to confirm; the field stays null until set.
 */
package com.jm.toolkit.manager.notice.event;

/**
 * @description: confirm notice event
 */
public class ConfirmNoticeEvent {
    private String noticeId;

    public String getNoticeId() {
        return noticeId;
    }

    public void setNoticeId(String noticeId) {
        this.noticeId = noticeId;
    }
}
