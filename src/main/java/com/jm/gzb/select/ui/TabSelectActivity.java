/*
 * Runs a multi-tab picker in which the user selects people, chat rooms, user groups, local
 * contacts, other-company contacts or custom-group items, and then returns the selection to the
 * calling activity. startActivity builds the launch intent from a SelectViewParameter. onCreate
 * attaches a SelectPresenter, reads the parameter, then calls initData. initData loads the
 * contacts display config, which builds the views and one pager page per supported category, and
 * then seeds any preselected ids. Every check and uncheck, from tabs, search, name-card screens or
 * batch actions, writes to the presenter's submission map keyed by jid. Each change is then pushed
 * to the other pages, and the count label and OK-button behaviour are recomputed. Results leave
 * through SelectUtils.setSelectResult followed by RESULT_OK.
 */
package com.jm.gzb.select.ui;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.alibaba.fastjson.JSON;
import com.jm.gzb.R;
import com.jm.gzb.base.ActivityCodeConstant;
import com.jm.gzb.base.GzbBaseActivity;
import com.jm.gzb.company.ui.fragment.MultipleNodeOrgFragment;
import com.jm.gzb.data.LocalConfigs;
import com.jm.gzb.select.bean.MySearchContactResult;
import com.jm.gzb.select.bean.SelectResult;
import com.jm.gzb.select.bean.SelectViewParameter;
import com.jm.gzb.select.presenter.SelectPresenter;
import com.jm.gzb.select.ui.adapter.TabSelectFragmentAdapter;
import com.jm.gzb.select.ui.fragment.BaseSelectFragment;
import com.jm.gzb.select.ui.fragment.ChatRoomsFragment;
import com.jm.gzb.select.ui.fragment.CustomSelectTableOrgFragment;
import com.jm.gzb.select.ui.fragment.LocalContactsFragment;
import com.jm.gzb.select.ui.fragment.OrgFragment;
import com.jm.gzb.select.ui.fragment.PublicAccountsFragment;
import com.jm.gzb.select.ui.fragment.RecentContactsFragment;
import com.jm.gzb.select.ui.fragment.SearchSelectFragment;
import com.jm.gzb.select.utils.SelectUtils;
import com.jm.gzb.skin.loader.SkinManager;
import com.jm.gzb.ui.browser.model.ExtVCard;
import com.jm.gzb.ui.view.GzbClearEditText;
import com.jm.gzb.ui.view.NoScrollViewPager;
import com.jm.gzb.usergroup.ui.fragment.UserGroupFragment;
import com.jm.gzb.utils.GzbDialogUtils;
import com.jm.gzb.utils.GzbToastUtils;
import com.jm.gzb.utils.LanguageUtils;
import com.jm.gzb.utils.OrgTools.CompositeInfoController;
import com.jm.gzb.utils.OrgTools.IFitWrapperListener;
import com.jm.toolkit.Log;
import com.jm.toolkit.manager.chatroom.entity.ChatRoom;
import com.jm.toolkit.manager.localcontacts.entity.LocalContact;
import com.jm.toolkit.manager.misc.entity.CompanyConfig;
import com.jm.toolkit.manager.misc.entity.RecentContact;
import com.jm.toolkit.manager.organization.entity.Department;
import com.jm.toolkit.manager.organization.entity.SimpleVCard;
import com.jm.toolkit.manager.publicaccount.entity.PublicAccount;
import com.jm.toolkit.manager.search.param.SearchContactParam;
import com.jm.toolkit.manager.system.entity.DynamicUIConfig;
import com.jm.toolkit.manager.usergroup.entity.UserGroup;
import com.jm.toolkit.manager.webapp.entity.WebAppInfo;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.subjects.PublishSubject;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.TimeUnit;

public class TabSelectActivity extends GzbBaseActivity implements ISelectView, SearchSelectFragment.OnSearchItemListener {

	/**
	 * Selection-count states computed by refreshGalleryAndTitle: NORMAL is within limits, LESS is
	 * below mLimitMin and MORE is above mLimitMax. setUpOkClick uses the state to pick which toast
	 * the disabled OK button shows.
	 */
	public final static int STATE_NORMAL = 0;
	public final static int STATE_LESS = 1;
	public final static int STATE_MORE = 2;
	/**
	 * Inclusive bounds from the launch parameter. They are compared against the submission map
	 * size plus the number of uncancelable preselected ids, so ids the user cannot remove still
	 * count toward the limits.
	 */
	private int mLimitMin;
	private int mLimitMax;

	private Button mBtnCancel;
	private Button mBtnOk;
	private TextView mSelectTips;
	private RelativeLayout mPickMembersBtnLayout;
	private LinearLayout mLlswitch;
	private NoScrollViewPager mViewPager;
	/**
	 * Tab titles, added in step with mFragmentList so that title i labels page i.
	 * buildSwitchButton also relies on this size to decide the left, centre or right button shape.
	 */
	private List<String> mViewPageTitle = new ArrayList<>();
	/**
	 * Switch buttons in creation order; each button's tag is its page index, which the click
	 * handler uses to restyle every button.
	 */
	private List<TextView> mTvList = new ArrayList<>();

	/**
	 * 判断是否有勾选操作
	 */
	boolean mOnCheckTag = false;

	private RecentContactsFragment mRecentContactsFragment;
	private ChatRoomsFragment mChatRoomsFragment;
	private CustomSelectTableOrgFragment mCustomSelectFragment;
	private OrgFragment mOrgFragment;
	private UserGroupFragment mUserGroupFragment;
	private LocalContactsFragment mLocalContactsFragment;
	private MultipleNodeOrgFragment mMultipleNodeOrgFragment;
	private PublicAccountsFragment mPublicAccountsFragment;
	private SearchSelectFragment mSeachSelectFragment;
	/**
	 * Pager pages in display order. check/uncheck broadcasts loop over this list; the search
	 * fragment is not in it and is handled separately.
	 */
	private ArrayList<BaseSelectFragment> mFragmentList = new ArrayList<>();

	private SelectPresenter mSelectPresenter;
	/**
	 * Preselected ids the user cannot remove. They never enter the submission map but are added to
	 * the limit count and handed to every page as final ids.
	 */
	private ArrayList<String> mFinalCheckedIdArray;
	/**
	 * Preselected ids the user may remove. initData puts each one into the submission map before
	 * any card data has loaded.
	 */
	private ArrayList<String> mCancelAbleCheckedIdArray;

	/**
	 * 选择类型，0 时点选后直接返回结果
	 */
	private int mCheckType;

	private SelectViewParameter mSelectViewParameter;
	private String mSerialNumber;

	@Deprecated
	private List<CompanyConfig> companyConfigs;
	private List<DynamicUIConfig.PersonalItem> simpleConfigs;

	private GzbClearEditText mEditSearch;
	private FrameLayout mFrameLayout;
	private View mLayoutSearch;
	private TextView mTextSearchCancel;
	private ConstraintLayout mBaseLayout;
	private View mDivideShadowView;
	private TextView mTextAddSearch;
	private ConstraintLayout mLyAddSearch;
	private Button mBtnAdd;
	/**
	 * Stores the caller on the parameter before building the intent, so the intent is built for
	 * that caller. The selection comes back to the caller's onActivityResult under requestCode.
	 */
	public static void startActivity(Activity activity, SelectViewParameter parameter, int requestCode) {
		parameter.setActivity(activity);
		activity.startActivityForResult(parameter.buildIntent(parameter.getActivity(), TabSelectActivity.class), requestCode);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// The layout must be set before the presenter runs, because loading the config inside
		// initData calls initView, which looks up views.
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_select_tab);

		mSelectPresenter = new SelectPresenter(this);
		// initParameter has to run before initData: loadMixedContactsConfig switches off features
		// on mSelectViewParameter, and initView then reads those flags.
		mSelectPresenter.attach(this);
		initParameter();

