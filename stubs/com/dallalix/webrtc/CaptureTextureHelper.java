// Stand-in for the WebRTC build the media SDK was made with (package com.dallalix.webrtc), which
// cannot be had here. Plain Java, only the members the SDK calls.
package com.dallalix.webrtc;

/** Makes the SurfaceTextureHelper that camera capture runs on. */
public class CaptureTextureHelper extends SurfaceTextureHelper {

    private CaptureTextureHelper(String threadName, EglBase.Context sharedContext) {
        super(threadName, sharedContext);
    }

    public static SurfaceTextureHelper create(String threadName, EglBase.Context sharedContext) {
        return new CaptureTextureHelper(threadName, sharedContext);
    }
}
