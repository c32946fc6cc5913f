/*
 * Callback contract for peer-connection state reaching the application: local and remote
 * descriptions, ICE candidates and their removal, ICE and overall connection up or down, closure,
 * stats, and error text. PCObserver and SDPObserver call parts of it from executor tasks.
 */
package com.dallalix.webrtc.pc.inter;

import com.dallalix.webrtc.IceCandidate;
import com.dallalix.webrtc.SessionDescription;
import com.dallalix.webrtc.StatsReport;

/**
 * Callback interface for messages delivered on peerConnection.
 */
public interface PeerConnectionEvents {
    void onLocalDescription(final SessionDescription sdp);
    void onIceCandidate(final IceCandidate candidate);
    /**
     * PCObserver uses this variant and passes its session_id, which is -1 until set.
     */
    void onIceCandidate(final IceCandidate candidate, int sessionId);
    public void onIceCandidatesRemoved(final IceCandidate[] candidates);
    public void onIceConnected();
    public void onIceDisconnected();
    void onConnected();
    void onDisconnected();
    void onPeerConnectionClosed();
    void onPeerConnectionStatsReady(final StatsReport[] reports);
    void onRemoteDescription(final SessionDescription sdp);
    void onPeerConnectionError(final String description);

    PCObserver.RandomID getRandomID();

}
