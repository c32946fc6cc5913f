// Stand-in for the WebRTC build the media SDK was made with (package com.dallalix.webrtc), which
// cannot be had here. Plain Java, only the members the SDK calls.
package com.dallalix.webrtc;

import java.nio.ByteBuffer;

public class DataChannel {

    public enum State { CONNECTING, OPEN, CLOSING, CLOSED }

    public static class Init {
        public boolean ordered = true;
        public int maxRetransmitTimeMs = -1;
        public int maxRetransmits = -1;
        public String protocol = "";
        public boolean negotiated;
        public int id = -1;
    }

    public static class Buffer {
        public final ByteBuffer data;
        public final boolean binary;

        public Buffer(ByteBuffer data, boolean binary) {
            this.data = data;
            this.binary = binary;
        }
    }

    public interface Observer {
        void onBufferedAmountChange(long previousAmount);

        void onStateChange();

        void onMessage(Buffer buffer);
    }

    private final String mLabel;
    private State mState = State.CONNECTING;
    private Observer mObserver;
    private DataChannel mPeer;

    public DataChannel(String label) {
        mLabel = label;
    }

    public String label() { return mLabel; }

    public State state() { return mState; }

    public void registerObserver(Observer observer) { mObserver = observer; }

    public void unregisterObserver() { mObserver = null; }

    /** Joins two channel ends; both open. */
    public static void connect(DataChannel a, DataChannel b) {
        a.mPeer = b;
        b.mPeer = a;
        a.setState(State.OPEN);
        b.setState(State.OPEN);
    }

    private void setState(State state) {
        mState = state;
        if (mObserver != null) {
            mObserver.onStateChange();
        }
    }

    /** Delivers to the other end when open. */
    public boolean send(Buffer buffer) {
        if (mState != State.OPEN || mPeer == null) {
            return false;
        }
        if (mPeer.mObserver != null) {
            mPeer.mObserver.onMessage(buffer);
        }
        return true;
    }

    public void close() {
        setState(State.CLOSED);
    }

    public void dispose() {
        mState = State.CLOSED;
        mObserver = null;
    }
}
