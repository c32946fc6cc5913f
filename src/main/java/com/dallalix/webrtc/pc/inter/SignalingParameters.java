/*
 * Holds the ICE server list in a final field, storing the given list reference without copying.
 */
package com.dallalix.webrtc.pc.inter;

import com.dallalix.webrtc.PeerConnection;

import java.util.List;

  /**
   * Struct holding the signaling parameters.
   */
 public class SignalingParameters {
    public final List<PeerConnection.IceServer> iceServers;

    public SignalingParameters(List<PeerConnection.IceServer> iceServers) {
      this.iceServers = iceServers;
    }
  }
