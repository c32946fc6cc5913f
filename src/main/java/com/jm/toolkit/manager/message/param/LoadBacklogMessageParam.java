package com.jm.toolkit.manager.message.param;

public class LoadBacklogMessageParam {
    private String session;

    public String getSession() {
        return session;
    }

    public void setSession(String session) {
        this.session = session;
    }
}
