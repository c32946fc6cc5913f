package com.jm.gzb.main.ui.model;

import com.jm.toolkit.manager.webapp.entity.WebAppInfo;

/**
 * One cell of the app centre grid: an app (with the padding of its cell), or a tenement name
 * divider when it holds no app. Two wrappers of the same app (same jid) are equal.
 */
public class AppWrapper {

    private WebAppInfo webAppInfo;
    private String tenementName;
    private int paddingTop;
    private int paddingBottom;

    public WebAppInfo getWebAppInfo() {
        return webAppInfo;
    }

    public void setWebAppInfo(WebAppInfo webAppInfo) {
        this.webAppInfo = webAppInfo;
    }

    public String getTenementName() {
        return tenementName;
    }

    public void setTenementName(String tenementName) {
        this.tenementName = tenementName;
    }

    public int getPaddingTop() {
        return paddingTop;
    }

    public void setPaddingTop(int paddingTop) {
        this.paddingTop = paddingTop;
    }

    public int getPaddingBottom() {
        return paddingBottom;
    }

    public void setPaddingBottom(int paddingBottom) {
        this.paddingBottom = paddingBottom;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof AppWrapper)) {
            return false;
        }
        AppWrapper other = (AppWrapper) o;
        if (webAppInfo == null || other.webAppInfo == null) {
            return webAppInfo == other.webAppInfo
                    && (tenementName == null ? other.tenementName == null : tenementName.equals(other.tenementName));
        }
        String jid = webAppInfo.getJid();
        return jid != null && jid.equals(other.webAppInfo.getJid());
    }

    @Override
    public int hashCode() {
        if (webAppInfo != null && webAppInfo.getJid() != null) {
            return webAppInfo.getJid().hashCode();
        }
        return tenementName == null ? 0 : tenementName.hashCode();
    }
}
