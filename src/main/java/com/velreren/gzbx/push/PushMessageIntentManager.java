/*
 * Turns an Intent that opened the app from a push into a SysOpenChatDataEvent and hands it to the
 * Flutter channel. analyseMessageIntent tries one parser per push source in a fixed order and
 * stops at the first non-null event. Each parser pulls out either a JSON string or plain Bundle
 * extras and passes it to json2SysOpenChatDataEvent or bundle2SysOpenChatDataEvent, which both
 * require the four sender and target fields. The manager keeps no state and is reached through a
 * lazily created singleton.
 */
package com.velreren.gzbx.push;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.alibaba.fastjson.JSONObject;
import com.velreren.gzbx.GzbFlutterApplication;
import com.velreren.gzbx.base.SysOpenChatDataEvent;
import com.velreren.gzbx.logger.MyLog;
import com.xiaomi.mipush.sdk.MiPushMessage;

public class PushMessageIntentManager {

    /**
     * Used as the tag on every MyLog call here; it differs from the class name, so log filters
     * must use this exact value.
     */
    public static final String TAG = "ResolPushIntentManager";

    private PushMessageIntentManager() {

    }

    /**
     * The instance is created when SingletonHolder is first loaded, which happens on the first
     * call to this method.
     */
    public static final PushMessageIntentManager getInstance() {
        return SingletonHolder.INSTANCE;
    }

    /**
     * Returns true only when some parser produced an event. Any exception thrown by a parser or by
     * the channel is logged and yields false, so a malformed push is not rethrown. Oppo and Huawei
     * both read plain extras through bundle2SysOpenChatDataEvent, so a bundle in that shape is
     * always claimed by the oppo step, which runs first.
     */
    public boolean analyseMessageIntent(Intent intent) {
        try {
            SysOpenChatDataEvent sysOpenChatDataEvent = null;
            // Try each push source in turn until one yields an event
            String analyseTag = "gzb";
            sysOpenChatDataEvent = analyseIntentFromGZB(intent);
            if (sysOpenChatDataEvent == null) {
                analyseTag = "xiaomi";
                sysOpenChatDataEvent = analyseIntentFromXiaoMi(intent);
            }
            if (sysOpenChatDataEvent == null) {
                analyseTag = "oppo";
                sysOpenChatDataEvent = analyseIntentFromOppo(intent);
            }
            if (sysOpenChatDataEvent == null) {
                analyseTag = "vivo";
                sysOpenChatDataEvent = analyseIntentFromVivo(intent);
            }
            if (sysOpenChatDataEvent == null) {
                analyseTag = "huawei";
                sysOpenChatDataEvent = analyseIntentFromHuaWei(intent);
            }

            MyLog.d(TAG, "[Native-PUSH-#-ResolPushIntentManager.analyseMessageIntent] " +
                    "analyseTag:" + analyseTag + ",sysOpenChatDataEvent:" + sysOpenChatDataEvent);
            // Runs whether or not a parser succeeded, so the channel receives null when every
            // source returned null.
            GzbFlutterApplication.instance().gzbChannel.onIpcMessage(sysOpenChatDataEvent);
            return sysOpenChatDataEvent != null;
        } catch (Exception e) {
            MyLog.e(TAG, "[Native-PUSH-#-ResolPushIntentManager.analyseMessageIntent] exception:" + e.getMessage(), e);
        }
        return false;
    }

    /**
     * Reads the custom fields straight from the top-level extras through
     * bundle2SysOpenChatDataEvent; a null intent, null extras or a missing required field give
     * null.
     */
    public SysOpenChatDataEvent analyseIntentFromHuaWei(Intent intent) {
        if (intent == null) {
            MyLog.e(TAG, "[Native-PUSH-#-ResolPushIntentManager.analyseIntentFromHuaWei] intent == null");
            return null;
        }
        //可以获取华为平台Push透传的消息内容。
        Bundle bundle = intent.getExtras();
        if (bundle == null) {
            MyLog.e(TAG, "[Native-PUSH-#-ResolPushIntentManager.analyseIntentFromHuaWei] bundle == null");
            return null;
        }
        SysOpenChatDataEvent sysOpenChatDataEvent = bundle2SysOpenChatDataEvent(bundle);
        MyLog.d(TAG, "[Native-PUSH-#-ResolPushIntentManager.analyseIntentFromHuaWei] sysOpenChatDataEvent:" + sysOpenChatDataEvent);
        return sysOpenChatDataEvent;
    }

