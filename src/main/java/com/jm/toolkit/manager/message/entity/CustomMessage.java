package com.jm.toolkit.manager.message.entity;

public class CustomMessage extends BaseMessage {
    private String data;

    public String getData() {
        return data;
    }

    public void setData(String data) {
        this.data = data;
    }
}
