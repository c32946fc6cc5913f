/*
 * Package-private contract for a WebSocket manager: start, stop, send text or bytes, expose the
 * socket, and get or set an integer status.
 */
package com.dallalix.webrtcsdk.nMrtc.wscore;

import okhttp3.WebSocket;

import okio.ByteString;

interface IWsManager {
    void startConnect();

    void stopConnect();

    boolean isWsConnected();

    boolean sendMessage(String msg);

    boolean sendMessage(ByteString byteString);

    WebSocket getWebSocket();

    void setCurrentStatus(int type);

    int getCurrentStatus();
}
