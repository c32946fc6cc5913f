package com.jm.toolkit.manager.calllist.event;

public class DeleteConfRecordEvent {
    private String serialNumber;

    public String getSerialNumber() {
        return serialNumber;
    }

    public void setSerialNumber(String serialNumber) {
        this.serialNumber = serialNumber;
    }
}
