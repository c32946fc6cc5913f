/*
 * Lists the floating-window kinds with fixed integer codes 0 to 3, so that an int code can be
 * mapped back to its kind.
 */
package com.velreren.gzbx.floatwindow;

public enum FloatViewType {
    CALL(0),
    CONF(1),//会议
    INTERCOME(2),//对讲
    YJHS(3);

    private final int value;

    FloatViewType(int value) {
        this.value = value;
    }

    /**
     * Scans the four constants in order. Any code outside 0–3 throws IllegalArgumentException
     * instead of returning null.
     */
    public static FloatViewType fromValue(int value) {
        for (FloatViewType type : values()) {
            if (type.getValue() == value) {
                return type;
            }
        }
        throw new IllegalArgumentException("No enum constant with value " + value);
    }

    public int getValue() {
        return value;
    }
}
