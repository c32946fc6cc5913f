package com.dallalix.webrtcsdk.nMrtc;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.List;

/**
 * The JSON messages the SDK sends on its websockets: to the media server (offer, answer, ICE
 * candidate, heartbeat) and to the platform (keep-alive of this device). Fields are named as the
 * server's replies name them (request_type, request_id, sdp, candidate).
 */
public class nMrtcMsg {

    public static final String HEARTBEAT_REQUEST_ID = "kdrtc_ws_heartbeat";

    private nMrtcMsg() {
    }

    private static String put(JSONObject json, String key, Object value) {
        try {
            json.put(key, value);
        } catch (JSONException e) {
            throw new IllegalArgumentException(key, e);
        }
        return json.toString();
    }

    private static JSONObject request(String type) {
        JSONObject json = new JSONObject();
        put(json, "request_type", type);
        return json;
    }

    public static String offer(String sdp, int protocolType) {
        JSONObject json = request("offer");
        put(json, "sdp", sdp);
        return put(json, "protocol_type", protocolType);
    }

    /** The answer goes to each callee listed (none for a plain call). */
    public static String answer(String sdp, List<String> callees, int conferenceType) {
        JSONObject json = request("answer");
        put(json, "sdp", sdp);
        JSONArray to = new JSONArray();
        if (callees != null) {
            for (String c : callees) {
                to.put(c);
            }
        }
        put(json, "callee", to);
        return put(json, "conference_type", conferenceType);
    }

    public static String candidate(String candidate, int sdpMLineIndex) {
        JSONObject json = request("candidate");
        put(json, "candidate", candidate);
        return put(json, "sdp_mline_index", sdpMLineIndex);
    }

    public static String heart() {
        JSONObject json = request("heartbeat");
        return put(json, "request_id", HEARTBEAT_REQUEST_ID);
    }

    public static String keepAlive(String deviceId) {
        JSONObject json = request("heartbeat");
        put(json, "request_id", HEARTBEAT_REQUEST_ID);
        return put(json, "device_id", deviceId == null ? "" : deviceId);
    }
}
