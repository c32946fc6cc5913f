/*
 * Shows the users of one user group as a list and lets them be picked inside a selection flow.
 * changeDepart stores the tenant id and group, turns each user into a SimpleVCard and hands the
 * list to onGetDepartmentMembersSuccess. That method syncs the top checkbox with the
 * SelectPresenter's checked lists, then gives the rows to the adapter, or holds them in
 * simpleVCardsTemp until initViews builds the adapter. The group check type decides the checkbox:
 * hidden for SEE, a whole-group toggle for ONLY, a check-every-row toggle for ALL. Row events from
 * MemberRecycleAdapter go to the SelectPresenter's attached view, and the public check/uncheck
 * methods mirror selections made elsewhere. Many methods read mSelectViewParameter directly, so
 * the fragment expects to be created through newInstance with a non-null SelectViewParameter.
 */
package com.jm.gzb.usergroup.ui.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.jm.gzb.R;
import com.jm.gzb.base.ActivityCodeConstant;
import com.jm.gzb.base.GzbBaseFragment;
import com.jm.gzb.chatting.ui.activity.ChattingActivity;
import com.jm.gzb.contact.ui.activity.namecard.NameCardActivity;
import com.jm.gzb.data.LocalConfigs;
import com.jm.gzb.select.bean.SelectResult;
import com.jm.gzb.select.bean.SelectViewParameter;
import com.jm.gzb.select.presenter.SelectPresenter;
import com.jm.gzb.select.utils.SelectUtils;
import com.jm.gzb.skin.loader.SkinManager;
import com.jm.gzb.ui.dialog.GzbRecyclerBottomSheetDialog;
import com.jm.gzb.ui.view.ProgressConstraintLayout;
import com.jm.gzb.usergroup.presenter.OrgDepartmentMembersPresenter;
import com.jm.gzb.usergroup.ui.IOrgDepartmentMembersView;
import com.jm.gzb.usergroup.ui.adapter.MemberRecycleAdapter;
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

public class MemberFragment extends GzbBaseFragment implements IOrgDepartmentMembersView, MemberRecycleAdapter.OnItemActionListener {

    /**
     * Bundle key for the skin flag; it is added to the bundle built from the SelectViewParameter
     * and read back in onCreateView with true as default.
     */
    private final static String ARGS_SKIN_ABLE = "skinAble";
    private static final String TAG = "OrgContactFragment";
    /**
     * When true, the list and progress views are registered for dynamic skin changes; when false,
     * they get the fixed sub-background color from resources in onStart.
     */
    public boolean mSkinAble;
    /**
     * Built with this fragment as its view and attached again in the constructor, so it exists
     * before any lifecycle callback runs.
     */
    OrgDepartmentMembersPresenter mOrgDepartmentMembersPresenter = new OrgDepartmentMembersPresenter(this);
    private MemberRecycleAdapter mContactAdapter;
    private RecyclerView mRecyclerView;
    private LinearLayoutManager mLinearLayoutManager;
    private ProgressConstraintLayout mProgressConstraintLayout;
    /**
     * Skin name last seen; onStart compares it with the current configured skin to spot a change
     * made while the fragment was stopped.
     */
    private String mSkin;
    private String mTenementId;
    private SelectViewParameter mSelectViewParameter;
    private CheckBox mCheckboxAll;
    private View mRootView;
    /**
     * Set true in onStart and false in onStop.
     */
    private boolean isOnStarted;
    /**
     * Injected by the host through setSelectPresenter; most callbacks skip forwarding when it is
     * null.
     */
    SelectPresenter mSelectPresenter;
    /**
     * Member rows that arrived before the adapter existed; initViews passes them to the adapter
     * once it is created.
     */
    List<SimpleVCard> simpleVCardsTemp;
    /**
     * Group currently shown; its id is what the ONLY-mode checkbox selects, and it is passed with
     * the rows to the adapter.
     */
    private UserGroup mUserGroup;
    /**
     * Host callbacks, set in newInstance rather than stored in the arguments bundle.
     */
    private MemberListener mMemberListener;

