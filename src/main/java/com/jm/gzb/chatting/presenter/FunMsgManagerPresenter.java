/*
 * Loads the session's messages of type 8, newest first, wraps each one in a FunctionMessageWrapper
 * and hands the whole list to the view on the UI thread. While wrapping, messages the current user
 * sent are grouped by session in a concurrent map. The first message of each session starts one
 * asynchronous name lookup. One of three callback fields then writes a "send to" description into
 * every wrapper of that group and refreshes each row by its stored index. Later messages of an
 * already-seen session copy the description held by the group's first wrapper.
 */
package com.jm.gzb.chatting.presenter;

import android.text.TextUtils;

import com.jm.gzb.R;
import com.jm.gzb.base.GzbBasePresenter;
import com.jm.gzb.chatting.ui.IFunMsgManagerView;
import com.jm.gzb.chatting.ui.model.FunctionMessageWrapper;
import com.jm.gzb.utils.time.ApacheDateUtils;
import com.jm.toolkit.JMResult;
import com.jm.toolkit.JMToolkit;
import com.jm.toolkit.callbacks.IJMCallback;
import com.jm.toolkit.manager.chatroom.entity.ChatRoom;
import com.jm.toolkit.manager.conversation.entity.IdType;
import com.jm.toolkit.manager.message.entity.BaseMessage;
import com.jm.toolkit.manager.message.param.LoadMessageParam;
import com.jm.toolkit.manager.organization.entity.SimpleVCard;
import com.jm.toolkit.manager.publicaccount.entity.PublicAccount;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class FunMsgManagerPresenter extends GzbBasePresenter<IFunMsgManagerView> {

    /**
     * Filled by loadFunctionMessages and passed as this same list object to the view. Nothing
     * shown here clears it, so a second load appends after the first.
     */
    private List<FunctionMessageWrapper> functionMessageWrappers = new ArrayList<>();

    /**
     * Keyed by session id, which is the same value the lookup callbacks read back as jid or room
     * id. Each list holds, in load order, the wrappers of messages the current user sent into that
     * session. Adds and the callbacks' loops both lock the presenter, so they never interleave.
     */
    private final Map<String, List<FunctionMessageWrapper>> mapForUpdateFileMsgVcard = new ConcurrentHashMap<>();

    /**
     * 128 * 1024 * 1024 - 1 = 134,217,727, the count asked of loadMessages in one call.
     */
    private final int PAGE_COUNT = 128 * 1024 * 1024 - 1;

    public FunMsgManagerPresenter(IFunMsgManagerView view) {
        super(view);
    }

    /**
     * Returns without a request when no view is attached or the view's session is empty. On
     * success it wraps every message, starts the name lookups and posts the list to the view. A
     * null result or an error leaves the view untouched.
     */
    public void loadFunctionMessages() {
        IFunMsgManagerView view = getAttachView();
        if (view == null) {
            return;
        }
        if (TextUtils.isEmpty(view.session())) {
            return;
        }
        LoadMessageParam param = new LoadMessageParam();
        param.setCount(PAGE_COUNT);
        param.setSession(view.session());
        // Descending order, anchored at the server's timestamp rather than the device clock.
        param.setIsAsc(false);
        param.setType(8);
        param.setTime(JMToolkit.instance().getSystemManager().getServerTimestamp());
        JMToolkit.instance().getMessageManager().loadMessages(param, new IJMCallback<List<BaseMessage>, JMResult>() {
            @Override
            public void onSuccess(List<BaseMessage> result) {
                if (result != null) {
                    BaseMessage preBaseMessage = null;
                    // The wrapper's index is i, its position within this result;
                    // notifyFileItemChanged later receives that index.
                    for (int i = 0; i < result.size(); i++) {
                        BaseMessage baseMessage = result.get(i);
                        FunctionMessageWrapper wrapper = new FunctionMessageWrapper();
                        wrapper.setBaseMessage(baseMessage);
                        functionMessageWrappers.add(wrapper);
                        wrapper.setIndex(i);
                        // Only messages with a non-empty sender and session, sent by the current
                        // user's jid, join a group. Any other message gets no description.
                        if (!TextUtils.isEmpty(baseMessage.getSender()) && !TextUtils.isEmpty(baseMessage.getSession())) {
                            if (TextUtils.equals(JMToolkit.instance().getSystemManager().getMyJid(), baseMessage.getSender())) {
                                List<FunctionMessageWrapper> sessionMessageList = mapForUpdateFileMsgVcard.get(baseMessage.getSession());
                                // The first message of a session creates its list and puts it into
                                // the map before adding to it, then starts exactly one lookup for
                                // that session.
                                if (sessionMessageList == null) {
                                    sessionMessageList = new ArrayList<FunctionMessageWrapper>();
                                    mapForUpdateFileMsgVcard.put(baseMessage.getSession(), sessionMessageList);
                                    synchronized (FunMsgManagerPresenter.this) {
                                        sessionMessageList.add(wrapper);
                                    }

                                    // USER and VISITOR resolve through the vCard, CHAT_ROOM
                                    // through the chat room and PUBLIC_ACCOUNT through the public
                                    // account. Any other type gets no lookup and keeps no
                                    // description.
                                    switch (JMToolkit.instance().getSystemManager().getJidType(baseMessage.getSession())) {
                                        case IdType.USER:
                                            //用户
                                            JMToolkit.instance().getOrgManager().getSimpleVCard(baseMessage.getSession(), simpleVCardJMResultIJMCallback);
                                            break;
                                        case IdType.VISITOR:
                                            JMToolkit.instance().getOrgManager().getSimpleVCard(baseMessage.getSession(), simpleVCardJMResultIJMCallback);
                                            break;
                                        case IdType.CHAT_ROOM:
                                            //群组
                                            JMToolkit.instance().getChatRoomManager().getChatRoomById(baseMessage.getSession(), chatRoomJMResultIJMCallback);
                                            break;
                                        case IdType.PUBLIC_ACCOUNT:
                                            //公众号
                                            JMToolkit.instance().getPublicAccountManager().getPublicAccountInfo(baseMessage.getSession(), publicAccountJMResultIJMCallback);
                                    }
                                } else {
                                    // A lookup that has not answered yet leaves the first wrapper
                                    // without a description, so this copy may be empty. The
                                    // callback still reaches this wrapper later, because it loops
                                    // over the whole group list.
                                    if (sessionMessageList.size() > 0) {
                                        wrapper.setDesc(sessionMessageList.get(0).getDesc());
                                    }
                                    synchronized (FunMsgManagerPresenter.this) {
                                        sessionMessageList.add(wrapper);
                                    }

                                }
                            }
                        }
                        // Time is shown unless the previous wrapper's message falls on the same
                        // calendar day. Example: two messages on one day followed by one from the
                        // day before show, hide, show.
                        wrapper.convertTime(baseMessage.getTime());
                        wrapper.setShowTime(true);
                        if (null != preBaseMessage) {
                            Date prevDate = new Date(baseMessage.getTime());
                            Date currentDate = new Date(preBaseMessage.getTime());
                            if (ApacheDateUtils.isSameDay(currentDate, prevDate)) {
                                wrapper.setShowTime(false);
                            }
                        }
                        preBaseMessage = baseMessage;
                    }
                    // Posted once after the loop, so an empty result still reaches the view as an
                    // empty list.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (getAttachView() != null) {
                                getAttachView().loadFunMessageSuccess(functionMessageWrappers);
                            }
                        }
                    });
                }

            }

            @Override
            public void onError(JMResult error) {

            }
        });
    }

    /**
     * Answers USER and VISITOR lookups. It finds the group by the vCard's jid and formats the
     * contact's name into every wrapper of the group. It runs on the UI thread under the presenter
     * lock, so it cannot overlap the synchronized adds.
     */
    private IJMCallback<SimpleVCard, JMResult> simpleVCardJMResultIJMCallback = new IJMCallback<SimpleVCard, JMResult>() {
        @Override
        public void onSuccess(final SimpleVCard result) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    List<FunctionMessageWrapper> functionMessageWrapperList = mapForUpdateFileMsgVcard.get(result.getJid());
                    if (functionMessageWrapperList != null) {
                        synchronized (FunMsgManagerPresenter.this) {
                            for (FunctionMessageWrapper messageWrapper : functionMessageWrapperList) {
                                if (getAttachView() != null) {
                                    // Without an attached view the loop still walks the list but
                                    // changes nothing. An answer whose jid has no group does
                                    // nothing, and an error leaves the descriptions unset.
                                    messageWrapper.setDesc(String.format(getAttachView().getContext().getString(R.string.file_management_send_to), result.getName()));
                                    getAttachView().notifyFileItemChanged(messageWrapper.getIndex());
                                }
                            }
                        }
                    }
                }
            });
        }

        @Override
        public void onError(JMResult error) {

        }
    };
    /**
     * Answers chat room lookups: the group is found by room id and the room subject is used as the
     * name.
     */
    private IJMCallback<ChatRoom, JMResult> chatRoomJMResultIJMCallback = new IJMCallback<ChatRoom, JMResult>() {
        @Override
        public void onSuccess(final ChatRoom result) {

            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    List<FunctionMessageWrapper> functionMessageWrapperList = mapForUpdateFileMsgVcard.get(result.getId());
                    if (functionMessageWrapperList != null) {
                        synchronized (FunMsgManagerPresenter.this) {
                            for (FunctionMessageWrapper messageWrapper : functionMessageWrapperList) {
                                if (getAttachView() != null) {
                                    messageWrapper.setDesc(String.format(getAttachView().getContext().getString(R.string.file_management_send_to), result.getSubject()));
                                    getAttachView().notifyFileItemChanged(messageWrapper.getIndex());
                                }
                            }
                        }
                    }
                }
            });
        }

        @Override
        public void onError(JMResult error) {

        }
    };

    /**
     * Answers public account lookups: the group is found by the account jid and the account name
     * is used.
     */
    private IJMCallback<PublicAccount, JMResult> publicAccountJMResultIJMCallback = new IJMCallback<PublicAccount, JMResult>() {
        @Override
        public void onSuccess(final PublicAccount result) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    List<FunctionMessageWrapper> functionMessageWrapperList = mapForUpdateFileMsgVcard.get(result.getJid());
                    if (functionMessageWrapperList != null) {
                        synchronized (FunMsgManagerPresenter.this) {
                            for (FunctionMessageWrapper messageWrapper : functionMessageWrapperList) {
                                if (getAttachView() != null) {
                                    messageWrapper.setDesc(String.format(getAttachView().getContext().getString(R.string.file_management_send_to), result.getName()));
                                    getAttachView().notifyFileItemChanged(messageWrapper.getIndex());
                                }
                            }
                        }
                    }
                }
            });
        }

        @Override
        public void onError(JMResult error) {

        }
    };

}
