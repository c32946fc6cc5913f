/*
 * Holds the state of one peer connection request: id and type, call start time, signaling
 * parameters, maximum video bitrate, remote views, its NMediaWebsocket and the peer-connection and
 * SDP event handlers. Most members are plain accessors. Two setters push values onward:
 * setRemoteViewShow stamps the current request id on each remote sink, and setPcEvent hands the
 * handler to the websocket. So setRequestid should come before setRemoteViewShow, and
 * setNMediaWebsocket before setPcEvent.
 */
package com.dallalix.webrtcsdk;

import com.dallalix.webrtc.pc.inter.SignalingParameters;
import com.dallalix.webrtc.pc.sink.ProxyVideoSinkRemote;
import com.dallalix.webrtcsdk.events.PcEvents;
import com.dallalix.webrtcsdk.events.SdpEvent;
import com.dallalix.webrtcsdk.struct.VADefaultConfig;

import java.util.Iterator;
import java.util.List;

public class PeerConnManager {
    
    private String requestid;
    private int requesttype;
    private long callStartedTimeMs;
    private SignalingParameters signalingParameters = null;
    /**
     * Starts at VADefaultConfig.VIDEO_MAX_BITRATE and is kept as a string.
     */
    private String maxVideoBitrate = VADefaultConfig.VIDEO_MAX_BITRATE;
    private RemoteViewShow mRemoteViewShow = null;
    private NMediaWebsocket mNMediaWebsocket;
    private PcEvents pcEvent = null;
    private SdpEvent sdpEvent = null;

    public String getRequestid() {
        return requestid;
    }

    public void setRequestid(String requestid) {
        this.requestid = requestid;
    }

    public int getRequesttype() {
        return requesttype;
    }

    public void setRequesttype(int requesttype) {
        this.requesttype = requesttype;
    }

    public SignalingParameters getSignalingParameters() {
        return signalingParameters;
    }

    public void setSignalingParameters(SignalingParameters signalingParameters) {
        this.signalingParameters = signalingParameters;
    }

    public String getMaxVideoBitrate() {
        return maxVideoBitrate;
    }

    public void setMaxVideoBitrate(String maxVideoBitrate) {
        this.maxVideoBitrate = maxVideoBitrate;
    }

    public RemoteViewShow getRemoteViewShow() {
        return mRemoteViewShow;
    }

    /**
     * Copies requestid onto each sink in the list at this moment; sinks added later, or a later
     * setRequestid, are not updated. mRemoteViewShow must be non-null, while a null sink list is
     * simply skipped.
     */
    public void setRemoteViewShow(RemoteViewShow mRemoteViewShow) {
        this.mRemoteViewShow = mRemoteViewShow;

        List<ProxyVideoSinkRemote> proxyRemotes = mRemoteViewShow.getRemoteProxySink();
        if (proxyRemotes != null) {
            Iterator<ProxyVideoSinkRemote> iterator = proxyRemotes.iterator();
            while(iterator.hasNext()){
                iterator.next().requestId = requestid;
            }
        }

    }

    public NMediaWebsocket getNMediaWebsocket() {
        return mNMediaWebsocket;
    }

    public void setNMediaWebsocket(NMediaWebsocket mNMediaWebsocket) {
        this.mNMediaWebsocket = mNMediaWebsocket;
    }

    public PcEvents getPcEvent() {
        return pcEvent;
    }

    /**
     * Throws if setNMediaWebsocket has not been called, because the handler is forwarded to that
     * websocket, which passes it on to its notify object.
     */
    public void setPcEvent(PcEvents pcEvent) {
        this.pcEvent = pcEvent;
        this.mNMediaWebsocket.setPcEvent(pcEvent);
    }

    public SdpEvent getSdpEvent() {
        return sdpEvent;
    }

    public void setSdpEvent(SdpEvent sdpEvent) {
        this.sdpEvent = sdpEvent;
    }

    public long getCallStartedTimeMs() {
        return callStartedTimeMs;
    }

    public void setCallStartedTimeMs(long callStartedTimeMs) {
        this.callStartedTimeMs = callStartedTimeMs;
    }
}
