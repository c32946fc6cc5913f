package com.jm.gzb.chatting.presenter;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.UiThread;
import com.jm.gzb.R;
import com.jm.gzb.base.GzbBasePresenter;
import com.jm.gzb.chatting.ui.IChattingView;
import com.jm.gzb.chatting.ui.model.MessageWrapper;
import com.jm.gzb.chatting.utils.GzbSmileUtils;
import com.jm.gzb.chatting.utils.VoiceMsgAutoPlayer;
import com.jm.gzb.utils.linkify.JeLinkify;
import com.jm.gzb.utils.time.ApacheDateUtils;
import com.jm.toolkit.JMResult;
import com.jm.toolkit.JMToolkit;
import com.jm.toolkit.Log;
import com.jm.toolkit.callbacks.IJMCallback;
import com.jm.toolkit.manager.chatroom.entity.ChatRoom;
import com.jm.toolkit.manager.message.entity.BaseMessage;
import com.jm.toolkit.manager.message.entity.TextMessage;
import com.jm.toolkit.manager.message.entity.VoiceMessage;
import com.jm.toolkit.manager.message.param.LoadBacklogMessageParam;
import com.jm.toolkit.manager.message.param.LoadMessageParam;
import com.jm.toolkit.manager.organization.entity.SimpleVCard;
import com.jm.toolkit.manager.webapp.entity.WebAppConstants;
import com.jm.toolkit.manager.webapp.entity.WebAppExt;
import com.jm.toolkit.manager.webapp.entity.WebAppExtList;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicBoolean;

public class ChattingPresenter extends GzbBasePresenter<IChattingView> implements JeLinkify.OnLinkClickListener {
    private String TAG = getClass().getSimpleName();

	private ChatRoom targetChatRoom;

    private final List<MessageWrapper> messageWrappers = new ArrayList<>();
    private final Map<String, MessageWrapper> wrapperMap = new ConcurrentHashMap<String, MessageWrapper>();
    private final Map<String, BaseMessage> newMessagesMap = new ConcurrentHashMap<String, BaseMessage>();
    private final List<WebAppExt> longClickMenuItems = new ArrayList<>();
    private int messageOffset = 0;

    private BaseMessage firstUnReadMessage;
    private int unReadCount;
	/**
	 * 是否在聊天界面显示未读数
	 */
	private boolean showUnReadNumber;

    private AtomicBoolean isSynchronizeStared;

    private List<SimpleVCard> atUsers;

	private VoiceMsgAutoPlayer mVoiceMsgAutoPlayer;

