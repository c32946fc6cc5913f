/*
 * Holds a replaceable reference to the PlatformWebsocket passed in at construction and adds no
 * behaviour of its own.
 */
package com.dallalix.webrtcsdk;

public class PlatformManger {
    private PlatformWebsocket mWebsocket;

    public PlatformManger(PlatformWebsocket webst) {
        this.mWebsocket = webst;
    }

    public PlatformWebsocket getWebsocket() {
        return mWebsocket;
    }

    public void setWebsocket(PlatformWebsocket Websocket) {
        this.mWebsocket = Websocket;
    }

}
