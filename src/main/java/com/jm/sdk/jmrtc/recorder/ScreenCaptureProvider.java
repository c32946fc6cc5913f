/*
 * Feeds the screen into a recorder as a video source. The constructor measures the display size
 * and density once. start mirrors the screen into the caller's surface through a virtual display
 * created from the held MediaProjection, and stop releases that display and then stops the
 * projection. The reported width and height stay the measured display size, whatever size is
 * passed to start.
 */
package com.jm.sdk.jmrtc.recorder;

import android.content.Context;
import android.content.res.Resources;
import android.hardware.display.DisplayManager;
import android.hardware.display.VirtualDisplay;
import android.media.projection.MediaProjection;
import android.util.DisplayMetrics;
import android.view.Surface;
import android.view.WindowManager;

import com.jm.sdk.jmrtc.Log;

/**
 * 屏幕录制提供者
 */
public class ScreenCaptureProvider implements AVRecorder.IVideoProvider {

    private static final String TAG = "ScreenCaptureProvider";

    private final int mWidth;
    private final int mHeight;
    private final int mDensityDpi;

    private MediaProjection mMediaProjection;
    private VirtualDisplay mVirtualDisplay;


    /**
     * When no WindowManager is available, the size comes from the system resource metrics, which
     * need not match the full real display size that getRealMetrics returns.
     */
    public ScreenCaptureProvider(Context context, MediaProjection mediaProjection) {
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics metrics = new DisplayMetrics();
        if (wm != null) {
            wm.getDefaultDisplay().getRealMetrics(metrics);
        } else {
            metrics = Resources.getSystem().getDisplayMetrics();
        }
        mWidth = metrics.widthPixels;
        mHeight = metrics.heightPixels;
        mDensityDpi = metrics.densityDpi;

        mMediaProjection = mediaProjection;
    }

    @Override
    public void start(Surface surface, int width, int height) {
        // A second start reuses the first virtual display, so a new surface or size is ignored
        // until stop clears the field.
        if (mVirtualDisplay == null) {
            mVirtualDisplay = mMediaProjection.createVirtualDisplay("ScreenCaptureProvider-display",
                    width, height, mDensityDpi,
                    DisplayManager.VIRTUAL_DISPLAY_FLAG_PUBLIC, surface, null, null
            );
            Log.d(TAG, "created virtual display: " + mVirtualDisplay);
        }
    }

    @Override
    public void stop() {
        // Each release has its own try, so a failure on the display still lets the projection
        // stop. Nulling the fields makes a repeated stop do nothing. The projection is not
        // recreated here, so a stopped instance cannot start again.
        try {
            if (mVirtualDisplay != null) {
                mVirtualDisplay.release();
                mVirtualDisplay = null;
            }
        } catch (Exception e) {
            Log.e(TAG, "stop virtual display ERROR:" + e);
        }

        try {
            if (mMediaProjection != null) {
                mMediaProjection.stop();
                mMediaProjection = null;
            }
        } catch (Exception e) {
            Log.e(TAG, "stop media projection error:" + e);
        }
    }

    @Override
    public int getVideoHeight() {
        return mHeight;
    }

    @Override
    public int getVideoWidth() {
        return mWidth;
    }
}
