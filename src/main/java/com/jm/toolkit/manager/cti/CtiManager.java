/*
 * Wraps native CTI calls: each public method registers a result callback with ResponseUtils, gets
 * back an integer callback id, and hands that id with its arguments to the matching JNI method,
 * returning the native int unchanged. The callback is registered first because the id it yields is
 * an argument to the native call. Methods that expect a payload also register a result class
 * (SipConfig or CallRuleConfig); the others register only a name and a callback typed with Void.
 */
package com.jm.toolkit.manager.cti;

import com.alibaba.fastjson.JSON;
import com.jm.toolkit.JMResult;
import com.jm.toolkit.callbacks.IJMCallback;
import com.jm.toolkit.manager.cti.entity.CallRuleConfig;
import com.jm.toolkit.manager.cti.entity.SipConfig;
import com.jm.toolkit.utils.ResponseUtils;

/**
 * CTI业务
 */
public class CtiManager {
    // log tag
    private static final String TAG = "CtiManager";

    native int JNIstartCallRecord(String callId, int callbackId);
    public int startRecord(String callId, IJMCallback<Void, JMResult> callback) {
        int callbackId = ResponseUtils.addCallbackHandler("startRecord", callback);
        return JNIstartCallRecord(callId, callbackId);
    }

    native int JNIstopCallRecord(String callId, int callbackId);
    public int stopRecord(String callId, IJMCallback<Void, JMResult> callback) {
        int callbackId = ResponseUtils.addCallbackHandler("stopRecord", callback);
        return JNIstopCallRecord(callId, callbackId);
    }

    native int JNIgetPrivacySipConfig(int callbackId);
    public int getPrivacySipConfig(IJMCallback<SipConfig, JMResult> callback) {
        int callbackId = ResponseUtils.addCallbackHandler("getPrivacySipConfig", SipConfig.class, callback);
        return JNIgetPrivacySipConfig(callbackId);
    }

    native int JNImakeCallRequest(String callNumber, int callbackId);
    public int makeCallRequest(String callNumber, IJMCallback<Void, JMResult> callback) {
        int callbackId = ResponseUtils.addCallbackHandler("makeCallRequest", callback);
        return JNImakeCallRequest(callNumber, callbackId);
    }

    native int JNIgetCallRule(int callbackId);
    public int getCallRule(IJMCallback<CallRuleConfig, JMResult> callback) {
        int callbackId = ResponseUtils.addCallbackHandler("getCallRule", CallRuleConfig.class, callback);
        return JNIgetCallRule(callbackId);
    }

    native int JNIsetCallRule(String callRule, int callbackId);
    public int setCallRule(CallRuleConfig callRuleConfig, IJMCallback<Void, JMResult> callback) {
        int callbackId = ResponseUtils.addCallbackHandler("setCallRule", callback);
        // The config object crosses the JNI boundary as a fastjson string whose keys come from the
        // bean getters, for example tcvRule and transferRule.
        String callRule = JSON.toJSONString(callRuleConfig);
        return JNIsetCallRule(callRule, callbackId);
    }

    public void shutdown() {

    }

    public void initialize() {

    }

}
