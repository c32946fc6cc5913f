// Stand-in for the WebRTC build the media SDK was made with (package com.dallalix.webrtc), which
// cannot be had here. Plain Java, only the members the SDK calls.
package com.dallalix.webrtc;

public class RtpReceiver {
    private final String mId;
    private final MediaStreamTrack mTrack;

    public RtpReceiver(String id, MediaStreamTrack track) {
        mId = id;
        mTrack = track;
    }

    public String id() { return mId; }

    public MediaStreamTrack track() { return mTrack; }
}
