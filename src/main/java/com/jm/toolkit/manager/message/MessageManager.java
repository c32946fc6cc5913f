/*
 * Connects Java callers to a native messaging core over JNI, in both directions. For pushes from
 * native code, eleven JNICallback listeners each receive a JSON string, parse it with fastjson
 * into a message or event object, and post the result through JMToolkit.instance().postEvent.
 * initialize registers every listener with CallbacksManager and hands the returned id to the
 * matching native setter; shutdown unregisters them. For requests, most methods serialize their
 * arguments to JSON, register a response handler with ResponseUtils under a named key, and pass
 * that handler's id to a native call whose int return goes back to the caller. Two fields hold
 * state across calls: syncSessions marks sessions with a sync in flight, and downloadJobMap merges
 * concurrent downloads of one message so every waiting callback gets the single result.
 */
package com.jm.toolkit.manager.message;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.jm.toolkit.JMErrorCode;
import com.jm.toolkit.JMResult;
import com.jm.toolkit.JMToolkit;
import com.jm.toolkit.Log;
import com.jm.toolkit.callbacks.CallbacksManager;
import com.jm.toolkit.callbacks.IJMCallback;
import com.jm.toolkit.callbacks.JNICallback;
import com.jm.toolkit.manager.message.entity.BaseMessage;
import com.jm.toolkit.manager.message.entity.GetAtMessageContainer;
import com.jm.toolkit.manager.message.entity.GetMessagesContainer;
import com.jm.toolkit.manager.message.entity.LoadMessagesResult;
import com.jm.toolkit.manager.message.entity.MessageContainer;
import com.jm.toolkit.manager.message.event.ChangeFileStateEvent;
import com.jm.toolkit.manager.message.event.ChangeMessageStateEvent;
import com.jm.toolkit.manager.message.event.ChangeRecvMessageUnreadEvent;
import com.jm.toolkit.manager.message.event.ChangeUnreadNumberEvent;
import com.jm.toolkit.manager.message.event.DeleteMessageEvent;
import com.jm.toolkit.manager.message.event.OfflineUpdateMessageEvent;
import com.jm.toolkit.manager.message.event.ReceiveMessageEvent;
import com.jm.toolkit.manager.message.event.SentMessageEvent;
import com.jm.toolkit.manager.message.event.SynchronizeMessageEvent;
import com.jm.toolkit.manager.message.event.UpdateMessageEvent;
import com.jm.toolkit.manager.message.event.UpdateMessageFileProgressEvent;
import com.jm.toolkit.manager.message.param.CancelDownloadMessageParam;
import com.jm.toolkit.manager.message.param.DeleteMessagesParam;
import com.jm.toolkit.manager.message.param.DownloadMessageFileParam;
import com.jm.toolkit.manager.message.param.ForwardMessageParam;
import com.jm.toolkit.manager.message.param.GetMessagesParam;
import com.jm.toolkit.manager.message.param.LoadBacklogMessageParam;
import com.jm.toolkit.manager.message.param.LoadMessageExtendParam;
import com.jm.toolkit.manager.message.param.LoadMessageParam;
import com.jm.toolkit.manager.message.param.RecallMessagesParam;
import com.jm.toolkit.manager.message.param.UpdateMessageStateParam;
import com.jm.toolkit.utils.ResponseUtils;
import com.jm.toolkit.utils.StringResult;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Listeners only receive native events after initialize has run. shutdown removes the Java-side
 * registrations only; it makes no native call to clear the listener ids given earlier.
 */
public class MessageManager {

    /**
     * Log tag used by every listener and request method below.
     */
    private static String TAG = "MessageManager";

    /**
     * Handles a single incoming message. The payload is parsed into a MessageContainer and
     * converted with toMessage. A null result is logged and dropped without posting. Any
     * exception, from malformed JSON or a null container, is caught and logged so it never
     * propagates back to the native caller.
     */
    private JNICallback receiveMessageListener = new JNICallback() {
        @Override
        public void onEvent(String result) {
            try {
                // If parsing yields no container, the next line throws and the catch block logs
                // the failure.
                MessageContainer container = JSON.parseObject(result, MessageContainer.class);
                BaseMessage message = container.toMessage();

                // This is the only listener here that checks the converted message for null before
                // wrapping it in an event.
                if (message == null) {
                    Log.e(TAG, "handle receive message event failed.can not convert to message");
                    return;
                }

                ReceiveMessageEvent event = new ReceiveMessageEvent(message);
                JMToolkit.instance().postEvent(event);

            } catch (Exception e) {
                Log.e(TAG, "handle receive message event failed:" + e);
            }
        }
    };

