/*
 * Records one failed request, with the call id, request id, request type, error code and message,
 * and the sent and received message text. It is Serializable, and its fields are package-private,
 * so classes in this package can also set them directly.
 */
package com.dallalix.webrtcsdk.struct;

import java.io.Serializable;

public class UpErrorInfo implements Serializable {
    String callee;//通话id
    String sReqeuestId;//标志这次通话请求
    int nReqType;//请求类型
    int nErrCode;//错误码
    String sErrMessage;//错误消息
    String sSendMessage;//发送消息
    String sMsgResponse;//回复消息

    public String getsReqeuestId() {
        return sReqeuestId;
    }

    public void setsReqeuestId(String sReqeuestId) {
        this.sReqeuestId = sReqeuestId;
    }

    public String getCallee() {
        return callee;
    }

    public void setCallee(String callee) {
        this.callee = callee;
    }

    public int getnReqType() {
        return nReqType;
    }

    public void setnReqType(int nReqType) {
        this.nReqType = nReqType;
    }

    public int getnErrCode() {
        return nErrCode;
    }

    public void setnErrCode(int nErrCode) {
        this.nErrCode = nErrCode;
    }

    public String getsErrMessage() {
        return sErrMessage;
    }

    public void setsErrMessage(String sErrMessage) {
        this.sErrMessage = sErrMessage;
    }

    public String getsSendMessage() {
        return sSendMessage;
    }

    public void setsSendMessage(String sSendMessage) {
        this.sSendMessage = sSendMessage;
    }

    public String getsMsgResponse() {
        return sMsgResponse;
    }

    public void setsMsgResponse(String sMsgResponse) {
        this.sMsgResponse = sMsgResponse;
    }

    /**
     * Prints only the request id, type, error code and error message; callee and both message
     * bodies are not shown.
     */
    @Override
    public String toString() {
        return "UpErrorInfo{" +
                "sReqeuestId='" + sReqeuestId + '\'' +
                ", nReqType=" + nReqType +
                "', nErrCode=" + nErrCode +
                "', sErrMessage='" + sErrMessage + '\'' +
                '}';
    }
    /**
     * Same as toString plus the sent message and the response, for a fuller record of the
     * exchange; callee still does not appear.
     */
    public String toWsString() {
    	return "UpErrorInfo{" +
    			"sReqeuestId='" + sReqeuestId + '\'' +
    			", nReqType=" + nReqType +
    			"', nErrCode=" + nErrCode +
                "', sSendMessage=" + sSendMessage +
                "', sMsgResponse=" + sMsgResponse +
    			"', sErrMessage='" + sErrMessage + '\'' +
    			'}';
    }

}
