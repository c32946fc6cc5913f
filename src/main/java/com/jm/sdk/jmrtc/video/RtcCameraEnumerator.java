/*
 * Enumerates Camera1 devices under its own descriptive names and creates a Camera1Capturer for any
 * device name it is given. On one specific device model, camera index 0 is left out when a sysfs
 * flag reports its HDMI-in source as unavailable. getDeviceNames and getDeviceDescriptions walk
 * the same indices with the same filtering; one returns only the names, the other the full
 * descriptions.
 */
package com.jm.sdk.jmrtc.video;

import android.hardware.Camera;
import android.os.Build;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.util.ArrayList;
import java.util.List;

import org.jmav.Camera1Capturer;
import org.jmav.Camera1Enumerator;
import org.jmav.CameraVideoCapturer;
import org.jmav.Logging;

public class RtcCameraEnumerator extends Camera1Enumerator {

    private final static String TAG = "RtcCameraEnumerator";
    /**
     * Kept because createCapturer is overridden and passes this flag to every Camera1Capturer it
     * builds.
     */
    private boolean captureToTexture;

    public RtcCameraEnumerator(boolean captureToTexture){
        super(captureToTexture);
        this.captureToTexture = captureToTexture;
    }

    /**
     * Returns true on every other model. On the matching model it returns false only when the
     * file's first line is exactly "0"; a missing or unreadable file keeps true.
     */
    private static boolean isSupportedCamera0() {
        if (!Build.MODEL.equalsIgnoreCase("I-5300")) {
            return true;
        }

        File hdmiInFile = new File("/sys/devices/platform/rp_gpio/hdmi_in");
        // a value of "0" means the HDMI IN camera is not available
        BufferedReader reader = null;
        boolean result = true;
        try {
            reader = new BufferedReader(new FileReader(hdmiInFile));

            if ("0".equals(reader.readLine())) {
                Logging.e(TAG, "isSupportedCamera0 HDMI IN camera(I-5300) is not available.");
                result = false;
            }
            // The reader is closed and cleared here on success, so the cleanup block below closes
            // it only when an exception cut the read short.
            reader.close();
            reader = null;
        } catch (Exception e) {
            // keep the current result
        }
        try {
            if (reader != null) {
                reader.close();
            }
        } catch (Exception e) {
        }
        return result;
    }

    public static List<CameraDescription> getDeviceDescriptions() {
        List<CameraDescription> list = new ArrayList<>();
        for (int index = 0; index < Camera.getNumberOfCameras(); ++index) {
            // Since indices start at 0, this skips only camera 0; for example, with two cameras
            // and HDMI-in unavailable, only index 1 is listed.
            if (index <= 0 && !isSupportedCamera0()) {
                continue;
            }
            CameraDescription descriptor = getDeviceDescription(index);
            if (descriptor != null) {
                list.add(descriptor);
                Logging.d(TAG, "Index: " + index + ". " + descriptor.getName());
            } else {
                Logging.e(TAG, "Index: " + index + ". Failed to query camera name.");
            }
        }
        return list;
    }

    @Override
    public String[] getDeviceNames() {
        List<String> list = new ArrayList<>();
        // A camera whose info cannot be read is logged and left out, so the returned array can be
        // shorter than getNumberOfCameras.
        for (int index = 0; index < Camera.getNumberOfCameras(); ++index) {
            if (index <= 0 && !isSupportedCamera0()) {
                continue;
            }
            CameraDescription descriptor = getDeviceDescription(index);
            if (descriptor != null) {
                list.add(descriptor.getName());
                Logging.d(TAG, "Index: " + index + ". " + descriptor.getName());
            } else {
                Logging.e(TAG, "Index: " + index + ". Failed to query camera name.");
            }
        }

        String[] array = new String[list.size()];
        list.toArray(array);
        return array;
    }

    @Override
    public CameraVideoCapturer createCapturer(String deviceName, CameraVideoCapturer.CameraEventsHandler eventsHandler) {
        return new Camera1Capturer(deviceName, eventsHandler, this.captureToTexture);
    }

    /**
     * Builds a name such as "Camera 1, Facing front, Orientation 270"; any facing other than front
     * is labelled "back". Returns null when the camera info cannot be read.
     */
    static CameraDescription getDeviceDescription(int cameraId) {
        Camera.CameraInfo info = getCameraInfo(cameraId);
        if (info == null) {
            return null;
        }
        String name =
                "Camera " + cameraId + ", Facing " + (info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT ? "front" : "back") +
                        ", Orientation " + info.orientation;

        CameraDescription descriptor = new CameraDescription();
        descriptor.setFacing(info.facing);
        descriptor.setName(name);
        return descriptor;
    }

    /**
     * Android's Camera.getCameraInfo throws a RuntimeException for an invalid index, so any
     * exception is logged and null is returned instead.
     */
    private static Camera.CameraInfo getCameraInfo(int index) {
        Camera.CameraInfo info = new Camera.CameraInfo();
        try {
            Camera.getCameraInfo(index, info);
        } catch (Exception e) {
            Logging.e(TAG, "getCameraInfo failed on index " + index, e);
            return null;
        }
        return info;
    }
}
