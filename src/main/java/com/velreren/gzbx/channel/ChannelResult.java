/*
 * Value sent back over the method channel: type tag, status code, method name and content.
 * toChannelResultMap flattens these into a map keyed type, code, method and content. Subclasses
 * set the type in their constructors.
 */
package com.velreren.gzbx.channel;

import com.alibaba.fastjson.JSON;

import java.util.HashMap;
import java.util.Map;

public class ChannelResult {

    public static int CODE_SUCCESS = 200;

    public static int CODE_ERROR_RUNTIME = 404;

    public static String TYPE_INT = "Int";
    public static String TYPE_STRING = "String";
    public static String TYPE_DOUBLE = "Double";
    public static String TYPE_BYTE_ARRAY = "TYPE_BYTE_ARRAY";
    public static String TYPE_LONG = "Long";
    public static String TYPE_FLOAT = "Float";
    public static String TYPE_BOOL = "Bool";
    public static String TYPE_JSON = "JSON";
    public static String TYPE_ERROR = "ERROR";

    public static String TYPE_ASYN = BaseChannel.GZB_ASYN_TAG;

    public String type = TYPE_STRING;
    public int code = 200;
    public String method = "";
    public Object content;

    public ChannelResult() {

    }

    public ChannelResult(String method, String type, Object content) {
        this.type = type;
        // JSON content is serialized with fastjson, so a map passed here is stored as its JSON
        // text string; a null type throws NullPointerException.
        if (type.equals(TYPE_JSON)) {
            this.content = JSON.toJSONString(content);
        } else {
            this.content = content;
        }
        this.code = CODE_SUCCESS;
        this.method = method;
    }

    public ChannelResult(int code, String method, String type, Object content) {
        this.type = type;
        if (type.equals(TYPE_JSON)) {
            this.content = JSON.toJSONString(content);
        } else {
            this.content = content;
        }
        this.code = code;
        this.method = method;
    }

    /**
     * Returns a new map on each call, with content stored as is.
     */
    public Map<String, Object> toChannelResultMap() {
        Map<String, Object> map = new HashMap<>();
        map.put("type", type);
        map.put("code", code);
        map.put("method", method);
        map.put("content", content);
        return map;
    }
}
