// Stand-in for the WebRTC build the media SDK was made with (package com.dallalix.webrtc), which
// cannot be had here. Plain Java, only the members the SDK calls.
package com.dallalix.webrtc;

public class RtpSender {
    private final String mId;
    private MediaStreamTrack mTrack;
    private RtpParameters mParameters = new RtpParameters();

    public RtpSender(String id, MediaStreamTrack track, long ssrc) {
        mId = id;
        mTrack = track;
        mParameters.encodings.add(new RtpParameters.Encoding(ssrc));
    }

    public String id() { return mId; }

    public MediaStreamTrack track() { return mTrack; }

    /** A copy: changes count only once given back to setParameters. */
    public RtpParameters getParameters() {
        RtpParameters copy = new RtpParameters();
        for (RtpParameters.Encoding e : mParameters.encodings) {
            RtpParameters.Encoding c = new RtpParameters.Encoding(e.ssrc);
            c.active = e.active;
            c.maxBitrateBps = e.maxBitrateBps;
            c.minBitrateBps = e.minBitrateBps;
            copy.encodings.add(c);
        }
        return copy;
    }

    public boolean setParameters(RtpParameters parameters) {
        if (parameters == null || parameters.encodings.size() != mParameters.encodings.size()) {
            return false;
        }
        mParameters = parameters;
        return true;
    }
}
