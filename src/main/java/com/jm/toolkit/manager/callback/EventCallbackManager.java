/*
 * Turns native subscription events into posted Java events. initialize registers two long-lived
 * JNICallbacks with CallbacksManager and hands their ids to native listeners. Each callback parses
 * incoming JSON into an add or delete event and posts it through JMToolkit, and shutdown removes
 * both callbacks again. The two query methods follow the ResponseUtils pattern of registering a
 * handler and then calling native code with its id.
 */
package com.jm.toolkit.manager.callback;

import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.jm.toolkit.JMResult;
import com.jm.toolkit.JMToolkit;
import com.jm.toolkit.callbacks.CallbacksManager;
import com.jm.toolkit.callbacks.IJMCallback;
import com.jm.toolkit.callbacks.JNICallback;
import com.jm.toolkit.manager.callback.entity.ReportCallbackData;
import com.jm.toolkit.manager.callback.entity.SubscriptionEvent;
import com.jm.toolkit.manager.callback.event.AddSubscriptionEvent;
import com.jm.toolkit.manager.callback.event.DeleteSubscriptionEvent;
import com.jm.toolkit.utils.ResponseUtils;

import java.util.List;

public class EventCallbackManager {
    private static final String TAG = "EventCallbackManager";

    /**
     * Created once per manager and compared by reference in shutdown, so the same instance must be
     * used to register and unregister. A parse or posting failure is logged and the event is
     * dropped, so nothing is thrown back to the caller of onEvent.
     */
    private JNICallback addSubscriptionCallback = new JNICallback() {
        @Override
        public void onEvent(String content) {
            try {
                AddSubscriptionEvent event = JSON.parseObject(content, AddSubscriptionEvent.class);
                JMToolkit.instance().postEvent(event);
            } catch (Exception e) {
                Log.e(TAG, "handle add subscription event failed:" + e);
            }
        }
    };

    private JNICallback deleteSubscriptionCallback = new JNICallback() {
        @Override
        public void onEvent(String content) {
            try {
                DeleteSubscriptionEvent event = JSON.parseObject(content, DeleteSubscriptionEvent.class);
                JMToolkit.instance().postEvent(event);
            } catch (Exception e) {
                Log.e(TAG, "handle delete subscription event failed:" + e);
            }
        }
    };

    /**
     * Calling initialize twice adds a second registry entry for each callback. shutdown would then
     * remove only one of each, because unregisterCallback stops at the first match.
     */
    public void initialize() {
        int callbackId = CallbacksManager.instance().registerCallback(addSubscriptionCallback);
        JNIsetAddCallbackEventListener(callbackId);

        callbackId = CallbacksManager.instance().registerCallback(deleteSubscriptionCallback);
        JNIsetDeleteCallbackEventListener(callbackId);
    }

    /**
     * Only the Java registry entries are removed; no native method is called here.
     */
    public void shutdown() {
        CallbacksManager.instance().unregisterCallback(addSubscriptionCallback);
        CallbacksManager.instance().unregisterCallback(deleteSubscriptionCallback);
    }

    public int getCallbackEventTypes(final IJMCallback<List<SubscriptionEvent>, JMResult> callback) {
        // The native result is parsed as an EventTypeList wrapper and unwrapped to its type list
        // before it reaches the caller. A null caller callback is tolerated on both the success
        // and the error path.
        int id = ResponseUtils.addCallbackHandler("getCallbackEventTypes", SubscriptionEvent.EventTypeList.class, new IJMCallback<SubscriptionEvent.EventTypeList, JMResult>() {
            @Override
            public void onSuccess(SubscriptionEvent.EventTypeList result) {
                if (callback != null) {
                    callback.onSuccess(result.getTypes());
                }
            }

            @Override
            public void onError(JMResult error) {
                if (callback != null) {
                    callback.onError(error);
                }
            }
        });

        return JNIgetCallbackEventTypes(id);
    }

    public int reportCallbackEvent(String type, String appId, String data, final IJMCallback<ReportCallbackData, JMResult> callback) {
        int id = ResponseUtils.addCallbackHandler("reportCallbackEvent", ReportCallbackData.class, callback);

        return JNIreportCallbackEvent(type, appId, data, id);
    }

    native int JNIsetAddCallbackEventListener(int callbackId);
    native int JNIsetDeleteCallbackEventListener(int callbackId);
    native int JNIgetCallbackEventTypes(int callbackId);
    native int JNIreportCallbackEvent(String type, String appId, String data, int callbackId);
}
