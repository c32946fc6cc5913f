/*
 * Runs the settings screen for one chat room, identified by the room id passed in the fragment
 * arguments. onAttach builds the presenter and the row factory, and onActivityCreated then lays
 * out the views with an empty list and asks the presenter for the room. When the room arrives,
 * onGetChatRoomByIdSuccess rebuilds the rows according to whether the room is deleted, whether the
 * user is an admin and whether exit is allowed. Row taps reach a static listener holding a weak
 * reference to this fragment, which opens other screens or calls the presenter. The presenter
 * answers through the IChatSettingView callbacks, which mostly post their UI work with
 * runOnMainThreadSafety; results from the member picker and the name editor come back through
 * onActivityResult.
 */
package com.jm.gzb.chatroom.ui.fragment;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.jm.gzb.R;
import com.jm.gzb.base.ActivityCodeConstant;
import com.jm.gzb.base.GzbBaseFragment;
import com.jm.gzb.chatroom.presenter.ChatRoomSettingPresenter;
import com.jm.gzb.chatroom.ui.IChatSettingView;
import com.jm.gzb.chatroom.ui.activity.ChatRoomMemberListActivity;
import com.jm.gzb.chatroom.ui.activity.VerifyChatRoomMemberActivity;
import com.jm.gzb.chatroom.ui.adapter.ChatRoomSettingListItemAdapter;
import com.jm.gzb.chatroom.ui.adapter.setting.ListItemFactory;
import com.jm.gzb.chatroom.ui.adapter.setting.item.BaseSettingListItem;
import com.jm.gzb.chatting.ui.activity.ChattingSettingActivity;
import com.jm.gzb.chatting.ui.activity.FileManagerActivity;
import com.jm.gzb.chatting.ui.activity.FunctionMessageManagerActivity;
import com.jm.gzb.contact.ui.activity.EditAttrActivity;
import com.jm.gzb.contact.ui.activity.namecard.NameCardActivity;
import com.jm.gzb.search.ui.activity.SearchMessageActivity;
import com.jm.gzb.select.bean.SelectResult;
import com.jm.gzb.select.utils.SelectUtils;
import com.jm.gzb.ui.dialog.GzbRecyclerBottomSheetDialog;
import com.jm.gzb.ui.view.ProgressLayout;
import com.jm.gzb.utils.GzbDialogUtils;
import com.jm.gzb.utils.GzbToastUtils;
import com.jm.gzb.utils.OpenUrlUtils;
import com.jm.toolkit.JMToolkit;
import com.jm.toolkit.manager.chatroom.entity.ChatRoom;
import com.jm.toolkit.manager.conversation.entity.IdType;
import com.jm.toolkit.manager.message.event.SynchronizeMessageEvent;
import com.jm.toolkit.manager.organization.entity.Tenement;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.greenrobot.eventbus.EventBus;

/**
 * Acts as the presenter's view: the presenter holds this fragment as IChatSettingView, and the
 * fragment keeps the row list, the loading dialogs and the host activity's toolbar in step with
 * the room data.
 */
public class ChatRoomSettingFragment extends GzbBaseFragment implements IChatSettingView {

    private final static String TAG = "ChatRoomSettingFragment";

    /**
     * Argument key that newInstance writes the room id under and onAttach reads it back from.
     */
    private final static String INTENT_EXTRA_GROUP_ID = "chat_room_id";

    private RecyclerView mChatRoomRecyclerView;
    private ChatRoomSettingListItemAdapter<BaseSettingListItem> mChatRoomSettingListItemAdapter;
    /**
     * Banner for pending join applications; updateSettingListItem shows it only to admins when at
     * least one applicant exists, and tapping it opens the member verification screen.
     */
    private TextView textView;
    private RelativeLayout mEmptyLayout;
    private TextView mEmptyTextView;
    private String mRoomId;
    /**
     * Shared by showLoading, hideLoading and onSyncMessages; whichever call runs last replaces the
     * reference, and showLoading dismisses the previous dialog before replacing it.
     */
    private Dialog mProgressDialog;
    /**
     * Switches between a spinner and the content; initViews starts it on the spinner, and the room
     * load and member removal callbacks switch it back to the content.
     */
    private ProgressLayout mProgressLayout;
    private Dialog delMemDialog = null;

    /**
     * Assigned when the tenement menu is shown; the menu's click handlers read this field at click
     * time, so they act on the most recently created sheet.
     */
    private GzbRecyclerBottomSheetDialog mChooseTenementDialog;

    /**
     * Created in onAttach and set to null in onDetach; the views, the row listener and the
     * callbacks all reach the room and its admin and deleted flags through it.
     */
    private ChatRoomSettingPresenter mChatRoomSettingPresenter;

    private ListItemFactory mListItemFactory;

    /**
     * Passed to the adapter in setUpSettingAdapter; it reaches this fragment only through a weak
     * reference.
     */
    private MyOnItemEventListener mOnItemEventListener;

