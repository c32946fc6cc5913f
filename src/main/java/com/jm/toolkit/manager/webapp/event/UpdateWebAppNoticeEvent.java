/*
 * Event carrying notice changes, where each item pairs an app jid with its WebAppNoticeInfo. Both
 * the list getter and each item's notice getter return fresh defaults instead of null.
 */
package com.jm.toolkit.manager.webapp.event;

import com.jm.toolkit.manager.webapp.entity.WebAppInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * 功能说明： 收到网页应用提示的信息 <br>
 *
 */
public class UpdateWebAppNoticeEvent {
    private List<UpdateWebAppNoticeItem> notices;

    public List<UpdateWebAppNoticeItem> getNotices() {
        if (notices == null) {
            return new ArrayList<>();
        }
        return notices;
    }

    public void setNotices(List<UpdateWebAppNoticeItem> notices) {
        this.notices = notices;
    }

    public static class UpdateWebAppNoticeItem {
        private String jid;
        private WebAppInfo.WebAppNoticeInfo notice;

        /**
         * Unlike WebAppInfo.getJid, this returns the raw value, so it may be null.
         */
        public String getJid() {
            return jid;
        }

        public void setJid(String jid) {
            this.jid = jid;
        }

        public WebAppInfo.WebAppNoticeInfo getNotice() {
            if (notice == null) {
                return new WebAppInfo.WebAppNoticeInfo();
            }
            return notice;
        }

        public void setNotice(WebAppInfo.WebAppNoticeInfo notice) {
            this.notice = notice;
        }
    }
}