    /**
     * Handles a batch of messages pushed as one JSON array. A null or empty array returns without
     * posting anything. Otherwise one OfflineUpdateMessageEvent carries the whole converted list.
     */
    private JNICallback offlineUpdateMessageListener = new JNICallback() {
        @Override
        public void onEvent(String result) {
            try {
                List<MessageContainer> messageContainers = JSON.parseArray(result, MessageContainer.class);

                if (messageContainers == null || messageContainers.size() <= 0) {
                    return;
                }

                List<BaseMessage> baseMessages = new ArrayList<>();

                for (MessageContainer container : messageContainers) {
                    // Each toMessage result is added as returned, with no null check, so the list
                    // keeps the array's size and order. For example, three containers give a
                    // three-element list even if one of them fails to convert.
                    baseMessages.add(container.toMessage());
                }

                OfflineUpdateMessageEvent event = new OfflineUpdateMessageEvent(baseMessages);
                JMToolkit.instance().postEvent(event);

            } catch (Exception e) {
                Log.e(TAG, "handle receive message event failed:" + e);
            }
        }
    };

    /**
     * The payload is parsed straight into the event class, so the native JSON field names must
     * match DeleteMessageEvent's properties. The same holds for every other listener that parses
     * directly into an event type.
     */
    private JNICallback deleteMessageListener = new JNICallback() {
        @Override
        public void onEvent(String result) {
            try {

                DeleteMessageEvent event = JSON.parseObject(result, DeleteMessageEvent.class);

                JMToolkit.instance().postEvent(event);
            } catch (Exception e) {
                Log.e(TAG, "handle delete message event failed:" + e);
            }
        }
    };

    /**
     * Wraps whatever toMessage returns in a SentMessageEvent. No null filtering is done here,
     * unlike the receive listener.
     */
    private JNICallback sentMessageListener = new JNICallback() {
        @Override
        public void onEvent(String result) {
            try {
                Log.d(TAG, "sentMessageListener onEvent");
                MessageContainer container = JSON.parseObject(result, MessageContainer.class);

                SentMessageEvent event = new SentMessageEvent(container.toMessage());
                JMToolkit.instance().postEvent(event);
            } catch (Exception e) {
                Log.e(TAG, "handle send message event failed:" + e);
            }
        }
    };

    /**
     * Same shape as the sent listener, but posts an UpdateMessageEvent for a message that changed.
     */
    private JNICallback updateMessageListener = new JNICallback() {
        @Override
        public void onEvent(String result) {
            try {
                Log.d(TAG, "updateMessageListener onEvent");
                MessageContainer container = JSON.parseObject(result, MessageContainer.class);

                UpdateMessageEvent event = new UpdateMessageEvent(container.toMessage());
                JMToolkit.instance().postEvent(event);
            } catch (Exception e) {
                Log.e(TAG, "handle update message event failed:" + e);
            }
        }
    };

    /**
     * Transfer progress arrives already in event form and is posted as parsed.
     */
    private JNICallback fileProgressListener = new JNICallback() {
        @Override
        public void onEvent(String result) {
            try {
                UpdateMessageFileProgressEvent event = JSON.parseObject(result, UpdateMessageFileProgressEvent.class);
                JMToolkit.instance().postEvent(event);
            } catch (Exception e) {
                Log.e(TAG, "handle file progress event failed:" + e);
            }
        }
    };

    /**
     * Posts message state changes parsed directly from the native JSON.
     */
    private JNICallback messageStateListener = new JNICallback() {
        @Override
        public void onEvent(String json) {
            try {

                ChangeMessageStateEvent event = JSON.parseObject(json, ChangeMessageStateEvent.class);
                JMToolkit.instance().postEvent(event);

            } catch (Exception e) {
                Log.e(TAG, "handle message progress event failed:" + e);
            }
        }
    };

    /**
     * Posts file state changes parsed directly from the native JSON.
     */
    private JNICallback fileStateListener = new JNICallback() {
        @Override
        public void onEvent(String json) {
            try {
                ChangeFileStateEvent event = JSON.parseObject(json, ChangeFileStateEvent.class);
                JMToolkit.instance().postEvent(event);

            } catch (Exception e) {
                Log.e(TAG, "handle file state failed:" + e);
            }
        }
    };

    /**
     * Logs the raw payload before parsing, then posts it as a SynchronizeMessageEvent.
     */
    private JNICallback synchronizeMessageListener = new JNICallback() {
        @Override
        public void onEvent(String json) {
            try {
                Log.e(TAG, "synchronizeMessageListener:" + json);
                SynchronizeMessageEvent event = JSON.parseObject(json, SynchronizeMessageEvent.class);
                JMToolkit.instance().postEvent(event);

            } catch (Exception e) {
                Log.e(TAG, "handle synchronizeMessage failed:" + e);
            }
        }
    };

    /**
     * Registered through JNIsetMessageUnreadNumberListener, so its events carry unread counts as a
     * ChangeUnreadNumberEvent.
     */
    private JNICallback sendUnreadListener = new JNICallback() {
        @Override
        public void onEvent(String json) {
            try {

                ChangeUnreadNumberEvent event = JSON.parseObject(json, ChangeUnreadNumberEvent.class);
                JMToolkit.instance().postEvent(event);

            } catch (Exception e) {
                Log.e(TAG, "handle send unread failed:" + e);
            }
        }
    };

