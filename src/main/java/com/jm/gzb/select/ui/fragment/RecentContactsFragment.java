/*
 * Lists recent contacts in a RecyclerView for a selection screen and keeps their check state in
 * step with a select presenter. onActivityCreated reads a SelectViewParameter from the arguments,
 * builds the adapter in initViews, and then asks the presenter for recent contacts of the
 * supported types. setRecentContacts loads a list into the adapter and also keeps it in
 * mRecentContactTemp for an adapter built later. External check and uncheck calls change the
 * adapter and post a full redraw to the main thread. Row and check-box events go to the
 * presenter's attached view, and avatar taps open a person or public-account card according to the
 * contact's jid type.
 */
package com.jm.gzb.select.ui.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.jm.gzb.R;
import com.jm.gzb.base.ActivityCodeConstant;
import com.jm.gzb.contact.ui.activity.namecard.NameCardActivity;
import com.jm.gzb.publicaccount.ui.activity.WebPublicAccountUniteCardActivity;
import com.jm.gzb.select.bean.SelectResult;
import com.jm.gzb.select.bean.SelectViewParameter;
import com.jm.gzb.select.presenter.SelectPresenter;
import com.jm.gzb.select.ui.adapter.RecentContactsRecyclerAdapter;
import com.jm.gzb.select.utils.SelectUtils;
import com.jm.toolkit.JMToolkit;
import com.jm.toolkit.Log;
import com.jm.toolkit.manager.chatroom.entity.ChatRoom;
import com.jm.toolkit.manager.conversation.entity.IdType;
import com.jm.toolkit.manager.misc.entity.RecentContact;
import com.jm.toolkit.manager.organization.entity.SimpleVCard;
import com.jm.toolkit.manager.publicaccount.entity.PublicAccount;

import java.util.Collections;
import java.util.List;

public class RecentContactsFragment extends BaseSelectFragment implements RecentContactsRecyclerAdapter.OnItemActionListener {
    public static final String TAG = "RecentContactsFragment";
    public static final String ARGS_SELECT_VIEW_PARAMETER = "SelectViewParameter";
    private View mView;
    private ConstraintLayout mBaseLayout;
    private RecyclerView mRv;
    private RecentContactsRecyclerAdapter mAdapter;
    /**
     * Last list passed to setRecentContacts, which initViews shows if it arrived before the
     * adapter was built.
     */
    private List<RecentContact> mRecentContactTemp;
    /**
     * Parsed from the arguments in onActivityCreated. Its type decides whether rows get check
     * boxes, its entrance value decides how cards open, and its supported types filter the
     * recent-contact request.
     */
    private SelectViewParameter mSelectViewParameter;
    public int viewType;

    /**
     * The arguments come from buildBundle and are read back with SelectViewParameter.getArguments
     * in onActivityCreated.
     */
    public static RecentContactsFragment newInstance(SelectViewParameter selectViewParameter) {
        RecentContactsFragment fragment = new RecentContactsFragment();
        Bundle args = selectViewParameter.buildBundle();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mView = inflater.inflate(R.layout.fragment_selector_recent_contancts, container, false);
        return mView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Must be read before initViews and initData, because both use it.
        mSelectViewParameter = SelectViewParameter.getArguments(getArguments());
        initViews();
        initData();
    }

    protected void initViews() {
        mBaseLayout = (ConstraintLayout) findViewById(mView, R.id.baseLayout);
        mRv = (RecyclerView) findViewById(mView, R.id.rv);
        RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(getActivity());
        mRv.setLayoutManager(layoutManager);
        // 设置固定大小
        mRv.setHasFixedSize(true);
        // 设置动画，如果不需要动画，将item插入的动画设为null即可
        mRv.setItemAnimator(null);

        // Rows get check boxes only in multiple-check mode. Every other type shows plain rows.
        boolean checkable = mSelectViewParameter.getType() == SelectViewParameter.CHECK_TYPE_MULTIPLE;
        // The main corp id is read from the presenter when one is attached before
        // onActivityCreated runs.
        mAdapter = new RecentContactsRecyclerAdapter(mView.getContext(), isSkinAble(), checkable,
                mSelectPresenter != null ? mSelectPresenter.getmMainCorpId() : null);

        // If the presenter is set after this point, setSelectPresenter hands it to the adapter
        // instead.
        if (mSelectPresenter != null) {
            mAdapter.setSelectPresenter(mSelectPresenter);
        }

        mAdapter.changeData(Collections.EMPTY_LIST);
        mRv.setAdapter(mAdapter);

        // Shows a list that setRecentContacts delivered earlier, or an empty one, after loading
        // the presenter's checked lists.
        if (mRecentContactTemp != null) {
            changeAdapterData(mRecentContactTemp);
        } else {
            changeAdapterData(Collections.EMPTY_LIST);
        }

        mAdapter.setOnItemActionListener(this);

        if (isSkinAble()) {
            setUpSkin();
        } else {
            mBaseLayout.setBackgroundColor(getResources().getColor(R.color.color_main_bg));
        }
    }

