/*
 * Wraps a VideoSource built from a native source pointer. It exposes that pointer and attaches or
 * detaches native sinks through two native calls, both keyed by the source's own native handle.
 */
package com.jm.sdk.jmrtc.video;

import org.jmav.VideoSource;

public class RtcVideoSource extends VideoSource {
    public RtcVideoSource(long nativeSource) {
        super(nativeSource);
    }

    public long getNativeVideoSource(){
        return getNativeMediaSource();
    }

    public void addVideoSink(long nativeSink) {
        nativeAddSink(getNativeMediaSource(), nativeSink);
    }

    public void removeSink(long nativeSink) {
        nativeRemoveSink(getNativeMediaSource(), nativeSink);
    }

    private native void nativeAddSink(long nativeSource, long nativeSink);
    private native void nativeRemoveSink(long nativeSource, long nativeSink);
}
