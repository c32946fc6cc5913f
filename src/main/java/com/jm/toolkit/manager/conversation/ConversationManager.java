/*
 * Exposes conversation and conversation-grouping operations backed by native code, plus two
 * native-driven event streams. Every operation registers a response handler with ResponseUtils
 * under its own method name, then calls the matching JNI method with the returned callback ID and
 * returns that native call's int directly. Some handlers are adapters that unwrap or forward
 * results; others pass the caller's callback straight through, with or without a result class for
 * parsing. initialize registers update and delete listeners with CallbacksManager and gives their
 * IDs to native code; native events become UpdateConversationEvent or DeleteConversationEvent
 * posted through JMToolkit, and shutdown unregisters both listeners.
 */
package com.jm.toolkit.manager.conversation;

import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;
import com.jm.toolkit.JMResult;
import com.jm.toolkit.JMToolkit;
import com.jm.toolkit.callbacks.CallbacksManager;
import com.jm.toolkit.callbacks.IJMCallback;
import com.jm.toolkit.callbacks.JNICallback;
import com.jm.toolkit.manager.conversation.entity.Conversation;
import com.jm.toolkit.manager.conversation.entity.ConversationContainer;
import com.jm.toolkit.manager.conversation.entity.ConversationGrouping;
import com.jm.toolkit.manager.conversation.event.DeleteConversationEvent;
import com.jm.toolkit.manager.conversation.event.UpdateConversationEvent;
import com.jm.toolkit.utils.ResponseUtils;

import java.util.ArrayList;
import java.util.List;

public class ConversationManager {

    private static String TAG = "ConversationManager";

    /**
     * Parses the native JSON straight into UpdateConversationEvent and posts it; any parse or post
     * failure is logged at error level and the event is lost.
     */
    private JNICallback conversationUpdateListener = new JNICallback() {
        @Override
        public void onEvent(String json) {
            super.onEvent(json);
            try {
                UpdateConversationEvent event = JSON.parseObject(json, UpdateConversationEvent.class);
                JMToolkit.instance().postEvent(event);
            } catch (Exception e) {
                Log.e(TAG, "handle update conversation event failed:" + e);
            }
        }
    };

    /**
     * The delete payload is a bare JSON array of strings, e.g. ["s1","s2"], so it is parsed into a
     * list and wrapped in a new DeleteConversationEvent before posting.
     */
    private JNICallback conversationDeleteListener = new JNICallback() {
        @Override
        public void onEvent(String json) {
            super.onEvent(json);
            try {
                // The anonymous TypeReference subclass keeps the ArrayList<String> element type at
                // runtime, which a plain class literal cannot carry under erasure.
                List<String> list = JSON.parseObject(json, new TypeReference<ArrayList<String>>() {});
                DeleteConversationEvent evnet = new DeleteConversationEvent();
                evnet.setDelSessions(list);
                JMToolkit.instance().postEvent(evnet);
            } catch (Exception e) {
                Log.e(TAG, "handle delete conversation event failed:" + e);
            }
        }
    };

    /**
     * Registers each listener before handing its ID to native code, reusing callbackId for the
     * second listener.
     */
    public void initialize() {
        int callbackId = CallbacksManager.instance().registerCallback(conversationUpdateListener);
        JNIsetUpdateConversationListener(callbackId);

        callbackId = CallbacksManager.instance().registerCallback(conversationDeleteListener);
        JNIsetDeleteConversationListener(callbackId);
    }

    /**
     * Only the Java-side registrations are removed; no native call clears the listener IDs given
     * in initialize.
     */
    public void shutdown() {
        CallbacksManager.instance().unregisterCallback(conversationUpdateListener);
        CallbacksManager.instance().unregisterCallback(conversationDeleteListener);
    }

    /**
     * Parses the response as ConversationContainer and hands only its conversation list to the
     * caller. The caller's callback must be non-null, since the adapter calls it without a check,
     * unlike ControlManager.requestRemoteControl.
     */
    public int getAllConversations(final IJMCallback<List<Conversation>, JMResult> callback) {
        int callbackId = ResponseUtils.addCallbackHandler("getAllConversations", ConversationContainer.class, new IJMCallback<ConversationContainer, JMResult>() {
            @Override
            public void onSuccess(ConversationContainer result) {
                callback.onSuccess(result.getConvs());
            }

            @Override
            public void onError(JMResult error) {
                callback.onError(error);
            }
        });
        return JNIgetAllConversations(callbackId);
    }

    /**
     * The adapter forwards results unchanged, so the response is parsed as Conversation, and a
     * null callback fails only when the response arrives.
     */
    public int getConversation(String conversationId, final IJMCallback<Conversation, JMResult> callback) {
        int callbackId = ResponseUtils.addCallbackHandler("getConversation", Conversation.class, new IJMCallback<Conversation, JMResult>() {
            @Override
            public void onSuccess(Conversation result) {
                callback.onSuccess(result);
            }

            @Override
            public void onError(JMResult error) {
                callback.onError(error);
            }
        });
        return JNIgetConversation(conversationId, callbackId);
    }

    /**
     * This and the five methods below pass the caller's callback straight to ResponseUtils with no
     * result class; the callback is typed Void, so any success value it receives can only be null.
     */
    public int deleteConversation(String conversationId, final IJMCallback<Void, JMResult> callback) {
        int callbackId = ResponseUtils.addCallbackHandler("deleteConversation", callback);
        return JNIdeleteConversation(conversationId, callbackId);
    }

