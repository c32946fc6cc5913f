/*
 * Connects Java callers to native public-account methods. Four JNICallback listeners are
 * registered with CallbacksManager in initialize and receive pushed JSON for account creation,
 * update, deletion and refresh; each parses it with fastjson and posts the resulting event through
 * JMToolkit, and shutdown unregisters the same four objects. Each query method first registers a
 * response handler to get a callback id, then passes that id to its native counterpart and returns
 * the native call's int result. List queries unwrap a PublicAccountList into its List of
 * PublicAccount before the caller sees it, while single-account and subscribe calls hand the
 * caller's callback to ResponseUtils directly.
 */
package com.jm.toolkit.manager.publicaccount;

import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.jm.toolkit.JMResult;
import com.jm.toolkit.JMToolkit;
import com.jm.toolkit.callbacks.CallbacksManager;
import com.jm.toolkit.callbacks.IJMCallback;
import com.jm.toolkit.callbacks.JNICallback;
import com.jm.toolkit.manager.publicaccount.entity.PublicAccount;
import com.jm.toolkit.manager.publicaccount.entity.PublicAccount.PublicAccountList;
import com.jm.toolkit.manager.publicaccount.event.CreatePublicAccountEvent;
import com.jm.toolkit.manager.publicaccount.event.DeletePublicAccountEvent;
import com.jm.toolkit.manager.publicaccount.event.PublicAccountRefreshedEvent;
import com.jm.toolkit.manager.publicaccount.event.UpdatePublicAccountEvent;
import com.jm.toolkit.manager.publicaccount.event.UpdatePublicAccountRawEvent;
import com.jm.toolkit.utils.ResponseUtils;

import java.util.List;

public class PublicAccountManager {

    /**
     * Log tag used by every listener's catch block below.
     */
    private static final String TAG = "PublicAccountManager";

    /**
     * 处理创建公众号观察者
     */
    private JNICallback createPublicAccountListener = new JNICallback() {
        @Override
        public void onEvent(String jsonObj) {
            try {
                // The pushed JSON is parsed straight into the event type and then posted. Any
                // exception from parsing or posting is caught and logged, so a malformed message
                // is dropped and never reaches subscribers.
                CreatePublicAccountEvent event = JSON.parseObject(jsonObj, CreatePublicAccountEvent.class);
                JMToolkit.instance().postEvent(event);
            } catch (Exception e) {
                Log.e(TAG, "handle create public account failed." + e);
            }
        }
    };
    /**
     * 处理更新公众号观察者
     */
    private JNICallback updatePublicAccountListener = new JNICallback() {
        @Override
        public void onEvent(String jsonObj) {
            try {
                // Two events go out for each update: first the parsed UpdatePublicAccountEvent,
                // then an UpdatePublicAccountRawEvent holding the same JSON string unchanged. If
                // parsing throws, control jumps to the catch before either event is posted.
                UpdatePublicAccountEvent event = JSON.parseObject(jsonObj, UpdatePublicAccountEvent.class);
                JMToolkit.instance().postEvent(event);

                UpdatePublicAccountRawEvent rawEvent = new UpdatePublicAccountRawEvent();
                rawEvent.setRawData(jsonObj);
                JMToolkit.instance().postEvent(rawEvent);
            } catch (Exception e) {
                Log.e(TAG, "handle update public account failed." + e);
            }
        }
    };
    /**
     * 处理删除公众号观察者
     */
    private JNICallback deletePublicAccountListener = new JNICallback() {
        @Override
        public void onEvent(String jsonObj) {
            try {
                DeletePublicAccountEvent event = JSON.parseObject(jsonObj, DeletePublicAccountEvent.class);
                JMToolkit.instance().postEvent(event);
            } catch (Exception e) {
                Log.e(TAG, "handle delete public account failed." + e);
            }
        }
    };
    /**
     * 处理公众号刷新观察者
     */
    private JNICallback publicAccountRefreshedListener = new JNICallback() {
        @Override
        public void onEvent(String jsonObj) {
            try {
                // The event is created empty and then filled with the parsed PublicAccountList. If
                // parsing throws, the event is discarded and nothing is posted.
                PublicAccountRefreshedEvent event = new PublicAccountRefreshedEvent();
                PublicAccountList list =
                        JSON.parseObject(jsonObj, PublicAccountList.class);
                event.setPublicAccountList(list);
                JMToolkit.instance().postEvent(event);
            } catch (Exception e) {
                Log.e(TAG, "handle delete public account failed." + e);
            }
        }
    };

