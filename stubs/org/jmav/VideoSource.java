// Stand-in for the media engine (a renamed WebRTC build, package org.jmav) that cannot be had here.
// Plain Java, only the members the app calls.
// VideoSource: takes frames from a capturer through its CapturerObserver and hands each one to
// the sinks added to it.
package org.jmav;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class VideoSource {

    private final long mNativeSource;
    private final List<VideoSink> mSinks = new CopyOnWriteArrayList<>();
    private volatile boolean mCapturing;
    private volatile boolean mDisposed;
    private volatile int mFramesCaptured;

    private final CapturerObserver mCapturerObserver = new CapturerObserver() {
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
            mFramesCaptured++;
            for (VideoSink sink : mSinks) {
                sink.onFrame(frame);
            }
        }
    };

    public VideoSource(long nativeSource) {
        mNativeSource = nativeSource;
    }

    protected long getNativeMediaSource() {
        return mNativeSource;
    }

    public long getNativeVideoTrackSource() {
        return mNativeSource;
    }

    public CapturerObserver getCapturerObserver() {
        return mCapturerObserver;
    }

    public void addSink(VideoSink sink) {
        mSinks.add(sink);
    }

    public void removeSink(VideoSink sink) {
        mSinks.remove(sink);
    }

    public boolean isCapturing() {
        return mCapturing;
    }

    public void dispose() {
        mDisposed = true;
        mSinks.clear();
    }
}
