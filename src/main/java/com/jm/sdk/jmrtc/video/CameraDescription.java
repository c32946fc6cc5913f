/*
 * Plain holder for a camera's facing and its display name, filled in by
 * RtcCameraEnumerator.getDeviceDescription.
 */
package com.jm.sdk.jmrtc.video;

public class CameraDescription {
    /**
     * These constants match Android's Camera.CameraInfo values (back 0, front 1), because the
     * enumerator copies info.facing straight into facing.
     */
    public static final int CAMERA_FACING_BACK = 0;
    public static final int CAMERA_FACING_FRONT = 1;
    public int facing;
    String name;

    public int getFacing() {
        return facing;
    }

    public String getName() {
        return name;
    }

    public void setFacing(int facing) {
        this.facing = facing;
    }

    public void setName(String name) {
        this.name = name;
    }
}
