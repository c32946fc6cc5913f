/*
 * Connects web app data from native code to Java callers and event subscribers. initialize
 * registers seven JNICallback listeners with CallbacksManager and hands each id to a matching
 * native setter. Each listener turns pushed JSON into an event and posts it through JMToolkit;
 * shutdown unregisters all seven. Query methods register a handler with ResponseUtils to obtain a
 * callback id, then call a native method with it. Two of them wrap the caller's callback so that a
 * WebAppUrl reply reaches the caller as its url string.
 */
package com.jm.toolkit.manager.webapp;

import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.jm.toolkit.JMResult;
import com.jm.toolkit.JMToolkit;
import com.jm.toolkit.callbacks.CallbacksManager;
import com.jm.toolkit.callbacks.IJMCallback;
import com.jm.toolkit.callbacks.JNICallback;
import com.jm.toolkit.manager.webapp.entity.WebAppCombinedList;
import com.jm.toolkit.manager.webapp.entity.WebAppExt;
import com.jm.toolkit.manager.webapp.entity.WebAppExtList;
import com.jm.toolkit.manager.webapp.entity.WebAppInfo;
import com.jm.toolkit.manager.webapp.entity.WebAppMessageItem;
import com.jm.toolkit.manager.webapp.entity.WebAppUrl;
import com.jm.toolkit.manager.webapp.event.ApplicationGroupUpdateEvent;
import com.jm.toolkit.manager.webapp.event.CreateWebAppEvent;
import com.jm.toolkit.manager.webapp.event.DeleteWebAppEvent;
import com.jm.toolkit.manager.webapp.event.LoadWebAppFinishEvent;
import com.jm.toolkit.manager.webapp.event.UpdateWebAppEvent;
import com.jm.toolkit.manager.webapp.event.UpdateWebAppNewStateEvent;
import com.jm.toolkit.manager.webapp.event.UpdateWebAppNoticeEvent;
import com.jm.toolkit.utils.ResponseUtils;

import java.util.List;

public class WebAppManager {

    private static final String TAG = "WebAppManager";

    /**
     * Pattern shared by the first five listeners: the whole JSON payload is parsed straight into
     * the event class and posted. Any exception is logged with TAG and swallowed, so it never
     * leaves onEvent.
     */
    private JNICallback createWebAppCallback = new JNICallback() {
        @Override
        public void onEvent(String json) {
            try {
                CreateWebAppEvent event = JSON.parseObject(json, CreateWebAppEvent.class);
                JMToolkit.instance().postEvent(event);
            } catch (Exception e) {
                Log.e(TAG, "handle create web app event failed:" + e);
            }
        }
    };

    /**
     * Same parse-and-post flow, producing an UpdateWebAppEvent.
     */
    private JNICallback updateWebAppCallback = new JNICallback() {
        @Override
        public void onEvent(String json) {
            try {
                UpdateWebAppEvent event = JSON.parseObject(json, UpdateWebAppEvent.class);
                JMToolkit.instance().postEvent(event);
            } catch (Exception e) {
                Log.e(TAG, "handle update web app event failed:" + e);
            }
        }
    };

    /**
     * Same parse-and-post flow, producing a DeleteWebAppEvent.
     */
    private JNICallback deleteWebAppCallback = new JNICallback() {
        @Override
        public void onEvent(String json) {
            try {
                DeleteWebAppEvent event = JSON.parseObject(json, DeleteWebAppEvent.class);
                JMToolkit.instance().postEvent(event);
            } catch (Exception e) {
                Log.e(TAG, "handle delete web app event failed:" + e);
            }
        }
    };

    /**
     * Same parse-and-post flow, producing an UpdateWebAppNoticeEvent.
     */
    private JNICallback updateWebAppNoticeCallback = new JNICallback() {
        @Override
        public void onEvent(String json) {
            try {
                UpdateWebAppNoticeEvent event = JSON.parseObject(json, UpdateWebAppNoticeEvent.class);
                JMToolkit.instance().postEvent(event);
            } catch (Exception e) {
                Log.e(TAG, "handle update web app notice event failed:" + e);
            }
        }
    };

    /**
     * Same parse-and-post flow, producing an UpdateWebAppNewStateEvent.
     */
    private JNICallback updateWebAppNewStateCallback = new JNICallback() {
        @Override
        public void onEvent(String json) {
            try {
                UpdateWebAppNewStateEvent event = JSON.parseObject(json, UpdateWebAppNewStateEvent.class);
                JMToolkit.instance().postEvent(event);
            } catch (Exception e) {
                Log.e(TAG, "handle update web app new state event failed:" + e);
            }
        }
    };

