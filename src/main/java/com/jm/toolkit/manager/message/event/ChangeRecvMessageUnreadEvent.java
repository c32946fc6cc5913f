package com.jm.toolkit.manager.message.event;

import java.util.List;

public class ChangeRecvMessageUnreadEvent {
    private String session;
    private List<String> items;

    public String getSession() {
        return session;
    }

    public void setSession(String session) {
        this.session = session;
    }

    public List<String> getItems() {
        return items;
    }

    public void setItems(List<String> items) {
        this.items = items;
    }
}
