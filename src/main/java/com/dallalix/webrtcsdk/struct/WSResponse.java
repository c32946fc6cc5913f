/*
 * Gathers one reply received over the websocket: an error code and description, the request id it
 * answers, a response type, flags for whether a reply arrived and whether peer start or stop
 * succeeded, a recording-query result list and a download-progress record. The constructor builds
 * both nested objects, so their getters return non-null until a setter replaces them. There are
 * two string forms. toString gives only the error code, description and request id. toWsString
 * adds the type, the arrival and stop flags, the url, the record count and the progress.
 */
package com.dallalix.webrtcsdk.struct;

/**
 * 消息类数据接收包装类
 */

public class WSResponse {
    private String szUrl = null;    // websocket url
    private int nError;             // 0:返回成功 其他值:返回错误描述
    private String szRequestID;     // 每个请求时的认为消息ID, 和外面的request ID一一对应
    private String szErrorDescribe; // 错误, 错误名称
    private int responseType;
    private boolean bWsResponseed;  // websocket是否收到response消息
    private boolean bPeerStarted;   // 执行Peer Start 后 成功/失败
    private boolean bPeerStoped;    // 执行Peer Stop 后 成功/失败
    /**
     * Holds the recording-query result, which the constructor allocates with all 250 of its
     * entries.
     */
    private WebrtcAppRecList mRecList;      // 录像查询结果列表
    private WebrtcAppResponseProgress mProgress;    // 录像下载进度

    public WSResponse() {
        // Every response builds its own 250-entry record list here, even when it answers a request
        // that returns no recordings.
        mRecList = new WebrtcAppRecList();
        mProgress = new WebrtcAppResponseProgress();
    }

    public int getnError() {
        return nError;
    }

    public String getSzRequestID() {
        return szRequestID;
    }

    public String getSzErrorDescribe() {
        return szErrorDescribe;
    }

    public void setnError(int nError) {
        this.nError = nError;
    }

    public void setSzRequestID(String szRequestID) {
        this.szRequestID = szRequestID;
    }

    public void setSzErrorDescribe(String szErrorDescribe) {
        this.szErrorDescribe = szErrorDescribe;
    }

    public boolean isbWsResponseed() {
        return bWsResponseed;
    }

    public void setbWsResponseed(boolean bWsResponseed) {
        this.bWsResponseed = bWsResponseed;
    }

    public boolean isbPeerStarted() {
        return bPeerStarted;
    }

    public void setbPeerStarted(boolean bPeerStarted) {
        this.bPeerStarted = bPeerStarted;
    }

    public boolean isbPeerStoped() {
        return bPeerStoped;
    }

    public void setbPeerStoped(boolean bPeerStoped) {
        this.bPeerStoped = bPeerStoped;
    }

    public int getResponseType() {
        return responseType;
    }

    public void setResponseType(int responseType) {
        this.responseType = responseType;
    }

    public String getSzUrl() {
        return szUrl;
    }

    public void setSzUrl(String szUrl) {
        this.szUrl = szUrl;
    }

    public WebrtcAppRecList getRecList() {
        return mRecList;
    }

    /**
     * Stores the given list as is, null included; toWsString calls getnRecNum on it, so it needs a
     * non-null list.
     */
    public void setRecList(WebrtcAppRecList mRecList) {
        this.mRecList = mRecList;
    }

    public WebrtcAppResponseProgress getProgress() {
        return mProgress;
    }

    /**
     * Stores the given progress object as is; toWsString prints it through its own toString.
     */
    public void setProgress(WebrtcAppResponseProgress mProgress) {
        this.mProgress = mProgress;
    }

    /**
     * Prints the record count from getnRecNum, which is the reported number and not the array
     * length, and prints mProgress through WebrtcAppResponseProgress.toString.
     */
    public String toWsString() {
        return "WSResponse{" +
                "nError=" + nError +
                ", szRequestID='" + szRequestID + '\'' +
                ", szErrorDescribe='" + szErrorDescribe + '\'' +
                ", responseType='" + responseType + '\'' +
                ", bWsResponseed='" + bWsResponseed + '\'' +
                ", bPeerStoped='" + bPeerStoped + '\'' +
                ", szUrl='" + szUrl + '\'' +
                ", mRecList.getnRecNum=" + mRecList.getnRecNum() +
                ", mProgress=" + mProgress +
                '}';
    }

    @Override
    public String toString() {
        // Short form that leaves out the type, flags, url and nested objects.
        return "WSResponse{" +
                "nError=" + nError +
                ", szRequestID='" + szRequestID + '\'' +
                ", szErrorDescribe='" + szErrorDescribe + '\'' +
                '}';
    }
}
