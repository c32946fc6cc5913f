/*
 * Backs a selection-confirm screen: it resolves the chosen ids into cards, user groups, chat
 * rooms, public accounts and local contacts, and then creates a conference, an appointment
 * conference or a chat room from the selection. Each method sends one toolkit request and maps its
 * callback to a view method, skipping the view when none is attached. Some results are posted with
 * runOnUiThread, while others are delivered on the callback's own thread. Listener registration is
 * tied to attach and detach, so the subscribed handlers for card, chat room and chat room creation
 * events follow the view's lifetime. Chat room creation reports success through
 * CreateChatRoomEvent, not through its callback.
 */
package com.jm.gzb.select.presenter;

import android.text.TextUtils;

import com.jm.gzb.base.GzbBasePresenter;
import com.jm.gzb.select.ui.ISelectConfirmView;
import com.jm.toolkit.JMResult;
import com.jm.toolkit.JMToolkit;
import com.jm.toolkit.Log;
import com.jm.toolkit.callbacks.IJMCallback;
import com.jm.toolkit.manager.chatroom.entity.ChatRoom;
import com.jm.toolkit.manager.chatroom.event.CreateChatRoomEvent;
import com.jm.toolkit.manager.chatroom.event.UpdateChatRoomEvent;
import com.jm.toolkit.manager.conference.entity.ConfMember;
import com.jm.toolkit.manager.conference.entity.ConfType;
import com.jm.toolkit.manager.conference.entity.Conference;
import com.jm.toolkit.manager.conversation.entity.IdType;
import com.jm.toolkit.manager.localcontacts.entity.LocalContact;
import com.jm.toolkit.manager.organization.entity.SimpleVCard;
import com.jm.toolkit.manager.organization.entity.VCard;
import com.jm.toolkit.manager.organization.event.UpdateSimpleVCardEvent;
import com.jm.toolkit.manager.publicaccount.entity.PublicAccount;
import com.jm.toolkit.manager.usergroup.entity.UserGroup;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class SelectConfirmPresenter extends GzbBasePresenter<ISelectConfirmView> {
	
	/**
	 * Written by the success callback in getMainCorpId and returned by that same method; it is
	 * public, so other code can also read it directly.
	 */
	public String mMainCorpId;

	public SelectConfirmPresenter(ISelectConfirmView mView) {
		super(mView);
	}

	@Override
	public void attach(ISelectConfirmView iSelectConfirmView) {
		super.attach(iSelectConfirmView);
		JMToolkit.instance().registerListener(this);
	}

	/**
	 * Undoes the registration made in attach, so the subscribed handlers stop receiving events
	 * once the view is detached.
	 */
	@Override
	public void detach() {
		super.detach();
		JMToolkit.instance().unregisterListener(this);
	}

	/**
	 * 获取当前登录用户的ID
	 * @return ID
	 */
	public String getMyJid() {
		return JMToolkit.instance().getSystemManager().getMyJid();
	}

	/**
	 * 获取当前登录用户的个人名片
	 */
	public void getMySimpleVCard() {
		// Follows the same path as any other id. The result arrives through
		// onGetSimpleVCardSuccess, which the card update event handler also calls.
		getSimpleVCard(getMyJid());
	}

	public void getSimpleVCard(String id) {
		JMToolkit.instance().getOrgManager().getSimpleVCard(id, new IJMCallback<SimpleVCard, JMResult>() {
			@Override
			public void onSuccess(final SimpleVCard result) {
				if (getAttachView() == null) {
					return;
				}
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						getAttachView().onGetSimpleVCardSuccess(result);
					}
				});
			}

			@Override
			public void onError(JMResult error) {
				if (getAttachView() == null) {
					return;
				}
				// Unlike the success path, the error is delivered without runOnUiThread.
				getAttachView().onGetSimpleVCardError();
			}
		});
	}

	public void getUserGroupById(String id) {
		JMToolkit.instance().getUserGroupManager().getUserGroupById(id, new IJMCallback<UserGroup, JMResult>() {
			@Override
			public void onSuccess(UserGroup result) {
				if (getAttachView() == null) {
					return;
				}
				getAttachView().onUpdateUserGroupById(result);
			}

			// Failures are ignored here, so the view gets no call when the group lookup fails; the
			// public account, local contact and number lookups below behave the same way.
			@Override
			public void onError(JMResult error) {

			}
		});
	}

	public void getChatRoomById(String jid) {
		JMToolkit.instance().getChatRoomManager().getChatRoomById(jid, new IJMCallback<ChatRoom, JMResult>() {
			@Override
			public void onSuccess(final ChatRoom result) {
				if (getAttachView() == null) {
					return;
				}
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						getAttachView().onUpdateChatRoomByIdSuccess(result);
					}
				});

			}

			@Override
			public void onError(JMResult error) {
				Log.e(TAG, "getChatRoomById():" + error.getCode());
			}
		});
	}

	public void getPublicAccountInfo(String jid) {
		JMToolkit.instance().getPublicAccountManager().getPublicAccountInfo(jid, new IJMCallback<PublicAccount, JMResult>() {

			@Override
			public void onSuccess(PublicAccount result) {
				if (getAttachView() == null) {
					return;
				}
				getAttachView().onUpdatePublicAccountEventSuccess(result);
			}

			@Override
			public void onError(JMResult error) {

			}
		});
	}

	public void getLocalContactById(String jid) {
		// Strips the local contact suffix to get the number, so 12345@localcontact becomes 12345.
		// replace removes every occurrence, and an id without the suffix passes through unchanged.
		String phoneNumber = jid.replace("@localcontact", "");
		JMToolkit.instance().getLocalContactsManager().getLocalContactByNumber(phoneNumber, new IJMCallback<LocalContact, JMResult>() {
			@Override
			public void onSuccess(final LocalContact result) {
				if (getAttachView() == null) {
					return;
				}
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						getAttachView().onUpdateLocalContactByIdSuccess(result);
					}
				});
			}

			@Override
			public void onError(JMResult error) {

			}
		});
	}

	public void getSimpleVCardByNumber(String phoneNumber) {
		JMToolkit.instance().getOrgManager().getVCardByNumber(phoneNumber, true, new IJMCallback<VCard, JMResult>() {
			@Override
			public void onSuccess(final VCard result) {
				if (getAttachView() == null) {
					return;
				}
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						// The queried number is passed back with the card, so the view can tell
						// replies for different numbers apart.
						getAttachView().onGetVCardByNumberSuccess(phoneNumber, result);
					}
				});
			}

			@Override
			public void onError(JMResult error) {

			}
		});
	}

	public void createConference(String subject, List<ConfMember> confMembers) {
		// The member list is iterated before any other use, so it must be non-null.
		for (ConfMember confMember : confMembers) {
			Log.d(TAG, "createConference:  ConfMember:" + confMember.toString());
		}
		// Sets the auto-accept value before the create request is sent. On failure the error path
		// overwrites it with an empty string, while success leaves it set.
		JMToolkit.instance().getConfManager().setAutoAcceptConference("TAG_AUTO_ACCEPT_CONF");
		
		JMToolkit.instance().getConfManager().createConference(subject, confMembers, new IJMCallback<Conference, JMResult>() {
			@Override
			public void onSuccess(final Conference result) {
				if (getAttachView() == null) {
					return;
				}
				getAttachView().onCreateConferenceSuccess(result);
			}

			@Override
			public void onError(final JMResult error) {
				JMToolkit.instance().getConfManager().setAutoAcceptConference("");
				if (getAttachView() == null) {
					return;
				}

				getAttachView().onCreateConferenceError(error);
			}
		});
	}
	
	public void addParticipator(String serialNumber, List<ConfMember> participators) {
		Log.d(TAG, "addParticipator()");
		// A null list returns at once, and an empty list sends no requests either.
		if (participators == null) {
			return;
		}
		// One request is sent per member, so the view gets one success or error call per member;
		// three participators produce three callbacks.
		for (ConfMember confMember : participators) {
			JMToolkit.instance().getConfManager().addParticipator(serialNumber, confMember.getSipAccount(), confMember.getCallNumber(), confMember.getName(), confMember.getEmail(), new IJMCallback<Void, JMResult>() {

				@Override
				public void onSuccess(Void result) {
					Log.d(TAG, "addParticipator() onSuccess()");
					if (getAttachView() == null) {
						return;
					}
					getAttachView().onAddParticipatorSuccess();
				}

				@Override
				public void onError(JMResult error) {
					Log.d(TAG, "addParticipator() onError()");
					if (getAttachView() == null) {
						return;
					}
					getAttachView().onAddParticipatorError(error);
				}
			});
		}
	}

	public void createAppointmentConf(final String confName, Date date, List<ConfMember> confMembersList, boolean autoLive) {
		for (ConfMember confMember : confMembersList) {
			Log.d(TAG, "createAppointmentConf:  ConfMember:" + confMember.toString());
		}
		// autoLive is forwarded unchanged, and both outcomes reach the view through runOnUiThread.
		JMToolkit.instance().getConfManager().createAppointConference(confName, date, confMembersList, autoLive, new IJMCallback<Conference, JMResult>() {
			@Override
			public void onSuccess(final Conference result) {
				if (getAttachView() == null) {
					return;
				}
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						getAttachView().onCreateAppointmentConfSuccess(result);
					}
				});

			}

			@Override
			public void onError(JMResult error) {
				Log.e(TAG, "error getCode():" + error.getCode());
				Log.e(TAG, "error getMessage():" + error.getMessage());
				if (getAttachView() == null) {
					return;
				}
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						getAttachView().onCreateAppointmentConfError();
					}
				});
			}
		});
	}



	/**
	 * 监听用户信息更新
	 */
	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onEvent(UpdateSimpleVCardEvent event) {
		// Reuses onGetSimpleVCardSuccess, so a pushed card update reaches the view the same way as
		// a fetched card.
		if (event != null && event.getSimpleVCard() != null) {
			if (getAttachView() == null) {
				return;
			}
			getAttachView().onGetSimpleVCardSuccess(event.getSimpleVCard());
		}
	}

	/**
	 * 讨论组信息更新
	 */
	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onEvent(UpdateChatRoomEvent event) {
		if (event != null && event.getRoom() != null) {
			if (getAttachView() == null) {
				return;
			}
			// Reuses the same view method as getChatRoomById, so pushed and fetched room data take
			// one path.
			getAttachView().onUpdateChatRoomByIdSuccess(event.getRoom());
		}
	}


	/**
	 * 获取群组成员信息
	 * @param chatRoomId 群组ID
	 */
	public void getChatroomUserInfo(final String chatRoomId ) {
		Log.e(TAG,"getChatroomUserInfo,chatRoomId:"+chatRoomId);
		// chatRoomId is passed back with the member list. Both outcomes go through two nested
		// runOnUiThread posts, and the view is checked in the outer one.
		JMToolkit.instance().getChatRoomManager().getChatroomUserInfo(chatRoomId ,new IJMCallback<List<SimpleVCard>, JMResult>() {
			@Override
			public void onSuccess(final List<SimpleVCard> result) {
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						if (getAttachView() != null) {
							runOnUiThread(new Runnable() {
								@Override
								public void run() {
									getAttachView().onGetChatroomUserInfoSuccess(chatRoomId,result);
								}
							});

						}
					}
				});
			}

			@Override
			public void onError(JMResult error) {

				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						if (getAttachView() != null) {
							runOnUiThread(new Runnable() {
								@Override
								public void run() {
									getAttachView().onGetChatroomUserInfoError();
								}
							});

						}
					}
				});
			}
		});
	}
	/**
	 * 检查预约会议时间
	 */
	public void checkAppointTime(final long appointTime) {
		// Loads all conferences and looks for one that clashes with appointTime, a millisecond
		// value compared with getStartTimeUTC and System.currentTimeMillis.
		JMToolkit.instance().getConfManager().queryConfList(new IJMCallback<List<Conference>, JMResult>() {
			@Override
			public void onSuccess(final List<Conference> result) {
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						if (getAttachView() == null) {
							return;
						}
						// A null or empty list means there is no clash, so the no-argument success
						// is reported.
						if (result == null || result.size() == 0) {
							getAttachView().onCheckAppointTimeSuccess();
							return;
						}
						//判断重叠
						List<Conference> appointConferences = new ArrayList<>();
						for (Conference conference : result) {
							// An appointment conference clashes when its start is within 30
							// minutes (60 * 1000 * 30 = 1,800,000 ms) of appointTime. Any other
							// type is judged against the current time instead, so it clashes when
							// appointTime is within 30 minutes of now.
							if (conference.getType() == ConfType.APPOINT) {
								if (Math.abs(appointTime - (conference.getStartTimeUTC())) <= (60 * 1000) * 30) {
									appointConferences.add(conference);
								}
							} else {
								if (Math.abs(appointTime - System.currentTimeMillis()) <= (60 * 1000) * 30) {
									appointConferences.add(conference);
								}
							}
						}
						if (appointConferences.size() > 0) {
							//按开始时间与预约时间的差距排序
							Collections.sort(appointConferences, new Comparator<Conference>() {
								@Override
								public int compare(Conference o1, Conference o2) {
									long diff1 = Math.abs(appointTime - (o1.getStartTimeUTC()));
									long diff2 = Math.abs(appointTime - (o2.getStartTimeUTC()));
									if (diff1 > diff2) {
										return 1;
									} else if (diff1 == diff2) {
										if (o1.getStartTimeUTC() > o2.getStartTimeUTC()) {
											return 1;
										} else if (o1.getStartTimeUTC() < o2.getStartTimeUTC()) {
											return -1;
										} else {
											return 0;
										}
									} else {
										return -1;
									}
								}
							});
							// Only the closest clash is reported to the view.
							getAttachView().onCheckAppointTimeSuccess(appointConferences.get(0));
						} else {
							getAttachView().onCheckAppointTimeSuccess();
						}
					}
				});
			}

			@Override
			public void onError(JMResult error) {
				Log.e(TAG, "CAN load ongoing conferences:" + error);
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						if (getAttachView() == null) {
							return;
						}
						getAttachView().onCheckAppointTimeError();
					}
				});
			}
		});
	}


	public void createChatRoom(List<String> ids) {
		List<String> inviteUsers = new ArrayList<>();
		List<String> inviteGroups = new ArrayList<>();
		// Null or empty ids are skipped. Each remaining id goes to the group list when the system
		// manager types it as a user group, and to the user list otherwise.
		for (String idTemp : ids) {
			if (TextUtils.isEmpty(idTemp)) {
				continue;
			}
			// 8: 用户组类型的ID
			if (JMToolkit.instance().getSystemManager().getJidType(idTemp) == IdType.USER_GROUP) {
				inviteGroups.add(idTemp);
			} else {
				inviteUsers.add(idTemp);
			}
		}
		// The first three arguments are fixed; only the two invite lists come from the selection.
		JMToolkit.instance().getChatRoomManager().createChatRoom("", "", null, inviteUsers, inviteGroups, new IJMCallback<Void, JMResult>() {
			@Override
			public void onSuccess(Void result) {
				//创建成功,监听 CreateChatRoomEvent
			}

			@Override
			public void onError(final JMResult error) {
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						if (getAttachView() == null) {
							return;
						}
						getAttachView().onCreateChatRoomError(error);
					}
				});
			}
		});
	}



	/**
	 * 讨论组创建结果
	 */
	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onEvent(CreateChatRoomEvent event) {
		// This runs for every creation event, including rooms not created by this user and events
		// that arrive with no view attached; only the view call below is filtered.
		JMToolkit.instance().getConfManager().queryIntercomConfList(null);
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// Only rooms created by this user reach the view, and the event's room must be
				// non-null once isBySelf holds.
				if (event != null && event.isBySelf() && getAttachView() != null) {
					getAttachView().onCreateChatRoomSuccess(event.getRoom().getId(), event.getRoom().getSubject());
				}
			}
		});
	}

	/**
	 * Returns whatever mMainCorpId holds when the method returns, which is null if no success
	 * callback has stored an id yet. The reply to this request updates the field only when its
	 * callback runs, and an error leaves the field unchanged.
	 */
	public String getMainCorpId() {
		JMToolkit.instance().getOrgManager().getMainCorpId(new IJMCallback<String, JMResult>() {
			@Override
			public void onSuccess(String result) {
				mMainCorpId = result;
			}

			@Override
			public void onError(JMResult error) {
				
			}
		});
		return mMainCorpId;
	}
}
