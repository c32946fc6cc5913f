package com.jm.gbox.selfAuth.bean;

/**
 * A TV box as the selfAuth.device service lists it: its device id, its display name and the
 * screen code (projection code) shown on the TV.
 */
public class GBox {
    public String deviceId;
    public String deviceName;
    public String projectionCode;

    public String getDeviceId() {
        return deviceId;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public String getDeviceName() {
        return deviceName;
    }

    public void setDeviceName(String deviceName) {
        this.deviceName = deviceName;
    }

    public String getProjectionCode() {
        return projectionCode;
    }

    public void setProjectionCode(String projectionCode) {
        this.projectionCode = projectionCode;
    }
}
