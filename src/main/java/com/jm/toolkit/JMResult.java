package com.jm.toolkit;

/**
 * Result of a native call, parsed by fastjson from the result JSON: the numeric code and a text
 * describing the failure.
 */
public class JMResult {

    private int code;

    private String message;

    /**
     * The raw int is kept as received and converted through JMErrorCode.fromInt on each call.
     */
    public JMErrorCode getCode() {
        return JMErrorCode.fromInt(code);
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
        return "JMResult{" +
                "code=" + code +
                ", message='" + message + '\'' +
                '}';
    }
}
