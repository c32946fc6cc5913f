/*
 * Periodic keep-alive task meant to run on a java.util.Timer: each run builds one message, chosen
 * by reqId, and sends it over the assigned WebSocket, but skips the send while CheckSleepThread
 * reports the system asleep. wsImp and devId are set after construction; until wsImp is set, each
 * run builds the message and sends nothing.
 */
package com.dallalix.webrtcsdk.events;

import com.dallalix.webrtc.log.Log4jUtils;
import com.dallalix.webrtcsdk.nMrtc.WebSocketManagerImp;
import com.dallalix.webrtcsdk.nMrtc.nMrtcMsg;

import java.util.TimerTask;

public class HeartBeatThread extends TimerTask {

    private WebSocketManagerImp wsImp;
    private String reqId;
    private String devId = null;

    public HeartBeatThread(String reqId) {
        this.reqId = reqId;
    }

    public WebSocketManagerImp getWsImp() {
        return wsImp;
    }

    public void setWsImp(WebSocketManagerImp wsImp) {
        this.wsImp = wsImp;
    }

    public String getReqId() {
        return reqId;
    }

    public void setReqId(String reqId) {
        this.reqId = reqId;
    }

    public String getDevId() {
        return devId;
    }

    public void setDevId(String devId) {
        this.devId = devId;
    }

    @Override
    public void run() {
        // Sleep state comes from CheckSleepThread's static flag, which stays false unless that
        // thread or setSleeping changes it.
        if (!CheckSleepThread.isSleeping()) {
            String reqMsg;
            boolean res;
            // reqId must not be null; the link_platform connection sends a keepAlive message
            // carrying devId, and any other reqId sends the plain heart message.
            if (!reqId.equals("link_platform")) {
                reqMsg = nMrtcMsg.heart();
                if (wsImp != null) {
                    // A failed send is only logged; run returns normally, so the timer keeps the
                    // task scheduled and it tries again on the next run.
                    res = wsImp.Send(reqMsg);
                    if (!res) {
                        Log4jUtils.getInstance().error(reqId + " heart send failed...");
                    } else {
                        Log4jUtils.getInstance().info(reqId + reqMsg);
                    }
                }
            } else if (reqId.equals("link_platform")) {
                reqMsg = nMrtcMsg.keepAlive(getDevId());
                if (wsImp != null) {
                    res = wsImp.Send(reqMsg);
                    if (!res) {
                        Log4jUtils.getInstance().error(reqId + " heart send failed...");
                    } else {
                        Log4jUtils.getInstance().info(reqId + reqMsg);
                    }
                }
            }
        } else {
            Log4jUtils.getInstance().debug(" System-isSleeping " + "reqId:" + reqId);
        }
    }

    @Override
    public String toString() {
        return "HeartBeatThread{" +
                "reqId='" + reqId + '\'' +
                ", devId='" + devId + '\'' +
                '}';
    }
}
