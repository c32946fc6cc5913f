package com.jm.toolkit.manager.message.entity;

import java.util.List;

public class BaseMessage {
    private String id;
    private String session;
    private String sender;
    private long time;
    private int state;
    private int unRead;
    private int messageDirection;
    private boolean canceled;
    private boolean deleted;
    private boolean enableProcess;
    private boolean processed;
    private boolean systemNotify;
    private boolean atAll;
    private List<String> atUserIds;
    private String refMessageId;
    private String refSenderId;
    private String refTimestamp;
    private int todoState;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getSession() {
        return session;
    }

    public void setSession(String session) {
        this.session = session;
    }

    public String getSender() {
        return sender;
    }

    public void setSender(String sender) {
        this.sender = sender;
    }

    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }

    public int getUnRead() {
        return unRead;
    }

    public void setUnRead(int unRead) {
        this.unRead = unRead;
    }

    public int getMessageDirection() {
        return messageDirection;
    }

    public void setMessageDirection(int messageDirection) {
        this.messageDirection = messageDirection;
    }

    public boolean isCanceled() {
        return canceled;
    }

    public void setCanceled(boolean canceled) {
        this.canceled = canceled;
    }

    public boolean isDeleted() {
        return deleted;
    }

    public void setDeleted(boolean deleted) {
        this.deleted = deleted;
    }

    public boolean isEnableProcess() {
        return enableProcess;
    }

    public void setEnableProcess(boolean enableProcess) {
        this.enableProcess = enableProcess;
    }

    public boolean isProcessed() {
        return processed;
    }

    public void setProcessed(boolean processed) {
        this.processed = processed;
    }

    public boolean isSystemNotify() {
        return systemNotify;
    }

    public void setSystemNotify(boolean systemNotify) {
        this.systemNotify = systemNotify;
    }

    public boolean isAtAll() {
        return atAll;
    }

    public void setAtAll(boolean atAll) {
        this.atAll = atAll;
    }

    public List<String> getAtUserIds() {
        return atUserIds;
    }

    public void setAtUserIds(List<String> atUserIds) {
        this.atUserIds = atUserIds;
    }

    public String getRefMessageId() {
        return refMessageId;
    }

    public void setRefMessageId(String refMessageId) {
        this.refMessageId = refMessageId;
    }

    public String getRefSenderId() {
        return refSenderId;
    }

    public void setRefSenderId(String refSenderId) {
        this.refSenderId = refSenderId;
    }

    public String getRefTimestamp() {
        return refTimestamp;
    }

    public void setRefTimestamp(String refTimestamp) {
        this.refTimestamp = refTimestamp;
    }

    public int getTodoState() {
        return todoState;
    }

    public void setTodoState(int todoState) {
        this.todoState = todoState;
    }
}
