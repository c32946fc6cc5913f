/*
 * Turns the outcome of setting an SDP description into a ConferenceResult carrying the request id,
 * with nError 0 on success and -1 plus the error text on failure. The callback is held as Object
 * and cast to WebrtcCallback.CompletionCallbackWith when used. It is cleared after its first
 * delivery, so it receives only the first result, whether success or failure; later calls only
 * log.
 */
package com.dallalix.webrtcsdk.events;

import com.dallalix.webrtc.log.Log4jUtils;
import com.dallalix.webrtc.pc.inter.SDPObserver;
import com.dallalix.webrtc.utils.ObjJudge;
import com.dallalix.webrtcsdk.callback.WebrtcCallback;
import com.dallalix.webrtcsdk.struct.ConferenceResult;

import org.apache.log4j.Level;

public class SDPCallbackEvent implements SDPObserver.SDPCallback {
    Object callback;
    public SDPCallbackEvent(Object callback){
        this.callback = callback;
    }

    @Override
    public void onSetSuccess(String requestId) {
        Log4jUtils.printMsg(Log4jUtils.TypeLog.LOGGER_CONFERENCE,Level.INFO,"SDP_SET requestid="+requestId+" sdp SetSuccess");

        ConferenceResult mConferenceResult = new ConferenceResult();
        mConferenceResult.setSzRequestID(requestId);
        mConferenceResult.setnError(0);
        mConferenceResult.setSzErrorDescribe("sdp SetSuccess");

        // Nulling the field after the call makes the callback one-shot; if onResult throws, the
        // field stays set.
        if(!ObjJudge.isNull(callback)){
            ((WebrtcCallback.CompletionCallbackWith)callback).onResult(mConferenceResult);
            callback = null;
        }
    }

    @Override
    public void onSetFailure(String requestId, String error) {
        Log4jUtils.printMsg(Log4jUtils.TypeLog.LOGGER_CONFERENCE,Level.INFO,"SDP_SET requestid="+requestId+" err="+error);

        ConferenceResult mConferenceResult = new ConferenceResult();
        mConferenceResult.setSzRequestID(requestId);
        mConferenceResult.setnError(-1);
        mConferenceResult.setSzErrorDescribe(error);

        if(!ObjJudge.isNull(callback)){
            ((WebrtcCallback.CompletionCallbackWith)callback).onResult(mConferenceResult);
            callback = null;
        }

    }
}
