package com.jm.toolkit.manager.emoticon.event;

public class ChangePackageStateEvent {
    private String id;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }
}
