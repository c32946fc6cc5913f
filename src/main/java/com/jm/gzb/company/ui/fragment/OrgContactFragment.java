/*
 * Shows a scrollable list of contact cards and lets the user act on them or, in checkable mode,
 * tick them for a selection screen. Cards come from two sources: a department fetched through
 * OrgDepartmentMembersPresenter, or a group inside a CustomSelectableItem that is converted
 * locally. Both sources end in onGetDepartmentMembersSuccess, which fills the adapter and switches
 * the progress layout between content and empty states. Views are built once in onActivityCreated,
 * so results or group ids that arrive earlier are parked in fields and replayed there. Check
 * events from the adapter go to the view attached to the SelectPresenter, while OrgContactListener
 * hears about load outcomes and the select-all box.
 */
package com.jm.gzb.company.ui.fragment;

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

import com.alibaba.fastjson.JSONObject;
import com.jm.gzb.R;
import com.jm.gzb.base.ActivityCodeConstant;
import com.jm.gzb.base.GzbBaseFragment;
import com.jm.gzb.chatting.ui.activity.ChattingActivity;
import com.jm.gzb.company.presenter.OrgDepartmentMembersPresenter;
import com.jm.gzb.company.ui.IOrgDepartmentMembersView;
import com.jm.gzb.company.ui.adapter.OrgContactRecycleAdapter;
import com.jm.gzb.contact.ui.activity.namecard.NameCardActivity;
import com.jm.gzb.data.LocalConfigs;
import com.jm.gzb.select.bean.CustomSelectableItem;
import com.jm.gzb.select.bean.CustomSelectableItemGroup;
import com.jm.gzb.select.bean.CustomSelectableItemUser;
import com.jm.gzb.select.bean.SelectResult;
import com.jm.gzb.select.presenter.SelectPresenter;
import com.jm.gzb.select.utils.SelectUtils;
import com.jm.gzb.skin.loader.SkinManager;
import com.jm.gzb.ui.dialog.GzbRecyclerBottomSheetDialog;
import com.jm.gzb.ui.view.ProgressConstraintLayout;
import com.jm.gzb.utils.GzbToastUtils;
import com.jm.gzb.voip.utils.CallUtils;
import com.jm.toolkit.JMToolkit;
import com.jm.toolkit.Log;
import com.jm.toolkit.manager.organization.entity.ShowMode;
import com.jm.toolkit.manager.organization.entity.SimpleVCard;
import com.jm.voiptoolkit.entity.CallNumber;

import java.util.ArrayList;
import java.util.List;

/**
 * Acts both as the presenter's view, receiving loaded cards, and as the adapter's listener,
 * receiving row clicks and check changes.
 */
public class OrgContactFragment extends GzbBaseFragment implements IOrgDepartmentMembersView, OrgContactRecycleAdapter.OnItemActionListener {

    private static final String TAG = "OrgContactFragment";
    private static final String ARGS_MAX = "max";
    private static final String ARGS_SKIN_ABLE = "skinAble";
    /**
     * The custom item travels through the Bundle as a fastjson string and is parsed back in
     * onCreateView.
     */
    private static final String ARGS_CUSTOM_SELECT_ABLEITEM = "customSelectAbleItem";
    public static final String ARGS_CHECKABLE = "checkable";
    /**
     * Read with a default of -1 when absent; toNameCardActivity treats -1 as opening a plain name
     * card.
     */
    public static final String ARGS_ENTRANCE_TYPE = "entranceType";

    private View mRootView;
    private ProgressConstraintLayout mProgressConstraintLayout;
    private RecyclerView mRecyclerView;
    private CheckBox mCheckboxAll;
    private OrgContactRecycleAdapter mContactAdapter;
    private LinearLayoutManager mLinearLayoutManager;
    /**
     * Created with this fragment as its view and attached again in the constructor; its results
     * come back through the IOrgDepartmentMembersView callbacks below.
     */
    OrgDepartmentMembersPresenter mOrgDepartmentMembersPresenter = new OrgDepartmentMembersPresenter(this);
    private int mLimitMax;
    /**
     * Skin name seen at onCreateView or the last onStart; onStart compares it with the current one
     * to decide whether backgrounds must be repainted at once.
     */
    private String mSkin;
    /**
     * True between onStart and onStop.
     */
    private boolean isOnStarted;
    private boolean mCheckable;
    /**
     * Entrance type from the arguments; the values -1, 0 and 7 change how clicks are handled in
     * the methods below.
     */
    private int mSelectEnum;
    private OrgContactListener mOrgContactListener;
    /**
     * Set from outside through setSelectPresenter. When it is null, check events are dropped and
     * avatar clicks outside entrance -1 open nothing. onItemClick for entrance 7 in non-checkable
     * mode requires it to be set.
     */
    SelectPresenter mSelectPresenter;
    /**
     * Group id requested before the views existed; onActivityCreated loads it once and clears it.
     */
    private String mCustomSelectableItemGroupId;