    /**
     * Must run before native pushes can reach these listeners. Each listener is registered first
     * to obtain an id, and that id is then handed to the matching native setter, so the two steps
     * cannot be swapped.
     */
    public void initialize() {
        // callbackId is reused for all four registrations; each value is consumed by its native
        // setter before the next registration overwrites it. The int returned by each native
        // setter is ignored.
        int callbackId = CallbacksManager.instance().registerCallback(createPublicAccountListener);
        JNIsetCreatePublicAccountListener(callbackId);

        callbackId = CallbacksManager.instance().registerCallback(updatePublicAccountListener);
        JNIsetUpdatePublicAccountListener(callbackId);

        callbackId = CallbacksManager.instance().registerCallback(deletePublicAccountListener);
        JNIsetDeletePublicAccountListener(callbackId);

        callbackId = CallbacksManager.instance().registerCallback(publicAccountRefreshedListener);
        JNIsetPublicAccountRefreshedListener(callbackId);
    }

    /**
     * Unregisters by listener object, using the same four instances registered in initialize. No
     * native call is made here to clear the listeners on the native side.
     */
    public void shutdown() {
        CallbacksManager.instance().unregisterCallback(createPublicAccountListener);
        CallbacksManager.instance().unregisterCallback(updatePublicAccountListener);
        CallbacksManager.instance().unregisterCallback(deletePublicAccountListener);
        CallbacksManager.instance().unregisterCallback(publicAccountRefreshedListener);
    }

    /**
     * Wraps the caller's list callback in a handler typed on PublicAccountList, and the class
     * argument matches that wrapper's result type. On success it forwards getPublicAccounts(),
     * which is never null because that getter substitutes and stores an empty list. A null caller
     * callback is allowed and is simply skipped in both branches.
     */
    public int getMyPublicAccounts(final IJMCallback<List<PublicAccount>, JMResult> callback) {
        int callbackId = ResponseUtils.addCallbackHandler("getMyPublicAccounts",
                PublicAccountList.class, new IJMCallback<PublicAccountList, JMResult>() {
                    @Override
                    public void onSuccess(PublicAccountList result) {
                        if (callback != null) {
                            callback.onSuccess(result.getPublicAccounts());
                        }
                    }

                    @Override
                    public void onError(JMResult error) {
                        if (callback != null) {
                            callback.onError(error);
                        }
                    }
                });
        return JNIgetMyPublicAccounts(callbackId);
    }

    /**
     * Uses the same wrapping as getMyPublicAccounts, but the native call is always made with page
     * number 0, page size 0 and a null tenement-id string. Callers therefore cannot choose a page
     * or a tenement through this method.
     */
    public int getPublicAccounts(final IJMCallback<List<PublicAccount>, JMResult> callback) {
        int callbackId = ResponseUtils.addCallbackHandler("getPublicAccounts",
                PublicAccountList.class, new IJMCallback<PublicAccountList, JMResult>() {
                    @Override
                    public void onSuccess(PublicAccountList result) {
                        if (callback != null) {
                            callback.onSuccess(result.getPublicAccounts());
                        }
                    }

                    @Override
                    public void onError(JMResult error) {
                        if (callback != null) {
                            callback.onError(error);
                        }
                    }
                });
        return JNIgetPublicAccounts(0, 0, null, callbackId);
    }

    /**
     * Takes no search input: only the callback id reaches the native side, and the result is
     * unwrapped as in the other list queries.
     */
    public int searchPublicAccounts(final IJMCallback<List<PublicAccount>, JMResult> callback) {
        int callbackId = ResponseUtils.addCallbackHandler("searchPublicAccounts",
                PublicAccountList.class, new IJMCallback<PublicAccountList, JMResult>() {
                    @Override
                            public void onSuccess(PublicAccountList result) {
                                if (callback != null) {
                                    callback.onSuccess(result.getPublicAccounts());
                                }
                            }

                            @Override
                            public void onError(JMResult error) {
                                if (callback != null) {
                                    callback.onError(error);
                                }
                            }
                        });
        return JNIsearchPublicAccounts(callbackId);
    }

    /**
     * Differs from the other list queries only in the native entry point and the handler name
     * registered with ResponseUtils.
     */
    public int getChatAvailablePublicAccounts(final IJMCallback<List<PublicAccount>, JMResult> callback) {
        int callbackId = ResponseUtils.addCallbackHandler("getChatAvailablePublicAccounts",
                PublicAccountList.class, new IJMCallback<PublicAccountList, JMResult>() {
                    @Override
                    public void onSuccess(PublicAccountList result) {
                        if (callback != null) {
                            callback.onSuccess(result.getPublicAccounts());
                        }
                    }

                    @Override
                    public void onError(JMResult error) {
                        if (callback != null) {
                            callback.onError(error);
                        }
                    }
                });
        return JNIgetChatAvailablePublicAccounts(callbackId);
    }

