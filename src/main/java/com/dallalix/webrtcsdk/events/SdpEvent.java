/*
 * Sends locally made SDP offers and answers over a WebSocket as messages built by nMrtcMsg. Each
 * answer is addressed to a callee list registered beforehand with addCallee under the same request
 * id, and sending consumes that entry. Only the first answer sent by an instance carries SDP text;
 * later ones send an empty description. A failed send is logged with the request id and socket URL
 * and is not retried, and the overloads without a request id do nothing.
 */
package com.dallalix.webrtcsdk.events;

import com.dallalix.webrtc.SessionDescription;
import com.dallalix.webrtc.log.Log4jUtils;
import com.dallalix.webrtc.pc.inter.OfferAnswerEvent;
import com.dallalix.webrtc.utils.ObjJudge;
import com.dallalix.webrtcsdk.nMrtc.WebSocketManagerImp;
import com.dallalix.webrtcsdk.nMrtc.nMrtcMsg;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.log4j.Level;

public class SdpEvent implements OfferAnswerEvent {
    private static final String REQID = "REQID:";
    /**
     * Keyed by request id; adding the same id again replaces its list, and an id with no entry
     * gives a null callee list to nMrtcMsg.answer.
     */
    private Map<String, List<String>> calleeMap = new HashMap<>();
    private WebSocketManagerImp wsManagerImp;

    public SdpEvent(WebSocketManagerImp wsManagerImp) {
        this.wsManagerImp = wsManagerImp;
    }

    public void addCallee(String reqId, List<String> callee) {
        calleeMap.put(reqId, callee);
    }

    @Override
    public void sendOfferSdp(String reqId, SessionDescription sdp, int protocolType) {
        String offerMsg = nMrtcMsg.offer(sdp.description, protocolType);
    
        // A false result only logs an error; the caller is not told.
        boolean bRet = wsManagerImp.Send(offerMsg);
        if (!bRet) {
            Log4jUtils.getInstance().error(REQID + reqId + wsManagerImp.wsUrl + " szSdpOffer failed");
            return ;
        }
    }

    @Override
    public void sendOfferSdp(SessionDescription sdp) {

    }
  
    /**
     * Instance-wide rather than per request: once any answer has gone out, every later answer from
     * this instance, whatever its request id, carries "".
     */
    boolean isSended = false;
    @Override
    public void sendAnswerSdp(String reqId, SessionDescription sdp, int conferenceType) {
        List<String> szSdpAnsToList = calleeMap.get(reqId);
        // The entry is removed at once, so a second answer for the same id finds no callees.
        calleeMap.remove(reqId);
        String answerMsg;

        if (!isSended) {
            isSended = true;
            answerMsg = nMrtcMsg.answer(sdp.description, szSdpAnsToList, conferenceType);
        } else {
            answerMsg = nMrtcMsg.answer("", szSdpAnsToList, conferenceType);
        }
        // The full answer SDP is logged only when the socket manager reports conference mode.
        if(!ObjJudge.isNull(wsManagerImp) && wsManagerImp.isConference())
            Log4jUtils.printMsg(Log4jUtils.TypeLog.LOGGER_CONFERENCE,Level.INFO, "ANSWER " + sdp.description);

        if (!wsManagerImp.Send(answerMsg)) {
            Log4jUtils.getInstance().error(REQID + reqId + wsManagerImp.wsUrl + " sendAnswerSdp failed");
            return;
        }
    }

    @Override
    public void sendAnswerSdp(SessionDescription desc) {

    }

    public interface SdpInfoNotify{
        void onSetMaxVideoBit(String szAdjSdpInfo);
    }

}