    /**
     * Same extras-based reading as the Huawei path; the two differ only in their log text.
     */
    public SysOpenChatDataEvent analyseIntentFromOppo(Intent intent) {
        if (intent == null) {
            MyLog.e(TAG, "[Native-PUSH-#-ResolPushIntentManager.analyseIntentFromOppo] intent == null");
            return null;
        }
        Bundle bundle = intent.getExtras();
        if (bundle == null) {
            MyLog.e(TAG, "[Native-PUSH-#-ResolPushIntentManager.analyseIntentFromOppo] bundle == null");
            return null;
        }
        SysOpenChatDataEvent sysOpenChatDataEvent = bundle2SysOpenChatDataEvent(bundle);
        MyLog.d(TAG, "[Native-PUSH-#-ResolPushIntentManager.analyseIntentFromOppo] sysOpenChatDataEvent:" + sysOpenChatDataEvent);
        return sysOpenChatDataEvent;
    }

    /**
     * Expects the data as a JSON string under the "message" extra; a JSON object that cannot be
     * parsed, or one that lacks a required field, gives null.
     */
    public SysOpenChatDataEvent analyseIntentFromVivo(Intent intent) {
        if (intent == null) {
            MyLog.e(TAG, "[Native-PUSH-#-ResolPushIntentManager.analyseIntentFromVivo] intent == null");
            return null;
        }
        Bundle bundle = intent.getExtras();
        if (bundle == null) {
            MyLog.e(TAG, "[Native-PUSH-#-ResolPushIntentManager.analyseIntentFromVivo] bundle == null");
            return null;
        }
        String stringExtra = bundle.getString("message");
        JSONObject jsonObject = JSONObject.parseObject(stringExtra);
        MyLog.d(TAG, "[Native-PUSH-#-ResolPushIntentManager.analyseIntentFromVivo] jsonObject:" + jsonObject);
        if (jsonObject == null) {
            MyLog.e(TAG, "[Native-PUSH-#-ResolPushIntentManager.analyseIntentFromVivo] jsonObject == null");
            return null;
        }
        SysOpenChatDataEvent sysOpenChatDataEvent = json2SysOpenChatDataEvent(jsonObject);
        MyLog.d(TAG, "[Native-PUSH-#-ResolPushIntentManager.analyseIntentFromVivo] sysOpenChatDataEvent:" + sysOpenChatDataEvent);
        return sysOpenChatDataEvent;
    }

    /**
     * Expects JSON under "payload" whose "Notification" field equals "gzb", e.g.
     * {"Notification":"gzb","fromId":"u1",...}; any other value returns null, so the later parsers
     * still get a chance.
     */
    public SysOpenChatDataEvent analyseIntentFromGZB(Intent intent) {
        if (intent == null) {
            MyLog.e(TAG, "[Native-PUSH-#-ResolPushIntentManager.analyseIntentFromGZB] intent == null");
            return null;
        }
        Bundle bundle = intent.getExtras();// 透传数据的载体
        if (bundle == null) {
            MyLog.e(TAG, "[Native-PUSH-#-ResolPushIntentManager.analyseIntentFromGZB]bundle == null");
            return null;
        }
        // The local variable Notification holds the raw payload string; the marker key checked
        // below has the same name.
        String Notification = bundle.getString("payload");
        MyLog.d(TAG, "[Native-PUSH-#-ResolPushIntentManager.analyseIntentFromGZB] Notification:" + Notification);
        if (TextUtils.isEmpty(Notification)) {
            MyLog.e(TAG, "[Native-PUSH-#-ResolPushIntentManager.analyseIntentFromGZB] base is null");
            return null;
        }
        JSONObject jsonObject = JSONObject.parseObject(Notification);
        if (jsonObject == null) {
            MyLog.e(TAG, "[Native-PUSH-#-ResolPushIntentManager.analyseIntentFromGZB] jsonObject is null");
            return null;
        }
        if ("gzb".equals(jsonObject.getString("Notification"))) {
            SysOpenChatDataEvent sysOpenChatDataEvent = json2SysOpenChatDataEvent(jsonObject);
            MyLog.d(TAG, "[Native-PUSH-#-ResolPushIntentManager.analyseIntentFromGZB] sysOpenChatDataEvent:" + sysOpenChatDataEvent);
            return sysOpenChatDataEvent;
        } else {
            return null;
        }
    }

