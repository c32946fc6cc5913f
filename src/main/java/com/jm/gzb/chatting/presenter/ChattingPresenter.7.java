package com.jm.gzb.chatting.presenter;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;
import androidx.fragment.app.Fragment;
import com.jm.gzb.R;
import com.jm.gzb.base.GzbBasePresenter;
import com.jm.gzb.call.ui.activity.CallActivity;
import com.jm.gzb.chatting.ui.IChattingView;
import com.jm.gzb.chatting.ui.activity.ChattingSettingActivity;
import com.jm.gzb.chatting.ui.model.MessageWrapper;
import com.jm.gzb.select.bean.SelectResult;
import com.jm.gzb.select.bean.SelectViewParameter;
import com.jm.gzb.select.ui.MeetingConfirmActivity;
import com.jm.gzb.select.utils.SelectUtils;
import com.jm.gzb.tools.ui.activity.AppWebViewActivity;
import com.jm.gzb.utils.GzbToastUtils;
import com.jm.gzb.utils.IntentUtils;
import com.jm.gzb.utils.OpenUrlUtils;
import com.jm.gzb.utils.linkify.JeLinkify;
import com.jm.gzb.voip.utils.CallUtils;
import com.jm.toolkit.JMResult;
import com.jm.toolkit.JMToolkit;
import com.jm.toolkit.callbacks.IJMCallback;
import com.jm.toolkit.manager.chatroom.entity.ChatRoom;
import com.jm.toolkit.manager.message.entity.BaseMessage;
import com.jm.toolkit.manager.message.entity.EmoticonMessage;
import com.jm.toolkit.manager.message.entity.FileMessage;
import com.jm.toolkit.manager.message.entity.FunctionMessage;
import com.jm.toolkit.manager.message.entity.ImageMessage;
import com.jm.toolkit.manager.message.entity.NewsMessage;
import com.jm.toolkit.manager.message.entity.RichTextMessage;
import com.jm.toolkit.manager.message.entity.TextMessage;
import com.jm.toolkit.manager.message.entity.VideoMessage;
import com.jm.toolkit.manager.message.entity.VoiceMessage;
import com.jm.toolkit.manager.organization.entity.ShowMode;
import com.jm.toolkit.manager.organization.entity.VCard;
import com.jm.toolkit.manager.publicaccount.entity.PublicAccount;
import com.jm.toolkit.manager.webapp.entity.WebAppInfo;
import com.jm.voiptoolkit.entity.CallNumber;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Presenter for a chat screen. It sets up action buttons per session type, builds long-click
 * menus, starts calls and settings, and routes link clicks.
 */
public class ChattingPresenter extends GzbBasePresenter<IChattingView> implements JeLinkify.OnLinkClickListener {
    private VCard targetUserVCard;
	private ChatRoom targetChatRoom;
    /**
     * Wrappers are keyed by message id. The long-click menu reads them to decide the voice
     * conversion items.
     */
    private final Map<String, MessageWrapper> wrapperMap = new ConcurrentHashMap<>();
    /**
     * Selected wrappers are kept in the order they were selected, for multi-select actions.
     */
    private final List<MessageWrapper> selectedMessageWrappers = new ArrayList<>();
	private boolean isOnlinePreviewEnable;


