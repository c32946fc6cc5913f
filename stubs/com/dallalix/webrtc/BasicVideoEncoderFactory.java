// Stand-in for the WebRTC build the media SDK was made with (package com.dallalix.webrtc), which
// cannot be had here. Plain Java, only the members the SDK calls.
package com.dallalix.webrtc;

/** Software encoders. */
public class BasicVideoEncoderFactory implements VideoEncoderFactory {
    private final StreamRecorder mRecorder = new StreamRecorder();
    private int mQp = -1;

    @Override public int getQpValue() { return mQp; }

    @Override public void setQpValue(int qp) { mQp = qp; }

    @Override public void startRecordStream(String path) { mRecorder.start(path); }

    @Override public void stopRecordStream() { mRecorder.stop(); }

    public String getRecordPath() { return mRecorder.path(); }
}