    /**
     * Registered through JNIsetRecvMessageUnreadNumberListener and posts
     * ChangeRecvMessageUnreadEvent. It is kept separate from the send-side unread listener above.
     */
    private JNICallback recvUnreadListener = new JNICallback() {
        @Override
        public void onEvent(String json) {
            try {

                ChangeRecvMessageUnreadEvent event = JSON.parseObject(json, ChangeRecvMessageUnreadEvent.class);
                JMToolkit.instance().postEvent(event);

            } catch (Exception e) {
                Log.e(TAG, "handle receive unread failed:" + e);
            }
        }
    };

    /**
     * Session ids whose sync request has not yet answered. An entry is added in syncMessages just
     * before the native call and removed by that call's response handler on success or error. The
     * contains check there keeps at most one entry per session.
     */
    private List<String> syncSessions = new ArrayList<>();

    /**
     * Maps a message id to the callbacks waiting on its file download. An entry exists from the
     * first downloadMessageFile call for that id until its response handler removes it. Later
     * callers join the list instead of starting a second download.
     */
    private Map<String, List<IJMCallback<Void, JMResult>>> downloadJobMap = new ConcurrentHashMap<>();


    /**
     * Each listener is first registered with CallbacksManager, and the id it returns is then given
     * to the native setter for that event kind. The pairing matters: swapping two ids would route
     * one event kind's JSON into another listener's parser. callbackId is reused for each pair.
     */
    public void initialize() {
        int callbackId = CallbacksManager.instance().registerCallback(receiveMessageListener);
        JNIsetReceiveMessageListener(callbackId);

        callbackId = CallbacksManager.instance().registerCallback(offlineUpdateMessageListener);
        JNIsetOfflineUpdateMessageListener(callbackId);

        callbackId = CallbacksManager.instance().registerCallback(deleteMessageListener);
        JNIsetDeleteMessageListener(callbackId);

        callbackId = CallbacksManager.instance().registerCallback(sentMessageListener);
        JNIsetSendMessageListener(callbackId);

        callbackId = CallbacksManager.instance().registerCallback(updateMessageListener);
        JNIsetUpdateMessageListener(callbackId);

        callbackId = CallbacksManager.instance().registerCallback(fileProgressListener);
        JNIsetFileProgressListener(callbackId);

        callbackId = CallbacksManager.instance().registerCallback(fileStateListener);
        JNIsetFileStateListener(callbackId);

        callbackId = CallbacksManager.instance().registerCallback(messageStateListener);
        JNIsetMessageStateListener(callbackId);

        callbackId = CallbacksManager.instance().registerCallback(sendUnreadListener);
        JNIsetMessageUnreadNumberListener(callbackId);

        callbackId = CallbacksManager.instance().registerCallback(recvUnreadListener);
        JNIsetRecvMessageUnreadNumberListener(callbackId);

        callbackId = CallbacksManager.instance().registerCallback(synchronizeMessageListener);
        JNIsetSynchronizeMessageListener(callbackId);
    }

    /**
     * Unregistration is by object identity, so it must receive the same listener instances that
     * initialize registered. These fields are never reassigned in this class.
     */
    public void shutdown() {
        CallbacksManager.instance().unregisterCallback(receiveMessageListener);
        CallbacksManager.instance().unregisterCallback(offlineUpdateMessageListener);
        CallbacksManager.instance().unregisterCallback(deleteMessageListener);
        CallbacksManager.instance().unregisterCallback(sentMessageListener);
        CallbacksManager.instance().unregisterCallback(updateMessageListener);
        CallbacksManager.instance().unregisterCallback(fileProgressListener);
        CallbacksManager.instance().unregisterCallback(fileStateListener);
        CallbacksManager.instance().unregisterCallback(messageStateListener);
        CallbacksManager.instance().unregisterCallback(sendUnreadListener);
        CallbacksManager.instance().unregisterCallback(recvUnreadListener);
        CallbacksManager.instance().unregisterCallback(synchronizeMessageListener);
    }

    /**
     * Builds the wire form of an outgoing message. The header copies reference, session and
     * mention fields from the message, the content is the whole message serialized to JSON, and
     * the container is then serialized again. No response handler is registered, so the only
     * result here is the native return code.
     */
    public int sendMessage(BaseMessage message) {

        MessageContainer container = new MessageContainer();

        // The container's message type is taken from the message object itself rather than passed
        // in separately.
        container.setMessageType(message);

        MessageContainer.MessageHeader head = new MessageContainer.MessageHeader();
        head.setRefMessageId(message.getRefMessageId());
        head.setRefSenderId(message.getRefSenderId());
        head.setRefTimestamp(message.getRefTimestamp());
        head.setSession(message.getSession());
        head.setAtUserIds(message.getAtUserIds());
        head.setAtAll(message.isAtAll());

        container.setHead(head);

        // The content is a JSON string nested inside the outer JSON. For example, a message
        // serializing to {"text":"hi"} appears in the final payload as the escaped string
        // "{\"text\":\"hi\"}" under the content property.
        container.setContent(JSON.toJSONString(message));
        String json = JSON.toJSONString(container);

        Log.d(TAG, "send " + message.getClass().getSimpleName());
        return JNIsendMessage(json);
    }