    // 检查各类型session右上角功能按钮是否可用
	public void checkActionAvailable() {
		IChattingView v = getAttachView();
		if (v == null) {
			return;
		}

        // Session types not matched below leave the action buttons untouched.
        int idType = v.idType();
        final String session = v.session();
        // Type 0 always shows both buttons without a lookup. Types 1 and 2 update them only after
        // an async lookup.
        switch (idType) {
        case 0:
            v.settingActionButtonVisibility(View.VISIBLE, R.drawable.ic_icon_more);
            v.callActionButtonVisibility(View.VISIBLE, R.drawable.ic_icon_call);
            break;
        case 1:
            JMToolkit.instance().getChatRoomManager().getChatRoomById(session, new IJMCallback<ChatRoom, JMResult>() {
                @Override
                public void onSuccess(final ChatRoom result) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // Both branches show the settings button. Only rooms with an agent id
                            // and an app URL also look up the web app to show its name.
                            if (TextUtils.isEmpty(result.getAgentID()) || TextUtils.isEmpty(result.getAppURL())) {
                                v.settingActionButtonVisibility(View.VISIBLE, R.drawable.ic_icon_more);
                            } else {
                                v.settingActionButtonVisibility(View.VISIBLE, R.drawable.ic_icon_more);
                                String appJid = JMToolkit.instance().getSystemManager().makeFullJid(result.getAgentID(), 3);
                                JMToolkit.instance().getWebAppManager().getWebAppInfo(appJid, new IJMCallback<WebAppInfo, JMResult>() {
                                    @Override
                                    public void onSuccess(WebAppInfo result) {
                                        if (result != null && !TextUtils.isEmpty(result.getName())) {
                                            v.setExtraInfo(result.getName());
                                        }
                                    }

                                    @Override
                                    public void onError(JMResult error) {

                                    }
                                });
                            }
                            // Calling needs conferences enabled on a room that is not deleted.
                            boolean callEnable = result.isConfEnabled() && !result.isDeleted();
                            v.callActionButtonVisibility(callEnable ? View.VISIBLE : View.GONE, R.drawable.ic_icon_call);

                            // Dismissal is checked before exit, so a room that is both dismissed
                            // and exited shows only the dismissal tip.
                            if (result.isGroupDismiss()) {
                                if (getAttachView() != null) {
                                    getAttachView().setInputMenuVisibility(View.INVISIBLE);
                                    getAttachView().setGroupDismissTipsViewVisibility(View.VISIBLE);
                                }
                            } else if (result.isExited()) {
                                if (getAttachView() != null) {
                                    getAttachView().setInputMenuVisibility(View.INVISIBLE);
                                    getAttachView().setGroupExitedTipsViewVisibility(View.VISIBLE);
                                }
                            }

                        }
                    });
                }