    public int deleteAllConversations(final IJMCallback<Void, JMResult> callback) {
        int callbackId = ResponseUtils.addCallbackHandler("deleteAllConversations", callback);
        return JNIdeleteAllConversations(callbackId);
    }

    public int setConversationTop(String conversationId, final IJMCallback<Void, JMResult> callback) {
        int callbackId = ResponseUtils.addCallbackHandler("setConversationTop", callback);
        return JNIsetConversationTop(conversationId, callbackId);
    }

    public int cancelConversationTop(String conversationId, final IJMCallback<Void, JMResult> callback) {
        int callbackId = ResponseUtils.addCallbackHandler("cancelConversationTop", callback);
        return JNIcancelConversationTop(conversationId, callbackId);
    }

    public int setDraft(String conversationId, String draft, final IJMCallback<Void, JMResult> callback) {
        int callbackId = ResponseUtils.addCallbackHandler("setDraft", callback);
        return JNIsetDraft(conversationId, draft, callbackId);
    }

    public int deleteDraft(String conversationId, final IJMCallback<Void, JMResult> callback) {
        int callbackId = ResponseUtils.addCallbackHandler("deleteDraft", callback);
        return JNIdeleteDraft(conversationId, callbackId);
    }

    /**
     * Grouping methods supply a result class so ResponseUtils parses the response; creation yields
     * a ConversationGrouping, while delete, rename, top, untop, insert and remove expect a
     * JMResult on success as well.
     */
    public int createConversationGrouping(String name, final IJMCallback<ConversationGrouping, JMResult> callback) {
        int callbackId = ResponseUtils.addCallbackHandler("createConversationGrouping", ConversationGrouping.class, callback);
        // The grouping name is passed as the first native argument, which the JNI declaration
        // names updateTime.
        return JNIcreateConversationGrouping(name, callbackId);
    }

    public int deleteConversationGrouping(String id, final IJMCallback<JMResult, JMResult> callback) {
        int callbackId = ResponseUtils.addCallbackHandler("deleteConversationGrouping", JMResult.class, callback);
        return JNIdeleteConversationGrouping(id, callbackId);
    }

    public int renameConversationGrouping(String id, String name, final IJMCallback<JMResult, JMResult> callback) {
        int callbackId = ResponseUtils.addCallbackHandler("renameConversationGrouping", JMResult.class, callback);
        return JNIrenameConversationGrouping(id, name, callbackId);
    }

    public int topConversationGrouping(String id, final IJMCallback<JMResult, JMResult> callback) {
        int callbackId = ResponseUtils.addCallbackHandler("topConversationGrouping", JMResult.class, callback);
        return JNItopConversationGrouping(id, callbackId);
    }

    public int untopConversationGrouping(String id, final IJMCallback<JMResult, JMResult> callback) {
        int callbackId = ResponseUtils.addCallbackHandler("untopConversationGrouping", JMResult.class, callback);
        return JNIuntopConversationGrouping(id, callbackId);
    }

    /**
     * This and removeFromConversationGrouping pass id before session, matching the native argument
     * order; swapping them would still compile because both are String.
     */
    public int insertIntoConversationGrouping(String id, String session, final IJMCallback<JMResult, JMResult> callback) {
        int callbackId = ResponseUtils.addCallbackHandler("insertIntoConversationGrouping", JMResult.class, callback);
        return JNIinsertIntoConversationGrouping(id, session, callbackId);
    }

    public int removeFromConversationGrouping(String id, String session, final IJMCallback<JMResult, JMResult> callback) {
        int callbackId = ResponseUtils.addCallbackHandler("removeFromConversationGrouping", JMResult.class, callback);
        return JNIremoveFromConversationGrouping(id, session, callbackId);
    }

    /**
     * Same shape as createConversationGrouping: the response is parsed into a ConversationGrouping
     * for the caller.
     */
    public int getConversationGrouping(String id, final IJMCallback<ConversationGrouping, JMResult> callback) {
        int callbackId = ResponseUtils.addCallbackHandler("getConversationGrouping", ConversationGrouping.class, callback);
        return JNIgetConversationGrouping(id, callbackId);
    }

    /**
     * Each native method takes the callback ID last and returns an int that the public wrappers
     * above return unchanged; initialize ignores the results of the two listener setters.
     */
    native int JNIsetUpdateConversationListener(int callbackId);
    native int JNIsetDeleteConversationListener(int callbackId);
    native int JNIgetAllConversations(int callbackId);
    native int JNIgetConversation(String conversationId, int callbackId);
    native int JNIdeleteConversation(String conversationId, int callbackId);
    native int JNIdeleteAllConversations(int callbackId);
    native int JNIsetConversationTop(String conversationId, int callbackId);
    native int JNIcancelConversationTop(String conversationId, int callbackId);
    native int JNIsetDraft(String conversationId, String draft, int callbackId);
    native int JNIdeleteDraft(String conversationId, int callbackId);
    native int JNIcreateConversationGrouping(String updateTime, int callbackId);
    native int JNIdeleteConversationGrouping(String id, int callbackId);
    native int JNIrenameConversationGrouping(String id, String name, int callbackId);
    native int JNItopConversationGrouping(String id, int callbackId);
    native int JNIuntopConversationGrouping(String id, int callbackId);
    native int JNIinsertIntoConversationGrouping(String id, String session, int callbackId);
    native int JNIremoveFromConversationGrouping(String id, String session, int callbackId);
    native int JNIgetConversationGrouping(String id, int callbackId);
}