		initData();

	}

	/**
	 * Registers views with the skin loader for the named attributes. It runs at the end of
	 * initView, after every referenced view has been found.
	 */
	private void setUpSkin()
	{
		dynamicAddView(mBtnOk,"textColor",R.color.color_selectiontext);
		dynamicAddView(mBtnCancel,"textColor",R.color.color_selectiontext);
		dynamicAddView(mSelectTips,"textColor",R.color.color_selectiontext);
		dynamicAddView(mFrameLayout,"textColor",R.color.color_maintext);
		dynamicAddView(mBaseLayout,"background",R.color.color_main_bg);
		dynamicAddView(mPickMembersBtnLayout,"background",R.color.color_main_bg);
		dynamicAddView(mTextAddSearch,"textColor",R.color.color_subtext);
		dynamicAddView(mTextSearchCancel,"textColor",R.color.color_maintext);
		dynamicAddView(mEditSearch,"textColor",R.color.color_maintext);
		dynamicAddView(mEditSearch,"background",R.drawable.skin_selector_search_bg);
		dynamicAddView(mSelectTips,"background",R.drawable.shape_count_bg);
		dynamicAddView(mDivideShadowView,"background",R.color.color_overlying);
	}

	@Override
	protected void onDestroy() {
		// Detaches the presenter and releases the CompositeInfoController work started by
		// fitWrapper calls from the search callbacks, which are registered with this activity.
		if (mSelectPresenter != null) {
			mSelectPresenter.detach();
		}
		CompositeInfoController.getInstance().release(this);
		super.onDestroy();
	}

	/**
	 * Copies the launch settings into fields. Every later step reads these fields or
	 * mSelectViewParameter, so this must run first.
	 */
	private void initParameter() {
		mSelectViewParameter = SelectViewParameter.getParameter(getIntent());
		mFinalCheckedIdArray = mSelectViewParameter.getSelectedUnCancelableJidList();
		mCancelAbleCheckedIdArray = mSelectViewParameter.getSelectedCancelableJidList();
		mLimitMax = mSelectViewParameter.getLimitMax();
		mLimitMin = mSelectViewParameter.getLimitMin();
		mCheckType = mSelectViewParameter.getType();
		mSerialNumber = mSelectViewParameter.getSerialNumber();
	}

	/**
	 * Loads the config, which also builds the whole UI, then asks for the main corp id, then seeds
	 * cancelable preselections. With no presenter it only logs and leaves the screen without
	 * views.
	 */
	private void initData() {
		if (mSelectPresenter == null) {
			Log.e(TAG, "initData() mSelectPresenter is null");
			return;
		}
		loadMixedContactsConfig();

		mSelectPresenter.getMainCorpId();

		//初始化可取消的待回显数据，并请求对应名片
		if (mCancelAbleCheckedIdArray != null) {
			// Each cancelable jid goes into the map at once as a minimal SelectResult, so counts
			// and limits include it straight away.
			// onGetSimpleVCardByCancelableCheckedIdArraySuccess later replaces it, under the same
			// key, with a card-based result.
			for (String jid : mCancelAbleCheckedIdArray) {
				SelectResult item = SelectResult.Jid2SelectResult(jid);
				mSelectPresenter.getDataForSubmiss().put(jid, item);
			}
			mSelectPresenter.getSimpleVCardByCancelableCheckedIdArray(mCancelAbleCheckedIdArray);
		}

		else {
			Log.e(TAG, "initData() mCancelAbleCheckedIdArray is null");
		}

	}

	/**
	 * Finds views and builds the UI. initOkBtn must come before initButtom, because the first
	 * refreshGalleryAndTitle call writes to mSelectTips and installs the OK listener on mBtnOk.
	 */
	private void initView() {
		mBaseLayout=findViewById(R.id.baseLayout);
		mDivideShadowView=findViewById(R.id.divideShadowView);
		mLayoutSearch = findViewById(R.id.layoutSearch);
		// isSupportSearch may already be false here because loadMixedContactsConfig clears it when
		// the config has no items.
		if (!mSelectViewParameter.isSupportSearch()) {
			mLayoutSearch.setVisibility(View.GONE);
		}
		mFrameLayout = findViewById(R.id.frameLayout);
		mPickMembersBtnLayout = findViewById(R.id.pickMembersBtnLayout);
		mLlswitch = findViewById(R.id.lLswitch);
		mViewPager = findViewById(R.id.viewPager);
		mTextAddSearch=findViewById(R.id.textAddSearch);
		mLyAddSearch=findViewById(R.id.lyAddSearch);
		mBtnAdd=findViewById(R.id.btnAdd);
		initOkBtn();
		initButtom();
		initSeachView();

		initTabAndViewPage();
		setUpSkin();
	}

	/**
	 * Page order is: recent contacts if supported, then one page per visible config item in config
	 * order, then the custom group page last when both the flag and its item list are present.
	 */
	private void initTabAndViewPage() {
		if (mSelectViewParameter.isSupportRecentContacts()) {
			mViewPageTitle.add(getString(R.string.forward_recent_contact));
			mRecentContactsFragment = RecentContactsFragment.newInstance(mSelectViewParameter);
			mRecentContactsFragment.setSelectPresenter(mSelectPresenter);
			mFragmentList.add(mRecentContactsFragment);
		}

		// Picks a title by exact locale: simplified Chinese uses name, traditional Chinese uses
		// nameTw and US English uses nameEn. Any other locale, or an empty value, falls through to
		// LanguageUtils and then to each branch's built-in string. For example, a US locale with
		// an empty nameEn gets the LanguageUtils result, and if that is also empty, the category's
		// default string.
		Locale language = LocalConfigs.getLanguage(this.getContext());
		for (final DynamicUIConfig.PersonalItem simpleConfig : simpleConfigs) {
			String title = "";
			if(language.equals(Locale.SIMPLIFIED_CHINESE)){
				title = simpleConfig.getName();
			}else if(language.equals(Locale.TRADITIONAL_CHINESE)){
				title = simpleConfig.getNameTw();
			}else if(language.equals(Locale.US)){
				title = simpleConfig.getNameEn();
			}
			if(TextUtils.isEmpty(title)){
				title = LanguageUtils.getMatchedLanguageText(this.getContext(),
						simpleConfig.getName(),
						simpleConfig.getNameEn(),
						simpleConfig.getNameTw());
			}
			// Category ids with no matching branch, or whose support flag is off, produce no page
			// and no title, so titles and fragments stay aligned.
			if(TextUtils.equals("org",simpleConfig.getCategoryId())&& mSelectViewParameter.isSupportDepartment()){
				if(TextUtils.isEmpty(title)){
					title = this.getString(R.string.address_book_organization);
				}
				mViewPageTitle.add(title);
				mOrgFragment = OrgFragment.newInstance(mSelectViewParameter);
				mOrgFragment.setSelectPresenter(mSelectPresenter);
				mFragmentList.add(mOrgFragment);
			}else if(TextUtils.equals("localContact",simpleConfig.getCategoryId())&& mSelectViewParameter.isSupportLocalContact()){
				if(TextUtils.isEmpty(title)){
					title = this.getString(R.string.phone_contacts);
				}
				mViewPageTitle.add(title);
				mLocalContactsFragment = LocalContactsFragment.newInstance(0, true);
				mLocalContactsFragment.setSelectPresenter(mSelectPresenter);
				mFragmentList.add(mLocalContactsFragment);
			}else if(TextUtils.equals("userGroup",simpleConfig.getCategoryId())&& mSelectViewParameter.isSupportUserGroup()){

				if(TextUtils.isEmpty(title)){
					title = this.getString(R.string.address_book_usergroup);
				}
				mViewPageTitle.add(title);
				mUserGroupFragment = UserGroupFragment.newInstance(mSelectViewParameter);
				mUserGroupFragment.setSelectPresenter(mSelectPresenter);
				mFragmentList.add(mUserGroupFragment);
				// Loads user groups 500 ms later through the activity's delayed main-thread helper
				// rather than synchronously during view setup.
				runOnWeakMainThread(new Runnable() {
					@Override
					public void run() {
						mUserGroupFragment.setUpdateUserGroups();
					}
				},500L);

			}else if(TextUtils.equals("myGroup",simpleConfig.getCategoryId())  && mSelectViewParameter.isSupportChatroom()){

				if(TextUtils.isEmpty(title)){
					title = this.getString(R.string.address_book_already_in_group);
				}
				mViewPageTitle.add(title);
				mChatRoomsFragment = ChatRoomsFragment.newInstance(mSelectViewParameter);
				mChatRoomsFragment.setSelectPresenter(mSelectPresenter);
				mFragmentList.add(mChatRoomsFragment);
				runOnWeakMainThread(new Runnable() {
					@Override
					public void run() {
						mChatRoomsFragment.getChatRooms();
					}
				},500L);

			}else if(TextUtils.equals("top",simpleConfig.getCategoryId())  && mSelectViewParameter.isSupportTopChatroom()){

				if(TextUtils.isEmpty(title)){
					title = "";
				}
				mViewPageTitle.add(title);
				mChatRoomsFragment = ChatRoomsFragment.newInstance(mSelectViewParameter);
				mChatRoomsFragment.setSelectPresenter(mSelectPresenter);
				mFragmentList.add(mChatRoomsFragment);
				runOnWeakMainThread(new Runnable() {
					@Override
					public void run() {
						mChatRoomsFragment.getChatRooms();
					}
				},500L);

			}else if(TextUtils.equals("otherContact",simpleConfig.getCategoryId()) && mSelectViewParameter.isSupportMultipleNodeOrg()){

				if(TextUtils.isEmpty(title)){
					title = this.getString(R.string.other_company);
				}
				mViewPageTitle.add(title);
				MultipleNodeOrgFragment.newInstance();
				mMultipleNodeOrgFragment = MultipleNodeOrgFragment.newInstance(mSelectViewParameter);
				mMultipleNodeOrgFragment.setSelectPresenter(mSelectPresenter);
				mFragmentList.add(mMultipleNodeOrgFragment);
			}

		}

		// The custom group page needs its item list; when the list is null, no page is added even
		// if the flag is on.
		if (mSelectViewParameter.isSupportCustomGroup() && mSelectViewParameter.getCustomSelectTableItemList() != null) {
			mViewPageTitle.add(this.getString(R.string.receiving_group));
			CustomSelectTableOrgFragment.newInstance();
			mCustomSelectFragment = CustomSelectTableOrgFragment.newInstance(mSelectViewParameter);
			mCustomSelectFragment.setSelectPresenter(mSelectPresenter);
			mFragmentList.add(mCustomSelectFragment);
		}

		// With zero or one page the tab strip is hidden and no switch buttons exist, so mTvList
		// stays empty.
		if(mViewPageTitle.size() == 0 || mViewPageTitle.size() == 1){
			mLlswitch.setVisibility(View.GONE);
		}else{
			int index = 0;
			for(String title : mViewPageTitle){
				TextView button = buildSwitchButton(index,title);
				mLlswitch.addView(button);
				index++;
			}
		}

		// Keeping as many offscreen pages as there are pages keeps every page alive, so the
		// check/uncheck broadcasts reach pages that are not on screen.
		mViewPager.setOffscreenPageLimit(mFragmentList.size());
		mViewPager.setAdapter(new TabSelectFragmentAdapter(getSupportFragmentManager(), mFragmentList));
	}

	/**
	 * Builds one equal-weight tab button. Its shape depends on its position (first, last or
	 * middle) and its highlight on whether it is the pager's current item. The adapter is set only
	 * after all buttons are built, so the current item is still the initial 0 and the first button
	 * starts highlighted.
	 */
	private TextView buildSwitchButton(int index, String title){
		TextView button = new TextView(this);
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
		params.weight = 1.0f;
		button.setLayoutParams(params);

		button.setGravity(Gravity.CENTER);
		button.setText(title);
		button.setTag(index);

		int dip_5 = getResources().getDimensionPixelSize(R.dimen.dim_5_dp);

		button.setPadding(dip_5, 0, dip_5, 0);
		button.setSingleLine(true);
		button.setEllipsize(TextUtils.TruncateAt.END);

		int currentItem = mViewPager.getCurrentItem();


		if(mViewPageTitle.size() == 1){
			button.setBackground(SkinManager.getInstance().getDrawable(R.drawable.shape_change_tenement));
			button.setTextColor(getResources().getColor(R.color.white_ffffff));
		}else if( index == 0){
			if(currentItem == index) {
				button.setBackground(SkinManager.getInstance().getDrawable(R.drawable.shape_change_tenement_left));
				button.setTextColor(getResources().getColor(R.color.white_ffffff));
			}else{
				button.setBackground(SkinManager.getInstance().getDrawable(R.drawable.shape_change_tenement_left_unclick));
				button.setTextColor(getResources().getColor(R.color.gray));
			}
		}else if(index == mViewPageTitle.size() -1) {
			if(currentItem == index ) {
				button.setBackground(SkinManager.getInstance().getDrawable(R.drawable.shape_change_tenement_right));
				button.setTextColor(getResources().getColor(R.color.white_ffffff));
			}else{
				button.setBackground(SkinManager.getInstance().getDrawable(R.drawable.shape_change_tenement_right_unclick));
				button.setTextColor(getResources().getColor(R.color.gray));
			}
		}else{
			if(currentItem == index ) {
				button.setBackground(SkinManager.getInstance().getDrawable(R.drawable.shape_change_tenement_cen));
				button.setTextColor(getResources().getColor(R.color.white_ffffff));
			}else{
				button.setBackground(SkinManager.getInstance().getDrawable(R.drawable.shape_change_tenement_cen_unclick));
				button.setTextColor(getResources().getColor(R.color.gray));
			}
		}

		// The dimension is already in pixels, so it is applied with COMPLEX_UNIT_PX to avoid
		// scaling it a second time.
		button.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelSize(R.dimen.text_sub_size));

		// Highlights the tapped button, switches the page to its tag index, and greys every other
		// button with the unselected shape for its position. For example, with three tabs, tapping
		// index 1 gives it the centre shape while index 0 gets left_unclick and index 2 gets
		// right_unclick.
		button.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				TextView nowTextView=(TextView)v;


				if(mTvList.size() == 1 ) {
					nowTextView.setBackground(SkinManager.getInstance().getDrawable(R.drawable.shape_change_tenement));
				}else if((Integer)nowTextView.getTag() == 0){
					nowTextView.setBackground(SkinManager.getInstance().getDrawable(R.drawable.shape_change_tenement_left));
				}else if((Integer)nowTextView.getTag() == mTvList.size() -1) {
					nowTextView.setBackground(SkinManager.getInstance().getDrawable(R.drawable.shape_change_tenement_right));
				}else{
					nowTextView.setBackground(SkinManager.getInstance().getDrawable(R.drawable.shape_change_tenement_cen));
				}

				nowTextView.setTextColor(getResources().getColor(R.color.white_ffffff));

				mViewPager.setCurrentItem((Integer)nowTextView.getTag());
				for(TextView textViewTemp:mTvList){
					if(textViewTemp!=nowTextView){
						textViewTemp.setTextColor(getResources().getColor(R.color.gray));

						if(mTvList.size() == 1 ) {
							textViewTemp.setBackground(SkinManager.getInstance().getDrawable(R.drawable.shape_change_tenement_unclick));
						}else if((Integer)textViewTemp.getTag() == 0){
							textViewTemp.setBackground(SkinManager.getInstance().getDrawable(R.drawable.shape_change_tenement_left_unclick));
						}else if((Integer)textViewTemp.getTag() == mTvList.size() -1) {
							textViewTemp.setBackground(SkinManager.getInstance().getDrawable(R.drawable.shape_change_tenement_right_unclick));
						}else{
							textViewTemp.setBackground(SkinManager.getInstance().getDrawable(R.drawable.shape_change_tenement_cen_unclick));
						}

					}
				}

			}
		});

		// Buttons are appended in index order, so a button's position in mTvList equals its tag.
		mTvList.add(button);

		return button;
	}

	/**
	 * Creates the search fragment, wires its callbacks to this activity and sets up the debounced
	 * search stream before the text watcher that feeds it is attached. The fragment is added into
	 * the hidden overlay frame.
	 */
	private void  initSeachView(){
		mSeachSelectFragment = SearchSelectFragment.newInstance(mSelectViewParameter);
		mSeachSelectFragment.setSelectPresenter(mSelectPresenter);
		mSeachSelectFragment.setOnSearchItemClickListener(this);
		initSearchRx();

		mTextSearchCancel = (TextView)findViewById(R.id.btnSearchCancel);
		mTextSearchCancel.setVisibility(View.GONE);

		mFrameLayout.setVisibility(View.GONE);
		// State loss is allowed because this commit runs inside onCreate through initView.
		getSupportFragmentManager().beginTransaction().add(R.id.frameLayout, mSeachSelectFragment, "search").commitAllowingStateLoss();

		mEditSearch = (GzbClearEditText) findViewById(R.id.editSearch);
		// Focus only shows the overlay; losing focus hides just the cancel button. The overlay is
		// hidden again only by the cancel button.
		mEditSearch.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if(hasFocus) {
					mFrameLayout.setVisibility(View.VISIBLE);
					mTextSearchCancel.setVisibility(View.VISIBLE);
				}else{
					mTextSearchCancel.setVisibility(View.GONE);
				}
			}
		});

		mEditSearch.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {

			}

			// Each edit either consumes a pending mOnCheckTag, clears the results when the box is
			// empty, or pushes the text into the debounced subject.
			@Override
			public void afterTextChanged(Editable s) {
				//添加判断勾选来关闭搜索动作
				if(mOnCheckTag){
					mOnCheckTag=false;
				}else {
					if (TextUtils.isEmpty(s.toString())) {
						mSeachSelectFragment.clearData();
					} else {
						mSearchPublishSubject.onNext(s.toString());
					}
				}
			}
		});

		// Hides the overlay and empties the box, which fires afterTextChanged with empty text and
		// so clears results unless mOnCheckTag is set. It then clears the results directly and
		// closes the soft keyboard.
		mTextSearchCancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mFrameLayout.setVisibility(View.GONE);
				mEditSearch.setText("");
				mEditSearch.clearFocus();
				mSeachSelectFragment.clearData();
				InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(TabSelectActivity.this.getWindow().getDecorView().getWindowToken(), 0);
			}
		});

	}

	/**
	 * Receives every non-empty search text from the watcher; initSearchRx subscribes to it once.
	 */
	PublishSubject<String> mSearchPublishSubject;

	/**
	 * Debounces by 700 ms, so only text that stays unchanged that long reaches search. For
	 * example, typing "a", "ab" and "abc" within 700 ms runs one search for "abc". Results are
	 * observed on the Android main thread so that the fragment is updated there.
	 */
	private void initSearchRx() {
		mSearchPublishSubject = PublishSubject.create();//创建Subject对象
		mSearchPublishSubject
				.debounce(700L, TimeUnit.MILLISECONDS)
				.observeOn(AndroidSchedulers.mainThread())
				.subscribe(new Observer<String>() {
					@Override
					public void onSubscribe(Disposable d) {
					}

					@Override
					public void onNext(final String searchText) {
						if(TextUtils.isEmpty(searchText.toString()) && mSeachSelectFragment != null){
							mSeachSelectFragment.clearData();
						}else{

							search(searchText);
						}

					}

					@Override
					public void onError(Throwable e) {
					}

					@Override
					public void onComplete() {
					}
				});
	}

	/**
	 * Builds a SearchContactParam from the text, a category filter and a scope, then passes it
	 * with the presenter's node ids to the search fragment.
	 */
	private void search(String searchText) {

		if (mSeachSelectFragment == null) {
			return;
		}

		SearchContactParam param = new SearchContactParam();
		param.setKey(searchText);

		// 过滤位：1 组织，2 群聊，4 服务号，8 外联，0x10 用户组
		int filter = 0;
		// A filter other than -1 from the parameter is used as the starting value; otherwise bits
		// come from the chatroom (2), department (1) and public account (4) flags. The config loop
		// below ORs in further bits in both cases. For example, starting from -1 with chatrooms
		// and departments supported gives 2|1 = 3, and a visible "localContact" item with support
		// on makes it 11.
		if(mSelectViewParameter.getSearchContactFilter() != -1){
			filter = mSelectViewParameter.getSearchContactFilter();
		}else {


			if (mSelectViewParameter.isSupportChatroom()) {
				filter = filter | 2;
			}
			if (mSelectViewParameter.isSupportDepartment()) {
				filter = filter | 1;
			}
			if (mSelectViewParameter.isSupportPublicAccount()) {
				filter = filter | 4;
			}

		}
		for(DynamicUIConfig.PersonalItem simpleConfig  : simpleConfigs) {
			if(TextUtils.equals("org", simpleConfig.getCategoryId()) && mSelectViewParameter.isSupportDepartment()){
				filter |= 1;
			}else if(TextUtils.equals("userGroup", simpleConfig.getCategoryId()) && mSelectViewParameter.isSupportUserGroup()){
				// The user-group bit 0x10 is added only for CHECK_TYPE_USER_GROUP_ONLY;
				// CHECK_TYPE_USER_GROUP_ALL adds nothing here.
				if(mSelectViewParameter.getGroupCheckType() == SelectViewParameter.CHECK_TYPE_USER_GROUP_ONLY) {
					filter |= 0x10;
				}else if(mSelectViewParameter.getGroupCheckType() == SelectViewParameter.CHECK_TYPE_USER_GROUP_ALL){
				}
			}else if(TextUtils.equals("myGroup", simpleConfig.getCategoryId())  && mSelectViewParameter.isSupportChatroom()) {
				filter |= 2;
			}else if(TextUtils.equals("top", simpleConfig.getCategoryId())  && mSelectViewParameter.isSupportTopChatroom()) {
				filter |= 2;
			}else if(TextUtils.equals("otherContact", simpleConfig.getCategoryId()) && mSelectViewParameter.isSupportMultipleNodeOrg()){

			}else if(TextUtils.equals("localContact", simpleConfig.getCategoryId()) && mSelectViewParameter.isSupportLocalContact()){
				filter |= 8;
			}
		}
		param.setFilter(filter);


		// A scope of -1 means it is derived: scope 1 together with the tenement id when one is
		// set, otherwise scope 0. Any other value is passed through unchanged.
		if(mSelectViewParameter.getSearchUserScope() == -1) {
			if (!TextUtils.isEmpty(mSelectViewParameter.getTenementId())) {
				param.setScope(1);// 指定租户
				param.setTenementId(mSelectViewParameter.getTenementId());
			} else {
				param.setScope(0);
			}
		}else{
			param.setScope(mSelectViewParameter.getSearchUserScope());
		}

		mSeachSelectFragment.search(param, mSelectPresenter.getNodeIds());
	}

	/**
	 * Wires Cancel to clickBack. mBtnOk is only looked up here; its listener is installed and
	 * replaced by setUpOkClick on every refresh.
	 */
	private void initOkBtn() {
		mBtnCancel = (Button) findViewById(R.id.btnCancel);

		mBtnCancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				clickBack();
			}
		});

		mBtnOk = (Button) findViewById(R.id.btnOk);
		mSelectTips=findViewById(R.id.select_tips);


	}


	/**
	 * Installs the OK listener for the current count. Out of limits, and with an entrance value
	 * other than 1, 8 or 2, OK only toasts the violated bound. Otherwise OK submits the whole map.
	 * For example, with min 2, max 5, one selected and entrance 0, the state is LESS and the toast
	 * names 2; with entrance 1 the same count is submitted.
	 */
	private void setUpOkClick(boolean isLimitAble, final int state) {
		View.OnClickListener okListener;
		if (!isLimitAble && mSelectViewParameter.getEntranceEnum() != 1
				&& mSelectViewParameter.getEntranceEnum() != 8
				&& mSelectViewParameter.getEntranceEnum() != 2) {// 不可操作的确认按钮

			okListener = new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					switch (state) {
					case STATE_LESS:// 选中的成员不满足人数限制
						GzbToastUtils.show(TabSelectActivity.this,
								String.format(getResources().getString(R.string.str_pick_less_limit), String.valueOf(mLimitMin)), 0);

						break;
					case STATE_MORE:// 选中的成员超出人数限制
						GzbToastUtils.show(TabSelectActivity.this,
								String.format(getResources().getString(R.string.str_pick_over_limit), String.valueOf(mLimitMax)), 0);

						break;
					default:
						break;
					}
				}
			};
		} else {// 可操作的点击按钮
			okListener = new View.OnClickListener() {


				@Override
				public void onClick(View v) {

					// Blocks repeated taps while the activity is finishing; clickability is
					// restored 1000 ms later.
					mBtnOk.setClickable(false);

					CopyOnWriteArrayList<SelectResult> selectResultList = new CopyOnWriteArrayList<SelectResult>();
					ArrayList<String> jids = new ArrayList<String>();
					for (SelectResult item : mSelectPresenter.getDataForSubmiss().values()) {
						selectResultList.add(item);
						jids.add(item.getJid());
					}

					// The selection is handed over through SelectUtils, so the result intent
					// carries no extras.
					SelectUtils.setSelectResult(selectResultList);

					Intent data=new Intent();
					setResult(RESULT_OK, data);
					finish();


					runOnWeakMainThread(new Runnable() {
						@Override
						public void run() {
							mBtnOk.setClickable(true);
						}
					}, 1000L);
				}
			};
		}

		mBtnOk.setOnClickListener(okListener);

	}

	/**
	 * Runs the first refresh so that the count label and OK listener exist before any selection
	 * happens.
	 */
	private void initButtom() {

		refreshGalleryAndTitle();
	}

	private void clickBack() {
		setResult(RESULT_CANCELED);
		finish();
	}

	private void changeFragment(BaseSelectFragment toFragment) {

	}

	/**
	 * Copies the submitted results into a new list in the map's iteration order.
	 */
	private List<SelectResult> getDataSource() {
		List<SelectResult> selectResults = new ArrayList<>();
		for (SelectResult v : mSelectPresenter.getDataForSubmiss().values()) {
			selectResults.add(v);
		}
		return selectResults;
	}


	/**
	 * Removes the jid from the submission map, unchecks it on each page held in a field including
	 * the search page, then refreshes the count and OK listener directly on the calling thread.
	 */
	private void removeDataItem(String jid) {

		mSelectPresenter.getDataForSubmiss().remove(jid);

		if (mRecentContactsFragment != null) {
			mRecentContactsFragment.uncheck(jid);
		}
		if (mChatRoomsFragment != null) {
			mChatRoomsFragment.uncheck(jid);
		}
		if (mPublicAccountsFragment != null) {
			mPublicAccountsFragment.uncheck(jid);
		}
		if (mOrgFragment != null) {
			mOrgFragment.uncheck(jid);
		}
		if (mUserGroupFragment != null) {
			mUserGroupFragment.uncheck(jid);
		}
		if (mCustomSelectFragment != null) {
			mCustomSelectFragment.uncheck(jid);
		}
		if (mLocalContactsFragment != null) {
			mLocalContactsFragment.uncheck(jid);
		}
		if (mSeachSelectFragment != null) {
			mSeachSelectFragment.uncheck(jid);
		}
		refreshGalleryAndTitle();
	}

	/**
	 * Two counts are kept. The limit count always adds the uncancelable ids. The displayed count
	 * adds them only for entrance values 3 and 1. For example, 3 submitted and 2 uncancelable with
	 * min 1 and max 4 gives a limit count of 5, so the state is MORE and OK is disabled. The label
	 * shows 3, or 5 for entrance 3 or 1. If min exceeds max and the count lies outside both, MORE
	 * wins because it is checked second.
	 */
	public void refreshGalleryAndTitle() {
		int count = mSelectPresenter.getDataForSubmiss().size() +
				(mFinalCheckedIdArray == null ? 0 : mFinalCheckedIdArray.size());
		Log.e(TAG,"mLimitMin:"+mLimitMin);
		Log.e(TAG,"mLimitMax:"+mLimitMax);
		Log.e(TAG,"total:"+ count);


		// 当前选中的成员数是否在限制范围内，可操作
		boolean isLimitAble = count >= mLimitMin && count <= mLimitMax;
		int state = STATE_NORMAL;
		if (count < mLimitMin) {// 选中的成员不满足最小人数限制
			state = STATE_LESS;
		}
		if (count > mLimitMax) {// 选中的成员超出最大人数限制
			state = STATE_MORE;
		}
		// OK点击事件类型
		setUpOkClick(isLimitAble, state);


		count = mSelectPresenter.getDataForSubmiss().size();
		// 上一环节已经选中的数据
		if(mSelectViewParameter.getEntranceEnum() == 3
				|| mSelectViewParameter.getEntranceEnum() == 1){

			count += (mFinalCheckedIdArray == null ? 0 : mFinalCheckedIdArray.size());
		}

		mSelectTips.setText(count + "");
	}

	/**
	 * Pushes the current checked ids, and a separate copy of the uncancelable ids when present, to
	 * each page held in a field and to the search page. It runs after departments, user groups or
	 * recent contacts finish loading so that those pages can mark their items.
	 */
	private void setHadcheckJidList() {
		List<String> finalHadSelectIdList = null;
		if(mFinalCheckedIdArray != null){
			finalHadSelectIdList = new ArrayList<String>();
			finalHadSelectIdList.addAll(mFinalCheckedIdArray);
		}

		if (mRecentContactsFragment != null) {
			mRecentContactsFragment.setCheckedJidList(getCheckedIdList());
			if(finalHadSelectIdList != null)
				mRecentContactsFragment.setFinalCheckedJidList(finalHadSelectIdList);
		}




		if (mChatRoomsFragment != null) {
			mChatRoomsFragment.setCheckedJidList(getCheckedIdList());
			if(finalHadSelectIdList != null)
				mChatRoomsFragment.setFinalCheckedJidList(finalHadSelectIdList);
		}


		if (mOrgFragment != null) {
			mOrgFragment.setCheckedJidList(getCheckedIdList());
			if(finalHadSelectIdList != null)
				mOrgFragment.setFinalCheckedJidList(finalHadSelectIdList);
		}

		if (mUserGroupFragment != null) {
			mUserGroupFragment.setCheckedJidList(getCheckedIdList());
			if(finalHadSelectIdList != null)
				mUserGroupFragment.setFinalCheckedJidList(finalHadSelectIdList);
		}

		if (mCustomSelectFragment != null) {
			mCustomSelectFragment.setCheckedJidList(getCheckedIdList());
			if(finalHadSelectIdList != null)
				mCustomSelectFragment.setFinalCheckedJidList(finalHadSelectIdList);
		}
		if (mLocalContactsFragment != null) {
			mLocalContactsFragment.setCheckedJidList(getCheckedIdList());
			if(finalHadSelectIdList != null)
				mLocalContactsFragment.setFinalCheckedJidList(finalHadSelectIdList);
		}

		if (mSeachSelectFragment != null) {
			mSeachSelectFragment.setCheckedJidList(getCheckedIdList());
			if(finalHadSelectIdList != null)
				mSeachSelectFragment.setFinalCheckedJidList(finalHadSelectIdList);
		}
	}



	/**
	 * 获取ISelectView全局的选中ID列表.
	 * 本列表用于在各个Fragment回显时使用
	 */
	@Override
	public List<String> getFinalCheckedIdList() {
		if (mFinalCheckedIdArray!=null&&mFinalCheckedIdArray.size()>0) {
			List<String> finalHadSelectIdList = new ArrayList<String>();
			finalHadSelectIdList.addAll(mFinalCheckedIdArray);
			return finalHadSelectIdList;
		}else {
			return new ArrayList<>();
		}
	}

	/**
	 * 获取当前Activity的Context
	 */
	@Override
	public Context getContext() {
		return this;
	}

	/**
	 * Builds the jid list from the map's values rather than its keys; the search check path stores
	 * results under the search result id.
	 */
	@Override
	public List<String> getCheckedIdList() {
		Log.d(TAG, "getCheckedIdList()");
		List<String> jids = new ArrayList<String>();

		for (SelectResult item : mSelectPresenter.getDataForSubmiss().values()) {
			jids.add(item.getJid());
		}

		Log.d(TAG, "getCheckedIdList() jidList.size():" + jids.size());

		return jids;
	}

	/**
	 * 获取部门请求成功
	 */
	@Override
	public void getDepartmentsSuccess(List<Department> departmentList) {
		setHadcheckJidList();
	}

	@Override
	public void getDepartmentsFail() {
	}

	/**
	 * 获取用户组请求成功
	 */
	@Override
	public void getUserGroupSuccess(List<UserGroup> userGroups) {
		setHadcheckJidList();
	}

	@Override
	public void getUserGroupFail() {
	}

	/**
	 * 获取最近联系人请求成功
	 */
	@Override
	public void getRecentContactsSuccess(List<RecentContact> recentContact) {
		if (mRecentContactsFragment != null) {
			mRecentContactsFragment.setRecentContacts(recentContact);
		}

		setHadcheckJidList();
	}

	@Override
	public void getRecentContactsError() {
	}

	/**
	 * 获取好友请求成功
	 */
	@Override
	public void getMyFriendSuccess(List<SimpleVCard> simpleVCard) {

	}

	@Override
	public void getMyFriendError() {

	}

	@Override
	public void onLocalContactCheck(LocalContact checkLocalContact) {
		SelectResult item = SelectResult.LocalContact2SelectResult(checkLocalContact);
		check(mLocalContactsFragment, item);
	}

	/**
	 * A null result is ignored. Otherwise the result is stored under its jid, replacing any entry
	 * with the same jid. Every page except the source page is told to check it, and the refresh
	 * then clears the search box. A null source, as passed from onActivityResult, notifies every
	 * page.
	 */
	private void check(BaseSelectFragment tagFragment, final SelectResult checkSelectResult) {
		if (checkSelectResult == null) {
			return;
		}

		mSelectPresenter.getDataForSubmiss().put(checkSelectResult.getJid(), checkSelectResult);

		for (BaseSelectFragment fragment : mFragmentList) {
			if (fragment == tagFragment) {
				continue;
			}

			fragment.check(checkSelectResult.getJid());
		}

		refreshData(true);
	}

	/**
	 * Removes through removeDataItem, which already unchecks the pages held in fields, then
	 * unchecks every listed page except the source and posts a further refresh.
	 */
	private void unCheck(BaseSelectFragment tagFragment, String jid) {
		removeDataItem(jid);

		for (BaseSelectFragment fragment : mFragmentList) {
			if (fragment == tagFragment) {
				continue;
			}

			fragment.uncheck(jid);
		}
		refreshData();
	}


	/**
	 * Returns true only when the limit count, uncancelable ids included, is at most mLimitMax, and
	 * shows the over-limit toast otherwise.
	 */
	private boolean checkIsLimitMax() {
		int type = STATE_NORMAL;
		int count = mSelectPresenter.getDataForSubmiss().size()
				+ (mFinalCheckedIdArray == null ? 0 : mFinalCheckedIdArray.size());

		if (count > mLimitMax) {// 选中的成员超出最大人数限制
			type = STATE_MORE;
		}


		if (type == STATE_MORE) {
			GzbToastUtils.show(TabSelectActivity.this,
					String.format(getResources().getString(R.string.str_pick_over_limit), String.valueOf(mLimitMax)), 0);
		}


		return type == STATE_NORMAL;
	}

	@Override
	public void onLocalContactUnCheck(LocalContact unCheckLocalContact) {
		// removeDataItem already refreshes; the posted refresh and the loop over every page,
		// including the local contacts page, follow.
		removeDataItem(unCheckLocalContact.getCid());
		refreshData();

		for (BaseSelectFragment fragment : mFragmentList) {
			fragment.uncheck(unCheckLocalContact.getCid());
		}
	}

	/**
	 * Unlike check, this stores under the card's jid, notifies every page including the one that
	 * raised the event, and does not clear the search box.
	 */
	public void onNameCardCheck(SimpleVCard checkNameCard) {
		if (mSelectPresenter == null) {
			return;
		}



		SelectResult item = SelectResult.SimpleVCard2SelectResult(checkNameCard, mSelectPresenter.getmMainCorpId());
		mSelectPresenter.getDataForSubmiss().put(checkNameCard.getJid(), item);
		refreshData();

		for (BaseSelectFragment fragment : mFragmentList) {
			fragment.check(checkNameCard.getJid());
		}

	}

	public void onNameCardUnCheck(RecentContact unCheckNameCard) {
		removeDataItem(unCheckNameCard.getId());
		refreshData();

		for (BaseSelectFragment fragment : mFragmentList) {
			fragment.uncheck(unCheckNameCard.getId());
		}
	}


	@Override
	public void onChatRoomCheck(ChatRoom checkChatRoom) {
		SelectResult item = SelectResult.ChatRoom2SelectResult(checkChatRoom);
		check(mChatRoomsFragment, item);
	}

	@Override
	public void onChatRoomUnCheck(ChatRoom unCheckChatRoom) {
		unCheck(mChatRoomsFragment, unCheckChatRoom.getId());
	}


	@Override
	public void onPublicAccountCheck(PublicAccount checkPublicAccount) {
		SelectResult item = SelectResult.PublicAccount2SelectResult(checkPublicAccount);
		check(mPublicAccountsFragment, item);
	}

	@Override
	public void onPublicAccountUncheck(PublicAccount unCheckPublicAccount) {
		unCheck(mPublicAccountsFragment, unCheckPublicAccount.getJid());
	}


	@Override
	public void onRecentContactCheck(RecentContact checkRecentContact) {
		SelectResult item = SelectResult.RecentContact2SelectResult(checkRecentContact);
		check(mRecentContactsFragment, item);
	}

	@Override
	public void onRecentContactUnCheck(RecentContact unCheckRecentContact) {
		unCheck(mRecentContactsFragment, unCheckRecentContact.getId());
	}

	
	@Override
	public void onOtherCompanyCheck(ExtVCard checkVCard) {
		SelectResult item = SelectResult.OtherCompanyContact2SelectResult(checkVCard);
		check(mMultipleNodeOrgFragment, item);
	}

	@Override
	public void onOtherCompanyUnCheck(ExtVCard unCheckVCard) {
		unCheck(mMultipleNodeOrgFragment, unCheckVCard.getJid());
	}


	/**
	 * Posts the refresh to the main thread because callers may not be on it.
	 */
	@Override
	public void onRefreshData() {

		runOnWeakMainThread(new Runnable() {
			@Override
			public void run() {
				refreshData();
			}
		});
	}

	/**
	 * The card is fetched asynchronously; onGetSimpleVCardSuccess later pushes it to every page
	 * and to the search page.
	 */
	@Override
	public void onNeedUpdateSimpleVCard(String jid) {
		//稍后通过 onGetSimpleVCardSuccess方法 通知mViews更新名片信息
		mSelectPresenter.getSimpleVCardById(jid);
	}


	@Override
	public void onNeedUpdateChatRoom(String jid) {
		//稍后通过 onGetChatRoomByIdSuccess方法 通知mViews更新群聊信息
		mSelectPresenter.getChatRoomById(jid);
	}

	@Override
	public void onNeedUpdatePublicAccount(String jid) {
		//稍后通过 onGetPublicAccountByIdSuccess方法 通知mViews更新服务号信息
		mSelectPresenter.getPublicAccountById(jid);
	}

	@Override
	public void onNeedUpdateLocalContact(String jid) {

		//稍后通过onGetLocalContactByIdSuccess更新外联信息
		mSelectPresenter.getLocalContactById(jid);
	}

	/**
	 * The search page is updated separately because it is not in mFragmentList.
	 */
	@Override
	public void onGetPublicAccountByIdSuccess(PublicAccount publicAccount) {
		//更新mviews的 服务号item显示
		for (BaseSelectFragment fragment : mFragmentList) {
			fragment.updatePublicAccount(publicAccount);
		}

		if(mSeachSelectFragment!=null)
		mSeachSelectFragment.updatePublicAccount(publicAccount);

	}

	@Override
	public void onGetPublicAccountByIdError() {

	}

	@Override
	public void onGetLocalContactByIdSuccess(LocalContact localContact) {
		//更新mviews的 外联item显示
		for (BaseSelectFragment fragment : mFragmentList) {
			fragment.updateLocalContact(localContact);
		}
		if(mSeachSelectFragment!=null) {
			mSeachSelectFragment.updateLocalContact(localContact);
		}

	}

	@Override
	public void onGetLocalContactByIdError() {

	}

	@Override
	public void onGetUserGroupByIdSuccess(UserGroup userGroup) {

	}

	@Override
	public void onGetUserGroupByIdError() {

	}

	@Override
	public void onGetSimpleVCardSuccess(SimpleVCard simpleVCard) {

		//更新mviews的 名片item显示
		for (BaseSelectFragment fragment : mFragmentList) {
			fragment.updateSimpleVCard(simpleVCard);
		}
		if(mSeachSelectFragment!=null) {
			mSeachSelectFragment.updateSimpleVCard(simpleVCard);
		}

	}

	@Override
	public void onGetSimpleVCardError() {

	}

	@Override
	public void onGetChatRoomByIdSuccess(ChatRoom chatRoom) {
		//更新mviews的 群聊item显示
		for (BaseSelectFragment fragment : mFragmentList) {
			fragment.updateChatRoom(chatRoom);
		}

		if(mSeachSelectFragment!=null) {
			mSeachSelectFragment.updateChatRoom(chatRoom);
		}

	}

	@Override
	public void onGetChatRoomByIdError() {

	}

	@Override
	public void onGetMainCorpIdSuccess() {

	}

	@Override
	public void onGetMainCorpIdError() {

	}

	/**
	 * Keeps visible config items in their order, and switches off the support flag of each hidden
	 * item's category. An empty config switches off every category and search. initView runs at
	 * the end, so the tabs and the search filter both read the filtered simpleConfigs and the
	 * updated flags.
	 */
	public void loadMixedContactsConfig() {
		DynamicUIConfig dynamicUIConfig = mSelectPresenter.loadMixedContactsConfig();
		List<DynamicUIConfig.PersonalItem> tempSimpleConfigs = dynamicUIConfig.getContactItems().getPersonalItems();
		simpleConfigs = new ArrayList<DynamicUIConfig.PersonalItem>();
		if (tempSimpleConfigs.size() == 0) { // 清空后默认不显示
			mSelectViewParameter.setSupportPublicAccount(false);
			mSelectViewParameter.setSupportTopChatroom(false);
			mSelectViewParameter.setSupportLocalContact(false);
			mSelectViewParameter.setSupportUserGroup(false);
			mSelectViewParameter.setSupportChatroom(false);
			mSelectViewParameter.setSupportDepartment(false);
			mSelectViewParameter.setSupportMultipleNodeOrg(false);
			mSelectViewParameter.setSupportSearch(false);
		} else {
			for (DynamicUIConfig.PersonalItem temp : tempSimpleConfigs) {
				if (temp.getVisible()) {
					simpleConfigs.add(temp);
				} else { // 配置中隐藏的入口也保持隐藏
					if (TextUtils.equals("subscription", temp.getCategoryId())) {
						mSelectViewParameter.setSupportPublicAccount(false);
					} else if (TextUtils.equals("top", temp.getCategoryId())) {
						mSelectViewParameter.setSupportTopChatroom(false);
					} else if (TextUtils.equals("localContact", temp.getCategoryId())) {
						mSelectViewParameter.setSupportLocalContact(false);
					} else if (TextUtils.equals("userGroup", temp.getCategoryId())) {
						mSelectViewParameter.setSupportUserGroup(false);
					} else if (TextUtils.equals("myGroup", temp.getCategoryId())) {
						mSelectViewParameter.setSupportChatroom(false);
					} else if (TextUtils.equals("otherContact", temp.getCategoryId())) {
						mSelectViewParameter.setSupportMultipleNodeOrg(false);
					} else if (TextUtils.equals("org", temp.getCategoryId())) {
						mSelectViewParameter.setSupportDepartment(false);
					}
				}
			}
		}
		initView();
	}

	private void refreshData() {
		refreshData(false);
	}

	/**
	 * Posts the refresh to the main thread. With isCheck, the search box is cleared after setting
	 * mOnCheckTag, so the watcher skips that edit and does not start a search.
	 */
	private void refreshData(final boolean isCheck) {
		runOnWeakMainThread(new Runnable() {
			@Override
			public void run() {
				refreshGalleryAndTitle();
				if (isCheck) {
					if(mEditSearch!=null) {
						mOnCheckTag = true;
						mEditSearch.setText("");
					}
				}
			}
		});
	}

	/**
	 * Only the page held in mChatRoomsFragment receives the rooms.
	 */
	@Override
	public void getChatRoomsSuccess(List<ChatRoom> chatRooms) {

		if (mChatRoomsFragment != null) {
			mChatRoomsFragment.setChatRooms(chatRooms);
		}

	}

	@Override
	public void getChatRoomsError() {

	}

	@Override
	public void getChatAvailablePublicAccountsSuccess(List<PublicAccount> publicAccounts) {

		if (mPublicAccountsFragment!=null) {
			mPublicAccountsFragment.setPublicAccount(publicAccounts);
		}
	}

	@Override
	public void getChatAvailablePublicAccountsError() {

	}

	@Override
	public void toMyFriendView() {

	}

	@Override
	public void toChatRoomsView() {

	}

	@Override
	public void toRecentContactView() {

	}

	@Override
	public void toLocalContactView() {

	}

	@Override
	public void toCustomSelectTableView(String jid) {

	}

	@Override
	public void toOutsideLinesView() {

	}

	@Override
	public void toPublishAccountView() {

	}

	@Override
	public void toOrgView(String corpId) {

	}


	/**
	 * Single-tap selection returns just this room at once, without touching the submission map or
	 * limits.
	 */
	@Override
	public void onChatRoomClick(ChatRoom checkChatRoom) {
		CopyOnWriteArrayList<SelectResult> selectResultList = new CopyOnWriteArrayList<SelectResult>();
		SelectResult item = SelectResult.ChatRoom2SelectResult(checkChatRoom);
		selectResultList.add(item);
		SelectUtils.setSelectResult(selectResultList);
		Intent data=new Intent();
		setResult(RESULT_OK, data);
		finish();
	}

	@Override
	public void onFriendClick(SimpleVCard checkFriend) {
		CopyOnWriteArrayList<SelectResult> selectResultList = new CopyOnWriteArrayList<SelectResult>();

		String corpId = "";
		if (mSelectPresenter != null) {
			corpId = mSelectPresenter.getmMainCorpId();
		}

		SelectResult item = SelectResult.SimpleVCard2SelectResult(checkFriend, corpId);
		selectResultList.add(item);
		SelectUtils.setSelectResult(selectResultList);
		Intent data=new Intent();
		setResult(RESULT_OK, data);
		finish();
	}


	@Override
	public void onRecentContactsClick(RecentContact checkRecentContact) {
		CopyOnWriteArrayList<SelectResult> selectResultList = new CopyOnWriteArrayList<SelectResult>();
		SelectResult item = SelectResult.RecentContact2SelectResult(checkRecentContact);
		selectResultList.add(item);
		SelectUtils.setSelectResult(selectResultList);
		Intent data=new Intent();
		setResult(RESULT_OK, data);
		finish();
	}

	/**
	 * Applies only to cards whose jid is still among the cancelable preselections. The card-based
	 * result overwrites the placeholder stored in initData under the same jid. The method is
	 * synchronized, so concurrent callbacks write to the map one at a time.
	 */
	@Override
	public synchronized void onGetSimpleVCardByCancelableCheckedIdArraySuccess(SimpleVCard simpleVCard) {
		if (simpleVCard == null) {
			return;
		}

		if (mCancelAbleCheckedIdArray == null) {
			return;
		}

		if (mCancelAbleCheckedIdArray.contains(simpleVCard.getJid())) {


			String corpId = "";
			if (mSelectPresenter != null) {
				corpId = mSelectPresenter.getmMainCorpId();
			}
			SelectResult item = SelectResult.SimpleVCard2SelectResult(simpleVCard, corpId);
			mSelectPresenter.getDataForSubmiss().put(simpleVCard.getJid(), item);
			refreshData();
		}
	}

	@Override
	public void onGetSimpleVCardByCancelableCheckedIdArrayFail() {

	}

	/**
	 * Null or empty lists are ignored. Each card is stored under its jid, every page gets the
	 * whole jid list in one call, and one refresh follows. The search box is not cleared and
	 * limits are not checked here.
	 */
	@Override
	public void onCheckAll(List<SimpleVCard> checkObjects) {


		if (checkObjects == null || checkObjects.size() == 0) {
			return;
		}


		List<String> jidList = new ArrayList<>();
		for (SimpleVCard item : checkObjects) {
			jidList.add(item.getJid());
			SelectResult result = SelectResult.SimpleVCard2SelectResult(item, mSelectPresenter.getmMainCorpId());
			mSelectPresenter.getDataForSubmiss().put(item.getJid(), result);
		}

		for (BaseSelectFragment fragment : mFragmentList) {
			fragment.check(jidList);
		}

		refreshData();
	}

	/**
	 * Removes only jids present in the map, unchecks the whole list on every page, then refreshes
	 * once.
	 */
	@Override
	public void onUnCheckAll(List<SimpleVCard> uncheckSimpleVCardList) {
		if (uncheckSimpleVCardList == null || uncheckSimpleVCardList.size() == 0) {
			return;
		}

		List<String> jidList = new ArrayList<>();
		for (SimpleVCard item : uncheckSimpleVCardList) {
			jidList.add(item.getJid());
			if (mSelectPresenter.getDataForSubmiss().containsKey(item.getJid())) {
				mSelectPresenter.getDataForSubmiss().remove(item.getJid());
			}

		}

		for (BaseSelectFragment fragment : mFragmentList) {
			fragment.uncheck(jidList);
		}

		refreshData();
	}

	@Override
	public void onLocalContactClick(String jid) {

	}

	@Override
	public void onPublicAccountClickItems(PublicAccount checkPublicAccount) {
		CopyOnWriteArrayList<SelectResult> selectResultList = new CopyOnWriteArrayList<SelectResult>();
		SelectResult item = SelectResult.PublicAccount2SelectResult(checkPublicAccount);
		selectResultList.add(item);
		SelectUtils.setSelectResult(selectResultList);

		Intent data=new Intent();
		setResult(RESULT_OK, data);
		finish();

	}

	@Override
	public void onOrgContactClickItem(SimpleVCard checkSimpleVCard) {
		CopyOnWriteArrayList<SelectResult> selectResultList = new CopyOnWriteArrayList<SelectResult>();

		String corpId = "";
		if (mSelectPresenter != null) {
			corpId = mSelectPresenter.getmMainCorpId();
		}
		SelectResult item = SelectResult.SimpleVCard2SelectResult(checkSimpleVCard, corpId);
		selectResultList.add(item);
		SelectUtils.setSelectResult(selectResultList);
		Intent data=new Intent();
		setResult(RESULT_OK, data);
		finish();
	}

	@Override
	public void onOrgContactUncheck(SimpleVCard uncheckSimpleVCard) {
		removeDataItem(uncheckSimpleVCard.getJid());
		refreshData();

		for (BaseSelectFragment fragment : mFragmentList) {
			fragment.uncheck(uncheckSimpleVCard.getJid());
		}

	}

	@Override
	public void onOrgContactCheck(SimpleVCard checkSimpleVCard) {
		if (mSelectPresenter == null) {
			return;
		}


		SelectResult item = SelectResult.SimpleVCard2SelectResult(checkSimpleVCard, mSelectPresenter.getmMainCorpId());
		check(mOrgFragment, item);
	}

	@Override
	public void onUserGroupCheck(UserGroup checkUserGroup) {

		if (mSelectPresenter == null) {
			return;
		}

		SelectResult item = SelectResult.UserGroup2SelectResult(checkUserGroup);
		check(mUserGroupFragment, item);

	}

	@Override
	public void onUserGroupUnCheck(UserGroup unCheckUserGroup) {

		unCheck(mUserGroupFragment, unCheckUserGroup.getGroupId());

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Request codes 7 and 8 forward the returned "user_id" extra as SELECT_RESULT and close
		// this picker with RESULT_OK.
		if (requestCode == 7) {

			if (resultCode == Activity.RESULT_OK) {
				Intent intent = new Intent();
				intent.putExtra("SELECT_RESULT", data.getStringExtra("user_id"));
				setResult(RESULT_OK, intent);
				finish();
			}
		} else if (requestCode == 8) {
			if (resultCode == Activity.RESULT_OK) {
				Intent intent = new Intent();
				intent.putExtra("SELECT_RESULT", data.getStringExtra("user_id"));
				setResult(RESULT_OK, intent);
				finish();
			}
		}else if(requestCode==ActivityCodeConstant.REQUEST_CODE_TO_NAME_CARD){

			if(resultCode==RESULT_OK){
				String simpleVCardId=data.getStringExtra("EXTRA_VCARD_ID");


				// EXTRA_NAME_CARD_ENUM defaults to 0, which matches neither 1 nor 2 and so changes
				// nothing.
				int checkType=data.getIntExtra("EXTRA_NAME_CARD_ENUM",0);

				if(TextUtils.isEmpty(simpleVCardId)){
					return;
				}


				// The id extra is only checked for emptiness; the item itself comes from the
				// SelectUtils cache, and nothing happens when the cache is empty.
				SelectResult item=SelectUtils.getCache();
				if(item==null){
					return;
				}

				// checkType：1 勾选，2 取消勾选
				if(mCheckType==0) {
					if (checkType == 1) {
						CopyOnWriteArrayList<SelectResult> selectResultList = new CopyOnWriteArrayList<SelectResult>();
						selectResultList.add(item);
						SelectUtils.setSelectResult(selectResultList);
						Intent iData = new Intent();
						setResult(RESULT_OK, iData);
						finish();
					}
				}else {
					if (checkType == 1) {
						check(null, item);
					}else if (checkType == 2) {
						mSelectPresenter.getDataForSubmiss().remove(item.getJid());

						for (BaseSelectFragment fragment : mFragmentList) {
							fragment.uncheck(item.getJid());
						}
						refreshData(true);
					}
				}
			}

		}else if(requestCode==ActivityCodeConstant.REQUEST_CODE_TO_LOCAL_NAME_CARD){
			if(resultCode==RESULT_OK){

				String jsonStr=data.getStringExtra("EXTRA_LOCAL_NAME_CARD");

				int checkType=data.getIntExtra("EXTRA_NAME_CARD_ENUM",0);

				if(TextUtils.isEmpty(jsonStr)){
					return;
				}
				// The local contact arrives as JSON and is parsed with fastjson; a conversion that
				// yields null is ignored.
				LocalContact localContact=JSON.parseObject(jsonStr, LocalContact.class);

				SelectResult item=SelectResult.LocalContact2SelectResult(localContact);

				if(item==null){
					return;
				}

				if(mCheckType==0) {
					if (checkType == 1) {
						CopyOnWriteArrayList<SelectResult> selectResultList = new CopyOnWriteArrayList<SelectResult>();
						selectResultList.add(item);
						SelectUtils.setSelectResult(selectResultList);
						Intent iData = new Intent();
						setResult(RESULT_OK, iData);
						finish();
					}
				}else {
					if (checkType == 1) {
						check(null, item);
					}else if (checkType == 2) {
						mSelectPresenter.getDataForSubmiss().remove(item.getJid());

						for (BaseSelectFragment fragment : mFragmentList) {
							fragment.uncheck(item.getJid());
						}
						refreshData(true);
					}
				}
			}
		}else if(requestCode==ActivityCodeConstant.REQUEST_CODE_TO_PUBLIC_ACCOUNT_NAME_CARD){

			if(resultCode==RESULT_OK){
				String jsonStr = data.getStringExtra("EXTRA_PUBLIC_ACCOUNT");

				int checkType = data.getIntExtra("EXTRA_NAME_CARD_ENUM", 0);

				if(TextUtils.isEmpty(jsonStr)){
					return;
				}

				// The public account also arrives as JSON and then follows the same mCheckType and
				// checkType rules as the other name-card results.
				PublicAccount account = JSON.parseObject(jsonStr, PublicAccount.class);

				SelectResult item = SelectResult.PublicAccount2SelectResult(account);

				if(item == null){
					return;
				}
				if(mCheckType==0) {
					if (checkType == 1) {
						CopyOnWriteArrayList<SelectResult> selectResultList = new CopyOnWriteArrayList<SelectResult>();
						selectResultList.add(item);
						SelectUtils.setSelectResult(selectResultList);
						Intent iData = new Intent();
						setResult(RESULT_OK, iData);
						finish();
					}
				}else {
					if (checkType == 1) {
						check(null, item);
					}else if (checkType == 2) {
						mSelectPresenter.getDataForSubmiss().remove(item.getJid());

						for (BaseSelectFragment fragment : mFragmentList) {
							fragment.uncheck(item.getJid());
						}
						refreshData(true);
					}
				}
			}
		}
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		// Sets RESULT_CANCELED as the result after the default back handling.
		clickBack();
	}

	@Override
	public void onSearchContactResultUncheck(MySearchContactResult uncheckSearchContactResult) {
		// Unlike the name-card uncheck path, this refresh does not clear the search box.
		removeDataItem(uncheckSearchContactResult.getId());
		refreshData(false);

		for (BaseSelectFragment fragment : mFragmentList) {
			fragment.uncheck(uncheckSearchContactResult.getId());
		}

	}

	@Override
	public void onSearchContactResultClick(final MySearchContactResult checkSearchContactResult) {

		final CopyOnWriteArrayList<SelectResult> selectResultList = new CopyOnWriteArrayList<SelectResult>();
		final SelectResult item = SelectResult.SearchContactResult2SelectResult(checkSearchContactResult);

		// The activity finishes only when fitWrapper calls onFit. That callback copies the name
		// and avatar from whatever source type it supplies before returning the single result.
		CompositeInfoController.getInstance().fitWrapper(this, checkSearchContactResult.getId(), item, new IFitWrapperListener<SelectResult>() {
			@Override
			public void onFit(SelectResult fittedObj, Object sourceObj) {
				if (sourceObj instanceof SimpleVCard) {
					fittedObj.setAvatar(((SimpleVCard) sourceObj).getThumbnailAvatar());
					fittedObj.setName(((SimpleVCard) sourceObj).getName());
				} else if (sourceObj instanceof ChatRoom) {
					fittedObj.setName(((ChatRoom) sourceObj).getSubject());
					fittedObj.setAvatar(((ChatRoom) sourceObj).getIconURL());
				} else if (sourceObj instanceof PublicAccount) {
					fittedObj.setAvatar(((PublicAccount) sourceObj).getIcon());
					fittedObj.setName(((PublicAccount) sourceObj).getName());
				} else if (sourceObj instanceof WebAppInfo) {
					fittedObj.setName(((WebAppInfo) sourceObj).getName());
					fittedObj.setAvatar(((WebAppInfo) sourceObj).getIcon());
				}
				selectResultList.add(fittedObj);
				SelectUtils.setSelectResult(selectResultList);
				Intent data = new Intent();
				setResult(RESULT_OK, data);
				finish();
			}
		});


	}

	@Override
	public void onSearchContactResultCheck(final MySearchContactResult checkSearchContactResult) {
		final SelectResult item = SelectResult.SearchContactResult2SelectResult(checkSearchContactResult);

		// After fitting, the result is stored under the search result id, every page is told to
		// check that id, and the search box is cleared with mOnCheckTag set so no new search
		// starts.
		CompositeInfoController.getInstance().fitWrapper(this, checkSearchContactResult.getId(), item, new IFitWrapperListener<SelectResult>() {
			@Override
			public void onFit(SelectResult fittedObj, Object sourceObj) {


				if (sourceObj instanceof SimpleVCard) {
					fittedObj.setAvatar(((SimpleVCard) sourceObj).getThumbnailAvatar());
					fittedObj.setName(((SimpleVCard) sourceObj).getName());
				} else if (sourceObj instanceof ChatRoom) {
					fittedObj.setName(((ChatRoom) sourceObj).getSubject());
					fittedObj.setAvatar(((ChatRoom) sourceObj).getIconURL());
				} else if (sourceObj instanceof PublicAccount) {
					fittedObj.setAvatar(((PublicAccount) sourceObj).getIcon());
					fittedObj.setName(((PublicAccount) sourceObj).getName());
				} else if (sourceObj instanceof WebAppInfo) {
					fittedObj.setName(((WebAppInfo) sourceObj).getName());
					fittedObj.setAvatar(((WebAppInfo) sourceObj).getIcon());
				} else if (sourceObj instanceof LocalContact){
					fittedObj.setName(((LocalContact)sourceObj).getName());
					fittedObj.setContactType(SelectResult.TYPE_OUT_LINE);

				}else if(sourceObj instanceof UserGroup){
					fittedObj.setName(((UserGroup)sourceObj).getName());

					fittedObj.setContactType(SelectResult.TYPE_USER_GROUP);
				}




				mSelectPresenter.getDataForSubmiss().put(checkSearchContactResult.getId(), fittedObj);
				refreshData(false);

				for (BaseSelectFragment fragment : mFragmentList) {
					fragment.check(checkSearchContactResult.getId());
				}
				mOnCheckTag = true;
				mEditSearch.setText("");
			}
		});




	}
	/**
	 * Progress dialog, reused so that a new show first dismisses any one still showing.
	 */
	Dialog mAddConferenceDialog;//对话框提示
	/**
	 * Posts to the main thread, dismisses any dialog still showing, then creates and shows a new
	 * progress dialog if the helper returned one.
	 */
	private void showLoadDataDialog() {
		runOnWeakMainThread(new Runnable() {
			@Override
			public void run() {
				if (mAddConferenceDialog != null && mAddConferenceDialog.isShowing()) {
					mAddConferenceDialog.dismiss();
				}
				mAddConferenceDialog = GzbDialogUtils.createProgressDialog(TabSelectActivity.this
						, getString(R.string.menu_convene_conf));
				if (mAddConferenceDialog != null) {
					mAddConferenceDialog.show();
				}
			}

		});

	}
}
