/*
 * Handles events from the media signalling websocket. On connect it sends a pending message. For
 * responses and progress reports it fires completion callbacks kept in a map keyed by request ID.
 * SDP offers, answers, offer requests and ICE candidates are forwarded to the shared peer
 * connection client from MediaInstance. Map keys may be the bare request ID or the ID plus
 * "20005", "_start_transcode" or "_stop_transcode", and each kind is fired and removed at a
 * different step of onWsReqId. Caller-set fields (streamopertype, streamPtz, pcEvent,
 * gperformTimer) decide which entries are dropped, when the websocket is disconnected and where
 * the response is also passed.
 */
package com.dallalix.webrtcsdk.EventNotify;

import com.dallalix.webrtc.IceCandidate;
import com.dallalix.webrtc.PeerConnection;
import com.dallalix.webrtc.SessionDescription;
import com.dallalix.webrtc.log.Log4jUtils;
import com.dallalix.webrtc.utils.ObjJudge;
import com.dallalix.webrtcsdk.MediaInstance;
import com.dallalix.webrtcsdk.callback.WebrtcCallback;
import com.dallalix.webrtcsdk.events.NMediaEvent;
import com.dallalix.webrtcsdk.events.PcEvents;
import com.dallalix.webrtcsdk.events.WebsocketTimer;
import com.dallalix.webrtcsdk.nMrtc.WebSocketManagerImp;
import com.dallalix.webrtcsdk.struct.WSResponse;

import java.util.HashMap;
import java.util.Map;

import org.apache.log4j.Level;

public class NMediaNotifyImp implements NMediaEvent.StreamMediaInfoNotify {
    /**
     * Websocket manager supplied at construction. Its pending strMsg, Send and DisConnect are used
     * by the response and connect handlers.
     */
    private WebSocketManagerImp wsImp = null;
    private PeerConnection pc;

    /**
     * Any non-zero value makes onWsReqId remove the bare request-ID callback after every response.
     */
    private int streamPtz;

    /**
     * Pending completion callbacks keyed by request ID, possibly with a suffix. setCallbackWithMap
     * replaces the reference, so the caller and this handler then share one map object.
     */
    private Map<String, WebrtcCallback.CompletionCallbackWith> callbackWithMap = new HashMap<>();


    public PeerConnection getPc() {
        return pc;
    }

    public void setPc(PeerConnection pc) {
        this.pc = pc;
    }

    public Map<String, WebrtcCallback.CompletionCallbackWith> getCallbackWithMap() {
        return callbackWithMap;
    }

    public void setCallbackWithMap(Map<String, WebrtcCallback.CompletionCallbackWith> callbackWithMap) {
        this.callbackWithMap = callbackWithMap;
    }

    /**
     * Operation type set by the caller. onWsReqId compares it with 1 to 5 to decide whether to
     * overwrite the response type, whether to remove the callback and whether to disconnect.
     */
    private int streamopertype;


    public int getStreamopertype() {
        return streamopertype;
    }

    public void setStreamopertype(int streamopertype) {
        this.streamopertype = streamopertype;
    }

    public int getStreamPtz() {
        return streamPtz;
    }

    public void setStreamPtz(int streamPtz) {
        this.streamPtz = streamPtz;
    }

    private PcEvents pcEvent = null;

    public PcEvents getPcEvent() {
        return pcEvent;
    }

    public void setPcEvent(PcEvents pcEvent) {
        this.pcEvent = pcEvent;
    }

    /**
     * Timer stopped when a final response ends the operation, or when its isManualStop flag is
     * set.
     */
    private WebsocketTimer gperformTimer = null;

    public WebsocketTimer getGperformTimer() {
        return gperformTimer;
    }

    public void setGperformTimer(WebsocketTimer gperformTimer) {
        this.gperformTimer = gperformTimer;
    }


    public NMediaNotifyImp(WebSocketManagerImp wsImp){
        this.wsImp = wsImp;
    }