    public void loadMoreMessages() {
        IChattingView v = getAttachView();
        if (v == null) {
            return;
        }
        final String session = v.session();
        if (TextUtils.isEmpty(session)) {
            return;
        }
        LoadMessageParam loadMessageParam = new LoadMessageParam();
        loadMessageParam.setCount(50);
        loadMessageParam.setSession(session);
        loadMessageParam.setIsAsc(false);
        loadMessageParam.setType(0);
        // The paging offset counts rows already shown plus messageOffset. For example, with 50
        // wrappers loaded and messageOffset 0, the next call asks for 50 messages starting at
        // offset 50.
        loadMessageParam.setOffset(messageWrappers.size() + messageOffset);
        loadMessageParam.setTime(JMToolkit.instance().getSystemManager().getServerTimestamp());
        JMToolkit.instance().getMessageManager().loadMessages(loadMessageParam, new IJMCallback<List<BaseMessage>, JMResult>() {
            @Override
            public void onSuccess(final List<BaseMessage> messages) {
                if (messages == null) {
                    return;
                }
                // An empty page triggers a one-time sync check. The flag is set before the check,
                // so a later empty page skips this branch and reaches reGroup with an empty list,
                // which reports 0. That stops the sync-and-reload cycle from looping.
                if (messages.isEmpty() && !isSynchronizeStared.get()) {
                    isSynchronizeStared.set(true);
                    JMToolkit.instance().getMessageManager().isSynchronizedSession(session, new IJMCallback<Boolean, JMResult>() {
                        @Override
                        public void onSuccess(Boolean isSynchronized) {
                            if (!isSynchronized) {
                                JMToolkit.instance().getMessageManager().syncMessages(session, new IJMCallback<Void, JMResult>() {
                                    @Override
                                    public void onSuccess(Void result) {
                                        // The reload runs after a sync whether the sync succeeded
                                        // or failed. Because the flag is already set, it cannot
                                        // start a second sync.
                                        loadMoreMessages();
                                    }

                                    @Override
                                    public void onError(JMResult error) {
                                        loadMoreMessages();
                                    }
                                });
                            } else {
                                // The session is already synchronized, so nothing older exists.
                                // The view is told the page size, which is 0 here, so it can end
                                // its loading state.
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        if (getAttachView() != null) {
                                            getAttachView().onLoadMoreMessagesSuccess(messages.size());
                                        }
                                    }
                                });
                            }
                        }

                        @Override
                        public void onError(JMResult error) {

                        }
                    });
                    return;
                }
                // Referenced message ids are collected so that all quoted messages for the page
                // are fetched in one batch before any wrapper is built.
                final Map<String, BaseMessage> tempMap = new HashMap<>();
                List<String> messageIds = new ArrayList<>();
                for (BaseMessage message: messages) {
                	if (!TextUtils.isEmpty(message.getRefMessageId())) {
                        messageIds.add(message.getRefMessageId());
					}
				}

                if (messageIds.size() > 0) {
                    JMToolkit.instance().getMessageManager().getMessagesByIds(new IJMCallback<List<BaseMessage>, JMResult>() {
                        @Override
                        public void onSuccess(List<BaseMessage> result) {
                            for (BaseMessage item: result) {
                                tempMap.put(item.getId(), item);
                            }
                            reGroup(messages, tempMap);
                        }

                        @Override
                        public void onError(JMResult error) {
                            Log.d(TAG, "load reference messages failed");
                        }
                    }, messageIds.toArray(new String[0]));
                } else {
                    reGroup(messages, tempMap);
                }
            }

