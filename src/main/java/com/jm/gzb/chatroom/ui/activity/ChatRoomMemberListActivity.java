/*
 * Shows the members of one chat room in one of five modes, both taken from the launching intent.
 * onCreate binds a ChatRoomMemberListPresenter to this view, adds the member list fragment, and
 * prepares the search fragment without adding it. It then asks the presenter for the room; the
 * reply arrives in onGetChatRoomByIdSuccess or onGetChatRoomByIdError, which hide the progress bar
 * and either fill the list fragment or show the empty layout. Callbacks from both fragments go
 * through confirmation dialogs to presenter calls. List and search views are swapped by hiding one
 * fragment and adding or showing the other, with mNowFragment tracking the visible one.
 */
package com.jm.gzb.chatroom.ui.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.afollestad.materialdialogs.MaterialDialog;
import com.afollestad.materialdialogs.Theme;
import com.jm.gzb.R;
import com.jm.gzb.base.GzbBaseActivity;
import com.jm.gzb.chatroom.presenter.ChatRoomMemberListPresenter;
import com.jm.gzb.chatroom.ui.IChatRoomMemberListView;
import com.jm.gzb.chatroom.ui.fragment.ChatRoomMemberListFragment;
import com.jm.gzb.chatroom.ui.fragment.SearchChatRoomMemberListFragment;
import com.jm.gzb.contact.ui.activity.namecard.NameCardActivity;
import com.jm.gzb.select.bean.SelectResult;
import com.jm.gzb.select.utils.SelectUtils;
import com.jm.gzb.ui.view.GzbToolbar;
import com.jm.gzb.usergroup.activity.DetailUserGroupActivity;
import com.jm.gzb.utils.GzbDialogUtils;
import com.jm.gzb.utils.GzbToastUtils;
import com.jm.toolkit.JMToolkit;
import com.jm.toolkit.manager.chatroom.entity.ChatRoom;
import com.jm.toolkit.manager.conversation.entity.IdType;
import com.jm.toolkit.manager.search.entity.SearchContactResult;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * 群成员列表Activity
 */

