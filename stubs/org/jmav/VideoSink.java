// Stand-in for the media engine (a renamed WebRTC build, package org.jmav) that cannot be had here.
// Plain Java, only the members the app calls.
package org.jmav;

public interface VideoSink {
    void onFrame(VideoFrame frame);
}
