/*
 * Builds the contacts entrance screen: a non-swiping pager of contact pages chosen from the
 * server's dynamic UI config, with a row of segmented text buttons that selects the page. The
 * child page fragments are created once, when the view is first inflated, and are then reused.
 * initViewPage filters the config's personal items and maps each category to one of those
 * fragments; when there are more than four, it folds everything after the third into a More page,
 * then rebuilds the adapter, titles and buttons. Later rebuilds go through pageChange, which runs
 * only while the fragment is started and only when the skin changed or a force flag is set. Those
 * flags are raised by organisation load failures reported by child pages, by a login whose config
 * version or default language differs, and by a pushed change to the dynamic UI config property.
 */
package com.jm.gzb.main.ui.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.Fragment;

import com.jm.gzb.R;
import com.jm.gzb.base.GzbBaseFragment;
import com.jm.gzb.company.ui.fragment.MultipleNodeOrgFragment;
import com.jm.gzb.data.LocalConfigs;
import com.jm.gzb.listener.OnTabControlListener;
import com.jm.gzb.main.presenter.MixedContactsPresenter;
import com.jm.gzb.main.ui.IMixedContactsView;
import com.jm.gzb.main.ui.adapter.MixedFragmentAdapter;
import com.jm.gzb.publicaccount.ui.fragment.PublicAccountFragment;
import com.jm.gzb.select.ui.fragment.ChatRoomsFragment;
import com.jm.gzb.select.ui.fragment.LocalContactsFragment;
import com.jm.gzb.select.ui.fragment.OrgFragment;
import com.jm.gzb.skin.loader.SkinManager;
import com.jm.gzb.ui.view.NoScrollViewPager;
import com.jm.gzb.ui.view.TabView;
import com.jm.gzb.usergroup.ui.fragment.UserGroupFragment;
import com.jm.gzb.utils.LanguageUtils;
import com.jm.toolkit.JMErrorCode;
import com.jm.toolkit.JMToolkit;
import com.jm.toolkit.Log;
import com.jm.toolkit.manager.login.event.ConnectionEvent;
import com.jm.toolkit.manager.privacy.event.UpdatePropertyEvent;
import com.jm.toolkit.manager.system.entity.DynamicUIConfig;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Acts as listener for its org, chat room and user group child pages; their start callbacks set
 * the started flags below and their department callbacks set mForceUpdategTenementsTag.
 */