    /**
     * The caller's callback is registered directly under the key "processedMessage", so it
     * receives whatever that handler type produces without any wrapping.
     */
    public int readMessages(String session, IJMCallback<Void, JMResult> callback) {
        int callbackId = ResponseUtils.addCallbackHandler("processedMessage", callback);
        return JNIreadMessages(session, callbackId);
    }

    /**
     * No callback is involved; the native return code is the only feedback.
     */
    public int resendMessage(String messageId) {
        return JNIresendMessage(messageId);
    }

    public int setVoiceMessagePlayed(String messageId) {
        return JNIsetVoiceMessagePlayed(messageId);
    }

    /**
     * True from the moment syncMessages adds the session until that sync's response handler
     * removes it.
     */
    public boolean isContainSyncJob(String session) {
        return syncSessions.contains(session);
    }

    /**
     * The caller's callback is wrapped so that the session leaves syncSessions on either outcome
     * before the caller is notified; the caller's callback may be null. A second call for the same
     * session still issues its own native sync. The contains check only keeps the list free of
     * duplicates, so whichever response arrives first clears the entry.
     */
    public int syncMessages(final String sessionId, final IJMCallback<Void, JMResult> callback) {
        int callbackId = ResponseUtils.addCallbackHandler("syncMessages", new IJMCallback<Void, JMResult>() {
            @Override
            public void onSuccess(Void data) {
                // Removal happens before forwarding, so a callback that calls isContainSyncJob for
                // this session already sees false.
                syncSessions.remove(sessionId);
                if (callback != null) {
                    callback.onSuccess(data);
                }
            }

            @Override
            public void onError(JMResult error) {
                syncSessions.remove(sessionId);
                if (callback != null) {
                    callback.onError(error);
                }
            }
        });
        // The handler is registered first and the session marked next. Only then is the native
        // sync started, so a response can always find both.
        if (!syncSessions.contains(sessionId)) {
            syncSessions.add(sessionId);
        }
        return JNIsyncMessages(sessionId, callbackId);
    }

    /**
     * Deletes one message. The response is only logged and never reaches the caller, who gets just
     * the native return code.
     */
    public int deleteMessage(String messageId, String sessionId) {
        DeleteMessagesParam param = new DeleteMessagesParam();

        DeleteMessagesParam.Item item = new DeleteMessagesParam.Item(messageId, sessionId);
        List<DeleteMessagesParam.Item> items = new ArrayList<>();
        items.add(item);
        param.setItems(items);

        int callbackId = ResponseUtils.addCallbackHandler("deleteMessage", new IJMCallback<Void, JMResult>() {
            @Override
            public void onSuccess(Void data) {
                Log.d(TAG, "deleteMessage onSuccess");
            }

            @Override
            public void onError(JMResult error) {
                Log.d(TAG, "deleteMessage onError");
            }
        });
        return JNIdeleteMessage(JSON.toJSONString(param), callbackId);
    }

    /**
     * A null or empty id array returns 0 without any native call. Every id is paired with the same
     * session, so two ids give a two-item param.
     */
    public int deleteMessages(String sessionId, String... messageIds) {
        if (messageIds == null || messageIds.length == 0) {
            return 0;
        }
        DeleteMessagesParam param = new DeleteMessagesParam();

        List<DeleteMessagesParam.Item> items = new ArrayList<>();
        for (String messageId : messageIds) {
            DeleteMessagesParam.Item item = new DeleteMessagesParam.Item(messageId, sessionId);
            items.add(item);
        }
        param.setItems(items);

        // As in the single-item overload, the outcome is only logged.
        int callbackId = ResponseUtils.addCallbackHandler("deleteMessage", new IJMCallback<Void, JMResult>() {
            @Override
            public void onSuccess(Void data) {
                Log.d(TAG, "deleteMessage onSuccess");
            }

            @Override
            public void onError(JMResult error) {
                Log.d(TAG, "deleteMessage onError");
            }
        });
        return JNIdeleteMessage(JSON.toJSONString(param), callbackId);
    }

    /**
     * Items are appended to the list from getItems, and the built param is then passed to the
     * overload below. A null messages list throws NullPointerException in the for-each loop before
     * anything is registered.
     */
    public int deleteMessage(List<String> messages, String sessionId, IJMCallback<Void, JMResult> callback) {
        DeleteMessagesParam param = new DeleteMessagesParam();
        for (String messageId : messages) {
            DeleteMessagesParam.Item item = new DeleteMessagesParam.Item(messageId, sessionId);
            param.getItems().add(item);
        }
        return deleteMessage(param, callback);
    }

