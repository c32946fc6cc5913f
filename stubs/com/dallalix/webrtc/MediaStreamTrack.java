// Stand-in for the WebRTC build the media SDK was made with (package com.dallalix.webrtc), which
// cannot be had here. Plain Java, only the members the SDK calls.
package com.dallalix.webrtc;

public class MediaStreamTrack {

    public static final String AUDIO_TRACK_KIND = "audio";
    public static final String VIDEO_TRACK_KIND = "video";

    public enum State { LIVE, ENDED }

    private final String mId;
    private final String mKind;
    private boolean mEnabled = true;
    private State mState = State.LIVE;

    protected MediaStreamTrack(String id, String kind) {
        mId = id;
        mKind = kind;
    }

    public String id() { return mId; }

    public String kind() { return mKind; }

    public boolean enabled() { return mEnabled; }

    public boolean setEnabled(boolean enable) {
        mEnabled = enable;
        return true;
    }

    public State state() { return mState; }

    public void dispose() {
        mState = State.ENDED;
    }
}
