package com.jm.toolkit.manager.publicaccount.event;

public class UpdatePublicAccountRawEvent {
    private String rawData;

    public String getRawData() {
        return rawData;
    }

    public void setRawData(String rawData) {
        this.rawData = rawData;
    }
}
