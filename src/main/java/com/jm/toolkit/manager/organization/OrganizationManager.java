/*
 * Bridges Java callers to native organization-directory calls covering tenements, departments,
 * members, vCards, the main corp, broadcast accounts, privileges and member order. Each request
 * method first registers a handler with ResponseUtils, passes the returned int id to its matching
 * native method and returns that native method's int result. The reply arrives later through the
 * handler, often an adapter that unwraps a list or value wrapper before forwarding to the caller's
 * callback. initialize registers five JNICallback listeners with CallbacksManager and gives their
 * ids to native listener setters; those listeners parse pushed JSON with fastjson and post events
 * through JMToolkit, and shutdown unregisters the same five objects.
 */
package com.jm.toolkit.manager.organization;

import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.jm.toolkit.JMResult;
import com.jm.toolkit.JMToolkit;
import com.jm.toolkit.callbacks.CallbacksManager;
import com.jm.toolkit.callbacks.IJMCallback;
import com.jm.toolkit.callbacks.JNICallback;
import com.jm.toolkit.manager.organization.entity.Department;
import com.jm.toolkit.manager.organization.entity.OrderParam;
import com.jm.toolkit.manager.organization.entity.OrderResult;
import com.jm.toolkit.manager.organization.entity.SimpleVCard;
import com.jm.toolkit.manager.organization.entity.Tenement;
import com.jm.toolkit.manager.organization.entity.VCard;
import com.jm.toolkit.manager.organization.entity.VCardItem;
import com.jm.toolkit.manager.organization.event.LoadOrgStateEvent;
import com.jm.toolkit.manager.organization.event.UpdateMainCorpEvent;
import com.jm.toolkit.manager.organization.event.UpdateMainCorpRawEvent;
import com.jm.toolkit.manager.organization.event.UpdateSimpleVCardEvent;
import com.jm.toolkit.manager.organization.event.UpdateSimpleVCardRawEvent;
import com.jm.toolkit.manager.organization.event.UpdateTenementEvent;
import com.jm.toolkit.manager.organization.event.UpdateVCardEvent;
import com.jm.toolkit.manager.organization.event.UpdateVCardRawEvent;
import com.jm.toolkit.manager.publicaccount.entity.PublicAccount;
import com.jm.toolkit.utils.ResponseUtils;
import com.jm.toolkit.utils.StringResult;

import java.util.List;

/**
 * @description: organization manager
 */
public class OrganizationManager {
    private static final String TAG = "OrganizationManager";

    /**
     * Each listener is registered and its id handed to its own native setter right away; the
     * single callbackId variable is reused, so each setter must follow its own registration, or a
     * setter would get another listener's id.
     */
    public void initialize() {
        int callbackId = CallbacksManager.instance().registerCallback(updateVCardCallback);
        JNIsetUpdateVCardListener(callbackId);
        callbackId = CallbacksManager.instance().registerCallback(updateSimpleVCardCallback);
        JNIsetUpdateSimpleVCardListener(callbackId);
        callbackId = CallbacksManager.instance().registerCallback(updateTenementCallback);
        JNIsetUpdateTenementListener(callbackId);
        callbackId = CallbacksManager.instance().registerCallback(loadOrgStateCallback);
        JNIsetLoadOrgStateListener(callbackId);
        callbackId = CallbacksManager.instance().registerCallback(updateMainCorpCallback);
        JNIsetUpdateMainCorpListener(callbackId);
    }

    /**
     * Unregisters by object reference rather than by id, so the ids produced in initialize need
     * not be kept.
     */
    public void shutdown() {
        CallbacksManager.instance().unregisterCallback(updateVCardCallback);
        CallbacksManager.instance().unregisterCallback(updateSimpleVCardCallback);
        CallbacksManager.instance().unregisterCallback(updateTenementCallback);
        CallbacksManager.instance().unregisterCallback(loadOrgStateCallback);
        CallbacksManager.instance().unregisterCallback(updateMainCorpCallback);
    }

    public int getTenements(final IJMCallback<List<Tenement>, JMResult> callback) {
        // The adapter unwraps TenementList into a plain List before calling the caller; both
        // branches check for a null callback and then drop the outcome.
        int callbackId = ResponseUtils.addCallbackHandler("getTenements", Tenement.TenementList.class, new IJMCallback<Tenement.TenementList, JMResult>() {
            @Override
            public void onSuccess(Tenement.TenementList result) {
                if (callback != null) {
                    callback.onSuccess(result.getTenements());
                }
            }

            @Override
            public void onError(JMResult error) {
                if (callback != null) {
                    callback.onError(error);
                }
            }
        });
        // The handler is registered before the native call, so an id already exists for the reply
        // whenever the native side answers.
        return JNIgetTenements(callbackId);
    }

