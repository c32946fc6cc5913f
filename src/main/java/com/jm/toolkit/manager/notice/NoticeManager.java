/*
 * Connects native notice traffic to the toolkit event bus and exposes notice queries. Six
 * JNICallback listeners turn JSON pushed from native code into event objects posted through
 * JMToolkit. initialize registers each listener with CallbacksManager and hands its id to the
 * matching native setter; shutdown unregisters all six. The shadow-notice queries answer through
 * the caller's callback. getAllNotices and getLatestNotice instead return what their handler has
 * stored by the time the native call returns.
 */
package com.jm.toolkit.manager.notice;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.jm.toolkit.JMResult;
import com.jm.toolkit.JMToolkit;
import com.jm.toolkit.Log;
import com.jm.toolkit.callbacks.CallbacksManager;
import com.jm.toolkit.callbacks.IJMCallback;
import com.jm.toolkit.callbacks.JNICallback;
import com.jm.toolkit.manager.notice.entity.Notice;
import com.jm.toolkit.manager.notice.entity.ShadowNotice;
import com.jm.toolkit.manager.notice.event.ConfirmNoticeEvent;
import com.jm.toolkit.manager.notice.event.CreateShadowNoticeEvent;
import com.jm.toolkit.manager.notice.event.DeleteShadowNoticeEvent;
import com.jm.toolkit.manager.notice.event.ReceiveNoticeEvent;
import com.jm.toolkit.manager.notice.event.UpdateNoticeEvent;
import com.jm.toolkit.manager.notice.event.UpdateShadowNoticeEvent;
import com.jm.toolkit.utils.ResponseUtils;

import java.util.ArrayList;
import java.util.List;

public class NoticeManager {
    private static String TAG = "NoticeManager";
    /**
     * Parses one Notice from the pushed JSON and posts it in a ReceiveNoticeEvent. Any exception
     * is caught and logged, so a bad payload drops only that notification.
     */
    private JNICallback newNoticeListener = new JNICallback() {
        @Override
        public void onEvent(String json) {
            try {
                Notice notice = JSON.parseObject(json, Notice.class);
                ReceiveNoticeEvent event = new ReceiveNoticeEvent();
                event.setNotice(notice);
                Log.d(TAG, "post new notice event --> " + notice.getNoticeId());
                JMToolkit.instance().postEvent(event);
            } catch (Exception e) {
                Log.e(TAG, "HANDLE RECEIVE NEW NOTICE EVENT FAILED:" + e);
            }
        }
    };

    /**
     * Expects a JSON array and posts all parsed notices together in one UpdateNoticeEvent; the log
     * reports the count, so a three-element array logs 3.
     */
    private JNICallback updateNoticeListener = new JNICallback() {
        @Override
        public void onEvent(String json) {
            try {
                List<Notice> notices = JSON.parseArray(json, Notice.class);
                UpdateNoticeEvent event = new UpdateNoticeEvent();
                event.setNotices(notices);
                Log.d(TAG, "post update notice event --> " + notices.size());
                JMToolkit.instance().postEvent(event);
            } catch (Exception e) {
                Log.e(TAG, "HANDLE UPDATE NOTICE EVENT FAILED:" + e);
            }
        }
    };
    /**
     * Unlike the other listeners, this one maps the pushed JSON straight onto ConfirmNoticeEvent
     * itself, so that class's fields must match the payload's keys.
     */
    private JNICallback confirmNoticeListener = new JNICallback() {
        @Override
        public void onEvent(String json) {
            try {
                ConfirmNoticeEvent event = JSON.parseObject(json, ConfirmNoticeEvent.class);
                JMToolkit.instance().postEvent(event);
            } catch (Exception e) {
                Log.e(TAG, "HANDLE CONFIRM NOTICE EVENT FAILED:" + e);
            }
        }
    };
    /**
     * Each shadow-notice listener calls the superclass onEvent first, then parses a single
     * ShadowNotice. Failures are printed as stack traces rather than logged through Log.
     */
    private JNICallback shadowNoticeCreateListener = new JNICallback() {
        @Override
        public void onEvent(String json) {
            super.onEvent(json);
            try {
                ShadowNotice shadowNotice = JSON.parseObject(json, ShadowNotice.class);
                CreateShadowNoticeEvent event = new CreateShadowNoticeEvent();
                event.setShadowNotice(shadowNotice);
                JMToolkit.instance().postEvent(event);
            }catch (Exception e) {
                e.printStackTrace();
            }
        }
    };
    /**
     * Same flow as the create listener, but the parsed ShadowNotice is posted in an
     * UpdateShadowNoticeEvent.
     */
    private JNICallback shadowNoticeUpdateListener = new JNICallback() {
        @Override
        public void onEvent(String json) {
            super.onEvent(json);
            try {
                ShadowNotice shadowNotice = JSON.parseObject(json, ShadowNotice.class);
                UpdateShadowNoticeEvent event = new UpdateShadowNoticeEvent();
                event.setShadowNotice(shadowNotice);
                JMToolkit.instance().postEvent(event);
            }catch (Exception e) {
                e.printStackTrace();
            }
        }
    };
    /**
     * The JSON is used only by the superclass call; an empty DeleteShadowNoticeEvent is posted, so
     * subscribers learn only that a deletion happened.
     */
    private JNICallback shadowNoticeDeleteListener = new JNICallback() {
        @Override
        public void onEvent(String json) {
            super.onEvent(json);
            try {
                DeleteShadowNoticeEvent event = new DeleteShadowNoticeEvent();
                JMToolkit.instance().postEvent(event);
            }catch (Exception e) {
                e.printStackTrace();
            }
        }

    };

