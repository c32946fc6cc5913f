package com.jm.toolkit.manager.login.event;

public class ConnectionRawEvent {
    private String rawData;

    public String getRawData() {
        return rawData;
    }

    public void setRawData(String rawData) {
        this.rawData = rawData;
    }
}
