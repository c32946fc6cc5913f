/*
 * Holds one flat list of web apps and app lists keyed by tenement id. Both getters return a fresh
 * empty collection while their field is unset.
 */
package com.jm.toolkit.manager.webapp.entity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class WebAppCombinedList {
    private List<WebAppInfo> apps;
    /**key tenementId*/
    private Map<String, List<WebAppInfo>> tenementApps;

    /**
     * While apps is null, each call returns a new empty list, so items added to it are not stored
     * here.
     */
    public List<WebAppInfo> getApps() {
        if (apps == null) {
            return new ArrayList<>();
        }
        return apps;
    }

    public void setApps(List<WebAppInfo> apps) {
        this.apps = apps;
    }

    public Map<String, List<WebAppInfo>> getTenementApps() {
        if (tenementApps == null) {
            return new HashMap<>();
        }
        return tenementApps;
    }

    public void setTenementApps(Map<String, List<WebAppInfo>> tenementApps) {
        this.tenementApps = tenementApps;
    }
}
