/*
 * Integer status codes for ending a push connection: 1000 and 1001 match the standard WebSocket
 * normal-closure and going-away codes, and most 4xxx values add 4000 to an HTTP status, as 4404
 * does for NOT_FOUND.
 */
package com.jm.pushtoolkit.entity;

public class PushStatusCode {
    public static final int NORMAL_CLOSURE = 1000;
    public static final int GOING_AWAY = 1001;
    public static final int BAD_REQUEST = 4400;
    public static final int UNAUTHORIZED = 4401;
    public static final int FORBIDDEN = 4403;
    public static final int NOT_FOUND = 4404;
    public static final int TIME_OUT = 4408;
    public static final int CONFLICT = 4409;
    public static final int UNSUPPORTED_MEDIA_TYPE = 4415;
    public static final int ACCOUNT_LOCKED = 4419;
    //自定义的keep-alive失败后的状态值
    public static final int KEEP_ALIVE_FAIL = 4123;
}