    public int getDepartments(String tenementId, final IJMCallback<List<Department>, JMResult> callback) {
        // Same pattern as getTenements: DepartmentList is unwrapped to its list, and tenementId
        // goes to the native call unchanged.
        int callbackId = ResponseUtils.addCallbackHandler("getDepartments", Department.DepartmentList.class, new IJMCallback<Department.DepartmentList, JMResult>() {
            @Override
            public void onSuccess(Department.DepartmentList result) {
                if (callback != null) {
                    callback.onSuccess(result.getDepartments());
                }
            }

            @Override
            public void onError(JMResult error) {
                if (callback != null) {
                    callback.onError(error);
                }
            }
        });
        return JNIgetDepartments(tenementId, callbackId);
    }

    public int getTenementInfo(String tenementId, final IJMCallback<Tenement, JMResult> callback) {
        // The reply is parsed straight into a Tenement, so the adapter only adds the null-callback
        // guard.
        int callbackId = ResponseUtils.addCallbackHandler("getDepartments", Tenement.class, new IJMCallback<Tenement, JMResult>() {
            @Override
            public void onSuccess(Tenement result) {
                if (callback != null) {
                    callback.onSuccess(result);
                }
            }

            @Override
            public void onError(JMResult error) {
                if (callback != null) {
                    callback.onError(error);
                }
            }
        });
        return JNIgetTenementInfo(tenementId, callbackId);
    }

    public int getDepartmentMembers(String tenementId, String departmentId, final IJMCallback<List<SimpleVCard>, JMResult> callback) {
        // The reply is parsed as SimpleVCardList and only its member list reaches the caller; both
        // ids are forwarded to the native call as given.
        int callbackId = ResponseUtils.addCallbackHandler("getDepartmentMembers", SimpleVCard.SimpleVCardList.class, new IJMCallback<SimpleVCard.SimpleVCardList, JMResult>() {
            @Override
            public void onSuccess(SimpleVCard.SimpleVCardList result) {
                if (callback != null) {
                    callback.onSuccess(result.getMembers());
                }
            }

            @Override
            public void onError(JMResult error) {
                if (callback != null) {
                    callback.onError(error);
                }
            }
        });
        return JNIgetDepartMembers(tenementId, departmentId, callbackId);
    }

    public int getSimpleVCard(String jid, final IJMCallback<SimpleVCard, JMResult> callback) {
        // No adapter here: the caller's callback goes straight to ResponseUtils, which then
        // decides what a null callback does.
        int callbackId = ResponseUtils.addCallbackHandler("getSimpleVCard", SimpleVCard.class, callback);
        return JNIgetSimpleVCard(jid, callbackId);
    }

    public int getVCardByNumber(String number, boolean matchMask, final IJMCallback<VCard, JMResult> callback) {
        // The reply is parsed into a VCard, and matchMask is passed through unchanged.
        int callbackId = ResponseUtils.addCallbackHandler("getVCardByNumber", VCard.class, callback);
        return JNIgetSimpleVCardByNumber(number, matchMask, callbackId);
    }

    public int getVCard(String jid, boolean forceUpdate, final IJMCallback<VCard, JMResult> callback) {
        // forceUpdate is forwarded unchanged to JNIgetFullVCard, and the reply is parsed as a
        // VCard.
        int callbackId = ResponseUtils.addCallbackHandler("getVCard", VCard.class, callback);
        return JNIgetFullVCard(jid, forceUpdate, callbackId);
    }

    public int updateVCardItems(String jid, List<VCardItem> items, IJMCallback<Void, JMResult> callback) {
        // Registered without a result class, matching the Void callback: only success or error is
        // reported.
        int callbackId = ResponseUtils.addCallbackHandler("updateVCardItems", callback);
        // The items are wrapped in a VCardItemList, so the native side receives a JSON object
        // holding the list rather than a bare array.
        VCardItem.VCardItemList list = new VCardItem.VCardItemList();
        list.setItems(items);
        Log.e(TAG, "updateVCardItems : " + JSON.toJSONString(list));
        // The list is serialized a second time here with the same call, so the logged text matches
        // what is sent.
        return JNIupdateVCardItems(jid, JSON.toJSONString(list), callbackId);
    }

    public int setMainCorp(String tenementId, IJMCallback<Void, JMResult> callback) {
        // Only completion is reported; tenementId is forwarded as given.
        int callbackId = ResponseUtils.addCallbackHandler("setMainCorp", callback);
        return JNIsetMainCorp(tenementId, callbackId);
    }

