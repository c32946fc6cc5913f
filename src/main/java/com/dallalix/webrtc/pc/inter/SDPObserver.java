/*
 * Handles the results of creating and setting session descriptions. A created offer or answer is
 * passed to the OfferAnswerEvent with requestid and sessionId. Its text is then rewritten to
 * prefer the configured video codec when video is enabled, and it is set as the local description
 * with this object as observer. Set results therefore come back here and go to the optional
 * SDPCallback with sdpreqid, and all failures also reach
 * PeerConnectionEvents.onPeerConnectionError. setPeermanger has to run first, because it fills pc,
 * pcEvents, oaEvent and params, and all deferred work runs on the shared ExecutorServiceSingle
 * executor.
 */
package com.dallalix.webrtc.pc.inter;

import androidx.annotation.Nullable;

import com.dallalix.webrtc.PeerConnection;
import com.dallalix.webrtc.SdpObserver;
import com.dallalix.webrtc.SessionDescription;
import com.dallalix.webrtc.log.Log4jUtils;
import com.dallalix.webrtc.pc.ExecutorServiceSingle;
import com.dallalix.webrtc.pc.PeerManager;
import com.dallalix.webrtc.pc.SdpManager;
import com.dallalix.webrtc.utils.ObjJudge;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.ExecutorService;

/**
 * Observer of SDP creation and setting results.
 */
public class SDPObserver implements SdpObserver {
    /**
     * A static executor shared by every instance; each forward and each local set is posted here.
     */
    static final ExecutorService executor = ExecutorServiceSingle.executor;
    PeerConnectionEvents pcEvents;
    PeerManager peermanger;
    int sessionId;
    OfferAnswerEvent oaEvent;
    PeerConnection pc;
    /**
     * The last codec-adjusted description handed to setLocalDescription.
     */
    SessionDescription localSdp;
    /**
     * The id that goes to the OfferAnswerEvent. Callback results use sdpreqid, which is set
     * separately.
     */
    String requestid;
    PeerConnectionParameters params;
    SDPCallback mCallback;
    public  void setCallback(SDPCallback e){
        mCallback = e;
    }

    @Override
    public void onCreateSuccess(final SessionDescription sdp) {
        // ANSWER goes to sendAnswerSdp and OFFER to sendOfferSdp. Any other type is not forwarded
        // but is still set locally below.
        SessionDescription.Type type = sdp.type;
        Log4jUtils.getInstance().debug(type + " sdp create successfully");
        if (type == SessionDescription.Type.ANSWER) {
            if (oaEvent != null) {
                // The forwarded description is the one as created, before the codec preference
                // below. oaEvent is checked again inside the task.
                executor.execute(() -> {
                    if(oaEvent!=null) {
                        oaEvent.sendAnswerSdp(requestid, sdp, sessionId);
                    }else {
                        Log4jUtils.getInstance().warn(type + " sdp don`t contain this key: ");
                    }
                });   
            }else {
                Log4jUtils.getInstance().warn(type + " sdp don`t contain this key: ");
            } 
        } else if (type == SessionDescription.Type.OFFER) {
            if (oaEvent != null) {
                executor.execute(() -> {
                    if(oaEvent!=null) oaEvent.sendOfferSdp(requestid, sdp, sessionId);
                    else Log4jUtils.getInstance().warn(type + " sdp don`t contain this key: ");
                });
            } else if (oaEvent == null) {
                Log4jUtils.getInstance().warn(type + " sdp don`t contain this key: ");
            } else {
                Log4jUtils.getInstance().warn(type + " sdp don`t contain this key: ");
            }
        }
        String sdpDescription = sdp.description;
        // Codec preference applies only when a manager is set and video is enabled. The codec name
        // comes from params through SdpManager.
        if (peermanger!=null&&peermanger.isVideoEnable()) {
            String videoCodecName = SdpManager.getSdpVideoCodecName(params);
            sdpDescription = SdpManager.preferCodec(
                    sdpDescription, videoCodecName, false);
          
            }
        // A new description is built from the possibly rewritten text and set on the executor.
        // Passing SDPObserver.this routes that set's outcome to onSetSuccess or onSetFailure.
        final SessionDescription localsdp = new SessionDescription(sdp.type, sdpDescription);
        localSdp = localsdp;
        executor.execute(() -> {
            Log4jUtils.getInstance().debug(localsdp.type);
            if (pc!=null) {
               Log4jUtils.getInstance().debug(localsdp.type + " local sdp set start" );
               if (pc!=null) pc.setLocalDescription(SDPObserver.this, localsdp);
               else  Log4jUtils.getInstance().warn(" sdp don`t contain this key: ");
               Log4jUtils.getInstance().debug(localsdp.type + " local sdp set finished" );  
            } else if(pc == null){
               Log4jUtils.getInstance().warn(type + " this pc not exist !");
            }               
        });
    }

