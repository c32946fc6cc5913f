// Stand-in for the WebRTC build the media SDK was made with (package com.dallalix.webrtc), which
// cannot be had here. Plain Java, only the members the SDK calls.
package com.dallalix.webrtc;

public interface CapturerObserver {
    void onCapturerStarted(boolean success);

    void onCapturerStopped();

    void onFrameCaptured(VideoFrame frame);
}