    /**
     * Shared end point for the callback-taking delete overloads. The caller's callback is
     * registered as is.
     */
    public int deleteMessage(DeleteMessagesParam param, IJMCallback<Void, JMResult> callback) {

        int callbackId = ResponseUtils.addCallbackHandler("deleteMessage", callback);
        return JNIdeleteMessage(JSON.toJSONString(param), callbackId);
    }

    /**
     * The native return code is discarded, so failures show up only through the callback. The
     * wrapper lets the caller pass null.
     */
    public void deleteLocalMessages(String session, final IJMCallback<JMResult, JMResult> callback) {

        int callBackId = ResponseUtils.addCallbackHandler("deleteLocalMessages", JMResult.class,
                new IJMCallback<JMResult, JMResult>() {
                    @Override
                    public void onSuccess(JMResult data) {
                        if (callback != null) {
                            callback.onSuccess(data);
                        }
                    }

                    @Override
                    public void onError(JMResult error) {
                        if (callback != null) {
                            callback.onError(error);
                        }
                    }
                });
        JNIDeleteLocalMessage(session, callBackId);
    }

    /**
     * Builds one recall item per message id, all in the same session, then hands off to the param
     * overload.
     */
    public int recallMessage(List<String> messages, String sessionId, IJMCallback<Void, JMResult> callback) {
        RecallMessagesParam param = new RecallMessagesParam();
        for (String messageId : messages) {
            RecallMessagesParam.Item item = new RecallMessagesParam.Item(messageId, sessionId);
            param.getItems().add(item);
        }
        return recallMessage(param, callback);
    }

    /**
     * The caller's callback is registered without a wrapper.
     */
    public int recallMessage(RecallMessagesParam param, IJMCallback<Void, JMResult> callback) {
        int callbackId = ResponseUtils.addCallbackHandler("recallMessage", callback);
        return JNIrecallMessage(JSON.toJSONString(param), callbackId);
    }

    /**
     * The response is parsed as LoadMessagesResult and only its message list is passed on.
     * callback must not be null, since the wrapper calls it without checking.
     */
    public int loadMessages(LoadMessageParam param, final IJMCallback<List<BaseMessage>, JMResult> callback) {

        int callbackId = ResponseUtils.addCallbackHandler("loadMessages", LoadMessagesResult.class,
                new IJMCallback<LoadMessagesResult, JMResult>() {
                    @Override
                    public void onSuccess(LoadMessagesResult data) {
                        callback.onSuccess(data.getMessages());
                    }

                    @Override
                    public void onError(JMResult error) {
                        callback.onError(error);
                    }
                });
        // Serializing after registration does not change the call order that matters: the callback
        // id already exists when the native call is made.
        String json = JSON.toJSONString(param);

        return JNILoadMessage(json, callbackId);
    }

    /**
     * Same unwrapping as loadMessages, with the extended parameter type and native entry point.
     */
    public int loadMessagesExtend(LoadMessageExtendParam param, final IJMCallback<List<BaseMessage>, JMResult> callback) {

        int callbackId = ResponseUtils.addCallbackHandler("loadMessagesExtend", LoadMessagesResult.class,
                new IJMCallback<LoadMessagesResult, JMResult>() {
                    @Override
                    public void onSuccess(LoadMessagesResult data) {
                        callback.onSuccess(data.getMessages());
                    }

                    @Override
                    public void onError(JMResult error) {
                        callback.onError(error);
                    }
                });
        return JNILoadMessageExtend(JSON.toJSONString(param), callbackId);
    }


    /**
     * Same unwrapping as loadMessages, routed to the native backlog loader.
     */
    public int loadBacklogMessage(LoadBacklogMessageParam param, final IJMCallback<List<BaseMessage>, JMResult> callback) {

        int callbackId = ResponseUtils.addCallbackHandler("loadBacklogMessage", LoadMessagesResult.class,
                new IJMCallback<LoadMessagesResult, JMResult>() {
                    @Override
                    public void onSuccess(LoadMessagesResult data) {
                        callback.onSuccess(data.getMessages());
                    }

                    @Override
                    public void onError(JMResult error) {
                        callback.onError(error);
                    }
                });
        String json = JSON.toJSONString(param);

        return JNILoadBackLogMessage(json, callbackId);
    }


    /**
     * The response arrives as a MessageContainer and is converted with toMessage before being
     * delivered. Both outcomes check callback for null.
     */
    public int getMessageById(String messageId, final IJMCallback<BaseMessage, JMResult> callback) {
        int callbackId = ResponseUtils.addCallbackHandler("getMessageById", MessageContainer.class,
                new IJMCallback<MessageContainer, JMResult>() {
                    @Override
                    public void onSuccess(MessageContainer data) {
                        if (callback != null) {
                            callback.onSuccess(data.toMessage());
                        }
                    }

                    @Override
                    public void onError(JMResult error) {

                        if (callback != null) {
                            callback.onError(error);
                        }
                    }
                });
        return JNIgetMessageById(messageId, callbackId);
    }

