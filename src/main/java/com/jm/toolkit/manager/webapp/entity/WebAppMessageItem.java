package com.jm.toolkit.manager.webapp.entity;

import java.util.List;

public class WebAppMessageItem {
    private String msgId;
    private String msgContent;
    private String msgTimestamp;
    private String sender;

    public String getMsgId() {
        return msgId;
    }

    public void setMsgId(String msgId) {
        this.msgId = msgId;
    }

    public String getMsgContent() {
        return msgContent;
    }

    public void setMsgContent(String msgContent) {
        this.msgContent = msgContent;
    }

    public String getMsgTimestamp() {
        return msgTimestamp;
    }

    public void setMsgTimestamp(String msgTimestamp) {
        this.msgTimestamp = msgTimestamp;
    }

    public String getSender() {
        return sender;
    }

    public void setSender(String sender) {
        this.sender = sender;
    }

    public static class ItemList {
        private List<WebAppMessageItem> items;

        public List<WebAppMessageItem> getItems() {
            return items;
        }

        public void setItems(List<WebAppMessageItem> items) {
            this.items = items;
        }
    }
}
