/*
 * Parameters for starting a multi-party conference: request and resource ids, the caller id, a map
 * from callee id to its renderer, the local preview renderer and an EglBase. It also holds audio
 * and video type numbers, a degradation preference and a frame size. Every field is set and read
 * through plain accessors that do no checks. toString builds one log line that takes the callee
 * part from getCallees.
 */
package com.dallalix.webrtcsdk.struct;

import com.dallalix.webrtc.PeerConnection;
import com.dallalix.webrtc.SurfaceViewRenderer;

import java.io.Serializable;
import java.util.Map;

public class MultiConferenceStartReq implements Serializable {
    String requestId;
    String resourceId;
    private Map<String, SurfaceViewRenderer> calleeMap;
    private String szCallerID;

    private SurfaceViewRenderer localView;

    /**
     * PeerConnection degradation preference; it stays null until setDegradePre is called.
     */
    PeerConnection.DegradationPreference degradePre;

    private com.dallalix.webrtc.EglBase eglBase;

    private int nAudioType;
    private int nVideoType;

    /**
     * Width and height start at 0 and stay 0 unless set; nothing in this class checks their range.
     */
    int width = 0;
    int height = 0;


    public com.dallalix.webrtc.EglBase getEglBase() {
        return eglBase;
    }

    public void setEglBase(com.dallalix.webrtc.EglBase eglBase) {
        this.eglBase = eglBase;
    }

    public Map<String, SurfaceViewRenderer> getCalleeMap() {
        return calleeMap;
    }

    public void setCalleeMap(Map<String, SurfaceViewRenderer> calleeMap) {
        this.calleeMap = calleeMap;
    }

    public String getSzCallerID() {
        return szCallerID;
    }

    public void setSzCallerID(String szCallerID) {
        this.szCallerID = szCallerID;
    }

    public SurfaceViewRenderer getLocalView() {
        return localView;
    }

    public void setLocalView(SurfaceViewRenderer localView) {
        this.localView = localView;
    }

    public String getRequestId() {
        return requestId;
    }

    public void setRequestId(String requestId) {
        this.requestId = requestId;
    }

    public int getnAudioType() {
        return nAudioType;
    }

    public void setnAudioType(int nAudioType) {
        this.nAudioType = nAudioType;
    }

    public int getnVideoType() {
        return nVideoType;
    }

    public void setnVideoType(int nVideoType) {
        this.nVideoType = nVideoType;
    }

    public String getResourceId() {
        return resourceId;
    }

    public void setResourceId(String resourceId) {
        this.resourceId = resourceId;
    }

    public PeerConnection.DegradationPreference getDegradePre() {
        return degradePre;
    }

    public void setDegradePre(PeerConnection.DegradationPreference degradePre) {
        this.degradePre = degradePre;
    }

    public int getWidth() {
        return width;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public int getHeight() {
        return height;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    /**
     * Public and joins each entry as id, ", hashCode:", the renderer's hashCode and its toString,
     * with no separator between entries, so two callees a and b come out as one run-on string. A
     * null map yields "", and every value must be non-null because hashCode is called on it.
     */
    public String getCallees(){
        String str = "";
        if(calleeMap != null){
            for(Map.Entry<String, SurfaceViewRenderer> item : calleeMap.entrySet()){
                String key = item.getKey();
                str += key + ", hashCode:"+ item.getValue().hashCode() +" "+ item.getValue().toString();
            }
        }
        return str;
    }

    @Override
    public String toString() {
        // localViewHash is computed behind a null check, so a missing local view prints null here
        // instead of throwing.
        return "MultiConferenceStartReq{" +
                "requestId='" + requestId + '\'' +
                ", resourceId='" + resourceId + '\'' +
                ", calleeMap=" + getCallees() +
                ", szCallerID='" + szCallerID + '\'' +
                ", localView=" + localView +
                ", localViewHash=" + (localView == null ? null : localView.hashCode()) +
                ", degradePre=" + degradePre +
                ", eglBase=" + eglBase +
                ", nAudioType=" + nAudioType +
                ", nVideoType=" + nVideoType +
                ", width=" + width +
                ", height=" + height +
                '}';
    }
}
