// Stand-in for WebRTC's org.webrtc.WrappedNativeVideoEncoder (Google WebRTC Android library, not on Maven Central), which can't be had here.
package org.webrtc;

/** A video encoder implemented in native code, created on demand by the media engine. */
public abstract class WrappedNativeVideoEncoder {
    public abstract long createNativeVideoEncoder();

    public abstract boolean isHardwareEncoder();
}
