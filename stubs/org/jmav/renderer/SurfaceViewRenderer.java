// Stand-in for the media engine (a renamed WebRTC build, package org.jmav) that cannot be had here.
// Plain Java, only the members the app calls.
// SurfaceViewRenderer: a SurfaceView that receives frames. It keeps the size, rotation and
// first-frame state of what it was given and tells its RendererEvents listener.
package org.jmav.renderer;

import android.content.Context;
import android.util.AttributeSet;
import android.view.SurfaceView;

import org.jmav.EglBase;
import org.jmav.RendererCommon;
import org.jmav.VideoRenderer;

public class SurfaceViewRenderer extends SurfaceView implements VideoRenderer.Callbacks {

    private static EglBase sBaseEgl;

    private RendererCommon.RendererEvents mListener;
    private RendererCommon.ScalingType mScalingType = RendererCommon.ScalingType.SCALE_ASPECT_BALANCED;
    private boolean mMirror;
    private boolean mAdjustLayout;
    private boolean mFirstFrameRendered;
    private int mFrameWidth;
    private int mFrameHeight;
    private int mFrameRotation;
    private int mScreenRotation;
    private int mFramesRendered;

    /** The app's one caller catches NoSuchFieldException from this constructor. */
    public SurfaceViewRenderer(Context context) throws NoSuchFieldException {
        super(context);
    }

    public SurfaceViewRenderer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** The EGL context all renderers share. */
    public static void setBaseEgl(EglBase eglBase) {
        sBaseEgl = eglBase;
    }

    public void setListener(RendererCommon.RendererEvents listener) {
        mListener = listener;
    }

    public void setScalingType(RendererCommon.ScalingType scalingType) {
        mScalingType = scalingType;
    }

    public void setMirror(boolean mirror) {
        mMirror = mirror;
    }

    public void setAdjustLayout(boolean adjustLayout) {
        mAdjustLayout = adjustLayout;
    }

    public void setScreenRotation(int rotation) {
        mScreenRotation = rotation;
    }

    public int getScreenOrientation() {
        return mScreenRotation;
    }

    public boolean isFirstFrameRendered() {
        return mFirstFrameRendered;
    }

    public int getFramesRendered() {
        return mFramesRendered;
    }

    @Override
    public void renderFrame(VideoRenderer.I420Frame frame) {
        boolean sizeChanged = frame.width != mFrameWidth || frame.height != mFrameHeight
                || frame.rotationDegree != mFrameRotation;
        mFrameWidth = frame.width;
        mFrameHeight = frame.height;
        mFrameRotation = frame.rotationDegree;
        mFramesRendered++;
        if (mListener != null) {
            if (!mFirstFrameRendered) {
                mListener.onFirstFrameRendered();
            }
            if (sizeChanged) {
                mListener.onFrameResolutionChanged(frame.width, frame.height, frame.rotationDegree);
            }
        }
        mFirstFrameRendered = true;
        VideoRenderer.renderFrameDone(frame);
    }

    /** Forgets the last frame, so the next one counts as first again. */
    public void clearImage() {
        mFirstFrameRendered = false;
    }

    public void release() {
        mFirstFrameRendered = false;
        mFrameWidth = 0;
        mFrameHeight = 0;
    }
}