    /**
     * Requires a non-empty "messageId" extra and a MiPushMessage stored under "key_message", and
     * parses that message's content as JSON. A missing messageId returns null without logging,
     * unlike the other checks in this method.
     */
    public SysOpenChatDataEvent analyseIntentFromXiaoMi(Intent intent) {
        if (intent == null) {
            MyLog.e(TAG, "[Native-PUSH-#-ResolPushIntentManager.analyseIntentFromXiaoMi] intent == null");
            return null;
        }
        String messageId = intent.getStringExtra("messageId");
        if (TextUtils.isEmpty(messageId)) {
            return null;
        }
        // If this extra holds some other Serializable, the cast throws ClassCastException, which
        // analyseMessageIntent catches and turns into false.
        MiPushMessage miPushMessage = (MiPushMessage) intent.getSerializableExtra("key_message");
        if (miPushMessage == null) {
            MyLog.e(TAG, "[Native-PUSH-#-ResolPushIntentManager.analyseIntentFromXiaoMi] miPushMessage == null");
            return null;
        }
        if (TextUtils.isEmpty(miPushMessage.getContent())) {
            MyLog.e(TAG, "[Native-PUSH-#-ResolPushIntentManager.analyseIntentFromXiaoMi] miPushMessage.getContent() == null");
            return null;
        }
        JSONObject jsonObject = JSONObject.parseObject(miPushMessage.getContent());
        MyLog.d(TAG, "[Native-PUSH-#-ResolPushIntentManager.analyseIntentFromXiaoMi] jsonObject:" + jsonObject);
        if (jsonObject == null) {
            MyLog.d(TAG, "[Native-PUSH-#-ResolPushIntentManager.analyseIntentFromXiaoMi] jsonObject == null");
            return null;
        }

        SysOpenChatDataEvent sysOpenChatDataEvent = json2SysOpenChatDataEvent(jsonObject);
        MyLog.d(TAG, "[Native-PUSH-#-ResolPushIntentManager.analyseIntentFromXiaoMi] sysOpenChatDataEvent:" + sysOpenChatDataEvent);
        return sysOpenChatDataEvent;
    }

    /**
     * fromId, fromType, targetId and targetType must all be non-empty, or the result is null;
     * category and msgType are optional. For example,
     * {"fromId":"u1","fromType":"user","targetId":"g1","targetType":"group"} yields an event with
     * null category and msgType, while the same object without targetType yields null.
     */
    private SysOpenChatDataEvent json2SysOpenChatDataEvent(JSONObject jsonObject) {
        if (jsonObject == null) {
            return null;
        }
        MyLog.d(TAG, "[Native-PUSH-#-ResolPushIntentManager.json2SysOpenChatDataEvent] jsonObject:" + jsonObject);
        String category = jsonObject.getString("category");
        String msgType = jsonObject.getString("msgType");
        String fromId = jsonObject.getString("fromId");
        String fromType = jsonObject.getString("fromType");
        String targetId = jsonObject.getString("targetId");
        String targetType = jsonObject.getString("targetType");
        if (TextUtils.isEmpty(fromId) || TextUtils.isEmpty(fromType) || TextUtils.isEmpty(targetId) || TextUtils.isEmpty(targetType)) {
            return null;
        }

        return new SysOpenChatDataEvent(fromId, fromType, targetId, targetType, category, msgType);
    }


    /**
     * Applies the same rules as json2SysOpenChatDataEvent to Bundle extras. Bundle.getString
     * returns null for a key that is absent or holds a non-String value, so such fields count as
     * missing.
     */
    private SysOpenChatDataEvent bundle2SysOpenChatDataEvent(Bundle bundle) {
        if (bundle == null) {
            return null;
        }

        String category = bundle.getString("category");
        String msgType = bundle.getString("msgType");
        MyLog.d(TAG, "[Native-PUSH-#-ResolPushIntentManager.bundle2SysOpenChatDataEvent]" +
                " category:" + category + "，msgType:" + msgType);
        String fromId = bundle.getString("fromId");
        String fromType = bundle.getString("fromType");
        String targetId = bundle.getString("targetId");
        String targetType = bundle.getString("targetType");
        if (TextUtils.isEmpty(fromId) || TextUtils.isEmpty(fromType) || TextUtils.isEmpty(targetId) || TextUtils.isEmpty(targetType)) {
            return null;
        }

        return new SysOpenChatDataEvent(fromId, fromType, targetId, targetType, category, msgType);
    }


    /**
     * JVM class initialization creates INSTANCE exactly once, on the first getInstance call,
     * without explicit locking.
     */
    private static class SingletonHolder {

        private static final PushMessageIntentManager INSTANCE = new PushMessageIntentManager();
    }
}