public class ChatRoomMemberListActivity extends GzbBaseActivity implements ChatRoomMemberListFragment.ChatRoomMemberListFragmentCallBack,
        SearchChatRoomMemberListFragment.SearchChatRoomMemberListFragmentCallBack, IChatRoomMemberListView {

    private static final String TAG              = ChatRoomMemberListActivity.class.getSimpleName();
    /**
     * Intent extra key for the room id, written by startActivity and read in onCreate.
     */
    private static final String EXTRA_CHAT_ROOM_ID = "EXTRA_CHAT_ROOM_ID";

    // 搜索模式
    public static final int  ADD_MODE         = 1;
    public static final int  DELETE_MODE      = 2;
    public static final int  VIEW_MODE        = 3;
    public static final int  REMIND_MODE      = 4;
    public static final int  TRANSFER_MODE    = 5;

    /**
     * Intent extra key for the mode; if it is missing, onCreate gets -1, which matches no mode
     * constant, so onItemClick then does nothing.
     */
    private static final String EXTRA_MODE = "EXTRA_MODE";

    /**
     * Room id from the intent, passed to the presenter, to both fragments and to every presenter
     * action.
     */
    private String mRoomId;

    /**
     * One of ADD_MODE to TRANSFER_MODE, passed to both fragments; here only onItemClick reads it.
     */
    private int    mMode;

    /**
     * Started for result with request code 17, so the caller's onActivityResult runs when this
     * screen finishes, for example after a successful admin transfer.
     */
    public static void startActivity(Activity activity, int ROOM_MODE, String chatRoomId) {
        Intent intent = new Intent(activity, ChatRoomMemberListActivity.class);
        intent.putExtra(EXTRA_CHAT_ROOM_ID, chatRoomId);
        intent.putExtra(EXTRA_MODE, ROOM_MODE);
        activity.startActivityForResult(intent, 17);
    }

    // 顶部toolbar
    private GzbToolbar mGzbToolBar;

    // 群成员列表Fragment
    private ChatRoomMemberListFragment mChatRoomMemberListFragment;

    // 群成员搜索Fragment
    private SearchChatRoomMemberListFragment mSearchChatRoomMemberFragment;

    // 正在显示的Fragment
    private Fragment mNowFragment;

    private ProgressBar mProgressBar;

    private ConstraintLayout mBaseLayout;

    private RelativeLayout mEmptyLayout;

    /**
     * Created and attached in onCreate; onDestroy detaches it and sets it to null.
     */
    private ChatRoomMemberListPresenter mChatRoomMemberListPresenter;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_chatroom_member);

        // 读取群ID和模式
        mRoomId = getIntent().getStringExtra(EXTRA_CHAT_ROOM_ID);
        mMode = getIntent().getIntExtra(EXTRA_MODE, -1);

        // The presenter gets the room id and this view; it is attached before initData, because
        // the load result is reported back through this view.
        mChatRoomMemberListPresenter = new ChatRoomMemberListPresenter(mRoomId, this);
        mChatRoomMemberListPresenter.attach(this);

        // Order matters: initViews and initFragment must run before initData, because the load
        // callbacks use mProgressBar, mEmptyLayout and mChatRoomMemberListFragment.
        initToolBar();
        initViews();
        initFragment(mMode, mRoomId);
        initData();
        // Runs after initViews, which is what sets mBaseLayout.
        setUpSkin();
    }

    public void setUpSkin() {
        // Registers the root layout's background with the skin mechanism so it follows
        // color_main_bg.
        dynamicAddView(mBaseLayout, "background", R.color.color_main_bg);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mChatRoomMemberListPresenter != null) {
            mChatRoomMemberListPresenter.detach();
            mChatRoomMemberListPresenter = null;
        }
    }

    private void initData() {
        // Asynchronous; the result comes back through onGetChatRoomByIdSuccess or
        // onGetChatRoomByIdError.
        mChatRoomMemberListPresenter.getChatRoomById(mRoomId);
    }

    /**
     * 初始化顶部toolBar
     */
    private void initToolBar() {
        mGzbToolBar = (GzbToolbar) findViewById(R.id.toolbar);
        mGzbToolBar.getTextLeftAction().setText(getResources().getString(R.string.qx_sessionset));
        mGzbToolBar.setBackOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // mBackgroundColor comes from the base activity.
        mGzbToolBar.setBackgroundColor(mBackgroundColor);
    }

    private void initViews() {
        mBaseLayout = (ConstraintLayout) findViewById(R.id.baseLayout);
        mProgressBar = (ProgressBar) findViewById(R.id.progressLoading);
        mEmptyLayout = (RelativeLayout) findViewById(R.id.empty_layout);
        dynamicAddView(findViewById(R.id.dividing_line), "background", R.color.color_sub);
    }

    /**
     * The parameter shadows the field mMode, but onCreate passes in the field's value.
     */
    private void initFragment(int mMode, String conversationId) {
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();

        // Search Fragment
        mSearchChatRoomMemberFragment = SearchChatRoomMemberListFragment.newInstance(mMode, conversationId);
        // The search fragment is built and wired here but only added to the container the first
        // time changeFragment switches to it.
        mSearchChatRoomMemberFragment.setCallBack(this);

        // Content List Fragment
        mChatRoomMemberListFragment = ChatRoomMemberListFragment.newInstance(mMode, conversationId);
        mChatRoomMemberListFragment.setCallBack(this);

        // add Fragment
        fragmentTransaction.add(R.id.frameLayout, mChatRoomMemberListFragment, "mChatRoomMemberListFragment");

        // Records the visible fragment so that changeFragment knows which one to hide.
        mNowFragment = mChatRoomMemberListFragment;

        // Commits even if the activity state is already saved, instead of throwing.
        fragmentTransaction.commitAllowingStateLoss();
    }

    private void toSearch() {
        changeFragment(mSearchChatRoomMemberFragment);

        mNowFragment = mSearchChatRoomMemberFragment;
    }

    private void toContent() {
        changeFragment(mChatRoomMemberListFragment);

        mNowFragment = mChatRoomMemberListFragment;
    }

    /**
     * 切换Fragment
     *
     * @param toFragment 要切换到的Fragment
     */
    private void changeFragment(Fragment toFragment) {
        if (toFragment == null) return ;

        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();

        // A fragment removed by popping the back stack is no longer shown; the list is shown again.
        if (!mNowFragment.isAdded()) mNowFragment = mChatRoomMemberListFragment;

        if (!toFragment.isAdded()) { // 如果toFragment没有被添加过
            // Only the first switch to a fragment goes on the back stack; for example list→search
            // adds and stacks, cancel shows the list, and searching again just shows search, so
            // Back only undoes that first add.
            ft.hide(mNowFragment).add(R.id.frameLayout, toFragment).addToBackStack(null).commit(); // 隐藏当前的fragment，添加toFragment
        } else {
            ft.hide(mNowFragment).show(toFragment).commit(); // 隐藏当前的fragment，显示toFragment
        }
        // Updated after the commit call so that the next switch hides this fragment.
        mNowFragment = toFragment;
    }

    /**
     * Does nothing unless the current user is an admin and the target is someone else.
     */
    private void showTransferDialog(final Context context, final String memberId, final String name) {
        if (!mChatRoomMemberListPresenter.isAdmin() || mChatRoomMemberListPresenter.getMyAccountJid().equals(memberId)) {
            return;
        }

        // The name is put into the tip; from the search results it is empty.
        String content = String.format(getString(R.string.session_set_transfer_admin_tip), name);
        showDialog(context, memberId, content, new MaterialDialog.ButtonCallback() {
            @Override
            public void onPositive(MaterialDialog dialog) {
                super.onPositive(dialog);

                // On success the presenter calls onTransferChatRoomAdminSuccess, which closes this
                // screen.
                mChatRoomMemberListPresenter.transferChatRoomAdmin(mRoomId, memberId);
            }

            @Override
            public void onNegative(MaterialDialog dialog) {
                super.onNegative(dialog);

            }
        });
    }

    /**
     * Asks for confirmation and then removes a single member; the "no" button has no listener, and
     * the outcome arrives in onRemoveChatRoomMembersSuccess or onRemoveChatRoomMembersError.
     */
    private void showDelDialog(final ChatRoom.ChatRoomMember member) {
        final String delTips = String.format(getString(R.string.session_set_del_member_tip), member.getName());
        GzbDialogUtils.createCommonDialog(ChatRoomMemberListActivity.this, null, delTips, true, getString(R.string.yes)
                , getString(R.string.no), new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        ArrayList<String> removeArray = new ArrayList<String>();
                        removeArray.add(member.getId());
                        mChatRoomMemberListPresenter.removeChatRoomMembers(mRoomId, removeArray);
                    }
                }, null).show();
    }

    /**
     * Asks for confirmation and then removes a whole user group by its group id.
     */
    private void showDelGroupDialog(final ChatRoom.ChatRoomGroup group) {
        final String delTips = String.format(getString(R.string.session_set_del_member_tip), group.getName());
        GzbDialogUtils.createCommonDialog(ChatRoomMemberListActivity.this, null, delTips, true, getString(R.string.yes)
                , getString(R.string.no), new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        mChatRoomMemberListPresenter.removeChatRoomGroup(mRoomId, group.getGroupId());
                    }
                }, null).show();
    }

    /**
     * Asks for confirmation and then refuses one join applicant by id, using the same tip text as
     * member removal.
     */
    private void showRefuseDialog(final ChatRoom.ChatRoomApplicant applicant) {
        final String delTips = String.format(getString(R.string.session_set_del_member_tip), applicant.getName());
        GzbDialogUtils.createCommonDialog(ChatRoomMemberListActivity.this, null, delTips, true, getString(R.string.yes)
                , getString(R.string.no), new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        mChatRoomMemberListPresenter.refuseChatRoomMember(mRoomId, applicant.getId());
                    }
                }, null).show();
    }

    /**
     * Shows a light-themed dialog with OK and Cancel that calls the given callback; it repeats the
     * admin and not-self check, so it shows nothing otherwise.
     */
    private void showDialog(Context context, String memberId, String content, MaterialDialog.ButtonCallback callBack) {
        if (!mChatRoomMemberListPresenter.isAdmin() || mChatRoomMemberListPresenter.getMyAccountJid().equals(memberId)) {
            return;
        }

        new MaterialDialog
                .Builder(context)
                .theme(Theme.LIGHT)
                .title(R.string.tip)
                .positiveText(R.string.ok)
                .negativeText(R.string.cancel)
                .callback(callBack)
                .content(content)
                .show();
    }

    @Override
    public void onToSearch() {
        toSearch();
    }

    @Override
    public void removeChatRoomMember(ChatRoom.ChatRoomMember member) {
        // Trying to remove yourself is ignored without any dialog.
        if (mChatRoomMemberListPresenter.getMyAccountJid().equals(member.getId())) return;
        showDelDialog(member);
    }

    @Override
    public void removeUserGroup(ChatRoom.ChatRoomGroup group) {
        showDelGroupDialog(group);
    }

    @Override
    public void refuseChatRoomMember(ChatRoom.ChatRoomApplicant applicant) {
        showRefuseDialog(applicant);
    }

    @Override
    public void transferAdmin(ChatRoom.ChatRoomMember member) {
        showTransferDialog(this, member.getId(), member.getName());
    }

    @Override
    public void openVCard(String jid) {
        NameCardActivity.startActivity(this, jid);
    }

    @Override
    public void openChatRoomGroup(ChatRoom.ChatRoomGroup group) {
        DetailUserGroupActivity.startActivity(this, group.getGroupId(), group.getName());
    }

    /**
     * Puts the room's groups and then its users into one list of SelectResult entries and opens
     * the add-member picker with the room subject; a null room does nothing.
     */
    @Override
    public void showAddMember(ChatRoom chatRoom) {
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

            SelectUtils.showForAddChatRoomMember(this, chatRoom.getSubject(), selectResults);
        }
    }

    @Override
    public void onGetChatRoomByIdSuccess(final ChatRoom chatRoom) {
        // The UI update is posted through runOnWeakMainThread instead of running on the calling
        // thread.
        runOnWeakMainThread(new Runnable() {
            @Override
            public void run () {
                mProgressBar.setVisibility(View.GONE);
                mEmptyLayout.setVisibility(View.GONE);
                // The admin flag is read from the presenter when the runnable runs.
                mChatRoomMemberListFragment.setChatRoom(mChatRoomMemberListPresenter.isAdmin(), chatRoom);
            }
        });
    }

    @Override
    public void onGetChatRoomByIdError() {
        runOnWeakMainThread(new Runnable() {
            @Override
            public void run () {
                mProgressBar.setVisibility(View.GONE);
                mEmptyLayout.setVisibility(View.VISIBLE);
            }
        });
    }

    @Override
    public void onTransferChatRoomAdminSuccess() {
        // Closing here makes the caller receive its request code 17 result.
        finish();
    }

    @Override
    public void onTransferChatRoomAdminError() {
        GzbToastUtils.show(this, getString(R.string.qx_operationfailedforserver), Toast.LENGTH_SHORT);
    }

    @Override
    public void onRemoveChatRoomMembersSuccess() {

    }

    @Override
    public void onRemoveChatRoomMembersError() {
        GzbToastUtils.show(this, getString(R.string.qx_operationfailedforserver), Toast.LENGTH_SHORT);
    }

    @Override
    public void onItemClick(SearchContactResult searchContactResult) {
        // Only VIEW_MODE (open the name card) and TRANSFER_MODE (offer the admin transfer) react
        // to a search hit; all other modes ignore it.
        switch (mMode) {
            case ADD_MODE:
                break;
            case DELETE_MODE:
                break;
            case VIEW_MODE:
                openVCard(searchContactResult.getId());
                break;
            case REMIND_MODE:
                break;
            case TRANSFER_MODE:
                // No name is available from a search result, so the transfer tip shows an empty
                // name.
                showTransferDialog(this, searchContactResult.getId(), "");
                break;
        }
    }

    @Override
    public void onCancelSearch() {
        // Cancelling the search hides the search fragment and shows the list again.
        toContent();
    }

    @Override
    public Context getContext() {
        return this;
    }

    ///////////////////////////////////////自由邀请///////////////////////////////////////////
    private void onAddChatroomMember(Intent data) {
        // The chosen contacts are read from SelectUtils' shared selection, not from the result
        // intent; if it is null or empty, nothing is sent.
        CopyOnWriteArrayList<SelectResult> selectResultList = SelectUtils.getSelectResult();
        if (selectResultList == null || selectResultList.size() == 0) return;

        List<String> inviteUsers = new ArrayList<>();
        List<String> inviteGroups = new ArrayList<>();
        for (SelectResult selectResult : selectResultList) {
            String idTemp = selectResult.getJid();
            // Entries without a jid are skipped.
            if (TextUtils.isEmpty(idTemp)) continue;

            // jid类型IdType.USER_GROUP为用户组
            if (JMToolkit.instance().getSystemManager().getJidType(idTemp) == IdType.USER_GROUP) {
                inviteGroups.add(idTemp);
            } else {
                inviteUsers.add(idTemp);
            }
        }

        // For example, selections {group jid, user jid, empty jid} give one group and one user in
        // a single presenter call.
        mChatRoomMemberListPresenter.addChatRoomMembers(mRoomId, inviteUsers, inviteGroups);

        // Clears the shared selection after sending it, so the next picker starts empty.
        SelectUtils.clearSelectResult();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only request code 4 with RESULT_OK starts the invite flow; other results are ignored
        // here.
        if (requestCode == 4 && resultCode == Activity.RESULT_OK) {
            onAddChatroomMember(data);
        }
    }
}
