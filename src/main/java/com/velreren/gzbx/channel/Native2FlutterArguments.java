/*
 * Carries one message to Flutter, a method name, a type tag and its content, and flattens it into
 * a map with keys "method", "type" and "content". The type tags are plain strings naming the kind
 * of content, with "JSON" as the default.
 */
package com.velreren.gzbx.channel;

import java.util.HashMap;
import java.util.Map;

public class Native2FlutterArguments {
    public static String TYPE_STRING = "String";
    public static String TYPE_FLOAT = "Float";
    public static String TYPE_DOUBLE = "Double";
    public static String TYPE_LONG = "Long";
    public static String TYPE_INT = "Int";
    public static String TYPE_BOOL = "Bool";
    public static String TYPE_JSON = "JSON";
    public static String TYPE_ERROR = "ERROR";
    public static String TYPE_ASYN = "GZB_ASYN_TAG";

    public String method;
    public String type;
    public Object content;

    public Native2FlutterArguments(String _method, String _type, Object _content) {
        method = _method;
        type = _type;
        content = _content;
    }

    /**
     * Leaves out the type and tags the content as TYPE_JSON.
     */
    public Native2FlutterArguments(String _method, Object _content) {
        method = _method;
        type = TYPE_JSON;
        content = _content;
    }


    /**
     * Builds a new HashMap on each call holding the content object itself; null fields become null
     * values under their keys.
     */
    public Map<String, Object> toArgumentsMap() {
        Map<String, Object> rs = new HashMap<>();
        rs.put("method",method);
        rs.put("type",type);
        rs.put("content",content);
        return rs;
    }

}