    /**
     * Stores the room id in the arguments so that it survives re-creation; a null or empty id
     * makes initData show the empty layout and skip the room query.
     */
    public static ChatRoomSettingFragment newInstance(String roomId) {
        ChatRoomSettingFragment fragment = new ChatRoomSettingFragment();
        Bundle args = new Bundle();
        args.putString(INTENT_EXTRA_GROUP_ID, roomId);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        return inflater.inflate(R.layout.fragment_chatroom_setting, container, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        // initViews must run before initData, because the room callback that initData triggers
        // writes into the views and the adapter that initViews creates.
        super.onActivityCreated(savedInstanceState);
        initViews();
        initData();
    }

    private void initData() {
        // With no room id, nothing is requested from the presenter; the empty layout is the only
        // thing this path changes.
        if (TextUtils.isEmpty(mRoomId)) {
            mEmptyLayout.setVisibility(View.VISIBLE);
        } else {
            mChatRoomSettingPresenter.getChatRoomById(mRoomId);
        }
    }

    @Override
    public void onAttach(Context context) {
        // onAttach runs before onActivityCreated, so the presenter, factory and listener exist by
        // the time initViews builds the adapter; without arguments the presenter receives a null
        // room id.
        super.onAttach(context);
        if (getArguments() != null) {
            mRoomId = getArguments().getString(INTENT_EXTRA_GROUP_ID);
        }
        mChatRoomSettingPresenter = new ChatRoomSettingPresenter(mRoomId, this);
        mChatRoomSettingPresenter.attach(this);
        mListItemFactory = new ListItemFactory(mChatRoomSettingPresenter);
        mOnItemEventListener = new MyOnItemEventListener(this);
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Releases the factory and presenter links when the fragment leaves its activity;
        // afterwards mChatRoomSettingPresenter is null, which onEdit checks for before it
        // continues.
        if (mListItemFactory != null) {
            mListItemFactory.detach();
        }
        if (mChatRoomSettingPresenter != null) {
            mChatRoomSettingPresenter.detach();
            mChatRoomSettingPresenter = null;
        }
        mOnItemEventListener = null;
    }

    /**
     * Usually runs before the room has loaded, so the adapter starts with an empty list, and
     * updateSettingListItem later replaces it; with no item animator, row updates redraw in place
     * without change animations.
     */
    private void setUpSettingAdapter() {
        List<BaseSettingListItem> items = new ArrayList<>();
        if (mChatRoomSettingPresenter.getChatRoom() != null) {
            setUpSettingListItem(items);
        }
        mChatRoomRecyclerView.setHasFixedSize(false);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false);
        mChatRoomRecyclerView.setLayoutManager(layoutManager);
        mChatRoomSettingListItemAdapter = new ChatRoomSettingListItemAdapter<>(getActivity(), mListItemFactory, items, mOnItemEventListener);
        mChatRoomRecyclerView.setItemAnimator(null);
        mChatRoomRecyclerView.setAdapter(mChatRoomSettingListItemAdapter);
    }

