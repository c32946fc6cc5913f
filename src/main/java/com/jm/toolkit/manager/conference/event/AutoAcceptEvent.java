package com.jm.toolkit.manager.conference.event;

public class AutoAcceptEvent {
    private String serialNumber;

    public AutoAcceptEvent() {
    }

    public AutoAcceptEvent(String serialNumber) {
        this.serialNumber = serialNumber;
    }

    public String getSerialNumber() {
        return serialNumber;
    }

    public void setSerialNumber(String serialNumber) {
        this.serialNumber = serialNumber;
    }
}
