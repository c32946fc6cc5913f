/*
 * Request to add callees to a conference: a request id plus a map from callee id to the
 * SurfaceViewRenderer that shows that callee. toString builds the map part of its text through
 * getCallees.
 */
package com.dallalix.webrtcsdk.struct;

import com.dallalix.webrtc.SurfaceViewRenderer;

import java.util.Map;

public class MultiConferenceAddReq {
    private String requestId;
    private Map<String, SurfaceViewRenderer> calleeMap;

    public String getRequestId() {
        return requestId;
    }

    public void setRequestId(String requestId) {
        this.requestId = requestId;
    }

    public Map<String, SurfaceViewRenderer> getCalleeMap() {
        return calleeMap;
    }

    public void setCalleeMap(Map<String, SurfaceViewRenderer> calleeMap) {
        this.calleeMap = calleeMap;
    }

    /**
     * Concatenates each entry as id, " view:", the renderer's hashCode and then its toString, with
     * no separator between entries. A null map gives "", and every map value must be non-null
     * because hashCode is called on it.
     */
    private String getCallees(){
        String str = "";
        if(calleeMap != null){
            for(Map.Entry<String, SurfaceViewRenderer> item : calleeMap.entrySet()){
                String key = item.getKey();
                str += key + " view:" + item.getValue().hashCode() +" " + item.getValue().toString();
            }
        }
        return str;
    }

    @Override
    public String toString() {
        return "MultiConferenceAddReq{" +
                " requestId='" + requestId + '\'' +
                ", calleeMap=" + getCallees() +
                '}';
    }
}