    @Override
    public void onSetSuccess() {
        Log4jUtils.getInstance().debug("onSetSuccess");
        // Success is reported with sdpreqid, not requestid.
        if(!ObjJudge.isNull(mCallback)) mCallback.onSetSuccess(sdpreqid);
    }

    @Override
    public void onCreateFailure(final String error) {
         // A creation failure reaches only pcEvents; mCallback is not told.
         reportError(" create sdp error :" + error);
    }

    @Override
    public void onSetFailure(final String error) {
        reportError(" sdp set error :" + error);
        // A set failure goes both to pcEvents, through reportError, and to mCallback with
        // sdpreqid.
        if(!ObjJudge.isNull(mCallback)) mCallback.onSetFailure(sdpreqid, error);
    }

    private void reportError(final String errorMessage) {
        Log4jUtils.getInstance().error("Peerconnection error: " + errorMessage);
        executor.execute(() -> {
            if (pcEvents != null) {
                pcEvents.onPeerConnectionError(errorMessage);
            }
        });
    }

    /** Returns the index of the first "m=audio " or "m=video " line, or -1. */
    private static int findMediaDescriptionLine(boolean isAudio, String[] sdpLines) {
        // The trailing space keeps a line such as "m=audiox" from matching. For lines ["v=0",
        // "m=audio 9 X", "m=video 9 X"] with isAudio false, the result is 2.
        final String mediaDescription = isAudio ? "m=audio " : "m=video ";
        for (int i = 0; i < sdpLines.length; i++) {
            if (sdpLines[i].startsWith(mediaDescription)) {
                return i;
            }
        }
        return -1;
    }

    /** Moves the given payload types right after the first three fields of an m= line. */
    @Nullable
    private static String movePayloadTypesToFront(List<String> preferredPayloadTypes, String mLine) {
        final List<String> origLineParts = Arrays.asList(mLine.split(" "));
        // The line needs at least one payload type after its first three fields (media, port,
        // protocol); otherwise null is returned.
        if (origLineParts.size() <= 3) {
            Log4jUtils.getInstance().error("Wrong SDP media description format: " + mLine);
            return null;
        }
        final List<String> header = origLineParts.subList(0, 3);
        final List<String> unpreferredPayloadTypes =
                new ArrayList<>(origLineParts.subList(3, origLineParts.size()));
        // Every occurrence of a preferred type is removed from the tail, and the preferred types
        // are added even if the original line lacked them. For example, "m=video 9 P 96 97 98"
        // with preferred [98] becomes "m=video 9 P 98 96 97".
        unpreferredPayloadTypes.removeAll(preferredPayloadTypes);
        final List<String> newLineParts = new ArrayList<>();
        newLineParts.addAll(header);
        newLineParts.addAll(preferredPayloadTypes);
        newLineParts.addAll(unpreferredPayloadTypes);
        return joinString(newLineParts, " ", false);
    }

    /**
     * Joins the items with the delimiter, optionally adding one more at the end. ["a","b"] with
     * "," and true gives "a,b,"; an empty input gives "" even when delimiterAtEnd is true.
     */
    private static String joinString(
            Iterable<? extends CharSequence> s, String delimiter, boolean delimiterAtEnd) {
        Iterator<? extends CharSequence> iter = s.iterator();
        if (!iter.hasNext()) {
            return "";
        }
        StringBuilder buffer = new StringBuilder(iter.next());
        while (iter.hasNext()) {
            buffer.append(delimiter);
            buffer.append(iter.next());
        }
        if (delimiterAtEnd) {
            buffer.append(delimiter);
        }
        return buffer.toString();
    }


    /**
     * The manager must be non-null. It supplies pc, pcEvents, oaEvent and params once, so later
     * changes inside the manager are not seen here.
     */
    public void setPeermanger(PeerManager peermanger) {
        this.peermanger = peermanger;
        pc = peermanger.getPc();
        pcEvents = peermanger.getPcEvents();
        oaEvent = peermanger.getOfferAnswerEvent();
        params = peermanger.getPeerConnectionParameters();
    }
    
    public void setSessionId(int sessionId) {
        this.sessionId = sessionId;
    }
    
    public String getRequestid() {
        return requestid;
    }

    public void setRequestid(String requestid) {
        this.requestid = requestid;
    }
    String sdpreqid;
    /**
     * Sets the id passed to mCallback, which is separate from requestid.
     */
    public void setsdpreqid(String requestid) {
        this.sdpreqid = requestid;
    }

    /**
     * Optional receiver of local-description set results, tagged with sdpreqid.
     */
    public interface SDPCallback {
        void onSetSuccess(String reqid);
        void onSetFailure(String reqid, String error);
    }
}
