package com.jm.toolkit.manager.organization.event;

public class LoadOrgStateEvent {
    private int state;

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }
}
