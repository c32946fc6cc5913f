package com.jm.voiptoolkit.manager.beauty.util;

/**
 * Rotation of a camera frame in quarter turns.
 */
public enum Rotation {
    NORMAL, ROTATION_90, ROTATION_180, ROTATION_270;

    public int asInt() {
        switch (this) {
            case ROTATION_90: return 90;
            case ROTATION_180: return 180;
            case ROTATION_270: return 270;
            default: return 0;
        }
    }

    /**
     * 0, 90, 180 and 270 (also 360) degrees; any other value is refused.
     */
    public static Rotation fromInt(int rotation) {
        switch (rotation) {
            case 0: case 360: return NORMAL;
            case 90: return ROTATION_90;
            case 180: return ROTATION_180;
            case 270: return ROTATION_270;
            default: throw new IllegalStateException(rotation + " is an unknown rotation. Needs to be either 0, 90, 180 or 270!");
        }
    }
}
