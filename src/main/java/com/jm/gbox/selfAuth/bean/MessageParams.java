package com.jm.gbox.selfAuth.bean;

/**
 * Params of selfAuth.device.pushMessageToGBox: the target device and the message.
 */
public class MessageParams {
    public String deviceId;
    public Message message;

    public String getDeviceId() {
        return deviceId;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public Message getMessage() {
        return message;
    }

    public void setMessage(Message message) {
        this.message = message;
    }
}
