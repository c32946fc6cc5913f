// Stand-in for the WebRTC build the media SDK was made with (package com.dallalix.webrtc), which
// cannot be had here. Plain Java, only the members the SDK calls.
package com.dallalix.webrtc;

public interface VideoEncoderFactory {
    /** Quantizer limit the encoder works to; -1 for its own choice. */
    int getQpValue();

    void setQpValue(int qp);

    /** Writes the encoded stream to a file from now on. */
    void startRecordStream(String path);

    void stopRecordStream();
}
