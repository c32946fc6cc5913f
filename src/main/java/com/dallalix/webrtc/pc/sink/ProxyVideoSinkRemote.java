package com.dallalix.webrtc.pc.sink;

import com.dallalix.webrtc.VideoFrame;
import com.dallalix.webrtc.VideoSink;

/**
 * Sink of one far party's video (its callee id) in a session: passes frames to the view set as
 * target and tells its listener when the first frame arrives and when the size changes.
 */
public class ProxyVideoSinkRemote implements VideoSink {

    public interface RemoteVSinkEventlisten {
        void onRecived(String reqid);

        void onYuvInfo(int width, int height);

        void onTriggerSnap(VideoFrame videoFrame, String reqId, String path, Object completionCallbackWith);
    }

    public String requestId;
    public RemoteVSinkEventlisten listen;
    private VideoSink target;
    private String callee;
    private boolean mached;
    private boolean received;
    private int width;
    private int height;

    public ProxyVideoSinkRemote() {
    }

    public ProxyVideoSinkRemote(String callee) {
        this.callee = callee;
    }

    @Override
    public synchronized void onFrame(VideoFrame frame) {
        if (!received) {
            received = true;
            if (listen != null) {
                listen.onRecived(requestId);
            }
        }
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

    public String getCallee() {
        return callee;
    }

    public void setCallee(String callee) {
        this.callee = callee;
    }

    public boolean isMached() {
        return mached;
    }

    public void setMached(boolean mached) {
        this.mached = mached;
    }
}
