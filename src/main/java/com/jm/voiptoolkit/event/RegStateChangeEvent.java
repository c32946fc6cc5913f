package com.jm.voiptoolkit.event;

/**
 * Posted when the SIP account's registration changes: the SIP status code (200 registered, 403,
 * 404, 503 ...) and the expiry in seconds (0 means not registered).
 */
public class RegStateChangeEvent {

    private final int mCode;
    private final int mExpiration;

    public RegStateChangeEvent(int code, int expiration) {
        mCode = code;
        mExpiration = expiration;
    }

    public int getCode() {
        return mCode;
    }

    public int getExpiration() {
        return mExpiration;
    }
}
