package com.jm.gbox.selfAuth.bean;

/**
 * The error member of a JSON-RPC reply: a numeric code and its message. Parse failures on the
 * client side fill only the message.
 */
public class BaseErrorBean {
    public int code;
    public String message;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    @Override
    public String toString() {
        return "BaseErrorBean{" +
                "code=" + code +
                ", message='" + message + '\'' +
                '}';
    }
}
