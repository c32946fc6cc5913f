package com.jm.toolkit.manager.control.event;

public class GBoxEvent {
    private String json;

    public String getJson() {
        return json;
    }

    public void setJson(String json) {
        this.json = json;
    }
}
