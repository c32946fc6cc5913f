/*
 * Serializable error report from a platform response: a flag telling whether the failing response
 * was to a keep-alive command, plus the error code and its message.
 */
package com.dallalix.webrtcsdk.struct;

import java.io.Serializable;

public class PlatFormResErrorInfo implements Serializable {
    /**
     * Defaults to false, so a report counts as not coming from a keep-alive response unless
     * setbIsKeepAlive(true) is called.
     */
    private boolean bIsKeepAlive;//保活命令响应是否出错标志
    private int nError;
    private String sMessage;

    public boolean isbIsKeepAlive() {
        return bIsKeepAlive;
    }

    public void setbIsKeepAlive(boolean bIsKeepAlive) {
        this.bIsKeepAlive = bIsKeepAlive;
    }

    public int getnError() {
        return nError;
    }

    public void setnError(int nError) {
        this.nError = nError;
    }

    public String getsMessage() {
        return sMessage;
    }

    public void setsMessage(String sMessage) {
        this.sMessage = sMessage;
    }

    @Override
    public String toString() {
        return "PlatFormResErrorInfo{" +
                "bIsKeepAlive=" + bIsKeepAlive +
                ", nError=" + nError +
                ", sMessage='" + sMessage + '\'' +
                '}';
    }
}
