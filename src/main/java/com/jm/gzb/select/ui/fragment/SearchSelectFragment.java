/*
 * Runs contact searches for a selection screen and shows the results in a checkable list, with
 * optional tabs that switch between the normal search and the other-company search. newInstance
 * packs a SelectViewParameter into the arguments. onCreateView reads it back, creates and attaches
 * SearchSelectPresenter, builds the list, and then loads the personal-item config, which may turn
 * support flags off and then builds the tabs. search() stores the query, shows progress and sends
 * it to the presenter path chosen by mSearchTag; each success callback converts its results to
 * MySearchContactResult and hands them to setSearchContactResult, which caches them, fills the
 * adapter and switches between empty and content. Check changes made elsewhere are pushed in
 * through check/uncheck, row events are passed on to OnSearchItemListener, and avatar taps open
 * card screens.
 */
package com.jm.gzb.select.ui.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.jm.gzb.R;
import com.jm.gzb.base.ActivityCodeConstant;
import com.jm.gzb.contact.ui.activity.namecard.LocalNameCardActivity;
import com.jm.gzb.contact.ui.activity.namecard.NameCardActivity;
import com.jm.gzb.publicaccount.ui.activity.PublicAccountUniteCardActivity;
import com.jm.gzb.publicaccount.ui.activity.WebPublicAccountUniteCardActivity;
import com.jm.gzb.search.ui.view.SearchIndicatorView;
import com.jm.gzb.select.bean.MySearchContactResult;
import com.jm.gzb.select.bean.SelectViewParameter;
import com.jm.gzb.select.presenter.SearchSelectPresenter;
import com.jm.gzb.select.ui.ISearchSelectView;
import com.jm.gzb.select.ui.adapter.SearchSelectAdapter;
import com.jm.gzb.skin.loader.SkinManager;
import com.jm.gzb.ui.view.ProgressConstraintLayout;
import com.jm.gzb.utils.OrgTools.CompositeInfoController;
import com.jm.toolkit.JMToolkit;
import com.jm.toolkit.Log;
import com.jm.toolkit.manager.chatroom.entity.ChatRoom;
import com.jm.toolkit.manager.conversation.entity.IdType;
import com.jm.toolkit.manager.localcontacts.entity.LocalContact;
import com.jm.toolkit.manager.misc.entity.CompanyConfig;
import com.jm.toolkit.manager.organization.entity.SimpleVCard;
import com.jm.toolkit.manager.publicaccount.entity.PublicAccount;
import com.jm.toolkit.manager.search.entity.SearchContactResult;
import com.jm.toolkit.manager.search.entity.SearchNodeUserResult;
import com.jm.toolkit.manager.search.param.SearchContactParam;
import com.jm.toolkit.manager.system.entity.DynamicUIConfig;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 搜索发起会话和选择联系人
 */
public class SearchSelectFragment extends BaseSelectFragment implements ISearchSelectView, SearchSelectAdapter.OnItemActionListener {

    public static final String TAG = SearchSelectFragment.class.getSimpleName();
    /**
     * Root view inflated in onCreateView; initViews finds every child through it, so initViews can
     * only run after inflation.
     */
    private View mView;

    private View mBaseLayout;
    /**
     * Container for the tab indicators; initTabAndViewPage hides it when there are fewer than two
     * titles.
     */
    private LinearLayout mLlswitch;
    private RecyclerView mRecyclerView;
    private TextView mTextEmpty;

    private SearchSelectAdapter mSearchSelectAdapter;
    /**
     * Last query passed to search(); kept so a tab click, or a later onCreateView, can run it
     * again, and set to null by clearData.
     */
    private SearchContactParam mSearchContactParam;
    private SearchSelectPresenter mSearchSelectPresenter;

    private SelectViewParameter mSelectViewParameter;
    private OnSearchItemListener mOnSearchItemListener;
    /**
     * Last result list, cached even while there is no adapter, so initViews can load it into a
     * newly built adapter.
     */
    private List<MySearchContactResult> mSearchContactListTemp;
    private ProgressConstraintLayout mProgressConstraintLayout;

    private List<String> mViewPageTitle = new ArrayList<>();
    private List<SearchIndicatorView> searchIndicatorViews = new ArrayList<>();
    private List<TextView> mTvList = new ArrayList<>();

