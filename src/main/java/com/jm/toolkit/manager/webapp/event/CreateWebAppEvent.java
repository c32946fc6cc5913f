/*
 * Event carrying the web apps reported as created; getAppInfos returns a new empty list when none
 * was set, so it never yields null.
 */
package com.jm.toolkit.manager.webapp.event;

import com.jm.toolkit.manager.webapp.entity.WebAppInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * 功能说明： <br>
 * 当有新的应用要添加时的通知，收到该通知时，目前先忽略
 */
public class CreateWebAppEvent {
    private List<WebAppInfo> appInfos;

    public List<WebAppInfo> getAppInfos() {
        if (appInfos == null) {
            return new ArrayList<>();
        }
        return appInfos;
    }

    public void setAppInfos(List<WebAppInfo> appInfos) {
        this.appInfos = appInfos;
    }
}
