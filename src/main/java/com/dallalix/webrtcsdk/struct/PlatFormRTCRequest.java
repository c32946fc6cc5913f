/*
 * Serializable RTC command for the platform: a sub-command type, an action, a device id and a
 * session id. All four are strings with plain getters and setters.
 */
package com.dallalix.webrtcsdk.struct;

import java.io.Serializable;

/**
 * No field has a default, so each one stays null until its setter runs.
 */
public class PlatFormRTCRequest implements Serializable{
    private String sCmdType;//rtc子命令类型
    private String sAction;//命令动作
    private String sDevId;//设备ID
    private String sSessionId;//会话session

    public String getsCmdType() {
        return sCmdType;
    }

    public void setsCmdType(String sCmdType) {
        this.sCmdType = sCmdType;
    }

    public String getsAction() {
        return sAction;
    }

    public void setsAction(String sAction) {
        this.sAction = sAction;
    }

    public String getsDevId() {
        return sDevId;
    }

    public void setsDevId(String sDevId) {
        this.sDevId = sDevId;
    }

    public String getsSessionId() {
        return sSessionId;
    }

    public void setsSessionId(String sSessionId) {
        this.sSessionId = sSessionId;
    }

    @Override
    public String toString() {
        // All four strings are wrapped in single quotes, so an unset action prints as
        // sAction='null'.
        return "PlatFormRTCRequest{" +
                "sCmdType='" + sCmdType + '\'' +
                ", sAction='" + sAction + '\'' +
                ", sDevId='" + sDevId + '\'' +
                ", sSessionId='" + sSessionId + '\'' +
                '}';
    }
}