    /**
     * callbackId is reused for all six listeners, so each register call must come directly before
     * its own native setter. Otherwise a listener would be bound to the wrong native hook.
     */
    public void initialize() {
        int callbackId = CallbacksManager.instance().registerCallback(newNoticeListener);
        JNIsetNewNoticeListener(callbackId);
        callbackId = CallbacksManager.instance().registerCallback(updateNoticeListener);
        JNIsetUpdateNoticeListener(callbackId);
        callbackId = CallbacksManager.instance().registerCallback(confirmNoticeListener);
        JNIsetConfirmNoticeListener(callbackId);
        callbackId = CallbacksManager.instance().registerCallback(shadowNoticeCreateListener);
        JNIsetShadowNoticeCreateListener(callbackId);
        callbackId = CallbacksManager.instance().registerCallback(shadowNoticeUpdateListener);
        JNIsetShadowNoticeUpdateListener(callbackId);
        callbackId = CallbacksManager.instance().registerCallback(shadowNoticeDeleteListener);
        JNIsetShadowNoticeDeleteListener(callbackId);
    }

    /**
     * Removes the six listeners from CallbacksManager only; no native call is made here.
     */
    public void shutdown() {
        CallbacksManager.instance().unregisterCallback(newNoticeListener);
        CallbacksManager.instance().unregisterCallback(updateNoticeListener);
        CallbacksManager.instance().unregisterCallback(confirmNoticeListener);
        CallbacksManager.instance().unregisterCallback(shadowNoticeCreateListener);
        CallbacksManager.instance().unregisterCallback(shadowNoticeUpdateListener);
        CallbacksManager.instance().unregisterCallback(shadowNoticeDeleteListener);
    }

    /**
     * The list is filled by the success handler and returned right after the native call, so it
     * holds whatever the handler added by then. Errors are only logged and leave the list empty; a
     * null parse result adds nothing.
     */
    public List<Notice> getAllNotices() {
        final List<Notice> notices = new ArrayList<>();
        int callbackId = ResponseUtils.addStringCallbackHandler("getAllNotices", new IJMCallback<String, JMResult>() {
            @Override
            public void onSuccess(String result) {
                List<Notice> tempList = JSON.parseArray(result, Notice.class);
                if (tempList != null) {
                    notices.addAll(tempList);
                }
            }

            @Override
            public void onError(JMResult error) {
                Log.e(TAG, "getAllNotices ERROR:" + error);
            }
        });
        JNIgetAllNotices(callbackId);
        return notices;
    }