    /**
     * The callback comes first because the varargs ids must be last. A null or empty id array
     * returns without calling the callback at all. The native return code is discarded.
     */
    public void getMessagesByIds(final IJMCallback<List<BaseMessage>, JMResult> callback, String... msgIds) {
        if (msgIds == null || msgIds.length == 0) {
            return;
        }
        GetMessagesParam param = new GetMessagesParam();
        // Arrays.asList gives a fixed-size list backed by msgIds, which is then serialized as the
        // ids field.
        param.setIds(Arrays.asList(msgIds));
        int callbackId = ResponseUtils.addCallbackHandler("getMessagesByIds", GetMessagesContainer.class,
                new IJMCallback<GetMessagesContainer, JMResult>() {
                    @Override
                    public void onSuccess(GetMessagesContainer data) {
                        if (callback != null) {
                            callback.onSuccess(data.getMessages());
                        }
                    }

                    @Override
                    public void onError(JMResult error) {
                        if (callback != null) {
                            callback.onError(error);
                        }
                    }
                });
        JNIgetMessagesByIds(JSON.toJSONString(param), callbackId);
    }

    /**
     * Unwraps the message list from GetAtMessageContainer. callback must not be null.
     */
    public int loadAtMessage(String session, final IJMCallback<List<BaseMessage>, JMResult> callback) {
        int callbackId = ResponseUtils.addCallbackHandler("loadAtMessage", GetAtMessageContainer.class,
                new IJMCallback<GetAtMessageContainer, JMResult>() {
                    @Override
                    public void onSuccess(GetAtMessageContainer data) {
                        callback.onSuccess(data.getMessages());
                    }

                    @Override
                    public void onError(JMResult error) {
                        callback.onError(error);
                    }
                });
        return JNILoadAtMessage(session, callbackId);
    }

    /**
     * The native side answers with a string value. Boolean.valueOf yields true only for "true",
     * ignoring case, and false for anything else, including null. So "TRUE" gives true, while
     * "yes" gives false.
     */
    public int isAtMessage(String messageId, final IJMCallback<Boolean, JMResult> callback) {
        int callbackId = ResponseUtils.addCallbackHandler("isAtMessage", StringResult.class,
                new IJMCallback<StringResult, JMResult>() {
                    @Override
                    public void onSuccess(StringResult data) {
                        // Any exception inside this block leads to onSuccess(false). This includes
                        // a null data object and an exception thrown by the caller's own
                        // onSuccess, so in that case the caller can be called a second time.
                        try {

                            callback.onSuccess(Boolean.valueOf(data.getValue()));
                        } catch (Exception e) {
                            callback.onSuccess(false);
                            Log.d(TAG, "isAtMessage --> " + e.getMessage());
                        }
                    }

                    @Override
                    public void onError(JMResult error) {
                        callback.onError(error);
                    }
                });
        return JNIIsAtMessage(messageId, callbackId);
    }

    /**
     * Merges repeated download requests per message id. For example, if A and then B ask for
     * message m1 before it finishes, A creates the entry [cbA], registers the handler and calls
     * native code. B finds the entry, appends cbB and returns 0 without a native call. When the
     * response arrives, cbA and then cbB are notified. The fileId and path of a joining call are
     * not used.
     */
    public int downloadMessageFile(final String messageId, String fileId, String path, IJMCallback<Void, JMResult> callback) {

        if (downloadJobMap.containsKey(messageId)) {

            List<IJMCallback<Void, JMResult>> ijmCallbacks = downloadJobMap.get(messageId);
            if (callback != null) {
                ijmCallbacks.add(callback);
            }
            // A joining call returns 0 rather than a native return code, since no native request
            // was made for it.
            return 0;
        }

        List<IJMCallback<Void, JMResult>> ijmCallbacks = new ArrayList<>();
        if (callback != null) {
            ijmCallbacks.add(callback);
        }
        // The entry is stored before the native call so the response handler can always find the
        // callbacks for this id.
        downloadJobMap.put(messageId, ijmCallbacks);

        int callbackId = ResponseUtils.addCallbackHandler("downloadMessageFile", JMResult.class,
                new IJMCallback<JMResult, JMResult>() {
                    @Override
                    public void onSuccess(JMResult data) {
                        // remove both fetches the waiting list and clears the entry, so a request
                        // made after this point starts a new download.
                        List<IJMCallback<Void, JMResult>> ijmCallbacks = downloadJobMap.remove(messageId);
                        if (ijmCallbacks != null && !ijmCallbacks.isEmpty()) {
                            for (IJMCallback<Void, JMResult> item : ijmCallbacks) {
                                // The JMResult from the native side is dropped; waiting callers
                                // only learn that the download succeeded.
                                item.onSuccess(null);
                            }
                        }
                    }

                    @Override
                    public void onError(JMResult error) {
                        List<IJMCallback<Void, JMResult>> ijmCallbacks = downloadJobMap.remove(messageId);
                        if (ijmCallbacks != null && !ijmCallbacks.isEmpty()) {
                            for (IJMCallback<Void, JMResult> item : ijmCallbacks) {
                                item.onError(error);
                            }
                        }
                    }
                });

        DownloadMessageFileParam param = new DownloadMessageFileParam();
        param.setFileId(fileId);
        param.setId(messageId);
        param.setPath(path);
        return JNIdownloadFileMessage(JSON.toJSONString(param), callbackId);
    }

