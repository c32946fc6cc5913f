/*
 * Mirrors the device screen into a recorder surface through an already granted MediaProjection.
 * The constructor reads the default display's size and density once, and getVideoWidth and
 * getVideoHeight report that size. start creates a virtual display that renders the screen into
 * the given surface. stop releases the display and then ends the projection.
 */
package com.jm.voiptoolkit.recorder;

import android.content.Context;
import android.content.res.Resources;
import android.hardware.display.DisplayManager;
import android.hardware.display.VirtualDisplay;
import android.media.projection.MediaProjection;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.Surface;
import android.view.WindowManager;

import com.renlelia.gzb.logger.Log;

public class ScreenCaptureProvider implements AVRecorder.IVideoProvider {

    private static final String TAG = "ScreenCaptureProvider";

    /**
     * These come from the default display's real metrics, which include areas such as system bars.
     * When no window service is available they come from system resources instead. They are fixed
     * after construction.
     */
    private int mWidth, mHeight, mDensityDpi;

    private VirtualDisplay mVirtualDisplay;
    private MediaProjection mMediaProjection;

    public ScreenCaptureProvider(Context context, MediaProjection mediaProjection) {
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics metrics = new DisplayMetrics();
        if(null != wm) {
            Display display = wm.getDefaultDisplay();
            display.getRealMetrics(metrics);
        } else {
            metrics = Resources.getSystem().getDisplayMetrics();
        }

        mWidth = metrics.widthPixels;
        mHeight = metrics.heightPixels;
        mDensityDpi = metrics.densityDpi;

        mMediaProjection = mediaProjection;
    }

    @Override
    public int getVideoWidth() {
        return mWidth;
    }

    @Override
    public int getVideoHeight() {
        return mHeight;
    }

    @Override
    public void start(Surface surface, int width, int height) {
        // A second start while the display exists does nothing, so a new surface or size is
        // ignored until stop. The width and height given here size the display and may differ from
        // the stored screen size; only the density comes from the constructor.
        if(null == mVirtualDisplay) {
            mVirtualDisplay = mMediaProjection.createVirtualDisplay(
                    "ScreenCaptureProvider-display",
                    width,
                    height,
                    mDensityDpi,
                    DisplayManager.VIRTUAL_DISPLAY_FLAG_PUBLIC,
                    surface,
                    null,
                    null);
            Log.d(TAG, "created virtual display: " + mVirtualDisplay);
        }
    }

    @Override
    public void stop() {
        // Each release has its own try block, so a failure releasing the display still lets the
        // projection be stopped.
        try {
            if (mVirtualDisplay != null) {
                mVirtualDisplay.release();
                mVirtualDisplay = null;
            }
        } catch (Exception e) {
            Log.e(TAG, "stop virtual display ERROR:" + e);
        }

        // release media projection
        try {
            if (mMediaProjection != null) {
                mMediaProjection.stop();
                mMediaProjection = null;
            }
        } catch (Exception e) {
            Log.e(TAG, "stop media projection error:" + e);
        }
    }
}
