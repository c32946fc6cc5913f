/*
 * Builds a JSON-RPC 2.0 request string from a method, an optional id and named params. A fresh
 * instance comes from get(), the setters chain, and build() ends the chain.
 */
package com.jm.gzb.ui.browser;

import android.text.TextUtils;

import com.alibaba.fastjson.JSONObject;

public class JsRequestBuilder {
    private String mId;
    private String mMethod;
    private JSONObject mParams;

    public static JsRequestBuilder get() {
        return new JsRequestBuilder();
    }

    public JsRequestBuilder setMethod(String method) {
        mMethod = method;
        return this;
    }

    public JsRequestBuilder setId(String id) {
        mId = id;
        return this;
    }

    public JsRequestBuilder setParam(String key, Object obj) {
        params().put(key, obj);
        return this;
    }

    /**
     * Creates the params object on first use with insertion order kept, so keys appear in the
     * order setParam added them.
     */
    private JSONObject params() {
        if (mParams == null) {
            mParams = new JSONObject(true);
        }
        return mParams;
    }

    public String build() {
        JSONObject object = new JSONObject(true);
        object.put("jsonrpc", "2.0");

        object.put("method", mMethod);

        // A null or empty id leaves the id key out entirely.
        if (!TextUtils.isEmpty(mId)) {
            object.put("id", mId);
        }

        // Params is always written. With no setParam calls it is an empty object, e.g.
        // setMethod("m") builds {"jsonrpc":"2.0","method":"m","params":{}}.
        object.put("params", params());

        return object.toJSONString();
    }
}
