/*
 * Connection states with an int decoder: fromInt maps 1 to CONNECTING, 2 to CONNECTED and every
 * other value, 0 or negatives included, to DISCONNECTED.
 */
package com.jm.toolkit.manager.login.entity;

public enum ConnectionState {

    DISCONNECTED,
    CONNECTING,
    CONNECTED;

    public static ConnectionState fromInt(int i) {
        if (i == CONNECTING.ordinal()) {
            return CONNECTING;
        }
        if (i == CONNECTED.ordinal()) {
            return CONNECTED;
        }
        return DISCONNECTED;
    }
}
