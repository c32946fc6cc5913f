/*
 * Holds a single utcTime string; UtilsManager.getServerTime hands only this value to its caller.
 */
package com.jm.toolkit.manager.utils.entity;

public class ServerTime {
    private String utcTime;

    public String getUtcTime() {
        return utcTime;
    }

    public void setUtcTime(String utcTime) {
        this.utcTime = utcTime;
    }
}
