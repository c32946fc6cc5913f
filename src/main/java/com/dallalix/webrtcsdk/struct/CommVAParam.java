package com.dallalix.webrtcsdk.struct;

/**
 * Audio/video values shared by the SDK's requests.
 */
public class CommVAParam {

    /** Video codecs a stream can be in. */
    public enum CodecType {
        CODEC_NONE, CODEC_H264, CODEC_HEVC, CODEC_SVAC
    }
}
