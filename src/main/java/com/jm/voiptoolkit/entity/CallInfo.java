package com.jm.voiptoolkit.entity;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;

/**
 * The SIP dialog of a connected call (Call-ID, from-tag, to-tag) as the engine reports it in JSON.
 * Another device takes the call over by sending these in a Replaces header.
 */
public class CallInfo {

    private String callId;
    private String fromTag;
    private String toTag;

    /**
     * Returns null for empty or unreadable JSON.
     */
    public static CallInfo fromJSONString(String json) {
        if (TextUtils.isEmpty(json)) {
            return null;
        }
        try {
            return JSON.parseObject(json, CallInfo.class);
        } catch (Exception e) {
            return null;
        }
    }

    public String getCallId() { return callId; }

    public void setCallId(String callId) { this.callId = callId; }

    public String getFromTag() { return fromTag; }

    public void setFromTag(String fromTag) { this.fromTag = fromTag; }

    public String getToTag() { return toTag; }

    public void setToTag(String toTag) { this.toTag = toTag; }
}
