package com.dallalix.webrtcsdk.struct;

import java.io.Serializable;

/**
 * The codec a received video stream is decoded with.
 */
public class DecodeCodecInfo implements Serializable {

    private CommVAParam.CodecType type = CommVAParam.CodecType.CODEC_NONE;
    private String requestid;

    public CommVAParam.CodecType getType() {
        return type;
    }

    public void setType(CommVAParam.CodecType type) {
        this.type = type;
    }

    public String getRequestid() {
        return requestid;
    }

    public void setRequestid(String requestid) {
        this.requestid = requestid;
    }

    @Override
    public String toString() {
        return "DecodeCodecInfo{type=" + type + ", requestid=" + requestid + "}";
    }
}
