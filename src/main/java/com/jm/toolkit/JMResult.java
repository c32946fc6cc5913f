package com.jm.toolkit;

import com.alibaba.fastjson.JSONObject;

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

    /**
     * The JSON form the native side sends: the raw int code and the message.
     */
    public String toJSONString() {
        JSONObject json = new JSONObject(true);
        json.put("code", code);
        json.put("message", message);
        return json.toJSONString();
    }

    @Override
    public String toString() {
        return "JMResult{" +
                "code=" + code +
                ", message='" + message + '\'' +
                '}';
    }
}
