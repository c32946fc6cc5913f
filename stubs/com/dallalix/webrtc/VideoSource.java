// Stand-in for the WebRTC build the media SDK was made with (package com.dallalix.webrtc), which
// cannot be had here. Plain Java, only the members the SDK calls.
// VideoSource: frames from a capturer (through getCapturerObserver) go to the tracks made from it,
// scaled down in step when an output format was asked for.
package com.dallalix.webrtc;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class VideoSource {

    private final boolean mIsScreencast;
    private final List<VideoSink> mSinks = new CopyOnWriteArrayList<>();
    private volatile int mMaxWidth = Integer.MAX_VALUE;
    private volatile int mMaxHeight = Integer.MAX_VALUE;
    private volatile int mMaxFps = Integer.MAX_VALUE;
    private volatile boolean mCapturing;
    private volatile boolean mDisposed;
    private volatile long mLastFrameNs = -1;

    private final CapturerObserver mObserver = new CapturerObserver() {
        @Override
        public void onCapturerStarted(boolean success) {
            mCapturing = success;
        }

        @Override
        public void onCapturerStopped() {
            mCapturing = false;
        }

        @Override
        public void onFrameCaptured(VideoFrame frame) {
            if (mDisposed) {
                return;
            }
            if (mMaxFps != Integer.MAX_VALUE && mLastFrameNs >= 0
                    && frame.getTimestampNs() - mLastFrameNs < 1_000_000_000L / mMaxFps) {
                return;
            }
            mLastFrameNs = frame.getTimestampNs();
            for (VideoSink sink : mSinks) {
                sink.onFrame(frame);
            }
        }
    };

    public VideoSource(boolean isScreencast) {
        mIsScreencast = isScreencast;
    }

    public boolean isScreencast() { return mIsScreencast; }

    public boolean isCapturing() { return mCapturing; }

    public CapturerObserver getCapturerObserver() { return mObserver; }

    public void adaptOutputFormat(int width, int height, int fps) {
        mMaxWidth = width;
        mMaxHeight = height;
        mMaxFps = fps > 0 ? fps : Integer.MAX_VALUE;
    }

    void addSink(VideoSink sink) { mSinks.add(sink); }

    void removeSink(VideoSink sink) { mSinks.remove(sink); }

    public void dispose() {
        mDisposed = true;
        mSinks.clear();
    }
}