    private CustomSelectableItem mCustomSelectableItem;

    public interface OrgContactListener {
        void onCheckAll();

        void onUnCheckAll();

        void onOrgContactFragmentStart();

        void onGetDepartmentMembersSuccess();

        void onGetDepartmentMembersEmpty();

        void onGetDepartmentMembersFail();
    }

    /**
     * Cards delivered before initViews created the adapter; initViews hands them to the adapter,
     * and the field is not cleared afterwards.
     */
    List<SimpleVCard> simpleVCardsTemp;

    /**
     * These defaults hold when no arguments are set; onCreateView overwrites them from the Bundle.
     */
    public OrgContactFragment() {
        super();
        mOrgDepartmentMembersPresenter.attach(this);
        mLimitMax = Integer.MAX_VALUE;
        mSkinAble = true;
        isOnStarted = false;
    }

    /**
     * When false, backgrounds use the fixed resource colour instead of being registered with the
     * skin system.
     */
    public boolean mSkinAble;

    /**
     * The listener is kept on the instance, not in the Bundle, so a fragment the framework
     * recreates from its arguments has no listener until setOrgContactListener is called again.
     */
    public static OrgContactFragment newInstance(boolean skinAble, int selectEnum, CustomSelectableItem customSelectableItem, boolean checkable, int limitMax, OrgContactListener mOrgContactListener) {
        OrgContactFragment fragment = new OrgContactFragment();
        fragment.setOrgContactListener(mOrgContactListener);
        Bundle args = new Bundle();
        String customSelectableItemGroupsJson = JSONObject.toJSONString(customSelectableItem);
        args.putString(ARGS_CUSTOM_SELECT_ABLEITEM, customSelectableItemGroupsJson);
        args.putBoolean(ARGS_CHECKABLE, checkable);
        args.putInt(ARGS_ENTRANCE_TYPE, selectEnum);
        args.putInt(ARGS_MAX, limitMax);
        args.putBoolean(ARGS_SKIN_ABLE, skinAble);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Same as the other factory but without a custom item, so no custom groups can be shown unless
     * setCustomSelectableItem is called later.
     */
    public static OrgContactFragment newInstance(boolean skinAble, int selectEnum, boolean checkable, int limitMax, OrgContactListener mOrgContactListener) {
        Log.e(TAG, "newInstance:limitMax:" + limitMax);
        OrgContactFragment fragment = new OrgContactFragment();
        fragment.setOrgContactListener(mOrgContactListener);
        Bundle args = new Bundle();
        args.putBoolean(ARGS_CHECKABLE, checkable);
        args.putInt(ARGS_ENTRANCE_TYPE, selectEnum);
        args.putInt(ARGS_MAX, limitMax);
        args.putBoolean(ARGS_SKIN_ABLE, skinAble);
        fragment.setArguments(args);
        return fragment;
    }

    @Override public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * Runs after onCreateView, so mRootView exists. The null check on mProgressConstraintLayout
     * limits initViews to a single run when the cached view is reused.
     */
    @Override public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        Log.e(TAG, "onActivityCreated");
        super.onActivityCreated(savedInstanceState);
        if(null == mProgressConstraintLayout) {
            initViews();
            // A group id queued by changeCustomSelectableItemGroup is cleared before loading, so a
            // later pass cannot replay it.
            if (!TextUtils.isEmpty(mCustomSelectableItemGroupId)) {
                String groupId = mCustomSelectableItemGroupId;
                mCustomSelectableItemGroupId = null;
                getCustomSelecTableItemUserAndShowProgress(groupId);
            }
        }

        // The listener is told on every call, not only the first.
        if(null != mOrgContactListener) {
            mOrgContactListener.onOrgContactFragmentStart();
        }

    }

