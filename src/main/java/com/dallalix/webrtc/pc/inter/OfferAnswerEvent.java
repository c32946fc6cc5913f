/*
 * Callback contract through which created offer and answer descriptions leave the peer-connection
 * layer, either on their own or tagged with a request id and session id.
 */
package com.dallalix.webrtc.pc.inter;

import com.dallalix.webrtc.SessionDescription;

/**
 * Callback interface for receving created offer/answer sdp.
 */
public interface OfferAnswerEvent {
    public void sendOfferSdp(SessionDescription sdp);
    public void sendOfferSdp(String requestId, SessionDescription sdp, int sessionId);
    public void sendAnswerSdp(SessionDescription sdp);
    public void sendAnswerSdp(String requestId, SessionDescription sdp, int sessionId);
}
