/*
 * Exposes server requests that run in native code. Each public method registers the caller's
 * callback with ResponseUtils under a request name and, where one is given, a result class. It
 * then passes the returned id to a matching native method and returns that method's int.
 * Parameters go either as separate arguments or as a JSON string built with fastjson. The manager
 * keeps no state, and initialize and shutdown do nothing.
 */
package com.jm.toolkit.manager.JSONRPC;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.jm.toolkit.JMResult;
import com.jm.toolkit.callbacks.IJMCallback;
import com.jm.toolkit.manager.JSONRPC.entity.GetDomainResponse;
import com.jm.toolkit.manager.JSONRPC.entity.GetLoginInfoResponse;
import com.jm.toolkit.manager.JSONRPC.entity.GetNodeServerResponse;
import com.jm.toolkit.manager.JSONRPC.entity.RegisterUserParam;
import com.jm.toolkit.manager.JSONRPC.entity.SearchUserResponse;
import com.jm.toolkit.utils.ResponseUtils;

public class JSONRPCManager {
    private static final String TAG = "JSONRPCManager";

    public void initialize() {
    }

    public void shutdown() {
    }

    public int getServerInfo(String appId, final IJMCallback<GetDomainResponse, JMResult> callback) {
        // The handler is registered before the native call so that its id already exists when
        // native code can answer with it.
        int callbackId = ResponseUtils.addCallbackHandler("getServerInfo", GetDomainResponse.class, callback);
        return JNIgetServerInfo(appId, callbackId);
    }

    public int getGeneralConfig(final IJMCallback<JMResult, JMResult> callback) {
        int callbackId = ResponseUtils.addCallbackHandler("getGeneralConfig", JMResult.class, callback);
        return JNIgetGeneralConfig(callbackId);
    }

    /**
     * Sends {"phone": mobile, "type": operation, "clientIp": ""}, with operation passed through
     * unchecked. The overload without a result class is used, which matches the Void success type.
     */
    public int applyAuthCode(String operation, String mobile, final IJMCallback<Void, JMResult> callback) {
        int callbackId = ResponseUtils.addCallbackHandler("applyAuthCode", callback);

        JSONObject json = new JSONObject();
        json.put("phone", mobile);
        json.put("type", operation);
        json.put("clientIp", "");

        return JNIapplyAuthCode(json.toJSONString(), callbackId);
    }

    public int verifyAuthCode(String mobile, String authCode, final IJMCallback<Void, JMResult> callback) {
        int callbackId = ResponseUtils.addCallbackHandler("verifyAuthCode", callback);

        JSONObject json = new JSONObject();
        json.put("phone", mobile);
        json.put("authCode", authCode);

        return JNIverifyAuthCode(json.toJSONString(), callbackId);
    }

    public int searchUser(String key, final IJMCallback<SearchUserResponse, JMResult> callback) {
        int callbackId = ResponseUtils.addCallbackHandler("searchUser", SearchUserResponse.class, callback);

        JSONObject json = new JSONObject();
        json.put("key", key);

        return JNIsearchUser(json.toJSONString(), callbackId);
    }

    /**
     * Uses the same phone and authCode fields as verifyAuthCode plus a fixed clientType, so the
     * server receives "phone", "authCode" and "clientType": "qxAndroid".
     */
    public int getLoginInfoByAuthCode(String mobile, String authCode, final IJMCallback<GetLoginInfoResponse, JMResult> callback) {
        int callbackId = ResponseUtils.addCallbackHandler("getLoginInfoByAuthCode", GetLoginInfoResponse.class, callback);

        JSONObject json = new JSONObject();;
        json.put("phone", mobile);
        json.put("authCode", authCode);
        json.put("clientType", "qxAndroid");

        return JNIgetLoginInfoByAuthCode(json.toJSONString(), callbackId);
    }

    public int registerUser(RegisterUserParam param, final IJMCallback<Void, JMResult> callback) {
        int callbackId = ResponseUtils.addCallbackHandler("registerUser", callback);
        // The whole RegisterUserParam is serialized by fastjson, so its field names and JSONField
        // annotations decide the JSON keys.
        return JNIregisterUser(JSON.toJSONString(param), callbackId);
    }

    public int callContinue(String callId, String recordId, final IJMCallback<Void, JMResult> callback) {
        int callbackId = ResponseUtils.addCallbackHandler("callContinue", callback);
        return JNIcallContinue(callId, recordId, callbackId);
    }

    public int refreshNodeServer(String appId, String nodeId, final IJMCallback<Void, JMResult> callback) {
        int callbackId = ResponseUtils.addCallbackHandler("refreshNodeServer", callback);
        return JNIrefreshNodeServer(appId, nodeId, callbackId);
    }

    /**
     * Registers an anonymous handler under an empty name and returns the response object at once.
     * Its four host and port fields are copied in only when onSuccess runs, and onError leaves
     * them at their defaults. The int from JNIgetNodeServer is discarded.
     */
    public GetNodeServerResponse getNodeServerResponse() {
        final GetNodeServerResponse response = new GetNodeServerResponse();

        int callbackId = ResponseUtils.addCallbackHandler("", GetNodeServerResponse.class, new IJMCallback<GetNodeServerResponse, JMResult>() {
            @Override
            public void onSuccess(GetNodeServerResponse result) {
                response.setInnerHost(result.getInnerHost());
                response.setInnerPort(result.getInnerPort());
                response.setOuterHost(result.getOuterHost());
                response.setOuterPort(result.getOuterPort());
            }

            @Override
            public void onError(JMResult error) {

            }
        });

        JNIgetNodeServer(callbackId);
        return response;
    }

    /**
     * Each native method takes the callback id last, and its int result is returned unchanged to
     * callers of the public methods.
     */
    native int JNIgetServerInfo(String appId, int callbackId);
    native int JNIgetGeneralConfig(int callbackId);
    native int JNIapplyAuthCode(String json, int callbackId);
    native int JNIverifyAuthCode(String json, int callbackId);
    native int JNIgetLoginInfoByAuthCode(String json, int callbackId);
    native int JNIregisterUser(String param, int callbackId);
    native int JNIsearchUser(String json, int callbackId);
    native int JNIrefreshNodeServer(String appId, String nodeId, int callbackId);
    native int JNIgetNodeServer(int callbackId);
    native int JNIcallContinue(String callId, String recordId ,int callbackId);
}
