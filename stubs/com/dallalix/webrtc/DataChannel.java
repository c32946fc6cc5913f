// Stand-in for the WebRTC build the media SDK was made with (package com.dallalix.webrtc), which
// cannot be had here. Plain Java, only the members the SDK calls.
package com.dallalix.webrtc;

import java.nio.ByteBuffer;

public class DataChannel {

    public enum State { CONNECTING, OPEN, CLOSING, CLOSED }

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

    public DataChannel(String label) {
        mLabel = label;
    }

    public String label() { return mLabel; }

    public State state() { return mState; }

    public void registerObserver(Observer observer) { mObserver = observer; }

    public void dispose() {
        mState = State.CLOSED;
        mObserver = null;
    }
}
