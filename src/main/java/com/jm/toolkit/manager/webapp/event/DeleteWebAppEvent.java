/*
 * Event carrying the web apps reported as deleted. getDeletedApps returns a new empty list rather
 * than null when no list was set, so callers can iterate without a null check.
 */
package com.jm.toolkit.manager.webapp.event;

import com.jm.toolkit.manager.webapp.entity.WebAppInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * 功能说明： 删除应用通知，收到该通知时，调用GetApplicationGroups获取所有应用的列表 <br>
 *
 */
public class DeleteWebAppEvent {

    private List<WebAppInfo> deletedApps;

    public List<WebAppInfo> getDeletedApps() {
        if (deletedApps == null) {
            return new ArrayList<>();
        }
        return deletedApps;
    }

    public void setDeletedApps(List<WebAppInfo> deletedApps) {
        this.deletedApps = deletedApps;
    }
}
