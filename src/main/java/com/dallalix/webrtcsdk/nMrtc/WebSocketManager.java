package com.dallalix.webrtcsdk.nMrtc;

/**
 * A websocket link of the SDK (to the platform or to a media server).
 */
public interface WebSocketManager {
    void Connect();

    void DisConnect();

    boolean Send(String msg);
}
