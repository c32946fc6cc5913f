/*
 * Presenter for a chat room's settings screen. It forwards rename, description, tenant,
 * permission, membership, do-not-disturb, exit and delete requests to the toolkit's chat room,
 * privacy, message and org managers, and reports each outcome to the attached IChatSettingView.
 * getChatRoomById is the central load path: it clears cached state, fetches the DND flag and the
 * room, and shows the room at once. It then works out whether the current account is admin, sorts
 * the members on an IO thread and shows the room a second time. The cached room, admin flag and
 * DND flag are shared by the request callbacks, the @Subscribe handlers and the getters, so every
 * callback checks getAttachView() for null before touching the view.
 */
package com.jm.gzb.chatroom.presenter;

import android.text.TextUtils;

import com.jm.gzb.base.GzbBasePresenter;
import com.jm.gzb.chatroom.ui.IChatSettingView;
import com.jm.gzb.company.biz.OrgBusiness;
import com.jm.gzb.utils.ThreadPoolUtils;
import com.jm.toolkit.JMResult;
import com.jm.toolkit.JMToolkit;
import com.jm.toolkit.Log;
import com.jm.toolkit.callbacks.IJMCallback;
import com.jm.toolkit.manager.chatroom.entity.ChatRoom;
import com.jm.toolkit.manager.chatroom.event.DeleteChatRoomEvent;
import com.jm.toolkit.manager.chatroom.event.UpdateChatRoomEvent;
import com.jm.toolkit.manager.message.event.SynchronizeMessageEvent;
import com.jm.toolkit.manager.organization.entity.OrderParam;
import com.jm.toolkit.manager.organization.entity.OrderResult;
import com.jm.toolkit.manager.organization.entity.SimpleVCard;
import com.jm.toolkit.manager.organization.entity.Tenement;
import com.jm.toolkit.manager.organization.event.UpdateSimpleVCardEvent;
import com.jm.toolkit.manager.usergroup.event.AddUserGroupEvent;
import com.jm.toolkit.manager.usergroup.event.UpdateUserGroupEvent;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public final class ChatRoomSettingPresenter extends GzbBasePresenter<IChatSettingView> {
    private static String TAG = ChatRoomSettingPresenter.class.getSimpleName();
    /**
     * Room id given at construction. Room and group events are matched against it, while most
     * requests take their room jid as a parameter instead.
     */
    private String mRoomId;
    /**
     * Last loaded room. It is null until getChatRoomById succeeds and is reset to null at the
     * start of each reload, so handlers and getters must allow for null.
     */
    private ChatRoom mChatRoom;
    /**
     * True only when setIsAdmin matches the current account to the room's admin. It reads false
     * while a reload is in flight.
     */
    private boolean mIsAdmin = false;
    /**
     * Do-not-disturb flag for the room, filled by getDNDConfig and flipped by a successful
     * setDNDConfig.
     */
    private boolean mIdMessageNotDisturb = false;
    /**
     * 群成员的vcard
     */
    private Map<String, SimpleVCard> simpleVCardMap = new HashMap<String, SimpleVCard>();
    /**
     * Member lookup by jid, read by the vCard handler to update a member's avatar in place.
     */
    private Map<String, ChatRoom.ChatRoomMember> chatRoomMemberMap = new HashMap<String, ChatRoom.ChatRoomMember>();

    /**
     * Passes the view to the base presenter and keeps roomId for matching incoming room and group
     * events.
     */
    public ChatRoomSettingPresenter(String roomId, IChatSettingView iChatSettingView) {
        super(iChatSettingView);
        mRoomId = roomId;
    }

    @Override
    public void attach(IChatSettingView iChatRoomsView) {
        super.attach(iChatRoomsView);
        // Registers this presenter with the toolkit so the @Subscribe methods below can receive
        // its events.
        JMToolkit.instance().registerListener(this);
    }

    @Override
    public void detach() {
        super.detach();
        JMToolkit.instance().unregisterListener(this);
    }

    /**
     * Asks the chat room manager to rename roomJid. On success, the view's
     * modifyChatRoomNameSuccess and then uiRunable are both posted through runOnUiThread, in that
     * order. On failure, refreshView is called before the error notice.
     */
    public void modifyChatRoomName(String roomJid, final String name, final Runnable uiRunable) {
        JMToolkit.instance().getChatRoomManager().modifyChatRoomName(roomJid, name, new IJMCallback<Void, JMResult>() {
            @Override
            public void onSuccess(Void result) {
                // The cached room is updated locally so getChatRoom() shows the new name without a
                // refetch. It is skipped while no room is loaded.
                ChatRoom room = mChatRoom;
                if (room != null) room.setSubject(name);
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // The view may detach while the request is in flight, so the check is made
                        // inside the posted runnable, at the moment the view is used.
                        if (getAttachView() == null) return;
                        getAttachView().modifyChatRoomNameSuccess(name);
                    }
                });

                if (uiRunable != null)
                    runOnUiThread(uiRunable);
            }

            @Override
            public void onError(JMResult error) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (getAttachView() == null) return;
                        getAttachView().refreshView();
                        getAttachView().modifyChatRoomNameError();
                    }
                });

            }
        });
    }

    /**
     * Same flow as modifyChatRoomName, applied to the room description: update the cache, post the
     * success notice, then run the optional runnable. Failure calls refreshView before reporting.
     */
    public void modifyRoomSignature(String roomJid, final String signature, final Runnable uiRunable) {
        JMToolkit.instance().getChatRoomManager().modifyRoomSignature(roomJid, signature, new IJMCallback<Void, JMResult>() {
            @Override
            public void onSuccess(Void result) {
                // The cached room takes the new description, as with the name above, when a room
                // is loaded.
                ChatRoom room = mChatRoom;
                if (room != null) room.setDescription(signature);
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (getAttachView() == null) return;
                        getAttachView().onModifyRoomSignatureSuccess();
                    }
                });
                if (uiRunable != null)
                    runOnUiThread(uiRunable);
            }

            @Override
            public void onError(JMResult error) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (getAttachView() == null) return;
                        getAttachView().refreshView();
                        getAttachView().onModifyRoomSignatureError();
                    }
                });
            }
        });
    }


    /**
     * Binds roomJid to a tenant id and reports the result to the view on the UI thread. The id is
     * logged on both outcomes.
     */
    public void setTenementChatRoom(String roomJid, final String tenementId) {
        Log.e(TAG, "设置企业群tenementId:" + tenementId);
        JMToolkit.instance().getChatRoomManager().setTenementChatRoom(roomJid, tenementId, new IJMCallback<Void, JMResult>() {
            @Override
            public void onSuccess(Void result) {
                Log.e(TAG, "setTenementChatRoom tenementId: " + tenementId + "成功");
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (getAttachView() == null) return;
                        getAttachView().onSetTenementChatRoomSuccess();
                    }
                });
            }

            @Override
            public void onError(JMResult error) {
                Log.e(TAG, "setTenementChatRoom tenementId: " + tenementId + "失败");
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (getAttachView() == null) return;
                        getAttachView().onSetTenementChatRoomError();
                    }
                });
            }
        });
    }

    /**
     * Toggles whether members may add others. Both callbacks call the view directly, not through
     * runOnUiThread, and failure calls refreshView before the error notice.
     */
    public void allowAddMember(String roomJid, boolean enable) {
        JMToolkit.instance().getChatRoomManager().allowAddMember(roomJid, enable, new IJMCallback<Void, JMResult>() {
            @Override
            public void onSuccess(Void result) {
                if (getAttachView() == null) return;
                getAttachView().onAllowAddMemberSuccess();
            }

            @Override
            public void onError(JMResult error) {
                if (getAttachView() == null) return;
                getAttachView().refreshView();
                getAttachView().onAllowAddMemberRoomError();
            }
        });
    }


    public void allowMemberExit(String roomJid, boolean enable) {
    }

    /**
     * Same pattern as allowAddMember, for the permission to start a conference.
     */
    public void allowMakeConference(String roomJid, boolean enable) {
        JMToolkit.instance().getChatRoomManager().allowMakeConference(roomJid, enable, new IJMCallback<Void, JMResult>() {
            @Override
            public void onSuccess(Void result) {
                if (getAttachView() == null) return;
                getAttachView().onAllowMakeConferenceSuccess();
            }

            @Override
            public void onError(JMResult error) {
                if (getAttachView() == null) return;
                getAttachView().refreshView();
                getAttachView().onAllowMakeConferenceError();
            }
        });
    }

    /**
     * Shows a loading indicator before the request and hides it on either outcome. If the view
     * detaches meanwhile, nothing is hidden or reported.
     */
    public void deleteChatRoom(String roomJid) {
        if (getAttachView() != null)
            getAttachView().showLoading();
        JMToolkit.instance().getChatRoomManager().deleteChatRoom(roomJid, new IJMCallback<Void, JMResult>() {
            @Override
            public void onSuccess(Void result) {
                if (getAttachView() == null) return;
                getAttachView().hideLoading();
                getAttachView().onDeleteChatRoomSuccess();
            }

            @Override
            public void onError(JMResult error) {
                if (getAttachView() == null) return;
                getAttachView().hideLoading();
                getAttachView().onDeleteChatRoomError();
            }
        });
    }


    /**
     * Adds users and user groups in one request. Only the loading indicator is cleared here, with
     * no success or error notice to the view.
     */
    public void addChatRoomMembers(String roomJid, List<String> addUsers, List<String> addGroups) {
        if (getAttachView() != null)
            getAttachView().showLoading();
        JMToolkit.instance().getChatRoomManager().addUserGroupAndMembers(roomJid, addUsers, addGroups, new IJMCallback<Void, JMResult>() {
            @Override
            public void onSuccess(Void result) {
                if (getAttachView() == null) return;
                getAttachView().hideLoading();
            }

            @Override
            public void onError(JMResult error) {
                if (getAttachView() == null) return;
                getAttachView().hideLoading();
            }
        });
    }

    /**
     * Removes individual users, reporting through the same success and error callbacks that
     * removeUserGroupAndMembers and refuseChatRoomMember use.
     */
    public void removeChatRoomMembers(String roomJid, List<String> removeUsers) {
        if (getAttachView() != null)
            getAttachView().showLoading();
        JMToolkit.instance().getChatRoomManager().removeChatRoomMembers(roomJid, removeUsers, new IJMCallback<Void, JMResult>() {
            @Override
            public void onSuccess(Void result) {
                if (getAttachView() == null) return;
                getAttachView().hideLoading();
                getAttachView().onRemoveChatRoomMembersSuccess();
            }

            @Override
            public void onError(JMResult error) {
                if (getAttachView() == null) return;
                getAttachView().hideLoading();
                getAttachView().onRemoveChatRoomMembersError();
            }
        });
    }

    /**
     * Removes users and user groups in one request, with the same loading and removal callbacks as
     * removeChatRoomMembers.
     */
    public void removeUserGroupAndMembers(String roomJid, List<String> removeUsers, List<String> removeUserGroups) {
        if (getAttachView() != null)
            getAttachView().showLoading();
        JMToolkit.instance().getChatRoomManager().removeUserGroupAndMembers(roomJid, removeUsers, removeUserGroups, new IJMCallback<Void, JMResult>() {
            @Override
            public void onSuccess(Void result) {
                if (getAttachView() == null) return;
                getAttachView().hideLoading();
                getAttachView().onRemoveChatRoomMembersSuccess();
            }

            @Override
            public void onError(JMResult error) {
                if (getAttachView() == null) return;
                getAttachView().hideLoading();
                getAttachView().onRemoveChatRoomMembersError();
            }
        });
    }

    /**
     * Refuses a user's membership of the room. No loading indicator is shown here, yet hideLoading
     * is still called on either outcome.
     */
    public void refuseChatRoomMember(String roomJid, String userJid) {
        JMToolkit.instance().getChatRoomManager().refuseChatRoomMember(roomJid, userJid, new IJMCallback<Void, JMResult>() {
            @Override
            public void onSuccess(Void result) {
                if (getAttachView() == null) return;
                getAttachView().hideLoading();
                getAttachView().onRemoveChatRoomMembersSuccess();
            }

            @Override
            public void onError(JMResult error) {
                if (getAttachView() == null) return;
                getAttachView().hideLoading();
                getAttachView().onRemoveChatRoomMembersError();
            }
        });

    }

    /**
     * Sends the do-not-disturb setting for roomJid through the privacy manager, then notifies the
     * view.
     */
    public void setDNDConfig(final String roomJid, boolean dnd) {
        JMToolkit.instance().getPrivacyManager().setDNDConfig(roomJid, dnd, new IJMCallback<Void, JMResult>() {
            @Override
            public void onSuccess(Void result) {
                if (getAttachView() == null) return;
                mIdMessageNotDisturb = !mIdMessageNotDisturb;
                getAttachView().setDNDConfigSuccess();
            }

            @Override
            public void onError(JMResult error) {
                if (getAttachView() == null) return;
                Log.e(TAG, "设置失败");
                // On error with a room cached, the cached room is handed to the view again before
                // the error notice, so its controls are redrawn from that room. With no room
                // cached, a full reload through getChatRoomById runs instead, which also refetches
                // the DND flag.
                if (mChatRoom != null) {
                    Log.e(TAG, "mChatRoom != null");
                    Log.e(TAG, "mIdMessageNotDisturb" + mIdMessageNotDisturb);

                    getAttachView().onGetChatRoomByIdSuccess(mChatRoom);
                    getAttachView().setDNDConfigError();
                } else {
                    Log.e(TAG, "mIdMessageNotDisturb" + mIdMessageNotDisturb);
                    getChatRoomById(roomJid);
                }
            }
        });
    }

    /**
     * Stores the fetched DND flag without notifying the view. An error leaves the flag unchanged,
     * which is false right after getChatRoomById resets it.
     */
    public void getDNDConfig(String roomJid) {
        JMToolkit.instance().getPrivacyManager().getDNDConfig(roomJid, new IJMCallback<Boolean, JMResult>() {
            @Override
            public void onSuccess(Boolean result) {
                mIdMessageNotDisturb = result;
            }

            @Override
            public void onError(JMResult error) {
            }
        });
    }


    /**
     * Leaves the room, with the same loading-indicator pattern as deleteChatRoom.
     */
    public void exitChatRoom(String roomJid) {
        if (getAttachView() != null)
            getAttachView().showLoading();

        JMToolkit.instance().getChatRoomManager().exitChatRoom(roomJid, new IJMCallback<Void, JMResult>() {
            @Override
            public void onSuccess(Void result) {
                if (getAttachView() == null) return;
                getAttachView().hideLoading();
                getAttachView().onExitChatRoomSuccess();
            }

            @Override
            public void onError(JMResult error) {
                if (getAttachView() == null) return;
                getAttachView().hideLoading();
                getAttachView().onExitChatRoomError();
            }
        });
    }

    /**
     * Clearing the three fields first means isAdmin and isIdMessageNotDisturb return false, and
     * getChatRoom returns null, until the new results arrive. The DND request and the room request
     * are started one after the other, with no ordering between their callbacks.
     */
    public void getChatRoomById(String roomJid) {
        mIdMessageNotDisturb = false;
        mChatRoom = null;
        mIsAdmin = false;

        getDNDConfig(roomJid);
        JMToolkit.instance().getChatRoomManager().getChatRoomById(roomJid, new IJMCallback<ChatRoom, JMResult>() {
            @Override
            public void onSuccess(ChatRoom result) {
                // The room is shown to the view right away, unsorted. The sorted room follows
                // later through onSortMember, so the view receives onGetChatRoomByIdSuccess twice
                // per load.
                mChatRoom = result;
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (getAttachView() == null) return;
                        getAttachView().onGetChatRoomByIdSuccess(mChatRoom);
                    }
                });

                // Admin status is worked out from the member list as returned, before sorting
                // starts.
                setIsAdmin(result);
                // Hands the room to the sorting path, which runs on an IO thread.
                onUpdateChatRoom(result);
            }

            @Override
            public void onError(JMResult error) {
                if (getAttachView() == null) return;
                getAttachView().onGetChatRoomByIdError();
            }
        });
    }

    //获取二维码地址
    public void getChatroomQrcodeUrl(String roomId) {
        // Fetches the room's QR code URL and passes the string to the view. Both outcomes are
        // logged, the error together with its JMResult.
        Log.d(TAG,"start getChatroomQrcodeUrl");
        JMToolkit.instance().getChatRoomManager().getChatroomQrcodeUrl(roomId, new IJMCallback<String, JMResult>() {
            @Override
            public void onSuccess(String s) {
                if (getAttachView() == null) return;
                getAttachView().onGetChatroomQrcodeUrlSuccess(s);
                Log.d(TAG,"getChatroomQrcodeUrl-onSuccess->"+s);
            }

            @Override
            public void onError(JMResult error) {
                if (getAttachView() == null) return;
                getAttachView().onGetChatroomQrcodeUrlError();
                Log.d(TAG,"getChatroomQrcodeUrl-onError->"+error);
            }
        });
    }

    //获取allnotifications地址
    public void getChatroomNotificationsUrl(String roomId) {
        // Fetches the room's notifications URL and passes the string to the view, or reports an
        // error.
        JMToolkit.instance().getChatRoomManager().getChatroomNotificationsUrl(roomId, new IJMCallback<String, JMResult>() {
            @Override
            public void onSuccess(String s) {
                if (getAttachView() == null) return;
                getAttachView().onGetChatroomNotificationsUrlSuccess(s);
            }

            @Override
            public void onError(JMResult error) {
                if (getAttachView() == null) return;
                getAttachView().onGetChatroomNotificationsUrlError();
            }
        });
    }


    //同步群消息
    public void syncMessages(String roomId) {
        // Requests a message sync for the room and ignores both outcomes. The
        // SynchronizeMessageEvent handler below is what forwards sync events to the view.
        JMToolkit.instance().getMessageManager().syncMessages(roomId, new IJMCallback<Void, JMResult>() {
            @Override
            public void onSuccess(Void aVoid) {

            }

            @Override
            public void onError(JMResult jmResult) {
            }
        });
    }

    //获取企业列表
    public void getTenementList() {
        // Loads the tenant list through OrgBusiness and hands it to the view. Failure gives the
        // view only an error notice.
        OrgBusiness.getInstance().getTenements(new OrgBusiness.GetTenementsInterface() {
            @Override
            public void onSuccess(List<Tenement> result) {
                if (getAttachView() == null)
                    return;
                getAttachView().onGetTenementListdSuccess(result);
            }

            @Override
            public void onFail(JMResult error) {
                if (getAttachView() == null)
                    return;
                getAttachView().onGetTenementListdError();
            }
        });
    }


    /**
     * Stores the room and starts sorting its members. It runs after each successful load.
     */
    private void onUpdateChatRoom(ChatRoom chatRoom) {
        mChatRoom = chatRoom;
        sortMember(mChatRoom);
    }

    //群信息更新
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUpdateChatRoomEvent(UpdateChatRoomEvent updateChatRoomEvent) {
        // Only events for this presenter's room trigger a reload, and the id read from the event
        // equals mRoomId at that point.
        if (updateChatRoomEvent.getRoom().getId().equals(mRoomId))
            getChatRoomById(updateChatRoomEvent.getRoom().getId());
    }

    //群组信息更新
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(UpdateUserGroupEvent event) {
        // Group update events are ignored while no view is attached or before a room is loaded.
        if (getAttachView() == null) {
            Log.e(TAG, "UpdateUserGroupEvent: getAttachView() is null");
            return;
        }
        if (mChatRoom == null) return;
        // Reloads at most once, on the first group of the room whose id matches the event's group.
        for (int i = 0; i < mChatRoom.getGroups().size(); i++) {
            if (mChatRoom.getGroups().get(i).getGroupId().equals(event.getGroup().getGroupId())) {
                getChatRoomById(mRoomId);
                break;
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(AddUserGroupEvent event) {
        // Same guard and matching as the UpdateUserGroupEvent handler, applied to added groups.
        if (getAttachView() == null) {
            Log.e(TAG, "AddUserGroupEvent: getAttachView() is null");
            return;
        }
        if (mChatRoom == null) return;
        for (int i = 0; i < mChatRoom.getGroups().size(); i++) {
            if (mChatRoom.getGroups().get(i).getGroupId().equals(event.getGroup().getGroupId())) {
                getChatRoomById(mRoomId);
                break;
            }
        }
    }

    //若是成员更新头像的事件
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(UpdateSimpleVCardEvent event) {
        // The avatar is written into the mapped member. That member's position in the current user
        // list, from indexOf, tells the view which item to redraw. indexOf gives -1 when the
        // member is not in the list.
        SimpleVCard result = event.getSimpleVCard();
        if (chatRoomMemberMap.containsKey(result.getJid())) {
            ChatRoom.ChatRoomMember member = chatRoomMemberMap.get(result.getJid());
            member.setAvatar(result.getThumbnailAvatar());
            if (getAttachView() != null && mChatRoom != null) {
                int index = mChatRoom.getUsers().indexOf(member);
                getAttachView().notifyItemData(index);
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onDeleteChatRoomEvent(DeleteChatRoomEvent deleteChatRoomEvent) {
        // Only logs the dissolved room. The screen reacts through deleteChatRoom's callbacks
        // instead.
        Log.e(TAG, "解散群成功");
    }

    //同步群消息
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(SynchronizeMessageEvent event) {
        if (getAttachView() == null) {
            return;
        }
        // Every sync event is forwarded to the view without filtering by room.
        getAttachView().onSynchronizeMessageEvent(event);
    }

    public boolean isIdMessageNotDisturb() {
        return mIdMessageNotDisturb;
    }

    public boolean isAdmin() {
        return mIsAdmin;
    }

    /**
     * False when no room is loaded, otherwise the room's own deleted flag.
     */
    public boolean isDelete() {
        return getChatRoom() == null ? false : getChatRoom().isDeleted();
    }

    public ChatRoom getChatRoom() {
        return mChatRoom;
    }

    public boolean isCompany() {
        return TextUtils.isEmpty(mChatRoom.getTenementID());
    }

    /**
     * Current account jid from the system manager, compared against member ids in setIsAdmin.
     */
    public String getMyAccountJid() {
        return JMToolkit.instance().getSystemManager().getMyJid();
    }

    /**
     * Only ever sets mIsAdmin to true, relying on getChatRoomById having reset it to false. The
     * loop stops at the first member flagged admin: the flag becomes true if that member's id
     * equals the current jid, and stays false otherwise. An empty jid ends the check with no
     * change.
     */
    private void setIsAdmin(ChatRoom result) {
        if (result == null) {
            Log.e(TAG, "setIsAdmin(ChatRoom result) :result is null");
            return;
        }
        if (result.getUsers() == null) {
            Log.e(TAG, "setIsAdmin(ChatRoom result) :chatRoomMember is null");
            return;
        }
        for (ChatRoom.ChatRoomMember member : result.getUsers()) {
            if (member.isAdmin()) {
                String myId = getMyAccountJid();
                if (TextUtils.isEmpty(myId)) return;
                if (myId.equals(member.getId())) mIsAdmin = true;
                break;
            }
        }
    }

    /**
     * Asks the org manager to order the room's members, then sorts them with a comparator built
     * from the result. On error, the comparator gets null, as on the default sort path. Either way
     * the sorted room is posted to the view.
     */
    private void getMemberOrder(final ChatRoom chatRoom) {
        OrderParam orderParam = new OrderParam();
        orderParam.setTenementId(chatRoom.getTenementID());
        // Every member id goes into the request, together with the room's tenant id.
        List<String> jid = new ArrayList<>();
        for (ChatRoom.ChatRoomMember chatRoomMember : chatRoom.getUsers()) {
            jid.add(chatRoomMember.getId());
        }
        orderParam.setJids(jid);
        JMToolkit.instance().getOrgManager().getMemberOrder(orderParam, new IJMCallback<OrderResult, JMResult>() {
            @Override
            public void onSuccess(OrderResult orderResult) {
                Log.d(TAG, "OrderResult：" + orderResult);
                // The ChatRoom instance already handed to the view gets the sorted list too.
                sortUsers(chatRoom, new ChatRoomMemberComparator(orderResult));
                onSortMember(chatRoom);
            }

            @Override
            public void onError(JMResult error) {
                sortUsers(chatRoom, new ChatRoomMemberComparator(null));
                onSortMember(chatRoom);
            }
        });
    }


    /**
     * Reading the config and sorting run on ThreadPoolUtils.IO, off the caller's thread. The
     * general config key conference.member.sort.type, which defaults to index, picks the path.
     * Example: with the value order, getMemberOrder runs, then its callback calls sortUsers and
     * onSortMember. With any other value, sortUsers runs at once with a null-result comparator.
     */
    private void sortMember(final ChatRoom result) {
        Log.d(TAG, "sortMember()");
        ThreadPoolUtils.IO.execute(new Runnable() {
            @Override
            public void run() {
                String memberSort = JMToolkit.instance().getSystemManager().getGeneralConfig("conference.member.sort.type", "index");
                // The comparison is exact and case-sensitive, so only the literal value order
                // selects the server ordering.
                if (memberSort.equals("order"))
                    getMemberOrder(result);
                else {
                    sortUsers(result, new ChatRoomMemberComparator(null));
                    onSortMember(result);
                }
            }
        });
    }

    /**
     * Sorts a copy of the room's members and puts it in the room: the list the view may be reading
     * on the main thread is never reordered under it.
     */
    private static void sortUsers(ChatRoom chatRoom, ChatRoomMemberComparator comparator) {
        // Copying before sorting leaves the old list intact for any reader still holding it, while
        // setUsers swaps in the sorted copy.
        List<ChatRoom.ChatRoomMember> users = new ArrayList<>(chatRoom.getUsers());
        Collections.sort(users, comparator);
        chatRoom.setUsers(users);
    }

    /**
     * Posts the sorted room to the view on the UI thread and makes it the cached room. The null
     * check is repeated inside the runnable because the view may detach between posting and
     * running.
     */
    private void onSortMember(final ChatRoom chatRoom) {
        if (getAttachView() == null) return;
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (getAttachView() != null) {
                    mChatRoom = chatRoom;
                    getAttachView().onGetChatRoomByIdSuccess(chatRoom);
                }
            }
        });
    }
}