    /**
     * Ignores the JSON entirely and posts a fresh ApplicationGroupUpdateEvent with no data, so
     * subscribers learn only that the notification arrived.
     */
    private JNICallback applicationGroupUpdateCallback = new JNICallback() {
        @Override
        public void onEvent(String json) {
            try {
                ApplicationGroupUpdateEvent event = new ApplicationGroupUpdateEvent();
                JMToolkit.instance().postEvent(event);
            } catch (Exception e) {
                Log.e(TAG, "handle update application group event failed:" + e);
            }
        }
    };


    /**
     * The payload is the combined list itself, not an event, so it is parsed as WebAppCombinedList
     * and set on a new LoadWebAppFinishEvent before posting.
     */
    private JNICallback loadWebAppFinishCallback = new JNICallback() {
        @Override
        public void onEvent(String json) {
            try {
                WebAppCombinedList list = JSON.parseObject(json, WebAppCombinedList.class);
                LoadWebAppFinishEvent event = new LoadWebAppFinishEvent();
                event.setCombinedList(list);
                JMToolkit.instance().postEvent(event);
            } catch (Exception e) {
                Log.e(TAG, "handle load web app finish event failed:" + e);
            }
        }
    };


    /**
     * Each registration comes right before the native setter that receives its id, and callbackId
     * is overwritten each time. Reordering lines can therefore pair a listener with the wrong
     * setter. For example, the id from createWebAppCallback must reach JNIsetCeationListener.
     */
    public void initialize() {
        int callbackId = CallbacksManager.instance().registerCallback(createWebAppCallback);
        JNIsetCeationListener(callbackId);

        callbackId = CallbacksManager.instance().registerCallback(updateWebAppCallback);
        JNIsetUpdateListener(callbackId);

        callbackId = CallbacksManager.instance().registerCallback(deleteWebAppCallback);
        JNIsetDeleteListener(callbackId);

        callbackId = CallbacksManager.instance().registerCallback(updateWebAppNoticeCallback);
        JNIsetUpdateNoticeListener(callbackId);

        callbackId = CallbacksManager.instance().registerCallback(updateWebAppNewStateCallback);
        JNIsetUpdateNewStateListener(callbackId);

        callbackId = CallbacksManager.instance().registerCallback(applicationGroupUpdateCallback);
        JNISetApplicationGroupUpdateListener(callbackId);

        callbackId = CallbacksManager.instance().registerCallback(loadWebAppFinishCallback);
        JNIsetLoadFinishListener(callbackId);
    }

    /**
     * Unregisters the same seven listeners that initialize registers. No native call clears the
     * ids given to the native setters.
     */
    public void shutdown() {
        CallbacksManager.instance().unregisterCallback(createWebAppCallback);
        CallbacksManager.instance().unregisterCallback(updateWebAppCallback);
        CallbacksManager.instance().unregisterCallback(deleteWebAppCallback);
        CallbacksManager.instance().unregisterCallback(updateWebAppNoticeCallback);
        CallbacksManager.instance().unregisterCallback(updateWebAppNewStateCallback);
        CallbacksManager.instance().unregisterCallback(applicationGroupUpdateCallback);
        CallbacksManager.instance().unregisterCallback(loadWebAppFinishCallback);
    }

    /**
     * Returns the native call's int; the list itself reaches the callback parsed as
     * WebAppCombinedList.
     */
    public int getWebAppList(IJMCallback<WebAppCombinedList, JMResult> callback) {
        int callbackId = ResponseUtils.addCallbackHandler("getWebAppList", WebAppCombinedList.class, callback);
        return JNIgetWebAppList(callbackId);
    }


    /**
     * Sends the enum's int from getValue() to native code. extType must be non-null because it is
     * dereferenced without a check.
     */
    public int getWebAppExtList(WebAppExt.ExtType extType, IJMCallback<WebAppExtList, JMResult> callback) {
        int callbackId = ResponseUtils.addCallbackHandler("getWebAppExtList", WebAppExtList.class, callback);
        return JNIgetWebAppExtList(extType.getValue(), callbackId);
    }

    /**
     * Uses the handler overload without a result class because the result is Void; only success or
     * error reaches the caller.
     */
    public int readWebApp(String itemId, IJMCallback<Void, JMResult> callback) {
        int callbackId = ResponseUtils.addCallbackHandler("readWebApp", callback);
        return JNIreadWebApp(itemId, callbackId);
    }

