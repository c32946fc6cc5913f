/*
 * Wraps one WebSocketManagerImp with the objects that serve it: a heartbeat event driven by a
 * WebsocketTimer, a notify object, and an NMediaEvent registered as the socket's event handler.
 * The constructor wires these up and starts the timer at once, before any connection exists.
 * connectNMWebsocket then opens the socket, and closeNMWebsocket stops the timer and disconnects.
 * The conference flag given at construction is passed on to the event, to the socket on connect,
 * and to any PcEvents set later.
 */
package com.dallalix.webrtcsdk;

import com.dallalix.webrtc.log.Log4jUtils;
import com.dallalix.webrtcsdk.EventNotify.NMediaNotifyImp;
import com.dallalix.webrtcsdk.events.NMediaEvent;
import com.dallalix.webrtcsdk.events.NMediaHeartbeatEvent;
import com.dallalix.webrtcsdk.events.PcEvents;
import com.dallalix.webrtcsdk.events.WebsocketTimer;
import com.dallalix.webrtcsdk.nMrtc.WebSocketManagerImp;

public class NMediaWebsocket {
    private WebSocketManagerImp webst = null;
    private NMediaHeartbeatEvent nmediahb = null;
    private WebsocketTimer mWebsocketTimer = null;
    private NMediaEvent nmediaevent = null;
    private NMediaNotifyImp notifyImp = null;
    private PcEvents pcEvent = null;
    private boolean isConference;

    /**
     * The timer is handed to the notify object before that object goes into NMediaEvent, and the
     * event is registered on the socket last.
     */
    public NMediaWebsocket(WebSocketManagerImp webst,boolean isConference) {
        this.webst = webst;
        this.isConference = isConference;
        nmediahb = new NMediaHeartbeatEvent(webst);
        mWebsocketTimer = new WebsocketTimer();
        mWebsocketTimer.startTimer(nmediahb);
        notifyImp = new NMediaNotifyImp(webst);
        notifyImp.setGperformTimer(mWebsocketTimer);
        nmediaevent = new NMediaEvent(webst.reqId,webst.reqType,notifyImp);
        nmediaevent.setConference(isConference);
        this.webst.setEvents(nmediaevent);
    }

    public NMediaEvent getNmediaevent() {
        return nmediaevent;
    }

    public void connectNMWebsocket() {
        Log4jUtils.getInstance().debug(" connectNMWebsocket");
        webst.setConference(isConference);
        webst.Connect();
    }

    /**
     * Stops the heartbeat timer before tearing down the socket.
     */
    public void closeNMWebsocket() {
        mWebsocketTimer.stopTimer();
        webst.DisConnect();
    }

    public WebSocketManagerImp getWebst() {
        return webst;
    }

    public void setWebst(WebSocketManagerImp webst) {
        this.webst = webst;
    }

    public WebsocketTimer getWebsocketTimer() {
        return mWebsocketTimer;
    }

    /**
     * Replaces only this field; the notify object keeps the timer it was given in the constructor.
     */
    public void setWebsocketTimer(WebsocketTimer mWebsocketTimer) {
        this.mWebsocketTimer = mWebsocketTimer;
    }

    public PcEvents getPcEvent() {
        return pcEvent;
    }

    /**
     * pcEvent must be non-null, since it gets the conference flag at once; it is also forwarded to
     * the notify object.
     */
    public void setPcEvent(PcEvents pcEvent) {
        this.pcEvent = pcEvent;
        this.pcEvent.setConference(isConference);
        notifyImp.setPcEvent(pcEvent);
    }

    public NMediaNotifyImp getNotifyImp() {
        return notifyImp;
    }
}
