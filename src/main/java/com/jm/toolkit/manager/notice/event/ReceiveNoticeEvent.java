package com.jm.toolkit.manager.notice.event;

import com.jm.toolkit.manager.notice.entity.Notice;

public class ReceiveNoticeEvent {
    private Notice notice;

    public Notice getNotice() {
        return notice;
    }

    public void setNotice(Notice notice) {
        this.notice = notice;
    }
}
