package com.jm.gzb.main.presenter;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothHeadset;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.AudioDeviceInfo;
import android.media.AudioManager;
import android.os.Build;
import android.text.TextUtils;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.OnLifecycleEvent;
import androidx.lifecycle.ProcessLifecycleOwner;

import com.jm.gzb.R;
import com.jm.gzb.base.GzbBasePresenter;
import com.jm.gzb.data.UserConfigs;
import com.jm.gzb.main.ui.IConversationView;
import com.jm.gzb.main.ui.activity.ConversationGroupManagerActivity;
import com.jm.gzb.main.ui.model.UpdateConversationGroupEvent;
import com.jm.gzb.utils.DeviceIdUtil;
import com.jm.toolkit.JMErrorCode;
import com.jm.toolkit.JMResult;
import com.jm.toolkit.JMToolkit;
import com.jm.toolkit.Log;
import com.jm.toolkit.callbacks.IJMCallback;
import com.jm.toolkit.manager.conference.event.UpdateIntercomConfInfoEvent;
import com.jm.toolkit.manager.conversation.entity.Conversation;
import com.jm.toolkit.manager.conversation.entity.IdType;
import com.jm.toolkit.manager.conversation.event.DeleteConversationEvent;
import com.jm.toolkit.manager.conversation.event.UpdateConversationEvent;
import com.jm.toolkit.manager.login.event.ConnectionEvent;
import com.jm.toolkit.manager.notice.entity.ShadowNotice;
import com.jm.toolkit.manager.notice.event.CreateShadowNoticeEvent;
import com.jm.toolkit.manager.notice.event.DeleteShadowNoticeEvent;
import com.jm.toolkit.manager.notice.event.UpdateShadowNoticeEvent;
import com.jm.toolkit.manager.privacy.entity.NewPackStrategy;
import com.jm.toolkit.manager.privacy.entity.NewSetPacketStrategyResponse;
import com.jm.toolkit.manager.privacy.entity.PacketStrategy;
import com.jm.toolkit.manager.privacy.entity.SetPacketStrategyResponse;
import com.jm.voiptoolkit.JMVoIPToolkit;
import com.jm.voiptoolkit.entity.CallState;
import com.jm.voiptoolkit.entity.SipPhoneCall;
import com.jm.voiptoolkit.event.CallEvents;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import me.leolin.shortcutbadger.ShortcutBadger;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class ConversationPresenter extends GzbBasePresenter<IConversationView> implements LifecycleObserver {
	private static String TAG = ConversationPresenter.class.getSimpleName();
	private LoadConversationTask mLoadTask;
	private HashMap<String, Conversation> mConversationMap = new HashMap<>();
	private List<String> mConversationIds = new ArrayList<>();
	private List<String> mBackupsConversationIds = new ArrayList<>();
	private Map<String, String> mIntercomMap = new ConcurrentHashMap<>();
	private Map<String, List<ShadowNotice>> shadowNoticesMap = new HashMap<>();
	private boolean showNewsItem = true;
	private boolean hasWiredHeadset;
	private String mMyJid;
	private HeadSetReceiver mReceiver;

	public ConversationPresenter(IConversationView view) {
		super(view);
		JMToolkit.instance().registerListener(this);
		JMVoIPToolkit.instance().registerListener(this);
		ProcessLifecycleOwner.get().getLifecycle().addObserver(this);
		mMyJid = JMToolkit.instance().getSystemManager().getMyJid();
		hasWiredHeadset = hasWiredHeadset();
		if (getAttachView() != null && getAttachView().getContext() != null) {
			mReceiver = new HeadSetReceiver();
			IntentFilter intentFilter = new IntentFilter();
			intentFilter.addAction(Intent.ACTION_HEADSET_PLUG);
			intentFilter.addAction(BluetoothHeadset.ACTION_CONNECTION_STATE_CHANGED);
			getAttachView().getContext().registerReceiver(mReceiver, intentFilter);
			showNewsItem = getAttachView().getContext().getResources().getBoolean(R.bool.config_show_news_in_recent_chats);
		}
	}

	@Override
	public void detach() {
		if (getAttachView() != null && getAttachView().getContext() != null) {
			getAttachView().getContext().unregisterReceiver(mReceiver);
		}
		super.detach();
		JMToolkit.instance().unregisterListener(this);
		JMVoIPToolkit.instance().unregisterListener(this);
		ProcessLifecycleOwner.get().getLifecycle().removeObserver(this);
	}

	/**
	 * 加载全部会话
	 */
	public void loadConversations() {
		JMToolkit.instance().getConversationManager().getAllConversations(new IJMCallback<List<Conversation>, JMResult>() {
			@Override
			public void onSuccess(List<Conversation> result) {
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						if (getAttachView() == null) {
							return;
						}
						mConversationIds = new ArrayList<>();
						mBackupsConversationIds.clear();
						mConversationMap.clear();
						ArrayList<Conversation> conversations = new ArrayList<>();
						for (Conversation conversation : result) {
							if (conversation != null) {
								if (conversation.isGrouping()) {
									conversations.add(conversation);
								}
							}
							if (conversation == null) {
								continue;
							}
							int jidType = JMToolkit.instance().getSystemManager().getJidType(conversation.getId());
							if (!showNewsItem
									&& !TextUtils.isEmpty(conversation.getId())
									&& !conversation.getId().contains("systemnotify")
									&& jidType == IdType.PUBLIC_ACCOUNT) {
								// news items are hidden
							} else {
								mBackupsConversationIds.add(conversation.getId());
								mConversationIds.add(conversation.getId());
								mConversationMap.put(conversation.getId(), conversation);
							}

						}
						UpdateConversationGroupEvent event = new UpdateConversationGroupEvent();
						event.setConversations(conversations);
						EventBus.getDefault().post(event);

						matchIntercomInfo();
						getAttachView().onUpdateConversations();
						checkTabRedDotVisible();
					}
				});
			}

			@Override
			public void onError(JMResult error) {
				Log.e(TAG, "loadConversations error:" + error);
			}
		});
	}

	/**
	 * 删除会话
	 *
	 * @param conversationId
	 */
	public void deleteConversation(String conversationId) {
		JMToolkit.instance().getConversationManager().deleteConversation(conversationId, new IJMCallback<Void, JMResult>() {
			@Override
			public void onSuccess(Void result) {
			}

			@Override
			public void onError(JMResult error) {
				Log.e(TAG, "deleteConversation error:" + error);
			}
		});
	}

	/**
	 * 置顶会话
	 *
	 * @param conversationId
	 */
	public void setConversationTop(String conversationId) {
		final long startTime = System.currentTimeMillis();
		JMToolkit.instance().getConversationManager().setConversationTop(conversationId, new IJMCallback<Void, JMResult>() {
			@Override
			public void onSuccess(Void result) {
				Log.d(TAG, "cross time -->" + (System.currentTimeMillis() - startTime));
			}

			@Override
			public void onError(JMResult error) {
				Log.e(TAG, "setConversationTop error:" + error);
			}
		});
	}

	/**
	 * 取消置顶会话
	 *
	 * @param conversationId
	 */
	public void cancelConversationTop(String conversationId) {
		JMToolkit.instance().getConversationManager().cancelConversationTop(conversationId, new IJMCallback<Void, JMResult>() {
			@Override
			public void onSuccess(Void result) {
			}

			@Override
			public void onError(JMResult error) {
				Log.e(TAG, "cancelConversationTop error:" + error);
			}
		});
	}

	/**
	 * 置顶会话分组
	 *
	 * @param conversationId
	 */
	public void topConversationGrouping(String conversationId) {
		JMToolkit.instance().getConversationManager().topConversationGrouping(conversationId, new IJMCallback<JMResult, JMResult>() {
			@Override
			public void onSuccess(JMResult result) {
			}

			@Override
			public void onError(JMResult error) {
			}
		});
	}

	/**
	 * 取消分组会话置顶
	 *
	 * @param conversationId
	 */
	public void untopConversationGrouping(String conversationId) {
		JMToolkit.instance().getConversationManager().untopConversationGrouping(conversationId, new IJMCallback<JMResult, JMResult>() {
			@Override
			public void onSuccess(JMResult result) {
			}

			@Override
			public void onError(JMResult error) {
			}
		});
	}

	/**
	 * 设置勿扰模式
	 *
	 * @param conversationId
	 * @param dndMode
	 */
	public void changeMessageDisturb(String conversationId, boolean dndMode) {
		JMToolkit.instance().getPrivacyManager().setDNDConfig(conversationId, dndMode, new IJMCallback<Void, JMResult>() {
			@Override
			public void onSuccess(Void result) {
			}

			@Override
			public void onError(JMResult error) {
				if (getAttachView() == null) {
					return;
				}
				Log.e(TAG, "设置失败");
			}
		});
	}

	/**
	 * 移动会话到分组
	 *
	 * @param session
	 */
	public void moveToConversationGroup(String session) {
		if (getAttachView() == null) {
			return;
		}
		Context context = getAttachView().getContext();
		if (context != null) {
			ConversationGroupManagerActivity.startActivity(context, session, "", R.string.main_move_in_group);
		}
	}

	/**
	 * 修改分组名
	 *
	 * @param id
	 * @param name
	 */
	public void modifyConversationGroupName(String id, String name) {
		JMToolkit.instance().getConversationManager().renameConversationGrouping(id, name, new IJMCallback<JMResult, JMResult>() {
			@Override
			public void onSuccess(JMResult result) {
			}

			@Override
			public void onError(JMResult error) {
			}
		});
	}

	/**
	 * 删除会话分组
	 *
	 * @param id
	 */
	public void deleteConversationGroup(String id) {
		JMToolkit.instance().getConversationManager().deleteConversationGrouping(id, new IJMCallback<JMResult, JMResult>() {
			@Override
			public void onSuccess(JMResult result) {
			}

			@Override
			public void onError(JMResult error) {
			}
		});
	}

	public int getConversationCount() {
		return mConversationIds.size();
	}

	public void getAllShadowNotices() {
		JMToolkit.instance().getNoticeManager().getAllShadowNotices(new IJMCallback<List<ShadowNotice>, JMResult>() {
			@Override
			public void onSuccess(List<ShadowNotice> result) {
				final Map<String, List<ShadowNotice>> notices = new HashMap<>();
				if (result != null) {
					for (ShadowNotice shadowNotice :result) {
						List<ShadowNotice> list = notices.get(shadowNotice.getSession());
						if (list == null) {
							list = new ArrayList<>();
							notices.put(shadowNotice.getSession(), list);
						}
						list.add(shadowNotice);
					}
				}
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						shadowNoticesMap = notices;
						if (getAttachView() != null) {
							getAttachView().onUpdateConversations();
						}
					}
				});
			}

			@Override
			public void onError(JMResult error) {
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						shadowNoticesMap.clear();
						if (getAttachView() != null) {
							getAttachView().onUpdateConversations();
						}
					}
				});
			}
		});
	}

	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onEvent(CreateShadowNoticeEvent event) {
		Log.d(TAG, "CreateShadowNoticeEvent");
		getAllShadowNotices();
	}

	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onEvent(UpdateShadowNoticeEvent event) {
		Log.d(TAG, "UpdateShadowNoticeEvent");
		getAllShadowNotices();
	}

	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onEvent(DeleteShadowNoticeEvent event) {
		Log.d(TAG, "DeleteShadowNoticeEvent");
		getAllShadowNotices();
	}

	public Conversation getConversation(int position) {
		String id = mConversationIds.get(position);
		return mConversationMap.get(id);
	}

	public List<ShadowNotice> getShadowNotices(String conversationId) {
		return shadowNoticesMap.get(conversationId);
	}

	@OnLifecycleEvent(Lifecycle.Event.ON_START)
	public void onMoveToForeground() {
		if (getAttachView() != null) {
			getAttachView().showNetworkErrorTips(false);
		}
	}

	@OnLifecycleEvent(Lifecycle.Event.ON_STOP)
	public void onMoveToBackground() {
		if (getAttachView() == null || getAttachView().getContext() == null) {
			return;
		}
		int unReadCount = 0;
		for (Conversation conversation : mConversationMap.values()) {
			unReadCount += conversation.getUnread();
		}
		final int badgeBase = unReadCount;
		Log.i(TAG, "onMoveToBackground unreadCount:" + unReadCount);

		NewPackStrategy strategy = new NewPackStrategy();
		strategy.setDeviceId(DeviceIdUtil.getDeviceId(getAttachView().getContext()));
		NewPackStrategy.Common common = new NewPackStrategy.Common();
		common.setEnabled(true);
		common.setActive(true);
		common.setBadgeBase(badgeBase);
		common.setShowMsgDigest(true);
		strategy.setCommon(common);

		JMToolkit.instance().getPrivacyManager().setPushStrategy(strategy, new IJMCallback<NewSetPacketStrategyResponse, JMResult>() {
			@Override
			public void onSuccess(NewSetPacketStrategyResponse response) {
				Log.i(TAG, "setPushStrategy success");
			}

			@Override
			public void onError(JMResult error) {
				Log.e(TAG, "setPushStrategy failed:" + error);
				// 兼容旧协议
				setUnReadProtocol(badgeBase);
			}
		});

		// the launcher badge is not set on Xiaomi devices
		if (!Build.MANUFACTURER.equalsIgnoreCase("XIAOMI")) {
			if (getAttachView() != null) {
				ShortcutBadger.applyCount(getAttachView().getContext(), unReadCount);
			}
		}
	}

	private void setUnReadProtocol(int badgeBase) {
		if (getAttachView() == null || getAttachView().getContext() == null) {
			return;
		}
		PacketStrategy strategy = new PacketStrategy();
		strategy.setDeviceToken(DeviceIdUtil.getDeviceId(getAttachView().getContext()));
		strategy.setBadeBase(badgeBase);
		strategy.setRefreshToken(false);
		strategy.setShowMsgDigest(UserConfigs.getShowMsgDigest(getAttachView().getContext()));
		strategy.setStrategyType("gzbPush");
		JMToolkit.instance().getPrivacyManager().setPacketStrategy(strategy, new IJMCallback<SetPacketStrategyResponse, JMResult>() {
			@Override
			public void onSuccess(SetPacketStrategyResponse response) {
				Log.i(TAG, "setPacketStrategy success");
			}

			@Override
			public void onError(JMResult error) {
				Log.e(TAG, "setPacketStrategy failed:" + error);
			}
		});
	}

	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onEvent(UpdateConversationEvent event) {
		if (event.getConversations() == null || event.getConversations().isEmpty()) {
			return;
		}
		if (mLoadTask == null) {
			mLoadTask = new LoadConversationTask();
			runOnUiThreadDelayed(mLoadTask, 500L);
		}
		EventBus.getDefault().post(new UnReadCountEvent());
	}

	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onEvent(UpdateIntercomConfInfoEvent event) {
		if (event == null || event.getChatRoomIds() == null || event.getChatRoomIds().isEmpty()) {
			return;
		}
		Log.d(TAG, "UpdateIntercomConfInfoEvent");
		mIntercomMap = event.getChatRoomIds();
		matchIntercomInfo();
		if (getAttachView() != null) {
			getAttachView().onUpdateConversations();
		}
	}

	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onEvent(CallEvents.CallConnectedEvent event) {
		Log.d(TAG, "CallConnectedEvent");
		if (!TextUtils.isEmpty(event.getConfSerialNumber())) {
			matchIntercomInfo();
			if (getAttachView() != null) {
				getAttachView().onUpdateConversations();
			}
		}
	}

	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onEvent(CallEvents.CallDisconnectedEvent event) {
		Log.d(TAG, "CallDisconnectedEvent");
		matchIntercomInfo();
		if (getAttachView() != null) {
			getAttachView().onUpdateConversations();
		}
	}

	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onEvent(ConnectionEvent event) {
		Log.i(TAG, "receive connection event:" + event.getCode());
		if (getAttachView() == null) {
			return;
		}
		if (event.getCode() == JMErrorCode.LOGIN_SUCCESS) {
			getAttachView().showNetworkErrorTips(false);
		} else if (event.getCode() == JMErrorCode.LOGIN_ERR_OFFLINE_MODE) {
			// do nothing
		} else {
			getAttachView().showNetworkErrorTips(true);
		}
	}

	private void matchIntercomInfo() {
		Log.d(TAG, "setAllJoinIntercuoom(false)");
		Collections.copy(mConversationIds, mBackupsConversationIds);
		for (Conversation conv : mConversationMap.values()) {
			conv.setJoinIntercom(false);
		}
		SipPhoneCall call = JMVoIPToolkit.instance().getSipCallManager().getCurrentCall();
		if (mIntercomMap == null || mIntercomMap.keySet().size() == 0 || call == null || TextUtils.isEmpty(call.getConfSerialNumber())) {
			return;
		}
		for (String chatRoomId : mIntercomMap.keySet()) {
			String confInfo = mIntercomMap.get(chatRoomId);
			String jid = JMToolkit.instance().getSystemManager().makeFullJid(chatRoomId, IdType.CHAT_ROOM);
			Conversation conv = mConversationMap.get(jid);
			if (conv == null || !TextUtils.equals(call.getConfSerialNumber(), confInfo)) {
				continue;
			}
			if (call.getCallState() == CallState.CONFIRMED) {
				conv.setJoinIntercom(true);
				Log.d(TAG, "chatRoomId-->" + jid + "--setJoinIntercuoom(true)");
				final boolean removed = mConversationIds.remove(conv.getId());
				if (removed) {
					mConversationIds.add(0, conv.getId());
				}
			}
		}
	}

	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onEvent(DeleteConversationEvent event) {
		if (event.getDelSessions() == null || event.getDelSessions().isEmpty()) {
			return;
		}
		if (mLoadTask != null) {
			return;
		}
		mLoadTask = new LoadConversationTask();
		runOnUiThreadDelayed(mLoadTask, 500L);
	}

	private void checkTabRedDotVisible() {
		int unReadCount = 0;
		for(Conversation item: mConversationMap.values()) {
			unReadCount += item.getUnread();
		}
		if (getAttachView() != null) {
			if (unReadCount > 0) {
				getAttachView().setTabViewRedDotVisible(true);
			} else {
				getAttachView().setTabViewRedDotVisible(false);
			}
		}
	}

	class LoadConversationTask implements Runnable {
		@Override
		public void run() {
			mLoadTask = null;
			loadConversations();
		}
	}

	private boolean hasWiredHeadset() {
		if (getAttachView() == null) {
			return false;
		}
		AudioManager audioManager = (AudioManager) getAttachView().getContext().getSystemService(Context.AUDIO_SERVICE);
		if (audioManager == null)
			return false;
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
			return audioManager.isWiredHeadsetOn();
		} else {
			final AudioDeviceInfo[] devices = audioManager.getDevices(AudioManager.GET_DEVICES_ALL);
			for (AudioDeviceInfo device : devices) {
				final int type = device.getType();
				if (type == AudioDeviceInfo.TYPE_WIRED_HEADSET) {
					com.renlelia.gzb.logger.Log.d(TAG, "hasWiredHeadset: found wired headset");
					return true;
				} else if (type == AudioDeviceInfo.TYPE_USB_DEVICE) {
					com.renlelia.gzb.logger.Log.d(TAG, "hasWiredHeadset: found USB audio device");
					return true;
				}
			}
			return false;
		}
	}

	public class HeadSetReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			// 蓝牙耳机的连接状态
			if (BluetoothHeadset.ACTION_CONNECTION_STATE_CHANGED.equals(action)) {
				BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
				adapter.getProfileConnectionState(BluetoothHeadset.HEADSET);
			} else if (Intent.ACTION_HEADSET_PLUG.equals(action)) {
				if (intent.hasExtra("state")) {
					if (intent.getIntExtra("state", 0) == 0) {
						hasWiredHeadset = false;
					} else if (intent.getIntExtra("state", 0) == 1) {
						hasWiredHeadset = true;
					}
				}
				if (mConversationIds.size() > 0) {
					String jid = mConversationIds.get(0);
					Conversation conv = mConversationMap.get(jid);
					if (conv.isJoinIntercom()) {
						if (hasWiredHeadset) {
							JMVoIPToolkit.instance().getSipCallManager().setSpeakerMode(false);
						} else {
							JMVoIPToolkit.instance().getSipCallManager().setSpeakerMode(true);
						}
					}
				}
			}

		}
	}

	public class UnReadCountEvent {
		private int count;

		public int getCount() {
			return count;
		}

		public void setCount(int count) {
			this.count = count;
		}
	}

}
