// Stand-in for the media engine (a renamed WebRTC build, package org.jmav) that cannot be had here.
// Plain Java, only the members the app calls.
// EglRenderer: a VideoSink that draws frames into an EGL surface made on a SurfaceTexture or
// Surface. No GL runs here: it keeps the surface, honours the fps reduction and pause, and counts
// what it would have drawn.
package org.jmav;

import android.graphics.SurfaceTexture;
import android.view.Surface;

public class EglRenderer implements VideoSink {

    protected final String name;
    private final Object mLock = new Object();
    private EglBase mEglBase;
    private Object mSurface;
    private long mMinRenderPeriodNs;
    private long mNextFrameTimeNs;
    private int mFramesReceived;
    private int mFramesDropped;
    private int mFramesRendered;

    public EglRenderer(String name) {
        this.name = name;
    }

    public void init(EglBase.Context sharedContext, int[] configAttributes, RendererCommon.GlDrawer drawer) {
        synchronized (mLock) {
            mEglBase = EglBase.create(sharedContext, configAttributes);
        }
    }

    public void createEglSurface(Surface surface) {
        synchronized (mLock) {
            mSurface = surface;
        }
    }

    public void createEglSurface(SurfaceTexture surfaceTexture) {
        synchronized (mLock) {
            mSurface = surfaceTexture;
        }
    }

    public void releaseEglSurface(Runnable completionCallback) {
        synchronized (mLock) {
            mSurface = null;
        }
        completionCallback.run();
    }

    public void release() {
        synchronized (mLock) {
            if (mEglBase != null) {
                mEglBase.release();
                mEglBase = null;
            }
            mSurface = null;
        }
    }

    /** Limits drawing to the given frames per second; 0 pauses drawing. */
    public void setFpsReduction(float fps) {
        synchronized (mLock) {
            if (fps <= 0) {
                mMinRenderPeriodNs = Long.MAX_VALUE;
            } else {
                mMinRenderPeriodNs = (long) (1_000_000_000L / fps);
                mNextFrameTimeNs = System.nanoTime();
            }
        }
    }

    public void disableFpsReduction() {
        setFpsReduction(Float.POSITIVE_INFINITY);
    }

    public void pauseVideo() {
        setFpsReduction(0);
    }

    @Override
    public void onFrame(VideoFrame frame) {
        synchronized (mLock) {
            mFramesReceived++;
            if (mEglBase == null || mSurface == null) {
                mFramesDropped++;
                return;
            }
            if (mMinRenderPeriodNs > 0) {
                long now = System.nanoTime();
                if (mMinRenderPeriodNs == Long.MAX_VALUE || now < mNextFrameTimeNs) {
                    mFramesDropped++;
                    return;
                }
                mNextFrameTimeNs += mMinRenderPeriodNs;
                if (mNextFrameTimeNs < now) {
                    mNextFrameTimeNs = now;
                }
            }
            mFramesRendered++;
        }
    }

    public int getFramesRendered() {
        synchronized (mLock) {
            return mFramesRendered;
        }
    }
}
