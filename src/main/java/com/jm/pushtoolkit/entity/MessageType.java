/*
 * Pairs each push message kind with a string name and an integer code, and maps a received code
 * back to its constant.
 */
package com.jm.pushtoolkit.entity;

public enum MessageType {
    DEFAULT("default", 0x00),
    CALL_EVENT("callEvent", 0x01),
    SIP_CALL("sipCall", 0x02),
    OFFLINE("offline", 0x03),
    ACK("ack", 0x04),
    PING("ping", 0x05),
    PONG("pong", 0x06),
    CLEAR("clear", 0x07),
    URGENT_NOTICE("urgentNotice", 0x08),
    AWAKEN_NOTICE("awakenNotice", 0x09),
    BLACK_BOX("blackBox", 0x0A),
    CALL_STOP_EVENT("callStopEvent", 0x0B);

    /**
     * Scans values() in declaration order and returns the first code match; unknown codes fall
     * back to DEFAULT, so fromInt(0x0A) gives BLACK_BOX, while fromInt(0x20) gives DEFAULT, the
     * same as fromInt(0).
     */
    public static MessageType fromInt(int type) {
        for (MessageType messageType : values()) {
            if (messageType.getValue() == type) {
                return messageType;
            }
        }

        return DEFAULT;
    }

    private final String name;

    public String getName() {
        return name;
    }

    public int getValue() {
        return value;
    }

    private final int value;

    MessageType(String name, int value) {
        this.name = name;
        this.value = value;
    }
}
