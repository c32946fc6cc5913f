package com.jm.gzb.chatting.presenter;
import android.text.TextUtils;
import android.view.View;
import com.jm.gzb.R;
import com.jm.gzb.base.GzbBasePresenter;
import com.jm.gzb.chatting.ui.IChattingView;
import com.jm.gzb.chatting.ui.model.MessageWrapper;
import com.jm.gzb.chatting.utils.VoiceMsgAutoPlayer;
import com.jm.gzb.main.presenter.ConversationPresenter;
import com.jm.gzb.utils.GzbToastUtils;
import com.jm.gzb.utils.linkify.JeLinkify;
import com.jm.toolkit.JMResult;
import com.jm.toolkit.JMToolkit;
import com.jm.toolkit.Log;
import com.jm.toolkit.callbacks.IJMCallback;
import com.jm.toolkit.manager.chatroom.event.CreateChatRoomEvent;
import com.jm.toolkit.manager.chatroom.event.DeleteChatRoomEvent;
import com.jm.toolkit.manager.chatroom.event.UpdateChatRoomEvent;
import com.jm.toolkit.manager.conference.entity.Conference;
import com.jm.toolkit.manager.conference.entity.ConferenceEventType;
import com.jm.toolkit.manager.conference.entity.MemberRole;
import com.jm.toolkit.manager.conference.entity.Participator;
import com.jm.toolkit.manager.conference.event.FinishConferenceEvent;
import com.jm.toolkit.manager.conference.event.UpdateConferenceEvent;
import com.jm.toolkit.manager.conference.event.UpdateConferenceStateEvent;
import com.jm.toolkit.manager.conference.event.UpdateParticipatorEvent;
import com.jm.toolkit.manager.message.entity.BaseMessage;
import com.jm.toolkit.manager.message.entity.FileMessage;
import com.jm.toolkit.manager.message.entity.ImageMessage;
import com.jm.toolkit.manager.message.entity.TextMessage;
import com.jm.toolkit.manager.message.entity.VideoMessage;
import com.jm.toolkit.manager.message.entity.VoiceMessage;
import com.jm.toolkit.manager.message.event.ChangeFileStateEvent;
import com.jm.toolkit.manager.message.event.ChangeMessageStateEvent;
import com.jm.toolkit.manager.message.event.SentMessageEvent;
import com.jm.toolkit.manager.message.event.SynchronizeMessageEvent;
import com.jm.toolkit.manager.message.event.UpdateMessageEvent;
import com.jm.toolkit.manager.notice.event.CreateShadowNoticeEvent;
import com.jm.toolkit.manager.notice.event.DeleteShadowNoticeEvent;
import com.jm.toolkit.manager.notice.event.UpdateShadowNoticeEvent;
import com.jm.toolkit.manager.organization.entity.SimpleVCard;
import com.jm.toolkit.manager.organization.event.UpdateVCardEvent;
import com.jm.voiptoolkit.JMVoIPToolkit;
import com.jm.voiptoolkit.entity.SipPhoneCall;
import com.jm.voiptoolkit.event.CallEvents;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Presenter for one chat screen. Event-bus handlers run on the main thread and ignore events for
 * other sessions or for messages not loaded here. wrapperMap finds a loaded message's wrapper by
 * id; referenceWrapperMap lists, per quoted message id, the wrappers that quote it.
 */
public class ChattingPresenter extends GzbBasePresenter<IChattingView> implements JeLinkify.OnLinkClickListener {

    private String TAG = getClass().getSimpleName();
    private final List<MessageWrapper> messageWrappers = new ArrayList<>();
    private final Map<String, MessageWrapper> wrapperMap = new ConcurrentHashMap<>();
    /**
     * Lets an update to a quoted message refresh every row that quotes it, even when the quoted
     * message itself is not loaded.
     */
    private final Map<String, List<MessageWrapper>> referenceWrapperMap = new ConcurrentHashMap<>();
    private VoiceMsgAutoPlayer mVoiceMsgAutoPlayer;
    private BaseMessage referenceMessage;
    private BaseMessage firstUnReadMessage;
    private List<SimpleVCard> atUsers;
    private Conference mIntercom;
    private Runnable getUnReadCountRunnable;