                @Override
                public void onError(final JMResult error) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // If the room lookup fails, calling is hidden and input is disabled,
                            // because the session cannot be resolved.
                            if (v != null) {
                                v.callActionButtonVisibility(View.GONE, R.drawable.ic_icon_call);
                                v.disableInputMenu();
                            }
                        }
                    });
                }
            });
            break;
        case 2:
            JMToolkit.instance().getPublicAccountManager().getPublicAccountInfo(session, new IJMCallback<PublicAccount, JMResult>() {
                @Override
                public void onSuccess(final PublicAccount result) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
	                        PublicAccount account = result;
                            // Anything other than the exact string "true" counts as
                            // non-interactive and disables input. A null account leaves input as
                            // it is.
                            if ((result != null) && !TextUtils.equals(result.getIsInteractive(), String.valueOf(true))) {
                                v.disableInputMenu();
                            }

                            // update voip status
                            if (result != null && !TextUtils.isEmpty(result.getCallNum())) {
                                v.callActionButtonVisibility(View.VISIBLE, R.drawable.ic_icon_call);
                            } else {
                                v.callActionButtonVisibility(View.GONE, 0);
                            }
                            // This runs after the call-number check so that systemnotify sessions
                            // always end with both buttons hidden, whatever the account's call
                            // number.
                            if (session.contains("systemnotify")) {
                                v.settingActionButtonVisibility(View.GONE, 0);
                                v.callActionButtonVisibility(View.GONE, 0);
                            } else {
                                v.settingActionButtonVisibility(View.VISIBLE, R.drawable.ic_icon_more);
                            }

                        }
                    });
                }

                // On failure the buttons keep whatever state they already had.
                @Override
                public void onError(final JMResult error) {

                }
            });
            break;
        // Type 3 sessions are read-only, with no call, no settings and no input.
        case 3:
            v.callActionButtonVisibility(View.GONE, 0);
            v.settingActionButtonVisibility(View.GONE, R.drawable.ic_icon_more);
            v.disableInputMenu();
            break;
        case 5:
            v.callActionButtonVisibility(View.GONE, 0);
            v.settingActionButtonVisibility(View.VISIBLE, R.drawable.ic_icon_more);
            break;
        default:
            break;
        }
	}


	/**
	 * Builds the long-click menu from the message type and whether we sent it. Nothing is shown
	 * without a view or our own JID.
	 */
	public void handleMessageLongClick(BaseMessage message) {
        if (message == null || getAttachView() == null) return;
        String jidMy = JMToolkit.instance().getSystemManager().getMyJid();
        if (TextUtils.isEmpty(jidMy)) return;
		List<Integer> itemList = new ArrayList<>();
		// Recall is offered only for messages whose sender is our own JID, and only in session
		// types 0, 1, 2 and 5.
		boolean isSendMessage = TextUtils.equals(message.getSender(), jidMy);
        if (message instanceof TextMessage || message instanceof RichTextMessage) {
            itemList.add(R.string.copy);
            itemList.add(R.string.forward);
            itemList.add(R.string.message_quote);
            itemList.add(R.string.multi_select);
            if (isSendMessage && (getAttachView().idType() == 0 || getAttachView().idType() == 2
                    || getAttachView().idType() == 5 || getAttachView().idType() == 1)) {
                itemList.add(R.string.recall);
            }
        } else if (message instanceof EmoticonMessage) {
            itemList.add(R.string.forward);
            itemList.add(R.string.message_quote);
            itemList.add(R.string.multi_select);
            if (isSendMessage && (getAttachView().idType() == 0 || getAttachView().idType() == 2
                    || getAttachView().idType() == 5 || getAttachView().idType() == 1)) {
                itemList.add(R.string.recall);
            }
        } else if (message instanceof ImageMessage) {
            itemList.add(R.string.forward);
            itemList.add(R.string.message_quote);
			// With online preview enabled, save and stickers are both withheld for images.
			if (!isOnlinePreviewEnable) {
				itemList.add(R.string.save);
			}
			if (!isOnlinePreviewEnable) itemList.add(R.string.stickers);
            itemList.add(R.string.multi_select);
            if (isSendMessage && (getAttachView().idType() == 0 || getAttachView().idType() == 2
                    || getAttachView().idType() == 5 || getAttachView().idType() == 1)) {
                itemList.add(R.string.recall);
            }
        } else if (message instanceof VoiceMessage) {
            MessageWrapper messageWrapper = wrapperMap.get(message.getId());
            // Conversion options need a tracked wrapper and state 0. Otherwise the voice menu
            // starts at quote.
            if (messageWrapper != null && message.getState() == 0) {
                // Pack up is offered only when the text is expanded and translation has started.
                // Otherwise convert is offered.
                if (messageWrapper.isExpandTranslatedText() && messageWrapper.getTranslatingStatus() != MessageWrapper.TranslatingStatus.UNTRANSLATED) {
                    itemList.add(R.string.message_pack_up_text);
                } else {
                    itemList.add(R.string.message_convert_to_text);
                }
            }
            itemList.add(R.string.message_quote);
            itemList.add(R.string.multi_select);
            if (isSendMessage && (getAttachView().idType() == 0 || getAttachView().idType() == 2
                    || getAttachView().idType() == 5 || getAttachView().idType() == 1)) {
                itemList.add(R.string.recall);
            }
        } else if (message instanceof VideoMessage) {
            itemList.add(R.string.qx_silenceplay);
            itemList.add(R.string.forward);
            itemList.add(R.string.message_quote);
            itemList.add(R.string.multi_select);
            if (isSendMessage && (getAttachView().idType() == 0 || getAttachView().idType() == 2
                    || getAttachView().idType() == 5 || getAttachView().idType() == 1)) {
                itemList.add(R.string.recall);
            }
        } else if (message instanceof FileMessage) {
            itemList.add(R.string.forward);
            itemList.add(R.string.message_quote);
            itemList.add(R.string.multi_select);
            if (isSendMessage && (getAttachView().idType() == 0 || getAttachView().idType() == 2
                    || getAttachView().idType() == 5 || getAttachView().idType() == 1)) {
                itemList.add(R.string.recall);
            }
        } else if (message instanceof FunctionMessage || message instanceof NewsMessage) {
            itemList.add(R.string.multi_select);
        }
        Integer[] localMenu = itemList.toArray(new Integer[itemList.size()]);
        List<String> menuItems = getMenuItems(localMenu);
        // The array gets one slot beyond the mapped items so Delete is always the last entry. The
        // dialog therefore always opens, even when no other item applies.
        String[] items = menuItems.toArray(new String[menuItems.size() + 1]);
        // Delete has no entry in localMenu, so items is one longer than localMenu. For example, a
        // sent text in a type 0 session gives 5 menu ids and 6 labels.
        items[menuItems.size()] = getAttachView().getContext().getString(R.string.delete);
        if (items.length > 0) {
            getAttachView().showMessageLongClickDialog(items, localMenu, message);
        }
	}

    /**
     * Call action per session type: type 0 makes a direct SIP call to the user, type 1 starts a
     * group meeting through member selection, and type 2 calls the public account.
     */
    public void handleActionCall(final View v) {
		if (getAttachView() == null) {
			return;
		}
		if (getAttachView().idType() == 0) {
			if (targetUserVCard != null) {
				if (getAttachView() != null) {
					CallNumber callNumber = new CallNumber();
					callNumber.setCallNumber(targetUserVCard.getSipAccount());
					callNumber.setUserName(targetUserVCard.getName());
					callNumber.setUserAvatar(targetUserVCard.getThumbnailAvatarUrl());
					// Each VCard field is copied into the CallNumber, with the mobile show mode
					// and the SIP account as the number.
					callNumber.setShowMode(targetUserVCard.getMobileShowMode().getName());
					callNumber.setUserId(targetUserVCard.getJid());
					callNumber.setNumberAttrId("sipAccount");
					CallUtils.sipCall(getAttachView().getAppContext(), callNumber);
				}
			} else {
				JMToolkit.instance().getOrgManager().getVCard(getAttachView().session(), false, new IJMCallback<VCard, JMResult>() {
					@Override
					public void onSuccess(VCard result) {
						targetUserVCard = result;
						// This runs again with the card now cached, so the second pass takes the
						// direct call branch above.
						handleActionCall(v);
					}

					@Override
					public void onError(JMResult error) {

					}
				});
			}
		} else if (getAttachView().idType() == 1) {
			JMToolkit.instance().getChatRoomManager().getChatRoomById(getAttachView().session(), new IJMCallback<ChatRoom, JMResult>() {
				@Override
				public void onSuccess(ChatRoom result) {
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							if (getAttachView() != null) {
								// 调起选人界面开启群组会议
								List<ChatRoom.ChatRoomMember> users = result.getUsers();
								ArrayList<String> ids = new ArrayList<>();
								CopyOnWriteArrayList<SelectResult> selectResults = new CopyOnWriteArrayList<>();
                                // Our own JID goes first in ids but never into selectResults. The
                                // loop below skips it, so it is not added twice.
                                ids.add(JMToolkit.instance().getSystemManager().getMyJid());
								// Room members other than ourselves are preselected for the
								// meeting.
								for (ChatRoom.ChatRoomMember member:users) {
									if(TextUtils.equals(member.getId(), JMToolkit.instance().getSystemManager().getMyJid())){
										continue;
									}

									selectResults.add(SelectResult.ChatRoomMember2SelectResult(member));

									ids.add(member.getId());
								}

								SelectViewParameter.Builder builder = new SelectViewParameter.Builder(getAttachView().getActivity());
								builder.withSupportRecentContacts(0);
								builder.isSupportDepartment(true);
								builder.isSupportLocalContact(true);
								builder.isSupportUserGroup(true);
								builder.isSupportChatroom(true);
								builder.isSupportMultipleNodeOrg(true);
								builder.isSupportNumber(true);
								builder.withGroupCheckType(2);
								builder.withSelectType(1);
								// 当前用户始终选中且不可取消
								String mid = JMToolkit.instance().getSystemManager().getMyJid();
								ArrayList<String> unCancelableJidList = new ArrayList<String>();
								if (unCancelableJidList.isEmpty()) {
									unCancelableJidList = new ArrayList<String>();
								}
								if(!unCancelableJidList.contains(mid)){
									unCancelableJidList.add(0, mid);
								}
								builder.withSelectedJidList(unCancelableJidList, false);
								//选中的用户，可以是群组成员列表
								builder.withSelectedJidList(ids, true);

								SelectUtils.setSelectResult(selectResults);

								// Member limits come from general config, with 64 and 3 passed as
								// defaults.
								int iMax = JMToolkit.instance().getSystemManager().getGeneralConfig("conference.member.maxCount", 64);
								int iMin = JMToolkit.instance().getSystemManager().getGeneralConfig("conference.member.minCount", 3);
								builder.withMax(iMax);
								builder.withMin(iMin);
								builder.setEntranceEnum(8);
								SelectViewParameter tempParam = builder.build();

								MeetingConfirmActivity.startActivity(getAttachView().getActivity(), tempParam, -1);
							}
						}
					});
				}

				@Override
				public void onError(JMResult error) {

				}
			});
		} else if (getAttachView().idType() == 2) {
			JMToolkit.instance().getPublicAccountManager().getPublicAccountInfo(getAttachView().session(), new IJMCallback<PublicAccount, JMResult>() {
				@Override
				public void onSuccess(PublicAccount result) {
					// Public accounts without a call number do nothing on the call action.
					if (result != null && !TextUtils.isEmpty(result.getCallNum())) {
						CallNumber callNumber = new CallNumber();
						callNumber.setCallNumber(result.getCallNum());
						callNumber.setUserName(result.getName());
						callNumber.setShowMode(ShowMode.SHOW.getName());
						callNumber.setUserId(result.getJid());
						callNumber.setUserAvatar(result.getIcon());
						callNumber.setNumberAttrId("sipAccount");
						CallUtils.sipCall(getAttachView().getActivity(), callNumber);
					}
				}

				@Override
				public void onError(JMResult error) {

				}
			});
		}
	}

    public void handleActionSetting() {
        IChattingView mView = getAttachView();
		if (mView == null) return;
        //群组为应用,有webapp点击跳相应webapp
        if (targetChatRoom != null && !TextUtils.isEmpty(targetChatRoom.getAppURL()) && !TextUtils.isEmpty(targetChatRoom.getAgentID())) {
            OpenUrlUtils.openUrl(mView.getAppContext(), targetChatRoom.getAppURL(), true);
            return;
        }
        String sessionName = mView.getActivity().getString(R.string.qx_sessionset);
        // Title order is the cached user name, then the room subject, then the generic settings
        // label.
        if (targetUserVCard != null) {
            sessionName = targetUserVCard.getName();
        } else if (targetChatRoom != null) {
            sessionName = targetChatRoom.getSubject();
        }
        ChattingSettingActivity.startActivity(mView.getActivity(), mView.session(), sessionName, mView.idType());
    }

    public void handleFunctionMessageClick(String appId, String Url) {
        if (getAttachView() != null) {
            OpenUrlUtils.openUrl(getAttachView().getAppContext(), Url, true);
        }
    }

    //重新编辑消息,实现就是将这条消息的内容设置到输入框,并且删除这一条消息
    public void handleReEditMessage(final TextMessage message) {
		IChattingView mView = getAttachView();
		if (mView != null) {
            mView.setInputMenuEditText(message.getContent());
        }
        // The message is deleted even when no view is attached. The text is then lost unless it
        // was placed in the input first.
        deleteMessages(message.getId());
    }

	public void handleTextLinkClick(String s, String url) {
		if (getAttachView() == null || getAttachView().getActivity() == null) {
			return;
		}
		// tel: links dial out, and every other URL opens in the in-app web view.
		if (url.startsWith("tel:")) {
			// Dialling is refused while a call is in progress.
			if (isOnCall()) {
				GzbToastUtils.show(getAttachView().getAppContext(), R.string.conf_running_tips, Toast.LENGTH_LONG);
				return;
			}
			// Every "tel:" occurrence is removed, so "tel:12345" becomes "12345".
			String phonenum = url.replace("tel:", "");
			CallNumber callNumber = new CallNumber();
			callNumber.setCallNumber(phonenum);
			callNumber.setShowMode(ShowMode.SHOW.getName());
			callNumber.setNumberAttrId("mobile");
			// Numbers containing "*93" skip the call menu and go straight to call control.
			if (phonenum.contains("*93")) {
				CallActivity.startActivityForCallControl(getAttachView().getAppContext(), callNumber);
			} else {
				// When the view is a Fragment, the Fragment overload of the menu is used.
				if (getAttachView() instanceof Fragment) {
					CallUtils.showCallMenu((Fragment) getAttachView(), callNumber);
				} else {
					CallUtils.showCallMenu(getAttachView().getAppContext(), callNumber);
				}
			}
		} else {
			Bundle bundle = new Bundle();
			bundle.putString("web_url", url);
			getAttachView().getActivity().startActivity(IntentUtils.openWebView(getAttachView().getActivity(),
					AppWebViewActivity.class, bundle));
		}
	}

	public void toggleMessageCheckState(MessageWrapper messageWrapper) {
        // Selection membership uses the list's equals check. The wrapper's checked flag is kept in
        // step with the list.
        if (!selectedMessageWrappers.contains(messageWrapper)) {
            selectedMessageWrappers.add(messageWrapper);
            messageWrapper.setChecked(true);
        } else {
            selectedMessageWrappers.remove(messageWrapper);
            messageWrapper.setChecked(false);
        }
        if (getAttachView() != null) {
            // Only the toggled row is refreshed, by its stored index.
            getAttachView().notifyAdapterItem(messageWrapper.getIndex());
            // Bottom actions are enabled only while at least one message is selected.
            if (selectedMessageWrappers.size() > 0) {
                getAttachView().enableBottomAction();
            } else {
                getAttachView().disableBottomAction();
            }
        }
    }

}
