package com.dallalix.webrtc.pc.inter;

import com.dallalix.webrtcsdk.struct.VADefaultConfig;

/**
 * Settings of a media session: capture size and rate, codecs and how they are made
 * (videoCodecWay 0 hardware both ways, 1 hardware encoder, 2 hardware decoder, 3 software),
 * audio processing, DTLS, logging and tracing, and the request type the session serves
 * (reqType: 2, 4, 6 and 8 send audio). Starts from VADefaultConfig.
 */
public class PeerConnectionParameters {

    /** A data channel to open with the session. */
    public static class DataChannelParameters {
        public final boolean ordered;
        public final int maxRetransmitTimeMs;
        public final int maxRetransmits;
        public final String protocol;
        public final boolean negotiated;
        public final int id;

        public DataChannelParameters(boolean ordered, int maxRetransmitTimeMs, int maxRetransmits,
                                     String protocol, boolean negotiated, int id) {
            this.ordered = ordered;
            this.maxRetransmitTimeMs = maxRetransmitTimeMs;
            this.maxRetransmits = maxRetransmits;
            this.protocol = protocol;
            this.negotiated = negotiated;
            this.id = id;
        }
    }

    public int reqType;
    public boolean tracing;
    public int videoWidth = 640;
    public int videoHeight = 480;
    public int videoFps = Integer.parseInt(VADefaultConfig.VIDEO_FPS);
    public String videoCodec = VADefaultConfig.VIDEO_CODEC;
    public int videoCodecWay = Integer.parseInt(VADefaultConfig.VIDEOCODEC_WAY);
    public boolean videoFlexfecEnabled = VADefaultConfig.VIDEO_FLEXFEC;
    /** Input colour format of the hardware encoder: 0 NV12, 1 I420. */
    public int yuvFormat;
    public int audioStartBitrate = Integer.parseInt(VADefaultConfig.AUDIO_MAX_BITRATE);
    public boolean saveInputAudioToFile;
    public boolean useOpenSLES = VADefaultConfig.AUDIO_OpenSLES;
    public boolean enableBuiltInAEC = VADefaultConfig.AUDIO_EnableBuiltInAEC;
    public boolean enableBuiltInNS = VADefaultConfig.AUDIO_EnableBuiltInNS;
    public boolean enableWebRtcAGCAndHPF = VADefaultConfig.AUDIO_EnableWebRtcAGCAndHPF;
    public boolean enableEchoCancellation = VADefaultConfig.AUDIO_EchoCancellation;
    public boolean enableAutoGainControl = VADefaultConfig.AUDIO_AutoGainControl;
    public boolean enableHighpassFilter = VADefaultConfig.AUDIO_HighpassFilter;
    public boolean enableNoiseSuppression = VADefaultConfig.AUDIO_NoiseSuppression;
    public boolean aecDump;
    public boolean enableRtcEventLog;
    public boolean enableDtls = VADefaultConfig.ENABLE_ENC;
    public DataChannelParameters dataChannelParameters;

    public PeerConnectionParameters() {
    }

    public PeerConnectionParameters(int reqType, int videoWidth, int videoHeight, int videoFps) {
        this.reqType = reqType;
        this.videoWidth = videoWidth;
        this.videoHeight = videoHeight;
        this.videoFps = videoFps;
    }
}