    /**
     * Wraps the caller's callback to unwrap WebAppUrl into its url string. A null callback is
     * tolerated, but on success the WebAppUrl must be non-null because getUrl is called on it
     * directly.
     */
    public int getWebAppSessionExtUrl(String itemId, String userJid, final IJMCallback<String, JMResult> callback) {
        int callbackId = ResponseUtils.addCallbackHandler("getWebAppSessionExtUrl", WebAppUrl.class, new IJMCallback<WebAppUrl, JMResult>() {
            @Override
            public void onSuccess(WebAppUrl result) {
                if (callback != null) {
                    callback.onSuccess(result.getUrl());
                }
            }

            @Override
            public void onError(JMResult error) {
                if (callback != null) {
                    callback.onError(error);
                }
            }
        });
        return JNIgetWebAppSessionExtUrl(itemId, userJid, callbackId);
    }

    /**
     * Unwraps the url the same way as getWebAppSessionExtUrl. The message list is first set on a
     * WebAppMessageItem.ItemList and serialized with fastjson, so native code receives one JSON
     * string for the wrapper rather than a list object.
     */
    public int getWebAppMessageExtUrl(String itemId, String extItemId, List<WebAppMessageItem> list, final IJMCallback<String, JMResult> callback) {
        int callbackId = ResponseUtils.addCallbackHandler("getWebAppMessageExtUrl", WebAppUrl.class, new IJMCallback<WebAppUrl, JMResult>() {
            @Override
            public void onSuccess(WebAppUrl result) {
                if (callback != null) {
                    callback.onSuccess(result.getUrl());
                }
            }

            @Override
            public void onError(JMResult error) {
                if (callback != null) {
                    callback.onError(error);
                }
            }
        });

        WebAppMessageItem.ItemList itemList = new WebAppMessageItem.ItemList();
        itemList.setItems(list);

        String info = JSON.toJSONString(itemList);

        return JNIgetWebAppMessageExtUrl(itemId, extItemId, info, callbackId);
    }


    /**
     * Registers under an empty name but still parses the reply as WebAppInfo for the caller.
     */
    public int getWebAppInfo(String itemId, IJMCallback<WebAppInfo, JMResult> callback) {
        int callbackId = ResponseUtils.addCallbackHandler("", WebAppInfo.class, callback);
        return JNIgetWebAppInfo(itemId, callbackId);
    }


    // ********** native method start **********

    public native int JNIsetCeationListener(int callbackId);

    /**
     * Receives the id of updateWebAppCallback from initialize.
     */
    public native int JNIsetUpdateListener(int callbackId);

    /**
     * Receives the id of deleteWebAppCallback from initialize.
     */
    public native int JNIsetDeleteListener(int callbackId);

    public native int JNIsetUpdateNoticeListener(int callbackId);

    public native int JNIsetUpdateNewStateListener(int callbackId);

    /**
     * Spelled with a capital S, unlike the other setters; initialize passes it the id of
     * applicationGroupUpdateCallback.
     */
    public native int JNISetApplicationGroupUpdateListener(int callbackId);

    /**
     * Receives the id of loadWebAppFinishCallback, whose payload is parsed as WebAppCombinedList.
     */
    public native int JNIsetLoadFinishListener(int callbackId);

    public native int JNIgetWebAppUrl(String itemId, int callbackId);

    public native int JNIgetWebAppList(int callbackId);

    public native int JNIgetWebAppList2(int callbackId);

    public native int JNIreadWebApp(String itemId, int callbackId);

    /**
     * type carries the int from WebAppExt.ExtType.getValue(), as sent by getWebAppExtList.
     */
    public native int JNIgetWebAppExtList(int type, int callbackId);

    public native int JNIgetWebAppSessionExtUrl(String itemId, String userJid, int callbackId);

    /**
     * info is the JSON string of the ItemList wrapper built in getWebAppMessageExtUrl.
     */
    public native int JNIgetWebAppMessageExtUrl(String itemId, String extItemId, String info, int callbackId);

    /**
     * Called by getWebAppInfo with an id whose handler parses the reply as WebAppInfo.
     */
    public native int JNIgetWebAppInfo(String itemId, int callbackId);

    //动态分组
    public native int JNICreateWebAppGrouping(String name, int callbackId);

    public native int JNIDeleteWebAppGrouping(String name, int callbackId);

    public native int JNIRenameWebAppGrouping(String oldName, String newName, int callbackId);

    public native int JNIInsertIntoWebAppGrouping(String name, String jid, int callbackId);

    public native int JNIRemoveFromWebAppGrouping(String name, String jid, int callbackId);

    public native int JNIMoveWebAppItem(String name, int position, int callbackId);

    //********** native method end **********


}
