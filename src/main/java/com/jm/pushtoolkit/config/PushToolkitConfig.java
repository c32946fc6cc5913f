/*
 * Settings that JMPushToolkit.start serializes with fastjson into the "config" extra; fastjson
 * reads them through the public getters.
 */
package com.jm.pushtoolkit.config;

public class PushToolkitConfig {
    /**
     * Fields stay null until set, and by default fastjson leaves null fields out of the JSON.
     */
    private String baseDir;
    private String deviceToken;

    private String remoteServiceClassName;
    private String pushHandlerClassName;

    public String getRemoteServiceClassName() {
        return remoteServiceClassName;
    }

    public void setRemoteServiceClassName(String remoteServiceClassName) {
        this.remoteServiceClassName = remoteServiceClassName;
    }

    public String getPushHandlerClassName() {
        return pushHandlerClassName;
    }

    public void setPushHandlerClassName(String pushHandlerClassName) {
        this.pushHandlerClassName = pushHandlerClassName;
    }

    public String getBaseDir() {
        return baseDir;
    }

    public void setBaseDir(String baseDir) {
        this.baseDir = baseDir;
    }

    public String getDeviceToken() {
        return deviceToken;
    }

    public void setDeviceToken(String deviceToken) {
        this.deviceToken = deviceToken;
    }
}