    /**
     * Asks the presenter for recent contacts limited to the parameter's supported types. Nothing
     * is requested while no presenter is set.
     */
    private void initData() {
        if (mSelectPresenter != null) {
            mSelectPresenter.getRecentContacts(mSelectViewParameter.getSupportRecentContactsTyps());
        }
    }

    private void setUpSkin() {
        dynamicAddView(mRv, "background", R.color.color_main_bg);
        dynamicAddView(mBaseLayout, "background", R.color.color_main_bg);
    }

    /**
     * Loads the presenter's checked and final-checked id lists into the adapter before replacing
     * the rows, so the new rows show the current selection.
     */
    private void changeAdapterData(List<RecentContact> mRecentContactTemp) {
        if (mSelectPresenter != null) {
            mAdapter.setHadcheckJidList(mSelectPresenter.getCheckedIdList());
            mAdapter.setFinalCheckedJidList(mSelectPresenter.getFinalCheckedIdList());
        }
        if (mAdapter != null) {
            mAdapter.changeData(mRecentContactTemp);
        }
    }

    /**
     * Replaces the currently checked ids and redraws. It does nothing before initViews.
     */
    @Override
    public void setCheckedJidList(List<String> jidList) {
        if (mAdapter == null) {
            return;
        }
        mAdapter.setHadcheckJidList(jidList);
        notifyDataSetChanged();
    }

    /**
     * Keeps the list for a later initViews and updates an existing adapter at once. It does not
     * reload the presenter's checked lists the way changeAdapterData does.
     */
    public void setRecentContacts(List<RecentContact> result) {
        mRecentContactTemp = result;
        if (mAdapter != null) {
            mAdapter.changeData(result);
        }
    }

    /**
     * Each check and uncheck override does nothing before the adapter exists. Otherwise it changes
     * the adapter's state and then redraws all rows.
     */
    @Override
    public void uncheck(String id) {
        if (mAdapter == null) {
            return;
        }
        mAdapter.uncheck(id);
        notifyDataSetChanged();
    }

    @Override
    public void uncheck(List<String> idList) {
        if (mAdapter == null) {
            return;
        }
        mAdapter.uncheck(idList);
        notifyDataSetChanged();
    }

    @Override
    public void check(String id) {
        if (mAdapter == null) {
            return;
        }
        mAdapter.check(id);
        notifyDataSetChanged();
    }

    @Override
    public void check(List<String> idList) {
        if (mAdapter == null) {
            return;
        }
        mAdapter.check(idList);
        notifyDataSetChanged();
    }

    /**
     * runOnMainThreadSafety carries the redraw to the main thread, so check-state calls from any
     * thread can trigger it.
     */
    private void notifyDataSetChanged() {
        Runnable r = new Runnable() {
            @Override
            public void run() {
                mAdapter.notifyDataSetChanged();
            }
        };
        runOnMainThreadSafety(r);
    }

    /**
     * Row taps, checks and unchecks are passed to the presenter's attached view and are dropped
     * while no presenter is set.
     */
    @Override
    public void onItemClick(View itemView, int position, RecentContact recentContact) {
        if (mSelectPresenter != null) {
            mSelectPresenter.getAttachView().onRecentContactsClick(recentContact);
        }
    }

    /**
     * The jid type is looked up through JMToolkit's system manager on each avatar tap.
     */
    @Override
    public void onImgAvatarClick(int position, RecentContact recentContact) {
        // the jid type decides which card is opened
        int idType = JMToolkit.instance().getSystemManager().getJidType(recentContact.getId());
        // Type IdType.PUBLIC_ACCOUNT opens the public-account card, and types IdType.USER and
        // IdType.FRIEND_APPLY open the person card. Any other type ignores the avatar tap.
        switch (idType){
            case IdType.USER:
                toNameCardActivity(recentContact);
                break;
            case IdType.PUBLIC_ACCOUNT:
                toPublicAccountActivity(recentContact);
                break;
            case IdType.FRIEND_APPLY:
                toNameCardActivity(recentContact);
                break;
            default:
                break;
        }
    }

