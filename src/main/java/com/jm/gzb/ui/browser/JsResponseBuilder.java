/*
 * Builds a JSON-RPC 2.0 response string that carries either a fixed "success" result or an error
 * object, chosen when build() runs.
 */
package com.jm.gzb.ui.browser;

import android.text.TextUtils;

import com.alibaba.fastjson.JSONObject;

public class JsResponseBuilder {
    private String mId;
    private int mErrorCode;
    private String mErrorMessage;
    private boolean mSuccess;

    public static JsResponseBuilder get() {
        return new JsResponseBuilder();
    }

    public JsResponseBuilder setId(String id) {
        mId = id;
        return this;
    }

    public JsResponseBuilder setError(int errorCode, String errorMessage) {
        mErrorCode = errorCode;
        mErrorMessage = errorMessage;
        return this;
    }

    public JsResponseBuilder setSuccess() {
        mSuccess = true;
        return this;
    }

    public String build() {
        JSONObject response = new JSONObject(true);

        response.put("jsonrpc", "2.0");

        if (!TextUtils.isEmpty(mId)) {
            response.put("id", mId);
        }

        // The success flag wins whatever the call order, so setError is ignored once setSuccess
        // was called. With neither called, the error branch writes code 0 and a message that was
        // never set.
        if (mSuccess) {
            response.put("result", "success");
        } else {
            // Example: setId("7").setError(1, "bad") builds
            // {"jsonrpc":"2.0","id":"7","error":{"code":1,"message":"bad"}}.
            JSONObject error = new JSONObject(true);
            error.put("code", mErrorCode);
            error.put("message", mErrorMessage);
            response.put("error", error);
        }

        return response.toJSONString();
    }
}