    public int getMainCorpId(final IJMCallback<String, JMResult> callback) {
        // The reply is parsed as a StringResult, and the adapter passes only its value on to the
        // caller.
        int callbackId = ResponseUtils.addCallbackHandler("getMyJid", StringResult.class, new IJMCallback<StringResult, JMResult>() {
            @Override
            public void onSuccess(StringResult result) {
                if (callback != null) {
                    callback.onSuccess(result.getValue());
                }
            }

            @Override
            public void onError(JMResult error) {
                if (callback != null) {
                    callback.onError(error);
                }
            }
        });
        return JNIgetMainCorpId(callbackId);
    }

    public int bindAuthKey(String authPhone, String authEmail, String authCode, IJMCallback<Void, JMResult> callback) {
        // The three auth strings are forwarded without any checks, so null or empty values reach
        // the native call as they are.
        int callbackId = ResponseUtils.addCallbackHandler("bindAuthKey", callback);
        return JNIbindAuthKey(authPhone, authEmail, authCode, callbackId);
    }

    public int updateOrgInfo(boolean auto, IJMCallback<Void, JMResult> callback) {
        int callbackId = ResponseUtils.addCallbackHandler("bindAuthKey", callback);
        // The auto flag is passed straight to JNIupdateOrgInfo, and only completion is reported.
        return JNIupdateOrgInfo(auto, callbackId);
    }

