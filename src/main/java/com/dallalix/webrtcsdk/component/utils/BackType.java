package com.dallalix.webrtcsdk.component.utils;

/**
 * Which result type an error callback is given: 0 a WSResponse, 1 a ConferenceResult.
 */
public enum BackType {
    WSRESPONCE(0), CONFERENCE(1), NONE(-1);

    private final int value;

    BackType(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }

    /** NONE for a value no type has. */
    public static BackType getTypeByValue(int value) {
        for (BackType t : values()) {
            if (t.value == value) {
                return t;
            }
        }
        return NONE;
    }
}
