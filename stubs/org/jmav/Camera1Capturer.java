// Stand-in for the media engine (a renamed WebRTC build, package org.jmav) that cannot be had here.
// Plain Java, only the members the app calls.
// Camera1Capturer: opens the named camera; frames arrive from the camera's preview callback
// as NV21 and go to the observer as VideoFrames.
package org.jmav;

import android.content.Context;
import android.graphics.SurfaceTexture;
import android.hardware.Camera;
import android.os.SystemClock;

import java.util.concurrent.TimeUnit;

public class Camera1Capturer implements CameraVideoCapturer {

    private String mDeviceName;
    private final CameraEventsHandler mEventsHandler;
    private SurfaceTextureHelper mHelper;
    private org.jmav.CapturerObserver mObserver;
    private Camera mCamera;
    private int mWidth;
    private int mHeight;
    private boolean mFirstFrame;

    public Camera1Capturer(String cameraName, CameraEventsHandler eventsHandler, boolean captureToTexture) {
        mDeviceName = cameraName;
        mEventsHandler = eventsHandler;
    }

    @Override
    public void initialize(SurfaceTextureHelper surfaceTextureHelper, Context applicationContext,
                           org.jmav.CapturerObserver capturerObserver) {
        mHelper = surfaceTextureHelper;
        mObserver = capturerObserver;
    }

    @Override
    public synchronized void startCapture(int width, int height, int framerate) {
        mWidth = width;
        mHeight = height;
        try {
            if (mEventsHandler != null) {
                mEventsHandler.onCameraOpening(mDeviceName);
            }
            mCamera = Camera.open(Camera1Enumerator.getCameraIndex(mDeviceName));
            Camera.Parameters params = mCamera.getParameters();
            params.setPreviewSize(width, height);
            mCamera.setParameters(params);
            mCamera.setPreviewTexture(new SurfaceTexture(0));
            mFirstFrame = true;
            final int rotation = rotationOf(mDeviceName);
            mCamera.setPreviewCallback(new Camera.PreviewCallback() {
                @Override
                public void onPreviewFrame(byte[] data, Camera camera) {
                    deliver(data, rotation);
                }
            });
            mCamera.startPreview();
            if (mObserver != null) {
                mObserver.onCapturerStarted(true);
            }
        } catch (Exception e) {
            if (mEventsHandler != null) {
                mEventsHandler.onCameraError(String.valueOf(e.getMessage()));
            }
            if (mObserver != null) {
                mObserver.onCapturerStarted(false);
            }
        }
    }

    private static int rotationOf(String name) {
        int i = name.lastIndexOf("Orientation ");
        return i < 0 ? 0 : Integer.parseInt(name.substring(i + 12).trim());
    }

    private void deliver(byte[] nv21, int rotation) {
        if (mObserver == null || nv21 == null) {
            return;
        }
        if (mFirstFrame && mEventsHandler != null) {
            mEventsHandler.onFirstFrameAvailable();
        }
        mFirstFrame = false;
        long ts = TimeUnit.MILLISECONDS.toNanos(SystemClock.elapsedRealtime());
        if (mObserver instanceof VideoCapturer.CapturerObserver) {
            ((VideoCapturer.CapturerObserver) mObserver).onByteBufferFrameCaptured(nv21, mWidth, mHeight, rotation, ts);
            return;
        }
        int ySize = mWidth * mHeight;
        int cSize = ySize / 4;
        byte[] i420 = new byte[ySize + 2 * cSize];
        System.arraycopy(nv21, 0, i420, 0, Math.min(ySize, nv21.length));
        for (int i = 0; i < cSize && ySize + 2 * i + 1 < nv21.length; i++) {
            i420[ySize + cSize + i] = nv21[ySize + 2 * i];
            i420[ySize + i] = nv21[ySize + 2 * i + 1];
        }
        VideoFrame frame = new VideoFrame(new VideoFrame.I420Buffer(mWidth, mHeight, i420), rotation, ts);
        mObserver.onFrameCaptured(frame);
        frame.release();
    }

    @Override
    public synchronized void stopCapture() {
        if (mCamera != null) {
            mCamera.setPreviewCallback(null);
            mCamera.stopPreview();
            mCamera.release();
            mCamera = null;
            if (mEventsHandler != null) {
                mEventsHandler.onCameraClosed();
            }
            if (mObserver != null) {
                mObserver.onCapturerStopped();
            }
        }
    }

    @Override
    public void changeCaptureFormat(int width, int height, int framerate) {
        stopCapture();
        startCapture(width, height, framerate);
    }

    @Override
    public void dispose() {
        stopCapture();
    }

    @Override
    public boolean isScreencast() {
        return false;
    }

    private int mZoom;

    /** Zoom step of the open camera, kept within what it supports. */
    @Override
    public synchronized void setZoom(int zoom) {
        mZoom = Math.max(0, zoom);
        if (mCamera != null) {
            Camera.Parameters params = mCamera.getParameters();
            if (params.isZoomSupported()) {
                mZoom = Math.min(mZoom, params.getMaxZoom());
                params.setZoom(mZoom);
                mCamera.setParameters(params);
            }
        }
    }

    @Override
    public synchronized int getZoom() {
        return mZoom;
    }

    /** Moves to the next camera of the other facing, if there is one. */
    @Override
    public void switchCamera(CameraSwitchHandler handler) {
        Camera1Enumerator enumerator = new Camera1Enumerator();
        boolean front = enumerator.isFrontFacing(mDeviceName);
        for (String name : enumerator.getDeviceNames()) {
            if (enumerator.isFrontFacing(name) != front) {
                boolean running = mCamera != null;
                stopCapture();
                mDeviceName = name;
                if (running) {
                    startCapture(mWidth, mHeight, 30);
                }
                if (handler != null) {
                    handler.onCameraSwitchDone(enumerator.isFrontFacing(name));
                }
                return;
            }
        }
        if (handler != null) {
            handler.onCameraSwitchError("No camera to switch to.");
        }
    }
}
