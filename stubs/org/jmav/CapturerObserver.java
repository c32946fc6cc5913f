// Stand-in for the media engine (a renamed WebRTC build, package org.jmav) that cannot be had here.
// Plain Java, only the members the app calls.
package org.jmav;

public interface CapturerObserver {
    void onCapturerStarted(boolean success);

    void onCapturerStopped();

    void onFrameCaptured(VideoFrame frame);
}
