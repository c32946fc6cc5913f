/*
 * Defines the toolkit's error and status codes, each with a display name and an integer value.
 * fromInt turns an integer back into a constant through a map it fills on first use, and falls
 * back to ERR_UNKNOWN for any value with no constant.
 */
package com.jm.toolkit;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Values fall in bands: 0-4 general, 50-60 request, 100-120 network, 200-207 login, 300-302 data,
 * 400, 500-506 RPC and 615.
 */
public enum JMErrorCode {
    OK("ok", 0),
    ERR_NOT_READY("ERR_NOT_READY", 1),
    ERR_UNKNOWN("ERR_UNKNOWN", 2),
    ERR_ARG("ERR_ARG", 3),
    ERR_SERVER("ERR_SERVER", 4),
    REQUEST_ERR("REQUEST_ERR", 50),
    REQUEST_ERR_BAD_REQUEST("REQUEST_ERR_BAD_REQUEST", 51),
    REQUEST_ERR_CONFLICT("REQUEST_ERR_CONFLICT", 52),
    REQUEST_ERR_FEATURE_NOT_IMPL("REQUEST_ERR_FEATURE_NOT_IMPL", 53),
    REQUEST_ERR_FORBIDDEN("REQUEST_ERR_FORBIDDEN", 54),
    REQUEST_ERR_GONE("REQUEST_ERR_GONE", 55),
    REQUEST_ERR_INTERNAL_SERVER_ERROR("REQUEST_ERR_INTERNAL_SERVER_ERROR", 56),
    REQUEST_ERR_NOT_ALLOWED("REQUEST_ERR_NOT_ALLOWED", 57),
    REQUEST_ERR_NOT_AUTHORIZED("REQUEST_ERR_NOT_AUTHORIZED", 58),
    JM_EREQUEST_SERVICE_UNAVAILABLE("JM_EREQUEST_SERVICE_UNAVAILABLE", 59),
    JM_EREQUEST_REMOTE_SERVER_NOT_FOUND("JM_EREQUEST_REMOTE_SERVER_NOT_FOUND", 60),
    NETWORK_ERR("NETWORK_ERR", 100),
    NETWORK_ERR_STREAM("NETWORK_ERR_STREAM", 101),
    NETWORK_ERR_DISCONNECTED("NETWORK_ERR_DISCONNECTED", 102),
    NETWORK_TIMEOUT("NETWORK_TIMEOUT", 103),
    NETWORK_DISCONNECT_BY_USER("NETWORK_DISCONNECT_BY_USER", 104),
    NETWORK_ERR_AUTH("NETWORK_ERR_AUTH", 105),
    NETWORK_ERR_CONFLICT("NETWORK_ERR_CONFLICT", 106),
    NETWORK_ERR_UNKNOWN_POLICY_VIOLATION("NETWORK_ERR_UNKNOWN_POLICY_VIOLATION", 107),
    NETWORK_ERR_ACCOUNT_DELETED("NETWORK_ERR_ACCOUNT_DELETED", 108),
    NETWORK_ERR_ACCOUNT_LIMITED("NETWORK_ERR_ACCOUNT_LIMITED", 109),
    NETWORK_ERR_COMPANY_REMOVED("NETWORK_ERR_COMPANY_REMOVED", 110),
    NETWORK_ERR_COMPANY_LIMITED("NETWORK_ERR_COMPANY_LIMITED", 111),
    NETWORK_ERR_RES_LIMITED("NETWORK_ERR_RES_LIMITED", 112),
    NETWORK_ERR_LICENSE_DISABLED("NETWORK_ERR_LICENSE_DISABLED", 113),
    NETWORK_ERR_VERSION_LIMITED("NETWORK_ERR_VERSION_LIMITED", 114),
    NETWORK_ERR_SERVER_UPGRADING("NETWORK_ERR_SERVER_UPGRADING", 115),
    NETWORK_ERR_PASSWORD_MODIFIED("NETWORK_ERR_PASSWORD_MODIFIED", 116),
    NETWORK_ERR_WEAK_PASSWORD("NETWORK_ERR_WEAK_PASSWORD", 117),
    NETWORK_ERR_IP_WHITE_LIMITER("NETWORK_ERR_IP_WHITE_LIMITER", 118),
    NETWORK_ERR_LOGIN_COUNT_LIMITER("NETWORK_ERR_LOGIN_COUNT_LIMITER", 119),
    NETWORK_ERR_POLICY_VIOLATION("NETWORK_ERR_POLICY_VIOLATION", 120),
    LOGIN_SUCCESS("LOGIN_SUCCESS", 200),
    LOGIN_ERR_OFFLINE_MODE("LOGIN_ERR_OFFLINE_MODE", 201),
    LOGIN_ERR_STATE("LOGIN_ERR_STATE", 202),
    LOGIN_ERR_USER_NOT_FOUND("LOGIN_ERR_USER_NOT_FOUND", 203),
    LOGIN_ERR_ACCOUNT_LOCKED("LOGIN_ERR_ACCOUNT_LOCKED", 204),
    LOGIN_ERR_INACTIVE("LOGIN_ERR_INACTIVE", 205),
    /**
     * getName returns "NETWORK_ERR_CLIENT_BIND" for this constant, not its own identifier.
     */
    LOGIN_ERR_CLIENT_BIND("NETWORK_ERR_CLIENT_BIND", 206),
    LOGIN_LOGOUT_SUCCESS("LOGIN_LOGOUT_SUCCESS", 207),
    ERROR_AUTH_FAIL("AUTHFAIL", 615),
    /**
     * Shares value 52 with REQUEST_ERR_CONFLICT; because this constant comes later in values(), it
     * overwrites that map entry, so fromInt(52) returns MOBILE_NUM_IS_BINDED.
     */
    MOBILE_NUM_IS_BINDED("MOBILE_NUM_IS_BINDED", 52),
    DATA_ERR_EXCEPTION("DATA_ERR_EXCEPTION", 300),
    DATA_ERR_NODATA("DATA_ERR_NODATA", 301),
    DATA_ERR_NOCACHE("DATA_ERR_NOCACHE", 302),
    ALREAD_IN_GROUP("ALREAD_IN_GROUP", 400),
    RPC_UNDEFINED("", 500),
    RPC_FREQUENCY_LIMITED("RPC_FREQUENCY_LIMITED", 501),
    RPC_SMS_UNAVAILABLE("SMS_UNAVAILABLE", 502),
    RPC_AUTH_CODE_NOT_FOUND("AUTH_CODE_NOT_FOUND", 503),
    RPC_USER_NOT_FOUND("USER_NOT_FOUND", 504),
    RPC_USER_IS_EXISTED("USER_IS_EXISTED", 505),
    RPC_AUTH_FAILED("RPC_AUTH_FAILED", 506);

    private String name;
    private int value;
    /**
     * Value-to-constant lookup table, left empty until the first fromInt call and then filled once
     * with every constant.
     */
    private static Map<Integer, JMErrorCode> map = new ConcurrentHashMap<>();

    public int getValue() {
        return value;
    }

    /**
     * The stored name can differ from name(); for example, ERROR_AUTH_FAIL returns "AUTHFAIL".
     */
    public String getName() {
        return name;
    }
    JMErrorCode(String name, int value) {
        this.name = name;
        this.value = value;
    }

    /**
     * Synchronized, so only one thread runs the empty check and the fill loop at a time, and no
     * caller can see a half-filled map.
     */
    public static synchronized JMErrorCode fromInt(int value) {
        if (map.isEmpty()) {
            for (JMErrorCode item : JMErrorCode.values()) {
                map.put(item.value, item);
            }
        }
        JMErrorCode enumObj = map.get(value);
        // Unmapped values resolve to ERR_UNKNOWN. fromInt(7) returns ERR_UNKNOWN, whose value is
        // 2, so a caller cannot tell an unmapped input from a real 2.
        return enumObj == null ? JMErrorCode.ERR_UNKNOWN : enumObj;
    }

}
