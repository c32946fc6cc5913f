// Stand-in for the media engine (a renamed WebRTC build, package org.jmav) that cannot be had here.
// Plain Java, only the members the app calls.
package org.jmav;

public class CustomHardwareVideoEncoderFactory implements VideoEncoderFactory {

    private final EglBase.Context mSharedContext;
    private final boolean mEnableIntelVp8;
    private final boolean mEnableH264HighProfile;

    public CustomHardwareVideoEncoderFactory(EglBase.Context sharedContext, boolean enableIntelVp8Encoder,
                                             boolean enableH264HighProfile) {
        mSharedContext = sharedContext;
        mEnableIntelVp8 = enableIntelVp8Encoder;
        mEnableH264HighProfile = enableH264HighProfile;
    }

    public boolean isH264HighProfileEnabled() {
        return mEnableH264HighProfile;
    }
}
