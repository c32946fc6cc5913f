/*
 * Timer task that closes the given NMediaWebsocket when it fires and records that it ran; with a
 * null socket it only warns and the flag stays false.
 */
package com.dallalix.webrtcsdk.events;

import com.dallalix.webrtc.log.Log4jUtils;
import com.dallalix.webrtcsdk.NMediaWebsocket;

import java.util.TimerTask;

public class WsLinkCloseEvent extends TimerTask {
    private NMediaWebsocket mNMediaWebsocket = null;
    private boolean haverun;
    /**
     * True only after a run that actually closed the socket.
     */
    public boolean ishaverun(){return haverun;}
    public WsLinkCloseEvent(NMediaWebsocket mNMediaWebsocket) {
        this.mNMediaWebsocket = mNMediaWebsocket;
    }

    @Override
    public void run() {
        if(null != mNMediaWebsocket) {
            mNMediaWebsocket.closeNMWebsocket();
            haverun = true;
        }else {
            Log4jUtils.getInstance().warn("mNMediaWebsocket is null, can`t stop timer and disconnect ws");
        }
    }
}
