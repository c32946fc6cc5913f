// Stand-in for the Honor push SDK (vendor library), which can't be had here. There is no Honor push service on this device.
package com.hihonor.push.sdk;

public class HonorPushDataMsg {
    private int version;
    private int type;
    private long msgId;
    private String data;

    public HonorPushDataMsg(int version, int type, long msgId, String data) {
        this.version = version;
        this.type = type;
        this.msgId = msgId;
        this.data = data;
    }

    public int getVersion() {
        return version;
    }

    public int getType() {
        return type;
    }

    public long getMsgId() {
        return msgId;
    }

    public String getData() {
        return data;
    }
}
