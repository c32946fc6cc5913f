package com.jm.gzb.utils.zxing.camera;

import android.content.Context;
import android.graphics.Point;
import android.hardware.Camera;
import android.os.Handler;
import android.view.SurfaceHolder;

import java.io.IOException;
import java.util.List;

/**
 * The back camera for the code scanner (android.hardware.Camera): preview on a SurfaceHolder,
 * single preview frames handed to a Handler as (what, byte[] frame), torch, and zoom (double tap
 * toggles, pinch scales from the zoom at the pinch's start).
 */
@SuppressWarnings("deprecation")
public class CameraManager {
    private final Context mContext;
    private Camera mCamera;
    private boolean mPreviewing;
    private Point mCameraResolution;
    private int mBaseZoom;

    public CameraManager(Context context) {
        mContext = context.getApplicationContext();
    }

    public synchronized boolean isOpen() {
        return mCamera != null;
    }

    public synchronized void openDriver(SurfaceHolder holder) throws IOException {
        if (mCamera == null) {
            mCamera = Camera.open();
            if (mCamera == null) {
                throw new IOException("no back camera");
            }
        }
        Camera.Parameters params = mCamera.getParameters();
        Camera.Size best = null;
        List<Camera.Size> sizes = params.getSupportedPreviewSizes();
        if (sizes != null) {
            for (Camera.Size s : sizes) {
                if (best == null || s.width * s.height > best.width * best.height) {
                    best = s;
                }
            }
        }
        if (best != null) {
            params.setPreviewSize(best.width, best.height);
        }
        List<String> focus = params.getSupportedFocusModes();
        if (focus != null && focus.contains(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE)) {
            params.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE);
        }
        mCamera.setParameters(params);
        mCamera.setDisplayOrientation(90);
        mCamera.setPreviewDisplay(holder);
        Camera.Size size = mCamera.getParameters().getPreviewSize();
        mCameraResolution = new Point(size.width, size.height);
    }

    public synchronized void closeDriver() {
        if (mCamera != null) {
            stopPreview();
            mCamera.release();
            mCamera = null;
        }
    }

    public synchronized void startPreview() {
        if (mCamera != null && !mPreviewing) {
            mCamera.startPreview();
            mPreviewing = true;
        }
    }

    public synchronized void stopPreview() {
        if (mCamera != null && mPreviewing) {
            mCamera.setOneShotPreviewCallback(null);
            mCamera.stopPreview();
            mPreviewing = false;
        }
    }

    /** The next preview frame goes to the handler as a message (what, frame bytes). */
    public synchronized void requestPreviewFrame(final Handler handler, final int what) {
        if (mCamera != null && mPreviewing) {
            mCamera.setOneShotPreviewCallback(new Camera.PreviewCallback() {
                @Override
                public void onPreviewFrame(byte[] data, Camera camera) {
                    if (handler != null) {
                        handler.obtainMessage(what, data).sendToTarget();
                    }
                }
            });
        }
    }

    public synchronized Camera.Size getPreviewSize() {
        return mCamera == null ? null : mCamera.getParameters().getPreviewSize();
    }

    /** Preview width (x) and height (y) in the camera's own orientation. */
    public Point getCameraResolution() {
        return mCameraResolution;
    }

    private void setTorch(boolean on) {
        if (mCamera == null) {
            return;
        }
        Camera.Parameters params = mCamera.getParameters();
        List<String> modes = params.getSupportedFlashModes();
        String mode = on ? Camera.Parameters.FLASH_MODE_TORCH : Camera.Parameters.FLASH_MODE_OFF;
        if (modes != null && modes.contains(mode)) {
            params.setFlashMode(mode);
            mCamera.setParameters(params);
        }
    }

    public synchronized void turnOnFlashLight() {
        setTorch(true);
    }

    public synchronized void turnOffFlashLight() {
        setTorch(false);
    }

    /** Remembers the current zoom as the one a pinch scales from. */
    public synchronized void setBaseZoom() {
        if (mCamera != null && mCamera.getParameters().isZoomSupported()) {
            mBaseZoom = mCamera.getParameters().getZoom();
        }
    }

    /** Double tap: zooms to half the maximum, or back to none. */
    public synchronized void handleZoom() {
        if (mCamera == null) {
            return;
        }
        Camera.Parameters params = mCamera.getParameters();
        if (!params.isZoomSupported()) {
            return;
        }
        params.setZoom(params.getZoom() == 0 ? params.getMaxZoom() / 2 : 0);
        mCamera.setParameters(params);
    }

    /** Pinch: the zoom at the pinch's start times the scale, within the camera's range. */
    public synchronized void handleZoom(float scale) {
        if (mCamera == null) {
            return;
        }
        Camera.Parameters params = mCamera.getParameters();
        if (!params.isZoomSupported()) {
            return;
        }
        int max = params.getMaxZoom();
        int zoom = (int) Math.max(0, Math.min(max, mBaseZoom == 0 ? (scale - 1f) * max : mBaseZoom * scale));
        params.setZoom(zoom);
        mCamera.setParameters(params);
    }
}
