/*
 * Reply received from the platform: an error code, its message and the session id. Each is held in
 * a plain field with a getter and setter.
 */
package com.dallalix.webrtcsdk.struct;

public class PlatFormAbtResponse {
    private int nError;//平台返回的错误码
    private String sMessage;//错误描述
    private String sSessionId;// 会话session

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

    public String getsSessionId() {
        return sSessionId;
    }

    public void setsSessionId(String sSessionId) {
        this.sSessionId = sSessionId;
    }

    @Override
    public String toString() {
        // Both strings are wrapped in single quotes, so an unset message prints as
        // sMessage='null'.
        return "PlatFormAbtResponse{" +
                "nError=" + nError +
                ", sMessage='" + sMessage + '\'' +
                ", sSessionId='" + sSessionId + '\'' +
                '}';
    }
}
