/*
 * Serializable login details for the platform: device id, user name, password, device type and
 * keep-alive period, each with a plain getter and setter.
 */
package com.dallalix.webrtcsdk.struct;

import java.io.Serializable;

public class PlatformUserInfo implements Serializable{
    private String sDevId;
    private String sUserName;//用户名称
    private String sPassWord;//用户密码
    private int nDevType;//设备类型
    /**
     * Keep-alive period is held as a plain int that defaults to 0; this class sets no unit and
     * checks no range.
     */
    private int nkeepAlivePeriod;//保活周期

    public String getsDevId() {
        return sDevId;
    }

    public void setsDevId(String sDevId) {
        this.sDevId = sDevId;
    }

    public String getsUserName() {
        return sUserName;
    }

    public void setsUserName(String sUserName) {
        this.sUserName = sUserName;
    }

    public String getsPassWord() {
        return sPassWord;
    }

    public void setsPassWord(String sPassWord) {
        this.sPassWord = sPassWord;
    }

    public int getnDevType() {
        return nDevType;
    }

    public void setnDevType(int nDevType) {
        this.nDevType = nDevType;
    }

    public int getNkeepAlivePeriod() {
        return nkeepAlivePeriod;
    }

    public void setNkeepAlivePeriod(int nkeepAlivePeriod) {
        this.nkeepAlivePeriod = nkeepAlivePeriod;
    }

    @Override
    public String toString() {
        // The password is written as *** instead of its value, so logging this object does not
        // print it; keep that mask when adding fields.
        return "PlatformUserInfo{" +
                "sDevId='" + sDevId + '\'' +
                ", sUserName='" + sUserName + '\'' +
                ", sPassWord='***'" +
                ", nDevType=" + nDevType +
                ", nkeepAlivePeriod=" + nkeepAlivePeriod +
                '}';
    }
}
