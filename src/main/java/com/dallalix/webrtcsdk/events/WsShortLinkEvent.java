/*
 * Schedules a one-shot close of an NMediaWebsocket after a number of seconds, using its own
 * WebsocketTimer and a fresh WsLinkCloseEvent for each start; stop cancels a pending close.
 * getWsLinkCloseEvent returns the latest task, so callers can check whether the close has run.
 */
package com.dallalix.webrtcsdk.events;

import com.dallalix.webrtcsdk.NMediaWebsocket;

public class WsShortLinkEvent {
    private NMediaWebsocket mNMediaWebsocket = null;
    private WebsocketTimer mWebsocketTimer;
    private WsLinkCloseEvent mWsLinkCloseEvent;
    public WsShortLinkEvent(NMediaWebsocket mNMediaWebsocket) {
        this.mNMediaWebsocket = mNMediaWebsocket;
        mWebsocketTimer = new WebsocketTimer();
    }

    public WsLinkCloseEvent getWsLinkCloseEvent() {
        return mWsLinkCloseEvent;
    }

    public NMediaWebsocket getNMediaWebsocket() {
        return mNMediaWebsocket;
    }

    /**
     * delay is in seconds and period 0 selects a single run, so start(30) closes the socket after
     * 30000 ms. The timer keeps its first stored task until stopTimer, so calling stop before
     * starting again lets the new task be the one it cancels.
     */
    public void start(int delay){
        if (null != mWebsocketTimer) {
            mWebsocketTimer.delay = delay;
            mWebsocketTimer.period = 0;
            mWsLinkCloseEvent = new WsLinkCloseEvent(mNMediaWebsocket);
            mWebsocketTimer.startTimer(mWsLinkCloseEvent);
        }
    }

    public void stop(){
        if (null != mWebsocketTimer) {
            mWebsocketTimer.stopTimer();
        }
    }
}
