package com.jm.toolkit.manager.message.param;

import java.util.List;

public class SessionsParam {
    private List<String> sessions;

    public List<String> getSessions() {
        return sessions;
    }

    public void setSessions(List<String> sessions) {
        this.sessions = sessions;
    }
}
