/*
 * Launch event that sets the inherited type to 0 and carries chat routing data: channel category,
 * message type, and the id and role of the sender and of the target. Fields are package-private
 * strings with plain getters and setters, so any of them may be null when the caller passes null.
 * The constructor's parameter order differs from the order of the field declarations.
 */
package com.velreren.gzbx.base;

public class SysOpenChatDataEvent extends SysLaunchEvent {
    String category;//频道
    String msgType;//消息类型
    String fromId;//发送方id
    String fromType;//发送方角色
    String targetId;
    String targetType;

    /**
     * Arguments run fromId, fromType, targetId, targetType, then category and msgType last, so
     * callers must follow this order. The compiler cannot catch swapped strings.
     */
    public SysOpenChatDataEvent(String fromId, String fromType, String targetId, String targetType, String category, String msgType) {
        type=0;
        this.category=category;
        this.msgType=msgType;
        this.fromId=fromId;
        this.fromType=fromType;
        this.targetId=targetId;
        this.targetType=targetType;
    }

    public String getCategory() {
        return category;
    }

    public String getFromId() {
        return fromId;
    }

    public String getFromType() {
        return fromType;
    }

    public String getMsgType() {
        return msgType;
    }

    public String getTargetId() {
        return targetId;
    }

    public String getTargetType() {
        return targetType;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    public void setFromId(String fromId) {
        this.fromId = fromId;
    }

    public void setFromType(String fromType) {
        this.fromType = fromType;
    }

    public void setMsgType(String msgType) {
        this.msgType = msgType;
    }

    public void setTargetId(String targetId) {
        this.targetId = targetId;
    }

    public void setTargetType(String targetType) {
        this.targetType = targetType;
    }
}
