package com.jm.toolkit.manager.search.entity;

import java.util.List;

public class SearchMessageResult {
    private String messageId;
    private String sessionId;
    private String senderId;
    private int messageType;
    private long messageTime;
    private String messageContent;
    private CharSequence showText;

    public String getMessageId() {
        return messageId;
    }

    public void setMessageId(String messageId) {
        this.messageId = messageId;
    }

    public String getSessionId() {
        return sessionId;
    }

    public void setSessionId(String sessionId) {
        this.sessionId = sessionId;
    }

    public String getSenderId() {
        return senderId;
    }

    public void setSenderId(String senderId) {
        this.senderId = senderId;
    }

    public int getMessageType() {
        return messageType;
    }

    public void setMessageType(int messageType) {
        this.messageType = messageType;
    }

    public long getMessageTime() {
        return messageTime;
    }

    public void setMessageTime(long messageTime) {
        this.messageTime = messageTime;
    }

    public String getMessageContent() {
        return messageContent;
    }

    public void setMessageContent(String messageContent) {
        this.messageContent = messageContent;
    }

    public CharSequence getShowText() {
        return showText;
    }

    public void setShowText(CharSequence showText) {
        this.showText = showText;
    }

    public static class ResultList {
        private List<SearchMessageResult> items;

        public List<SearchMessageResult> getItems() {
            return items;
        }

        public void setItems(List<SearchMessageResult> items) {
            this.items = items;
        }
    }
}
