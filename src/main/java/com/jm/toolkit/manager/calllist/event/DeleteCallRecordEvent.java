package com.jm.toolkit.manager.calllist.event;

public class DeleteCallRecordEvent {
    private String ownerId;

    public String getOwnerId() {
        return ownerId;
    }

    public void setOwnerId(String ownerId) {
        this.ownerId = ownerId;
    }
}