    @Override
    public void onWsConnected( String requstid) {
        // The stored message is cleared only after Send reports success, so a failed send keeps it
        // for the next connect event.
        if (null != wsImp&&null != wsImp.strMsg){
            if (!wsImp.Send( wsImp.strMsg)){
                Log4jUtils.getInstance().error(requstid+wsImp.wsUrl+" ws signal send failed !");
            }
            else {
                wsImp.strMsg = null;
            }
        }
    }

    @Override
    public void onWsClosed(String s) {

    }

    @Override
    public void onWsFailure(String s) {

    }

    @Override
    public void onWsReqId(String strRequestID, WSResponse wsResponse) {
        Log4jUtils.getInstance().debug(wsResponse.toWsString());
        // The response is marked as answered before any callback sees it.
        wsResponse.setbWsResponseed(true);
        transcodeCallback(strRequestID,wsResponse);//转码时有两次callback，所以回调错开，避免后一次回调将前面的回调览盖。
        Log4jUtils.getInstance().debug("callback size:"+callbackWithMap.size()+" requestid="+strRequestID);
        // The bare callback fires only when no "20005" entry exists for the same ID. Otherwise the
        // "20005" entry receives this response further down and the bare entry is not invoked
        // here.
        if (callbackWithMap.containsKey(strRequestID)&&callbackWithMap.get(strRequestID)!=null&&!callbackWithMap.containsKey(strRequestID+"20005")) {
            Log4jUtils.getInstance().debug("callbackWithMap "+strRequestID);
            // For types 3 and 5 the response type is forced to 10000 before the callback. With
            // type 5 this also makes the later 10000-and-type-5 tests true, so the entry is
            // removed and the websocket disconnected.
            if (streamopertype ==5||streamopertype ==3) {
                Log4jUtils.getInstance().debug("requestid:"+strRequestID);
                wsResponse.setResponseType(10000);
            }
            callbackWithMap.get(strRequestID).onResult(wsResponse);
        }
        else {
            if (callbackWithMap.get(strRequestID)==null)
                Log4jUtils.getInstance().debug("callbackWithMap onWsReqId contain obj is null");
            else
                Log4jUtils.getInstance().debug(strRequestID+"20005");
        }

        // The bare entry is removed on a 10003 or 10001 response, on a 10000 response with type 5,
        // or whenever streamPtz is non-zero.
        if (wsResponse.getResponseType()==10003 ||
                wsResponse.getResponseType()==10001||
                (wsResponse.getResponseType()==10003 &&streamopertype == 4)||
                (wsResponse.getResponseType()==10000 &&streamopertype == 5)||
                streamPtz!=0

        )
        {
            callbackWithMap.remove(strRequestID);
        }

        // The "20005" callback is one-shot: it receives this response and is then removed.
        if (callbackWithMap.containsKey(strRequestID+"20005")) {
            callbackWithMap.get(strRequestID+"20005").onResult(wsResponse);
            callbackWithMap.remove(strRequestID+"20005");
            Log4jUtils.getInstance().debug( Integer.valueOf(20005));
        }

        Log4jUtils.getInstance().debug("callbackWithMap onWsReqPercent_:"+strRequestID+" streamopertype:"+streamopertype);
        // Because && binds tighter than ||, the bare entry survives only when nError is 0 and
        // either the type is 1, or the type is 3 with progress not exactly 100. Example: type 3,
        // progress 50.0, error 0 keeps it for later responses; type 3 with error 7 removes it.
        if (streamopertype!=3&&streamopertype!=1 ||
                streamopertype==3&&wsResponse.getProgress().getfProgress()==100.0f||wsResponse.getnError()!=0
        ||streamopertype==2||streamopertype==4||streamopertype==5
        ){
            Log4jUtils.getInstance().debug("callbackWithMap onWsReqPercent_:"+strRequestID+" streamopertype:"+streamopertype);
            callbackWithMap.remove(strRequestID);
            Log4jUtils.getInstance().debug("callback size:"+callbackWithMap.size());
        }
        // A 10003 response for type 4, or a 10000 response for type 5, ends the operation: the
        // timer is stopped and the websocket closed.
        if ((wsResponse.getResponseType()==10003 &&streamopertype == 4)||
                (wsResponse.getResponseType()==10000&&streamopertype == 5))
        {
            Log4jUtils.getInstance().debug("reqid:"+strRequestID+" restype:"+wsResponse.getResponseType()+" type:"+streamopertype);
            if (gperformTimer != null)
                gperformTimer.stopTimer();
            if (null != wsImp)
                wsImp.DisConnect();
        }

        // Every branch hands the response to pcEvent. When pcEvent is stopped and the request is
        // multi, the websocket is also disconnected.
        if(!ObjJudge.isNull(pcEvent)) {
            Log4jUtils.getInstance().debug("pcEvent"+strRequestID);
            if (pcEvent.isStoped &&MediaInstance.getMediaManager().isMulti(strRequestID)) {
                pcEvent.setWSResponse(wsResponse);
                if (null != wsImp) {
                    wsImp.DisConnect();
                }else{
                    Log4jUtils.getInstance().warn(" wsImp not contain reqid:"+strRequestID);
                }
            } else if (pcEvent.isStoped&&!MediaInstance.getMediaManager().isMulti(strRequestID)) {
                pcEvent.setWSResponse(wsResponse);
            } else {
                Log4jUtils.getInstance().debug("callback");
                pcEvent.setWSResponse(wsResponse);
            }
        }

        // A manual stop flagged on the timer ends the session here, after all callbacks for this
        // response have run.
        if (gperformTimer!=null&&gperformTimer.isManualStop){
            gperformTimer.stopTimer();
            wsImp.DisConnect();
        }
    }