    /**
     * Voice playback is refused while a call is active, so the two audio streams never overlap.
     */
    public void playVoice(VoiceMessage voiceMessage) {
        if (getAttachView() == null) {
            return;
        }
        if (isOnCall()) {
            GzbToastUtils.show(getAttachView().getAppContext(), R.string.qx_callisbusy_tryitlater, 1);
            return;
        }
        mVoiceMsgAutoPlayer.play(voiceMessage);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(SentMessageEvent event) {
        BaseMessage baseMessage = event.getBaseMessage();
        if (getAttachView() == null || (baseMessage == null)) {
            return;
        }
        // Only messages of the session on screen are added; sends from other chats are dropped
        // here.
        if (TextUtils.equals(getAttachView().session(), baseMessage.getSession())) {
            Log.d(TAG, "sent message time -->" + baseMessage.getTime());
            String refMessageId = baseMessage.getRefMessageId();
            // The quote is attached only if the quoted message is loaded in this screen; otherwise
            // the new row shows no quote.
            MessageWrapper wrapper = wrapperMap.get(refMessageId);
            MessageWrapper newWrapper = MessageWrapper.from(baseMessage, getAttachView().getAppContext(),
                    getAttachView().idType());
            if (wrapper != null) {
                newWrapper.setReferenceMessage(wrapper.getMessage());
            }
            // Added first, so the three processing passes below also cover the new wrapper.
            addMessageWrapper(newWrapper);
            processWrapper();
            processVoiceMessages();
            processTextMessages();

            if (getAttachView() != null) {
                getAttachView().onSentMessage();
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(ChangeMessageStateEvent event) {
        Log.d(TAG, "ChangeMessageStateEvent-->" + event.getId());
        // State changes for messages not loaded in this screen are ignored.
        MessageWrapper messageWrapper = wrapperMap.get(event.getId());
        if (messageWrapper == null) {
            return;
        }
        messageWrapper.getMessage().setState(event.getState());
        IChattingView attachView = getAttachView();
        if (attachView != null) {
            attachView.notifyAdapterItem(messageWrapper.getIndex());
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(ChangeFileStateEvent event) {
        if (event == null || TextUtils.isEmpty(event.getId())) {
            return;
        }
        Log.d(TAG, "ChangeFileStateEvent-->" + event.getPath());
        MessageWrapper messageWrapper = wrapperMap.get(event.getId());
        if (messageWrapper == null) {
            return;
        }
        BaseMessage message = messageWrapper.getMessage();
        if (message instanceof FileMessage) {
            ((FileMessage)message).setProcess(event.getProcess());
            ((FileMessage)message).setResult(event.getResult());
            ((FileMessage)message).setPath(event.getPath());
            ((FileMessage)message).setUrl(event.getUrl());
            message.setId(event.getId());
        } else if (message instanceof VideoMessage) {
            // The event's file id decides the target: the main file if it matches the message id,
            // the thumbnail if it matches the thumbnail file id. If neither matches, only the id
            // below is written.
            if (TextUtils.equals(event.getFileId(), message.getId())) {
                ((VideoMessage)message).setPath(event.getPath());
                ((VideoMessage)message).setUrl(event.getUrl());
                ((VideoMessage)message).setProcess(event.getProcess());
                ((VideoMessage)message).setResult(event.getResult());
            } else if (TextUtils.equals(event.getFileId(), ((VideoMessage)message).getThumbnailFileId())) {
                ((VideoMessage)message).setThumbnailPath(event.getPath());
                ((VideoMessage)message).setThumbnailUrl(event.getUrl());
                ((VideoMessage)message).setThumbnailProcess(event.getProcess());
                ((VideoMessage)message).setThumbnailResult(event.getResult());
            }
            message.setId(event.getId());
        } else if (message instanceof VoiceMessage) {
            ((VoiceMessage)message).setProcess(event.getProcess());
            ((VoiceMessage)message).setResult(event.getResult());
            ((VoiceMessage)message).setPath(event.getPath());
            ((VoiceMessage)message).setUrl(event.getUrl());
            message.setId(event.getId());
        } else if (message instanceof ImageMessage) {
            // Any file id other than the image's own file id is treated as a thumbnail update.
            if (TextUtils.equals(event.getFileId(), ((ImageMessage)message).getFileId())) {
                ((ImageMessage)message).setProcess(event.getProcess());
                ((ImageMessage)message).setResult(event.getResult());
                ((ImageMessage)message).setPath(event.getPath());
                ((ImageMessage)message).setUrl(event.getUrl());
            } else {
                ((ImageMessage)message).setThumbnailProcess(event.getProcess());
                ((ImageMessage)message).setThumbnailResult(event.getResult());
                ((ImageMessage)message).setThumbnailPath(event.getPath());
                ((ImageMessage)message).setThumbnailUrl(event.getUrl());
            }
            message.setId(event.getId());
        }
        IChattingView attachView = getAttachView();
        if (attachView != null) {
            attachView.notifyAdapterItem(messageWrapper.getIndex());
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(UpdateMessageEvent event) {
        IChattingView attachView = getAttachView();
        if (attachView != null) {
            Log.i(TAG, "update message:" + event);
            if (event.getBaseMessage() instanceof VideoMessage) {
                VideoMessage videoMessage = ((VideoMessage)event.getBaseMessage());
                Log.i(TAG, "status:" + videoMessage.getResult() + ", path:" + videoMessage.getPath());
            }
            // May be null when the updated message is not loaded here; rows quoting it are still
            // refreshed below.
            MessageWrapper messageWrapper = wrapperMap.get(event.getBaseMessage().getId());

            List<MessageWrapper> referenceWrappers = referenceWrapperMap.get(event.getBaseMessage().getId());
            if (referenceWrappers != null) {
                for (MessageWrapper wrapper : referenceWrappers) {
                    if (wrapper != null) {
                        wrapper.setReferenceMessage(event.getBaseMessage());
                        attachView.notifyAdapterItem(wrapper.getIndex());
                    }
                }
            }

            // A canceled message that is being quoted in the input area is dropped as the pending
            // quote, so it cannot be sent as a reference.
            if (event.getBaseMessage().isCanceled() && referenceMessage != null
                    && TextUtils.equals(event.getBaseMessage().getId(), referenceMessage.getId())) {
                clearReferenceMessage();
            }
            if (messageWrapper != null) {
                messageWrapper.setMessage(event.getBaseMessage());
                processWrapper();
                processVoiceMessages();
                processTextMessages();
                attachView.notifyAdapterItem(messageWrapper.getIndex());
                // On cancel the following row is redrawn too; the bound check keeps index + 1
                // inside the list.
                if (event.getBaseMessage().isCanceled() && messageWrapper.getIndex() < messageWrappers.size() - 1) {
                    attachView.notifyAdapterItem(messageWrapper.getIndex() + 1);
                }
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(UpdateVCardEvent event) {
        Log.d(TAG, "UpdateVCardEvent-->" + event.getVCard().getName());
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(UpdateChatRoomEvent event) {
        if (event != null && event.getRoom() != null && getAttachView() != null) {
            Log.d(TAG, "UpdateChatRoomEvent-->" + event.getRoom().getSubject());
            // Runs for every room update, including other sessions; only the matching session
            // changes the input area below.
            init();
            //refresh group state when the group be dismissed
            if (TextUtils.equals(getAttachView().session(), event.getRoom().getId())) {
                // Dismissal is checked before exit, so a room flagged as both shows the dismiss
                // tips. The last branch hides only the exited tips.
                if (event.getRoom().isGroupDismiss()) {
                    if (getAttachView() != null) {
                        getAttachView().setInputMenuVisibility(View.INVISIBLE);
                        getAttachView().setGroupDismissTipsViewVisibility(View.VISIBLE);
                    }
                } else if (event.getRoom().isExited()) {
                    if (getAttachView() != null) {
                        getAttachView().setInputMenuVisibility(View.INVISIBLE);
                        getAttachView().setGroupExitedTipsViewVisibility(View.VISIBLE);
                    }
                } else {
                    getAttachView().setInputMenuVisibility(View.VISIBLE);
                    getAttachView().setGroupExitedTipsViewVisibility(View.INVISIBLE);
                }
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(CreateChatRoomEvent event) {
        if (event != null && event.getRoom() != null && getAttachView() != null) {
            Log.d(TAG, "CreateChatRoomEvent-->" + event.getRoom().getSubject());
            init();
            if (TextUtils.equals(getAttachView().session(), event.getRoom().getId())) {
                if (event.getRoom().isGroupDismiss()) {
                    if (getAttachView() != null) {
                        getAttachView().setInputMenuVisibility(View.INVISIBLE);
                        getAttachView().setGroupDismissTipsViewVisibility(View.VISIBLE);
                    }
                } else if (event.getRoom().isExited()) {
                    if (getAttachView() != null) {
                        getAttachView().setInputMenuVisibility(View.INVISIBLE);
                        getAttachView().setGroupExitedTipsViewVisibility(View.VISIBLE);
                    }
                } else {
                    getAttachView().setInputMenuVisibility(View.VISIBLE);
                    getAttachView().setGroupExitedTipsViewVisibility(View.INVISIBLE);
                }
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(DeleteChatRoomEvent event) {
        if (getAttachView() != null && TextUtils.equals(event.getId(), getAttachView().session())) {
            getAttachView().exitChatting();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(CallEvents.CallConnectedEvent event) {
        Log.d(TAG, "CallConnectedEvent");
        if (event != null && event.getCall() != null) {
            SipPhoneCall call = event.getCall();
            // An intercom call is recognized by its number, "*93" followed by the conference id;
            // for conference id "123" that is "*93123".
            if (mIntercom != null && TextUtils.equals("*93" + mIntercom.getConferenceId(), call.getCallNumberExtInfo().getCallNumber())) {
                // Only the chairman starts recording; the chairman is compared as a full JID with
                // resource 0 against the own JID.
                if (TextUtils.equals(JMToolkit.instance().getSystemManager().makeFullJid(mIntercom.getChairman(), 0), JMToolkit.instance().getSystemManager().getMyJid())) {
                    boolean isRecoding = false;
                    String callId = "";
                    if (JMVoIPToolkit.instance().getSipCallManager().getCurrentCall() != null) {
                        callId = JMVoIPToolkit.instance().getSipCallManager().getCurrentCall().getCallId();
                        isRecoding = JMVoIPToolkit.instance().getSipCallManager().getCurrentCall().isRecording();
                    }

                    // Without a current call id the handler returns here, so for the chairman
                    // speaker mode and the conference query below are skipped as well.
                    if (TextUtils.isEmpty(callId)) {
                        Log.e(TAG, "callId is null, can not record");
                        return;
                    }

                    // Skipped when the call already records, so recording is not started twice.
                    if (!isRecoding) {
                        JMToolkit.instance().getConfManager().startCallRecord(mIntercom.getSerialNumber(), new IJMCallback<Void, JMResult>() {
                            @Override
                            public void onSuccess(Void result) {
                                Log.i(TAG, "start record success");
                            }

                            @Override
                            public void onError(JMResult jmResult) {
                                Log.i(TAG, "start record failed." + jmResult);
                            }
                        });
                    }
                }
                JMVoIPToolkit.instance().getSipCallManager().setSpeakerMode(true);
                JMToolkit.instance().getConfManager().queryConference(mIntercom.getConferenceId(), mIntercom.getSerialNumber(), new IJMCallback<Conference, JMResult>() {
                    @Override
                    public void onSuccess(Conference conference) {
                        // The callback may arrive off the main thread, so the view is only touched
                        // inside runOnUiThread; mIntercom is replaced by the queried snapshot
                        // first so the tip shows its participant count.
                        mIntercom = conference;
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                if (getAttachView() != null) {
                                    getAttachView().intercomCallConnected();
                                    getAttachView().showIntercomTips(getAttachView().getActivity().getString(R.string.replenish_start_intercom), mIntercom.getParticipators().size());
                                }
                            }
                        });
                    }

                    @Override
                    public void onError(JMResult error) {
                    }
                });
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(UpdateParticipatorEvent event) {
        // Participant changes of any other conference are ignored.
        if (mIntercom == null || !TextUtils.equals(event.getConferenceId(), mIntercom.getConferenceId())) {
            return;
        }
        Participator participator = event.getParticipator();
        // Active participants are added only if absent and inactive ones removed only if present,
        // so the list holds each participant at most once as far as contains() matches them.
        if (participator.isActive()) {
            if (!mIntercom.getParticipators().contains(participator)) {
                mIntercom.getParticipators().add(participator);
            }
        } else {
            if (mIntercom.getParticipators().contains(participator)) {
                mIntercom.getParticipators().remove(participator);
            }
        }
        // Speakers other than the own user and not in the audience role get a "talking" label once
        // their card arrives; everyone else resets it to the hold-to-talk prompt.
        if (participator.getRole() != MemberRole.ROLE_AUDIENCE && !TextUtils.equals(participator.getJid(), JMToolkit.instance().getSystemManager().getMyJid())) {
            JMToolkit.instance().getOrgManager().getSimpleVCard(participator.getJid(), new IJMCallback<SimpleVCard, JMResult>() {
                @Override
                public void onSuccess(final SimpleVCard result) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (getAttachView() != null) {
                                getAttachView().setCurrentSpeakerDesc(getAttachView().getActivity().getString(R.string.replenish_talking, result.getName()));
                            }
                        }
                    });
                }

                @Override
                public void onError(JMResult error) {

                }
            });
        } else {
            if (getAttachView() != null) {
                getAttachView().setCurrentSpeakerDesc(getAttachView().getActivity().getString(R.string.message_toolbar_hold_to_talk));
            }
        }
        if (getAttachView() != null) {
            // The participant count is shown only after joining; otherwise -1 is passed with the
            // join prompt.
            if (hadJoinIntercom()) {
                getAttachView().showIntercomTips(getAttachView().getActivity().getString(R.string.replenish_start_intercom), mIntercom.getParticipators().size());
            } else {
                getAttachView().showIntercomTips(getAttachView().getActivity().getString(R.string.replenish_click_join), -1);
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(FinishConferenceEvent event) {
        // Cleared only when the finished conference is the tracked intercom.
        if (mIntercom != null && getAttachView() != null && TextUtils.equals(event.getSerialNumber(), mIntercom.getSerialNumber())) {
            mIntercom = null;
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(UpdateConferenceStateEvent event) {
        if (mIntercom != null && getAttachView() != null && TextUtils.equals(event.getSerialNumber(), mIntercom.getSerialNumber())) {
            if (event.getState() == ConferenceEventType.DISMISS) {
                mIntercom = null;
                if (getAttachView() != null) {
                    getAttachView().dismissIntercomTips();
                }
            }
        } else if (event.getState() == ConferenceEventType.CREATE) {
            runOnUiThreadDelayed(new Runnable() {
                @Override
                public void run() {
                    queryIntercom();
                }
            }, 2000);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(UpdateConferenceEvent event) {
        Log.d(TAG, "UpdateConferenceEvent");
        if (mIntercom != null && TextUtils.equals(event.getConference().getConferenceId(), mIntercom.getConferenceId())) {
            mIntercom = event.getConference();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(ConversationPresenter.UnReadCountEvent event) {
        // Debounce: a burst of unread-count events yields a single run, 500 ms after the last
        // event.
        removeUiThreadRunnables(getUnReadCountRunnable);
        runOnUiThreadDelayed(getUnReadCountRunnable, 500);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(CreateShadowNoticeEvent event) {
        getShadowNoticesBySession();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(UpdateShadowNoticeEvent event) {
        getShadowNoticesBySession();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(DeleteShadowNoticeEvent event) {
        getShadowNoticesBySession();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(SynchronizeMessageEvent event) {
        if (getAttachView() == null) return;
        if (TextUtils.equals(event.getSession(), getAttachView().session())) {
            // Counts are compared as strings; messages reload only when every history message of
            // this session has been synchronized.
            if (TextUtils.equals(event.getTotalCount(), event.getCompleteCount())) {
                //reload messages once all history messages of this session are synchronized
                loadMoreMessages();
            }
        }
    }

    public void sendTextMessage() {
        IChattingView chattingView = getAttachView();
        if (chattingView == null) {
            return;
        }
        String messageContent = chattingView.textMessageContent();
        // Only a null content aborts the send.
        if (messageContent == null) {
            return;
        }
        TextMessage textMessage = new TextMessage();
        textMessage.setContent(messageContent);
        textMessage.setSender(JMToolkit.instance().getSystemManager().getMyJid());
        textMessage.setSession(chattingView.session());
        // A quote stores the quoted id, sender and timestamp (as a string) and mentions the quoted
        // sender. It is cleared right away so the next message does not quote it again.
        if (referenceMessage != null) {
            textMessage.setRefMessageId(referenceMessage.getId());
            textMessage.setRefSenderId(referenceMessage.getSender());
            textMessage.setRefTimestamp(String.valueOf(referenceMessage.getTime()));
            ArrayList<String> atUserIds = new ArrayList<>();
            atUserIds.add(textMessage.getRefSenderId());
            textMessage.setAtUserIds(atUserIds);
            clearReferenceMessage();
        }
        // atUsers must be non-null here. When mentions exist, their ids replace the quoted
        // sender's mention set above.
        if (atUsers.size() > 0) {
            List<String> ids = new ArrayList<>();
            for (SimpleVCard card : atUsers) {
                ids.add(card.getJid());
                // A mention of "all" sets the at-all flag and stops the loop; ids collected up to
                // and including "all" are kept.
                if (TextUtils.equals("all", card.getJid())) {
                    textMessage.setAtAll(true);
                    break;
                }
            }
            textMessage.setAtUserIds(ids);
            // Cleared so the mentions are not reused by the next message.
            atUsers.clear();
        }

        // The message is not added to the list here; it appears when the matching SentMessageEvent
        // arrives.
        JMToolkit.instance().getMessageManager().sendMessage(textMessage);
    }

    public BaseMessage getReferenceMessage() {
        return referenceMessage;
    }

    public BaseMessage getFirstUnReadMessage() {
        return firstUnReadMessage;
    }
}
