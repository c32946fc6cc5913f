/*
 * Hosts a two-pane organization picker for a selection screen. A department list sits on a sliding
 * left pane and a contact list on the right, and both are child fragments built from the custom
 * selectable items in the arguments bundle. onCreateView reads the arguments and adds the children
 * once. onActivityCreated then binds the views, sizes the left pane and sets up a spinner that
 * switches the current item for both children. Check and uncheck calls from the parent screen go
 * only to the contact fragment, and a listener is told once both children report that they have
 * started.
 */
package com.jm.gzb.select.ui.fragment;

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
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.slidingpanelayout.widget.SlidingPaneLayout;

import com.syvitec.utils.DensityUtils;
import com.jm.gzb.R;
import com.jm.gzb.company.presenter.OrgContactPresenter;
import com.jm.gzb.company.ui.IOrgContactView;
import com.jm.gzb.company.ui.fragment.DepartmentFragment;
import com.jm.gzb.company.ui.fragment.OrgContactFragment;
import com.jm.gzb.select.bean.CustomSelectableItem;
import com.jm.gzb.select.bean.CustomSelectableItemGroup;
import com.jm.gzb.select.bean.SelectViewParameter;
import com.jm.gzb.select.presenter.SelectPresenter;
import com.jm.gzb.select.ui.adapter.SelectCustomSelectTableAdapter;
import com.jm.gzb.select.ui.adapter.SelectTenementAdapter;
import com.jm.gzb.skin.loader.SkinManager;
import com.jm.gzb.ui.view.CustomSpinner;
import com.jm.gzb.utils.OSUtils;
import com.jm.toolkit.Log;
import com.jm.toolkit.manager.organization.entity.Tenement;

import java.util.List;

/**
 * Acts both as the org presenter's view and as the listener for its two child fragments. Most
 * presenter callbacks are left empty.
 */