    @Override
    public void onWsReqPercent(String strRequestID, WSResponse wsResponse) {
        Log4jUtils.getInstance().debug(wsResponse.toWsString());
        // The request ID is stamped on the response so the progress callback can tell which
        // request it belongs to.
        wsResponse.setSzRequestID(strRequestID);
        for (Map.Entry<String,WebrtcCallback.CompletionCallbackWith> entry : callbackWithMap.entrySet()){
            Log4jUtils.getInstance().debug("callbackWithMap onWsReqPercent_:"+entry.getKey());
        }
        // The entry is not removed here, so the same callback fires again on every progress event
        // until onWsReqId or transcodeCallback removes it.
        if (callbackWithMap.containsKey(strRequestID)&&callbackWithMap.get(strRequestID)!=null)
        {
            callbackWithMap.get(strRequestID).onResult(wsResponse);
            Log4jUtils.getInstance().debug("callbackWithMap onWsReqPercent_:"+strRequestID);
        }else{
            if (!callbackWithMap.containsKey(strRequestID))
                Log4jUtils.getInstance().debug("callbackWithMap onWsReqPercent_ not contain "+strRequestID);
            if (callbackWithMap.get(strRequestID)==null)
                Log4jUtils.getInstance().debug("callbackWithMap onWsReqPercent_ contain obj is null");
        }

    }

