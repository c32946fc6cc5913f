/*
 * Builds JNICallback handlers that turn a native response, a JSON result string plus a content
 * string, into calls on an IJMCallback. Each handler is registered with CallbacksManager, and the
 * int it returns is passed back. The result string is read as a JMResult; a null parse or a code
 * equal to JMErrorCode.OK counts as success, and anything else goes to onError. Exceptions thrown
 * by the caller's callback are caught and logged so they do not escape onCallback.
 */
package com.jm.toolkit.utils;

import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.jm.toolkit.JMErrorCode;
import com.jm.toolkit.JMResult;
import com.jm.toolkit.callbacks.CallbacksManager;
import com.jm.toolkit.callbacks.IJMCallback;
import com.jm.toolkit.callbacks.JNICallback;

public class ResponseUtils {
    private static String TAG = "ResponseUtils";

    /**
     * Unparseable result text yields a JMResult coded with the ERR_UNKNOWN ordinal; a null parse
     * is returned unchanged, and callers treat it as success.
     */
    private static JMResult parseError(String result) {
        JMResult error = null;
        try {
            error = JSON.parseObject(result, JMResult.class);
        } catch (Exception e) {
            Log.e(TAG, " can not parse JMResult with json:" + e);
            error = new JMResult();
            error.setCode(JMErrorCode.ERR_UNKNOWN.ordinal());
        }

        return error;
    }

    public static <R> int addCallbackHandler(
            final String action,
            final Class<R> cls,
            final IJMCallback<R, JMResult> callback) {
        return CallbacksManager.instance().setCallback(new JNICallback() {
            @Override
            public void onCallback(String result, String content) {
                Log.i(TAG, action + " onCallback:" + content + ", result:" + result);
                // With no callback, the response is only logged and the content is never parsed.
                if (callback == null) {
                    return;
                }

                R r = null;
                JMResult error = parseError(result);
                // Content is parsed only on success. A parse failure replaces the error with
                // ERR_UNKNOWN, so the caller gets onError instead of onSuccess with null.
                if (error == null || error.getCode() == JMErrorCode.OK) {
                    try {
                        long t = System.currentTimeMillis();
                        r = JSON.parseObject(content, cls);
                        long diff = System.currentTimeMillis() - t;
                        Log.d(TAG, "parse obj took:" + diff + " ms");
                    } catch (Exception e) {
                        Log.e(TAG, action + " can not parse json result:" + e);
                        error = new JMResult();
                        error.setCode(JMErrorCode.ERR_UNKNOWN.ordinal());
                    }
                }

                try {
                    // The check is repeated because a failed content parse above may have replaced
                    // error.
                    if (error == null || error.getCode() == JMErrorCode.OK) {
                        callback.onSuccess(r);
                    } else {
                        callback.onError(error);
                    }
                } catch (Exception e) {
                    Log.e(TAG, action + " error occurs while doing callback:", e);
                }
            }
        });
    }


    /**
     * Variant with no payload: the content string is ignored, and onSuccess receives null.
     */
    public static int addCallbackHandler(final String action, final IJMCallback<Void, JMResult> callback) {
        return CallbacksManager.instance().setCallback(new JNICallback() {
            @Override
            public void onCallback(String result, String string) {
                Log.i(TAG, action + " onCallback:" + string + ", result:" + result);

                JMResult errorResult = parseError(result);
                try {
                    if (callback != null) {
                        if (errorResult == null || errorResult.getCode() == JMErrorCode.OK) {
                            callback.onSuccess(null);
                        } else {
                            callback.onError(errorResult);
                        }
                    }
                } catch (Exception e) {
                    Log.e(TAG, "error occurs while doing " + action +" callback:", e);
                }
            }
        });
    }

    /**
     * Variant that hands the raw content string to onSuccess without JSON parsing.
     */
    public static int addStringCallbackHandler(final String action, final IJMCallback<String, JMResult> callback) {
        return CallbacksManager.instance().setCallback(new JNICallback() {
            @Override
            public void onCallback(String result, String string) {
                Log.i(TAG, action + " onCallback:" + string + ", result:" + result);

                JMResult errorResult = parseError(result);
                try {
                    if (callback != null) {
                        if (errorResult == null || errorResult.getCode() == JMErrorCode.OK) {
                            callback.onSuccess(string);
                        } else {
                            callback.onError(errorResult);
                        }
                    }
                } catch (Exception e) {
                    Log.e(TAG, "error occurs while doing " + action +" callback:", e);
                }
            }
        });
    }
}
