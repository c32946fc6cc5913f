// Stand-in for the WebRTC build the media SDK was made with (package com.dallalix.webrtc), which
// cannot be had here. Plain Java, only the members the SDK calls.
package com.dallalix.webrtc;

public class AudioSource {
    private final MediaConstraints mConstraints;
    private boolean mDisposed;

    public AudioSource(MediaConstraints constraints) {
        mConstraints = constraints;
    }

    public void dispose() { mDisposed = true; }
}
