/*
 * Shows an organization picker: it loads one tenement or a list of tenements through
 * OrgContactPresenter and hosts two child fragments, DepartmentFragment in a sliding left pane and
 * OrgContactFragment on the right. Views are inflated once in onCreateView, where the arguments
 * are also read. onActivityCreated then looks up the views, creates the children, and requests
 * either the preset tenement or all tenements. A tenement list goes through setTenements, which
 * builds the spinner and requests the first tenement. onGetTenementSuccess then hands that
 * tenement id to the department pane, and department picks are passed on to the contact pane. Load
 * states go to an optional OrgFragmentListener and switch the progress layout between its empty
 * and content states.
 */
package com.jm.gzb.select.ui.fragment;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.slidingpanelayout.widget.SlidingPaneLayout;

import com.syvitec.utils.DensityUtils;
import com.jm.gzb.R;
import com.jm.gzb.company.presenter.OrgContactPresenter;
import com.jm.gzb.company.ui.IOrgContactView;
import com.jm.gzb.company.ui.fragment.DepartmentFragment;
import com.jm.gzb.company.ui.fragment.OrgContactFragment;
import com.jm.gzb.select.bean.SelectViewParameter;
import com.jm.gzb.select.presenter.SelectPresenter;
import com.jm.gzb.select.ui.adapter.SelectTenementAdapter;
import com.jm.gzb.skin.loader.SkinManager;
import com.jm.gzb.ui.view.CustomSpinner;
import com.jm.gzb.ui.view.ProgressConstraintLayout;
import com.jm.gzb.utils.OSUtils;
import com.jm.gzb.utils.glide.GlideUtils;
import com.jm.toolkit.Log;
import com.jm.toolkit.manager.organization.entity.Department;
import com.jm.toolkit.manager.organization.entity.Tenement;

import java.util.List;

/**
 * Serves as the view for its own presenter and as the listener for both child fragments, so
 * presenter results and child events all arrive here; view changes made inside these callbacks are
 * posted through runOnMainThreadSafety.
 */
public class OrgFragment extends BaseSelectFragment implements IOrgContactView, DepartmentFragment.DepartmentListener, OrgContactFragment.OrgContactListener {

    public static final String TAG = "OrgFragment";
    private OrgContactPresenter mOrgContactPresenter;
    private DepartmentFragment mDepartmentFragment;
    private OrgContactFragment mOrgContactfragment;
    private List<Tenement> mTenementList;
    /**
     * Integer.MAX_VALUE means there is no selection limit unless the arguments supply one.
     */
    private int mLimitMax = Integer.MAX_VALUE;
    /**
     * Tenement shown in the title; set to the first list entry in setTenements and replaced on
     * each onGetTenementSuccess.
     */
    private Tenement mTenement;
    public int viewType;
    private View mView;
    private SlidingPaneLayout mSlidingPaneLayout;
    private FrameLayout mfLDepartment;
    private FrameLayout mfLOrgcontact;
    private View mDivider;
    private ProgressConstraintLayout mBaseLayout;
    private ProgressConstraintLayout mProgressFrameLayout;
    private TextView mEmptyTextView;
    private ConstraintLayout mClTenementTitle;
    private ImageView mIvTenementIcon;
    private ImageView mIvChangeTenementIcon;
    private TextView mTvTenement;
    private CustomSpinner mSpinnerTenements;
    /**
     * Id of the tenement whose departments are shown; it is seeded from the arguments, overwritten
     * by setTenements, spinner picks and onGetTenementSuccess, and compared in
     * updateTenementSuccess.
     */
    private String mTenementId;
    private boolean mCheckable;
    private SelectTenementAdapter mSelectTenementAdapter;
    /**
     * True only when two or more tenements were loaded; decides whether the tenement title, and
     * with it the spinner, can be reached.
     */
    private boolean mShowTitle;
    /**
     * Entrance value from the arguments, passed unchanged to OrgContactFragment.
     */
    private int mSelectEnum;
    private SelectViewParameter mSelectViewParameter;