    @Override
    public void onCheck(RecentContact recentContact) {
        if (mSelectPresenter != null) {
            mSelectPresenter.getAttachView().onRecentContactCheck(recentContact);
        }
    }

    @Override
    public void onUncheck(RecentContact recentContact) {
        if (mSelectPresenter != null) {
            mSelectPresenter.getAttachView().onRecentContactUnCheck(recentContact);
        }
    }

    /**
     * Replaces the final-checked id list and redraws every row. It does nothing before the adapter
     * exists.
     */
    public void setFinalCheckedJidList(List<String> finalHadSelectIdList) {
        if (mAdapter != null) {
            mAdapter.setFinalCheckedJidList(finalHadSelectIdList);
            notifyDataSetChanged();
        }
    }

    /**
     * 显示获取到的联系人名片
     */
    private void toNameCardActivity(RecentContact recentContact){
        if (recentContact == null) {
            Log.e(TAG, "toNameCardActivity(): recentContact is null");
            return;
        }
        final String userId = recentContact.getId();
        // Entrance value -1 opens the person card directly. Otherwise the contact is cached as a
        // SelectResult through SelectUtils, and the card opens for a result with
        // REQUEST_CODE_TO_NAME_CARD.
        if (mSelectViewParameter.getEntranceEnum() == -1) {
            NameCardActivity.startActivity(getActivity(),userId);
        } else {
            if (mSelectViewParameter == null) {
                return;
            }
            // 将数据缓存进数据管理中心
            SelectUtils.setCache(SelectResult.RecentContact2SelectResult(recentContact));
            // The card mode is chosen by testing the checked list first, then the final-checked
            // list, then neither, so a jid found in both lists opens in the checked mode.
            if (mSelectPresenter.getCheckedIdList().contains(userId)) {
                // 打开选中Activity
                NameCardActivity.startActivityForResult(getActivity(),
                        2, userId, ActivityCodeConstant.REQUEST_CODE_TO_NAME_CARD);
            } else if (mSelectPresenter.getFinalCheckedIdList().contains(userId)) {
                // 打开已选中Activity
                NameCardActivity.startActivityForResult(getActivity(),
                        4, userId, ActivityCodeConstant.REQUEST_CODE_TO_NAME_CARD);
            } else {
                // 打开未选中Activity
                NameCardActivity.startActivityForResult(getActivity(),
                        1, userId, ActivityCodeConstant.REQUEST_CODE_TO_NAME_CARD);
            }
        }
    }

    /**
     * Follows the same steps as toNameCardActivity but opens the public-account card and passes
     * request code 13 for the result.
     */
    private void toPublicAccountActivity(RecentContact recentContact){
        if (recentContact == null) {
            Log.e(TAG, "toNameCardActivity(): recentContact is null");
            return;
        }
        final String userId = recentContact.getId();
        if (mSelectViewParameter.getEntranceEnum() == -1) {
            WebPublicAccountUniteCardActivity.startActivity(getActivity(), userId);
        } else {
            if (mSelectViewParameter == null) {
                return;
            }
            // 将数据缓存进数据管理中心
            SelectUtils.setCache(SelectResult.RecentContact2SelectResult(recentContact));
            if (mSelectPresenter.getCheckedIdList().contains(userId)) {
                // 打开选中Activity
                WebPublicAccountUniteCardActivity.startActivityForResult(getActivity(),
                        2, userId, 13);
            } else if (mSelectPresenter.getFinalCheckedIdList().contains(userId)) {
                // 打开已选中Activity
                WebPublicAccountUniteCardActivity.startActivityForResult(getActivity(),
                        4, userId, 13);
            } else {
                // 打开未选中Activity
                WebPublicAccountUniteCardActivity.startActivityForResult(getActivity(),
                        1, userId, 13);
            }
        }
    }

    /**
     * Updates for single vCards, chat rooms and public accounts are accepted and ignored by this
     * list.
     */
    @Override
    public void updateSimpleVCard(SimpleVCard simpleVCard) {

    }

    @Override
    public void updateChatRoom(ChatRoom chatRoom) {

    }

    @Override
    public void updatePublicAccount(PublicAccount publicAccount) {

    }

    /**
     * Stores the presenter used by all forwarding and check-state code. If initViews has already
     * built the adapter, the presenter is passed to it as well, so the adapter receives it in
     * whichever order the two calls happen.
     */
    @Override
    public void setSelectPresenter(SelectPresenter presenter) {
        mSelectPresenter = presenter;

        if(mAdapter !=null) {
            mAdapter.setSelectPresenter(presenter);
        }
    }
}