public class MixedContactsFragment extends GzbBaseFragment implements IMixedContactsView, OnTabControlListener
    ,OrgFragment.OrgFragmentListener, ChatRoomsFragment.ChatRoomsFragmentListener, UserGroupFragment.UserGroupFragmentListener{

    /**
     * Found in initView; while it is null, the one-time setup in onActivityCreated has not run
     * yet.
     */
    private ConstraintLayout mBaseLayout;

    private NoScrollViewPager mViewPager;

    /**
     * Inflated root kept across view recreation, so onCreateView inflates and creates the child
     * pages only once per fragment instance.
     */
    private View mView;

    /**
     * Tab titles in page order; element i is the title of mFragmentList element i and the text of
     * switch button i.
     */
    private List<String> mViewPageTitle = new ArrayList<>();

    /**
     * Row holding the segmented switch buttons; hidden when there are fewer than two pages.
     */
    private LinearLayout mLlswitch;

    /**
     * Pages handed to the pager adapter, cleared and refilled by each initViewPage run.
     */
    private ArrayList<Fragment> mFragmentList = new ArrayList<>();

    private OrgFragment mOrgFragment;

    private LocalContactsFragment localContactsFragment;

    private MultipleNodeOrgFragment mMultipleNodeOrgFragment;

    private UserGroupFragment mUserGroupFragment;

    private MoreContactsFragment moreContactsFragment;

    private ChatRoomsFragment mTopChatRoomsFragment;

    private ChatRoomsFragment mMyGroupChatRoomsFragment;

    private PublicAccountFragment publicAccountFragment;

    private EmptyContactsFragment mEmptyContactsFragment;

    /**
     * Switch buttons in page order; a button's tag equals its index here, which the click handler
     * uses to pick the left, centre or right shape.
     */
    private List<TextView> mTvList = new ArrayList<>();

    /**
     * Skin name read at the last rebuild, compared by pageChange to detect a skin switch.
     */
    private String mSkin = "";

    /**
     * True between onStart and onStop; pageChange does nothing while it is false.
     */
    private boolean isFragmentStarted;
    /**
     * Set when the org page reports a department or member load failure, or empty departments, and
     * cleared on success; forces the next pageChange to rebuild.
     */
    private boolean mForceUpdategTenementsTag;
    /**
     * Set by the child page start callbacks; all three are reset by initTag.
     */
    private boolean isOrgFragmentStarted;
    private boolean isChatRoomsFragmentStarted;

    private boolean isUserGroupFragmentStarted;

    /**
     * Config from the last initViewPage or accepted event; on login its contact items version is
     * compared to decide whether to rebuild.
     */
    private DynamicUIConfig mDynamicUIConfig;

    /**
     * Default platform language stored alongside mDynamicUIConfig for the same login comparison;
     * it is zh-CN when the setting is absent.
     */
    private String mDefaultLang;

    /**
     * Set by the config events so that a rebuild still happens later if the fragment was stopped;
     * cleared at the start of initViewPage.
     */
    private boolean mForceUpdateTabTag;

    /**
     * Visible personal items left after filtering, in config order; each becomes a tab or goes
     * into the More page.
     */
    private List<DynamicUIConfig.PersonalItem> simpleConfigs;

    /**
     * Created in the constructor with this view and attached in onActivityCreated; supplies the
     * dynamic UI config.
     */
    MixedContactsPresenter mPresenter;

    /**
     * The title is only stored in the arguments under the TITLE key; nothing in this class reads
     * it back.
     */
    public static MixedContactsFragment newInstance(String title) {
        MixedContactsFragment contactsFragment = new MixedContactsFragment();
        Bundle bundle = new Bundle();
        bundle.putString("TITLE", title);
        contactsFragment.setArguments(bundle);
        return contactsFragment;
    }

    public MixedContactsFragment() {
        mPresenter = new MixedContactsPresenter(this);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        Log.e(TAG, "MixedContactsFragment onCreateView");
        // Inflating and creating child pages only when no view is cached keeps the same pages, and
        // their state, when the fragment's view is recreated; flags are reset first so stale start
        // signals are dropped.
        if (mView == null) {
            initTag();
            mView = inflater.inflate(R.layout.fragment_contacts_entrance, container, false);
            initFragments();
        }
        return mView;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        Log.e(TAG, "onActivityCreated");
        // Runs once per instance: initView sets mBaseLayout, so later calls skip presenter
        // attachment, listener registration and the first page build.
        if (mBaseLayout == null) {
            Log.e(TAG, "mBaseLayout is not null");
            initView(mView);
            mPresenter.attach(this);
            // Paired with unregisterListener in onDestroy.
            JMToolkit.instance().registerListener(this);
            // initViewPage needs the views from initView and the attached presenter, so it must
            // come after both.
            initViewPage();
            setUpSkin();
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        isFragmentStarted = true;
    }

    @Override
    public void onStop() {
        super.onStop();
        isFragmentStarted = false;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        JMToolkit.instance().unregisterListener(this);
        initTag();
    }

    /**
     * Resets the lifecycle and department flags, but not mForceUpdateTabTag, which only
     * initViewPage clears.
     */
    private void initTag() {
        isFragmentStarted = false;
        mForceUpdategTenementsTag = false;
        isOrgFragmentStarted = false;
        isUserGroupFragmentStarted = false;
        isChatRoomsFragmentStarted = false;
    }

    public void initViewPage(){
        Log.d(TAG,"initViewPage()");

        // Reloaded on every rebuild, so after this line mDynamicUIConfig holds the latest
        // presenter result even when an event handler triggered the call.
        mDynamicUIConfig = mPresenter.loadMixedContactsConfig();

        mDefaultLang = JMToolkit.instance().getSystemManager().getGeneralConfig("platform.default.lang", "zh-CN");

        // Without contact items there is nothing to show, so the previous tabs and buttons stay as
        // they are and mForceUpdateTabTag keeps its value.
        if (null == mDynamicUIConfig.getContactItems()){
            Log.e(TAG,"initViewPage() mDynamicUIConfig.getContactItems() is null");
            return;
        }

        List<DynamicUIConfig.PersonalItem> personalItemList = mDynamicUIConfig.getContactItems().getPersonalItems();

        simpleConfigs = new ArrayList<>();

        Log.d(TAG, "initViewPage() simpleConfigs:" + personalItemList.toString());
        Log.d(TAG, "initViewPage() simpleConfigs.size():" + personalItemList.size());

        // Customer service items are always dropped and invisible items skipped; the rest keep
        // config order.
        for (DynamicUIConfig.PersonalItem item:
             personalItemList) {
            //客服问题
            if ("customservice".equals(item.getCategoryId())) {
                continue;
            }
            if (item.getVisible()) {
                Log.d(TAG, "initViewPage() PersonalItem Visible() item:" + item.getName());
                simpleConfigs.add(item);
            }
        }

        // Cleared before the UI work is posted, so a later pageChange will not rebuild again
        // unless another flag or the skin demands it.
        mForceUpdateTabTag = false;

        runOnMainThreadSafety(new Runnable() {
            @Override
            public void run() {

                // Everything from the previous build is discarded first so that titles, buttons
                // and pages stay aligned by index.
                if (mLlswitch.getChildCount() > 0){
                    mLlswitch.removeAllViews();
                }
                mViewPageTitle.clear();
                mTvList.clear();
                mFragmentList.clear();


                int index = 0; //标记显示到第几个
                int lastIndex = 3; //固定取 index为 0,1,2 三个Item 加 更多的选项卡
                List<DynamicUIConfig.PersonalItem> tempSimpleConfigs = new ArrayList();

                Locale lang = LocalConfigs.getLanguage(getContext());

                for (DynamicUIConfig.PersonalItem simpleConfig :
                        simpleConfigs) {
                    index++;
                    // Every non-overflow branch below adds exactly one page, so
                    // mFragmentList.size() counts the items placed so far. Only with more than
                    // four items do the items after the third collect in tempSimpleConfigs, and
                    // the last item adds the More page holding them. With six items: items 1 to 3
                    // become tabs, items 4 to 6 are collected, and at index 6 the More page is
                    // added, giving four tabs. With exactly four items, all four become tabs.
                    if (simpleConfigs.size() > 4 && mFragmentList.size() >= lastIndex) {
                        tempSimpleConfigs.add(simpleConfig);
                        // This branch is only entered with at least five items, so by the last one
                        // at least two have been collected and the size check holds there.
                        if (tempSimpleConfigs.size()>1  && index == simpleConfigs.size()) {
                            moreContactsFragment.setSimpleConfigs(tempSimpleConfigs);
                            mFragmentList.add(moreContactsFragment);
                            mViewPageTitle.add(getResources().getString(R.string.share_more));
                        }
                        continue;
                    }
                    String title = "";
                    // Only exact locale matches pick a per-language name; any other locale, or an
                    // empty name, falls back to LanguageUtils choosing among the three names.
                    if (lang.equals(Locale.SIMPLIFIED_CHINESE)){
                        title = simpleConfig.getName();
                    }else if (lang.equals(Locale.TRADITIONAL_CHINESE)){
                        title = simpleConfig.getNameTw();
                    }else if (lang.equals(Locale.US)){
                        title = simpleConfig.getNameEn();
                    }
                    if (TextUtils.isEmpty(title)) {
                        title = LanguageUtils.getMatchedLanguageText(getContext(), simpleConfig.getName(), simpleConfig.getNameEn(), simpleConfig.getNameTw());
                    }

                    // Each known category reuses the single fragment made in initFragments; a
                    // resource string becomes the title only when no configured name was found.
                    if (TextUtils.equals("org", simpleConfig.getCategoryId())) {
                        Log.d(TAG, "add org");
                        mFragmentList.add(mOrgFragment);
                        if (TextUtils.isEmpty(title))
                            title = MixedContactsFragment.this.getString(R.string.address_book_organization);
                    } else if (TextUtils.equals("subscription", simpleConfig.getCategoryId())) {
                        mFragmentList.add(publicAccountFragment);
                        if (TextUtils.isEmpty(title))
                            title = MixedContactsFragment.this.getString(R.string.qx_publicsubscriptions);
                    } else if (TextUtils.equals("top", simpleConfig.getCategoryId())) {
                        // The top and myGroup pages share a class; each gets getChatRooms called
                        // whenever its tab is added.
                        mTopChatRoomsFragment.getChatRooms();
                        mFragmentList.add(mTopChatRoomsFragment);
                        if (TextUtils.isEmpty(title))
                            title = MixedContactsFragment.this.getString(R.string.group);
                        //移动通讯录tab
                    } else if (TextUtils.equals("localContact", simpleConfig.getCategoryId())) {
                        mFragmentList.add(localContactsFragment);
                        if (TextUtils.isEmpty(title))
                            title = MixedContactsFragment.this.getString(R.string.phone_contacts);
                    } else if (TextUtils.equals("userGroup", simpleConfig.getCategoryId())) {
                        Log.d(TAG, "add userGroup");
                        mFragmentList.add(mUserGroupFragment);
                        if (TextUtils.isEmpty(title))
                            title = MixedContactsFragment.this.getString(R.string.address_book_usergroup);
                    } else if (TextUtils.equals("myGroup", simpleConfig.getCategoryId())) {
                        Log.d(TAG, "add myGroup");
                        mMyGroupChatRoomsFragment.getChatRooms();
                        mFragmentList.add(mMyGroupChatRoomsFragment);
                        if (TextUtils.isEmpty(title))
                            title = MixedContactsFragment.this.getString(R.string.address_book_already_in_group);
                    } else if (TextUtils.equals("otherContact", simpleConfig.getCategoryId())) {
                        Log.d(TAG, "add other_company");
                        mFragmentList.add(mMultipleNodeOrgFragment);
                        if (TextUtils.isEmpty(title))
                            title = MixedContactsFragment.this.getString(R.string.other_company);
                    } else {
                        // Unknown categories get a freshly created empty page and, when no name is
                        // configured, the raw category id as the title.
                        Log.i(TAG,"simpleConfig.getCategoryId():"+simpleConfig.getCategoryId());
                        //add empty
                        EmptyContactsFragment emptyContactsFragment = EmptyContactsFragment.newInstance();
                        mFragmentList.add(emptyContactsFragment);
                        if (TextUtils.isEmpty(title)){
                            title = simpleConfig.getCategoryId();
                        }
                    }
                    mViewPageTitle.add(title);
                }

                // A new adapter is set on every rebuild so the pager picks up the new page list.
                mViewPager.setAdapter(new MixedFragmentAdapter(getChildFragmentManager(), mFragmentList));
                // Setting the limit to the page count keeps every page alive while switching.
                mViewPager.setOffscreenPageLimit(mFragmentList.size());

                // Recorded here so pageChange can tell whether the skin has changed since this
                // build.
                mSkin = LocalConfigs.getSkin(getActivity());

                // No switch row is needed for a single page or none; otherwise one button per
                // title is built, with its position as tag.
                if (mViewPageTitle.size() == 0 || mViewPageTitle.size() == 1){
                    mLlswitch.setVisibility(View.GONE);
                }else {
                    mLlswitch.setVisibility(View.VISIBLE);
                    int tag = 0;
                    for (String strTitle:mViewPageTitle) {
                        TextView buildSwitchButton = buildSwitchButton(tag, strTitle);
                        mLlswitch.addView(buildSwitchButton);
                        tag++;
                    }
                }

            }
        });


    }

    /**
     * Builds one segment of the switch row. Its shape comes from its position (left for the first,
     * right for the last, centre otherwise) and its selected look from whether the pager's current
     * item equals tag. The button is appended to mTvList, so buttons must be built in page order
     * for tag and list index to match.
     */
    private TextView buildSwitchButton(int tag,String title) {
        TextView textView = new TextView(getActivity());
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        lp.weight = 1;
        textView.setLayoutParams(lp);
        textView.setGravity(Gravity.CENTER);
        textView.setText(title);
        textView.setTag(tag);
        int dip_5 = getResources().getDimensionPixelSize(R.dimen.dim_5_dp);
        textView.setPadding(dip_5,0,dip_5,0);
        textView.setSingleLine(true);
        textView.setEllipsize(TextUtils.TruncateAt.END);

        int currentItem = mViewPager.getCurrentItem();
        if (mViewPageTitle.size() == 1){
            textView.setBackground(SkinManager.getInstance().getDrawable(R.drawable.shape_change_tenement));
            textView.setTextColor(getResources().getColor(R.color.white_ffffff));
        }else if (tag == 0) {
            if (currentItem == tag) {
                textView.setBackground(SkinManager.getInstance().getDrawable(R.drawable.shape_change_tenement_left));
                textView.setTextColor(getResources().getColor(R.color.white_ffffff));
            } else {
                textView.setBackground(SkinManager.getInstance().getDrawable(R.drawable.shape_change_tenement_left_unclick));
                textView.setTextColor(getResources().getColor(R.color.gray));
            }
        }else if (tag == mViewPageTitle.size() - 1){
            if (currentItem == tag) {
                textView.setBackground(SkinManager.getInstance().getDrawable(R.drawable.shape_change_tenement_right));
                textView.setTextColor(getResources().getColor(R.color.white_ffffff));
            } else {
                textView.setBackground(SkinManager.getInstance().getDrawable(R.drawable.shape_change_tenement_right_unclick));
                textView.setTextColor(getResources().getColor(R.color.gray));
            }
        }else {
            if (currentItem == tag) {
                textView.setBackground(SkinManager.getInstance().getDrawable(R.drawable.shape_change_tenement_cen));
                textView.setTextColor(getResources().getColor(R.color.white_ffffff));
            } else {
                textView.setBackground(SkinManager.getInstance().getDrawable(R.drawable.shape_change_tenement_cen_unclick));
                textView.setTextColor(getResources().getColor(R.color.gray));
            }
        }

        // Text size is given in pixels because getDimensionPixelSize has already converted the
        // dimension.
        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX,getResources().getDimensionPixelSize(R.dimen.text_sub_size));

        // On click, the tapped button takes the selected shape for its position and white text,
        // the pager moves to its tag, and every other button in mTvList gets gray text and the
        // matching unselected shape. Example with three buttons, tapping tag 2: it gets the
        // selected right shape, tag 0 the unselected left shape, tag 1 the unselected centre
        // shape.
        textView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                TextView nowTextView = (TextView) v;
                //按那种背景状态来判定点击为那种背景状态
                if(mTvList.size() == 1){
                    nowTextView.setBackground(SkinManager.getInstance().getDrawable(R.drawable.shape_change_tenement));
                }else if((int)nowTextView.getTag() == 0){
                    nowTextView.setBackground(SkinManager.getInstance().getDrawable(R.drawable.shape_change_tenement_left));
                }else if((int)nowTextView.getTag() == mTvList.size() - 1){
                    nowTextView.setBackground(SkinManager.getInstance().getDrawable(R.drawable.shape_change_tenement_right));
                }else {
                    nowTextView.setBackground(SkinManager.getInstance().getDrawable(R.drawable.shape_change_tenement_cen));
                }

                nowTextView.setTextColor(getResources().getColor(R.color.white_ffffff));
                // The tag is the page index because buttons were built in title order.
                mViewPager.setCurrentItem((Integer)nowTextView.getTag());
                for (TextView textViewTemp:mTvList) {
                    if (textViewTemp != nowTextView){
                        textViewTemp.setTextColor(getResources().getColor(R.color.gray));
                        //按照背景状态来设定非选状态的背景
                        if (mTvList.size() == 1){
                            textViewTemp.setBackground(SkinManager.getInstance().getDrawable(R.drawable.shape_change_tenement_unclick));
                        }else if((int)textViewTemp.getTag() == 0){
                            textViewTemp.setBackground(SkinManager.getInstance().getDrawable(R.drawable.shape_change_tenement_left_unclick));
                        }else if ((int)textViewTemp.getTag() == mTvList.size() - 1){
                            textViewTemp.setBackground(SkinManager.getInstance().getDrawable(R.drawable.shape_change_tenement_right_unclick));
                        }else {
                            textViewTemp.setBackground(SkinManager.getInstance().getDrawable(R.drawable.shape_change_tenement_cen_unclick));
                        }

                    }
                }
            }
        });
        mTvList.add(textView);
        return textView;
    }

    /**
     * Must run before initViewPage, which uses the switch row and pager found here.
     */
    private void initView(View view) {
        mBaseLayout = view.findViewById(R.id.baseLayout);
        mLlswitch = view.findViewById(R.id.lLswitch);
        mViewPager = view.findViewById(R.id.viewPager);
    }

    /**
     * Creates each reusable child page once and sets this fragment as listener on the org, both
     * chat room and the user group pages so their start and load callbacks reach it.
     */
    private void initFragments() {
        mOrgFragment = OrgFragment.newInstance();
        mOrgFragment.setmOrgFragmentListener(this);

        mTopChatRoomsFragment = ChatRoomsFragment.newInstance();
        mTopChatRoomsFragment.setmChatRoomsFragmentListener(this);

        mMyGroupChatRoomsFragment = ChatRoomsFragment.newInstance();
        mMyGroupChatRoomsFragment.setmChatRoomsFragmentListener(this);

        mUserGroupFragment = UserGroupFragment.newInstance();
        mUserGroupFragment.setUserGroupFragmentListener(this);

        moreContactsFragment = MoreContactsFragment.newInstance();

        publicAccountFragment = PublicAccountFragment.newInstance();

        localContactsFragment = LocalContactsFragment.newInstance(0, false);

        mMultipleNodeOrgFragment = MultipleNodeOrgFragment.newInstance();

        //add empty
       mEmptyContactsFragment = EmptyContactsFragment.newInstance();

    }

    @Override
    public void attachTabView(TabView tabView) {

    }

    @Override
    public void onTabClick(TabView tabView) {

    }

    /**
     * Shows the tab's active icon and the skin's selection text color; unselecting changes nothing
     * here.
     */
    @Override
    public void onTabSelect(TabView tabView) {
        Log.e(TAG,"onTabSelect");
        int color_selectiontext = SkinManager.getInstance().getColor(R.color.color_selectiontext);
        tabView.setIcon(tabView.getItem().getActiveIconDrawable());
        tabView.setTextColor(color_selectiontext);
    }

    @Override
    public void onTabUnSelect(TabView tabView) {

    }

    /**
     * Registers the base layout's background with the base fragment's skin support, bound to
     * color_main_bg.
     */
    public void setUpSkin() {
        dynamicAddView(mBaseLayout,"background", R.color.color_main_bg);
    }

    /**
     * Rebuilds the tabs only while started, and only if the stored skin differs from the current
     * one or a force flag is set. Example: after a failed department load sets
     * mForceUpdategTenementsTag, the next call with the fragment started runs initViewPage even
     * with the same skin. A skin change also repaints the base layout at once, ahead of the posted
     * rebuild.
     */
    public void pageChange() {
        Log.d(TAG,"pageChange()");
        if (isFragmentStarted) {
            Log.d(TAG,"pageChange() isFragmentStarted");
            boolean skinChange = !mSkin.equals(LocalConfigs.getSkin(getActivity()));
            Log.d(TAG,"pageChange() skinChange:"+skinChange);
            Log.d(TAG,"pageChange() mForceUpdategTenementsTag:"+mForceUpdategTenementsTag);
            Log.d(TAG,"pageChange() mForceUpdateTabTag:"+mForceUpdateTabTag);
            if (skinChange || mForceUpdategTenementsTag || mForceUpdateTabTag) {
                if (skinChange) {
                    mBaseLayout.setBackgroundColor(SkinManager.getInstance().getColor(R.color.color_main_bg));
                }
                initViewPage();
            }
        }
    }

    /**
     * Failed or empty organisation results mark the tabs for a forced rebuild on the next
     * pageChange; success clears the mark.
     */
    @Override
    public void onGetDepartmentMembersFail() {
        Log.e(TAG,"onGetDepartmentMembersFail");
        Log.e(TAG, "mForceUpdategTenementsTag = true");
        mForceUpdategTenementsTag = true;
    }

    @Override
    public void onGetDepartmentMembersSuccess() {
        Log.e(TAG,"onGetDepartmentMembersSuccess");
        mForceUpdategTenementsTag = false;
    }

    @Override
    public void onGetDepartmentMembersEmpty() {

    }

    @Override
    public void onDepartmentsSuccess() {
        Log.e(TAG,"onDepartmentsSuccess");
        mForceUpdategTenementsTag = false;
    }

    @Override
    public void onDepartmentsFail() {
        Log.e(TAG,"onDepartmentsFail");
        Log.e(TAG, "mForceUpdategTenementsTag = true");
        mForceUpdategTenementsTag = true;
    }

    @Override
    public void onDepartmentsEmpty() {
        Log.e(TAG,"onDepartmentsEmpty");
        Log.e(TAG, "mForceUpdategTenementsTag = true");
        mForceUpdategTenementsTag = true;
    }

    /**
     * The org, chat room and user group pages each report their start; when the checked flags are
     * all set, onAllFragmentStarted is called, and its body is empty.
     */
    @Override
    public void onAllOrgFragmentStarted() {
        Log.e(TAG,"onAllOrgFragmentStarted");
        isOrgFragmentStarted = true;
        if (isOrgFragmentStarted && isChatRoomsFragmentStarted && isUserGroupFragmentStarted){
            onAllFragmentStarted();
        }
    }

    /**
     * Besides recording the start, asks the user group page to update its groups on every call.
     */
    @Override
    public void onAllUserGroupFragmentStarted() {
        isUserGroupFragmentStarted = true;
        mUserGroupFragment.setUpdateUserGroups();
        if (isOrgFragmentStarted && isChatRoomsFragmentStarted && isUserGroupFragmentStarted){
            onAllFragmentStarted();
        }
    }

    /**
     * Unlike the other two start callbacks, this one checks only the org and chat room flags.
     */
    @Override
    public void onChatRoomsFragmentStarted() {
        isChatRoomsFragmentStarted = true;
        if (isOrgFragmentStarted && isChatRoomsFragmentStarted){
            onAllFragmentStarted();
        }
    }

    public void onAllFragmentStarted(){

    }

    /**
     * Both branches call setUpdateUserGroups; the started flag only decides whether an error line
     * is logged first.
     */
    private void userGroupUpdate(){
        if (isUserGroupFragmentStarted){
            mUserGroupFragment.setUpdateUserGroups();
        }else {
            Log.e(TAG,"userGroupUpdate:isUserGroupFragmentStarted:"+isUserGroupFragmentStarted);
            mUserGroupFragment.setUpdateUserGroups();
        }
    }

    /**
     * On a successful login, reloads the config and default language and rebuilds only when
     * something changed. Missing contact items or an empty language end the handler with no
     * change. If a stored config exists with the same contact items version and the stored
     * language equals the new one, nothing happens. Otherwise the force flag is raised, pageChange
     * runs, and the new config and language are stored. If the fragment is stopped, the raised
     * flag makes the rebuild happen on a later pageChange.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(ConnectionEvent event) {
         Log.d(TAG,"onEvent(ConnectionEvent event)");
        if (event.getCode() == JMErrorCode.LOGIN_SUCCESS) {
            Log.d(TAG,"onEvent(ConnectionEvent event) event.getCode() == JMErrorCode.LOGIN_SUCCESS");
            DynamicUIConfig dynamicUIConfig = mPresenter.loadMixedContactsConfig();
            String defaultLang = JMToolkit.instance().getSystemManager().getGeneralConfig("platform.default.lang", "zh-CN");
            if (null == dynamicUIConfig.getContactItems()){
                Log.e(TAG,"onEvent(ConnectionEvent event) dynamicUIConfig is null");
                return;
            }

            if (TextUtils.isEmpty(defaultLang)){
                Log.e(TAG,"onEvent(ConnectionEvent event) defaultLang is null");
                return;
            }

            if (mDynamicUIConfig != null
                    && dynamicUIConfig.getContactItems().getVersion().equals(mDynamicUIConfig.getContactItems().getVersion())
                    && !TextUtils.isEmpty(mDefaultLang) && mDefaultLang.equals(defaultLang)) {
                Log.d(TAG,"onEvent(ConnectionEvent event) !forceUpdate");
            } else {
                Log.d(TAG,"onEvent(ConnectionEvent event) forceUpdate");
                // Raised before pageChange so the rebuild is not skipped when the skin is
                // unchanged.
                mForceUpdateTabTag = true;
                pageChange();
                mDynamicUIConfig = dynamicUIConfig;
                mDefaultLang = defaultLang;
            }
        }
    }

    /**
     * Reacts only when the changed properties include the dynamic UI config key. Unlike the login
     * handler, it skips the version comparison and forces a rebuild whenever the config has
     * contact items and the language is set. Any exception in this path is caught and printed, so
     * it does not propagate out of the handler.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(UpdatePropertyEvent event){
        try {

            Log.d(TAG,"UpdatePropertyEvent()");

            if (event.getProperties().containsKey("client.ui.dynamic.config")) {
                DynamicUIConfig dynamicUIConfig = mPresenter.loadMixedContactsConfig();
                String defaultLang = JMToolkit.instance().getSystemManager().getGeneralConfig("platform.default.lang", "zh-CN");

                if (null == dynamicUIConfig.getContactItems()){
                    Log.e(TAG,"UpdatePropertyEvent(): onEvent(ConnectionEvent event) dynamicUIConfig is null");
                    return;
                }

                Log.d(TAG,"UpdatePropertyEvent(): dynamicUIConfig:"+dynamicUIConfig);

                if (TextUtils.isEmpty(defaultLang)){
                    Log.e(TAG,"UpdatePropertyEvent(): onEvent(ConnectionEvent event) defaultLang is null");
                    return;
                }

                Log.d(TAG, "UpdatePropertyEvent(): onEvent(ConnectionEvent event) forceUpdate");
                mForceUpdateTabTag = true;
                pageChange();
                mDynamicUIConfig = dynamicUIConfig;
                mDefaultLang = defaultLang;
        }
        }catch (Exception e){
            e.printStackTrace();
        }

    }

}