    public MemberFragment() {
        mOrgDepartmentMembersPresenter.attach(this);
        mSkinAble = true;
        isOnStarted = false;
    }

    /**
     * When selectViewParameter is null no arguments are set, so onCreateView leaves
     * mSelectViewParameter null and mSkinAble at true.
     */
    public static MemberFragment newInstance(boolean skinAble, SelectViewParameter selectViewParameter, MemberListener memberListener) {
        MemberFragment fragment = new MemberFragment();
        fragment.setOrgContactListener(memberListener);

        if (selectViewParameter != null) {
            Bundle bundle = selectViewParameter.buildBundle();
            bundle.putBoolean(ARGS_SKIN_ABLE, skinAble);
            fragment.setArguments(bundle);
        }
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * initViews runs only while mProgressConstraintLayout is still null, because the root view is
     * cached and its widgets must not be bound twice; the host is then told the fragment has
     * started.
     */
    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        Log.e(TAG, "onActivityCreated");
        super.onActivityCreated(savedInstanceState);
        if (mProgressConstraintLayout == null) {
            initViews();
        }
        if (mMemberListener != null) {
            mMemberListener.onOrgContactFragmentStart();
        }
    }

    /**
     * The inflated view is kept in mRootView and returned again on later calls, so arguments are
     * parsed and the skin is recorded only on the first inflation.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Log.e(TAG, "onCreateView");
        if (mRootView == null) {
            mRootView = inflater.inflate(R.layout.fragment_org_contact, container, false);
            if (getArguments() != null) {
                mSelectViewParameter = SelectViewParameter.getArguments(getArguments());
                mSkinAble = getArguments().getBoolean(ARGS_SKIN_ABLE, true);
            }
            mSkin = LocalConfigs.getSkin(getContext());
        }
        return mRootView;
    }

    /**
     * Registers the background attribute of both views with the skin system so a later skin switch
     * recolors them.
     */
    private void setUpSkin() {
        dynamicAddView(mRecyclerView, "background", R.color.color_sub_bg);
        dynamicAddView(mProgressConstraintLayout, "background", R.color.color_sub_bg);
    }



    /**
     * Depends on initViews having run in onActivityCreated, since the views are used here without
     * null checks.
     */
    @Override
    public void onStart() {
        Log.e(TAG, "onStart");
        super.onStart();
        isOnStarted = true;
        if (mRootView != null) {
            // If the skin changed while stopped and skinning is on, the new skin color is applied
            // at once instead of waiting for the skin system.
            boolean skinChange = !mSkin.equals(LocalConfigs.getSkin(getContext()));
            if (skinChange && mSkinAble) {
                mProgressConstraintLayout.setBackgroundColor(SkinManager.getInstance().getColor(R.color.color_sub_bg));
                mRecyclerView.setBackgroundColor(SkinManager.getInstance().getColor(R.color.color_sub_bg));
                mSkin = LocalConfigs.getSkin(getContext());
            }
        }
        // The skin name is refreshed on every start, so the next onStart compares against this
        // moment.
        mSkin = LocalConfigs.getSkin(getContext());
        if (mSkinAble) {
            setUpSkin();
        } else {
            mProgressConstraintLayout.setBackgroundColor(getResources().getColor(R.color.color_sub_bg));
            mRecyclerView.setBackgroundColor(getResources().getColor(R.color.color_sub_bg));
        }
    }

