package com.jm.toolkit.manager.notice.event;

import com.jm.toolkit.manager.notice.entity.Notice;
import java.util.List;

public class UpdateNoticeEvent {
    private List<Notice> notices;

    public List<Notice> getNotices() {
        return notices;
    }

    public void setNotices(List<Notice> notices) {
        this.notices = notices;
    }
}
