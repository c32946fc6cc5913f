/*
 * Mutable event object carrying whether a call tip is shown and whether it concerns a conference,
 * plus a serial number and a callback URL set after construction. The static LastSetCallTipEvent
 * field can hold one instance shared across the whole process.
 */
package com.jm.gzb.main.ui.model;

public class SetCallTipEvent {
    public static SetCallTipEvent LastSetCallTipEvent;

    private boolean mConf;
    private boolean mShow;
    private String serialNumber;
    private String callBackUrl;

    public SetCallTipEvent(boolean conf, boolean show) {
        mConf = conf;
        mShow = show;
    }

    public boolean isConf() {
        return mConf;
    }

    public void setConf(boolean conf) {
        mConf = conf;
    }

    public boolean isShow() {
        return mShow;
    }

    public void setShow(boolean show) {
        mShow = show;
    }

    public String getSerialNumber() {
        return serialNumber;
    }

    public void setSerialNumber(String serialNumber) {
        this.serialNumber = serialNumber;
    }

    public void setCallBackUrl(String url) {
        this.callBackUrl = url;
    }

    public String getCallBackUrl() {
        return callBackUrl;
    }
}