    /**
     * Stopping reports onGetDepartmentMembersSuccess to the host, the same callback used when a
     * non-empty list loads.
     */
    @Override
    public void onStop() {
        Log.e(TAG, "onStop");
        super.onStop();
        isOnStarted = false;
        if (mMemberListener != null) {
            mMemberListener.onGetDepartmentMembersSuccess();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    /**
     * Posted to the main thread because load results may arrive on another thread; the checkbox is
     * hidden because there is nothing to select.
     */
    public void showEmpty() {
        runOnMainThreadSafety(new Runnable() {
            @Override
            public void run() {
                mProgressConstraintLayout.showEmpty();
                mCheckboxAll.setVisibility(View.GONE);
            }
        });
    }

    /**
     * Shows a generic error text and hides the checkbox, posted to the main thread like showEmpty.
     */
    public void showError() {
        runOnMainThreadSafety(new Runnable() {
            @Override
            public void run() {
                mProgressConstraintLayout.showErrorText(getString(R.string.replenish_unknown_mistake));
                mCheckboxAll.setVisibility(View.GONE);
            }
        });
    }

    /**
     * Picks checkbox visibility and label from the group check type, using the same table as
     * initViews.
     */
    private void showContent() {
        runOnMainThreadSafety(new Runnable() {
            @Override
            public void run() {
                mProgressConstraintLayout.showContent();
                switch (mSelectViewParameter.getGroupCheckType()) {
                    case SelectViewParameter.CHECK_TYPE_USER_GROUP_SEE:
                        mCheckboxAll.setVisibility(View.GONE);
                        break;
                    case SelectViewParameter.CHECK_TYPE_USER_GROUP_ONLY:
                        mCheckboxAll.setVisibility(View.VISIBLE);
                        mCheckboxAll.setText(R.string.start_group_chat_select_groun);
                        break;
                    case SelectViewParameter.CHECK_TYPE_USER_GROUP_ALL:
                        mCheckboxAll.setVisibility(View.VISIBLE);
                        mCheckboxAll.setText(R.string.select_all);
                        break;
                    default:
                        mCheckboxAll.setVisibility(View.GONE);
                        break;
                }
            }
        });
    }

    /**
     * A null group or one with no users only shows the empty state: the adapter and the listener
     * are not touched. Otherwise every user becomes a SimpleVCard in the same order, so a group of
     * three users yields three rows, and the list goes through the normal success path with the
     * group id as department id.
     */
    private void getUserGroupAndShowProgress(String tenementId, UserGroup userGroup){
        if (userGroup == null){
            showEmpty();
            return;
        }

        if (userGroup.getUsers() == null || userGroup.getUsers().size() == 0) {
            showEmpty();
        } else {
            List<SimpleVCard> result = new ArrayList<>();
            for (UserGroup.User user : userGroup.getUsers()) {
                SimpleVCard simpleVCard = UserGroup2SimpleVCard(user);
                result.add(simpleVCard);
            }
            onGetDepartmentMembersSuccess(tenementId, userGroup.getGroupId(), result);
        }
    }




    /**
     * Replaces the host callback; null is allowed, since every call site checks it.
     */
    public void setOrgContactListener(MemberListener memberListener) {
        mMemberListener = memberListener;

    }


    /**
     * Only the user id, stored as the jid, and the name are copied. Other card fields keep the
     * defaults of a new SimpleVCard until a fuller card comes back through onUpdateSimpleVCard.
     */
    public static SimpleVCard UserGroup2SimpleVCard(UserGroup.User user) {
        SimpleVCard simpleVCard = new SimpleVCard();

        String id = user.getUserId();
        simpleVCard.setJid(id);
        simpleVCard.setName(user.getName());



        return simpleVCard;
    }









    /**
     * Needs mRootView from onCreateView and the parsed SelectViewParameter. The adapter is built
     * before the RecyclerView is set up because it receives the skin flag and parameter in its
     * constructor.
     */
    private void initViews() {
        Log.e(TAG, "initViews");
        mProgressConstraintLayout = mRootView.findViewById(R.id.progress_constraint_layout);
        mContactAdapter = new MemberRecycleAdapter(getContext(), mSkinAble, mSelectViewParameter);
        mContactAdapter.setOnItemActionListener(this);

        mRecyclerView = getViewById(mRootView,R.id.recyclerView);

        mLinearLayoutManager = new LinearLayoutManager(getContext());
        mRecyclerView.setLayoutManager(mLinearLayoutManager);
        mRecyclerView.setHasFixedSize(true);
        mRecyclerView.setAdapter(mContactAdapter);
        // With no item animator, the frequent notifyDataSetChanged calls redraw rows without
        // change animations.
        mRecyclerView.setItemAnimator(null);

        mCheckboxAll = getViewById(mRootView, R.id.checkboxAll);
        // Hidden first. It becomes visible only when a group with users is already known and the
        // check type is ONLY or ALL.
        mCheckboxAll.setVisibility(View.GONE);
        if (isUserGroupEmpty()) {
            mCheckboxAll.setVisibility(View.GONE);
        } else {
            switch (mSelectViewParameter.getGroupCheckType()) {
                case SelectViewParameter.CHECK_TYPE_USER_GROUP_SEE:
                    mCheckboxAll.setVisibility(View.GONE);
                    break;
                case SelectViewParameter.CHECK_TYPE_USER_GROUP_ONLY:
                    mCheckboxAll.setVisibility(View.VISIBLE);
                    mCheckboxAll.setText(R.string.start_group_chat_select_groun);
                    break;
                case SelectViewParameter.CHECK_TYPE_USER_GROUP_ALL:
                    mCheckboxAll.setVisibility(View.VISIBLE);
                    mCheckboxAll.setText(R.string.select_all);
                    break;
                default:
                    mCheckboxAll.setVisibility(View.GONE);
                    break;
            }
        }
        // ONLY mode reports the whole group as checked or unchecked to both the host and the
        // select view. ALL mode flips every adapter row and then redraws the list.
        mCheckboxAll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mSelectViewParameter.getGroupCheckType() == SelectViewParameter.CHECK_TYPE_USER_GROUP_ONLY) {
                    if (mCheckboxAll.isChecked()) {
                        if (mMemberListener != null) {
                            mMemberListener.onCheckGroup(mTenementId, mUserGroup);
                        }
                        if (mSelectPresenter != null)
                            mSelectPresenter.getAttachView().onUserGroupCheck(mUserGroup);
                    } else {
                        if (mMemberListener != null) {
                            mMemberListener.onUnCheckGroup(mTenementId, mUserGroup);
                        }
                        if (mSelectPresenter != null)
                            mSelectPresenter.getAttachView().onUserGroupUnCheck(mUserGroup);
                    }
                } else if (mSelectViewParameter.getGroupCheckType() == SelectViewParameter.CHECK_TYPE_USER_GROUP_ALL) {
                    if (mCheckboxAll.isChecked()) {
                        mContactAdapter.getDataSounce();
                        mContactAdapter.setAllItemChecked();
                        if (mMemberListener != null) {
                            mMemberListener.onCheckAll();
                        }

                    } else {
                        mContactAdapter.setAllItemUnCheck();
                        if (mMemberListener != null) {
                            mMemberListener.onUnCheckAll();

                        }
                    }
                    mContactAdapter.notifyDataSetChanged();
                }
            }
        });
        // Replays rows that arrived before the adapter existed.
        if (simpleVCardsTemp != null) {
            mContactAdapter.changeData(simpleVCardsTemp, mUserGroup);
        }
    }

    /**
     * Returns at once without a SelectViewParameter, so rows that arrive in that case are neither
     * shown nor buffered.
     */
    @Override
    public void onGetDepartmentMembersSuccess(final String tenementId, String departmentId, final List<SimpleVCard> result) {
        if (mSelectViewParameter == null) {
            return;
        }
        if (mSelectPresenter != null) {
            // ONLY mode: if the group id is among the final-checked ids, the checkbox is locked
            // (disabled, not clickable, listener removed). Otherwise it is checked exactly when
            // the presenter's submission map already holds the group id.
            if (mSelectViewParameter.getGroupCheckType() == SelectViewParameter.CHECK_TYPE_USER_GROUP_ONLY) {
                boolean isfinalChecked = false;
                List<String> finalCheckedIdList = mSelectPresenter.getFinalCheckedIdList();
                if (finalCheckedIdList != null && finalCheckedIdList.size() > 0) {
                    for (String s : finalCheckedIdList) {
                        if (s.equals(departmentId)) {
                            isfinalChecked = true;
                            break;
                        }
                    }
                }
                if (isfinalChecked) {
                    mCheckboxAll.setEnabled(false);
                    mCheckboxAll.setClickable(false);
                    mCheckboxAll.setOnCheckedChangeListener(null);
                } else {
                    mCheckboxAll.setEnabled(true);
                    mCheckboxAll.setClickable(true);
                    if (mSelectPresenter.getDataForSubmiss().containsKey(departmentId))
                        mCheckboxAll.setChecked(true);
                    else
                        mCheckboxAll.setChecked(false);
                }
            } else if (mSelectViewParameter.getGroupCheckType() == SelectViewParameter.CHECK_TYPE_USER_GROUP_ALL) {
                // ALL mode pushes both checked lists to the adapter. Select-all stays clickable
                // only if some member is not final-checked: with members a and b, final [a, b]
                // gives not clickable and final [a] gives clickable. A null final list leaves it
                // not clickable.
                setHadcheckJidList(mSelectPresenter.getCheckedIdList());
                setFinalCheckedJidList(mSelectPresenter.getFinalCheckedIdList());
                boolean checkAllAble = false;
                List<String> finalCheckedIdList = mSelectPresenter.getFinalCheckedIdList();
                if (finalCheckedIdList != null) {
                    for (SimpleVCard simpleVCard : result) {
                        if (!finalCheckedIdList.contains(simpleVCard.getJid())) {
                            checkAllAble = true;
                        }
                    }
                }
                mCheckboxAll.setClickable(checkAllAble);
            }
        }
        // Without an adapter the rows are parked in simpleVCardsTemp; otherwise they are handed
        // over on the main thread together with the tenant id.
        if (mContactAdapter == null) {
            simpleVCardsTemp = result;
        } else {
            runOnMainThreadSafety(new Runnable() {
                @Override
                public void run() {
                    mContactAdapter.setmTenementId(tenementId);
                    mContactAdapter.changeData(result, mUserGroup);
                }
            });

        }
        // A null or empty list is reported as empty to the host and shows the empty state; any
        // other list reports success and shows content.
        if (result == null || result.size() == 0) {
            Log.e(TAG, "result == null");
            if (mMemberListener != null) {
                mMemberListener.onGetDepartmentMembersEmpty();
            }
            showEmpty();
        } else {
            Log.e(TAG, "result.size" + result.size());
            if (mMemberListener != null) {
                mMemberListener.onGetDepartmentMembersSuccess();
            }
            showContent();
        }
    }

    /**
     * Forwards the empty result to the host and shows the empty state.
     */
    @Override
    public void onGetDepartmentMembersEmpty() {
        if (mMemberListener != null) {
            mMemberListener.onGetDepartmentMembersEmpty();
        }
        showEmpty();
    }

    /**
     * Forwards the failure to the host and shows the error text.
     */
    @Override
    public void onGetDepartmentMembersFail() {
        if (mMemberListener != null) {
            mMemberListener.onGetDepartmentMembersFail();
        }
        showError();
    }

    /**
     * Replaces one card inside the adapter; does nothing before initViews has created the adapter.
     */
    @Override
    public void onUpdateSimpleVCard(SimpleVCard simpleVCard) {
        if (mContactAdapter != null){
            mContactAdapter.updateSimpleVCard(simpleVCard);
        }
    }


    /**
     * Callbacks the host implements to follow loading results and checkbox actions; the group
     * variants carry the tenant id and group set in changeDepart.
     */
    public interface MemberListener {
        void onOrgContactFragmentStart();

        void onGetDepartmentMembersSuccess();

        void onGetDepartmentMembersEmpty();

        void onGetDepartmentMembersFail();

        void onUnCheckGroup(String tenementId, UserGroup userGroup);

        void onCheckGroup(String tenementId, UserGroup userGroup);

        void onCheckAll();

        void onUnCheckAll();
    }

    /**
     * Main entry for showing a group. For ONLY and ALL, the checkbox is shown only when the group
     * has users; this uses mCheckboxAll, so views must already be initialized.
     */
    public void changeDepart(String tenementId, UserGroup result) {
        mTenementId = tenementId;
        mUserGroup = result;
        if (mSelectViewParameter.getGroupCheckType() == SelectViewParameter.CHECK_TYPE_USER_GROUP_ONLY
                || mSelectViewParameter.getGroupCheckType() == SelectViewParameter.CHECK_TYPE_USER_GROUP_ALL) {
            if (mUserGroup == null || mUserGroup.getUsers() == null
                    || mUserGroup.getUsers().size() == 0)
                mCheckboxAll.setVisibility(View.GONE);
            else
                mCheckboxAll.setVisibility(View.VISIBLE);
        }
        getUserGroupAndShowProgress(tenementId, result);
    }

    /**
     * Stores the group without reloading; initViews uses it for checkbox visibility and passes it
     * to the adapter.
     */
    public void setUserGroup(UserGroup userGroups) {
        mUserGroup = userGroups;
    }

    public void setSelectPresenter(SelectPresenter selectPresenter) {
        this.mSelectPresenter = selectPresenter;
    }

    /**
     * Gives the adapter the ids checked so far and redraws the list on the main thread.
     */
    public void setHadcheckJidList(List<String> jidList) {
        if (mContactAdapter != null)
            mContactAdapter.setHadcheckJidList(jidList);
        notifyDataSetChanged();
    }

    /**
     * Gives the adapter the ids that are already fixed and redraws the list on the main thread.
     */
    public void setFinalCheckedJidList(List<String> jidList) {
        if (mContactAdapter != null)
            mContactAdapter.setFinalCheckedJidList(jidList);
        notifyDataSetChanged();
    }

    /**
     * Mirrors a deselection made elsewhere. In ALL mode the id is a member jid cleared in the
     * adapter; in other modes it is compared with the group id and unchecks the group checkbox.
     */
    public void uncheck(String id) {
        if (mContactAdapter == null) return;
        if (mSelectViewParameter.getGroupCheckType() == SelectViewParameter.CHECK_TYPE_USER_GROUP_ALL) {
            mContactAdapter.uncheck(id);
            notifyDataSetChanged();
        } else if (mUserGroup != null && mUserGroup.getGroupId() != null && mUserGroup.getGroupId().equals(id))
            mCheckboxAll.setChecked(false);
    }

    /**
     * List form of uncheck: in ONLY mode with group id g1, uncheck of [g1, x] clears the checkbox,
     * while [x] leaves it unchanged.
     */
    public void uncheck(List<String> idList) {
        if (mContactAdapter == null) return;
        if (mSelectViewParameter.getGroupCheckType() == SelectViewParameter.CHECK_TYPE_USER_GROUP_ALL) {
            mContactAdapter.uncheck(idList);
            notifyDataSetChanged();
        } else if (mUserGroup != null && mUserGroup.getGroupId() != null && idList.contains(mUserGroup.getGroupId()))
            mCheckboxAll.setChecked(false);
    }

    /**
     * Mirrors a selection made elsewhere, with the same split as uncheck: member jid in ALL mode,
     * group id otherwise.
     */
    public void check(String id) {
        if (mContactAdapter == null) return;
        if (mSelectViewParameter.getGroupCheckType() == SelectViewParameter.CHECK_TYPE_USER_GROUP_ALL) {
            mContactAdapter.check(id);
            notifyDataSetChanged();
        } else if (mUserGroup != null && mUserGroup.getGroupId() != null && mUserGroup.getGroupId().equals(id))
            mCheckboxAll.setChecked(true);
    }

    /**
     * List form of check; the group checkbox is set when the list contains the group id.
     */
    public void check(List<String> idList) {
        if (mContactAdapter == null) return;
        if (mSelectViewParameter.getGroupCheckType() == SelectViewParameter.CHECK_TYPE_USER_GROUP_ALL) {
            mContactAdapter.check(idList);
            notifyDataSetChanged();
        } else if (mUserGroup != null && mUserGroup.getGroupId() != null && idList.contains(mUserGroup.getGroupId()))
            mCheckboxAll.setChecked(true);
    }

    /**
     * Posts the adapter refresh to the main thread so callers on other threads can request a
     * redraw.
     */
    private void notifyDataSetChanged() {
        runOnMainThreadSafety(new Runnable() {
            @Override
            public void run() {
                mContactAdapter.notifyDataSetChanged();
            }
        });

    }

    /**
     * Builds a bottom sheet for one contact. A call item appears only when the card has a SIP
     * account and is not the signed-in user; message and name-card items are always added.
     */
    private void showItemSheetDialog(SimpleVCard simpleVCard) {
        List<GzbRecyclerBottomSheetDialog.BaseMenuItem> menuItemList = new ArrayList<>();

        if (!TextUtils.isEmpty(simpleVCard.getSipAccount()) && !(JMToolkit.instance().getSystemManager().getMyJid().equals(simpleVCard.getJid()))) {
            menuItemList.add(GzbRecyclerBottomSheetDialog.MenuFactory.createTextMenuItem(R.string.menu_calls, R.color.gray_666666,
                    false, new GzbRecyclerBottomSheetDialog.BaseViewHolder.OnItemClickListener() {
                        @Override
                        public void onItemClick(View view) {
                            // The SIP account is checked again at click time, and a toast shows if
                            // it is empty.
                            if (!TextUtils.isEmpty(simpleVCard.getSipAccount())) {
                                CallNumber callNumber = new CallNumber();
                                callNumber.setCallNumber(simpleVCard.getSipAccount());
                                callNumber.setShowMode(ShowMode.SHOW.getName());
                                CallUtils.sipCall(MemberFragment.this.getContext(), callNumber);
                            } else {
                                GzbToastUtils.show(MemberFragment.this.getContext(), R.string.error_sipaccount_null, Toast.LENGTH_LONG);
                            }
                        }
                    }));
        }

        menuItemList.add(GzbRecyclerBottomSheetDialog.MenuFactory.createTextMenuItem(R.string.send_messages, R.color.gray_666666,
                false, new GzbRecyclerBottomSheetDialog.BaseViewHolder.OnItemClickListener() {
                    @Override
                    public void onItemClick(View view) {
                        ChattingActivity.startActivity(getContext(), simpleVCard.getJid());
                    }
                }));


        menuItemList.add(GzbRecyclerBottomSheetDialog.MenuFactory.createTextMenuItem(R.string.replenish_view_business_card, R.color.gray_666666,
                false, new GzbRecyclerBottomSheetDialog.BaseViewHolder.OnItemClickListener() {
                    @Override
                    public void onItemClick(View view) {
                        NameCardActivity.startActivity(getContext(), simpleVCard.getJid());
                    }
                }));

        GzbRecyclerBottomSheetDialog dialog = new GzbRecyclerBottomSheetDialog(getContext());

        GzbRecyclerBottomSheetDialog.BottomSheetAdapter adapter = new GzbRecyclerBottomSheetDialog.BottomSheetAdapter(dialog, menuItemList);
        dialog.setAdapter(adapter);
        dialog.setCancelable(true);
        dialog.show();
    }

    /**
     * With entrance value 7 and a check type other than ALL, a row tap is passed to the select
     * view as a contact pick; in every other case it opens the action sheet. This path uses
     * mSelectPresenter without a null check.
     */
    @Override
    public void onItemClick(View itemView, int position, SimpleVCard simpleVCard) {
        if (mSelectViewParameter.getEntranceEnum() == 7
                && mSelectViewParameter.getGroupCheckType() != SelectViewParameter.CHECK_TYPE_USER_GROUP_ALL) {
            mSelectPresenter.getAttachView().onOrgContactClickItem(simpleVCard);
        } else {
            showItemSheetDialog(simpleVCard);
        }
    }

    /**
     * With entrance value 0 the avatar opens the action sheet; otherwise it goes to the name card.
     */
    @Override
    public void imgAvatarClick(int position, SimpleVCard simpleVCard) {
        if (mSelectViewParameter.getEntranceEnum() == 0) {
            showItemSheetDialog(simpleVCard);
        } else {
            toNameCardActivity(simpleVCard);
        }
    }

    /**
     * Passes a single row check to the select view when a presenter is set.
     */
    @Override
    public void onCheck(SimpleVCard checkSimpleVCard) {
        if (mSelectPresenter != null) {
            mSelectPresenter.getAttachView().onOrgContactCheck(checkSimpleVCard);
        }
    }

    /**
     * Passes a single row uncheck to the select view when a presenter is set.
     */
    @Override
    public void onUncheck(SimpleVCard checkSimpleVCard) {
        if (mSelectPresenter != null) {
            mSelectPresenter.getAttachView().onOrgContactUncheck(checkSimpleVCard);
        }
    }

    /**
     * Passes the rows checked by select-all to the select view.
     */
    @Override
    public void onCheckAll(List<SimpleVCard> checkSimpleVCard) {
        if (mSelectPresenter != null) {
            mSelectPresenter.getAttachView().onCheckAll(checkSimpleVCard);

        }
    }

    /**
     * Passes the rows cleared by select-all to the select view.
     */
    @Override
    public void onUnCheckAll(List<SimpleVCard> checkSimpleVCard) {
        if (mSelectPresenter != null) {
            mSelectPresenter.getAttachView().onUnCheckAll(checkSimpleVCard);
        }
    }


    /**
     * The adapter reports whether every row is checked; only ALL mode reflects this on the
     * checkbox, on the main thread.
     */
    @Override
    public void onIsAllCheck(final boolean isAllCheck) {
        if (mSelectViewParameter.getGroupCheckType() == SelectViewParameter.CHECK_TYPE_USER_GROUP_ALL) {
            runOnMainThreadSafety(new Runnable() {
                @Override
                public void run() {
                    mCheckboxAll.setChecked(isAllCheck);
                }
            });

        }
    }

    /**
     * Asks the presenter to fetch the card by jid; onUpdateSimpleVCard is the view callback that
     * moves an updated card into the adapter.
     */
    @Override
    public void onNeedUpdateSimpleVCard(SimpleVCard dataItem) {
        if (mOrgDepartmentMembersPresenter != null) {
            mOrgDepartmentMembersPresenter.getSimpleVCardById(dataItem.getJid());
        }
    }

    /**
     * Only ALL mode changes clickability; SEE, ONLY and any other type leave the checkbox as it
     * is.
     */
    @Override
    public void onSelectAllCheckable(boolean able) {
        if (mCheckboxAll != null) {
            switch (mSelectViewParameter.getGroupCheckType()) {
                case SelectViewParameter.CHECK_TYPE_USER_GROUP_SEE:
                    break;
                case SelectViewParameter.CHECK_TYPE_USER_GROUP_ONLY:
                    break;
                case SelectViewParameter.CHECK_TYPE_USER_GROUP_ALL:
                    mCheckboxAll.setClickable(able);
                    break;
            }
        }
    }

    /**
     * With entrance value -1 it opens a plain name card. Otherwise it caches the contact as a
     * select result and opens the card for a result with mode 2 if the id is checked, 4 if
     * final-checked and 1 otherwise, in that order of priority. Without a presenter it does
     * nothing.
     */
    private void toNameCardActivity(SimpleVCard simpleVCard) {
        if (simpleVCard == null) {
            Log.e(TAG, "toNameCardActivity(): simpleVCard is null");
            return;
        }
        String userId = simpleVCard.getJid();

        if (mSelectViewParameter.getEntranceEnum() == -1) {
            NameCardActivity.startActivity(getContext(), userId);
        } else {
            if (mSelectPresenter == null) return;
            SelectUtils.setCache(SelectResult.SimpleVCard2SelectResult(simpleVCard, mSelectPresenter.getmMainCorpId()));
            if (mSelectPresenter.getCheckedIdList().contains(userId)) {
                NameCardActivity.startActivityForResult(getBaseActivity(), 2, userId, ActivityCodeConstant.REQUEST_CODE_TO_NAME_CARD);
            } else if (mSelectPresenter.getFinalCheckedIdList().contains(userId)) {
                NameCardActivity.startActivityForResult(getBaseActivity(), 4, userId, ActivityCodeConstant.REQUEST_CODE_TO_NAME_CARD);
            } else {
                NameCardActivity.startActivityForResult(getBaseActivity(), 1, userId, ActivityCodeConstant.REQUEST_CODE_TO_NAME_CARD);
            }
        }
    }

    /**
     * True when no group is set, its user list is null, or the list has no entries.
     */
    private boolean isUserGroupEmpty() {
        return mUserGroup == null || mUserGroup.getUsers() == null || mUserGroup.getUsers().size() == 0;
    }
}
