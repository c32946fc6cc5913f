package com.jm.toolkit.manager.message.entity;

public class EmoticonMessage extends BaseMessage {
    private String content;
    private String path;

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }
}
