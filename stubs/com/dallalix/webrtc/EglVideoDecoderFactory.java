// Stand-in for the WebRTC build the media SDK was made with (package com.dallalix.webrtc), which
// cannot be had here. Plain Java, only the members the SDK calls.
package com.dallalix.webrtc;

/** Hardware decoders sharing an EGL context. */
public class EglVideoDecoderFactory extends BasicVideoDecoderFactory {
    private final EglBase.Context mContext;

    public EglVideoDecoderFactory(EglBase.Context context) {
        mContext = context;
    }
}
