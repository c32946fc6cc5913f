package com.jm.gzb.chatting.presenter;
import android.content.res.Resources;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.UiThread;
import com.jm.gzb.R;
import com.jm.gzb.base.GzbBasePresenter;
import com.jm.gzb.chatting.ui.IChattingView;
import com.jm.gzb.chatting.ui.model.MessageWrapper;
import com.jm.gzb.chatting.utils.VoiceMsgAutoPlayer;
import com.jm.gzb.utils.OrgTools.CompositeInfoController;
import com.jm.gzb.utils.OrgTools.IFitWrapperListener;
import com.jm.gzb.utils.linkify.JeLinkify;
import com.jm.gzb.utils.linkify.JePatterns;
import com.jm.toolkit.JMResult;
import com.jm.toolkit.JMToolkit;
import com.jm.toolkit.Log;
import com.jm.toolkit.callbacks.IJMCallback;
import com.jm.toolkit.manager.chatroom.entity.ChatRoom;
import com.jm.toolkit.manager.message.entity.BaseMessage;
import com.jm.toolkit.manager.message.entity.TextMessage;
import com.jm.toolkit.manager.message.entity.VoiceMessage;
import com.jm.toolkit.manager.message.param.LoadMessageParam;
import com.jm.toolkit.manager.organization.entity.SimpleVCard;
import com.jm.toolkit.manager.organization.entity.VCard;
import com.jm.toolkit.manager.publicaccount.entity.PublicAccount;
import com.jm.toolkit.manager.status.entity.OnlineStatus;
import com.jm.toolkit.manager.status.event.UpdateOnlineStatusEvent;
import com.jm.toolkit.manager.webapp.entity.WebAppInfo;
import com.jm.voiptoolkit.JMVoIPToolkit;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.regex.Pattern;
import java.util.regex.PatternSyntaxException;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class ChattingPresenter extends GzbBasePresenter<IChattingView> implements JeLinkify.OnLinkClickListener {

    private static final int DEF_MESSAGE_OFFSET = 0;
    private String TAG = getClass().getSimpleName();
    private static final int MESSAGE_LOAD_COUNT = 50;
    private static final int MESSAGE_LOAD_COUNT_FOR_UREAD_MSG = 0x7FFFFFF;
    private final List<MessageWrapper> messageWrappers = new ArrayList<>();
    private final Map<String, MessageWrapper> wrapperMap = new ConcurrentHashMap<>();
    private final Map<String,List<MessageWrapper>> referenceWrapperMap = new ConcurrentHashMap<>();
    private int messageOffset = DEF_MESSAGE_OFFSET;
    private String mTitle;
    private VCard myVCard;
    private VCard targetUserVCard;
    private ChatRoom targetChatRoom;
    private NetworkChangeReceiver mNetworkChangedReceiver;
    private VoiceMsgAutoPlayer mVoiceMsgAutoPlayer;

    /**
     * The expanded flag is set before the status check, so tapping an already translating or
     * translated message only re-renders it. Setting TRANSLATING before the request keeps repeat
     * taps from sending a second request.
     */
    public void translateVoiceToText(VoiceMessage voiceMessage) {

        MessageWrapper wrapper = wrapperMap.get(voiceMessage.getId());
        if (wrapper == null || getAttachView() == null) {
            Log.e(TAG, "translateVoiceToText NOT FOUND message or view is null:" + voiceMessage.getId());
            return;
        }

        wrapper.setExpandTranslatedText(true);
        if (wrapper.getTranslatingStatus() != MessageWrapper.TranslatingStatus.UNTRANSLATED) {
            getAttachView().notifyAdapterItem(wrapper.getIndex());
            return;
        }
        final VoiceMessage message = (VoiceMessage) wrapper.getMessage();
        wrapper.setTranslatingStatus(MessageWrapper.TranslatingStatus.TRANSLATING);
        getAttachView().notifyAdapterItem(wrapper.getIndex());
        JMToolkit.instance().getMessageManager().translateVoiceToText(message.getFileId(), new IJMCallback<String, JMResult>() {
            @Override
            public void onSuccess(final String result) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (getAttachView() == null) {
                            return;
                        }
                        // The wrapper is looked up again by id because the list may have been
                        // rebuilt or the view detached while translation ran. An empty result
                        // counts as an error, and the voice message is still marked read.
                        MessageWrapper wrapper = wrapperMap.get(voiceMessage.getId());
                        if (wrapper == null) {
                            Log.e(TAG, "translateVoiceToText NOT FOUND message:" + voiceMessage.getId());
                            return;
                        }
                        if (TextUtils.isEmpty(result)) {
                            wrapper.setTranslatingStatus(MessageWrapper.TranslatingStatus.ERROR);
                        } else {
                            wrapper.setTranslatingStatus(MessageWrapper.TranslatingStatus.TRANSLATED);
                        }
                        readVoiceMessage(wrapper.getMessage().getId());
                        ((VoiceMessage) wrapper.getMessage()).setRead(true);
                        wrapper.setTranslatedText(result);
                        getAttachView().notifyAdapterItem(wrapper.getIndex());
                    }
                });
            }

            @Override
            public void onError(JMResult error) {

                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (getAttachView() == null) {
                            return;
                        }
                        // A failed translation leaves the message unread, unlike the success path.
                        MessageWrapper wrapper = wrapperMap.get(voiceMessage.getId());
                        if (wrapper == null) {
                            Log.e(TAG, "translateVoiceToText NOT FOUND message:" + voiceMessage.getId());
                            return;
                        }
                        wrapper.setTranslatingStatus(MessageWrapper.TranslatingStatus.ERROR);
                        getAttachView().notifyAdapterItem(wrapper.getIndex());
                    }
                });
            }
        });
    }

    public void foldTranslatedText(String messageId) {

        MessageWrapper wrapper = wrapperMap.get(messageId);
        if (wrapper == null) {
            Log.e(TAG, "foldTranslatedText NOT FOUND message:" + messageId);
            return;
        }
        wrapper.setExpandTranslatedText(false);
        if (getAttachView() != null) {
            getAttachView().notifyAdapterItem(wrapper.getIndex());
        }
    }

    /**
     * online or offline event
     *
     * @param event 状态变化事件
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(final UpdateOnlineStatusEvent event) {

        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (getAttachView() == null) {
                    return;
                }
                final OnlineStatus status = event.getStatus();
                String target = status.getJid();
                if (TextUtils.equals(target, getAttachView().session())) {
                    Log.d(TAG, "UpdateOnlineStatusEvent-getAndroidStatus->" + status.getAndroidStatus() + "-getiOSStatus->" + status.getiOSStatus() + "-getWindowsStatus->" + status.getWindowsStatus());
                    processOnlineStatus(status);
                }
            }
        });
    }

    /**
     * Later switches overwrite earlier ones, so iOS beats Android and Android beats Windows, and
     * offline stays only when all three fall to default. With Windows 1, Android 2 and iOS 0 the
     * text is away; with Windows 2 and iOS 1 it is mobile online.
     */
    private void processOnlineStatus(OnlineStatus status) {
        if (getAttachView() == null) {
            return;
        }
        Resources res = getAttachView().getAppContext().getResources();
        String str = res.getString(R.string.online_status_offline);
        if (status != null) {
            switch (status.getWindowsStatus()) {
                case 1://pc online
                    str = res.getString(R.string.online_status_pc_online);
                    break;
                case 2://away
                    str = res.getString(R.string.online_status_away);
                    break;
                default:
                    break;
            }
            switch (status.getAndroidStatus()) {
                case 1://mobile online
                    str = res.getString(R.string.online_status_mobile_online);
                    break;
                case 2://away
                    str = res.getString(R.string.online_status_away);
                    break;
                default:
                    break;
            }
            switch (status.getiOSStatus()) {
                case 1://mobile online
                    str = res.getString(R.string.online_status_mobile_online);
                    break;
                case 2://away
                    str = res.getString(R.string.online_status_away);
                    break;
                default:
                    break;
            }
        }
        getAttachView().setExtraInfo(str);
    }

    /**
     * Presence applies only to sessions with idType 0; any other type returns without a request.
     */
    public void getStatus() {

        if (getAttachView() == null || getAttachView().idType() != 0) {
            return;
        }
        JMToolkit.instance().getStatusManager().getStatus(getAttachView().session(), new IJMCallback<OnlineStatus, JMResult>() {
            @Override
            public void onSuccess(final OnlineStatus result) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Log.d(TAG, "getStatus-getAndroidStatus->" + result.getAndroidStatus() + "-getiOSStatus->" + result.getiOSStatus() + "-getWindowsStatus->" + result.getWindowsStatus());
                        processOnlineStatus(result);
                    }
                });
            }

            @Override
            public void onError(JMResult error) {

            }
        });
    }

    public ChatRoom getTargetChatRoom() {
        return targetChatRoom;
    }

    /**
     * WEB_URL_PATTERN is static, so the configured "url.regex" replaces it for every chat. An
     * empty setting keeps the current pattern, and an invalid one falls back to the English-only
     * pattern.
     */
    @Override
    public void attach(IChattingView iChattingView) {
        super.attach(iChattingView);
        JeLinkify.setListener(this);
        String regex = JMToolkit.instance().getSystemManager().getGeneralConfig("url.regex", "");
        if (!TextUtils.isEmpty(regex)) {
            try {
                JeLinkify.WEB_URL_PATTERN = Pattern.compile(regex);
            } catch (PatternSyntaxException e) {
                Log.e(TAG, e.getMessage());
                JeLinkify.WEB_URL_PATTERN = JePatterns.WEB_URL_ONLY_ENGLISH;
            }
        }
        // Listeners are registered before the view check, so detach is what removes them.
        mNetworkChangedReceiver = new NetworkChangeReceiver();
        mNetworkChangedReceiver.register(iChattingView.getAppContext());
        JMVoIPToolkit.instance().registerListener(this);
        JMToolkit.instance().registerListener(this);
        EventBus.getDefault().register(this);

        if (getAttachView() == null) {
            return;
        }

        // The presence status is fetched only after the subscription succeeds. If subscribing
        // fails, the extra info is left unset.
        if (getAttachView().idType() == 0) {
            List<String> userList = new ArrayList<>();
            userList.add(getAttachView().session());
            JMToolkit.instance().getStatusManager().subscribeUsers(userList, new IJMCallback<Void, JMResult>() {
                @Override
                public void onSuccess(Void result) {
                    getStatus();
                }

                @Override
                public void onError(JMResult error) {

                }
            });
        }
    }

    /**
     * Messages whose send was cancelled are deleted when leaving the chat, so they do not persist
     * in the session.
     */
    @Override
    public void detach() {
        if (getAttachView() == null) {
            return;
        }
        JeLinkify.setListener(null);

        List<String> ids = new ArrayList<>();
        for (MessageWrapper wrapper : messageWrappers) {
            if (wrapper.getMessage() != null && wrapper.getMessage().isCanceled()) {
                ids.add(wrapper.getMessage().getId());
            }
        }
        String[] messageIds = new String[ids.size()];
        deleteMessages(ids.toArray(messageIds));

        if (mNetworkChangedReceiver != null) {
            mNetworkChangedReceiver.unregister(getAttachView().getAppContext());
        }
        if (getAttachView().idType() == 0) {
            List<String> userIds = new ArrayList<>();
            userIds.add(getAttachView().session());
            JMToolkit.instance().getStatusManager().unsubscribeUsers(userIds, new IJMCallback<Void, JMResult>() {
                @Override
                public void onSuccess(Void result) {

                }

                @Override
                public void onError(JMResult error) {

                }
            });
        }
        // MessageWrapper.isMultiSelectMode is static, so it is reset here or the next chat would
        // open in multi-select mode.
        super.detach();
        MessageWrapper.isMultiSelectMode = false;
        JMVoIPToolkit.instance().unregisterListener(this);
        JMToolkit.instance().unregisterListener(this);
        EventBus.getDefault().unregister(this);
        if (mVoiceMsgAutoPlayer != null) {
            mVoiceMsgAutoPlayer.release();
        }
    }

    /**
     * Both vCards load in the background, so myVCard and targetUserVCard stay null until their
     * callbacks fire. Failures leave them null.
     */
    public void init() {
        final IChattingView view = getAttachView();
        if (view == null) {
            return;
        }
        getUnReadCount();
        JMToolkit.instance().getOrgManager().getVCard(JMToolkit.instance().getSystemManager().getMyJid(), false, new IJMCallback<VCard, JMResult>() {
            @Override
            public void onSuccess(VCard result) {
                myVCard = result;
            }

            @Override
            public void onError(JMResult error) {

            }
        });

        if (view.idType() == 0) {
            JMToolkit.instance().getOrgManager().getVCard(view.session(), false, new IJMCallback<VCard, JMResult>() {
                @Override
                public void onSuccess(VCard result) {
                    targetUserVCard = result;
                }

                @Override
                public void onError(JMResult error) {

                }
            });
        }

        if (getAttachView() != null) {
            CompositeInfoController.getInstance().fitWrapper(getAttachView().getAppContext(), getAttachView().session(), getAttachView(), new IFitWrapperListener<IChattingView>() {
                @Override
                public void onFit(IChattingView wrapper, Object target) {
                    if (target instanceof SimpleVCard) {
                        // Sessions with idType 5 get the visitor label in brackets before the
                        // name, for example "[label]name".
                        if (wrapper.idType() == 5) {
                            mTitle = "[" + getAttachView().getAppContext().getResources().getString(R.string.replenish_visitors) + "]" + ((SimpleVCard) target).getName();
                        } else {
                            mTitle = ((SimpleVCard) target).getName();
                        }
                        wrapper.setTitle(mTitle);
                    } else if (target instanceof ChatRoom) {
                        // Only a ChatRoom target is kept in targetChatRoom; the other target types
                        // set the title alone.
                        targetChatRoom = (ChatRoom) target;
                        mTitle = ((ChatRoom) target).getSubject();
                        wrapper.setTitle(mTitle);
                    } else if (target instanceof PublicAccount) {
                        mTitle = ((PublicAccount) target).getName();
                        wrapper.setTitle(mTitle);
                    } else if (target instanceof WebAppInfo) {
                        mTitle = ((WebAppInfo) target).getName();
                        wrapper.setTitle(mTitle);
                    }
                }
            });
        }
        // queryIntercom runs on an io thread. Any exception it throws reaches the empty onError
        // and is dropped.
        Observable.create(new ObservableOnSubscribe<String>() {
            @Override
            public void subscribe(ObservableEmitter<String> emitter) throws Exception {
                queryIntercom();
                emitter.onNext("");
            }
        }).subscribeOn(Schedulers.io())
                .subscribe(new Observer<String>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(String s) {

                    }

                    @Override
                    public void onError(Throwable e) {

                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    /**
     * Must run on the UI thread because messageWrappers is a plain ArrayList also read by the
     * view. The first wrapper seen for a message id wins and later duplicates are dropped, so a
     * reload never shows a message twice.
     */
    @UiThread
    private void addMessageWrapper(MessageWrapper... messageWrappers) {
        if (messageWrappers == null || messageWrappers.length <= 0) {
            return;
        }
        for (MessageWrapper wrapper : messageWrappers) {
            BaseMessage message = wrapper.getMessage();
            // System-notify TextMessages of type 1 are never shown; each one only advances
            // messageOffset, so the offset counts the hidden rows.
            if (!(message instanceof TextMessage) || !message.isSystemNotify() || ((TextMessage) message).getType() != 1) {
                if (message != null) {
                    MessageWrapper mw = wrapperMap.get(message.getId());
                    if (mw == null) {
                        this.messageWrappers.add(wrapper);
                        wrapperMap.put(message.getId(), wrapper);

                        // A message is indexed under the id it quotes only when the quoted message
                        // was resolved, so referenceWrapperMap lists just the wrappers that
                        // actually render a reference.
                        if (!TextUtils.isEmpty(message.getRefMessageId())&&wrapper.getReferenceMessage()!=null){
                            List<MessageWrapper> wrappers = referenceWrapperMap.get(message.getRefMessageId());
                            if (wrappers==null){
                                wrappers = new ArrayList<>();
                                referenceWrapperMap.put(message.getRefMessageId(),wrappers);
                            }
                            wrappers.add(wrapper);
                        }
                    }
                }
            } else {
                messageOffset++;
            }
        }
    }

    public void loadMessages(final long firstTime, final boolean smoothScrollToResult) {
        IChattingView view = getAttachView();
        if (view == null) {
            return;
        }
        String session = view.session();
        if (TextUtils.isEmpty(session)) {
            return;
        }
        LoadMessageParam param = new LoadMessageParam();
        param.setSession(session);
        // A positive firstTime loads ascending from that time with the large
        // MESSAGE_LOAD_COUNT_FOR_UREAD_MSG count. Otherwise the newest 50 are loaded descending
        // from the server timestamp.
        if (firstTime > 0) {
            param.setIsAsc(true);
            param.setCount(MESSAGE_LOAD_COUNT_FOR_UREAD_MSG);
        } else {
            param.setCount(MESSAGE_LOAD_COUNT);
            param.setIsAsc(false);
        }
        param.setType(0);
        if (firstTime > 0) {
            param.setTime(firstTime);
        } else {
            param.setTime(JMToolkit.instance().getSystemManager().getServerTimestamp());
        }
        JMToolkit.instance().getMessageManager().loadMessages(param, new IJMCallback<List<BaseMessage>, JMResult>() {
            @Override
            public void onSuccess(final List<BaseMessage> messages) {

                if (messages == null) {
                    return;
                }
                // Quoted messages are fetched in one batch by id before any wrapper is built, so
                // each wrapper can get its reference in reGroup.
                final Map<String, BaseMessage> tempMap = new HashMap<>();
                List<String> messageIds = new ArrayList<>();
                for (BaseMessage m : messages) {
                    if (!TextUtils.isEmpty(m.getRefMessageId())) {
                        messageIds.add(m.getRefMessageId());
                    }
                }
                if (messageIds.size() > 0) {
                    JMToolkit.instance().getMessageManager().getMessagesByIds(new IJMCallback<List<BaseMessage>, JMResult>() {
                        @Override
                        public void onSuccess(List<BaseMessage> result) {
                            Log.d(TAG, "load reference messages success --> " + result.size());
                            for (BaseMessage item : result) {
                                tempMap.put(item.getId(), item);
                            }
                            reGroup(messages, tempMap);
                        }

                        @Override
                        public void onError(JMResult error) {
                            Log.d(TAG, "load reference messages failed");
                        }
                    }, messageIds.toArray(new String[]{}));
                } else {
                    reGroup(messages, tempMap);
                }
            }

            // Runs on the UI thread because addMessageWrapper and the view callbacks require it.
            // The view is checked again since it may have detached while the load was in flight.
            private void reGroup(@NonNull final List<BaseMessage> messages, @NonNull final Map<String, BaseMessage> referenceMessages) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (getAttachView() == null) {
                            return;
                        }
                        for (BaseMessage message : messages) {
                            if (message != null) {
                                MessageWrapper wrapper = MessageWrapper.from(message, getAttachView().getAppContext(), getAttachView().idType());
                                // A quoted id absent from referenceMessages yields a null
                                // reference, which addMessageWrapper then leaves out of
                                // referenceWrapperMap.
                                if (!referenceMessages.isEmpty()&&!TextUtils.isEmpty(message.getRefMessageId())){
                                    wrapper.setReferenceMessage(referenceMessages.get(message.getRefMessageId()));
                                }
                                addMessageWrapper(wrapper);
                            }
                            if (message instanceof VoiceMessage) {
                                processVoice((VoiceMessage) message);
                            }
                        }
                        // The post-processing steps run only after every message of this page is
                        // added, and the view gets the whole accumulated list, not just this page.
                        processWrapper();
                        processVoiceMessages();
                        processTextMessages();
                        if (getAttachView() != null) {
                            getAttachView().onLoadMessagesSuccess(smoothScrollToResult, firstTime, messageWrappers);
                        }
                    }
                });
            }

            @Override
            public void onError(JMResult error) {
                if (getAttachView() != null && error != null && !TextUtils.isEmpty(error.getMessage())) {
                    getAttachView().errorToastTips(error.getMessage());
                }
            }
        });
    }
}
