/*
 * Bridges native code and Java callers for utility data: server time, config items, URL info and
 * event reports. initialize registers two JNICallback listeners with CallbacksManager and gives
 * each returned id to a native setter. Native code then pushes JSON that the listeners parse into
 * events and post through JMToolkit; shutdown unregisters both listeners. Each query method first
 * registers a handler with ResponseUtils to get a callback id, then passes that id to a native
 * call so the reply reaches the caller's IJMCallback.
 */
package com.jm.toolkit.manager.utils;

import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.jm.toolkit.JMResult;
import com.jm.toolkit.JMToolkit;
import com.jm.toolkit.callbacks.CallbacksManager;
import com.jm.toolkit.callbacks.IJMCallback;
import com.jm.toolkit.callbacks.JNICallback;
import com.jm.toolkit.manager.utils.entity.ConfigItem;
import com.jm.toolkit.manager.utils.entity.ServerTime;
import com.jm.toolkit.manager.utils.entity.UrlInfo;
import com.jm.toolkit.manager.utils.event.PullLogEvent;
import com.jm.toolkit.manager.utils.event.UpdateConfigItemsEvent;
import com.jm.toolkit.utils.ResponseUtils;

import java.util.List;

public class UtilsManager {

    private static String TAG = "UtilsManager";

    /**
     * Parses the pushed JSON directly into an UpdateConfigItemsEvent and posts it. Any exception
     * is logged and swallowed, so none escapes onEvent.
     */
    private JNICallback updateConfigItemsListener = new JNICallback() {
        @Override
        public void onEvent(String json) {
            try {
                UpdateConfigItemsEvent event = JSON.parseObject(json, UpdateConfigItemsEvent.class);
                JMToolkit.instance().postEvent(event);
            } catch (Exception e) {
                Log.e(TAG, "handle update config items event failed." + e);
            }
        }
    };

    /**
     * Same parse-and-post flow for pull-log pushes, producing a PullLogEvent.
     */
    private JNICallback uploadLogListener = new JNICallback() {
        @Override
        public void onEvent(String json) {
            try {
                PullLogEvent event = JSON.parseObject(json, PullLogEvent.class);
                JMToolkit.instance().postEvent(event);
            } catch (Exception e) {
                Log.e(TAG, "handle upload log event failed." + e);
            }
        }
    };


    /**
     * Each listener is registered before its native setter is called, because the setter needs the
     * id that registration returns; callbackId is reused for the second pair.
     */
    public void initialize() {
        int callbackId = CallbacksManager.instance().registerCallback(updateConfigItemsListener);
        JNIsetUpdateConfigItemsListener(callbackId);

        callbackId = CallbacksManager.instance().registerCallback(uploadLogListener);
        JNIsetUploadLogListener(callbackId);
    }

    /**
     * Removes only the Java-side registrations; no native call clears the ids handed over in
     * initialize.
     */
    public void shutdown() {
        CallbacksManager.instance().unregisterCallback(updateConfigItemsListener);
        CallbacksManager.instance().unregisterCallback(uploadLogListener);
    }

    /**
     * Unwraps ServerTime to its utcTime string. callback must be non-null, and the success result
     * must be non-null, because both are dereferenced without checks.
     */
    public void getServerTime(final IJMCallback<String, JMResult> callback) {
        int id = ResponseUtils.addCallbackHandler("getServerTime", ServerTime.class, new IJMCallback<ServerTime, JMResult>() {
            @Override
            public void onSuccess(ServerTime result) {
                callback.onSuccess(result.getUtcTime());
            }

            @Override
            public void onError(JMResult error) {
                callback.onError(error);
            }
        });
        JNIgetServerTime(id);
    }

    /**
     * Unwraps the ConfigItems wrapper to its item list. A null callback is tolerated on both
     * paths. A null result is only logged, so in that case the caller gets neither onSuccess nor
     * onError.
     */
    public void getConfigItems(final IJMCallback<List<ConfigItem>, JMResult> callback) {
        int id = ResponseUtils.addCallbackHandler("getConfigItems", ConfigItem.ConfigItems.class, new IJMCallback<ConfigItem.ConfigItems, JMResult>() {
            @Override
            public void onSuccess(ConfigItem.ConfigItems result) {
                if (callback != null) {
                    if (result == null) {
                        Log.e(TAG, "UtilsManager getConfigItems : result is null");
                    } else {
                        callback.onSuccess(result.getItems());
                    }
                }
            }

            @Override
            public void onError(JMResult error) {
                if (callback != null) {
                    callback.onError(error);
                }
            }
        });
        JNIgetConfigItems(id);
    }

    /**
     * Passes the caller's callback straight through, so it receives the parsed UrlInfo unchanged.
     */
    public void getUrlInfo(String url, IJMCallback<UrlInfo, JMResult> callback) {
        int id = ResponseUtils.addCallbackHandler("getUrlInfo", UrlInfo.class, callback);
        JNIgetUrlInfo(url, id);
    }

    /**
     * Uses the handler overload without a result class, under an empty name, since the result is
     * Void; the native call's int is returned as is.
     */
    public int reportEvent(final String type, final String deviceId, final String device, final String data, IJMCallback<Void, JMResult> callback) {
        int id = ResponseUtils.addCallbackHandler("", callback);
        return JNIreportEvent(type, deviceId, device, data, id);
    }


    // ********** native method start **********
    native int JNIsetUpdateConfigItemsListener(int callbackId);

    native int JNIsetUploadLogListener(int callbackId);

    native int JNIgetServerTime(int callbackId);

    native int JNIgetConfigItems(int callbackId);

    native int JNIgetUrlInfo(String url, int callbackId);

    native int JNIreportEvent(String type, String deviceId, String device, String data, int callbackId);

    // ********** native method end **********

}