    /**
     * The inflated view is cached and returned again on later calls, so arguments are read only on
     * the first inflation. Example: arguments without an entrance type or max give mSelectEnum -1
     * and mLimitMax Integer.MAX_VALUE.
     */
    @Override public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Log.e(TAG, "onCreateView");
        if (null == mRootView) {
            mRootView = inflater.inflate(R.layout.fragment_org_contact, container, false);
            if (getArguments() != null) {
                mCheckable = getArguments().getBoolean(ARGS_CHECKABLE);
                mSelectEnum = getArguments().getInt(ARGS_ENTRANCE_TYPE, -1);
                mLimitMax = getArguments().getInt(ARGS_MAX, Integer.MAX_VALUE);
                mSkinAble = getArguments().getBoolean(ARGS_SKIN_ABLE, true);
                String customSelecTableItemsJson = getArguments().getString(ARGS_CUSTOM_SELECT_ABLEITEM);
                if(!TextUtils.isEmpty(customSelecTableItemsJson)) {
                    mCustomSelectableItem = JSONObject.parseObject(customSelecTableItemsJson, CustomSelectableItem.class);
                }
            }
            // Captured together with the arguments so onStart can detect a skin change made later.
            mSkin = LocalConfigs.getSkin(getContext());
        }
        return mRootView;
    }

    /**
     * Registers both views so the skin system can swap their background to color_sub_bg of the
     * active skin.
     */
    private void setUpSkin() {
        dynamicAddView(mRecyclerView, "background", R.color.color_sub_bg);
        dynamicAddView(mProgressConstraintLayout, "background", R.color.color_sub_bg);
    }

    /**
     * Assumes onActivityCreated has already run, since mProgressConstraintLayout and mRecyclerView
     * are used here without null checks.
     */
    @Override public void onStart() {
        Log.e(TAG, "onStart");
        super.onStart();
        isOnStarted = true;
        if (null != mRootView) {
            // Example: if the stored skin differs from the one now in LocalConfigs and skinning is
            // on, both backgrounds are painted with the skin colour at once, before the views are
            // registered again below.
            boolean skinChange = !mSkin.equals(LocalConfigs.getSkin(getContext()));
            if (mSkinAble & skinChange) {
                mProgressConstraintLayout.setBackgroundColor(SkinManager.getInstance().getColor(R.color.color_sub_bg));
                mRecyclerView.setBackgroundColor(SkinManager.getInstance().getColor(R.color.color_sub_bg));
                mSkin = LocalConfigs.getSkin(getContext());
            }
        }
        mSkin = LocalConfigs.getSkin(getContext());
        if (mSkinAble) {
            setUpSkin();
        } else {
            // Without skinning, the colour comes straight from resources on every start.
            mProgressConstraintLayout.setBackgroundColor(getResources().getColor(R.color.color_sub_bg));
            mRecyclerView.setBackgroundColor(getResources().getColor(R.color.color_sub_bg));
        }
    }

    @Override public void onStop() {
        Log.e(TAG, "onStop");
        super.onStop();
        isOnStarted = false;
        if(null != mOrgContactListener) {
            mOrgContactListener.onGetDepartmentMembersSuccess();
        }
    }

    @Override public void onPause() {
        super.onPause();
    }

    @Override public void onDestroyView() {
        super.onDestroyView();
    }




    /**
     * The select-all box is hidden because there is nothing to select. As in the other state
     * switches, the change runs through runOnMainThreadSafety.
     */
    private void showEmpty() {
        runOnMainThreadSafety(new Runnable() {
            @Override public void run() {
                mProgressConstraintLayout.showEmpty();
                mCheckboxAll.setVisibility(View.GONE);
            }
        });
    }

    private void showError() {
        runOnMainThreadSafety(new Runnable() {
            @Override public void run() {
                mProgressConstraintLayout.showErrorText(getString(R.string.replenish_unknown_mistake));
                mCheckboxAll.setVisibility(View.GONE);
            }
        });
    }

    /**
     * The select-all box appears only in checkable mode.
     */
    private void showContent() {
        runOnMainThreadSafety(new Runnable() {
            @Override public void run() {
                mProgressConstraintLayout.showContent();
                if(mCheckable) {
                    mCheckboxAll.setVisibility(View.VISIBLE);
                } else {
                    mCheckboxAll.setVisibility(View.GONE);
                }
            }
        });
    }

    /**
     * Before initViews has run the layout is null, so the request is skipped and nothing is
     * queued. Otherwise progress is shown, the presenter is asked, and the tenement id is stored
     * on the adapter.
     */
    private void getDepartmentMembersAndShowProgress(final String tid, final String departId) {
        runOnMainThreadSafety(new Runnable() {
            @Override public void run() {

                if (null != mProgressConstraintLayout) {
                    mProgressConstraintLayout.showProgress();
                    if(null != mOrgDepartmentMembersPresenter) {
                        mOrgDepartmentMembersPresenter.getDepartmentMembers(tid, departId);
                    }
                    mContactAdapter.setmTenementId(tid);
                }
            }
        });
    }

    /**
     * Builds the card list locally instead of querying the presenter: every group whose id equals
     * the given id adds its children, converted to SimpleVCard. Example: group A with 2 users and
     * group B with 3, asked for B, yield 3 cards. With no item or no groups it returns without any
     * callback, so the view state stays as it was.
     */
    private void getCustomSelecTableItemUserAndShowProgress(String customSelectableItemGroupId) {
        if(null == mCustomSelectableItem) return;
        List<CustomSelectableItemGroup> groups = mCustomSelectableItem.getGroups();
        if(null == groups || 0 == groups.size()) return;
        List<SimpleVCard> result = new ArrayList<>();
        for(CustomSelectableItemGroup group : groups) {
            if(!TextUtils.isEmpty(group.getId()) && group.getId().equals(customSelectableItemGroupId)) {
                List<CustomSelectableItemUser> users = group.getChildren();
                // A matching group with no children adds no cards, so an empty list is delivered
                // and the empty state is shown.
                if(null == users || 0 == users.size()) continue;
                for(CustomSelectableItemUser user : users) {
                    SimpleVCard simpleVCard =  CustomSelectableItemUser.CustomSelecTableItemUser2SimpleVCard(user);
                    result.add(simpleVCard);
                }
            } else {
                continue;
            }
        }
        // Reuses the department success path with a null tenement id, which is then set on the
        // adapter.
        onGetDepartmentMembersSuccess(null, customSelectableItemGroupId, result);
    }

    public void setOrgContactListener(OrgContactListener mOrgContactListener) {
        this.mOrgContactListener = mOrgContactListener;
    }

    /**
     * Needs mRootView and the arguments read in onCreateView, because the adapter takes mSkinAble,
     * mSelectEnum and mCheckable when it is built; later changes to those fields do not reach it.
     */
    private void initViews() {
        Log.e(TAG, "initViews");
        mProgressConstraintLayout = (ProgressConstraintLayout) mRootView.findViewById(R.id.progress_constraint_layout);
        mContactAdapter = new OrgContactRecycleAdapter(getContext(), mSkinAble, mSelectEnum, mCheckable);
        mContactAdapter.setOnItemActionListener(this);
        mRecyclerView = (RecyclerView) getViewById(mRootView, R.id.recyclerView);
        mLinearLayoutManager = new LinearLayoutManager(getContext());
        mRecyclerView.setLayoutManager(mLinearLayoutManager);
        mRecyclerView.setHasFixedSize(true);
        mRecyclerView.setAdapter(mContactAdapter);
        // With no item animator, the frequent notifyDataSetChanged calls redraw rows without
        // change animations.
        mRecyclerView.setItemAnimator(null);

        mCheckboxAll = (CheckBox) getViewById(mRootView, R.id.checkboxAll);
        // Hidden until showContent decides by mCheckable.
        mCheckboxAll.setVisibility(View.GONE);
        mCheckboxAll.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                // The CheckBox has already toggled when onClick runs, so isChecked gives the new
                // state.
                if (mCheckboxAll.isChecked()) {
                    mContactAdapter.setAllItemChecked();
                    if(null != mOrgContactListener) {
                        mOrgContactListener.onCheckAll();
                    }
                } else {
                    mContactAdapter.setAllItemUnCheck();
                    if(null != mOrgContactListener) {
                        mOrgContactListener.onUnCheckAll();
                    }
                }
                mContactAdapter.notifyDataSetChanged();
            }
        });
        // Replays cards that arrived before the adapter existed.
        if(null != simpleVCardsTemp) {
            mContactAdapter.changeData(simpleVCardsTemp);
        }
    }


    /**
     * Also used for custom groups, with a null tenement id. In checkable mode with a select
     * presenter, it first syncs the adapter's checked and fixed-checked lists, then decides
     * whether select-all may be used.
     */
    @Override public void onGetDepartmentMembersSuccess(final String tenementId, String departmentId, final List<SimpleVCard> result) {

        if(mCheckable && null != mSelectPresenter) {
            setHadcheckJidList(mSelectPresenter.getCheckedIdList());
            setFinalCheckedJidList(mSelectPresenter.getFinalCheckedIdList());
            boolean checkAllAble = false;
            List<SimpleVCard> simpleVCards = result;
            List<String> finalCheckedIdList = mSelectPresenter.getFinalCheckedIdList();
            // Select-all stays usable only if some card is not in the fixed-checked list. Example:
            // cards a, b and c with the fixed list [a, b] enable it; [a, b, c] or a null list
            // disables it.
            if(null != finalCheckedIdList) {
                for(SimpleVCard simpleVCard : simpleVCards) {
                    if(!finalCheckedIdList.contains(simpleVCard.getJid())) {
                        checkAllAble = true;
                    }
                }
            }
            boolean finalCheckAllAble = checkAllAble;
            // The result is copied into a final local so the Runnable can apply it on the main
            // thread.
            runOnMainThreadSafety(new Runnable() {
                @Override public void run() {
                    mCheckboxAll.setClickable(finalCheckAllAble);
                    mCheckboxAll.setEnabled(finalCheckAllAble);
                }
            });

        }
        // Results may come before initViews; they are parked here and applied there.
        if(null == mContactAdapter) {
            simpleVCardsTemp = result;
        } else {
            runOnMainThreadSafety(new Runnable() {
                @Override public void run() {
                    mContactAdapter.setmTenementId(tenementId);
                    mContactAdapter.changeData(result);
                }
            });
        }
        // A null or empty list counts as empty: the listener gets onGetDepartmentMembersEmpty and
        // the empty state is shown.
        if (null == result || 0 == result.size()) {
            Log.e(TAG, "result == null");
            if(null != mOrgContactListener) {
                mOrgContactListener.onGetDepartmentMembersEmpty();
            }
            showEmpty();
        } else {
            Log.e(TAG, "result.size" + result.size());
            if(null != mOrgContactListener) {
                mOrgContactListener.onGetDepartmentMembersSuccess();
            }
            showContent();
        }
    }

    @Override public void onGetDepartmentMembersEmpty() {
        if(null != mOrgContactListener) {
            mOrgContactListener.onGetDepartmentMembersEmpty();
        }
        showEmpty();
    }

    /**
     * Shows the generic unknown-error text and hides select-all.
     */
    @Override public void onGetDepartmentMembersFail() {
        if(null != mOrgContactListener) {
            mOrgContactListener.onGetDepartmentMembersFail();
        }
        showError();
    }

    /**
     * Answer to the getSimpleVCardById request made in onNeedUpdateSimpleVCard; it is ignored if
     * the adapter does not exist yet.
     */
    @Override public void onUpdateSimpleVCard(SimpleVCard simpleVCard) {
        if (null != mContactAdapter) {
            mContactAdapter.updateSimpleVCard(simpleVCard);
        }
    }

    public void changeDepart(String tenementId, String departId) {
        getDepartmentMembersAndShowProgress(tenementId, departId);
    }

    public void setCustomSelectableItem(CustomSelectableItem customSelectableItem) {
        mCustomSelectableItem = customSelectableItem;
    }

    public void changeCustomSelectableItemGroup(String id, String customSelectableItemGroupId) {
        if (TextUtils.isEmpty(customSelectableItemGroupId)) {
            Log.e(TAG, "changeDepart(): departId: is null");
            return;
        }
        // Ids sent before the views exist are kept in mCustomSelectableItemGroupId, and only the
        // latest one survives.
        if (null == mProgressConstraintLayout) {
            Log.i(TAG, "mOrgDepartmentMembersPresenter 暂未初始化");
            mCustomSelectableItemGroupId = customSelectableItemGroupId;
        } else {
            Log.i(TAG, "changeDepart调用showProgress()");
            getCustomSelecTableItemUserAndShowProgress(customSelectableItemGroupId);
        }
    }

    public void setSelectPresenter(SelectPresenter selectPresenter) {
        this.mSelectPresenter = selectPresenter;
    }

    /**
     * This setter and the check and uncheck helpers below do nothing before initViews, and
     * otherwise end with a full redraw posted to the main thread.
     */
    public void setHadcheckJidList(List<String> jidList) {
        if(null != mContactAdapter) {
            mContactAdapter.setHadcheckJidList(jidList);
            notifyDataSetChanged();
        }
    }

    public void setFinalCheckedJidList(List<String> jidList) {
        if(null != mContactAdapter) {
            mContactAdapter.setFinalCheckedJidList(jidList);
            notifyDataSetChanged();
        }
    }

    public void uncheck(String id) {
        if(null == mContactAdapter) return;
        mContactAdapter.uncheck(id);
        notifyDataSetChanged();
    }

    public void uncheck(List<String> idList) {
        if(null == mContactAdapter) return;
        mContactAdapter.uncheck(idList);
        notifyDataSetChanged();
    }

    public void check(String id) {
        if(null == mContactAdapter) return;
        mContactAdapter.check(id);
        notifyDataSetChanged();
    }

    public void check(List<String> idList) {
        if(null == mContactAdapter) return;
        mContactAdapter.check(idList);
        notifyDataSetChanged();
    }

    /**
     * Assumes mContactAdapter is set; each caller checks it first.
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
     * Call is offered only when the card has a SIP account and is not the signed-in user;
     * messaging and the name card are always offered.
     */
    private void showItemSheetDialog(final SimpleVCard simpleVCard) {

        List<GzbRecyclerBottomSheetDialog.BaseMenuItem> menuItemList = new ArrayList<>();
        if (!TextUtils.isEmpty(simpleVCard.getSipAccount()) && !JMToolkit.instance().getSystemManager().getMyJid().equals(simpleVCard.getJid())) {
            menuItemList.add(GzbRecyclerBottomSheetDialog.MenuFactory.createTextMenuItem(R.string.make_call, R.color.gray_666666, false, new GzbRecyclerBottomSheetDialog.BaseViewHolder.OnItemClickListener() {
                @Override public void onItemClick(View view) {
                    // The SIP account is checked again at tap time, with a toast when it is empty.
                    if (!TextUtils.isEmpty(simpleVCard.getSipAccount())) {
                        CallNumber callNumber = new CallNumber();
                        callNumber.setCallNumber(simpleVCard.getSipAccount());
                        callNumber.setNumberAttrId("sipAccount");
                        callNumber.setShowMode(ShowMode.SHOW.getName());
                        CallUtils.sipCall(getContext(), callNumber);
                    } else {
                        GzbToastUtils.show(getContext(), R.string.error_sipaccount_null, Toast.LENGTH_LONG);
                    }
                }
            }));
        }
        menuItemList.add(GzbRecyclerBottomSheetDialog.MenuFactory.createTextMenuItem(R.string.send_messages, R.color.gray_666666, false, new GzbRecyclerBottomSheetDialog.BaseViewHolder.OnItemClickListener() {
            @Override
            public void onItemClick(View view) {
                ChattingActivity.startActivity(getContext(), simpleVCard.getJid());
            }
        }));
        menuItemList.add(GzbRecyclerBottomSheetDialog.MenuFactory.createTextMenuItem(R.string.replenish_view_business_card, R.color.gray_666666, false, new GzbRecyclerBottomSheetDialog.BaseViewHolder.OnItemClickListener() {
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

    @Override
    public void onItemClick(View itemView, int position, SimpleVCard simpleVCard) {

        // Only entrance 7 without checkboxes hands the card to the select view; every other case
        // opens the action sheet.
        if (mSelectEnum != 7 || mCheckable) {
            showItemSheetDialog(simpleVCard);
        } else {
            mSelectPresenter.getAttachView().onOrgContactClickItem(simpleVCard);
        }
    }

    @Override
    public void imgAvatarClick(int position, SimpleVCard simpleVCard) {
        // Entrance 0 opens the action sheet from the avatar; any other entrance goes to the name
        // card.
        if (mSelectEnum == 0) {
            showItemSheetDialog(simpleVCard);
        } else {
            toNameCardActivity(simpleVCard);
        }
    }

    @Override
    public void onCheck(SimpleVCard checkSimpleVCard) {
        // Check changes are forwarded to the view attached to the select presenter and are dropped
        // when none is set.
        if(null != mSelectPresenter) {
            mSelectPresenter.getAttachView().onOrgContactCheck(checkSimpleVCard);
        }
    }

    @Override
    public void onUncheck(SimpleVCard checkSimpleVCard) {
        if(null != mSelectPresenter) {
            mSelectPresenter.getAttachView().onOrgContactUncheck(checkSimpleVCard);
        }
    }

    @Override
    public void onCheckAll(List<SimpleVCard> checkSimpleVCard) {
        // The attached view must implement ISelectView, or this call throws ClassCastException.
        if(null != mSelectPresenter) {
            mSelectPresenter.getAttachView().onCheckAll(checkSimpleVCard);
        }
    }

    @Override
    public void onUnCheckAll(List<SimpleVCard> checkSimpleVCard) {
        if(null != mSelectPresenter) {
            mSelectPresenter.getAttachView().onUnCheckAll(checkSimpleVCard);
        }
    }

    @Override
    public void onIsAllCheck(boolean isAllCheck) {
        // Keeps the select-all box in step with the adapter's row states.
        runOnMainThreadSafety(new Runnable() {
            @Override public void run() {
                mCheckboxAll.setChecked(isAllCheck);
            }
        });
    }

    @Override
    public void onNeedUpdateSimpleVCard(SimpleVCard dataItem) {
        // The refreshed card comes back later through onUpdateSimpleVCard.
        if(null != mOrgDepartmentMembersPresenter) {
            mOrgDepartmentMembersPresenter.getSimpleVCardById(dataItem.getJid());
        }
    }

    /**
     * Only clickability changes here, while onGetDepartmentMembersSuccess also toggles the enabled
     * state.
     */
    @Override public void onSelectAllCheckable(boolean able) {
        if(null != mCheckboxAll) {
            mCheckboxAll.setClickable(able);
        }
    }

    /**
     * Picks how the name card opens. Entrance -1 opens it directly. Any other entrance caches the
     * card as a SelectResult for the main corp id and starts the name card for a result, with a
     * mode chosen by check state.
     */
    private void toNameCardActivity(SimpleVCard simpleVCard) {
        if(null == simpleVCard) {
            Log.e(TAG, "toNameCardActivity(): simpleVCard is null");
            return;
        }
        String userId = simpleVCard.getJid();
        if (mSelectEnum == -1) {
            NameCardActivity.startActivity(getContext(), userId);
        } else {
            // Without a select presenter, nothing opens.
            if(null == mSelectPresenter) return;
            SelectUtils.setCache(SelectResult.SimpleVCard2SelectResult(simpleVCard, mSelectPresenter.getmMainCorpId()));
            // The checked list is tested before the fixed list, so an id in both gets mode 2 and
            // an id in neither gets mode 1.
            if (mSelectPresenter.getCheckedIdList().contains(userId)) {
                // 选择时已勾选
                NameCardActivity.startActivityForResult(getBaseActivity(), 2, userId, ActivityCodeConstant.REQUEST_CODE_TO_NAME_CARD);
            } else if (mSelectPresenter.getFinalCheckedIdList().contains(userId)) {
                // 已固定勾选
                NameCardActivity.startActivityForResult(getBaseActivity(), 4, userId, ActivityCodeConstant.REQUEST_CODE_TO_NAME_CARD);
            } else {
                NameCardActivity.startActivityForResult(getBaseActivity(), 1, userId, ActivityCodeConstant.REQUEST_CODE_TO_NAME_CARD);
            }
        }
    }
}
