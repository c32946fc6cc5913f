/*
 * Serializable holder for an audio error report: a status number, an error code and a text
 * description, filled through setters and printed by toString for logs.
 */
package com.dallalix.webrtcsdk.struct;

import java.io.Serializable;

public class AudioErrStatus implements Serializable {
    int nErrStatus;
    int nErrCode;
    String errDes;

    public int getnErrStatus() {
        return nErrStatus;
    }

    public void setnErrStatus(int nErrStatus) {
        this.nErrStatus = nErrStatus;
    }

    public int getnErrCode() {
        return nErrCode;
    }

    public void setnErrCode(int nErrCode) {
        this.nErrCode = nErrCode;
    }

    public String getErrDes() {
        return errDes;
    }

    public void setErrDes(String errDes) {
        this.errDes = errDes;
    }

    @Override
    public String toString() {
        // Only errDes is wrapped in single quotes, so an unset description prints as errDes='null'
        // while the two ints print as bare numbers.
        return "AudioErrStatus{" +
                "nErrStatus=" + nErrStatus +
                ", nErrCode=" + nErrCode +
                ", errDes='" + errDes + '\'' +
                '}';
    }
}
