// Stand-in for the WebRTC build the media SDK was made with (package com.dallalix.webrtc), which
// cannot be had here. Plain Java, only the members the SDK calls.
package com.dallalix.webrtc;

/** An audio track, local or received. */
public class AudioMediaTrack extends MediaStreamTrack {
    public AudioMediaTrack(String id) {
        super(id, AUDIO_TRACK_KIND);
    }
}