    /**
     * Sends a cancel for the given message and file. It does not touch downloadJobMap, so any
     * waiting download callbacks stay queued until that download's own handler runs.
     */
    public int cancelMessageFileTransfer(String messageId, String fileId, final IJMCallback<Void, JMResult> callback) {
        CancelDownloadMessageParam param = new CancelDownloadMessageParam();
        param.setId(messageId);
        param.setFileId(fileId);
        int callbackId = ResponseUtils.addCallbackHandler("cancelMessageFileTransfer", JMResult.class,
                new IJMCallback<JMResult, JMResult>() {
                    @Override
                    public void onSuccess(JMResult data) {
                        if (callback != null) {
                            callback.onSuccess(null);
                        }
                    }

                    @Override
                    public void onError(JMResult error) {
                        if (callback != null) {
                            callback.onError(error);
                        }
                    }
                });
        return JNIcancelMessageFileTransfer(JSON.toJSONString(param), callbackId);
    }


    /**
     * Argument checks return the value of JMErrorCode.ERR_ARG immediately, before any handler is
     * registered. In that case the callback is never invoked.
     */
    public int forwardMessage(String messageId, List<String> sessions, final IJMCallback<Void, JMResult> callback) {

        Log.d(TAG, "forwardMessage-->" + messageId);

        if (TextUtils.isEmpty(messageId)) {
            return JMErrorCode.ERR_ARG.getValue();
        }

        if (sessions == null || sessions.size() == 0) {
            return JMErrorCode.ERR_ARG.getValue();
        }

        ForwardMessageParam param = new ForwardMessageParam();
        param.setMessageId(messageId);
        param.setSessions(sessions);
        int callbackId = ResponseUtils.addCallbackHandler("forwardMessage", JMResult.class,
                new IJMCallback<JMResult, JMResult>() {
                    @Override
                    public void onSuccess(JMResult data) {
                        // The JMResult is logged, and the caller receives null.
                        Log.d(TAG, "forwardMessage onSuccess --> " + data);

                        if (callback != null) {
                            callback.onSuccess(null);
                        }
                    }

                    @Override
                    public void onError(JMResult error) {
                        if (callback != null) {
                            callback.onError(error);
                        }
                    }
                });

        return JNIForwardMessage(JSON.toJSONString(param), callbackId);
    }

    /**
     * Delivers only the string value from StringResult. The callback may be null.
     */
    public int getMessageUnReadUrl(String messageId, IJMCallback<String, JMResult> callback) {

        int callbackId = ResponseUtils.addCallbackHandler("getMessageUnReadUrl", StringResult.class,
                new IJMCallback<StringResult, JMResult>() {
                    @Override
                    public void onSuccess(StringResult data) {

                        Log.d(TAG, "getMessageUnReadUrl onSuccess --> " + data);
                        if (callback != null) {
                            callback.onSuccess(data.getValue());
                        }
                    }

                    @Override
                    public void onError(JMResult error) {
                        if (callback != null) {
                            callback.onError(error);
                        }
                    }
                });
        return JNIGetMessageUnReadUrl(messageId, callbackId);
    }

    /**
     * The file name is passed to native code alongside the ids, and the result is unwrapped the
     * same way as getMessageUnReadUrl.
     */
    public int getOnlinePreviewURL(String messageId, String fileId, String fileName, IJMCallback<String, JMResult> callback) {
        int callbackId = ResponseUtils.addCallbackHandler("getOnlinePreviewURL", StringResult.class,
                new IJMCallback<StringResult, JMResult>() {
                    @Override
                    public void onSuccess(StringResult data) {

                        Log.d(TAG, "getOnlinePreviewURL onSuccess --> " + data);
                        if (callback != null) {
                            callback.onSuccess(data.getValue());
                        }
                    }

                    @Override
                    public void onError(JMResult error) {
                        if (callback != null) {
                            callback.onError(error);
                        }
                    }
                });
        return JNIGetMessageOnlinePreviewURL(messageId, fileId, fileName, callbackId);
    }

