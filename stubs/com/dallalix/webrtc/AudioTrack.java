// Stand-in for the WebRTC build the media SDK was made with (package com.dallalix.webrtc), which
// cannot be had here. Plain Java, only the members the SDK calls.
package com.dallalix.webrtc;

/** The local audio track made from an AudioSource. */
public class AudioTrack extends AudioMediaTrack {
    private final AudioSource mSource;

    public AudioTrack(String id, AudioSource source) {
        super(id);
        mSource = source;
    }
}
