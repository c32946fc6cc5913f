/*
 * Holds the parameters a device sends when it asks to join an upper-level network: request type,
 * session id, device id, user name and password, device type and a heartbeat interval. The class
 * only stores values. Callers fill it through the setters and read it back through the getters or
 * toString. The heartbeat setter is the only one that checks its input, so every other field keeps
 * whatever the caller gives, and unset strings are null.
 */
package com.dallalix.webrtcsdk.struct;

/**
 * 设备接入上级联网请求参数
 */

public class WSDevJoinUpMagReqParam {
    private int nRequestType;
    private String sSessionId;
    private String sDevId;      //设备唯一id号
    private String sUserName;   //用户名
    private String sPassWord;   //密码
    private int nDevType;
    /**
     * Starts at 10, and its setter ignores values of zero or below, so the field stays positive.
     */
    private int nkeepAlivePeriod = 10; //心跳间隔

    public int getnRequestType() {
        return nRequestType;
    }

    public void setnRequestType(int n) {
        this.nRequestType = n;
    }

    public String getsSessionId() {
        return sSessionId;
    }

    public void setsSessionId(String str) {
        this.sSessionId = str;
    }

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

    public int getKeepAlivePeriod() {
        return nkeepAlivePeriod;
    }

    /**
     * Keeps the previous value when given zero or a negative number. For example,
     * setKeepAlivePeriod(0) leaves the default 10 in place, while setKeepAlivePeriod(30) stores
     * 30.
     */
    public void setKeepAlivePeriod(int nkeepAlivePeriod) {
        if (nkeepAlivePeriod > 0){
            this.nkeepAlivePeriod = nkeepAlivePeriod;
        }
    }

    @Override
    public String toString() {
        // Prints all seven fields in declaration order and quotes the string ones, so a null
        // string shows as 'null'.
        return "WSDevJoinUpMagReqParam{" +
                "nRequestType=" + nRequestType +
                ", sSessionId='" + sSessionId + '\'' +
                ", sDevId='" + sDevId + '\'' +
                ", sUserName='" + sUserName + '\'' +
                ", sPassWord='" + sPassWord + '\'' +
                ", nDevType=" + nDevType +
                ", nkeepAlivePeriod=" + nkeepAlivePeriod +
                '}';
    }
}