    /**
     * Only an exact, case-sensitive "true" or "false" reaches onSuccess. Any other value, such as
     * "TRUE" or an empty string, produces no callback at all, neither success nor error.
     */
    public int isSynchronizedSession(String session, IJMCallback<Boolean, JMResult> callback) {

        int callbackId = ResponseUtils.addCallbackHandler("isSynchronizedSession", StringResult.class,
                new IJMCallback<StringResult, JMResult>() {
                    @Override
                    public void onSuccess(StringResult data) {
                        Log.d(TAG, "isSynchronizedSession-->" + data.getValue());

                        if (callback != null && !TextUtils.isEmpty(data.getValue())
                                && (TextUtils.equals("true", data.getValue())
                                || TextUtils.equals("false", data.getValue()))) {
                            callback.onSuccess(Boolean.valueOf(data.getValue()));
                        }
                    }

                    @Override
                    public void onError(JMResult error) {
                        if (callback != null) {
                            callback.onError(error);
                        }
                    }
                });
        return JNIisSynchronizedSession(session, callbackId);
    }

    /**
     * Uses the string handler variant, so the raw response text goes to the caller unchanged.
     * callback must not be null.
     */
    public int updateMessageState(final UpdateMessageStateParam param, final IJMCallback<String, JMResult> callback) {

        int callbackId = ResponseUtils.addStringCallbackHandler("updateMessageState", new IJMCallback<String, JMResult>() {
            @Override
            public void onSuccess(String data) {
                Log.d(TAG, "result:" + data);
                callback.onSuccess(data);
            }

            @Override
            public void onError(JMResult error) {
                callback.onError(error);
            }
        });
        return JNIUpdateMessageState(JSON.toJSONString(param), callbackId);
    }

    /**
     * Asks native code to transcribe the voice file identified by fileId and delivers the text
     * value.
     */
    public int translateVoiceToText(String fileId, final IJMCallback<String, JMResult> callback) {
        int callbackId = ResponseUtils.addCallbackHandler("translateVoiceToText", StringResult.class,
                new IJMCallback<StringResult, JMResult>() {
                    @Override
                    public void onSuccess(StringResult data) {
                        if (callback != null) {
                            callback.onSuccess(data.getValue());
                        }
                    }

                    @Override
                    public void onError(JMResult error) {
                        if (callback != null) {
                            callback.onError(error);
                        }
                    }
                });
        return JNItranslateVoiceToText(fileId, callbackId);
    }


    /**
     * Native entry points follow. The JNIset...Listener calls take ids from CallbacksManager, and
     * the request calls take ids from ResponseUtils.
     */
    native int JNIsetReceiveMessageListener(int callbackId);

    native int JNIsetOfflineUpdateMessageListener(int callbackId);

    native int JNIsetSendMessageListener(int callbackId);

    native int JNIsetUpdateMessageListener(int callbackId);

    native int JNIsetFileProgressListener(int callbackId);

    native int JNIreadMessages(String session, int callbackId);

    native int JNIresendMessage(String messageId);

    native int JNIsetVoiceMessagePlayed(String messageId);

    native int JNIsetDeleteMessageListener(int callbackId);

    native int JNIdeleteMessage(String json, int callbackId);

    native int JNIDeleteLocalMessage(String session, int callbackId);

    native int JNIrecallMessage(String json, int callbackId);

    native int JNILoadMessage(String json, int callbackId);

    native int JNILoadMessageExtend(String json, int callbackId);

    native int JNILoadBackLogMessage(String json, int callbackId);

    native int JNIgetMessageById(String messageId, int callbackId);

    native int JNIgetMessagesByIds(String json, int callbackId);

    native int JNILoadAtMessage(String session, int callbackId);

    native int JNIIsAtMessage(String messageId, int callbackId);

    /**
     * Takes the full container JSON and no callback id, matching sendMessage.
     */
    native int JNIsendMessage(String json);

    native int JNIsyncMessages(String session, int callbackId);

    native int JNIsetFileStateListener(int callbackId);

    native int JNIsetMessageStateListener(int callbackId);

    native int JNIsetMessageUnreadNumberListener(int callbackId);

    native int JNIsetRecvMessageUnreadNumberListener(int callbackId);

    native int JNIdownloadFileMessage(String json, int callbackId);

    native int JNIcancelMessageFileTransfer(String json, int callbackId);

    native int JNIForwardMessage(String json, int callbackId);

    native int JNIGetMessageUnReadUrl(String messageId, int callbackId);

    native int JNIGetMessageOnlinePreviewURL(String messageId, String fileId, String fileName, int callbackId);

    native int JNIisSynchronizedSession(String session, int callbackId);

    native int JNIsetSynchronizeMessageListener(int callbackId);

    native int JNIUpdateMessageState(String json, int callbackId);


    /**
     * These two are public, unlike the other natives, so code outside this package may call them
     * directly. The first expects the caller to supply a callback id.
     */
    public native int JNIgetTodoMessageCount(String json, int callbackId);

    /**
     * Takes a per-account message count and no callback id.
     */
    public native int JNIgetPublicAccountLatestNewsMessages(int msgCountPerAccount);

    native int JNItranslateVoiceToText(String fileId, int callbackId);

}
