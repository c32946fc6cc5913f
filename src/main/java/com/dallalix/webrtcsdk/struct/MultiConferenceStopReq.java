/*
 * Serializable request to stop a conference, naming the request id and, through CmdType, whether
 * it was a video call or an audio call.
 */
package com.dallalix.webrtcsdk.struct;

import java.io.Serializable;

public class MultiConferenceStopReq implements Serializable {

    String requestid;
    CmdType cmdType;

    public String getRequestid() {
        return requestid;
    }

    public void setRequestid(String requestid) {
        this.requestid = requestid;
    }

    public CmdType getCmdType() {
        return cmdType;
    }

    public void setCmdType(CmdType cmdType) {
        this.cmdType = cmdType;
    }

    @Override
    public String toString() {
        // cmdType prints as the enum constant name, for example VIDEO_CALL.
        return "MultiConferenceStopReq{" +
                "requestid='" + requestid + '\'' +
                ", cmdType=" + cmdType +
                '}';
    }
}
