/*
 * Shows a list of public accounts in a RecyclerView for a selection screen, keeping each row's
 * check state in step with the select presenter held by the base class. A list given to
 * setPublicAccount is kept in mPublicAccountTemp, so it is shown whether it arrives before or
 * after initViews builds the adapter. External check and uncheck calls change the adapter and then
 * post a full redraw to the main thread. Row taps and check-box events go back to the presenter's
 * attached view, and avatar taps open a public-account card. onActivityCreated and initViews read
 * their arguments, so the fragment expects the bundle that newInstance builds.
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
import com.jm.gzb.publicaccount.ui.activity.WebPublicAccountUniteCardActivity;
import com.jm.gzb.select.ui.adapter.PublicAccountAdapter;
import com.jm.toolkit.Log;
import com.jm.toolkit.manager.publicaccount.entity.PublicAccount;

import java.util.Collections;
import java.util.List;

public class PublicAccountsFragment extends BaseSelectFragment implements PublicAccountAdapter.OnItemActionListener {

    public static final String TAG = "FriendsFragment";
    /**
     * Bundle keys written by newInstance and read back in onActivityCreated and initViews.
     */
    public static final String ARGS_ENTRANCE_TYPE = "entranceType";
    public static final String ARGS_CHECKABLE = "checkable";
    private View mView;
    private ConstraintLayout mBaseLayout;
    private RecyclerView mRv;
    private PublicAccountAdapter mPublicAccountAdapter;
    /**
     * Last list passed to setPublicAccount, kept so that initViews can show it if the list arrived
     * before the adapter existed.
     */
    private List<PublicAccount> mPublicAccountTemp;
    /**
     * Entrance type from the arguments, which is -1 when the key is absent. toNameCardActivity
     * opens the card without a result request only when this is -1.
     */
    private int mSelectEnum;
    public int viewType;

    /**
     * Packs the entrance type and the check-box flag into the arguments. The flag reaches the
     * adapter constructor in initViews.
     */
    public static PublicAccountsFragment newInstance(int selectEnum, boolean checkable) {
        PublicAccountsFragment fragment = new PublicAccountsFragment();
        Bundle args = new Bundle();
        args.putInt(ARGS_ENTRANCE_TYPE, selectEnum);
        args.putBoolean(ARGS_CHECKABLE, checkable);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mView = inflater.inflate(R.layout.fragment_selector_public_accounts, container, false);
        return mView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The -1 default covers a bundle without this key, and toNameCardActivity treats it as a
        // plain card view.
        mSelectEnum = getArguments().getInt(ARGS_ENTRANCE_TYPE, -1);
        initViews();
    }

    /**
     * Loads the presenter's checked and final-checked id lists into the adapter before replacing
     * the rows, so the new rows are drawn with the current selection.
     */
    private void changeAdapterData(List<PublicAccount> publicAccounts) {
        if (mSelectPresenter != null) {
            mPublicAccountAdapter.setHadcheckJidList(mSelectPresenter.getCheckedIdList());
            mPublicAccountAdapter.setFinalCheckedJidList(mSelectPresenter.getFinalCheckedIdList());
        }
        if (mPublicAccountAdapter != null) {
            mPublicAccountAdapter.changeData(publicAccounts);
        }
    }

    /**
     * Replaces the final-checked id list and redraws every row. It does nothing before initViews
     * has created the adapter.
     */
    public void setFinalCheckedJidList(List<String> finalHadSelectIdList) {
        if (mPublicAccountAdapter != null) {
            mPublicAccountAdapter.setFinalCheckedJidList(finalHadSelectIdList);
            notifyDataSetChanged();
        }
    }

    /**
     * Posts the redraw through runOnMainThreadSafety, so check-state calls from any thread can
     * trigger it. Every row is redrawn, not only the changed ones.
     */
    private void notifyDataSetChanged() {
        Runnable r = new Runnable() {
            @Override
            public void run() {
                mPublicAccountAdapter.notifyDataSetChanged();
            }
        };
        runOnMainThreadSafety(r);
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

        boolean checkable = getArguments().getBoolean(ARGS_CHECKABLE);

        // isSkinAble is passed to the adapter here and also decides below whether backgrounds
        // follow the skin or get a fixed color.
        mPublicAccountAdapter = new PublicAccountAdapter(mView.getContext(), isSkinAble(), checkable);
        mPublicAccountAdapter.changeData(Collections.EMPTY_LIST);
        mRv.setAdapter(mPublicAccountAdapter);

        // The adapter starts empty and is then filled from mPublicAccountTemp if setPublicAccount
        // already ran. This path also loads the presenter's checked lists, which setPublicAccount
        // alone does not.
        if (mPublicAccountTemp != null) {
            changeAdapterData(mPublicAccountTemp);
        } else {
            changeAdapterData(Collections.EMPTY_LIST);
        }

        mPublicAccountAdapter.setOnItemActionListener(this);

        // With skinning, both views are registered with dynamicAddView so their backgrounds follow
        // the skin. Without it, only the base layout gets the main background color.
        if (isSkinAble()) {
            setUpSkin();
        } else {
            mBaseLayout.setBackgroundColor(getResources().getColor(R.color.color_main_bg));
        }
    }

    private void setUpSkin() {
        dynamicAddView(mRv, "background", R.color.color_main_bg);
        dynamicAddView(mBaseLayout, "background", R.color.color_main_bg);
    }


    /**
     * Stores the list for a later initViews and updates the adapter at once if it already exists.
     * Unlike changeAdapterData, this does not reload the presenter's checked lists.
     */
    public void setPublicAccount(List<PublicAccount> result) {
        mPublicAccountTemp = result;
        if (mPublicAccountAdapter != null) {
            mPublicAccountAdapter.changeData(result);
        }
    }

    /**
     * Each check and uncheck override does nothing before initViews. Otherwise it changes the
     * adapter's state and redraws all rows.
     */
    @Override
    public void uncheck(String id) {
        if (mPublicAccountAdapter == null) {
            return;
        }
        mPublicAccountAdapter.uncheck(id);
        notifyDataSetChanged();
    }

    @Override
    public void uncheck(List<String> idList) {
        if (mPublicAccountAdapter == null) {
            return;
        }
        mPublicAccountAdapter.uncheck(idList);
        notifyDataSetChanged();
    }

    @Override
    public void check(String id) {
        if (mPublicAccountAdapter == null) {
            return;
        }
        mPublicAccountAdapter.check(id);
        notifyDataSetChanged();
    }

    @Override
    public void check(List<String> idList) {
        if (mPublicAccountAdapter == null) {
            return;
        }
        mPublicAccountAdapter.check(idList);
        notifyDataSetChanged();
    }

    /**
     * Replaces the currently checked ids. This list is separate from the final-checked list set
     * through setFinalCheckedJidList.
     */
    @Override
    public void setCheckedJidList(List<String> checkedIdList) {
        if (mPublicAccountAdapter == null) {
            return;
        }
        mPublicAccountAdapter.setHadcheckJidList(checkedIdList);
        notifyDataSetChanged();
    }

    /**
     * Row taps, checks and unchecks are passed to the presenter's attached view and are dropped
     * while no presenter is set.
     */
    @Override
    public void onItemClick(View itemView, int position, PublicAccount publicAccount) {
        if (mSelectPresenter != null) {
            mSelectPresenter.getAttachView().onPublicAccountClickItems(publicAccount);
        }
    }

    @Override
    public void onImgAvatarClick(int position, PublicAccount publicAccount) {
        toNameCardActivity(publicAccount);
    }

    @Override
    public void onCheck(PublicAccount publicAccount) {
        if (mSelectPresenter != null) {
            mSelectPresenter.getAttachView().onPublicAccountCheck(publicAccount);
        }
    }

    @Override
    public void onUncheck(PublicAccount publicAccount) {
        if (mSelectPresenter != null) {
            mSelectPresenter.getAttachView().onPublicAccountUncheck(publicAccount);
        }
    }

    /**
     * 显示获取到的联系人名片
     */
    private void toNameCardActivity(PublicAccount publicAccount) {
        if (publicAccount == null) {
            Log.e(TAG, "toNameCardActivity(): recentContact is null");
            return;
        }

        // With entrance type -1 the card opens without a result request. Otherwise the card mode
        // is chosen by testing the checked list first, then the final-checked list, then neither.
        // A jid found in both lists therefore opens in the checked mode.
        if (mSelectEnum == -1) {
            WebPublicAccountUniteCardActivity.startActivity(getActivity(), publicAccount.getJid());
        } else {
            if (mSelectPresenter.getCheckedIdList().contains(publicAccount.getJid())) {
                // 打开选中Activity
                WebPublicAccountUniteCardActivity.startActivityForResult(getActivity(),
                        2, publicAccount.getJid(), ActivityCodeConstant.REQUEST_CODE_TO_PUBLIC_ACCOUNT_NAME_CARD);
            } else if (mSelectPresenter.getFinalCheckedIdList().contains(publicAccount.getJid())) {
                // 打开已选中Activity
                WebPublicAccountUniteCardActivity.startActivityForResult(getActivity(),
                        4, publicAccount.getJid(), ActivityCodeConstant.REQUEST_CODE_TO_PUBLIC_ACCOUNT_NAME_CARD);
            } else {
                // 打开未选中Activity
                WebPublicAccountUniteCardActivity.startActivityForResult(getActivity(),
                        1, publicAccount.getJid(), ActivityCodeConstant.REQUEST_CODE_TO_PUBLIC_ACCOUNT_NAME_CARD);
            }
        }
    }
}
