/*
 * Tracks users' online presence by bridging native calls and events. initialize registers
 * presenceCallback with CallbacksManager and hands its id to the native presence listener. After
 * that, every native presence push is parsed and posted through JMToolkit as two events, one
 * parsed and one raw. Requests for status, subscription and unsubscription each register a reply
 * handler with ResponseUtils, then pass its callbackId, and for subscriptions a JSON
 * SubscribeStatusParam, to a native call. Subscriptions decide which users' changes arrive at
 * presenceCallback, so initialize must run before they are useful.
 */
package com.jm.toolkit.manager.status;

import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.jm.toolkit.JMResult;
import com.jm.toolkit.JMToolkit;
import com.jm.toolkit.callbacks.CallbacksManager;
import com.jm.toolkit.callbacks.IJMCallback;
import com.jm.toolkit.callbacks.JNICallback;
import com.jm.toolkit.manager.status.entity.OnlineStatus;
import com.jm.toolkit.manager.status.event.UpdateOnlineStatusEvent;
import com.jm.toolkit.manager.status.event.UpdateOnlineStatusRawEvent;
import com.jm.toolkit.manager.status.param.SubscribeStatusParam;
import com.jm.toolkit.utils.ResponseUtils;

import java.util.List;

public class StatusManager {
    private static final String TAG = "StatusManager";

    /**
     * A single long-lived listener for presence pushes, kept as a field so shutdown can unregister
     * the same instance.
     */
    private JNICallback presenceCallback = new JNICallback() {
        @Override
        public void onEvent(String json) {
            // Any failure, such as malformed JSON, is logged and swallowed so the native caller
            // never sees an exception. If parsing fails, neither event is posted.
            try {
                OnlineStatus status = JSON.parseObject(json, OnlineStatus.class);
                UpdateOnlineStatusEvent event = new UpdateOnlineStatusEvent();
                event.setStatus(status);
                // The parsed event is posted first, then the raw JSON event for listeners that
                // want fields OnlineStatus does not map.
                JMToolkit.instance().postEvent(event);

                // post raw data event
                UpdateOnlineStatusRawEvent rawEvent = new UpdateOnlineStatusRawEvent();
                rawEvent.setRawData(json);
                JMToolkit.instance().postEvent(rawEvent);
            } catch (Exception ex) {
                Log.e(TAG, "handle presence event failed." + ex);
            }
        }
    };

    public void initialize() {
        // The id from CallbacksManager is what the native side uses to reach presenceCallback.
        int presenceCallbackId = CallbacksManager.instance().registerCallback(presenceCallback);
        JNIsetPresenceListener(presenceCallbackId);
    }

    public void shutdown() {
        // Unregisters the same presenceCallback instance that initialize registered.
        CallbacksManager.instance().unregisterCallback(presenceCallback);
    }

    /**
     * 获得指定某个用户的详细在线状态信息（包含客户端在线信息）。
     *
     * @see OnlineStatus
     */
    public int getStatus(String jid, final IJMCallback<OnlineStatus, JMResult> callback) {

        // The caller's callback is registered directly with OnlineStatus.class, so ResponseUtils
        // parses the reply. The jid is passed as a plain string, not JSON.
        int callbackId = ResponseUtils.addCallbackHandler("getStatus", OnlineStatus.class, callback);
        return JNIgetStatus(jid, callbackId);
    }

    /**
     * 订阅指定用户在线状态。
     * 在调用成功后，当订阅对象的在线状态发生变化时，将抛出对应的在线状态通知。
     *
     * @param users    用户的Jid列表
     */
    public int subscribeUsers(List<String> users, final IJMCallback<Void, JMResult> callback) {
        // This is the two-argument form with a Void result, so the callback only learns whether
        // the call succeeded or failed.
        int callbackId = ResponseUtils.addCallbackHandler("subscribeUsers", callback);
        SubscribeStatusParam param = new SubscribeStatusParam();
        // Only users is set. subscribeChatRoomUsers fills chatRooms instead, and both reach the
        // same JNIsubscribeStatus.
        param.setUsers(users);

        return JNIsubscribeStatus(JSON.toJSONString(param), callbackId);
    }

    /**
     * 订阅指定群组成员的在线状态。
     * 在调用成功后，当该群组的成员在线状态发生变化时，将抛出对应的在线状态通知。
     *
     * @param chatRoomJids    群组的Jid列表
     */
    public int subscribeChatRoomUsers(List<String> chatRoomJids, final IJMCallback<Void, JMResult> callback) {
        int callbackId = ResponseUtils.addCallbackHandler("subscribeChatRoomUsers", callback);
        SubscribeStatusParam param = new SubscribeStatusParam();
        param.setChatRooms(chatRoomJids);
        return JNIsubscribeStatus(JSON.toJSONString(param), callbackId);
    }

    /**
     * 取消订阅指定用户在线状态。
     *
     * @param users    用户的Jid列表
     */
    public int unsubscribeUsers(List<String> users, final IJMCallback<Void, JMResult> callback) {
        int callbackId = ResponseUtils.addCallbackHandler("unsubscribeUsers", callback);
        SubscribeStatusParam param = new SubscribeStatusParam();
        param.setUsers(users);
        // This mirrors subscribeUsers, but goes through JNIunsubscribeStatus.
        return JNIunsubscribeStatus(JSON.toJSONString(param), callbackId);
    }

    /**
     * 取消订阅指定群组成员的在线状态。
     * @param chatRoomJids    群组的Jid列表
     */
    public int unsubscribeChatRoomUsers(List<String> chatRoomJids, final IJMCallback<Void, JMResult> callback) {
        int callbackId = ResponseUtils.addCallbackHandler("unsubscribeChatRoomUsers", callback);
        SubscribeStatusParam param = new SubscribeStatusParam();
        param.setChatRooms(chatRoomJids);
        return JNIunsubscribeStatus(JSON.toJSONString(param), callbackId);
    }

    public native int JNIlogoutClient(int clientId, int callbackId);

    /**
     * This method is package-private and used only by initialize to attach the presence listener
     * id.
     */
    native int JNIsetPresenceListener(int callbackId);

    public native int JNIgetStatus(String jid, int callbackId);

    public native int JNIsubscribeStatus(String param, int callbackId);

    public native int JNIunsubscribeStatus(String param, int callbackId);

}
