package com.dallalix.webrtc.pc.sink;

import com.dallalix.webrtc.VideoFrame;
import com.dallalix.webrtc.VideoSink;

/**
 * Sink of the local camera video: passes frames to the preview view set as target and tells its
 * listener when the size changes.
 */
public class ProxyVideoSinkLocal implements VideoSink {

    public interface LocalVSinkEventlisten {
        void onYuvInfo(int width, int height);

        void onTriggerSnap(VideoFrame videoFrame, String reqId, String path, Object completionCallbackWith);
    }

    public String requestId;
    public LocalVSinkEventlisten listen;
    private VideoSink target;
    private int width;
    private int height;

    @Override
    public synchronized void onFrame(VideoFrame frame) {
        int w = frame.getBuffer().getWidth();
        int h = frame.getBuffer().getHeight();
        if (w != width || h != height) {
            width = w;
            height = h;
            if (listen != null) {
                listen.onYuvInfo(w, h);
            }
        }
        if (target != null) {
            target.onFrame(frame);
        }
    }

    public synchronized void setTarget(VideoSink target) {
        this.target = target;
        this.width = 0;
        this.height = 0;
    }

    public synchronized VideoSink getTarget() {
        return target;
    }
}
