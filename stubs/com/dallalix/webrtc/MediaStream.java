// Stand-in for the WebRTC build the media SDK was made with (package com.dallalix.webrtc), which
// cannot be had here. Plain Java, only the members the SDK calls.
package com.dallalix.webrtc;

import java.util.ArrayList;
import java.util.List;

public class MediaStream {
    public final List<AudioMediaTrack> audioTracks = new ArrayList<>();
    public final List<VideoTrack> videoTracks = new ArrayList<>();
    private final String mId;

    public MediaStream(String id) {
        mId = id;
    }

    public String getId() {
        return mId;
    }
}
