package com.jm.toolkit.manager.organization.event;

public class UpdateMainCorpRawEvent {
    private String rawData;

    public String getRawData() {
        return rawData;
    }

    public void setRawData(String rawData) {
        this.rawData = rawData;
    }
}
