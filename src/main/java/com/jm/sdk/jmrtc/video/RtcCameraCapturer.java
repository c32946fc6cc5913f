/*
 * Wraps a camera video capturer in three steps. initialize picks and creates a capturer, either by
 * facing or by exact device name. startCapture binds that capturer to a new SurfaceTextureHelper
 * and to the given source's capturer observer. switchCamera flips cameras asynchronously, and
 * mUsingFrontCamera tracks the facing of the camera currently open. mVideoCapturer, mVideoSource,
 * mSurfaceTextureHelper and mAppContext are inherited from RtcVideoCapturer, and initialize must
 * succeed before startCapture does any work.
 */
package com.jm.sdk.jmrtc.video;

import android.content.Context;

import com.jm.sdk.jmrtc.Log;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.jmav.Camera1Enumerator;
import org.jmav.CameraEnumerator;
import org.jmav.CameraVideoCapturer;
import org.jmav.SurfaceTextureHelper;

public class RtcCameraCapturer extends RtcVideoCapturer {
    private static final String TAG = "RtcCameraCapturer";
    /**
     * Starts as true before any camera is opened; both createCameraCapturer overloads and a
     * successful switch overwrite it.
     */
    private boolean mUsingFrontCamera = true;
    /**
     * Blocks overlapping switch requests; it is set before the switch is requested and cleared in
     * either the success or the error callback.
     */
    private boolean mSwitchingCamera;

    public RtcCameraCapturer(Context appContext) {
        super(appContext);
    }

    public List<String> getCameraNames(CameraEnumerator enumerator) {
        String[] deviceNames = enumerator.getDeviceNames();
        List<String> list = new ArrayList<>(deviceNames.length);
        Collections.addAll(list, deviceNames);
        return list;
    }

    /**
     * Looks for a device whose name equals preferCam, ignoring case, and returns the first such
     * capturer that is not null. Unlike the facing-based overload there is no fallback to other
     * cameras: a name that does not match logs an error and yields null.
     */
    private CameraVideoCapturer createCameraCapturer(String preferCam,
                                                     CameraEnumerator enumerator,
                                                     CameraVideoCapturer.CameraEventsHandler eventsHandler) {
        String[] deviceNames = enumerator.getDeviceNames();
        Log.d(TAG, "Looking for cameras with prefer front camera:" + preferCam);
        for (String deviceName : deviceNames) {
            if (!deviceName.equalsIgnoreCase(preferCam)) {
                continue;
            }

            CameraVideoCapturer videoCapturer = enumerator.createCapturer(deviceName, eventsHandler);

            if (videoCapturer != null) {
                mUsingFrontCamera = enumerator.isFrontFacing(preferCam);
                return videoCapturer;
            }
        }

        Log.e(TAG, "Not found camera with name:" + preferCam);
        return null;
    }

    /**
     * Searches in two passes: first only cameras whose facing matches, then any camera at all. For
     * example, preferring the front camera on a device with only a back camera returns the back
     * capturer and sets mUsingFrontCamera to false. Returns null only if every device fails to
     * create a capturer.
     */
    private CameraVideoCapturer createCameraCapturer(boolean preferFrontCamera,
                                                     CameraEnumerator enumerator,
                                                     CameraVideoCapturer.CameraEventsHandler eventsHandler) {
        final String[] deviceNames = enumerator.getDeviceNames();

        Log.d(TAG, "Looking for cameras with prefer front camera:" + preferFrontCamera);
        for (String deviceName : deviceNames) {
            if (preferFrontCamera != enumerator.isFrontFacing(deviceName)) {
                continue;
            }

            CameraVideoCapturer videoCapturer = enumerator.createCapturer(deviceName, eventsHandler);

            if (videoCapturer != null) {
                mUsingFrontCamera = preferFrontCamera;
                return videoCapturer;
            }
        }

        Log.d(TAG, "Looking for other cameras.");
        for (String deviceName : deviceNames) {
            CameraVideoCapturer videoCapturer = enumerator.createCapturer(deviceName, eventsHandler);

            if (videoCapturer != null) {
                mUsingFrontCamera = enumerator.isFrontFacing(deviceName);
                return videoCapturer;
            }
        }

        return null;
    }

