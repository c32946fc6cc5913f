package com.jm.gbox.selfAuth.bean;

/**
 * Params of getGBox, getBindGBox, gBoxProjection and getProjectionUser; each request fills only
 * the fields it needs and fastjson leaves the null ones out.
 */
public class GboxProjectionParams {
    public String userId;
    public String deviceId;
    public String projectionCode;
    public Command command;

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public String getProjectionCode() {
        return projectionCode;
    }

    public void setProjectionCode(String projectionCode) {
        this.projectionCode = projectionCode;
    }

    public Command getCommand() {
        return command;
    }

    public void setCommand(Command command) {
        this.command = command;
    }
}
