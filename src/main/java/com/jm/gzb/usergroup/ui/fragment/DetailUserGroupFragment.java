/*
 * Shows the members of one user group in a list and offers actions for each member. onCreateView
 * reads the group id from the arguments once and asks the presenter for the members, and the
 * presenter answers through onGetUserGroupMemberSuccess or onGetUserGroupMemberFail. The members
 * become SimpleVCard rows. The answer can arrive before onActivityCreated builds the adapter, so
 * rows are parked in simpleVCardsTemp and replayed by initViews. Tapping a row or its avatar opens
 * a bottom sheet with call, chat and name-card actions. The adapter can also ask for a fresher
 * card through the presenter.
 */
package com.jm.gzb.usergroup.ui.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.jm.gzb.R;
import com.jm.gzb.base.GzbBaseFragment;
import com.jm.gzb.chatting.ui.activity.ChattingActivity;
import com.jm.gzb.contact.ui.activity.namecard.NameCardActivity;
import com.jm.gzb.ui.dialog.GzbRecyclerBottomSheetDialog;
import com.jm.gzb.ui.view.ProgressConstraintLayout;
import com.jm.gzb.usergroup.presenter.DetailUserGroupPresenter;
import com.jm.gzb.usergroup.ui.IDetailUserGroupView;
import com.jm.gzb.usergroup.ui.adapter.DetailUserGroupAdapter;
import com.jm.gzb.utils.GzbToastUtils;
import com.jm.gzb.voip.utils.CallUtils;
import com.jm.toolkit.JMToolkit;
import com.jm.toolkit.Log;
import com.jm.toolkit.manager.organization.entity.ShowMode;
import com.jm.toolkit.manager.organization.entity.SimpleVCard;
import com.jm.toolkit.manager.usergroup.entity.UserGroup;
import com.jm.voiptoolkit.entity.CallNumber;

import java.util.ArrayList;
import java.util.List;

public class DetailUserGroupFragment extends GzbBaseFragment implements IDetailUserGroupView, DetailUserGroupAdapter.OnItemActionListener {

    private LinearLayoutManager mLinearLayoutManager;
    DetailUserGroupAdapter mDetailUserGroupAdapter;
    private RecyclerView mRecyclerView;
    private View mRootView;
    private ProgressConstraintLayout mProgressConstraintLayout;
    private String mGroupId;
    private UserGroup mUserGroup;
    private DetailUserGroupPresenter mPresenter;
    /**
     * Members converted before the adapter exists; initViews hands them to the adapter once it is
     * built.
     */
    List<SimpleVCard> simpleVCardsTemp;

    /**
     * The id is stored under "user_group_id", the same key onCreateView reads, so the two must
     * stay in step.
     */
    public static DetailUserGroupFragment newInstance(String groupId) {
        DetailUserGroupFragment fragment = new DetailUserGroupFragment();
        Bundle args = new Bundle();
        args.putString("user_group_id", groupId);

        fragment.setArguments(args);

        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The presenter is created and attached here and detached in onDestroy, so it lasts for
        // the whole fragment, across any re-creation of the view.
        mPresenter = new DetailUserGroupPresenter(this);
        mPresenter.attach(this);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The root view is kept across view re-creation, so inflation and the member request
        // happen only once per fragment instance. A missing or empty id skips the request and
        // leaves the list unfilled.
        if (mRootView == null) {
            mRootView = inflater.inflate(R.layout.fragment_usergroup_detail, container, false);
            if (getArguments() != null) {
                mGroupId = getArguments().getString("user_group_id");
            }
            if (!TextUtils.isEmpty(mGroupId)) {
                mPresenter.getUserGroupMembersByGroupId(mGroupId);
            }

        }
        return mRootView;
    }

