// Stand-in for the WebRTC build the media SDK was made with (package com.dallalix.webrtc), which
// cannot be had here. Plain Java, only the members the SDK calls.
// SurfaceViewRenderer: a SurfaceView that receives frames; it counts them and keeps the size of the
// last one.
package com.dallalix.webrtc;

import android.content.Context;
import android.util.AttributeSet;
import android.view.SurfaceView;

public class SurfaceViewRenderer extends SurfaceView implements VideoSink {

    private EglBase.Context mSharedContext;
    private boolean mMirror;
    private int mFrames;
    private int mFrameWidth;
    private int mFrameHeight;

    public SurfaceViewRenderer(Context context) {
        super(context);
    }

    public SurfaceViewRenderer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void init(EglBase.Context sharedContext) {
        mSharedContext = sharedContext;
    }

    public void setMirror(boolean mirror) {
        mMirror = mirror;
    }

    @Override
    public synchronized void onFrame(VideoFrame frame) {
        mFrames++;
        mFrameWidth = frame.getRotatedWidth();
        mFrameHeight = frame.getRotatedHeight();
    }

    public synchronized int getFramesRendered() {
        return mFrames;
    }

    public void release() {
        mSharedContext = null;
    }
}