    public int getBroadcastAccountsWithTenement(String tenementId, final IJMCallback<List<PublicAccount>, JMResult> callback) {
        // PublicAccountList is unwrapped to its list of accounts before the caller's callback
        // runs.
        int callbackId = ResponseUtils.addCallbackHandler("getBroadcastAccountsWithTenement", PublicAccount.PublicAccountList.class, new IJMCallback<PublicAccount.PublicAccountList, JMResult>() {
            @Override
            public void onSuccess(PublicAccount.PublicAccountList result) {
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


    public int getOrgLoadState(final IJMCallback<String, JMResult> callback) {
        // Uses the string handler, so the reply reaches the caller as a raw String with no wrapper
        // class, unlike getMainCorpId, which unwraps a StringResult.
        int callbackId = ResponseUtils.addStringCallbackHandler("getOrgLoadState", new IJMCallback<String, JMResult>() {
            @Override
            public void onSuccess(String result) {
                if (callback != null) {
                    callback.onSuccess(result);
                }
            }

            @Override
            public void onError(JMResult error) {
                if (callback != null) {
                    callback.onError(error);
                }
            }
        });
        return JNIgetOrgLoadState(callbackId);
    }

    public int checkPrivilege(String tenementId, String jid, String privilege, final IJMCallback<String, JMResult> callback) {
        // The privilege check result is returned as a raw string, and the caller interprets it;
        // all three inputs go to the native call unchanged.
        int callbackId = ResponseUtils.addStringCallbackHandler("getOrgLoadState", new IJMCallback<String, JMResult>() {
            @Override
            public void onSuccess(String result) {
                if (callback != null) {
                    callback.onSuccess(result);
                }
            }

            @Override
            public void onError(JMResult error) {
                if (callback != null) {
                    callback.onError(error);
                }
            }
        });
        return JNIcheckPrivilege(tenementId, jid, privilege, callbackId);
    }

    public int getMemberOrder(OrderParam orderParam,final IJMCallback<OrderResult, JMResult> callback){
        Log.d(TAG,"getMemberOrder");
        int callbackId = ResponseUtils.addCallbackHandler("getMemberOrder", OrderResult.class, new IJMCallback<OrderResult, JMResult>() {
            @Override
            public void onSuccess(OrderResult result) {
                if (callback != null) {
                    callback.onSuccess(result);
                }
            }

            @Override
            public void onError(JMResult error) {
                if (callback != null) {
                    callback.onError(error);
                }
            }
        });
        // JSON.toJSON turns the bean into a fastjson JSONObject. A null orderParam makes it return
        // null, so the toString call below throws after the handler is registered and before the
        // native request is made.
        JSONObject jsonObject = (JSONObject) JSON.toJSON(orderParam);
        Log.d(TAG,"getMemberOrder orderParam:"+jsonObject);
        return JNIgetMemberOrder(jsonObject.toString(),callbackId);
    }

    /**
     * Each request-style native method takes the id produced by ResponseUtils as its last
     * argument, and its reply is matched to the handler through that id.
     */
    public native int JNIgetTenements(int callbackId);

    public native int JNIgetDepartments(String tenementId, int callbackId);

    public native int JNIgetDepartMembers(String tenementId, String departmentId, int callbackId);

    public native int JNIgetTenementInfo(String tenementId, int callbackId);

    public native int JNIgetSimpleVCard(String jid, int callbackId);

    public native int JNIgetSimpleVCardByNumber(String number, boolean matchMask, int callbackId);

    public native int JNIgetFullVCard(String jid, boolean forceUpdate, int callbackId);

    public native int JNIupdateVCardItems(String jid, String itemsJson, int callbackId);

    public native int JNIsetMainCorp(String tenementId, int callbackId);

    public native int JNIgetMainCorpId(int callbackId);

    public native int JNIgetOrgLoadState(int callbackId);

    public native int JNIbindAuthKey(String authPhone, String authEmail, String authCode, int callbackId);

    public native int JNIupdateOrgInfo(boolean auto, int callbackId);

    public native int JNIgetBroadcastAccountsWithTenement(String tenementId, int callbackId);

    /**
     * The listener setters receive CallbacksManager ids from initialize, which serve repeated
     * pushes rather than one-time replies.
     */
    public native int JNIsetUpdateVCardListener(int callbackId);

    public native int JNIsetUpdateSimpleVCardListener(int callbackId);

    public native int JNIsetUpdateTenementListener(int callbackId);

    public native int JNIsetLoadOrgStateListener(int callbackId);

    public native int JNIsetUpdateMainCorpListener(int callbackId);

    public native int JNIcheckPrivilege(String tenementId, String jid, String privilege, int callbackId);

    public native int JNIgetMemberOrder(String orderParam,int callbackId);

    /**
     * Parses each pushed payload as a VCard and posts a typed event only when parsing gives a
     * non-null object, then always posts the raw text as well. A payload that makes parsing throw
     * posts neither event and is only logged.
     */
    private JNICallback updateVCardCallback = new JNICallback() {
        @Override
        public void onEvent(String data) {
            try {
                VCard vCard = JSON.parseObject(data, VCard.class);
                if (vCard != null) {
                    UpdateVCardEvent event = new UpdateVCardEvent();
                    event.setVCard(vCard);
                    JMToolkit.instance().postEvent(event);
                }
                UpdateVCardRawEvent rawEvent = new UpdateVCardRawEvent();
                rawEvent.setRawData(data);
                JMToolkit.instance().postEvent(rawEvent);
            } catch (Exception e) {
                Log.e(TAG, "handle update vcard event failed." + e);
            }
        }
    };

    /**
     * Same flow as updateVCardCallback, but the payload is parsed as a SimpleVCard and wrapped in
     * the simple vCard events.
     */
    private JNICallback updateSimpleVCardCallback = new JNICallback() {
        @Override
        public void onEvent(String data) {
            try {
                SimpleVCard vCard = JSON.parseObject(data, SimpleVCard.class);
                if (vCard != null) {
                    UpdateSimpleVCardEvent event = new UpdateSimpleVCardEvent();
                    event.setSimpleVCard(vCard);
                    JMToolkit.instance().postEvent(event);
                }
                UpdateSimpleVCardRawEvent rawEvent = new UpdateSimpleVCardRawEvent();
                rawEvent.setRawData(data);
                JMToolkit.instance().postEvent(rawEvent);
            } catch (Exception e) {
                Log.e(TAG, "handle update simple vcard event failed." + e);
            }
        }
    };

    /**
     * The payload is parsed directly into the event class, and whatever parseObject returns is
     * posted; no raw event is sent for tenement updates.
     */
    private JNICallback updateTenementCallback = new JNICallback() {
        @Override
        public void onEvent(String data) {
            try {
                UpdateTenementEvent event = JSON.parseObject(data, UpdateTenementEvent.class);
                JMToolkit.instance().postEvent(event);
            } catch (Exception e) {
                Log.e(TAG, "handle update tenement event failed." + e);
            }
        }
    };

    //加载组织结构状态回调
    private JNICallback loadOrgStateCallback = new JNICallback() {
        @Override
        public void onEvent(String data) {
            try {
                // The whole payload maps onto LoadOrgStateEvent, which is posted as parsed; parse
                // failures end in the log below.
                LoadOrgStateEvent event = JSON.parseObject(data, LoadOrgStateEvent.class);
                JMToolkit.instance().postEvent(event);
            } catch (Exception e) {
                Log.e(TAG, "handle load org state event failed." + e);
            }
        }
    };

    /**
     * Posts the parsed event first and then the raw text, so an exception from the first post
     * skips the raw event.
     */
    private JNICallback updateMainCorpCallback = new JNICallback() {
        @Override
        public void onEvent(String data) {
            try {
                UpdateMainCorpEvent event = JSON.parseObject(data, UpdateMainCorpEvent.class);
                JMToolkit.instance().postEvent(event);
                UpdateMainCorpRawEvent rawEvent = new UpdateMainCorpRawEvent();
                rawEvent.setRawData(data);
                JMToolkit.instance().postEvent(rawEvent);
            } catch (Exception e) {
                Log.e(TAG, "handle update main corp event failed." + e);
            }
        }
    };
}