    /**
     * tenementId is passed to the native call unchanged, including null. The list result is
     * unwrapped like the other list queries.
     */
    public int getBroadcastAccountsWithTenement(String tenementId,
            final IJMCallback<List<PublicAccount>, JMResult> callback) {
        int callbackId = ResponseUtils.addCallbackHandler("getBroadcastAccountsWithTenement",
                PublicAccountList.class, new IJMCallback<PublicAccountList, JMResult>() {
                    @Override
                    public void onSuccess(PublicAccountList result) {
                        if (callback != null) {
                            callback.onSuccess(result.getPublicAccounts());
                        }
                    }

                    @Override
                    public void onError(JMResult error) {
                        if (callback != null) {
                            callback.onError(error);
                        }
                    }
                });
        return JNIgetBroadcastAccountsWithTenement(tenementId, callbackId);
    }

    /**
     * Single-account queries pass the caller's callback to ResponseUtils without a wrapper, with
     * PublicAccount.class as the result type. A null callback therefore reaches ResponseUtils as
     * it is, with no null check here.
     */
    public int getPublicAccountInfo(String jid, IJMCallback<PublicAccount, JMResult> callback) {
        int callbackId = ResponseUtils.addCallbackHandler("getPublicAccountInfo",
                PublicAccount.class, callback);
        return JNIgetPublicAccountInfo(jid, callbackId);
    }

    /**
     * Looks up one account by callNum instead of jid; otherwise it works exactly like
     * getPublicAccountInfo.
     */
    public int getPublicAccountWithCallNum(String callNum,
            IJMCallback<PublicAccount, JMResult> callback) {
        int callbackId = ResponseUtils.addCallbackHandler("getPublicAccountWithCallNum",
                PublicAccount.class, callback);
        return JNIgetPublicAccountWithCallNum(callNum, callbackId);
    }

    /**
     * Uses the addCallbackHandler overload that takes no result class, which matches the Void
     * success type.
     */
    public int subscribePublicAccount(String jid, IJMCallback<Void, JMResult> callback) {
        int callbackId = ResponseUtils.addCallbackHandler("subscribePublicAccount",
                callback);
        return JNIsubscribePublicAccount(jid, callbackId);
    }

    /**
     * Mirrors subscribePublicAccount but calls the native unsubscribe entry point.
     */
    public int unsubscribePublicAccount(String jid, IJMCallback<Void, JMResult> callback) {
        int callbackId = ResponseUtils.addCallbackHandler("unsubscribePublicAccount",
                callback);
        return JNIunsubscribePublicAccount(jid, callbackId);
    }

    /**
     * Skips ResponseUtils and registers a raw JNICallback through CallbacksManager.setCallback.
     * Its onCallback forwards the content argument to onSuccess without checking the result
     * argument, and the caller's onError is never invoked on this path.
     */
    public int getPublicAccountHistroyURL(String jid, IJMCallback<String, JMResult> callback) {
        int callbackId = CallbacksManager.instance().setCallback(
                new JNICallback() {
                    @Override
                    public void onCallback(String result, String content) {
                        if (callback != null) {
                            callback.onSuccess(content);
                        }
                    }
                });
        return JNIgetPublicAccountHistoryURL(jid, callbackId);
    }

    /**
     * Follows the same raw-callback pattern as getPublicAccountHistroyURL, delivering the content
     * string from the VCard URL native call.
     */
    public int getPublicAccountVCardURL(String jid, IJMCallback<String, JMResult> callback) {
        int callbackId = CallbacksManager.instance().setCallback(
                new JNICallback() {
                    @Override
                    public void onCallback(String result, String content) {
                        if (callback != null) {
                            callback.onSuccess(content);
                        }
                    }
                });
        return JNIgetPublicAccountVCardURL(jid, callbackId);
    }

    public native int JNIgetPublicAccountList(String jid, int callbackId);

    /**
     * Each native query receives the callback id produced by its Java wrapper, and the int it
     * returns is passed straight back to the Java caller.
     */
    native int JNIgetMyPublicAccounts(int callbackId);
    native int JNIgetPublicAccounts(int pageNum, int pageSize,String tenementIds, int callbackId);
    native int JNIsearchPublicAccounts(int callbackId);
    native int JNIgetChatAvailablePublicAccounts(int callbackId);
    native int JNIgetBroadcastAccountsWithTenement(String tenementId, int callbackId);
    public native int JNIgetPublicAccountInfo(String jid, int callbackId);
    native int JNIgetPublicAccountWithCallNum(String callNum, int callbackId);
    native int JNIsubscribePublicAccount(String jid, int callbackId);
    native int JNIunsubscribePublicAccount(String jid, int callbackId);
    public native int JNIgetPublicAccountHistoryURL(String jid, int callbackId);
    native int JNIgetPublicAccountVCardURL(String jid, int callbackId);

    /**
     * Each listener setter takes only the id from CallbacksManager.registerCallback; initialize
     * ignores their return values.
     */
    native int JNIsetCreatePublicAccountListener(int callbackId);

    native int JNIsetUpdatePublicAccountListener(int callbackId);

    native int JNIsetDeletePublicAccountListener(int callbackId);

    native int JNIsetPublicAccountRefreshedListener(int callbackId);
}
