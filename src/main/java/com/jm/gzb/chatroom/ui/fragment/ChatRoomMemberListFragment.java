/*
 * Shows a chat room's members in a grid and reports taps through
 * ChatRoomMemberListFragmentCallBack, in a mode given to newInstance. setChatRoom may come before
 * or after the views exist. initViews builds the adapter if a room is already set, setChatRoom
 * builds it if only the view exists, and later rooms refresh the existing adapter. Mode 2 opens in
 * delete state, and mode 5 drops administrators and sends member taps to transferAdmin. The grid's
 * add and delete entries toggle the adapter's delete state, and touching blank space leaves it.
 */
package com.jm.gzb.chatroom.ui.fragment;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.jm.gzb.R;
import com.jm.gzb.base.GzbBaseFragment;
import com.jm.gzb.chatroom.ui.adapter.RoomMemberGridAdapter;
import com.jm.gzb.ui.view.CustomGridView;
import com.jm.gzb.utils.GzbToastUtils;
import com.jm.toolkit.JMToolkit;
import com.jm.toolkit.manager.chatroom.entity.ChatRoom;

import java.util.Iterator;
import java.util.List;

public class ChatRoomMemberListFragment extends GzbBaseFragment {
    private static final String ARGUMENT_CHAT_ROOM_ID = "ARGUMENT_CHAT_ROOM_ID";

    private static final String ARGUMENT_MODE = "ARGUMENT_MODE";
    private static final String TAG = "ChatRoomMemberListFragment";

    private RoomMemberGridAdapter mRoomMemberAdapter;
    private CustomGridView mMembersGridView;

    private ChatRoom mChatRoom;
    private String mRoomId;
    /**
     * Admin flag from the last setChatRoom call, passed to the adapter when it is built.
     */
    private boolean mIsAdmin;

    /**
     * May be null until setCallBack is called; every use checks it, so taps made before then do
     * nothing.
     */
    ChatRoomMemberListFragmentCallBack mChatRoomMemberListFragmentCallBack;
    /**
     * Mode from the arguments: 2 is member removal and 5 is ownership transfer. Any other value
     * gives the plain view, where taps open cards.
     */
    private int mMode;

