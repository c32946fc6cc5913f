// Stand-in for the media engine (a renamed WebRTC build, package org.jmav) that cannot be had here.
// Plain Java, only the members the app calls.
// SurfaceTextureHelper: a named handler thread on which capturers deliver frames.
package org.jmav;

import android.os.Handler;
import android.os.HandlerThread;

public class SurfaceTextureHelper {

    private final HandlerThread mThread;
    private final Handler mHandler;
    private final EglBase.Context mSharedContext;

    private SurfaceTextureHelper(String threadName, EglBase.Context sharedContext) {
        mThread = new HandlerThread(threadName);
        mThread.start();
        mHandler = new Handler(mThread.getLooper());
        mSharedContext = sharedContext;
    }

    public static SurfaceTextureHelper create(String threadName, EglBase.Context sharedContext) {
        return new SurfaceTextureHelper(threadName, sharedContext);
    }

    public Handler getHandler() {
        return mHandler;
    }

    public EglBase.Context getSharedContext() {
        return mSharedContext;
    }

    public void dispose() {
        mThread.quitSafely();
    }
}