    /**
     * A true result means only that the switch was requested; the outcome arrives later in the
     * handler. Returns false with no capturer, while a switch is still pending, or when the
     * capturer is not a CameraVideoCapturer.
     */
    public boolean switchCamera() {
        if (mVideoCapturer == null || mSwitchingCamera) {
            Log.e(TAG, "switchCamera failed isSwitchingCamera:" + mSwitchingCamera);
            return false;
        }

        if (!(mVideoCapturer instanceof CameraVideoCapturer)) {
            Log.e(TAG, "switchCamera failed capturer is not CameraVideoCapturer instance");
            return false;
        }


        Log.d(TAG, "switching camera...");
        mSwitchingCamera = true;
        ((CameraVideoCapturer) mVideoCapturer).switchCamera(new CameraVideoCapturer.CameraSwitchHandler() {
            @Override
            public void onCameraSwitchDone(boolean isFrontCamera) {
                Log.d(TAG, "switching success");
                mSwitchingCamera = false;
                mUsingFrontCamera = isFrontCamera;
            }

            @Override
            public void onCameraSwitchError(String errorDescription) {
                Log.e(TAG, "switchCamera CAN NOT SWITCH CAMERA:" + errorDescription);
                mSwitchingCamera = false;
            }
        });

        return true;
    }

    @Override
    public int startCapture(int width, int height, int fps, RtcVideoSource videoSource) {
        // Returns 5 if initialize has not produced a capturer, or if a source is already set,
        // which marks a capture that has already started.
        if (mVideoCapturer == null || mVideoSource != null) {
            return 5;
        }

        try {
            // The source is assigned before setup, so isCameraOpened reports true from this point.
            // Any exception during setup is logged, then stopCapture runs and the method returns
            // 2.
            mVideoSource = videoSource;
            mSurfaceTextureHelper =
                    SurfaceTextureHelper.create("Camera SurfaceTextureHelper", null);
            mVideoCapturer.initialize(mSurfaceTextureHelper, mAppContext,
                    mVideoSource.getCapturerObserver());
            mVideoCapturer.startCapture(width, height, fps);
        } catch (Exception e) {
            Log.e(TAG, "startCapture FAILED:", e);
            stopCapture();
            return 2;
        }

        return 0;
    }

    /**
     * Does nothing and returns 0 if a capturer already exists. "FrontCamera" and "BackCamera"
     * choose by facing; any other string is treated as a device name from RtcCameraEnumerator,
     * such as "Camera 1, Facing front, Orientation 270". Returns 30 when no capturer is found and
     * 2 on an exception.
     */
    public int initialize(String preferredCamera, CameraVideoCapturer.CameraEventsHandler eventsHandler) {
        if (mVideoCapturer == null) {
            try {
                if ("FrontCamera".equals(preferredCamera)) {
                    CameraEnumerator enumerator = new Camera1Enumerator(false);
                    this.mVideoCapturer = createCameraCapturer(true, enumerator, eventsHandler);
                } else if ("BackCamera".equals(preferredCamera)) {
                    CameraEnumerator enumerator = new Camera1Enumerator(false);
                    this.mVideoCapturer = createCameraCapturer(false, enumerator, eventsHandler);
                } else {
                    CameraEnumerator enumerator = new RtcCameraEnumerator(false);
                    this.mVideoCapturer = createCameraCapturer(preferredCamera, enumerator, eventsHandler);
                }

                if (mVideoCapturer == null) {
                    Log.e(TAG, "createCameraCapturer failed");
                    return 30;
                }
            } catch (Exception e) {
                Log.e(TAG, "openLocalVideo init camera objects FAILED:", e);
                stopCapture();
                return 2;
            }
        }

        return 0;
    }

    /**
     * Reports whether startCapture has taken a video source, not whether the camera hardware is
     * actually streaming.
     */
    public boolean isCameraOpened() {
        return mVideoSource != null;
    }

    public void setZoom(int zoom) {
        if (mVideoCapturer instanceof CameraVideoCapturer) {
            ((CameraVideoCapturer) mVideoCapturer).setZoom(zoom);
        }
    }

    /**
     * Returns 0 when there is no capturer or the capturer is not a CameraVideoCapturer.
     */
    public int getZoom() {
        if (mVideoCapturer instanceof CameraVideoCapturer) {
            return ((CameraVideoCapturer) mVideoCapturer).getZoom();
        }
        return 0;
    }

    public boolean isUsingFrontCamera() {
        return mUsingFrontCamera;
    }

}
