/*
 * Hosts a two-pane picker for browsing a tenement's user groups and their members, where the left
 * pane lists groups and the right pane lists members. Loading runs as a chain of presenter calls.
 * onStart asks for tenements, and onGetTenementsSuccess stores them, builds the tenement spinner
 * and requests the first tenement's groups. getUserGroupsSuccess then fills GroupFragment. When a
 * group is picked, its members are fetched, and onGetUserGroupMemberSuccess passes them to
 * MemberFragment. Check and uncheck calls are forwarded to MemberFragment when it exists, and an
 * outside listener is told once both child fragments have reported that they started.
 */
package com.jm.gzb.usergroup.ui.fragment;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.slidingpanelayout.widget.SlidingPaneLayout;

import com.syvitec.utils.DensityUtils;
import com.jm.gzb.R;
import com.jm.gzb.select.bean.SelectViewParameter;
import com.jm.gzb.select.presenter.SelectPresenter;
import com.jm.gzb.select.ui.adapter.SelectTenementAdapter;
import com.jm.gzb.select.ui.fragment.BaseSelectFragment;
import com.jm.gzb.skin.loader.SkinManager;
import com.jm.gzb.ui.view.CustomSpinner;
import com.jm.gzb.ui.view.ProgressConstraintLayout;
import com.jm.gzb.usergroup.presenter.UserGroupPresenter;
import com.jm.gzb.usergroup.ui.IUserGroupView;
import com.jm.gzb.utils.OSUtils;
import com.jm.gzb.utils.glide.GlideUtils;
import com.jm.toolkit.Log;
import com.jm.toolkit.manager.organization.entity.Tenement;
import com.jm.toolkit.manager.usergroup.entity.UserGroup;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Acts as the presenter's view and as the callback target for both child fragments, so results
 * from either side flow back through this class.
 */
public class UserGroupFragment extends BaseSelectFragment implements IUserGroupView, GroupFragment.UserGroupListener, MemberFragment.MemberListener {

    public static final String TAG = "UserGroupFragment";

    private SlidingPaneLayout mSlidingPaneLayout;
    private FrameLayout mfLDepartment;
    private FrameLayout mfLOrgcontact;
    private View mDivider;
    private CustomSpinner mSpinnerTenements;
    private TextView mTvTenement;
    private ConstraintLayout mClTenementTitle;
    private ImageView mIvTenementIcon;
    private ImageView mIvChangeTenementIcon;

    private View mView;
    public int viewType;


    private SelectViewParameter mSelectViewParameter;

    private MemberFragment mMemberFragment;
    private GroupFragment mGroupFragment;
    /**
     * True only when more than one tenement was loaded; decides whether the tenement title bar
     * with its switch arrow is shown.
     */
    private boolean mShowTitle;

    private boolean mCheckable;
    private int mSelectEnum;
    /**
     * Stays Integer.MAX_VALUE unless initArguments reads a limit from a non-null
     * SelectViewParameter.
     */
    private int mLimitMax = Integer.MAX_VALUE;


    private SelectTenementAdapter mSelectCustomSelectTableAdapter;


    private ProgressConstraintLayout mProgressFrameLayout;
    private ProgressConstraintLayout mBaseLayout;

    private TextView mEmptyTextView;

    private UserGroupPresenter mUserGroupPresenter;
    /**
     * Starts empty, may be replaced by the list carried in the arguments, and is replaced again by
     * every non-empty getUserGroupsSuccess result.
     */
    private List<UserGroup> mTenementUserGroupList = new ArrayList<>();
    /**
     * Null until onGetTenementsSuccess receives a non-empty list; spinner positions index straight
     * into this list.
     */
    private List<Tenement> mTenements;

    /**
     * Both start flags are only ever set to true here, never reset, so once both are set every
     * later start callback fires the listener again.
     */
    boolean isDepartmentFragmentStart;
    boolean isOrgContactFragmentStart;
    UserGroupFragmentListener mUserGroupFragmentListener;

    /**
     * The presenter is created in the constructor so it already exists when onAttach attaches it
     * and onDetach detaches it.
     */
    public UserGroupFragment(){
        mUserGroupPresenter = new UserGroupPresenter(this);
    }

    /**
     * Builds the bundle from a default SelectViewParameter, so initArguments still finds arguments
     * to parse.
     */
    public static UserGroupFragment newInstance() {
        UserGroupFragment fragment = new UserGroupFragment();
        SelectViewParameter selectViewParameter = new SelectViewParameter();
        Bundle args = selectViewParameter.buildBundle();
        fragment.setArguments(args);
        return fragment;
    }