    public static ChatRoomMemberListFragment newInstance(int mode,String chatRoomId) {

        ChatRoomMemberListFragment fragment = new ChatRoomMemberListFragment();

        Bundle args = new Bundle();

        args.putString(ARGUMENT_CHAT_ROOM_ID, chatRoomId);
        args.putInt(ARGUMENT_MODE,mode);

        fragment.setArguments(args);

        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_chatroom_member_list, container, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // mMode stays 0 until this line. A room passed to setChatRoom earlier is therefore not
        // filtered, and initRoomMemberAdapter filters it again for mode 5.
        mRoomId = getArguments().getString(ARGUMENT_CHAT_ROOM_ID);
        mMode = getArguments().getInt(ARGUMENT_MODE);

        initViews();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    protected void initViews() {
        mMembersGridView = getViewById(getView(), R.id.gridview);

        // The adapter is built here only if setChatRoom has already supplied a room; otherwise
        // setChatRoom builds it once a view exists.
        if (mChatRoom != null) {
            initRoomMemberAdapter(mChatRoom, mIsAdmin);
        }

        findViewById(getView(), R.id.btn_search).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mChatRoomMemberListFragmentCallBack != null) {
                    mChatRoomMemberListFragmentCallBack.onToSearch();
                }
            }
        });

        // These views' backgrounds are set through dynamicAddView rather than directly; the two
        // search-bar views are only looked up when getView() is non-null.
        dynamicAddView(mMembersGridView, "background", R.color.color_main_bg);

        if (getView() != null) {
            dynamicAddView(getView().findViewById(R.id.cl_search_bar), "background", R.color.color_main_bg);
            dynamicAddView(getView().findViewById(R.id.dividing_line), "background", R.color.color_sub);
        }
    }

    private void initRoomMemberAdapter(ChatRoom chatRoom, boolean isAdmin) {

        // Uses the iterator's remove to delete administrators from the list that getUsers returns.
        // This changes the list in place, and removing through the list itself while iterating
        // would throw ConcurrentModificationException.
        if (mMode == 5) {//转让群主移除管理员
            List<ChatRoom.ChatRoomMember> users = chatRoom.getUsers();
            Iterator<ChatRoom.ChatRoomMember> iterator = users.iterator();
            while (iterator.hasNext()) {
                ChatRoom.ChatRoomMember roomMember = iterator.next();
                if (roomMember.isAdmin()) {
                    iterator.remove();
                }
            }
        }
        mRoomMemberAdapter = new RoomMemberGridAdapter(getActivity(), chatRoom, isAdmin, 100000);

        // Mode 2 starts with delete buttons shown. Mode 5 hides the extra grid buttons and the
        // user groups, so only plain members can be tapped.
        if (mMode == 2) {//删除成员模式
            mRoomMemberAdapter.setDelStatus(true);
        } else if (mMode == 5) {
            mRoomMemberAdapter.setShowAdditionalButtons(false);
            mRoomMemberAdapter.setShowUserGroup(false);
        }

        // Without a grid, no listeners are attached either; they are attached only when the
        // adapter can be shown.
        if (mMembersGridView != null) {
            mMembersGridView.setAdapter(mRoomMemberAdapter);
            setGridViewListeners(chatRoom);
        }
    }

    private void setGridViewListeners(final ChatRoom chatRoom) {
        if (mMembersGridView == null) {
            return;
        }

        mMembersGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                // strId stays empty for groups and applicants, so they never match the button ids
                // and go to onSelectedUserForNextAction instead.
                String strId = "";
                Object object = mRoomMemberAdapter.getMembers().get(position);
                if (object instanceof ChatRoom.ChatRoomMember) {
                    strId = ((ChatRoom.ChatRoomMember) object).getId();
                }
                if (strId.equals("add_btn") || strId.equals("delete_btn")) {
                    if (strId.equals("add_btn")) {
                        // The limit comes from config key chatroom.memberUpperLimit, with 1000 as
                        // the default argument. For example, with 1000 users and that default, the
                        // add tap only shows a toast. This check runs before the delete-state
                        // check, so at the limit the add tap does not leave delete state. It reads
                        // mChatRoom, not the chatRoom argument.
                        if (mChatRoom.getUsers().size() >= JMToolkit.instance().getSystemManager().getGeneralConfig("chatroom.memberUpperLimit", 1000)) {
                            GzbToastUtils.show(getActivity(), getContext().getString(R.string.str_pick_over_limit, "" + JMToolkit.instance().getSystemManager().getGeneralConfig("chatroom.memberUpperLimit", 1000)), 1);
                            return;
                        }
                        // In delete state the add tap only leaves delete state; the next tap opens
                        // the add-member picker.
                        if (mRoomMemberAdapter.isDelBtnShow()) {
                            mRoomMemberAdapter.setDelStatus(false);
                            mRoomMemberAdapter.notifyDataSetChanged();
                        } else {
                            onShowAddMember();
                        }
                    } else {
                        // The delete entry toggles delete state; notifyDataSetChanged redraws
                        // every cell with or without its delete button.
                        mRoomMemberAdapter.setDelStatus(!mRoomMemberAdapter.isDelBtnShow());
                        mRoomMemberAdapter.notifyDataSetChanged();
                    }
                } else {
                    // Passes the tapped member, group or applicant on unchanged; what happens next
                    // depends on mode and delete state.
                    onSelectedUserForNextAction(mRoomMemberAdapter.getMembers().get(position));
                }
            }
        });

        mMembersGridView.setOnTouchBlankPositionListener(new CustomGridView.OnTouchBlankPositionListener() {
            @Override
            public boolean onTouchBlankPosition() {
                // Touching empty grid space leaves delete state, matching a second tap on the
                // delete entry.
                if (mRoomMemberAdapter.isDelBtnShow()) {
                    mRoomMemberAdapter.setDelStatus(false);
                    mRoomMemberAdapter.notifyDataSetChanged();
                }
                return false;
            }
        });

        mRoomMemberAdapter.setDelButtonClickListener(new RoomMemberGridAdapter.ClickDelButtonListener() {
            @Override
            public void onClick(final ChatRoom.ChatRoomMember member) {
                // Only the member case is wrapped in runOnMainThreadSafety; group removal and
                // applicant refusal call the callback directly.
                runOnMainThreadSafety(new Runnable() {
                    @Override
                    public void run() {
                        if (mChatRoomMemberListFragmentCallBack != null) {
                            mChatRoomMemberListFragmentCallBack.removeChatRoomMember(member);
                        }
                    }
                });
            }

            @Override
            public void onClick(final ChatRoom.ChatRoomGroup usergroup) {
                if (mChatRoomMemberListFragmentCallBack != null) {
                    mChatRoomMemberListFragmentCallBack.removeUserGroup(usergroup);
                }
            }

            @Override
            public void onClick(ChatRoom.ChatRoomApplicant applicant) {
                if (mChatRoomMemberListFragmentCallBack != null) {
                    mChatRoomMemberListFragmentCallBack.refuseChatRoomMember(applicant);
                }
            }
        });
    }

    /**
     * 添加联系人
     */
    public void onShowAddMember() {
        // Needs both a callback and a room. Before setChatRoom has supplied a room, asking to add
        // members does nothing.
        if (mChatRoomMemberListFragmentCallBack != null && mChatRoom != null) {
            mChatRoomMemberListFragmentCallBack.showAddMember(mChatRoom);
        }
    }

    /**
     * 处理点击成员、用户组或申请人后的动作
     * @param object
     */
    private void onSelectedUserForNextAction(Object object) {
        // In mode 5 only members reach transferAdmin, and taps on any other type are ignored.
        // Delete state is not checked in this mode.
        if (mMode == 5) {//转让群主时候的点击成员列表的动作
            if (mChatRoomMemberListFragmentCallBack != null && object instanceof ChatRoom.ChatRoomMember) {
                mChatRoomMemberListFragmentCallBack.transferAdmin((ChatRoom.ChatRoomMember) object);
            }
        } else {
            // In delete state a tap removes a member or group, or refuses an applicant. Otherwise
            // it opens the member's or applicant's card, or the group.
            if (mRoomMemberAdapter.isDelBtnShow()) {
                if (mChatRoomMemberListFragmentCallBack != null) {
                    if (object instanceof ChatRoom.ChatRoomMember) {
                        mChatRoomMemberListFragmentCallBack.removeChatRoomMember((ChatRoom.ChatRoomMember) object);
                    } else if (object instanceof ChatRoom.ChatRoomGroup) {
                        mChatRoomMemberListFragmentCallBack.removeUserGroup((ChatRoom.ChatRoomGroup) object);
                    } else if (object instanceof ChatRoom.ChatRoomApplicant) {
                        mChatRoomMemberListFragmentCallBack.refuseChatRoomMember((ChatRoom.ChatRoomApplicant) object);
                    }
                }
            } else if (mChatRoomMemberListFragmentCallBack != null) {
                if (object instanceof ChatRoom.ChatRoomMember) {
                    mChatRoomMemberListFragmentCallBack.openVCard(((ChatRoom.ChatRoomMember) object).getId());
                } else if (object instanceof ChatRoom.ChatRoomGroup) {
                    mChatRoomMemberListFragmentCallBack.openChatRoomGroup((ChatRoom.ChatRoomGroup) object);
                } else if (object instanceof ChatRoom.ChatRoomApplicant) {
                    mChatRoomMemberListFragmentCallBack.openVCard(((ChatRoom.ChatRoomApplicant) object).getId());
                }
            }
        }
    }

    /**
     * Stores the room and admin flag, removing administrators first in mode 5. If an adapter
     * exists, it refreshes it through runOnMainThreadSafety. If there is a view but no adapter, it
     * builds one. If there is no view yet, initViews builds the adapter later.
     */
    public void setChatRoom(boolean ismIsAdmin,final ChatRoom chatRoom) {

        mChatRoom = chatRoom;
        if (mMode == 5) {
            List<ChatRoom.ChatRoomMember> users = mChatRoom.getUsers();
            Iterator<ChatRoom.ChatRoomMember> iterator = users.iterator();
            while (iterator.hasNext()) {
                ChatRoom.ChatRoomMember roomMember = iterator.next();
                if (roomMember.isAdmin()) {
                    iterator.remove();
                }
            }
        }
        mIsAdmin = ismIsAdmin;
        if (mRoomMemberAdapter != null) {
            runOnMainThreadSafety(new Runnable() {
                @Override
                public void run() {
                    // refreshRoom gets the same object stored in mChatRoom, already filtered in
                    // mode 5.
                    mRoomMemberAdapter.refreshRoom(chatRoom);
                }
            });
        } else if (getView() != null) {
            // Here initRoomMemberAdapter filters again in mode 5. The list has no administrators
            // left, so this second pass removes nothing.
            initRoomMemberAdapter(mChatRoom, mIsAdmin);
        }
    }

    /**
     * Can be called at any time, because every tap reads the field at the moment it happens.
     */
    public void setCallBack(ChatRoomMemberListFragmentCallBack callBack) {
        mChatRoomMemberListFragmentCallBack = callBack;
    }

    public interface ChatRoomMemberListFragmentCallBack {
        /**
         * 跳转搜索页
         */
        void onToSearch();

        /**
         * 选择联系人
         *
         * @param chatRoom
         */
        void showAddMember(ChatRoom chatRoom);


        /**
         * 点击查看联系人名片
         *
         * @param userId
         */
        void openVCard(String userId);

        /**
         * 点击查看群用户组
         *
         * @param usergroup
         */
        void openChatRoomGroup(ChatRoom.ChatRoomGroup usergroup);

        /**
         * 从群删除某人
         *
         * @param member
         */
        void removeChatRoomMember(ChatRoom.ChatRoomMember member);

        /**
         * 群聊申请审批-拒绝申请
         *
         * @param applicant
         */
        void refuseChatRoomMember(ChatRoom.ChatRoomApplicant applicant);

        /**
         * 从群删除群用户组
         *
         * @param group
         */
        void removeUserGroup(ChatRoom.ChatRoomGroup group);

        /**
         * 转让管理员
         *
         * @param member
         */
        void transferAdmin(ChatRoom.ChatRoomMember member);
    }
}