    /**
     * Creating the presenter in the constructor guarantees it exists before onAttach attaches it;
     * onDetach detaches it again.
     */
    public OrgFragment() {
        mOrgContactPresenter = new OrgContactPresenter(this);
    }

    public static OrgFragment newInstance() {
        return new OrgFragment();
    }

    /**
     * The parameter's bundle becomes the fragment arguments, which initArguments reads back on the
     * first onCreateView.
     */
    public static OrgFragment newInstance(SelectViewParameter selectViewParameter) {
        OrgFragment fragment = new OrgFragment();
        Bundle args = selectViewParameter.buildBundle();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mOrgContactPresenter.attach(this);
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mOrgContactPresenter.detach();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The inflated view is cached and returned again on later calls, so arguments are parsed
        // only once and the view fields keep pointing into the same hierarchy.
        if (mView == null) {
            Log.e(TAG, "onCreateView");
            mView = inflater.inflate(R.layout.fragment_selector_org, container, false);
            initArguments();
        }

        return mView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        Log.e(TAG, "onActivityCreated");
        super.onActivityCreated(savedInstanceState);
        // mBaseLayout marks whether the views were already looked up; the child fragments and the
        // tenement request, however, are redone on every call.
        if (mBaseLayout == null) {
            initViews();
        }
        initFragments();

        // With a preset tenement id, only that tenement is requested and no list is fetched, so
        // setTenements and the spinner setup do not run on this path; otherwise every tenement is
        // loaded and arrives in getTenementsSuccess.
        if (mSelectViewParameter != null && !TextUtils.isEmpty(mSelectViewParameter.getTenementId())) {
            mOrgContactPresenter.getTenementById(mSelectViewParameter.getTenementId());
        } else {
            mOrgContactPresenter.getTenements();
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        Log.e(TAG, "onStart");
        // Recolours the views from the current skin on every start, so a skin change made while
        // the fragment was stopped shows up when it returns.
        if (mSkinAble) {
            mProgressFrameLayout.setBackgroundColor(SkinManager.getInstance().getColor(R.color.color_main_bg));
            mBaseLayout.setBackgroundColor(SkinManager.getInstance().getColor(R.color.color_main_bg));
            mDivider.setBackgroundColor(SkinManager.getInstance().getColor(R.color.color_sub));
            mTvTenement.setTextColor(SkinManager.getInstance().getColor(R.color.color_maintext));
        }
    }

    private void initArguments() {
        // Without arguments, or when no parameter can be read back, the defaults stay: not
        // checkable, no limit, and no preset tenement id.
        if (getArguments() != null) {
            mSelectViewParameter = SelectViewParameter.getArguments(getArguments());
            if (mSelectViewParameter != null) {
                // Contacts are checkable only for view type 1
                if (mSelectViewParameter.getType() != SelectViewParameter.CHECK_TYPE_MULTIPLE) {
                    mCheckable = false;
                } else {
                    mCheckable = true;
                }
                mSelectEnum = mSelectViewParameter.getEntranceEnum();
                mLimitMax = mSelectViewParameter.getLimitMax();
                mTenementId = mSelectViewParameter.getTenementId();
            }
        }
    }

    /**
     * Builds a new spinner adapter over mTenementList and connects the title to it; mTenementList
     * must already be set, as setTenements does before posting this.
     */
    private void setUpSpinnerView() {
        Log.e(TAG, "initSpinnerView()");

        mSelectTenementAdapter = new SelectTenementAdapter(getContext(), true);
        mSelectTenementAdapter.changeData(mTenementList);
        mSpinnerTenements.setAdapter(mSelectTenementAdapter);

        mSpinnerTenements.setSpinnerEventsListener(new CustomSpinner.OnSpinnerEventsListener() {
            @Override
            public void onSpinnerOpened(Spinner spinner) {
                Log.e(TAG, "onSpinnerOpened");
            }

            @Override
            public void onSpinnerClosed(Spinner spinner) {
                Log.e(TAG, "onSpinnerClosed");
                // Puts back the collapsed arrow that the title click switched to the down arrow.
                mIvChangeTenementIcon.setImageResource(R.drawable.icon_arrow_right_n);
            }
        });

        mSpinnerTenements.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                Log.e(TAG, "onItemSelected");
                // Rejects positions outside the list; for example, position 3 in a three-item list
                // fails because the last index is 2.
                if (mTenementList == null || mTenementList.size() == 0 || position > mTenementList.size() - 1) {
                    return;
                }
                Tenement companyConfig = mTenementList.get(position);
                if (companyConfig == null) {
                    return;
                }

                // A pick updates the id, title text and icon, then requests that tenement; the
                // departments follow when onGetTenementSuccess arrives.
                mTenementId = companyConfig.getTid();
                mTvTenement.setText(companyConfig.getDisplayName());
                GlideUtils.loadSmallImage(getContext(), companyConfig.getIcon(), mIvTenementIcon, false, R.drawable.gzb_ic_default_company);
                if (mOrgContactPresenter != null) {
                    mOrgContactPresenter.getTenementById(mTenementId);
                }

                // Keeps the adapter's marked entry in step with the tenement just picked.
                mSelectTenementAdapter.setCurrentTenementId(mTenementId);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
        if (mTenement != null) {
            GlideUtils.loadSmallImage(getContext(), mTenement.getIcon(), mIvTenementIcon, false, R.drawable.gzb_ic_default_company);
            mTvTenement.setText(mTenement.getDisplayName());
        } else {
            Log.e(TAG, "mTenement is null");
        }

        // The title is visible only when mShowTitle is set and the list is not empty; for an empty
        // list it is hidden and the method returns before the adapter learns the current id.
        if (mShowTitle) {
            mClTenementTitle.setVisibility(View.VISIBLE);
            if (mTenementList == null || mTenementList.size() == 0) {
                mClTenementTitle.setVisibility(View.GONE);
                return;
            }
            Log.e(TAG, "mTenementList is null");
            // The title starts on the first tenement, which matches the mTenementId chosen in
            // setTenements.
            mTvTenement.setText(mTenementList.get(0).getDisplayName());
            mClTenementTitle.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Because initViews keeps the spinner invisible, a click on the title opens
                    // its dropdown directly and shows the down arrow until onSpinnerClosed.
                    mSpinnerTenements.performClick();
                    mIvChangeTenementIcon.setImageResource(R.drawable.icon_arrow_down_n);

                }
            });
        } else {
            Log.e(TAG, "mShowTitle is null");
            mClTenementTitle.setVisibility(View.GONE);
        }
        mSelectTenementAdapter.setCurrentTenementId(mTenementId);

        // Registers the title text colour with the skin mechanism, so later skin changes recolour
        // it.
        dynamicAddView(mTvTenement, "textColor",
                R.color.color_maintext);
    }

    /**
     * Looks up the views in mView, sizes the department pane and links the sliding pane's movement
     * to the department fragment's width.
     */
    protected void initViews() {
        Log.e(TAG, "initViews");
        mBaseLayout = (ProgressConstraintLayout) findViewById(mView, R.id.baseLayout);
        mProgressFrameLayout = (ProgressConstraintLayout) findViewById(mView, R.id.progressFrameLayout);
        mEmptyTextView = (TextView) getViewById(mView, R.id.empty_textView);
        mSlidingPaneLayout = findViewById(mView, R.id.slidingPaneLayout);
        mfLDepartment = findViewById(mView, R.id.flDepartment);
        mfLOrgcontact = findViewById(mView, R.id.flOrgcontact);
        mDivider = findViewById(mView, R.id.divider);
        mSpinnerTenements = findViewById(mView, R.id.spinnerTenements);
        // The spinner is never shown itself; only its dropdown is used, opened from the title
        // click.
        mSpinnerTenements.setVisibility(View.INVISIBLE);
        mTvTenement = findViewById(mView, R.id.tvTenement);
        mClTenementTitle = findViewById(mView, R.id.clTenementTitle);
        mIvTenementIcon = findViewById(mView, R.id.ivTenementIcon);
        mIvChangeTenementIcon = findViewById(mView, R.id.ivChangeTenementIcon);
        mClTenementTitle.setVisibility(View.VISIBLE);

        // A preset tenement id hides the tenement title, since no switching is offered in that
        // case.
        if (mSelectViewParameter != null && !TextUtils.isEmpty(mSelectViewParameter.getTenementId())) {
            mShowTitle = false;
            mClTenementTitle.setVisibility(View.GONE);
        }
        // On a 1080 px wide screen, min = 1080 / 3 = 360 and max = (1080 / 5) * 3 = 216 * 3 = 648,
        // or 588 on a curved display. The pane is laid out at max, and the slide range is 648 -
        // 360 = 288.
        int screenW = DensityUtils.getScreenW(getActivity());
        int minDepartmentW = (screenW / 3);
        int maxDepartmentW = (screenW / 5) * 3;
        if (OSUtils.isCurvedDisplay()) {
            maxDepartmentW -= 60;
        }
        ViewGroup.LayoutParams layoutParams = mfLDepartment.getLayoutParams();
        layoutParams.width = maxDepartmentW;
        mfLDepartment.setLayoutParams(layoutParams);
        final int ativeW = maxDepartmentW - minDepartmentW;

        final int ativeFinalW = ativeW;

        mSlidingPaneLayout.setPanelSlideListener(new SlidingPaneLayout.PanelSlideListener() {
            @Override
            public void onPanelSlide(@NonNull View panel, float slideOffset) {
                Log.d(TAG, "slideOffset:" + slideOffset);
                // slideOffset runs from 0 to 1; with the numbers above, an offset of 0.5 gives 360
                // + 288 * 0.5 = 504, which the department fragment uses to resize its content.
                int finalW = (int) (minDepartmentW + ativeFinalW * slideOffset);
                Log.d(TAG, "finalW:" + finalW);
                mDepartmentFragment.onPanelSlide(finalW);
            }

            @Override
            public void onPanelOpened(@NonNull View panel) {

            }

            @Override
            public void onPanelClosed(@NonNull View panel) {

            }
        });
        // A transparent fade colour keeps the sliding pane from dimming the content it slides
        // over.
        mSlidingPaneLayout.setSliderFadeColor(Color.TRANSPARENT);
        isSkinAble();
        setUpSkin();
    }

    private void setUpSkin() {
        dynamicAddView(mBaseLayout, "background", R.color.color_main_bg);
    }

    /**
     * Creates new child fragments and replaces whatever fills both containers; it runs from
     * onActivityCreated and again from onLoadOrgStateEventFinished.
     */
    public void initFragments() {
        Log.e(TAG, "initFragments():");
        mDepartmentFragment = DepartmentFragment.newInstance(isSkinAble(), this);
        mOrgContactfragment = OrgContactFragment.newInstance(isSkinAble(), mSelectEnum, mCheckable, mLimitMax, this);
        // The transaction runs only while a context is attached; commitAllowingStateLoss lets it
        // go through even after state was saved, in which case the change is not kept on restore.
        if (getContext()!=null){
            getChildFragmentManager().beginTransaction()
                    .replace(R.id.flDepartment, mDepartmentFragment, "flDepartment")
                    .replace(R.id.flOrgcontact, mOrgContactfragment, "flOrgcontact")
                    .commitAllowingStateLoss();
        }
        // The select presenter may be set before the children exist; handing it over here covers
        // that order, while setSelectPresenter covers the reverse.
        if (mOrgContactfragment != null) {
            mOrgContactfragment.setSelectPresenter(mSelectPresenter);
        }
    }

    @Override
    public void setSelectPresenter(SelectPresenter presenter) {
        mSelectPresenter = presenter;
        if (mOrgContactfragment!=null){
            mOrgContactfragment.setSelectPresenter(mSelectPresenter);
        }
    }

    @Override
    public void getDepartStart() {

    }

    /**
     * A department picked in the left pane is passed on, so the contact pane lists that
     * department's members.
     */
    @Override
    public void onDepartChange(String tenementId, String departId) {
        mOrgContactfragment.changeDepart(tenementId, departId);
    }

    /**
     * Optional host observer; every forwarding call checks it for null first.
     */
    OrgFragment.OrgFragmentListener mOrgFragmentListener;


    /**
     * Load and start events from this fragment and its children, passed on to a host.
     */
    public interface OrgFragmentListener {
        void onDepartmentsSuccess();

        void onDepartmentsFail();

        void onDepartmentsEmpty();

        void onAllOrgFragmentStarted();

        void onGetDepartmentMembersFail();

        void onGetDepartmentMembersSuccess();

        void onGetDepartmentMembersEmpty();
    }

    @Override
    public void onGetDepartmentMembersFail() {
        Log.d(TAG, "onGetDepartmentMembersFail()");
        if (mOrgFragmentListener != null) {
            mOrgFragmentListener.onGetDepartmentMembersFail();
        }
    }

    @Override
    public void onGetDepartmentMembersSuccess() {
        Log.d(TAG, "onGetDepartmentMembersSuccess()");
        if (mOrgFragmentListener != null) {
            mOrgFragmentListener.onGetDepartmentMembersSuccess();
        }
    }

    @Override
    public void onGetDepartmentMembersEmpty() {
        Log.d(TAG, "onGetDepartmentMembersEmpty()");
        if (mOrgFragmentListener != null) {
            mOrgFragmentListener.onGetDepartmentMembersEmpty();
        }
    }

    @Override
    public void onDepartmentsSuccess(String mTenementId, final List<Department> result) {
        Log.d(TAG, "onDepartmentsSuccess() ->   mTenementId:" + mTenementId);
        Log.d(TAG, "onDepartmentsSuccess() ->    List<Department>:" + result);
        if (mOrgFragmentListener != null) {
            mOrgFragmentListener.onDepartmentsSuccess();
        }
        runOnMainThreadSafety(new Runnable() {
            @Override
            public void run() {
                if (result == null || result.size() == 0) {
                    if (mProgressFrameLayout != null) {
                        mProgressFrameLayout.showEmpty();
                    }
                }
            }
        });
    }

    @Override
    public void onDepartmentsFail() {
        Log.d(TAG, "onDepartmentsFail()");
        if (mOrgFragmentListener != null) {
            mOrgFragmentListener.onDepartmentsFail();
        }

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
    public void onDepartmentsEmpty() {
        Log.d(TAG, "onDepartmentsEmpty()");
        if (mOrgFragmentListener != null) {
            mOrgFragmentListener.onDepartmentsEmpty();
        }

        runOnMainThreadSafety(new Runnable() {
            @Override
            public void run() {
                Log.d(TAG, "onDepartmentsEmpty() -> ");
                if (mProgressFrameLayout != null) {
                    Log.d(TAG, "onDepartmentsEmpty() ->mProgressFrameLayout.showEmpty() ");
                    mProgressFrameLayout.showEmpty();
                }
            }
        });
    }

    /**
     * Start flags for each child; onAllOrgFragmentStarted fires from whichever start callback
     * finds both set, and again on any later start, because neither flag is ever cleared.
     */
    boolean isDepartmentFragmentStart;
    boolean isOrgContactFragmentStart;

    @Override
    public void onDepartmentFragmentStart() {
        isDepartmentFragmentStart = true;
        if (isDepartmentFragmentStart && isOrgContactFragmentStart) {
            if (mOrgFragmentListener != null) mOrgFragmentListener.onAllOrgFragmentStarted();
        }
    }

    @Override
    public void onDepartmentsContent() {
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
    public void onOrgContactFragmentStart() {
        isOrgContactFragmentStart = true;
        if (isDepartmentFragmentStart && isOrgContactFragmentStart) {
            if (mOrgFragmentListener != null) mOrgFragmentListener.onAllOrgFragmentStarted();
        }
    }

    @Override
    public void onCheckAll() {
    }

    @Override
    public void onUnCheckAll() {

    }

    @Override
    public void setCheckedJidList(List<String> idList) {
        if (mOrgContactfragment != null) {
            mOrgContactfragment.setHadcheckJidList(idList);
        }
    }

    public void setFinalCheckedJidList(List<String> idList) {
        if (mOrgContactfragment != null) {
            mOrgContactfragment.setFinalCheckedJidList(idList);
        }
    }

    @Override
    public void uncheck(String id) {
        if (mOrgContactfragment != null) {
            mOrgContactfragment.uncheck(id);
        }
    }

    @Override
    public void uncheck(List<String> idList) {
        if (mOrgContactfragment != null) {
            mOrgContactfragment.uncheck(idList);
        }
    }

    @Override
    public void check(String id) {
        if (mOrgContactfragment != null) {
            mOrgContactfragment.check(id);
        }
    }

    @Override
    public void check(List<String> idList) {
        if (mOrgContactfragment != null) {
            mOrgContactfragment.check(idList);
        }
    }

    /**
     * Id of the tenement currently shown, or the preset or last picked one.
     */
    public String getTenementId() {
        return mTenementId;
    }

    @Override
    public void onGetTenementSuccess(Tenement result) {
        Log.e(TAG, "onGetTenementSuccess");
        mTenement = result;
        mTenementId = result.getTid();
        mDepartmentFragment.changeTenement(mTenementId);
    }

    @Override
    public void updateTenementSuccess(String tenementId) {
        Log.e(TAG, "updateTenementSuccess");
        if (TextUtils.isEmpty(tenementId)) {
            return;
        }
        if (tenementId.equals(mTenementId)) {
            mOrgContactPresenter.getTenementById(tenementId);
        }
    }

    @Override
    public void getTenementsSuccess(List<Tenement> result) {
        Log.d(TAG, "getTenementsSuccess()");
        setTenements(result);
    }

    @Override
    public void getTenementsFail() {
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
    public void onLoadOrgStateEventFinished() {
        Log.e(TAG, "onLoadOrgStateEventFinished():");
        initFragments();
        if (mSelectViewParameter != null && !TextUtils.isEmpty(mSelectViewParameter.getTenementId())) {
            mOrgContactPresenter.getTenementById(mSelectViewParameter.getTenementId());
        } else {
            mOrgContactPresenter.getTenements();
        }
    }

    /**
     * A null or empty list shows the empty state and stops. Otherwise the first tenement becomes
     * current, and mShowTitle is set only for two or more, e.g. false for a list of one.
     */
    public void setTenements(List<Tenement> tenements) {
        Log.e(TAG, "setTenements");
        if (tenements == null || tenements.size() == 0) {
            Log.e(TAG, "tenements 为空");
            if (mBaseLayout != null)
                mBaseLayout.showEmpty();
            return;
        } else if (mBaseLayout != null)
            mBaseLayout.showContent();

        mTenementList = tenements;
        mTenementId = tenements.get(0).getTid();
        if (tenements.size() > 1) {
            mShowTitle = true;
        } else {
            mShowTitle = false;
        }
        // Before a view exists, the list and id are kept, but no spinner is built and no tenement
        // is requested.
        if (mView == null) {
            Log.e(TAG, "mView == null");
            return;
        }
        runOnMainThreadSafety(new Runnable() {
            @Override
            public void run() {
                setUpSpinnerView();
            }
        });

        // Requests the first tenement; its departments load once onGetTenementSuccess receives it.
        mTenement = tenements.get(0);
        mOrgContactPresenter.getTenementById(mTenementId);
        Log.e(TAG, "setCompanyConfigs 执行完成");
    }


    public OrgFragmentListener getmOrgFragmentListener() {
        return mOrgFragmentListener;
    }

    public void setmOrgFragmentListener(OrgFragmentListener mOrgFragmentListener) {
        this.mOrgFragmentListener = mOrgFragmentListener;
    }
}