    /**
     * The notice is held in a ReceiveNoticeEvent used only as a container. Null is returned if the
     * do-nothing error handler ran, or if no success set the notice before the native call
     * returned.
     */
    public Notice getLatestNotice() {
        final ReceiveNoticeEvent event = new ReceiveNoticeEvent();
        int callbackId = ResponseUtils.addCallbackHandler("getLatestNotice", Notice.class, new IJMCallback<Notice, JMResult>() {
            @Override
            public void onSuccess(Notice result) {
                event.setNotice(result);
            }

            @Override
            public void onError(JMResult error) {

            }
        });
        JNIgetLatestNotice(callbackId);
        return event.getNotice();
    }

    /**
     * Registers the caller's Void callback directly, sends the notice id with the handler id to
     * native code, and returns the native result unchanged.
     */
    public int checkNotice(String id, IJMCallback<Void,JMResult> callback) {
        int callbackId = ResponseUtils.addCallbackHandler("checkNotice", callback);
        return JNIcheckNotice(id,callbackId);
    }

    /**
     * No handler is registered here, so the native int result is the only outcome the caller sees.
     */
    public int removeNotice(String id) {
        return JNIremoveNotice(id);
    }
    /**
     * 获取所有申请或邀请通知
     */
    public int getAllShadowNotices(IJMCallback<List<ShadowNotice>,JMResult> callback){
        // An empty or unparsable reply still reaches onSuccess as an empty list, never null; for
        // example, an empty string skips parsing and yields a new ArrayList. With a null caller
        // callback the reply is dropped.
        int callbackId = ResponseUtils.addStringCallbackHandler("getAllShadowNotices", new IJMCallback<String,JMResult>() {
            @Override
            public void onSuccess(String result) {
                List<ShadowNotice> shadowNotices = null;
                if (!TextUtils.isEmpty(result)) {
                    try {
                        shadowNotices = JSON.parseArray(result, ShadowNotice.class);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                if (callback != null) {
                    callback.onSuccess(shadowNotices != null ? shadowNotices : new ArrayList<ShadowNotice>());
                }
            }

            @Override
            public void onError(JMResult error) {
                if (callback != null) {
                    callback.onError(error);
                }
            }
        });

        return JNIgetAllShadowNotices(callbackId);
    }
    /**
     *  获取申请人或邀请人通知
     * @param session  申请人或邀请会话id
     */

    public int getShadowNoticeBySession(String session,IJMCallback<List<ShadowNotice>,JMResult> callback){
        // Handles replies the same way as getAllShadowNotices: an empty reply or a failed parse
        // becomes an empty list, and errors pass through unchanged.
        int callbackId = ResponseUtils.addStringCallbackHandler("getShadowNoticeBySession", new IJMCallback<String, JMResult>() {
            @Override
            public void onSuccess(String result) {
                List<ShadowNotice> shadowNotices = null;
                if (!TextUtils.isEmpty(result)) {
                    try {
                        shadowNotices = JSON.parseArray(result, ShadowNotice.class);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                if (callback != null) {
                    callback.onSuccess(shadowNotices != null ? shadowNotices : new ArrayList<ShadowNotice>());
                }
            }

            @Override
            public void onError(JMResult error) {
                if (callback != null) {
                    callback.onError(error);
                }
            }
        });

        // The session string is passed as the native call's first argument, alongside the handler
        // id.
        return JNIgetShadowNoticesBySession(session,callbackId);
    }


    native int JNIcheckNotice(String id, int callbackId);

    native int JNIgetAllNotices(int callbackId);
    native int JNIgetLatestNotice(int callbackId);

    native int JNIremoveNotice(String id);

    /**
     * Each native setter receives a listener's CallbacksManager id; initialize calls all six once
     * each.
     */
    native int JNIsetNewNoticeListener(int callbackId);

    native int JNIsetUpdateNoticeListener(int callbackId);

    native int JNIsetConfirmNoticeListener(int callbackId);

    native int JNIgetAllShadowNotices(int callbackId);

    native int JNIgetShadowNoticesBySession(String type,int callbackId);

    native int JNIsetShadowNoticeCreateListener(int callbackId);

    native int JNIsetShadowNoticeUpdateListener(int callbackId);

    native int JNIsetShadowNoticeDeleteListener(int callbackId);


}