    private void setUpSkin() {
        // Binds both backgrounds to color_sub_bg through dynamicAddView.
        dynamicAddView(mRecyclerView, "background", R.color.color_sub_bg);
        dynamicAddView(mProgressConstraintLayout, "background", R.color.color_sub_bg);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        Log.e(TAG, "onActivityCreated");
        super.onActivityCreated(savedInstanceState);
        // mProgressConstraintLayout doubles as the already-initialized flag, so a second
        // onActivityCreated reuses the existing adapter and skin bindings.
        if (mProgressConstraintLayout == null) {
            initViews();
            setUpSkin();
        }
    }

    private void initViews() {
        Log.e(TAG, "initViews");
        mProgressConstraintLayout = (ProgressConstraintLayout) mRootView.findViewById(R.id.progress_constraint_layout);
        mDetailUserGroupAdapter = new DetailUserGroupAdapter(getActivity());
        mDetailUserGroupAdapter.setOnItemActionListener(this);
        mRecyclerView = getViewById(mRootView, R.id.recyclerView);
        mLinearLayoutManager = new LinearLayoutManager(getContext());
        mRecyclerView.setLayoutManager(mLinearLayoutManager);
        mRecyclerView.setHasFixedSize(true);
        mRecyclerView.setAdapter(mDetailUserGroupAdapter);
        // Item animation is turned off, so a single card refreshed through updateSimpleVCard
        // redraws without an animation.
        mRecyclerView.setItemAnimator(null);
        // Replays members that arrived before the adapter existed.
        if (simpleVCardsTemp != null) {
            mDetailUserGroupAdapter.changeData(simpleVCardsTemp);
        }
    }

    /**
     * Only the user id, as jid, and the name are set on the new card; other fields such as the sip
     * account are not filled here.
     */
    public static SimpleVCard UserGroup2SimpleVCard(UserGroup.User user) {
        SimpleVCard simpleVCard = new SimpleVCard();
        String id = user.getUserId();
        simpleVCard.setJid(id);
        simpleVCard.setName(user.getName());
        return simpleVCard;
    }

    /**
     * Turns every user of mUserGroup into a card, in the group's order, and passes them on with
     * the tenement id. An empty user list passes nothing on.
     */
    private void setUserDetailInfo(String tenementId) {
        if(mUserGroup == null) return;
        if (mUserGroup != null && mUserGroup.getUsers().size() != 0) {
            List<SimpleVCard> result = new ArrayList<>();
            for (UserGroup.User user : mUserGroup.getUsers()) {
                SimpleVCard simpleVCard = UserGroup2SimpleVCard(user);
                result.add(simpleVCard);
            }
            showGroupMemberSuccess(tenementId, result);
        }
    }

    /**
     * Without an adapter, the list is only stored and the tenement id is not kept; with one, both
     * go to the adapter. Either way the progress layout switches: for example, three cards show
     * content, while an empty or null list shows the empty state.
     */
    private void showGroupMemberSuccess(final String tenementId, final List<SimpleVCard> result) {
        if (mDetailUserGroupAdapter == null) {
            simpleVCardsTemp = result;
        } else {
            runOnMainThreadSafety(new Runnable() {
                @Override
                public void run() {
                    mDetailUserGroupAdapter.setmTenementId(tenementId);
                    mDetailUserGroupAdapter.changeData(result);
                }
            });
        }
        if (result == null || result.size() == 0) {
            showEmpty();
        } else {
            showContent();
        }
    }

    private void showEmpty() {
        runOnMainThreadSafety(new Runnable() {
            @Override
            public void run() {
                mProgressConstraintLayout.showEmpty();
            }
        });
    }

    private void showError() {
        runOnMainThreadSafety(new Runnable() {
            @Override
            public void run() {
                mProgressConstraintLayout.showErrorText(getString(R.string.replenish_unknown_mistake));
            }
        });
    }

    private void showContent() {
        runOnMainThreadSafety(new Runnable() {
            @Override
            public void run() {
                mProgressConstraintLayout.showContent();
            }
        });
    }

    @Override
    public void onGetUserGroupMemberSuccess(UserGroup result) {
        // Null results and groups without users show the empty state.
        if (result != null && result.getUsers() != null && result.getUsers().size() > 0) {
            mUserGroup = result;
            // The group's tenement id travels with the cards to the adapter.
            setUserDetailInfo(result.getTenementId());
        } else {
            showEmpty();
        }
    }