    /**
     * Builds the row list from the presenter's flags. A deleted room gets 8 rows (four jump rows,
     * three dividers and one space). Otherwise there are 13 shared rows, plus 10 for an admin (23
     * in all), or 3 for a member (16), or 5 for a member who may exit (18).
     */
    private void setUpSettingListItem(List<BaseSettingListItem> listItems) {

        if (mChatRoomSettingPresenter.isDelete()) {
            //先判断是否已经被删除了
            listItems.add(mListItemFactory.createJumpListItem(R.id.search_message, R.string.session_set_search));
            listItems.add(mListItemFactory.createDividerListItem(R.id.divider));
            listItems.add(mListItemFactory.createJumpListItem(R.id.file_list, R.string.session_set_file_list));
            listItems.add(mListItemFactory.createDividerListItem(R.id.divider));
            listItems.add(mListItemFactory.createJumpListItem(R.id.image_video, R.string.session_set_image_video));
            listItems.add(mListItemFactory.createDividerListItem(R.id.divider));
            listItems.add(mListItemFactory.createJumpListItem(R.id.function_message_manager, R.string.session_set_app_link));
            listItems.add(mListItemFactory.createSpaceListItem(R.id.space));
            return;
        }

        // From here on the room must be non-null, since the exit check below reads getChatRoom()
        // directly; setUpSettingAdapter checks this before calling, and updateSettingListItem
        // relies on the room already being loaded.
        listItems.add(mListItemFactory.createGridListItem(R.id.member_grid));
        listItems.add(mListItemFactory.createSpaceListItem(R.id.space));
        listItems.add(mListItemFactory.createJumpListItem(R.id.chatroom_announcement, R.string.session_set_group_notice));
        listItems.add(mListItemFactory.createSpaceListItem(R.id.space));
        listItems.add(mListItemFactory.createJumpListItem(R.id.search_message, R.string.session_set_search));
        listItems.add(mListItemFactory.createDividerListItem(R.id.divider));
        listItems.add(mListItemFactory.createJumpListItem(R.id.file_list, R.string.session_set_file_list));
        listItems.add(mListItemFactory.createDividerListItem(R.id.divider));
        listItems.add(mListItemFactory.createJumpListItem(R.id.image_video, R.string.session_set_image_video));
        listItems.add(mListItemFactory.createDividerListItem(R.id.divider));
        listItems.add(mListItemFactory.createJumpListItem(R.id.function_message_manager, R.string.session_set_app_link));
        listItems.add(mListItemFactory.createSpaceListItem(R.id.space));

        listItems.add(mListItemFactory.createSwitchListItem(R.id.message_not_disturb, R.string.session_set_message_not_disturb));

        // Admins get the two permission switches, the admin transfer row, the name editor and the
        // dissolve row; members get only the name editor.
        if (mChatRoomSettingPresenter.isAdmin()) {
            listItems.add(mListItemFactory.createDividerListItem(R.id.divider));
            listItems.add(mListItemFactory.createSwitchListItem(R.id.allow_add_setting, R.string.session_set_allow_add_setting));
            listItems.add(mListItemFactory.createDividerListItem(R.id.divider));
            listItems.add(mListItemFactory.createSwitchListItem(R.id.allow_conf, R.string.session_set_allow_conf));
            listItems.add(mListItemFactory.createDividerListItem(R.id.divider));
            listItems.add(mListItemFactory.createJumpListItem(R.id.modify_admin_right, R.string.session_set_modify_admin_right));
            listItems.add(mListItemFactory.createSpaceListItem(R.id.space));

            //群名称
            listItems.add(mListItemFactory.createEditListItem(R.id.session_name, R.string.session_name));
            listItems.add(mListItemFactory.createSpaceListItem(R.id.space));

            //解散群
            listItems.add(mListItemFactory.createExitListItem(R.id.exit_or_dissolve, R.string.session_set_dissolve_room));
        } else {
            //群名称
            listItems.add(mListItemFactory.createDividerListItem(R.id.divider));
            listItems.add(mListItemFactory.createEditListItem(R.id.session_name, R.string.session_name));
            listItems.add(mListItemFactory.createSpaceListItem(R.id.space));
        }

        // Only a non-admin in a room whose exit flag is on gets an exit row, so an admin never
        // sees both dissolve and exit.
        if (!mChatRoomSettingPresenter.isAdmin() && mChatRoomSettingPresenter.getChatRoom().isExitEnabled()) {
            //退群
            listItems.add(mListItemFactory.createSpaceListItem(R.id.space));
            listItems.add(mListItemFactory.createExitListItem(R.id.exit_or_dissolve, R.string.session_set_exit_room));
        }
    }

    /**
     * Rebuilds every row and hands the room to the adapter, then updates the applicant banner. For
     * example, an admin in a room with 3 applicants sees the banner with "3" formatted into the
     * tips string; with 0 applicants, or for a member, the banner is hidden. getApplicants() must
     * not return null here.
     */
    private void updateSettingListItem(ChatRoom chatRoom) {
        List<BaseSettingListItem> listItems = new ArrayList<>();
        setUpSettingListItem(listItems);
        mChatRoomSettingListItemAdapter.setDataSource(chatRoom, listItems);
        mChatRoomSettingListItemAdapter.notifyDataSetChanged();
        int applicantsCount = chatRoom.getApplicants().size();
        // getContext() is checked because this can run from a presenter callback after the
        // fragment has left its activity.
        if (mChatRoomSettingPresenter.isAdmin() && applicantsCount > 0 && getContext() != null) {
            textView.setVisibility(View.VISIBLE);
            textView.setText(getContext().getString(R.string.session_set_application_tips, String.valueOf(applicantsCount)));
        } else {
            textView.setVisibility(View.GONE);
        }
    }