    /**
     * Search modes held in plain instance ints: 0 calls searchSelectContact with the whole
     * parameter, 1 calls searchOtherCompanyContact with only the key and node ids.
     */
    int SEARCH_TAG_NORMAL=0;
    int SEARCH_TAG_MULTIPLE_NODE_ORG=1;
    /**
     * Starts at 0 as an int field default, so searches go the normal way unless initTabAndViewPage
     * or a tab click changes it.
     */
    int mSearchTag;
    public int viewType;
    @Deprecated
    private List<CompanyConfig> companyConfigs;
    /**
     * Personal items marked visible, filled by loadMixedContactsConfig; initTabAndViewPage loops
     * over it, so the config must be loaded before the tabs are built.
     */
    private List<DynamicUIConfig.PersonalItem> simpleConfigs;

    /**
     * The parameter travels as fragment arguments via buildBundle and is read back in
     * onCreateView, so Android restores it when it recreates the fragment.
     */
    public static SearchSelectFragment newInstance(SelectViewParameter selectViewParameter){
        SearchSelectFragment fragment = new SearchSelectFragment();
        Bundle args = selectViewParameter.buildBundle();
        fragment.setArguments(args);
        return fragment;
    }

    @Override  //选择所有人界面 创建
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Log.e(TAG,"onCreateView");
        // Has to be assigned before initViews, which reads getType, and before
        // loadMixedContactsConfig, which changes its support flags.
        mSelectViewParameter = SelectViewParameter.getArguments(getArguments());//构造设置参数等 把选择页面的参数赋值到新的类当中

        // The presenter is given this fragment as its view and attached here; onDestroyView
        // detaches it.
        mSearchSelectPresenter = new SearchSelectPresenter(this);
        mSearchSelectPresenter.attach(this);
        mView = inflater.inflate(R.layout.fragment_selector_search, null, false);
        initViews();
        // Runs after initViews because it ends by building tabs inside mLlswitch, which initViews
        // looks up.
        loadMixedContactsConfig();
        // The answer comes back through onGetMainCorpIdSuccess; the adapter already exists at this
        // point, so the id is not dropped.
        mSearchSelectPresenter.getMainCorpId();
        // This replays a search requested while the fragment had no view. It runs once the view
        // and tabs are built, and the saved query is kept so a tab switch can repeat it.
        if (mSearchContactParam != null && mProgressConstraintLayout != null) {
            search(mSearchContactParam, mSelectPresenter.getNodeIds());
        }

