/*
 * Binds a WebSocketManagerImp to platform events: the constructor builds a notify object pointing
 * back to this wrapper, wraps it in a PlatformEvent registered as the socket's handler, and then
 * connects at once. closePlatformWebsocket only disconnects.
 */
package com.dallalix.webrtcsdk;

import com.dallalix.webrtcsdk.EventNotify.PlatformNotifyImp;
import com.dallalix.webrtcsdk.events.PlatformEvent;
import com.dallalix.webrtcsdk.nMrtc.WebSocketManagerImp;

public class PlatformWebsocket {
    private WebSocketManagerImp webst = null;
    private PlatformEvent mPlatformEvent = null;
    private PlatformNotifyImp mNotifyImp = null;

    public PlatformWebsocket(WebSocketManagerImp webst){
        this.webst = webst;
        mNotifyImp = new PlatformNotifyImp(this);
        mPlatformEvent = new PlatformEvent(mNotifyImp);
        this.webst.setEvents(mPlatformEvent);

        webst.Connect();
    }

    public WebSocketManagerImp getWebst() {
        return webst;
    }

    /**
     * Replaces only the reference; the handler stays registered on the socket given to the
     * constructor.
     */
    public void setWebst(WebSocketManagerImp webst) {
        this.webst = webst;
    }

    public PlatformNotifyImp getNotifyImp() {
        return mNotifyImp;
    }

    public void setNotifyImp(PlatformNotifyImp mNotifyImp) {
        this.mNotifyImp = mNotifyImp;
    }

    public void closePlatformWebsocket() {
        webst.DisConnect();
    }
}
