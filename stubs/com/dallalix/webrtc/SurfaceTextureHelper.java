// Stand-in for the WebRTC build the media SDK was made with (package com.dallalix.webrtc), which
// cannot be had here. Plain Java, only the members the SDK calls.
// SurfaceTextureHelper: a named handler thread on which capturers deliver frames.
package com.dallalix.webrtc;

import android.os.Handler;
import android.os.HandlerThread;

public class SurfaceTextureHelper {

    private final HandlerThread mThread;
    private final Handler mHandler;
    private final EglBase.Context mSharedContext;

    protected SurfaceTextureHelper(String threadName, EglBase.Context sharedContext) {
        mThread = new HandlerThread(threadName);
        mThread.start();
        mHandler = new Handler(mThread.getLooper());
        mSharedContext = sharedContext;
    }

    public static SurfaceTextureHelper create(String threadName, EglBase.Context sharedContext) {
        return new SurfaceTextureHelper(threadName, sharedContext);
    }

    public Handler getHandler() { return mHandler; }

    public EglBase.Context getSharedContext() { return mSharedContext; }

    public void dispose() {
        mThread.quitSafely();
    }
}
