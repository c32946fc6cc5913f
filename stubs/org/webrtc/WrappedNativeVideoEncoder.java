// Stand-in for WebRTC's org.webrtc.WrappedNativeVideoEncoder (the Java face of an encoder made in
// native code), which cannot be had here. Only the members its subclass overrides.
package org.webrtc;

public abstract class WrappedNativeVideoEncoder {

// Stand-in for WebRTC's org.webrtc.WrappedNativeVideoEncoder (Google WebRTC Android library, not on Maven Central), which can't be had here.
/** A video encoder implemented in native code, created on demand by the media engine. */
    public abstract long createNativeVideoEncoder();

    public abstract boolean isHardwareEncoder();
}
