package com.jm.toolkit.manager.utils.event;

public class PullLogEvent {
    private String url;

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
