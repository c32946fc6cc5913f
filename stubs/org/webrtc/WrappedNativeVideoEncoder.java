// Stand-in for WebRTC's org.webrtc.WrappedNativeVideoEncoder (the Java face of an encoder made in
// native code), which cannot be had here. Only the members its subclass overrides.
package org.webrtc;

public abstract class WrappedNativeVideoEncoder {

    public abstract long createNativeVideoEncoder();

    public abstract boolean isHardwareEncoder();
}