    @Override
    public void onWsOffer(String strPeerID, String strID, SessionDescription sdp, int nRequestType) {
        // Like the other signalling handlers, the event is dropped with a warning when no peer
        // connection client exists.
        if(ObjJudge.isNull(MediaInstance.getMediaManager().getPeerConnectionClient())){
            Log4jUtils.getInstance().warn(" peer connection is null.");
            return;
        }

        SessionDescription sdp_ = null;

        // An ID ending in "-add" on a peer that already has a connection is treated as an
        // addition. The new offer is merged with the current remote description by
        // addRemoteDescription. Example: strID "x-add" applies the merged SDP, while strID "x"
        // applies the received SDP unchanged.
        if(!ObjJudge.isNull(MediaInstance.getMediaManager().getPeerConnectionClient().getPeerManager(strPeerID))
                &&!ObjJudge.isNull(MediaInstance.getMediaManager().getPeerConnectionClient().getPeerManager(strPeerID).getPc())
                &&!ObjJudge.isNull(strID)
                &&strID.endsWith("-add")){
            SessionDescription sdp_old =
                    MediaInstance.getMediaManager().getPeerConnectionClient().getPeerManager(strPeerID).getPc().getRemoteDescription();

            sdp_ = MediaInstance.getMediaManager().getPeerConnectionClient().getPeerManager(strPeerID).getPc().addRemoteDescription(sdp_old,sdp);

            //log web rtc.
            if(!ObjJudge.isNull(pcEvent)&&pcEvent.isConference()) {
                Log4jUtils.printMsg(Log4jUtils.TypeLog.LOGGER_CONFERENCE, Level.INFO, "ADDED_OFFER " + sdp_.description);
            }
        }

        // When no merge happened or the merge returned null, the received SDP is applied. The
        // remote offer must be set before createAnswer, since the answer is built against it.
        if(!ObjJudge.isNull(sdp_))
            MediaInstance.getMediaManager().getPeerConnectionClient().setRemoteDescription(strPeerID,strID,sdp_);
        else
            MediaInstance.getMediaManager().getPeerConnectionClient().setRemoteDescription(strPeerID,strID,sdp);
        MediaInstance.getMediaManager().getPeerConnectionClient().createAnswer(strPeerID,nRequestType);
    }

    @Override
    public void onWsAskOffer(String strPeerID) { //被叫收到呼叫请求，需回一 offer发送!
        if(ObjJudge.isNull(MediaInstance.getMediaManager().getPeerConnectionClient())){
            Log4jUtils.getInstance().warn(" peer connection is null.");
            return;
        }
        MediaInstance.getMediaManager().getPeerConnectionClient().createOffer(strPeerID);
    }


    @Override
    public void onWsCandidate(String strPeerID, IceCandidate candidate) {
        if(ObjJudge.isNull(MediaInstance.getMediaManager().getPeerConnectionClient())){
            Log4jUtils.getInstance().warn(" peer connection is null.");
            return;
        }
        MediaInstance.getMediaManager().getPeerConnectionClient().addRemoteIceCandidate(strPeerID,candidate);
    }

    @Override
    public void onWsAnswer(String strPeerID, SessionDescription sdp, int nRequestType) {
        if(ObjJudge.isNull(MediaInstance.getMediaManager().getPeerConnectionClient())){
            Log4jUtils.getInstance().warn(" peer connection is null.");
            return;
        }
        // Answers are applied with a null ID, whereas offers pass their strID.
        MediaInstance.getMediaManager().getPeerConnectionClient().setRemoteDescription(strPeerID,null,sdp);
    }

    /**
     * Suffixes appended to a request ID to key the start and stop transcoding callbacks in
     * callbackWithMap.
     */
    String start_flag = "_start_transcode";
    String stop_flag = "_stop_transcode";

    /**
     * Fires and removes the start and stop transcoding callbacks for this request, each at most
     * once per response. It runs before the bare callback in onWsReqId.
     */
    private void transcodeCallback(String strRequestID,WSResponse wsResponse) {
        if (callbackWithMap.containsKey(strRequestID+start_flag)){
            callbackWithMap.get(strRequestID+start_flag).onResult(wsResponse);
            callbackWithMap.remove(strRequestID+start_flag);
            Log4jUtils.getInstance().debug(strRequestID+start_flag+" callback suc");
        }
        if (callbackWithMap.containsKey(strRequestID+stop_flag)){
            callbackWithMap.get(strRequestID+stop_flag).onResult(wsResponse);
            callbackWithMap.remove(strRequestID+stop_flag);
            Log4jUtils.getInstance().debug(strRequestID+stop_flag+" callback suc");
        }
    }
}
