/*
 * Loads one chat room for the member list screen, works out whether the signed-in account is its
 * admin, sorts the members and pushes the room to the view. It also forwards member removal,
 * refusal, admin transfer and member addition to the toolkit's chat room manager. A fetch reaches
 * the view twice: first unsorted as soon as it arrives, then again after sorting on the IO pool.
 * That sort uses a member order fetched from the org manager, or no order data when the config
 * says otherwise or that request fails. mChatRoom and mIsAdmin hold the latest fetch, and an
 * update event for this presenter's room, delivered on the main thread while attached, repeats the
 * whole fetch.
 */
package com.jm.gzb.chatroom.presenter;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.jm.gzb.base.GzbBasePresenter;
import com.jm.gzb.chatroom.ui.IChatRoomMemberListView;
import com.jm.gzb.utils.ThreadPoolUtils;
import com.jm.toolkit.JMResult;
import com.jm.toolkit.JMToolkit;
import com.jm.toolkit.Log;
import com.jm.toolkit.callbacks.IJMCallback;
import com.jm.toolkit.manager.chatroom.entity.ChatRoom;
import com.jm.toolkit.manager.chatroom.event.UpdateChatRoomEvent;
import com.jm.toolkit.manager.organization.entity.OrderParam;
import com.jm.toolkit.manager.organization.entity.OrderResult;
import com.jm.toolkit.manager.organization.entity.SimpleVCard;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class ChatRoomMemberListPresenter extends GzbBasePresenter<IChatRoomMemberListView> {

    private Handler mainHandler = new Handler(Looper.getMainLooper());
    private boolean mIsAdmin = false;

    private Map<String, SimpleVCard> simpleVCardMap = new HashMap<>();
    private Map<String, ChatRoom.ChatRoomMember> chatRoomMemberMap = new HashMap<>();

    private ChatRoom mChatRoom;
    private String mRoomId;



    public ChatRoomMemberListPresenter(String roomId, IChatRoomMemberListView iChatRoomMemberListView) {
        super(iChatRoomMemberListView);
        mRoomId = roomId;

    }

    @Override
    public void attach(IChatRoomMemberListView iChatRoomMemberListView) {
        super.attach(iChatRoomMemberListView);

        // Paired with unregisterListener in detach; onUpdateChatRoomEvent below is delivered
        // through this registration, so a detached presenter stops re-fetching on room updates.
        JMToolkit.instance().registerListener(this);
    }

    @Override
    public void detach() {
        super.detach();

        JMToolkit.instance().unregisterListener(this);
    }

    private Runnable runnable = new Runnable() {
        @Override
        public void run() {
            if(getAttachView() == null) return;
            if(mChatRoom == null) return;
            getAttachView().onGetChatRoomByIdSuccess(mChatRoom);
        }
    };

    public void getChatRoomById(String roomJid) {
        JMToolkit.instance().getChatRoomManager().getChatRoomById(roomJid, new IJMCallback<ChatRoom, JMResult>() {
            @Override
            public void onSuccess(final ChatRoom result) {
                mChatRoom = result;
                // Shows the room unsorted right away; the sorted list replaces it later through
                // onSortMember, so the view must accept onGetChatRoomByIdSuccess more than once
                // per fetch.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if(getAttachView() == null) return;
                        getAttachView().onGetChatRoomByIdSuccess(mChatRoom);
                    }
                });
                // Runs admin detection and queues the background sort; the sort later reorders
                // this same result object, which the view has already been given.
                onGetChatRoomByIdNextAction(result);

                if(getAttachView() == null) return;

            }

            @Override
            public void onError(JMResult error) {
                if(getAttachView() == null) return;

                getAttachView().onGetChatRoomByIdError();
            }
        });
    }

    public void removeChatRoomMembers(String roomJid, List<String> removeUsers) {
        JMToolkit.instance().getChatRoomManager().removeChatRoomMembers(roomJid, removeUsers, new IJMCallback<Void, JMResult>() {
            @Override
            public void onSuccess(Void result) {
                if(getAttachView() == null) return;

                getAttachView().onRemoveChatRoomMembersSuccess();
            }

            @Override
            public void onError(JMResult error) {
                if(getAttachView() == null) return;

                getAttachView().onRemoveChatRoomMembersError();
            }
        });
    }

    /**
     * Reuses the combined remove call with an empty user list and a single group id, and reports
     * through the same view callbacks as member removal.
     */
    public void removeChatRoomGroup(String roomJid, String groupId) {
        List<String> removeUsers = new ArrayList<>();
        List<String> removeUserGroups = new ArrayList<>();
        removeUserGroups.add(groupId);
        JMToolkit.instance().getChatRoomManager().removeUserGroupAndMembers(roomJid, removeUsers, removeUserGroups, new IJMCallback<Void, JMResult>() {

            @Override
            public void onSuccess(Void result) {
                if(getAttachView() != null) {
                    getAttachView().onRemoveChatRoomMembersSuccess();
                }
            }

            @Override
            public void onError(JMResult error) {
                if(getAttachView() != null) {
                    getAttachView().onRemoveChatRoomMembersError();
                }
            }
        });
    }

    /**
     * Refusal also reports through onRemoveChatRoomMembersSuccess/Error, so the view cannot tell
     * it apart from a removal by the callback alone.
     */
    public void refuseChatRoomMember(String roomJid, String userJid) {
        JMToolkit.instance().getChatRoomManager().refuseChatRoomMember(roomJid, userJid, new IJMCallback<Void, JMResult>() {
            @Override
            public void onSuccess(Void result) {
                if(getAttachView() == null) return;

                getAttachView().onRemoveChatRoomMembersSuccess();
            }

            @Override
            public void onError(JMResult error) {
                if(getAttachView() == null) return;

                getAttachView().onRemoveChatRoomMembersError();
            }
        });
    }

    public String getMyAccountJid() {
        return JMToolkit.instance().getSystemManager().getMyJid();
    }

    /**
     * mIsAdmin is not changed here; it only changes when a later fetch, for example after an
     * update event, runs setIsAdmin again.
     */
    public void transferChatRoomAdmin(String roomJid, String memberId) {
        JMToolkit.instance().getChatRoomManager().transferChatRoomAdmin(roomJid, memberId, new IJMCallback<Void, JMResult>() {
            @Override
            public void onSuccess(Void result) {
                if(getAttachView() == null) return;

                getAttachView().onTransferChatRoomAdminSuccess();
            }

            @Override
            public void onError(JMResult error) {
                if(getAttachView() == null) return;

                getAttachView().onTransferChatRoomAdminError();
            }
        });
    }

    private void onGetChatRoomByIdNextAction(ChatRoom chatRoom){
        // With no own jid the admin flag cannot be worked out, so the sort is skipped too; since
        // the unsorted success was posted first, the view sees success and then this error.
        if(TextUtils.isEmpty(getMyAccountJid())) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if(getAttachView() == null) return;
                    getAttachView().onGetChatRoomByIdError();
                }
            });
            return;
        }
        // setIsAdmin runs before the sort is queued, so isAdmin() already reflects this room when
        // the sorted result reaches the view.
        setIsAdmin(chatRoom);
        sortMember(chatRoom);
    }


    /**
     * Only the first member flagged as admin is checked. mIsAdmin is set to whether that
     * member is us.
     */
    private void setIsAdmin(ChatRoom result){
        if(result == null) {
            Log.e(TAG, "setIsAdmin(ChatRoom result) :result is null");
            return;
        }
        if(result.getUsers() == null) {
            Log.e(TAG, "setIsAdmin(ChatRoom result) :chatRoomMember is null");
            return;
        }

        // If no member is flagged admin the loop ends without touching mIsAdmin, so it keeps the
        // value from an earlier fetch (false at start).
        for(ChatRoom.ChatRoomMember chatRoomMember : result.getUsers()) {
            if(chatRoomMember.isAdmin()) {
                String myId = getMyAccountJid();
                if(TextUtils.isEmpty(myId)){
                    return;
                }
                mIsAdmin = myId.equals(chatRoomMember.getId());
                return;
            }
        }

    }


    /**
     * 根据成员顺序或默认index排序
     * @param result
     */
    private void sortMember(ChatRoom result){
        Log.d(TAG, "sortMember()");
        // Sorting runs on the IO pool on a copy of the list returned by getUsers(); the ChatRoom
        // object already handed to the view is only updated on the UI thread.
        ThreadPoolUtils.IO.execute(new Runnable() {
            @Override
            public void run() {
                //根据配置conference.member.sort.type的值 决定是根据什么排序
                if(JMToolkit.instance().getSystemManager().getGeneralConfig("conference.member.sort.type", "index").equals("order")){
                    getMemberOrder(result);
                } else {
                    sortAndApplyUsers(result, null);
                }
            }
        });
    }

    private void sortAndApplyUsers(final ChatRoom chatRoom, OrderResult orderResult) {
        final List<ChatRoom.ChatRoomMember> users = new ArrayList<>(chatRoom.getUsers());
        // A null orderResult reaches the comparator both for the index setting and when the order
        // request fails, so those two cases sort the same way.
        Collections.sort(users, new ChatRoomMemberComparator(orderResult));
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Written back through getUsers() rather than replaced, so the same ChatRoom
                // object, also held in mChatRoom since the fetch, carries the sorted order.
                chatRoom.getUsers().clear();
                chatRoom.getUsers().addAll(users);
                onSortMember(chatRoom);
            }
        });
    }

    //排序好后的接口
    private void onSortMember(ChatRoom chatRoom){
        // Posts once more even when already on the UI thread; mChatRoom and the view are updated
        // only while a view is attached.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if(getAttachView() != null){
                    mChatRoom = chatRoom;
                    getAttachView().onGetChatRoomByIdSuccess(chatRoom);
                }
            }
        });

    }

    /**
     * 获取成员排序
     * @param chatRoom
     */
    private void getMemberOrder(final ChatRoom chatRoom){
        OrderParam orderParam = new OrderParam();
        orderParam.setTenementId(chatRoom.getTenementID());
        List<String> jid = new ArrayList<>();
        // Ids are sent in the room's current member order; this list is read on the IO thread that
        // sortMember started.
        for (ChatRoom.ChatRoomMember chatRoomMember : chatRoom.getUsers()){
            jid.add(chatRoomMember.getId());
        }

        orderParam.setJids(jid);

        JMToolkit.instance().getOrgManager().getMemberOrder(orderParam, new IJMCallback<OrderResult, JMResult>() {

            @Override
            public void onSuccess(OrderResult orderResult) {
                Log.d(TAG,"OrderResult：" + orderResult);
                sortAndApplyUsers(chatRoom, orderResult);
            }

            @Override
            public void onError(JMResult error) {
                // On failure the members are still sorted with no order data, so the view still
                // gets its second, sorted update.
                sortAndApplyUsers(chatRoom, null);
            }
        });
    }


    /**
     * Neither outcome is reported to the view; the member list changes on screen only when the
     * room is fetched again, for example after an update event.
     */
    public void addChatRoomMembers(String roomJid, List<String> addUsers, List<String> addGroups) {
        JMToolkit.instance().getChatRoomManager().addUserGroupAndMembers(roomJid, addUsers, addGroups, new IJMCallback<Void, JMResult>() {

            @Override
            public void onSuccess(Void result) {
                if(getAttachView() == null) return;
            }

            @Override
            public void onError(JMResult error) {
                if(getAttachView() == null) return;
            }
        });
    }

    /**
     * False until a fetch finds an admin member matching the own jid; see setIsAdmin for when it
     * stays unchanged.
     */
    public boolean isAdmin() {
        return mIsAdmin;
    }


    /**
     * 群信息更新回调
     *
     * @param updateChatRoomEvent
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUpdateChatRoomEvent(UpdateChatRoomEvent updateChatRoomEvent) {
        // Updates for other rooms are ignored; the match uses mRoomId from the constructor, not
        // any jid passed earlier to getChatRoomById.
        if (updateChatRoomEvent.getRoom().getId().equals(mRoomId)) {
            getChatRoomById(updateChatRoomEvent.getRoom().getId()); //重新请求
        }

    }
}