    /**
     * Looks up every view in the fragment's root view, which is why this runs from
     * onActivityCreated, after onCreateView has returned that root.
     */
    protected void initViews() {
        mEmptyLayout = (RelativeLayout) getViewById(getView(), R.id.empty_layout);
        mEmptyTextView = (TextView) getViewById(getView(), R.id.empty_textView);
        mProgressLayout = getViewById(getView(), R.id.baseLayout);
        // The spinner stays up until onGetChatRoomByIdSuccess calls showContent.
        mProgressLayout.showProgress();
        mChatRoomRecyclerView = getViewById(getView(), R.id.recyclerview);
        textView = getViewById(getView(), R.id.textChatRoomApplicant);
        textView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (getContext() != null) {
                    VerifyChatRoomMemberActivity.show(getContext(), mRoomId);
                }
            }
        });

        // Installing the adapter here, even while it is empty, means refreshView and
        // updateSettingListItem always find a non-null adapter.
        setUpSettingAdapter();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    public void doAddMemberManageAsyncTask() {
    }

    void upDateMemberCount(int memberCount) {
    }

    /**
     * Static so that it holds no implicit reference to the fragment; each handler that checks the
     * weak reference stops when the fragment has been collected or, where an activity is needed,
     * when it is no longer attached.
     */
    private static class MyOnItemEventListener implements BaseSettingListItem.OnItemEventListener {
        private WeakReference<ChatRoomSettingFragment> fragmentWeakReference;

        public MyOnItemEventListener(ChatRoomSettingFragment fragment) {
            fragmentWeakReference = new WeakReference<>(fragment);
        }

        @Override
        public void onRefreshMemberCount(int memberCount) {
        }

        @Override
        public void onShowAllMember(int mode) {

            if (fragmentWeakReference == null || fragmentWeakReference.get() == null || fragmentWeakReference.get().getActivity() == null) {
                return;
            }

            // The mode from the row is passed through unchanged, together with the fragment's room
            // id.
            ChatRoomMemberListActivity.startActivity(fragmentWeakReference.get().getActivity(), mode, fragmentWeakReference.get().mRoomId);
        }

        @Override
        public void onShowAddMember(ChatRoom chatRoom) {
            if (fragmentWeakReference == null || fragmentWeakReference.get() == null || fragmentWeakReference.get().getActivity() == null) {
                return;
            }

            // Builds the picker's preselection from the room's current groups first and then its
            // users; for example, 2 groups and 5 users give 7 results in that order. A null room
            // opens nothing.
            if (chatRoom != null) {
                List<SelectResult> selectResults = new ArrayList<>();

                List<ChatRoom.ChatRoomGroup> chatRoomGroupList = chatRoom.getGroups();
                if (chatRoomGroupList != null && chatRoomGroupList.size() > 0) {
                    for (ChatRoom.ChatRoomGroup chatRoomGroup : chatRoomGroupList) {
                        selectResults.add(SelectResult.ChatRoomGroup2SelectResult(chatRoomGroup));
                    }
                }

                List<ChatRoom.ChatRoomMember> chatRoomMemberList = chatRoom.getUsers();
                if (chatRoomMemberList != null && chatRoomMemberList.size() > 0) {
                    for (ChatRoom.ChatRoomMember chatRoomMember : chatRoomMemberList) {
                        selectResults.add(SelectResult.ChatRoomMember2SelectResult(chatRoomMember));
                    }
                }

                SelectUtils.showForAddChatRoomMember(fragmentWeakReference.get().getActivity(), chatRoom.getSubject(), selectResults);
            }

        }

        @Override
        public void onStartAnnounce() {
            if (fragmentWeakReference == null || fragmentWeakReference.get() == null || fragmentWeakReference.get().getActivity() == null) {
                return;
            }
            //群公告的链接获取
            fragmentWeakReference.get().mChatRoomSettingPresenter.getChatroomNotificationsUrl(fragmentWeakReference.get().mRoomId);
            fragmentWeakReference.get().showLoading();
        }

        @Override
        public void onFileMangerActivity() {
            //文件
            if (fragmentWeakReference == null || fragmentWeakReference.get() == null || fragmentWeakReference.get().getActivity() == null) {
                return;
            }
            // The same file screen serves both rows; true opens it for files here, and false in
            // onVideoImage opens it for images and videos.
            FileManagerActivity.startActivity(fragmentWeakReference.get().getActivity(), fragmentWeakReference.get().mRoomId, true);
        }

        @Override
        public void onVideoImage() {
            //查看图片、视频
            FileManagerActivity.startActivity(fragmentWeakReference.get().getActivity(), fragmentWeakReference.get().mRoomId, false);
        }

        @Override
        public void onFunctionMessageManager() {
            //管理应用消息
            FunctionMessageManagerActivity.startActivity(fragmentWeakReference.get().getActivity(), fragmentWeakReference.get().mRoomId);
        }

        @Override
        public void onOpenNameCard(String memberId) {
            if (fragmentWeakReference == null || fragmentWeakReference.get() == null) {
                return;
            }
            NameCardActivity.startActivity(fragmentWeakReference.get().getActivity(), memberId);
        }

        @Override
        public void onGotoSearchMsg() {
            if (fragmentWeakReference == null || fragmentWeakReference.get() == null) {
                return;
            }
            SearchMessageActivity.startActivityWithSessionId(fragmentWeakReference.get().getActivity(), fragmentWeakReference.get().mRoomId);
        }

        @Override
        public void onItemModifyChatRoomNameEvent() {

        }

        @Override
        public void onItemModifyRoomSignatureEvent() {

        }

        @Override
        public void onItemCancelEvent() {
            if (fragmentWeakReference == null || fragmentWeakReference.get() == null) {
                return;
            }
            // Only redraws the existing rows from their current data; the list itself is not
            // rebuilt.
            fragmentWeakReference.get().refreshView();
        }

        @Override
        public void onItemetTenementChatRoom() {
            if (fragmentWeakReference == null || fragmentWeakReference.get() == null) {
                return;
            }
            // The reply arrives in onGetTenementListdSuccess, which opens the tenement menu.
            fragmentWeakReference.get().mChatRoomSettingPresenter.getTenementList();
        }

        @Override
        public void onShowChatRoomQrCode() {
            if (fragmentWeakReference == null || fragmentWeakReference.get() == null) {
                return;
            }
            // The presenter answers in onGetChatroomQrcodeUrlSuccess or
            // onGetChatroomQrcodeUrlError, and both close this dialog through hideLoading.
            fragmentWeakReference.get().showLoading();
            fragmentWeakReference.get().mChatRoomSettingPresenter.getChatroomQrcodeUrl(fragmentWeakReference.get().mRoomId);
        }

        @Override
        public void onSyncMessages() {
            if (fragmentWeakReference == null || fragmentWeakReference.get() == null) {
                return;
            }
            // Replaces the shared dialog with a progress dialog that cannot be cancelled; it is
            // closed through hideLoading, which onSynchronizeMessageEvent calls once the completed
            // count equals the total.
            fragmentWeakReference.get().mProgressDialog = new ProgressDialog(fragmentWeakReference.get().getActivity());
            fragmentWeakReference.get().mProgressDialog.setTitle(fragmentWeakReference.get().getActivity().getResources().getString(R.string.tip));

            ((ProgressDialog) fragmentWeakReference.get().mProgressDialog).setMessage(fragmentWeakReference.get().getActivity().getResources().getString(R.string.qx_syncallmesgrecord));
            fragmentWeakReference.get().mProgressDialog.setCancelable(false);
            fragmentWeakReference.get().mProgressDialog.show();

            fragmentWeakReference.get().mProgressDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
                @Override
                public boolean onKey(DialogInterface dialogInterface, int keyCode, KeyEvent keyEvent) {
                    // Returning true consumes the back key, so the user cannot close the dialog
                    // while the sync runs.
                    if (keyCode == KeyEvent.KEYCODE_BACK) {
                        return true;
                    }
                    return false;
                }
            });
            fragmentWeakReference.get().mChatRoomSettingPresenter.syncMessages(fragmentWeakReference.get().mRoomId);
        }

        @Override
        public void onEdit(String content) {
            if (fragmentWeakReference == null || fragmentWeakReference.get() == null) {
                return;
            }
            if (fragmentWeakReference.get().mChatRoomSettingPresenter == null) {
                return;
            }
            // ATTR_EDIT is the request code that onActivityResult matches to read the new name
            // from the "value" extra.
            EditAttrActivity.startActivityForResult(fragmentWeakReference.get().getActivity(), 2, null, null,
                    fragmentWeakReference.get().getString(R.string.session_set_room_name), content, true, null, ATTR_EDIT);
        }

        @Override
        public void onRemoveMembersStart() {
            if (fragmentWeakReference == null || fragmentWeakReference.get() == null) {
                return;
            }
            // The spinner covers the list while members are removed; both member removal callbacks
            // switch back to the content.
            fragmentWeakReference.get().mProgressLayout.showProgress();
        }

    }

    /**
     * Builds the menu as a title, then each tenement followed by a separator, then a wide
     * separator and Cancel; 2 tenements give 1 + 1 + 4 + 1 + 1 = 8 items. Choosing a tenement
     * sends its tid to the presenter for this room.
     */
    private void showChooseTenementDialog(final List<Tenement> tenements) {
        final List<GzbRecyclerBottomSheetDialog.BaseMenuItem> menuList = new ArrayList<>();
        menuList.add(GzbRecyclerBottomSheetDialog.MenuFactory.createTextMenuItem(R.string.choose_tenement, R.color.gray_666666, null));
        menuList.add(GzbRecyclerBottomSheetDialog.MenuFactory.createSeparateMenuItem());
        for (final Tenement tenement : tenements) {
            menuList.add(GzbRecyclerBottomSheetDialog.MenuFactory.createTextMenuItem(tenement.getDisplayName(),
                    R.color.gray_333333, new GzbRecyclerBottomSheetDialog.BaseViewHolder.OnItemClickListener() {
                        @Override
                        public void onItemClick(View view) {
                            if (mChooseTenementDialog.isShowing()) {
                                mChooseTenementDialog.dismiss();
                            }
                            mChatRoomSettingPresenter.setTenementChatRoom(mRoomId, tenement.getTid());
                        }
                    }));
            menuList.add(GzbRecyclerBottomSheetDialog.MenuFactory.createSeparateMenuItem());
        }
        menuList.add(GzbRecyclerBottomSheetDialog.MenuFactory.createWideSeparateMenuItem());
        menuList.add(GzbRecyclerBottomSheetDialog.MenuFactory.createTextMenuItem(R.string.cancel, R.color.gray_666666,
                new GzbRecyclerBottomSheetDialog.BaseViewHolder.OnItemClickListener() {
                    @Override
                    public void onItemClick(View view) {
                        // Cancel also rebuilds the rows from the presenter's current room, so the
                        // list is redrawn from the room data after the menu closes.
                        if (mChooseTenementDialog.isShowing()) {
                            mChooseTenementDialog.dismiss();
                            if (mChatRoomSettingPresenter.getChatRoom() != null) {
                                updateSettingListItem(mChatRoomSettingPresenter.getChatRoom());
                            }
                        }
                    }
                }));

        // Creating and showing the sheet happens on the main thread; the item listeners only read
        // mChooseTenementDialog when clicked, by which point it has been assigned.
        runOnMainThreadSafety(new Runnable() {
            @Override
            public void run() {
                mChooseTenementDialog = new GzbRecyclerBottomSheetDialog(getActivity());
                // Not cancellable, so the sheet closes only when a tenement or Cancel is chosen.
                mChooseTenementDialog.setCancelable(false);
                GzbRecyclerBottomSheetDialog.BottomSheetAdapter adapter = new GzbRecyclerBottomSheetDialog.BottomSheetAdapter(getActivity(), menuList);
                mChooseTenementDialog.setAdapter(adapter);
                mChooseTenementDialog.show();
            }
        });
    }

    private void onDataEmpty() {
        mEmptyLayout.setVisibility(View.VISIBLE);
    }

    @Override
    public void onGetChatRoomByIdSuccess(final ChatRoom chatRoom) {
        if (chatRoom == null) {
            return;
        }
        runOnMainThreadSafety(new Runnable() {
            @Override
            public void run() {
                mEmptyLayout.setVisibility(View.GONE);
                mEmptyTextView.setVisibility(View.GONE);
                mProgressLayout.showContent();
                updateSettingListItem(chatRoom);
                if (chatRoom.getUsers() == null || chatRoom.getUsers().isEmpty()) {
                    return;
                }


                //设置更新标题中群成员人数
                if (getActivity() != null && getActivity() instanceof ChattingSettingActivity) {
                    ((ChattingSettingActivity) getActivity()).setMemberCount(chatRoom.getUsers().size());
                    // The QR toolbar action is visible when the room is not deleted and the user
                    // is an admin or invites are enabled; for example, a member of an undeleted
                    // room with invites on sees it, while anyone in a deleted room does not. Only
                    // a ChattingSettingActivity host gets the member count and this action.
                    boolean visible = false;
                    if (!TextUtils.isEmpty(chatRoom.getTenementID())) {
                        if (!mChatRoomSettingPresenter.isDelete() && ((mChatRoomSettingPresenter.getChatRoom() != null && mChatRoomSettingPresenter.isAdmin()) || mChatRoomSettingPresenter.getChatRoom().isInviteEnabled())) {
                            visible = true;
                        }
                    } else {
                        if (!mChatRoomSettingPresenter.isDelete() && ((mChatRoomSettingPresenter.isAdmin()) ||
                                mChatRoomSettingPresenter.getChatRoom().isInviteEnabled())) {
                            visible = true;
                        }
                    }
                    ((ChattingSettingActivity) getActivity()).setTooBarRightAction(visible, R.drawable.ic_icon_group_code, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            //查看二维码
                            mChatRoomSettingPresenter.getChatroomQrcodeUrl(mRoomId);
                        }
                    });
                }
            }
        });
    }

    @Override
    public void onGetChatRoomByIdError() {
        runOnMainThreadSafety(new Runnable() {
            @Override
            public void run() {
                onDataEmpty();
            }
        });
    }

    /**
     * Request code shared by onEdit, which starts the name editor, and onActivityResult, which
     * reads its result.
     */
    private final static int ATTR_EDIT = 10086;

    @Override
    public void onModifyRoomSignatureSuccess() {
        runOnMainThreadSafety(new Runnable() {
            @Override
            public void run() {
            }
        });
    }

    @Override
    public void onModifyRoomSignatureError() {
        runOnMainThreadSafety(new Runnable() {
            @Override
            public void run() {
                // As in the other error callbacks, the toast is posted through
                // runOnMainThreadSafety because the presenter may report from another thread.
                GzbToastUtils.show(getActivity(), getString(R.string.qx_operationfailedforserver), Toast.LENGTH_SHORT);
            }
        });
    }

    /**
     * Passes the new name to the host listener, when one was set through setMyFragmentListener, so
     * the title can change, then redraws the rows.
     */
    @Override
    public void modifyChatRoomNameSuccess(final String name) {

        if (myFragmentListener != null) {
            myFragmentListener.onChangeTitle(name);
        }
        refreshView();
    }

    @Override
    public void modifyChatRoomNameError() {
        runOnMainThreadSafety(new Runnable() {
            @Override
            public void run() {
                // The message joins two strings with a full-width colon, matching the other
                // localized text.
                GzbToastUtils.show(getActivity(), getString(R.string.replenish_unknown_mistake) + "：" + getString(R.string.fail_edit), Toast.LENGTH_SHORT);
            }
        });
    }

    @Override
    public void onAllowMemberExitSuccess() {
        runOnMainThreadSafety(new Runnable() {
            @Override
            public void run() {
            }
        });
    }

    @Override
    public void onAllowAddMemberRoomError() {
        runOnMainThreadSafety(new Runnable() {
            @Override
            public void run() {
                GzbToastUtils.show(getActivity(), getString(R.string.replenish_unknown_mistake), Toast.LENGTH_SHORT);
            }
        });
    }

    @Override
    public void onAllowAddMemberSuccess() {
        runOnMainThreadSafety(new Runnable() {
            @Override
            public void run() {
            }
        });
    }

    @Override
    public void onSetTenementChatRoomError() {
        runOnMainThreadSafety(new Runnable() {
            @Override
            public void run() {
                GzbToastUtils.show(getActivity(), getString(R.string.replenish_unknown_mistake), Toast.LENGTH_SHORT);
            }
        });
    }

    @Override
    public void onSetTenementChatRoomSuccess() {
        runOnMainThreadSafety(new Runnable() {
            @Override
            public void run() {
            }
        });
    }

    @Override
    public void onAllowMemberExitError() {
        runOnMainThreadSafety(new Runnable() {
            @Override
            public void run() {
                GzbToastUtils.show(getActivity(), getString(R.string.replenish_unknown_mistake), Toast.LENGTH_SHORT);
            }
        });
    }

    @Override
    public void onAllowMakeConferenceSuccess() {
        runOnMainThreadSafety(new Runnable() {
            @Override
            public void run() {
            }
        });
    }

    @Override
    public void onAllowMakeConferenceError() {
        runOnMainThreadSafety(new Runnable() {
            @Override
            public void run() {
                GzbToastUtils.show(getActivity(), getString(R.string.replenish_unknown_mistake), Toast.LENGTH_SHORT);
            }
        });
    }

    @Override
    public void refreshView() {
        runOnMainThreadSafety(new Runnable() {
            @Override
            public void run() {
                mChatRoomSettingListItemAdapter.notifyDataSetChanged();
            }
        });
    }

    @Override
    public void onDeleteChatRoomSuccess() {
        runOnMainThreadSafety(new Runnable() {
            @Override
            public void run() {
                if (getActivity() != null) {
                    Intent intent = new Intent();
                    getActivity().setResult(ActivityCodeConstant.RESULT_CODE_DELETECHATROOM, intent);
                    getActivity().finish();
                }
            }
        });
    }

    @Override
    public void onDeleteChatRoomError() {
        runOnMainThreadSafety(new Runnable() {
            @Override
            public void run() {
                GzbToastUtils.show(getActivity(), getString(R.string.replenish_unknown_mistake), Toast.LENGTH_SHORT);
            }
        });
    }

    @Override
    public void onExitChatRoomSuccess() {
        runOnMainThreadSafety(new Runnable() {
            @Override
            public void run() {
                if (getActivity() != null) {
                    Intent intent = new Intent();
                    getActivity().setResult(3, intent);
                    getActivity().finish();
                }
            }
        });
    }

    @Override
    public void onExitChatRoomError() {
        runOnMainThreadSafety(new Runnable() {
            @Override
            public void run() {
                GzbToastUtils.show(getActivity(), getString(R.string.replenish_unknown_mistake), Toast.LENGTH_SHORT);
            }
        });
    }

    @Override
    public void onGetTenementListdSuccess(final List<Tenement> tenementList) {
        runOnMainThreadSafety(new Runnable() {
            @Override
            public void run() {
                showChooseTenementDialog(tenementList);
            }
        });
    }

    @Override
    public void onGetTenementListdError() {
        runOnMainThreadSafety(new Runnable() {
            @Override
            public void run() {
            }
        });
    }

    @Override
    public void showLoading() {
        if (mProgressDialog != null) {
            mProgressDialog.dismiss();
        }
        mProgressDialog = GzbDialogUtils.createProgressDialog(getActivity(), null);
        if (mProgressDialog != null) {
            mProgressDialog.show();
        }
    }

    @Override
    public void hideLoading() {
        if (mProgressDialog != null) {
            mProgressDialog.dismiss();
        }
    }

    @Override
    public void onGetChatroomQrcodeUrlSuccess(final String result) {
        runOnMainThreadSafety(new Runnable() {
            @Override
            public void run() {
                // The loading dialog is hidden before the URL opens, so it does not stay behind
                // over this screen.
                hideLoading();
                //跳转浏览器来展示二维码
                OpenUrlUtils.openUrl(getActivity(), result, true);
            }
        });
    }

    @Override
    public void onGetChatroomQrcodeUrlError() {
        runOnMainThreadSafety(new Runnable() {
            @Override
            public void run() {
                hideLoading();
                GzbToastUtils.show(getActivity(), getString(R.string.qx_operationfailedforserver), Toast.LENGTH_SHORT);
            }
        });
    }

    @Override
    public void onGetChatroomNotificationsUrlSuccess(final String result) {
        runOnMainThreadSafety(new Runnable() {
            @Override
            public void run() {
                hideLoading();
                //跳转浏览器来展示群公告
                OpenUrlUtils.openUrl(getActivity(), result, true);
            }
        });
    }

    @Override
    public void onGetChatroomNotificationsUrlError() {
        runOnMainThreadSafety(new Runnable() {
            @Override
            public void run() {
                hideLoading();
            }
        });
    }

    @Override
    public void onSynchronizeMessageEvent(final SynchronizeMessageEvent event) {
        runOnMainThreadSafety(new Runnable() {
            @Override
            public void run() {
                if (event.getSession().equals(mRoomId)) {
                    if (event.getTotalCount().equals(event.getCompleteCount())) {
                        hideLoading();
                        //同步消息完成
                        if (isResumed()) {
                            GzbToastUtils.show(getActivity(), R.string.message_log_completion, Toast.LENGTH_SHORT);
                        }
                    }
                }
            }
        });
    }

    @Override
    public void setDNDConfigSuccess() {

    }

    @Override
    public void setDNDConfigError() {
        runOnMainThreadSafety(new Runnable() {
            @Override
            public void run() {
                GzbToastUtils.show(getActivity(), R.string.replenish_unknown_mistake, Toast.LENGTH_SHORT);
            }
        });
    }

    /**
     * 懒更新
     */
    private Runnable notifyDataSetChangedRunnable = new Runnable() {
        @Override
        public void run() {
            if (isVisible() && mChatRoomSettingListItemAdapter != null) {
                mChatRoomSettingListItemAdapter.notifyItemChanged(0);
            }
        }
    };

    @Override
    public void notifyItemData(int index) {
        //延迟合并刷新
        mChatRoomRecyclerView.removeCallbacks(notifyDataSetChangedRunnable);
        mChatRoomRecyclerView.postDelayed(notifyDataSetChangedRunnable, 100);
    }

    @Override
    public void onTransferChatRoomAdminSuccess() {
        runOnMainThreadSafety(new Runnable() {
            @Override
            public void run() {

            }
        });
    }

    @Override
    public void onTransferChatRoomAdminError() {
        runOnMainThreadSafety(new Runnable() {
            @Override
            public void run() {

            }
        });
    }

    @Override
    public void onRemoveChatRoomMembersSuccess() {
        runOnMainThreadSafety(new Runnable() {
            @Override
            public void run() {
                // Matches the showProgress call in onRemoveMembersStart, so the spinner goes away
                // whether the removal succeeds or fails.
                mProgressLayout.showContent();
            }
        });
    }

    @Override
    public void onRemoveChatRoomMembersError() {
        runOnMainThreadSafety(new Runnable() {
            @Override
            public void run() {
                mProgressLayout.showContent();
                GzbToastUtils.show(getActivity(), getString(R.string.qx_operationfailedforserver), Toast.LENGTH_SHORT);
            }
        });
    }

    /**
     * Implemented by the host to change its title when modifyChatRoomNameSuccess reports a new
     * room name.
     */
    public interface MyFragmentListener {
        public void onChangeTitle(String newChatName);
    }

    private MyFragmentListener myFragmentListener;

    public void setMyFragmentListener(MyFragmentListener listener) {
        myFragmentListener = listener;
    }

    /**
     * Reads the picker's shared result from SelectUtils, not from the Intent. Ids with no jid are
     * skipped, and USER_GROUP jids go to the group list while all others are users; for example,
     * [userA, groupB, ""] gives users [userA] and groups [groupB]. An empty selection returns
     * before the shared result is cleared.
     */
    private void onAddChatroomMember(Intent data) {
        CopyOnWriteArrayList<SelectResult> selectResultList = SelectUtils.getSelectResult();
        if (selectResultList == null || selectResultList.size() == 0) {
            return;
        }
        List<String> inviteUsers = new ArrayList<>();
        List<String> inviteGroups = new ArrayList<>();
        for (SelectResult selectResult : selectResultList) {
            String idTemp = selectResult.getJid();
            if (TextUtils.isEmpty(idTemp)) {
                continue;
            }
            // jid 类型 IdType.USER_GROUP 为群组
            if (JMToolkit.instance().getSystemManager().getJidType(idTemp) == IdType.USER_GROUP) {
                inviteGroups.add(idTemp);
            } else {
                inviteUsers.add(idTemp);
            }
        }
        mChatRoomSettingPresenter.addChatRoomMembers(mRoomId, inviteUsers, inviteGroups);
        // Clears the shared selection after the request has been sent, so the next time the picker
        // opens it does not start from the old result.
        SelectUtils.clearSelectResult();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == SelectUtils.REQUEST_CODE_ADD_CHATROOM_MEMBER
                && resultCode == Activity.RESULT_OK) {
            onAddChatroomMember(data);
        }

        if (requestCode == ATTR_EDIT && resultCode == Activity.RESULT_OK) {
            //修改群名称
            String modifyRoomSuject = data.getStringExtra("value");
            if (!TextUtils.isEmpty(modifyRoomSuject)) {
                mChatRoomSettingPresenter.modifyChatRoomName(mChatRoomSettingPresenter.getChatRoom().getId(), modifyRoomSuject, null);
            }
        }
    }

}
