package com.jm.toolkit.manager.status.event;

public class UpdateOnlineStatusRawEvent {
    private String rawData;

    public String getRawData() {
        return rawData;
    }

    public void setRawData(String rawData) {
        this.rawData = rawData;
    }
}
