// Stand-in for the WebRTC build the media SDK was made with (package com.dallalix.webrtc), which
// cannot be had here. Plain Java, only the members the SDK calls.
package com.dallalix.webrtc;

/** Hardware encoders sharing an EGL context; yuvFormat is the input colour format. */
public class EglVideoEncoderFactory extends BasicVideoEncoderFactory {
    private final EglBase.Context mContext;
    private final boolean mEnableIntelVp8;
    private final boolean mEnableH264HighProfile;
    private final int mYuvFormat;

    public EglVideoEncoderFactory(EglBase.Context context, boolean enableIntelVp8Encoder,
                                  boolean enableH264HighProfile, int yuvFormat) {
        mContext = context;
        mEnableIntelVp8 = enableIntelVp8Encoder;
        mEnableH264HighProfile = enableH264HighProfile;
        mYuvFormat = yuvFormat;
    }

    public boolean isH264HighProfileEnabled() { return mEnableH264HighProfile; }
}