public class CustomSelectTableOrgFragment extends BaseSelectFragment implements IOrgContactView,
        DepartmentFragment.CustomSelectTableDepartmentListener, OrgContactFragment.OrgContactListener {

    public static final String TAG = "OrgFragment";
    public int viewType;

    private View mView;
    private ImageView mIvTenementIcon;
    private TextView mTvTenement;
    private ImageView mIvChangeTenementIcon;

    private FrameLayout mfLOrgcontact;
    private FrameLayout mfLDepartment;

    private ConstraintLayout mBaseLayout;
    private ConstraintLayout mClTenementTitle;
    private SlidingPaneLayout mSlidingPaneLayout;
    private TextView mEmptyTextView;
    private View mDivider;

    /**
     * Items offered in the spinner. Index 0 seeds both child fragments and the spinner's current
     * id, and a size above 1 turns the title bar on.
     */
    private List<CustomSelectableItem> mCustomSelectableItemList;
    private CustomSpinner mSpinnerTenements;
    private SelectTenementAdapter mSelectTenementAdapter;
    private SelectCustomSelectTableAdapter mSelectCustomSelectTableAdapter;
    /**
     * True only when more than one custom item exists, so a single item or a null list hides the
     * switcher bar.
     */
    private boolean mShowTitle;
    /**
     * Set only when mShowTitle is true. Spinner setup reads it for the initial title text only
     * under that same flag.
     */
    private CustomSelectableItem mCustomSelectableItem;

    private DepartmentFragment mDepartmentFragment;
    private OrgContactFragment mOrgContactfragment;
    private SelectViewParameter mSelectViewParameter;
    /**
     * Derived in initArguments: true only for SelectViewParameter.CHECK_TYPE_MULTIPLE, false for
     * every other type or when no parameters arrive.
     */
    private boolean mCheckable;//false  不可选中 true可选中
    private int mSelectEnum; // 入口模式
    /**
     * Keeps this very large default when there are no arguments; otherwise it is copied from
     * getLimitMax and handed to the contact fragment.
     */
    private int mLimitMax = Integer.MAX_VALUE;

    // 实例化组织架构presenter
    private OrgContactPresenter mOrgContactPresenter = new OrgContactPresenter(this);

    /**
     * May stay null, in which case the all-started notice is simply dropped.
     */
    OrgFragmentListener mOrgFragmentListener;

    /**
     * Without arguments, initArguments leaves the item list null, so no child fragments are
     * created and the spinner adapter gets a null list.
     */
    public static CustomSelectTableOrgFragment newInstance() {
        return new CustomSelectTableOrgFragment();
    }

    /**
     * Packs the parameters into the arguments bundle, which initArguments later unpacks with
     * SelectViewParameter.getArguments.
     */
    public static CustomSelectTableOrgFragment newInstance(SelectViewParameter selectViewParameter) {
        CustomSelectTableOrgFragment fragment = new CustomSelectTableOrgFragment();
        Bundle args = selectViewParameter.buildBundle();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onAttach(Context context) {
        // Attach here pairs with the detach in onDetach, so the presenter is bound only while the
        // fragment is attached.
        super.onAttach(context);
        // attach 实例化组织
        mOrgContactPresenter.attach(this);
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // detach 释放组织
        mOrgContactPresenter.detach();
    }

    /**
     * The inflated view is cached in mView, so arguments are parsed and child fragments added only
     * on first creation. A later call returns the same view, which avoids adding a second pair of
     * children to the frames.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        if (mView == null) {
            Log.e(TAG, "onCreateView");
            mView = inflater.inflate(R.layout.fragment_selector_org, container, false);
            initArguments();
            initFragments();
        }
        return mView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        Log.e(TAG, "onActivityCreated");
        super.onActivityCreated(savedInstanceState);
        // mBaseLayout is only set inside initViews, so this runs view binding once. It relies on
        // mView having been set by onCreateView.
        if (mBaseLayout == null) {
            initViews();
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        Log.e(TAG, "onStart");
        // Reapplies the skin colours on every start when skinning is on. The views used here are
        // already bound, because onActivityCreated comes before onStart.
        if (mSkinAble) {
            mBaseLayout.setBackgroundColor(SkinManager.getInstance().getColor(R.color.color_main_bg));
            mDivider.setBackgroundColor(SkinManager.getInstance().getColor(R.color.color_sub));
            mTvTenement.setTextColor(SkinManager.getInstance().getColor(R.color.color_maintext));
        }
    }

    /**
     * Leaves all defaults when the arguments or the parsed parameters are null. With a list of
     * three items, mShowTitle becomes true and the title item is index 0; with a list of one,
     * mShowTitle stays false and no title item is picked.
     */
    private void initArguments() {
        if (getArguments() != null) {
            mSelectViewParameter = SelectViewParameter.getArguments(getArguments());

            if (mSelectViewParameter != null) {
                if (mSelectViewParameter.getType() != SelectViewParameter.CHECK_TYPE_MULTIPLE)
                    mCheckable = false;
                else
                    mCheckable = true;

                mSelectEnum = mSelectViewParameter.getEntranceEnum();
                mLimitMax = mSelectViewParameter.getLimitMax();
                mCustomSelectableItemList = mSelectViewParameter.getCustomSelectTableItemList();
                if (mCustomSelectableItemList != null && mCustomSelectableItemList.size() > 1) {
                    mShowTitle = true;
                } else {
                    mShowTitle = false;
                }
                if (mShowTitle) {
                    // 标题默认显示第一项
                    mCustomSelectableItem = mCustomSelectableItemList.get(0);
                }
            }
        }
    }

    /**
     * Builds a fresh adapter over the item list and rewires the spinner listeners. It runs from
     * initViews and again from onLoadOrgStateEventFinished, so each call replaces the adapter and
     * listeners and reapplies the title bar visibility.
     */
    private void setUpCustomSelectableSpinnerView() {

        // 初始化 CustomSelectableSpinner adapter
        Log.e(TAG, "initSpinnerView()");
        mSelectCustomSelectTableAdapter = new SelectCustomSelectTableAdapter(getContext(), true);
        mSelectCustomSelectTableAdapter.changeData(mCustomSelectableItemList);
        mSpinnerTenements.setAdapter(mSelectCustomSelectTableAdapter);

        mSpinnerTenements.setSpinnerEventsListener(new CustomSpinner.OnSpinnerEventsListener() {

            @Override
            public void onSpinnerOpened(Spinner spinner) {
                Log.e(TAG, "onSpinnerOpened");
            }

            @Override
            public void onSpinnerClosed(Spinner spinner) {
                Log.e(TAG, "onSpinnerClosed");

                // Restores the right-pointing arrow when the dropdown closes, undoing the down
                // arrow set by the title bar click.
                mIvChangeTenementIcon.setImageResource(R.drawable.icon_arrow_right_n);
            }
        });

        mSpinnerTenements.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

                Log.e(TAG, "onItemSelected");
                // Ignores selections when the list is empty or the position lies past its end. For
                // example, position 3 with three items returns without any change.
                if (mCustomSelectableItemList == null || mCustomSelectableItemList.size() == 0 ||
                        position > mCustomSelectableItemList.size() - 1) {
                    return;
                }
                CustomSelectableItem customSelectableItem = mCustomSelectableItemList.get(position);
                if (customSelectableItem == null)
                    return;
                mTvTenement.setText(customSelectableItem.getName());

                // Both children are created together in initFragments, so either both get the new
                // item or neither does when no children exist.
                if (mDepartmentFragment != null && mOrgContactfragment != null) {
                    mOrgContactfragment.setCustomSelectableItem(customSelectableItem);
                    mDepartmentFragment.setCustomSelectableItem(customSelectableItem);
                }
                // Keeps the adapter's current id in step with the chosen item.
                mSelectCustomSelectTableAdapter.setCurrentTenementId(customSelectableItem.getId());
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
        if (mShowTitle) {

            Log.e(TAG, "mShowTitle");
            // Reached only when mShowTitle is true, which initArguments ties to
            // mCustomSelectableItem being set, so getName below has a non-null item.
            mClTenementTitle.setVisibility(View.VISIBLE);
            mTvTenement.setText(mCustomSelectableItem.getName());
            mClTenementTitle.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The spinner itself is kept invisible by initViews, so the title bar opens
                    // its dropdown by performing a click on it and flips the arrow down.
                    mSpinnerTenements.performClick();
                    mIvChangeTenementIcon.setImageResource(R.drawable.icon_arrow_down_n);
                }
            });
        } else {
            Log.e(TAG, "mShowTitle is null");
            mClTenementTitle.setVisibility(View.GONE);
        }
        // Resets the current id to the first item on every setup. A rerun after the org state
        // loads therefore marks index 0, whatever was chosen before.
        if (mCustomSelectableItemList != null && mCustomSelectableItemList.size() > 0)
            mSelectCustomSelectTableAdapter.setCurrentTenementId(mCustomSelectableItemList.get(0).getId());
        dynamicAddView(mTvTenement, "textColor", R.color.color_maintext);
    }


    /**
     * Binds the views, fixes the department frame at its maximum width and wires the slide
     * listener, then sets up skin and the spinner. The spinner setup must come last because it
     * uses the title bar, arrow icon and spinner bound above.
     */
    protected void initViews() {

        Log.e(TAG, "initViews");
        mBaseLayout = (ConstraintLayout) findViewById(mView, R.id.baseLayout);
        mEmptyTextView = (TextView) getViewById(mView, R.id.empty_textView);
        mSlidingPaneLayout = (SlidingPaneLayout) findViewById(mView, R.id.slidingPaneLayout);
        mfLDepartment = (FrameLayout) findViewById(mView, R.id.flDepartment);
        mfLOrgcontact = (FrameLayout) findViewById(mView, R.id.flOrgcontact);
        mDivider = findViewById(mView, R.id.divider);

        mSpinnerTenements = (CustomSpinner) findViewById(mView, R.id.spinnerTenements);
        // INVISIBLE rather than GONE keeps the spinner in the layout while the title bar stands in
        // for it on screen.
        mSpinnerTenements.setVisibility(View.INVISIBLE);

        mTvTenement = (TextView) findViewById(mView, R.id.tvTenement);
        mClTenementTitle = (ConstraintLayout) findViewById(mView, R.id.clTenementTitle);
        mIvTenementIcon = (ImageView) findViewById(mView, R.id.ivTenementIcon);
        mIvChangeTenementIcon = (ImageView) findViewById(mView, R.id.ivChangeTenementIcon);

        // Shown by default here. The spinner setup at the end of this method hides it again when
        // there is at most one item.
        mClTenementTitle.setVisibility(View.VISIBLE);

        // Worked example for a 1080 px wide screen: minWidth = 360 and maxWidth = 1080 / 5 * 3 = 648, since
        // the division happens first. On a curved display maxWidth becomes 588.
        int screenW = DensityUtils.getScreenW(getActivity());
        int minWidth = screenW / 3;       // 最小宽度
        int maxWidth = screenW / 5 * 3;   // 最大宽度
        if (OSUtils.isCurvedDisplay()) {
            maxWidth -= 60; // 处理全面屏异型屏区域
        }
        // The frame keeps maxWidth for good. While sliding, only the computed width is passed to
        // the department fragment, and the frame is not resized.
        ViewGroup.LayoutParams layoutParams = mfLDepartment.getLayoutParams();
        layoutParams.width = maxWidth;
        mfLDepartment.setLayoutParams(layoutParams);
        int slideRange = maxWidth - minWidth;    // 活动范围
        mSlidingPaneLayout.setPanelSlideListener(new SlidingPaneLayout.PanelSlideListener() {

            @Override
            public void onPanelSlide(@NonNull View panel, float slideOffset) {
                // slideOffset runs from 0 to 1, so the width goes from minWidth to maxWidth. For example, 0.5
                // gives 360 + 144 = 504 in the 1080 px example.
                int finalW = (int) (minWidth + (slideRange * slideOffset)); // 按滑动比例计算宽度
                mDepartmentFragment.onPanelSlide(finalW);
            }

            @Override
            public void onPanelOpened(@NonNull View panel) {
            }

            @Override
            public void onPanelClosed(@NonNull View panel) {
            }
        });
        // A fully transparent fade colour stops the sliding pane from dimming the content it
        // covers.
        mSlidingPaneLayout.setSliderFadeColor(0x00000000);
        isSkinAble();
        setUpSkin();
        setUpCustomSelectableSpinnerView();
    }

    private void setUpSkin() {
        dynamicAddView(mBaseLayout, "background", R.color.color_main_bg);
    }

    /**
     * Creates both children from the first item only when the list has at least one entry, and
     * adds them in one transaction. commitAllowingStateLoss lets the add go through even if the
     * host state was already saved. If the select presenter already exists it is handed over here;
     * setSelectPresenter covers the case where it arrives later.
     */
    public void initFragments() {

        if (mCustomSelectableItemList != null && mCustomSelectableItemList.size() > 0) {
            mDepartmentFragment = DepartmentFragment.newInstance(isSkinAble(), mCustomSelectableItemList.get(0), null);
            // The contact fragment receives this fragment as a constructor argument as well as
            // through setOrgContactListener below.
            mOrgContactfragment = OrgContactFragment.newInstance(isSkinAble(), mSelectEnum, mCustomSelectableItemList.get(0), mCheckable, mLimitMax, this);
            mDepartmentFragment.setCustomSelectTableDepartmentListener(this);
            mOrgContactfragment.setOrgContactListener(this);
        }

        if (getActivity() != null && mDepartmentFragment != null && mOrgContactfragment != null) {

            getChildFragmentManager().beginTransaction()
                    .add(R.id.flDepartment, mDepartmentFragment, "flDepartment")
                    .add(R.id.flOrgcontact, mOrgContactfragment, "flOrgcontact")
                    .commitAllowingStateLoss();

        }

        if (mOrgContactfragment != null) {
            mOrgContactfragment.setSelectPresenter(mSelectPresenter);
        }
    }

    @Override
    public void setSelectPresenter(SelectPresenter presenter) {
        // Stores the presenter for later child creation and forwards it at once if the contact
        // fragment exists. Either order of presenter and child creation ends with the child
        // holding it.
        mSelectPresenter = presenter;
        if (mOrgContactfragment != null) {
            mOrgContactfragment.setSelectPresenter(mSelectPresenter);
        }
    }

    @Override
    public void setCheckedJidList(List<String> idList) {
        // Like the check and uncheck methods below, this is a no-op until initFragments has
        // created the contact fragment.
        if (mOrgContactfragment != null) {
            mOrgContactfragment.setHadcheckJidList(idList);
        }
    }

    /**
     * Not an override. It forwards the final id list to the contact fragment when that fragment
     * exists.
     */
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

    @Override
    public void uncheck(List<String> idList) {
        if (mOrgContactfragment != null) {
            mOrgContactfragment.uncheck(idList);
        }
    }

    /**
     * Left empty, like the other presenter callbacks down to onUnCheckAll; this fragment reacts to
     * none of these tenement or member results.
     */
    @Override
    public void onGetTenementSuccess(final Tenement result) {

    }

    @Override
    public void onGetDepartmentMembersSuccess() {

    }

    @Override
    public void onGetDepartmentMembersFail() {

    }

    @Override
    public void onGetDepartmentMembersEmpty() {

    }

    @Override
    public void updateTenementSuccess(final String tenementId) {

    }

    @Override
    public void getTenementsSuccess(final List<Tenement> result) {

    }

    @Override
    public void getTenementsFail() {

    }

    @Override
    public void onCheckAll() {

    }

    @Override
    public void onUnCheckAll() {

    }

    @Override
    public void onCustomSelectableItemGroupChange(String tenementId, String groupId) {
        // Passes the tenement and group ids straight to the contact fragment.
        mOrgContactfragment.changeCustomSelectableItemGroup(tenementId, groupId);
    }

    @Override
    public void onCustomSelectableItemGroupSuccess(List<CustomSelectableItemGroup> result) {

    }

    @Override
    public void onCustomSelectableItemGroupFail() {

    }

    /**
     * Each flag is set when its child reports a start and is never reset in this class. The
     * listener therefore fires on the second of the two starts, and again on any later start
     * callback from either child.
     */
    boolean isDepartmentFragmentStart;
    boolean isOrgContactFragmentStart;

    @Override
    public void onDepartmentFragmentStart() {

        isDepartmentFragmentStart = true;
        if (isDepartmentFragmentStart && isOrgContactFragmentStart) {
            if (mOrgFragmentListener != null)
                mOrgFragmentListener.onAllOrgFragmentStarted();
        }
    }

    @Override
    public void onOrgContactFragmentStart() {

        isOrgContactFragmentStart = true;
        if (isDepartmentFragmentStart && isOrgContactFragmentStart) {
            if (mOrgFragmentListener != null)
                mOrgFragmentListener.onAllOrgFragmentStarted();
        }
    }

    @Override
    public void onLoadOrgStateEventFinished() {
        // Rebuilds the spinner once the org state has loaded, which also resets the adapter's
        // current id to the first item.
        setUpCustomSelectableSpinnerView();
    }

    public OrgFragmentListener getmOrgFragmentListener() {
        return mOrgFragmentListener;
    }

    public void setmOrgFragmentListener(OrgFragmentListener mOrgFragmentListener) {
        this.mOrgFragmentListener = mOrgFragmentListener;
    }

    /**
     * Implemented by the host to learn when both child panes have started.
     */
    public interface OrgFragmentListener {

        void onAllOrgFragmentStarted();
    }
}
