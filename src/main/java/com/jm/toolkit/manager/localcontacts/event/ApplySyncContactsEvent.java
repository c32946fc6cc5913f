/*
 * Plain data holder that pairs a local version string with the operator JID, each read and written
 * only through its getter and setter.
 */
package com.jm.toolkit.manager.localcontacts.event;

/**
 * 用来保存上传通讯录到服务器的版本号
 */
public class ApplySyncContactsEvent {

    private String localVersion;
    private String operatorJID; //上传通讯录的操作号

    public String getLocalVersion() {
        return localVersion;
    }

    public void setLocalVersion(String localVersion) {
        this.localVersion = localVersion;
    }

    public String getOperatorJID() {
        return operatorJID;
    }

    public void setOperatorJID(String userId) {
        this.operatorJID = userId;
    }
}
