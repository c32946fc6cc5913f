/*
 * Connection event parsed from native JSON by fastjson, holding an int code and three message
 * strings. The code is stored exactly as received and converted to a JMErrorCode only when read.
 * toString prints the raw int, not the converted code.
 */
package com.jm.toolkit.manager.login.event;

import com.jm.toolkit.JMErrorCode;

public class ConnectionEvent {

    private int code;
    private String message;
    private String messageTW;
    private String messageEN;

    /**
     * The conversion runs on every call, and the stored int itself is never changed.
     */
    public JMErrorCode getCode() {
        return JMErrorCode.fromInt(code);
    }

    public void setCode(int reason) {
        this.code = reason;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public String getMessageTW() {
        return messageTW;
    }

    public void setMessageTW(String messageTW) {
        this.messageTW = messageTW;
    }

    public String getMessageEN() {
        return messageEN;
    }

    public void setMessageEN(String messageEN) {
        this.messageEN = messageEN;
    }

    @Override
    public String toString() {
        return "ConnectionEvent{" +
                "code=" + code +
                ", message='" + message + '\'' +
                ", messageTW='" + messageTW + '\'' +
                ", messageEN='" + messageEN + '\'' +
                '}';
    }
}