        return mView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (mSearchSelectPresenter != null) {
            mSearchSelectPresenter.detach();
        }
    }


    @Override  //activity创建完毕 Fragment创建完毕
    public void onActivityCreated(Bundle savedInstanceState) {
        Log.e(TAG,"onActivityCreated");
        super.onActivityCreated(savedInstanceState);
    }


    protected void initViews() {
        mProgressConstraintLayout = (ProgressConstraintLayout) mView.findViewById(R.id.progress_constraint_layout);
        // Starts in the content state, so no spinner shows until search() asks for one.
        mProgressConstraintLayout.showContent();

        mBaseLayout = findViewById(mView,R.id.baseLayout);
        mLlswitch =(LinearLayout) findViewById(mView,R.id.lLswitch);
        mRecyclerView = (RecyclerView) findViewById(mView,R.id.rv);
        mTextEmpty = (TextView) findViewById(mView,R.id.textEmpty);
        RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(getActivity());
        mRecyclerView.setLayoutManager(layoutManager);
        mRecyclerView.setHasFixedSize(true);
        // With no item animator, the full notifyDataSetChanged refreshes used here redraw rows
        // without change animations.
        mRecyclerView.setItemAnimator(null);
        // Rows get check boxes only when the selection type is CHECK_TYPE_MULTIPLE; any other type
        // gives a non-checkable adapter.
        boolean checkable = mSelectViewParameter.getType() == SelectViewParameter.CHECK_TYPE_MULTIPLE;
        mSearchSelectAdapter = new SearchSelectAdapter(mView.getContext(), isSkinAble(), checkable);
        mRecyclerView.setAdapter(mSearchSelectAdapter);
        // Results that came in while there was no view are applied now; otherwise the adapter
        // starts with an empty list.
        if(mSearchContactListTemp!=null){
            changeAdapterData(mSearchContactListTemp);
        }else{
            changeAdapterData(Collections.emptyList());
        }
        mSearchSelectAdapter.setCheckListener(this);

        // Skinned screens register their colours through setUpSkin; otherwise only the progress
        // layout gets the fixed main background colour.
        if (isSkinAble()) {
            setUpSkin();
        } else {
            mProgressConstraintLayout.setBackgroundColor(getResources().getColor(R.color.color_main_bg));
        }
    }

    private void setUpSkin(){
        dynamicAddView(mBaseLayout, "background", R.color.color_main_bg);
        dynamicAddView(mRecyclerView,"background", R.color.color_main_bg);
        dynamicAddView(mProgressConstraintLayout, "background", R.color.color_main_bg);
        dynamicAddView(mTextEmpty, "textColor", R.color.color_maintext);
        dynamicAddView(mTextEmpty, "textColor", R.color.color_maintext);
    }

    /**
     * Sets the checked and final-checked id lists from mSelectPresenter before the data, so rows
     * bind with the current check state; without a presenter only the data changes.
     */
    private void changeAdapterData(List<MySearchContactResult> searchContactResult) {
        if (mSelectPresenter != null) {
            mSearchSelectAdapter.setHadcheckJidList(mSelectPresenter.getCheckedIdList());//设置check
            mSearchSelectAdapter.setFinalCheckedJidList(mSelectPresenter.getFinalCheckedIdList());
        }
        mSearchSelectAdapter.changeData(searchContactResult);//真正去改变数据
    }

    @Override
    public void setCheckedJidList(List<String> jidList) {
        if (mSearchSelectAdapter == null) {
            return;
        }
        mSearchSelectAdapter.setHadcheckJidList(jidList);
        notifyDataSetChanged();
    }

    public void setFinalCheckedJidList(List<String> finalHadSelectIdList) {
        if (mSearchSelectAdapter != null) {
            mSearchSelectAdapter.setFinalCheckedJidList(finalHadSelectIdList);
            notifyDataSetChanged();
        }
    }

    /**
     * Caches the list before the adapter check, so results that arrive early are applied by
     * initViews; the empty/content state is updated even when there is no adapter.
     */
    public void setSearchContactResult(List<MySearchContactResult> result) {
        mSearchContactListTemp = result;
        layoutSearchEmptyShowBySearchContactResult(result);
        if (mSearchSelectAdapter == null) {
            return;
        }
        changeAdapterData(result);
    }

    /**
     * This and the other three check/uncheck overrides apply selection changes made elsewhere to
     * the adapter, do nothing before initViews, and each schedules a full list refresh.
     */
    @Override
    public void uncheck(String id) {
        if (mSearchSelectAdapter == null) {
            return;
        }
        mSearchSelectAdapter.uncheck(id);
        notifyDataSetChanged();
    }

    @Override
    public void uncheck(List<String> idList) {
        if (mSearchSelectAdapter == null) {
            return;
        }
        mSearchSelectAdapter.uncheck(idList);
        notifyDataSetChanged();
    }

    @Override
    public void check(String id) {
        if (mSearchSelectAdapter == null) {
            return;
        }
        mSearchSelectAdapter.check(id);
        notifyDataSetChanged();
    }

    @Override
    public void check(List<String> idList) {
        if (mSearchSelectAdapter == null) {
            return;
        }
        mSearchSelectAdapter.check(idList);
        notifyDataSetChanged();
    }

    /**
     * True only when all six normal categories are off; the local-contact and multiple-node-org
     * flags are not checked here.
     */
    private boolean isAllNormalSearchTabUnSupport() {
        return !mSelectViewParameter.isSupportDepartment()
                && !mSelectViewParameter.isSupportRecentContacts()
                && !mSelectViewParameter.isSupportUserGroup()
                && !mSelectViewParameter.isSupportChatroom()
                && !mSelectViewParameter.isSupportTopChatroom()
                && !mSelectViewParameter.isSupportPublicAccount();
    }

    /**
     * Example: with any normal category on, otherContact visible and multiple-node support on, the
     * titles are contact and other company, so two tabs show and the first is selected. With every
     * normal category off, only other company is added and mSearchTag becomes 1, so the tab bar is
     * hidden but searches still go to the other-company path.
     */
    private void initTabAndViewPage() {
        // Clearing both lists lets a second call rebuild the titles instead of adding to them.
        mViewPageTitle.clear();
        searchIndicatorViews.clear();
        if (!isAllNormalSearchTabUnSupport()) {
            mViewPageTitle.add(getString(R.string.search_contact));
        }
        for(DynamicUIConfig.PersonalItem item : simpleConfigs){
            if(TextUtils.equals("otherContact", item.getCategoryId())&&mSelectViewParameter.isSupportMultipleNodeOrg()){
                String multipleNodeOrgTitle = getString(R.string.other_company);
                mViewPageTitle.add(multipleNodeOrgTitle);
                //制定标题
                if (isAllNormalSearchTabUnSupport()) {
                    mSearchTag = SEARCH_TAG_MULTIPLE_NODE_ORG;
                }

            }
        }
        // With zero or one title there is nothing to switch between, so the bar is hidden and no
        // indicators are made.
        if (mViewPageTitle.size() == 0 || mViewPageTitle.size() == 1) {
            mLlswitch.setVisibility(View.GONE);
            return;
        }

        int index = 0;
        for (String title : mViewPageTitle) {
            final SearchIndicatorView indicatorView = SearchIndicatorView.attachToNavigatorBar(mLlswitch, title);
            indicatorView.setOnClickListener(this);
            indicatorView.setNormalColor(SkinManager.getInstance().getColor(R.color.color_subtext));
            indicatorView.setSelectColor(SkinManager.getInstance().getColor(R.color.color_selectiontext));


            // A click resets every indicator, selects the clicked one, takes its mode from the
            // tag, empties the list and runs the stored query again with the current node ids.
            indicatorView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    //遍历所有的SearchIndicatorView ,重置状态
                    for (SearchIndicatorView searchIndicatorView : searchIndicatorViews) {
                        searchIndicatorView.reset();
                    }
                    ((SearchIndicatorView) v).select();

                    // Reads the tag from the captured indicator; the tag is set further down in
                    // the same loop pass, before any click can arrive.
                    mSearchTag = (int) indicatorView.getTag();
                    //清空数据
                    mSearchSelectAdapter.changeData(Collections.emptyList());
                    //重新搜索
                    search(mSearchContactParam,mSelectPresenter.getNodeIds());
                }
            });


            // The mode follows the title text, e.g. titles [contact, other company] get tags 0 and
            // 1 in that order.
            if (title.equals(getString(R.string.other_company))) {
                indicatorView.setTag(SEARCH_TAG_MULTIPLE_NODE_ORG);
            } else {
                indicatorView.setTag(SEARCH_TAG_NORMAL);
            }
            searchIndicatorViews.add(indicatorView);
            // Only the first indicator is drawn as selected; mSearchTag is not changed here, and
            // in the two-tab case that tab's tag is 0, matching the default.
            if(index == 0){
                indicatorView.select();
            }
            index++;
        }
    }

    /**
     * Posting to the main looper lets any thread ask for a refresh; the refresh runs after the
     * main thread's current work, not right away.
     */
    private void notifyDataSetChanged() {
        Handler handler = new Handler(Looper.getMainLooper());
        Runnable r = new Runnable() {
            @Override
            public void run() {
                mSearchSelectAdapter.notifyDataSetChanged();
            }
        };
        handler.post(r);
    }

    /**
     * A null query is ignored. The query is stored even when there is no presenter yet, so the
     * replay in onCreateView can run it once the view is built.
     */
    public void search(SearchContactParam searchContactParam, List<String> nodes) {
        if (searchContactParam == null) {
            return;
        }

        mSearchContactParam = searchContactParam;

        if (mSearchSelectPresenter != null) {
            if (mProgressConstraintLayout != null) {
                mProgressConstraintLayout.showProgress();
            } else {
                Log.e(TAG, "search(): mProgressConstraintLayout == null");
            }
            //判断是否为其他公司搜索
            if (mSearchTag == SEARCH_TAG_MULTIPLE_NODE_ORG) {
                mSearchSelectPresenter.searchOtherCompanyContact(searchContactParam.getKey(), nodes);
            } else {
                //一般为根据接口搜索名称
                mSearchSelectPresenter.searchSelectContact(searchContactParam);
            }
        }
    }

    public void setOnSearchItemClickListener(OnSearchItemListener listener) {
        mOnSearchItemListener = listener;
    }

    @Override
    public void onCheck(MySearchContactResult searchContactResult) {
        // User check changes are passed to the host; they are dropped when no listener has been
        // set.
        if (mOnSearchItemListener != null) {
            mOnSearchItemListener.onSearchContactResultCheck(searchContactResult);
        }
    }

    @Override
    public void onUncheck(MySearchContactResult searchContactResult) {
        if (mOnSearchItemListener != null) {
            mOnSearchItemListener.onSearchContactResultUncheck(searchContactResult);
        }
    }

    @Override
    public void onItemClick(View itemView, int position,MySearchContactResult searchContactResult) {
        //若点击的不是选择框，通知宿主（onSearchContactResultClick）
        if (mOnSearchItemListener != null) {
            mOnSearchItemListener.onSearchContactResultClick(searchContactResult);
        }
    }

    @Override
    public void onImgAvatarClick(int position, MySearchContactResult searchContactResult) {
        //点击头像操作
        switch (searchContactResult.getType()){
            case 0: {
                toNameCardActivity(searchContactResult);
                break;
            }
            case 7:
                toLocalNameCardActivity(searchContactResult);
                break;
            case 2:
                toPublicAccountActivity(searchContactResult);
                break;
        }
    }

    /**
     * 当搜索相应没有结果时显示Empty
     *
     * @param result
     */
    private void layoutSearchEmptyShowBySearchContactResult(final List<MySearchContactResult> result) {
        runOnMainThreadSafety(new Runnable() {
            @Override
            public void run() {
                // A null or empty list counts as empty.
                if (result == null || result.size() == 0) {
                    mProgressConstraintLayout.showEmpty();
                } else {
                    mProgressConstraintLayout.showContent();
                }
            }
        });
    }

    @Override
    public void onSearchContactSuccess(List<SearchContactResult> result) {
        // Progress ends before any filtering, so the list shows its content state while the
        // results are processed.
        Log.e(TAG,"result:result.size():" + result.size());
        runOnMainThreadSafety(new Runnable() {
            @Override
            public void run() {
                if (mProgressConstraintLayout != null) {
                    mProgressConstraintLayout.showContent();
                }
            }
        });

        List<SearchContactResult> finalResult = result;
        // With no selection parameters, the results are used as they are.
        if (mSelectViewParameter == null) {
            setSearchContactResult(MySearchContactResult.conversionBySearchContactResult(finalResult));//change到mysearchcontactresult
            return;
        }

        int entranceEnum = mSelectViewParameter.getEntranceEnum();
        switch (entranceEnum) {
            // For entrance values 1, 2, 4 and 8, results whose id resolves to IdType.VISITOR are
            // dropped; e.g. three results with one visitor give two rows, and if all are visitors
            // the list shows empty.
            case 1:
            case 2:
            case 4:
            case 8:
                // 过滤掉群聊
                finalResult = new ArrayList<>();
                for (SearchContactResult searchContactResult : result) {
                    if (JMToolkit.instance().getSystemManager().getJidType(searchContactResult.getId()) == IdType.VISITOR) {
                        continue;
                    }
                    finalResult.add(searchContactResult);
                }
                setSearchContactResult(MySearchContactResult.conversionBySearchContactResult(finalResult));
                // Returning here stops the call below from setting the same filtered list a second
                // time.
                return;
        }

        // Every other entrance value keeps all results.
        setSearchContactResult(MySearchContactResult.conversionBySearchContactResult(finalResult));
    }

    @Override
    public void onSearchContactError() {
        Log.e(TAG, "onSearchContactError:");
        runOnMainThreadSafety(new Runnable() {
            @Override
            public void run() {
                mProgressConstraintLayout.showErrorText();
            }
        });
    }

    @Override
    public void onSearchOtherCompanyContactError() {
        Log.e(TAG, "onSearchContactError:");
        runOnMainThreadSafety(new Runnable() {
            @Override
            public void run() {
                mProgressConstraintLayout.showErrorText();
            }
        });
    }

    @Override
    public void onSearchOtherCompanyContactSuccess(SearchNodeUserResult result) {
        // Other-company results come in a different shape and are converted with
        // conversionByUserBean; the visitor filter is not applied to them.
        setSearchContactResult(MySearchContactResult.conversionByUserBean(result));
    }

    /**
     * Keeps visible items in simpleConfigs and uses each hidden item to turn off one support flag:
     * subscription for public accounts, top for top chatrooms, localContact, userGroup, myGroup
     * for chatrooms, otherContact for multiple-node org and org for departments. Category ids not
     * in this list are skipped. It ends by building the tabs, so the flags switched off here
     * decide which titles appear.
     */
    public void loadMixedContactsConfig(){
        DynamicUIConfig dynamicUIConfig = mSearchSelectPresenter.loadMixedContactsConfig();
        List<DynamicUIConfig.PersonalItem> personalItemList = dynamicUIConfig.getContactItems().getPersonalItems();
        simpleConfigs = new ArrayList<>();
        for(DynamicUIConfig.PersonalItem item : personalItemList){
            if (item.getVisible()){
                simpleConfigs.add(item);
            }else{
                if (TextUtils.equals("subscription", item.getCategoryId())){
                    mSelectViewParameter.setSupportPublicAccount(false);
                }else if (TextUtils.equals("top", item.getCategoryId())){
                    mSelectViewParameter.setSupportTopChatroom(false);
                }else if (TextUtils.equals("localContact", item.getCategoryId())){
                    mSelectViewParameter.setSupportLocalContact(false);
                }else if (TextUtils.equals("userGroup", item.getCategoryId())){
                    mSelectViewParameter.setSupportUserGroup(false);
                }else if (TextUtils.equals("myGroup", item.getCategoryId())){
                    mSelectViewParameter.setSupportChatroom(false);
                }else if (TextUtils.equals("otherContact", item.getCategoryId())){
                    mSelectViewParameter.setSupportMultipleNodeOrg(false);
                }else if (TextUtils.equals("org", item.getCategoryId())){
                    mSelectViewParameter.setSupportDepartment(false);
                }
            }
        }
        initTabAndViewPage();
    }

    @Override
    public void onSearchUserSuccess(List<SearchContactResult> result) {
        setSearchContactResult(MySearchContactResult.conversionBySearchContactResult(result));
    }

    @Override
    public void onSearchUserError() {
        onSearchContactError();
    }

    @Override
    public void onSearchLocalContactSuccess(List<SearchContactResult> result) {
        setSearchContactResult(MySearchContactResult.conversionBySearchContactResult(result));
    }

    @Override
    public void onSearchLocalContactError() {
        onSearchContactError();
    }

    @Override
    public void onUpdateSimpleVCardSuccess(SimpleVCard simpleVCard){}

    /**
     * Empty here, and updateLocalContact forwards to it in the same way.
     */
    public void onUpdateLocalContact(LocalContact localContact){}

    @Override
    public void updateSimpleVCard(SimpleVCard simpleVCard) {
        onUpdateSimpleVCardSuccess(simpleVCard);
    }

    @Override
    public void updateLocalContact(LocalContact localContact) {
        onUpdateLocalContact(localContact);
    }

    @Override
    public void updateChatRoom(ChatRoom chatRoom) {

    }

    @Override
    public void updatePublicAccount(PublicAccount publicAccount) {

    }

    @Override
    public void onUpdatePublicAccountEventSuccess(PublicAccount publicAccount) {

    }

    @Override
    public void onUpdateChatRoomByIdSuccess(ChatRoom chatRoom) {

    }

    @Override
    public void onUpdateLocalContactByIdSuccess(LocalContact localContact) {

    }

    @Override
    public void onGetMainCorpIdSuccess(String result) {
        // Dropped if it arrives before initViews; the error callback below ignores failures.
        if (mSearchSelectAdapter != null) {
            mSearchSelectAdapter.setMainCorpId(result);
        }
    }

    @Override
    public void onGetMainCorpIdError() {

    }

    @Override
    public void onDestroy() {
        // Releases CompositeInfoController for this context before the base class finishes
        // destroying the fragment.
        CompositeInfoController.getInstance().release(getContext());
        super.onDestroy();
    }

    /**
     * Entrance -1 opens the card with no result expected. Otherwise the mode passed depends on
     * where the id appears: 2 if it is in the checked list, 4 if it is in the final-checked list,
     * and 1 otherwise. The checked list is tested first, so an id in both lists gets 2. Without
     * mSelectPresenter nothing opens.
     */
    private void toNameCardActivity(MySearchContactResult searchContactResult) {
        if (searchContactResult == null) {
            Log.e(TAG, "toNameCardActivity(): recentContact is null");
            return;
        }

        String userId = searchContactResult.getId();

        if (mSelectViewParameter.getEntranceEnum() == -1) {
            NameCardActivity.startActivity(getActivity(), userId);
        } else {
            if (mSelectPresenter == null) {
                return;
            }
            if (mSelectPresenter.getCheckedIdList().contains(userId)) {
                NameCardActivity.startActivityForResult(getActivity(), 2, userId,
                        ActivityCodeConstant.REQUEST_CODE_TO_NAME_CARD);
            } else if (mSelectPresenter.getFinalCheckedIdList().contains(userId)) {
                NameCardActivity.startActivityForResult(getActivity(), 4, userId,
                        ActivityCodeConstant.REQUEST_CODE_TO_NAME_CARD);
            } else {
                NameCardActivity.startActivityForResult(getActivity(), 1,
                        userId, ActivityCodeConstant.REQUEST_CODE_TO_NAME_CARD);
            }
        }
    }

    /**
     * Same mode choice as toNameCardActivity, but entrance -1 opens the web public-account card.
     * onImgAvatarClick passes a MySearchContactResult here, so that type must be a subtype of
     * SearchContactResult.
     */
    private void toPublicAccountActivity(SearchContactResult searchContactResult) {
        if (searchContactResult == null) {
            Log.e(TAG, "toNameCardActivity(): recentContact is null");
            return;
        }

        if (mSelectViewParameter.getEntranceEnum() == -1) {
            WebPublicAccountUniteCardActivity.startActivity(getActivity(), searchContactResult.getId());
        } else {
            if (mSelectPresenter.getCheckedIdList().contains(searchContactResult.getId())) {
                PublicAccountUniteCardActivity.startActivityForResult(getActivity(), 2,
                        searchContactResult.getId(),
                        ActivityCodeConstant.REQUEST_CODE_TO_PUBLIC_ACCOUNT_NAME_CARD);
            } else if (mSelectPresenter.getFinalCheckedIdList().contains(searchContactResult.getId())) {
                PublicAccountUniteCardActivity.startActivityForResult(getActivity(), 4,
                        searchContactResult.getId(),
                        ActivityCodeConstant.REQUEST_CODE_TO_PUBLIC_ACCOUNT_NAME_CARD);
            } else {
                PublicAccountUniteCardActivity.startActivityForResult(getActivity(), 1,
                        searchContactResult.getId(), ActivityCodeConstant.REQUEST_CODE_TO_PUBLIC_ACCOUNT_NAME_CARD);
            }
        }
    }

    /**
     * Same pattern for local contacts, with its own request code so the result can be told apart.
     */
    private void toLocalNameCardActivity(SearchContactResult searchContactResult) {
        Log.e(TAG, "toLocalNameCardActivity():mSelectEnum:" + mSelectViewParameter.getEntranceEnum());
        if (searchContactResult == null) {
            Log.e(TAG, "toNameCardActivity(): recentContact is null");
            return;
        }

        Log.e(TAG, "searchContactResult:" + searchContactResult.getId());

        if(mSelectViewParameter.getEntranceEnum() == -1) {
            LocalNameCardActivity.startActivity(getActivity(), searchContactResult.getId());
        }else{
            if (mSelectPresenter.getCheckedIdList().contains(searchContactResult.getId())) {
                LocalNameCardActivity.startActivityForResult(getActivity(), 2,
                        searchContactResult.getId(), ActivityCodeConstant.REQUEST_CODE_TO_LOCAL_NAME_CARD);
            } else if (mSelectPresenter.getFinalCheckedIdList().contains(searchContactResult.getId())) {
                LocalNameCardActivity.startActivityForResult(getActivity(), 4,
                        searchContactResult.getId(), ActivityCodeConstant.REQUEST_CODE_TO_LOCAL_NAME_CARD);
            } else {
                LocalNameCardActivity.startActivityForResult(getActivity(), 1,
                        searchContactResult.getId(),ActivityCodeConstant.REQUEST_CODE_TO_LOCAL_NAME_CARD);
            }
        }
    }

    /**
     * Drops the cached results and the stored query, so neither a tab click nor onCreateView can
     * replay them. It uses the adapter without a null check, so it expects initViews to have run.
     */
    public void clearData(){
        mSearchContactListTemp = null;
        mSearchContactParam = null;
        mSearchSelectAdapter.changeData(Collections.emptyList());
        if(mProgressConstraintLayout != null){
            mProgressConstraintLayout.showContent();
        }
    }

    /**
     * Callbacks the host sets through setOnSearchItemClickListener; each one receives the row's
     * MySearchContactResult.
     */
    public interface OnSearchItemListener {
        void onSearchContactResultClick(MySearchContactResult searchContactResult);

        void onSearchContactResultCheck(MySearchContactResult searchContactResult);

        void onSearchContactResultUncheck(MySearchContactResult searchContactResult);
    }
}