    public static UserGroupFragment newInstance(SelectViewParameter selectViewParameter) {
        UserGroupFragment fragment = new UserGroupFragment();
        Bundle args = selectViewParameter.buildBundle();
        fragment.setArguments(args);
        return fragment;
    }


    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mUserGroupPresenter.attach(this);
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mUserGroupPresenter.detach();
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The inflated view is cached, so when the fragment is re-shown the same hierarchy is
        // returned and the arguments are parsed only once.
        if (mView == null) {
            Log.e(TAG, "onCreateView");
            mView = inflater.inflate(R.layout.fragment_selector_org, container, false);
            initArguments();

        }
        return mView;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        Log.e(TAG, "onActivityCreated");
        super.onActivityCreated(savedInstanceState);
        // initViews runs only while mBaseLayout is null, so the cached view's listeners and pane
        // width are set up a single time.
        if (mBaseLayout == null) {
            initViews();
        }
        initFragments();
    }


    @Override
    public void onStart() {
        super.onStart();
        Log.e(TAG, "onStart");
        // When skinning is on, the skin colours are applied again on every start so that a theme
        // change made while stopped shows up.
        if (mSkinAble) {
            mProgressFrameLayout.setBackgroundColor(SkinManager.getInstance().getColor(R.color.color_main_bg));
            mBaseLayout.setBackgroundColor(SkinManager.getInstance().getColor(R.color.color_main_bg));
            mDivider.setBackgroundColor(SkinManager.getInstance().getColor(R.color.color_sub));
            mTvTenement.setTextColor(SkinManager.getInstance().getColor(R.color.color_maintext));
        }
        // Tenements are reloaded on each start, which in turn requests the first tenement's groups
        // again.
        setUpdateUserGroups();
    }


    private void initArguments() {
        if (getArguments() != null) {
            mSelectViewParameter = SelectViewParameter.getArguments(getArguments());
            if (mSelectViewParameter != null) {
                // Only CHECK_TYPE_MULTIPLE makes the list checkable; every other type gives single
                // or no checking.
                if (mSelectViewParameter.getType() != SelectViewParameter.CHECK_TYPE_MULTIPLE) {
                    mCheckable = false;
                } else {
                    mCheckable = true;
                }
                mSelectEnum = mSelectViewParameter.getEntranceEnum();
                mLimitMax = mSelectViewParameter.getLimitMax();
                mTenementUserGroupList = mSelectViewParameter.getUserGroupList();
            }
        }
    }


    public void setUpdateUserGroups() {
        mUserGroupPresenter.getTenements();
    }


    /**
     * Rebuilds the adapter and listeners each time tenements arrive. For example, with one
     * tenement the title bar is hidden, and with three it shows the first tenement's name and
     * icon.
     */
    private void setUpUserGroupSpinnerView() {
        Log.e(TAG, "initSpinnerView()");

        if (mTenements != null && mTenements.size() > 1) {
            mShowTitle = true;
        } else {
            mShowTitle = false;
        }

        mSelectCustomSelectTableAdapter = new SelectTenementAdapter(getContext(), true);
        mSelectCustomSelectTableAdapter.changeData(mTenements);
        mSpinnerTenements.setAdapter(mSelectCustomSelectTableAdapter);//设置下拉菜单内容
        mSpinnerTenements.setSpinnerEventsListener(new CustomSpinner.OnSpinnerEventsListener() {
            @Override
            public void onSpinnerOpened(Spinner spinner) {//下拉
                Log.e(TAG, "onSpinnerOpened");
            }

            @Override
            public void onSpinnerClosed(Spinner spinner) {
                Log.e(TAG, "onSpinnerClosed");
                mIvChangeTenementIcon.setImageResource(R.drawable.icon_arrow_right_n);
            }
        });
        mSpinnerTenements.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                Log.e(TAG, "onItemSelected");
                // Guards against stale positions, e.g. with two tenements loaded, position 2 is
                // ignored rather than throwing.
                if (mTenements == null || (mTenements.size() == 0) || (position > mTenements.size() - 1)) {
                    return;
                }
                final Tenement tenement = mTenements.get(position);
                if (tenement == null) {
                    return;
                }
                mTvTenement.setText(tenement.getDisplayName());
                GlideUtils.loadSmallImage(getBaseActivity(), tenement.getIcon(), mIvTenementIcon, false, R.drawable.gzb_ic_default_company);
                // Switching tenement requests its groups; the answer comes back through
                // getUserGroupsSuccess or getUserGroupsFail.
                if (mUserGroupPresenter != null) {
                    mUserGroupPresenter.getUserGroups(tenement.getTid());
                }

                mSelectCustomSelectTableAdapter.setCurrentTenementId(tenement.getTid());

            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });

        if (mShowTitle) {
            Log.e(TAG, "mShowTitle");
            mClTenementTitle.setVisibility(View.VISIBLE);
            if (mTenements == null || mTenements.size() == 0) {
                mClTenementTitle.setVisibility(View.GONE);
                return;
            }
            Log.e(TAG, "mTenementList is null");

            mTvTenement.setText(mTenements.get(0).getDisplayName());
            GlideUtils.loadSmallImage(getBaseActivity(), mTenements.get(0).getIcon(), mIvTenementIcon, false, R.drawable.gzb_ic_default_company);

            // The spinner itself is kept invisible (see initViews), so tapping the title opens it
            // programmatically and turns the arrow down; onSpinnerClosed turns it back to the
            // right.
            mClTenementTitle.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mSpinnerTenements.performClick();
                    mIvChangeTenementIcon.setImageResource(R.drawable.icon_arrow_down_n);
                }
            });
        } else {
            Log.e(TAG, "mShowTitle is null");
            mClTenementTitle.setVisibility(View.GONE);
        }
        // Marks the first tenement as current, matching the groups that onGetTenementsSuccess
        // requests for result.get(0).
        if (mTenements != null && mTenements.size() > 0) {
            mSelectCustomSelectTableAdapter.setCurrentTenementId(mTenements.get(0).getTid());
        }
        dynamicAddView(mTvTenement, "textColor", R.color.color_maintext);
    }

    protected void initViews() {
        Log.e(TAG, "initViews");
        mBaseLayout = (ProgressConstraintLayout) findViewById(mView, R.id.baseLayout);
        mProgressFrameLayout = (ProgressConstraintLayout) findViewById(mView, R.id.progressFrameLayout);
        mEmptyTextView = (TextView) getViewById(mView, R.id.empty_textView);

        mSlidingPaneLayout = (SlidingPaneLayout) findViewById(mView, R.id.slidingPaneLayout);
        mfLDepartment = (FrameLayout) findViewById(mView, R.id.flDepartment);
        mfLOrgcontact = (FrameLayout) findViewById(mView, R.id.flOrgcontact);
        mDivider = findViewById(mView, R.id.divider);

        mSpinnerTenements = (CustomSpinner) findViewById(mView, R.id.spinnerTenements);
        mSpinnerTenements.setVisibility(View.INVISIBLE);
        mTvTenement = (TextView) findViewById(mView, R.id.tvTenement);
        mClTenementTitle = (ConstraintLayout) findViewById(mView, R.id.clTenementTitle);
        mIvTenementIcon = (ImageView) findViewById(mView, R.id.ivTenementIcon);
        mIvChangeTenementIcon = (ImageView) findViewById(mView, R.id.ivChangeTenementIcon);

        mClTenementTitle.setVisibility(View.VISIBLE);

        ViewGroup.LayoutParams layoutParameters = mfLDepartment.getLayoutParams();
        // The left pane is the screen width minus 70dp, or minus 100dp on curved displays. For
        // example, a 1080px screen at density 3 gives 1080 - 210 = 870px.
        int minWidth = DensityUtils.getScreenW(getBaseActivity()) - DensityUtils.dip2px(getBaseActivity(), 70.0F);
        if (OSUtils.isCurvedDisplay()) {
            minWidth = DensityUtils.getScreenW(getBaseActivity()) - DensityUtils.dip2px(getBaseActivity(), 100.0F);
        }
        final int actualWith = minWidth;
        // rightStart is 160dp and slideWith is the rest of the pane width. With the numbers above,
        // 160dp = 480px and slideWith = 870 - 480 = 390px.
        final int rightStart = DensityUtils.dip2px(getBaseActivity(), 160.0F);
        final int slideWith = actualWith - DensityUtils.dip2px(getBaseActivity(), 160.0F);
        mSlidingPaneLayout.setPanelSlideListener(new SlidingPaneLayout.PanelSlideListener() {
            @Override
            public void onPanelSlide(@NonNull View panel, float slideOffset) {
                // Passes the group fragment a position that moves with the slide; at offset 0.5
                // that is 480 + 390 × 0.5 = 675px. mGroupFragment must already be set, which
                // initFragments does right after initViews.
                mGroupFragment.onPanelSlide(rightStart + slideWith * slideOffset);
            }

            @Override
            public void onPanelOpened(@NonNull View panel) {
            }

            @Override
            public void onPanelClosed(@NonNull View panel) {
            }
        });
        layoutParameters.width = actualWith;
        mfLDepartment.setLayoutParams(layoutParameters);

        // A colour of 0 is fully transparent, so the covered pane is not dimmed while sliding.
        mSlidingPaneLayout.setSliderFadeColor(0);

        isSkinAble();
        setUpSkin();
    }


    private void setUpSkin() {
        dynamicAddView(mBaseLayout, "background", R.color.color_main_bg);
    }


    public void initFragments() {
        // New child fragments are built on every onActivityCreated, unlike initViews, which runs
        // only while mBaseLayout is null. They replace any already in the two containers.
        mGroupFragment = GroupFragment.newInstance(isSkinAble(), Collections.emptyList(), this);
        mMemberFragment = MemberFragment.newInstance(isSkinAble(), mSelectViewParameter, this);
        // The transaction runs only while a host activity exists; commitAllowingStateLoss lets it
        // go through even after the host's state has been saved.
        if (getBaseActivity() != null) {
            getChildFragmentManager()
                    .beginTransaction()
                    .replace(R.id.flDepartment, mGroupFragment, "flDepartment")
                    .replace(R.id.flOrgcontact, mMemberFragment, "flOrgcontact")
                    .commitAllowingStateLoss();
        }
        // mSelectPresenter may still be null here; setSelectPresenter forwards it later, so the
        // two calls work in either order.
        if (mMemberFragment != null) {
            mMemberFragment.setSelectPresenter(mSelectPresenter);
        }
    }

    @Override
    public void setSelectPresenter(SelectPresenter presenter) {
        // Stored as well as forwarded, so a MemberFragment created later by initFragments still
        // receives this presenter.
        mSelectPresenter = presenter;
        if (mMemberFragment != null) {
            mMemberFragment.setSelectPresenter(mSelectPresenter);
        }
    }


    @Override
    public void onGetDepartmentMembersFail() {
        Log.d(TAG, "onGetDepartmentMembersFail()");
    }

    @Override
    public void onGetDepartmentMembersSuccess() {
        Log.d(TAG, "onGetDepartmentMembersSuccess()");
    }

    @Override
    public void onGetDepartmentMembersEmpty() {
        Log.d(TAG, "onGetDepartmentMembersEmpty()");
    }

    @Override
    public void onUserGroupSuccess(List<UserGroup> result) {

    }

    @Override
    public void onUserGroupFail() {

    }

    /**
     * Called when GroupFragment selects a group; the members arrive in onGetUserGroupMemberSuccess
     * or onGetUserGroupMemberFail.
     */
    @Override
    public void onUserGroupItemGroupChange(String id, String groupId) {
        mUserGroupPresenter.getUserGroupMembersByGroupId(id, groupId);
    }

    @Override
    public void onOrgContactFragmentStart() {
        // Whichever of the two child fragments starts second triggers
        // onAllUserGroupFragmentStarted, since each callback checks both flags.
        isOrgContactFragmentStart = true;
        if (isDepartmentFragmentStart && isOrgContactFragmentStart && mUserGroupFragmentListener != null) {
            mUserGroupFragmentListener.onAllUserGroupFragmentStarted();
        }
    }

    @Override
    public void onDepartmentFragmentStart() {
        isDepartmentFragmentStart = true;
        if (isDepartmentFragmentStart && isOrgContactFragmentStart && mUserGroupFragmentListener != null) {
            mUserGroupFragmentListener.onAllUserGroupFragmentStarted();
        }
    }

    @Override
    public void onUserGroupGroupEmpty() {
        // View updates are posted with runOnMainThreadSafety, and the null check skips them if the
        // views were never bound.
        runOnMainThreadSafety(new Runnable() {
            @Override
            public void run() {
                if (mProgressFrameLayout != null) {
                    mProgressFrameLayout.showEmpty();
                }
            }
        });
    }

    @Override
    public void onUserGroupGroupContent() {
        runOnMainThreadSafety(new Runnable() {
            @Override
            public void run() {
                if (mProgressFrameLayout != null) {
                    mProgressFrameLayout.showContent();
                }
            }
        });
    }


    @Override
    public void onCheckAll() {
    }

    @Override
    public void onUnCheckAll() {

    }


    @Override
    public void onCheckGroup(String tid, UserGroup userGroup) {
    }

    @Override
    public void onUnCheckGroup(String tid, UserGroup userGroup) {
    }

    /**
     * All check and uncheck calls are dropped if MemberFragment has not been created yet.
     */
    @Override
    public void setCheckedJidList(List<String> idList) {
        if (mMemberFragment != null) {
            mMemberFragment.setHadcheckJidList(idList);
        }
    }

    public void setFinalCheckedJidList(List<String> idList) {
        if (mMemberFragment != null) {
            mMemberFragment.setFinalCheckedJidList(idList);
        }
    }

    @Override
    public void uncheck(String id) {
        if (mMemberFragment != null) {
            mMemberFragment.uncheck(id);
        }
    }

    @Override
    public void uncheck(List<String> idList) {
        if (mMemberFragment != null) {
            mMemberFragment.uncheck(idList);
        }
    }

    @Override
    public void check(String id) {
        if (mMemberFragment != null) {
            mMemberFragment.check(id);
        }
    }

    @Override
    public void check(List<String> idList) {
        if (mMemberFragment != null) {
            mMemberFragment.check(idList);
        }
    }

    @Override
    public void onGetTenementSuccess(Tenement result) {
    }

    @Override
    public void updateTenementSuccess(String tenementId) {
    }

    @Override
    public void onGetTenementsSuccess(List<Tenement> result) {
        Log.d(TAG, "onGetTenementsSuccess()");

        // A null mView means the result arrived before onCreateView inflated the layout, so the
        // empty state is shown instead of building the spinner.
        if (result == null || result.size() == 0 || mView == null) {
            Log.e(TAG, "onGetTenementsSuccess() -> result == null || result.size() == 0 || mView == null");
            if (mBaseLayout != null) {
                mBaseLayout.showEmpty();
            }
            return;
        }
        if (mBaseLayout != null) {
            mBaseLayout.showContent();
        }

        // Must be stored before setUpUserGroupSpinnerView, since the adapter, the selection
        // listener and the title bar all read mTenements.
        mTenements = result;

        setUpUserGroupSpinnerView();

        mUserGroupPresenter.getUserGroups(result.get(0).getTid());
    }

    @Override
    public void onGetUserGroupMemberSuccess(String tid, String groupId, UserGroup result) {
        // A null member result is ignored, leaving the member pane as it was.
        if (result != null) {
            mMemberFragment.setUserGroup(result);
            mMemberFragment.changeDepart(tid, result);
        }
    }

    @Override
    public void onGetUserGroupMemberFail() {
        if (mMemberFragment != null) {
            mMemberFragment.showError();
        }
    }

    @Override
    public void getUserGroupsSuccess(String tid, List<UserGroup> result) {
        // A non-empty result clears the previous list before swapping in the new reference and
        // hands the groups to GroupFragment. A null or empty result shows the empty state instead.
        if (result != null && result.size() > 0) {
            if (mTenementUserGroupList != null) {
                mTenementUserGroupList.clear();
            }
            mTenementUserGroupList = result;
            mGroupFragment.setUserGroup(tid, result);
        } else {
            runOnMainThreadSafety(new Runnable() {
                @Override
                public void run() {
                    if (mProgressFrameLayout != null) {
                        mProgressFrameLayout.showEmpty();
                    }
                }
            });
        }
    }

    @Override
    public void getUserGroupsFail() {
        Log.d(TAG, "onDepartmentsFail()");
        runOnMainThreadSafety(new Runnable() {
            @Override
            public void run() {
                if (mProgressFrameLayout != null) {
                    mProgressFrameLayout.showEmpty();
                }
            }
        });
    }

    /**
     * Implemented by the host to learn when both child panes have started.
     */
    public interface UserGroupFragmentListener {
        void onAllUserGroupFragmentStarted();
    }

    public void setUserGroupFragmentListener(UserGroupFragmentListener userGroupFragmentListener) {
        mUserGroupFragmentListener = userGroupFragmentListener;
    }
}
