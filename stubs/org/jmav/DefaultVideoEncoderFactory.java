// Stand-in for the media engine (a renamed WebRTC build, package org.jmav) that cannot be had here.
// Plain Java, only the members the app calls.
package org.jmav;

/** Prefers the hardware factory it wraps and falls back to software codecs. */
public class DefaultVideoEncoderFactory implements VideoEncoderFactory {

    private final VideoEncoderFactory mHardwareFactory;

    public DefaultVideoEncoderFactory(VideoEncoderFactory hardwareFactory) {
        mHardwareFactory = hardwareFactory;
    }
}
