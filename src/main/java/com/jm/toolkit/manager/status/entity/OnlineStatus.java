/*
 * Plain data holder for one account's login state on each client platform: the account id plus one
 * int status per platform. Fields are read and written only through getters and setters and
 * printed together by toString.
 */
package com.jm.toolkit.manager.status.entity;

import com.alibaba.fastjson.annotation.JSONField;

/**
 * 登录用户的在线状态
 */
public class OnlineStatus {

    /**
     * fastjson reads and writes this field under the JSON key "id" rather than "jid"; the other
     * fields keep their own names.
     */
    @JSONField(name = "id")
    private String jid;  //账号

    private int windowsStatus;  //pc状态

    private int androidStatus;  //安卓状态

    private int iOSStatus;  //iOS状态

    private int macStatus;     // mac状态

    /**
     * Like the other status fields, this stays 0 until a setter or JSON parsing assigns it.
     */
    private int androidFtStatus;


    public int getWindowsStatus() {
        return windowsStatus;
    }

    public void setWindowsStatus(int windowsStatus) {
        this.windowsStatus = windowsStatus;
    }

    public int getAndroidStatus() {
        return androidStatus;
    }

    public void setAndroidStatus(int androidStatus) {
        this.androidStatus = androidStatus;
    }

    public int getiOSStatus() {
        return iOSStatus;
    }

    public void setiOSStatus(int iOSStatus) {
        this.iOSStatus = iOSStatus;
    }

    public String getJid() {
        return jid;
    }

    public void setJid(String jid) {
        this.jid = jid;
    }

    public int getMacStatus() {
        return macStatus;
    }

    public void setMacStatus(int macStatus) {
        this.macStatus = macStatus;
    }

    public int getAndroidFtStatus() {
        return androidFtStatus;
    }

    public void setAndroidFtStatus(int androidFtStatus) {
        this.androidFtStatus = androidFtStatus;
    }

    @Override
    public String toString() {
        // Lists all six fields in declaration order, with jid wrapped in single quotes.
        return "OnlineStatus{" +
                "jid='" + jid + '\'' +
                ", windowsStatus=" + windowsStatus +
                ", androidStatus=" + androidStatus +
                ", iOSStatus=" + iOSStatus +
                ", macStatus=" + macStatus +
                ", androidFtStatus=" + androidFtStatus +
                '}';
    }
}
