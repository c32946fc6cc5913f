// Stand-in for the WebRTC build the media SDK was made with (package com.dallalix.webrtc), which
// cannot be had here. Plain Java, only the members the SDK calls.
package com.dallalix.webrtc;

public class RtpTransceiver {

    public enum RtpTransceiverDirection { SEND_RECV, SEND_ONLY, RECV_ONLY, INACTIVE }

    private final String mMid;
    private final RtpSender mSender;
    private final RtpReceiver mReceiver;
    private final RtpTransceiverDirection mDirection;

    public RtpTransceiver(String mid, RtpSender sender, RtpReceiver receiver, RtpTransceiverDirection direction) {
        mMid = mid;
        mSender = sender;
        mReceiver = receiver;
        mDirection = direction;
    }

    public String getMid() { return mMid; }

    public RtpSender getSender() { return mSender; }

    public RtpReceiver getReceiver() { return mReceiver; }

    public RtpTransceiverDirection getDirection() { return mDirection; }
}
