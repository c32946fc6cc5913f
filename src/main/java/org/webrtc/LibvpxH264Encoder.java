/*
 * Wraps a native video encoder as a software encoder: createNativeVideoEncoder returns the handle
 * that nativeCreateEncoder yields, and isHardwareEncoder always reports false.
 */
package org.webrtc;

public class LibvpxH264Encoder extends WrappedNativeVideoEncoder {

    @Override
    public long createNativeVideoEncoder() {
        return nativeCreateEncoder();
    }

    @Override
    public boolean isHardwareEncoder() {
        return false;
    }

    static native boolean nativeIsSupported();

    static native long nativeCreateEncoder();
}