    @Override
    public void onGetUserGroupMemberFail() {
        // Failure shows the generic unknown-mistake text in place of the list.
        showError();
    }

    @Override
    public void onUpdateSimpleVCard(SimpleVCard simpleVCard) {
        // Cards refreshed by the presenter reach the adapter only once it exists; earlier ones are
        // dropped.
        if (mDetailUserGroupAdapter != null) mDetailUserGroupAdapter.updateSimpleVCard(simpleVCard);
    }

    @Override
    public void onItemClick(View itemView, int position, SimpleVCard simpleVCard) {
        showItemSheetDialog(simpleVCard);
    }

    @Override
    public void imgAvatarClick(int position, SimpleVCard simpleVCard) {
        showItemSheetDialog(simpleVCard);
    }

    @Override
    public void onNeedUpdateSimpleVCard(SimpleVCard dataItem) {
        // The adapter asks by jid for a fresher copy of a card, and the request is passed to the
        // presenter.
        if (mPresenter != null) mPresenter.getSimpleVCardById(dataItem.getJid());
    }

    private void showItemSheetDialog(final SimpleVCard simpleVCard) {
        List<GzbRecyclerBottomSheetDialog.BaseMenuItem> menuItemList = new ArrayList<>();
        // The call entry appears only when the member has a sip account and is not the signed-in
        // user, compared by jid. The chat and name-card entries are always added, so the sheet has
        // two or three rows.
        if(!TextUtils.isEmpty(simpleVCard.getSipAccount()) &&
            !JMToolkit.instance().getSystemManager().getMyJid().equals(simpleVCard.getJid())){
            menuItemList.add(GzbRecyclerBottomSheetDialog.MenuFactory.createTextMenuItem(R.string.menu_calls, R.color.gray_666666, false, new GzbRecyclerBottomSheetDialog.BaseViewHolder.OnItemClickListener() {
                @Override
                public void onItemClick(View view) {
                    // The sip account is checked again at tap time; if it is empty, a toast
                    // reports it instead of placing a call.
                    if(!TextUtils.isEmpty(simpleVCard.getSipAccount())){
                        CallNumber callNumber = new CallNumber();
                        callNumber.setCallNumber(simpleVCard.getSipAccount());
                        callNumber.setShowMode(ShowMode.SHOW.getName());
                        CallUtils.sipCall(getContext(),callNumber);
                    }else {
                        GzbToastUtils.show(getActivity(), R.string.error_sipaccount_null,1);
                    }
                }
            }));
        }
        menuItemList.add(GzbRecyclerBottomSheetDialog.MenuFactory.createTextMenuItem(R.string.send_messages, R.color.gray_666666, false, new GzbRecyclerBottomSheetDialog.BaseViewHolder.OnItemClickListener() {
            @Override
            public void onItemClick(View view) {
                ChattingActivity.startActivity(getActivity(), simpleVCard.getJid());
            }
        }));

        menuItemList.add(GzbRecyclerBottomSheetDialog.MenuFactory.createTextMenuItem(R.string.replenish_view_business_card, R.color.gray_666666, false, new GzbRecyclerBottomSheetDialog.BaseViewHolder.OnItemClickListener() {
            @Override
            public void onItemClick(View view) {
                NameCardActivity.startActivity(getActivity(), simpleVCard.getJid());
            }
        }));

        GzbRecyclerBottomSheetDialog dialog = new GzbRecyclerBottomSheetDialog(getActivity());
        GzbRecyclerBottomSheetDialog.BottomSheetAdapter adapter = new GzbRecyclerBottomSheetDialog.BottomSheetAdapter(dialog, menuItemList);
        dialog.setAdapter(adapter);
        dialog.setCancelable(true);
        dialog.show();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Detaching ends the presenter link made in onCreate.
        mPresenter.detach();
    }
}
