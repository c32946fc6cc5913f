/*
 * Applies a maximum video bitrate to a peer connection when SDP handling asks for it. Each
 * instance keeps the request ID, request type and bitrate string passed to its constructor. When
 * the media manager allows settings, the stored preference for multi or single requests replaces
 * the bitrate before use. The bitrate is applied only for request types 0, 5, 6, 8 and 1001.
 */
package com.dallalix.webrtcsdk.EventNotify;

import com.dallalix.webrtc.log.Log4jUtils;
import com.dallalix.webrtcsdk.MediaInstance;
import com.dallalix.webrtcsdk.component.ShareDataUtils;
import com.dallalix.webrtcsdk.events.SdpEvent;
import com.dallalix.webrtcsdk.struct.VADefaultConfig;

public class SdpInfoNotiFyImp implements SdpEvent.SdpInfoNotify {

    public SdpInfoNotiFyImp(String requstid,int nRequestType,String maxVideoBitrate){
        this.requestid = requstid;
        this.nRequestType = nRequestType;
        this.maxVideoBitrate = maxVideoBitrate;
    }

    private String requestid;

    public String getRequestid() {
        return requestid;
    }

    public void setRequestid(String requestid) {
        this.requestid = requestid;
    }

    /**
     * Request type fixed at construction; only onSetMaxVideoBit reads it, to decide whether a
     * bitrate is applied at all.
     */
    private int nRequestType;

    public String getMaxVideoBitrate() {
        return maxVideoBitrate;
    }

    public void setMaxVideoBitrate(String maxVideoBitrate) {
        this.maxVideoBitrate = maxVideoBitrate;
    }

    private String maxVideoBitrate;

    @Override
    public void onSetMaxVideoBit(String peerId) {
        // With settings enabled, the preference overwrites the field, so the constructor value is
        // used only when settings are disabled. The overwrite stays for later calls.
        // VADefaultConfig supplies the default when no preference is stored.
        if (MediaInstance.getMediaManager().isEnableSet()){
            if (MediaInstance.getMediaManager().isMulti(peerId)){
                maxVideoBitrate = ShareDataUtils.getSharedStringData(MediaInstance.getMediaManager().getAppContext(),
                "webrtc",VADefaultConfig.MAXVIDEOBITRATE_MULTI_PREFERENCE,VADefaultConfig.VIDEO_MULTI_MAX_BITRATE);
            }
            else {
                maxVideoBitrate = ShareDataUtils.getSharedStringData(MediaInstance.getMediaManager().getAppContext(),
                        "webrtc",VADefaultConfig.MAXVIDEOBITRATE_PREFERENCE,VADefaultConfig.VIDEO_MAX_BITRATE);
            }
        }
        if (null != MediaInstance.getMediaManager().getPeerConnectionClient()){
            // Other request types leave the bitrate untouched. The string must parse as an
            // integer, for example "1500" becomes 1500, or parseInt throws NumberFormatException.
            if (nRequestType == 0||
                    nRequestType == 5||
                    nRequestType == 6||
                    nRequestType == 8||
                    nRequestType == 1001)
                MediaInstance.getMediaManager().getPeerConnectionClient().setVideoMaxBitrate(peerId,
                        Integer.parseInt(maxVideoBitrate));
        }else{
            Log4jUtils.getInstance().warn(" peer connection is null.");
        }
    }
}