            // Wrappers are added, sorted and decorated on the UI thread, the same thread used by
            // processWrapper and the other @UiThread methods that read messageWrappers.
            private void reGroup(@NonNull final List<BaseMessage> result, final Map<String, BaseMessage> referenceMessages) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (getAttachView() == null) return;
                        for (BaseMessage baseMessage : result) {
                            if (baseMessage != null) {
                                MessageWrapper messageWrapper = MessageWrapper.from(baseMessage, getAttachView().getAppContext(), getAttachView().idType());
                                // If the batch result lacks a referenced id, Map.get returns null
                                // and the wrapper gets a null reference message.
                                if (!referenceMessages.isEmpty() && !TextUtils.isEmpty(baseMessage.getRefMessageId())) {
                                    messageWrapper.setReferenceMessage(referenceMessages.get(baseMessage.getRefMessageId()));
                                }
                                addMessageWrapper(messageWrapper);
                            }
                            if (baseMessage instanceof VoiceMessage) {
                                processVoice((VoiceMessage) baseMessage);
                            }
                        }
                        // These steps run only after every wrapper of the page is added, so that
                        // sorting, neighbour-based flags, the voice list and rendered text cover
                        // the whole list.
                        processWrapper();
                        processVoiceMessages();
                        processTextMessages();
                        if (getAttachView() != null) {
                            // This reports the number of messages received, not the number of
                            // wrappers added.
                            getAttachView().onLoadMoreMessagesSuccess(result.size());
                        }
                    }
                });
            }

            @Override
            public void onError(JMResult error) {
                if (getAttachView() != null) {
                    // On failure the view is still told that 0 messages loaded, so it leaves its
                    // loading state before the error toast.
                    getAttachView().onLoadMoreMessagesSuccess(0);
                    if (error != null && !TextUtils.isEmpty(error.getMessage())) {
                        getAttachView().errorToastTips(error.getMessage());
                    }
                }
            }
        });
    }

	public void addAtUser(String jid, String userName) {
    	SimpleVCard simpleVCard = new SimpleVCard();
    	simpleVCard.setJid(jid);
    	simpleVCard.setName(userName);
	    atUsers.add(simpleVCard);
	}

    /**
     * First the @ messages of the session are stored in newMessagesMap, then the given message is
     * fetched as the first unread one. unReadCount is stored and shown only if that message exists
     * and a view is attached.
     */
    public void getFirstUnReadMessage(final String messageId, final int unReadCount) {
        if (getAttachView() == null) return;
        JMToolkit.instance().getMessageManager().loadAtMessage(getAttachView().session(), new IJMCallback<List<BaseMessage>, JMResult>() {
            @Override
            public void onSuccess(final List<BaseMessage> baseMessages) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Log.d(TAG, "loadAtMessage.size-->" + (baseMessages != null ? baseMessages.size() : 0));
                        if (baseMessages != null) {
                            for (BaseMessage baseMessage : baseMessages) {
                                newMessagesMap.put(baseMessage.getId(), baseMessage);
                            }
                        }
                        JMToolkit.instance().getMessageManager().getMessageById(messageId, new IJMCallback<BaseMessage, JMResult>() {
                            @Override
                            public void onSuccess(final BaseMessage result) {
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        if (getAttachView() == null || result == null) return;
                                        ChattingPresenter.this.unReadCount = unReadCount;
                                        firstUnReadMessage = result;
                                        newMessagesMap.put(result.getId(), result);
                                        getAttachView().notifyRemindView(ChattingPresenter.this.unReadCount);
                                    }
                                });
                            }

                            @Override
                            public void onError(JMResult error) {
                            }
                        });
                    }
                });

            }

            @Override
            public void onError(JMResult error) {
            }
        });
    }

    /**
     * 加载 backlog 消息
     *
     * @param sessions 需要加载的会话ids
     */
    public void loadBacklogMessages(String... sessions) {
        // This always loads the first page of 50 across the given sessions, starting at offset 0,
        // and hands the whole wrapper list to the view.
        LoadBacklogMessageParam param = new LoadBacklogMessageParam();
        param.setSessions(Arrays.asList(sessions));
        param.setTime(JMToolkit.instance().getSystemManager().getServerTimestamp());
        param.setOffset(0);
        param.setCount(50);
        JMToolkit.instance().getMessageManager().loadBacklogMessage(param, new IJMCallback<List<BaseMessage>, JMResult>() {
            @Override
            public void onSuccess(final List<BaseMessage> result) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (result != null) {
                            if (getAttachView() == null) return;
                            for (BaseMessage baseMessage : result) {
                                if (baseMessage != null) {
                                	addMessageWrapper(MessageWrapper.from(baseMessage, getAttachView().getAppContext(), getAttachView().idType()));
                                }
                                if (baseMessage instanceof VoiceMessage) {
                                    processVoice((VoiceMessage) baseMessage);
                                }
                            }
                            processWrapper();
	                        processVoiceMessages();
	                        processTextMessages();
                            if (getAttachView() != null) {
                                getAttachView().onLoadMessagesSuccess(false, 0L, messageWrappers);
                            }
                        }
                    }
                });
            }

            @Override
            public void onError(JMResult error) {

            }
        });
    }

    public void loadMoreBacklogMessages(String... sessions) {
        LoadBacklogMessageParam param = new LoadBacklogMessageParam();
        param.setSessions(Arrays.asList(sessions));
        param.setTime(JMToolkit.instance().getSystemManager().getServerTimestamp());
        // Paging for backlog uses the same offset rule as loadMoreMessages: rows shown plus
        // messageOffset.
        param.setOffset(messageWrappers.size() + messageOffset);
        param.setCount(50);
        JMToolkit.instance().getMessageManager().loadBacklogMessage(param, new IJMCallback<List<BaseMessage>, JMResult>() {
            @Override
            public void onSuccess(final List<BaseMessage> result) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (result != null) {
                            if (getAttachView() == null) return;
                            List<MessageWrapper> tempWrappers = new ArrayList<MessageWrapper>();
                            for (BaseMessage baseMessage : result) {
                                synchronized (messageWrappers) {
                                    // Messages already wrapped, looked up by id in wrapperMap, are
                                    // skipped, so overlapping pages do not produce duplicate rows.
                                    if (baseMessage != null && wrapperMap.get(baseMessage.getId()) == null) {
	                                    MessageWrapper messageWrapper = MessageWrapper.from(baseMessage, getAttachView().getAppContext(), getAttachView().idType());
	                                    tempWrappers.add(messageWrapper);
                                    }
                                }
                                if (baseMessage instanceof VoiceMessage) {
                                    processVoice((VoiceMessage) baseMessage);
                                }
                            }
                            // New wrappers are added in one call after the loop, before the list
                            // is re-sorted and decorated.
                            addMessageWrapper(tempWrappers.toArray(new MessageWrapper[0]));
                            processWrapper();
	                        processVoiceMessages();
	                        processTextMessages();
                            if (getAttachView() != null) {
                                // The count includes messages skipped as duplicates, so it matches
                                // the size of the page that was requested.
                                getAttachView().onLoadMoreMessagesSuccess(result.size());
                            }
                        }
                    }
                });
            }

            @Override
            public void onError(JMResult error) {

            }
        });
    }

	public void loadAppsForExtendPanel() {
	    JMToolkit.instance().getWebAppManager().getWebAppExtList(WebAppExt.ExtType.Session, new IJMCallback<WebAppExtList, JMResult>() {
            @Override
            public void onSuccess(WebAppExtList result) {
                final List<WebAppExt> availableApps = getAvailableApps(result);

                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (getAttachView() != null) {
                            getAttachView().onLoadExtendMenuAppsSuccess(availableApps);
                        }
                    }
                });
            }

            @Override
            public void onError(JMResult error) {
            }
        });
    }

    public void loadAppsForLongClickMenu() {
        JMToolkit.instance().getWebAppManager().getWebAppExtList(WebAppExt.ExtType.Msg, new IJMCallback<WebAppExtList, JMResult>() {
            @Override
            public void onSuccess(WebAppExtList result) {
                final List<WebAppExt> availableApps = getAvailableApps(result);

                // The old menu items are replaced as a whole, never merged with the new result.
                longClickMenuItems.clear();
                longClickMenuItems.addAll(availableApps);
            }

            @Override
            public void onError(JMResult error) {
            }
        });
    }

    /**
     * Returns an empty list when no view is attached. Otherwise it keeps only apps marked
     * available on Android and available for this session's id type.
     */
    private List<WebAppExt> getAvailableApps(WebAppExtList result) {
        List<WebAppExt> extList = result.getExtList();
        List<WebAppExt> availableApps = new ArrayList<>();

        if (getAttachView() != null) {
            for (WebAppExt app : extList) {
                if (WebAppConstants.isAndroidAvailable(app.getAvailableClient())
                        && WebAppConstants.isSessionAvailable(getAttachView().idType(), app.getAvailableSession())) {
                    availableApps.add(app);
                }
            }
        }
        return availableApps;
    }

    @UiThread
    private void processWrapper() {
        // This runs over the whole list after every load. Every flag is reset to true first, so
        // that hiding decisions from an earlier pass do not stick to a message whose neighbours
        // changed after the sort.
        Collections.sort(messageWrappers);
        MessageWrapper lastMessageWrapper = null;
        Date today = new Date();
        for (int i = 0; i < messageWrappers.size(); i++) {
            MessageWrapper messageWrapper = messageWrappers.get(i);

            if (messageWrapper == null) {
                continue;
            }
            messageWrapper.setShowAvatar(true);  //是否显示头像
            messageWrapper.setShowTime(true);
            messageWrapper.setShowTodayTip(true);

            // 群聊时根据群成员人数决定是否显示阅读提示
            BaseMessage message = messageWrapper.getMessage();
            if (message != null) {
                if (targetChatRoom != null) {
                    // 从GC读取群聊设置，判断是否需要显示阅读提示。
                    int upperLimit = JMToolkit.instance().getSystemManager().getGeneralConfig("chatroom.unread.disabled.memberUpperLimit", 100);
                    int memberSize = targetChatRoom.getUsers().size();
                    if (memberSize >= upperLimit) {
                        // 当群成员人数超过一定数值时，不显示阅读提示。
                        messageWrapper.setNecessaryShowReadTips(false);
                    } else {
                        // 当人数小于一定数值时，根据上面的设置来显示与否。
                        messageWrapper.setNecessaryShowReadTips(showUnReadNumber
                                && !TextUtils.equals(message.getSender(), message.getSession()));
                    }
                } else {
                    messageWrapper.setNecessaryShowReadTips(showUnReadNumber
                            && !TextUtils.equals(message.getSender(), message.getSession()));
                }
                // The index is the position after sorting. Wrappers without a message are skipped
                // and never become the previous message for the next row.
                messageWrapper.setIndex(i);
                messageWrapper.setRead(message.getUnRead() == 0);
                Date curMsgDate = new Date(message.getTime());
                // A message gets the today tip only if it is dated today and the previous message
                // is not on the same day. So only the first of today's messages shows it.
                if (!ApacheDateUtils.isSameDay(today, curMsgDate)) {
                    messageWrapper.setShowTodayTip(false);
                }
                // The first message in the list has no predecessor, so its time, avatar and top
                // padding are not adjusted here.
                if (lastMessageWrapper != null && lastMessageWrapper.getMessage() != null) {
                    // 与上一条间隔不超过5分钟时隐藏时间
                    if (Math.abs(message.getTime() - lastMessageWrapper.getMessage().getTime()) <= 5 * 60 * 1000) {
                        messageWrapper.setShowTime(false);
                        // 与上一条是同一发送者时隐藏头像
                        if (!lastMessageWrapper.getMessage().isCanceled()
                                && !lastMessageWrapper.getMessage().isSystemNotify()
                                && TextUtils.equals(messageWrapper.getMessage().getSender(), lastMessageWrapper.getMessage().getSender())) {
                            messageWrapper.setShowAvatar(false);
                        }
                    }
                    Date prevMsgDate = new Date(lastMessageWrapper.getMessage().getTime());
                    if (ApacheDateUtils.isSameDay(prevMsgDate, curMsgDate)) {
                        messageWrapper.setShowTodayTip(false);
                    }
                    // Adds 15dp of spacing when the sender changes but no time label or day tip
                    // already separates the two messages. System notices never get this spacing.
                    // With no view attached, the padding keeps whatever value it had before.
                    if (!TextUtils.equals(message.getSender(), lastMessageWrapper.getMessage().getSender()) && !messageWrapper.isShowTime() && !messageWrapper.isShowTodayTip()
                            && !message.isSystemNotify() && !lastMessageWrapper.getMessage().isSystemNotify()) {
                        if (getAttachView() != null) {
                            messageWrapper.setTopPadding(getAttachView().getAppContext().getResources().getDimensionPixelSize(R.dimen.dim_15_dp));
                        }
                    } else {
                        messageWrapper.setTopPadding(0);
                    }
                }
                lastMessageWrapper = messageWrapper;
            }
        }
    }

    @UiThread
	private void processVoiceMessages() {
    	List<VoiceMessage> voiceMessages = new ArrayList<>();
		for (MessageWrapper wrapper : messageWrappers) {
			if (wrapper.getMessage() instanceof VoiceMessage) {
				voiceMessages.add((VoiceMessage) wrapper.getMessage());
			}
		}
		// Voice messages are collected from the sorted wrappers but re-sorted by their own
		// ordering before the auto player receives the full list.
		Collections.sort(voiceMessages);
		mVoiceMsgAutoPlayer.updateAll(voiceMessages);
	}

	@UiThread
	private void processTextMessages() {
    	if (getAttachView() != null) {
			// Emoji are drawn at twice the 16sp dimension, converted to whole pixels.
			int size = (int) (getAttachView().getAppContext().getResources().getDimension(R.dimen.dim_16_sp) * 2);
			for (MessageWrapper wrapper : messageWrappers) {
				if (wrapper.getMessage() instanceof TextMessage) {
					CharSequence result = GzbSmileUtils.getSmiledText(getAttachView().getAppContext(), ((TextMessage) wrapper.getMessage()).getContent(), size, size);
					wrapper.setObj(result);
				}
				// Quoted text messages are rendered the same way, so a reply shows emoji in its
				// quote too.
				if (wrapper.getReferenceMessage() instanceof TextMessage) {
					CharSequence result = GzbSmileUtils.getSmiledText(getAttachView().getAppContext(), ((TextMessage) wrapper.getReferenceMessage()).getContent(), size, size);
					wrapper.setReferenceObj(result);
				}
			}
		}
	}

}
