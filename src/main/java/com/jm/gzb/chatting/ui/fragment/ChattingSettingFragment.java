/*
 * Shows the settings list for one chat session and routes taps on its entries to other screens or
 * to a message sync. onAttach reads the session id from the arguments and creates the presenter,
 * the item factory and the tap listener. onActivityCreated then binds the views, fills the
 * RecyclerView with a list that has no VCard yet, and asks the presenter for the session's VCard.
 * The presenter answers through onGetVCardSuccess, which rebuilds the list with the VCard, or
 * through onGetVCardError. mProgressDialog is shared by the sync handler, showLoading and
 * hideLoading, and a matching sync event dismisses it.
 */
package com.jm.gzb.chatting.ui.fragment;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.jm.gzb.R;
import com.jm.gzb.base.GzbBaseFragment;
import com.jm.gzb.chatting.presenter.ChattingSettingPresenter;
import com.jm.gzb.chatting.ui.IChattingSettingView;
import com.jm.gzb.chatting.ui.activity.FileManagerActivity;
import com.jm.gzb.chatting.ui.activity.FunctionMessageManagerActivity;
import com.jm.gzb.chatting.ui.adapter.ChattingSettingListItemAdapter;
import com.jm.gzb.chatting.ui.adapter.setting.ListItemFactory;
import com.jm.gzb.chatting.ui.adapter.setting.item.BaseSettingListItem;
import com.jm.gzb.contact.ui.activity.namecard.NameCardActivity;
import com.jm.gzb.search.ui.activity.SearchMessageActivity;
import com.jm.gzb.ui.dialog.GzbRecyclerBottomSheetDialog;
import com.jm.gzb.ui.view.ProgressLayout;
import com.jm.gzb.utils.GzbDialogUtils;
import com.jm.gzb.utils.GzbToastUtils;
import com.jm.toolkit.manager.message.event.SynchronizeMessageEvent;
import com.jm.toolkit.manager.organization.entity.VCard;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class ChattingSettingFragment extends GzbBaseFragment implements IChattingSettingView {

    private static final String TAG = ChattingSettingFragment.class.getSimpleName();


    /**
     * Argument key that newInstance writes and onAttach reads back.
     */
    public static String EXTRA_SESSIONID = "EXTRA_SESSIONID";
    /**
     * Stays null when the fragment has no arguments; a null or empty id makes initData show the
     * empty layout instead of querying the presenter.
     */
    public String mSessionId;
    private RelativeLayout mEmptyLayout;
    private TextView mEmptyTextView;
    private ProgressLayout mProgressLayout;
    private RecyclerView mRecyclerView;

    /**
     * Either the ProgressDialog built by onSyncMessages or the dialog from GzbDialogUtils;
     * showLoading reuses whichever exists, and hideLoading dismisses whichever is current.
     */
    private Dialog mProgressDialog;
    private GzbRecyclerBottomSheetDialog mChooseTenementDialog;
    private ListItemFactory mListItemFactory;
    /**
     * Set in onAttach and handed to the adapter in setUpSettingAdapter; onDetach sets it to null.
     */
    private MyOnItemEventListener mOnItemEventListener;

    private ChattingSettingListItemAdapter<BaseSettingListItem> mChattingSettingListItemAdapter;

    private ChattingSettingPresenter mChattingSettingPresenter;


    /**
     * Static nested class that reaches the fragment only through a WeakReference, so the adapter
     * holding it does not hold the fragment strongly; each callback reads the fragment again
     * through get().
     */
    private static class MyOnItemEventListener implements BaseSettingListItem.OnItemEventListener {

        private WeakReference<ChattingSettingFragment> fragmentWeakReference;

        public MyOnItemEventListener(ChattingSettingFragment fragment) {
            this.fragmentWeakReference = new WeakReference<>(fragment);
        }

        @Override
        public void onFileMangerActivity() {
            // Besides the fragment, checks that it is still attached to an activity before
            // starting the file screen; the final argument true selects the file list, and
            // onVideoImage passes false for images and videos.
            if (fragmentWeakReference == null || fragmentWeakReference.get() == null || fragmentWeakReference.get().getActivity() == null) {
                return;
            }
            FileManagerActivity.startActivity(fragmentWeakReference.get().getActivity(), fragmentWeakReference.get().mSessionId, true);
        }

        @Override
        public void onVideoImage() {
            FileManagerActivity.startActivity(fragmentWeakReference.get().getActivity(), fragmentWeakReference.get().mSessionId, false);
        }

        @Override
        public void onFunctionMessageManager() {
            FunctionMessageManagerActivity.startActivity(fragmentWeakReference.get().getActivity(), fragmentWeakReference.get().mSessionId);

        }

        @Override
        public void onOpenNameCard(String memberId) {
            if (fragmentWeakReference == null || fragmentWeakReference.get() == null) {
                return;
            }
            NameCardActivity.startActivity(fragmentWeakReference.get().getActivity(), memberId);
        }

        @Override
        public void onGotoSearchMsg() {
            if (fragmentWeakReference == null || fragmentWeakReference.get() == null) {
                return;
            }
            SearchMessageActivity.startActivityWithSessionId(fragmentWeakReference.get().getActivity(), fragmentWeakReference.get().mSessionId);
        }

        @Override
        public void onSyncMessages() {

            // A new ProgressDialog replaces any earlier value of mProgressDialog, so hideLoading
            // later dismisses this one.
            if (fragmentWeakReference == null || fragmentWeakReference.get() == null) {
                return;
            }

            // 同步消息记录
            fragmentWeakReference.get().mProgressDialog = new ProgressDialog(fragmentWeakReference.get().getActivity());
            fragmentWeakReference.get().mProgressDialog.setTitle(fragmentWeakReference.get().getActivity().getResources().getString(R.string.tip));
            ((ProgressDialog) fragmentWeakReference.get().mProgressDialog).setMessage(fragmentWeakReference.get().getActivity().getResources().getString(R.string.message_log_synchroing));

            // Not cancelable, and the key listener below also consumes Back, so the dialog stays
            // until hideLoading runs.
            fragmentWeakReference.get().mProgressDialog.setCancelable(false);
            fragmentWeakReference.get().mProgressDialog.show();

            fragmentWeakReference.get().mProgressDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
                @Override
                public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                    // Returning true marks Back as handled; every other key returns false and gets
                    // default handling.
                    return keyCode == KeyEvent.KEYCODE_BACK;
                }
            });

            // When a matching sync event later reports total equal to complete count,
            // onSynchronizeMessageEvent calls hideLoading and closes this dialog.
            fragmentWeakReference.get().mChattingSettingPresenter.syncMessages(fragmentWeakReference.get().mSessionId);
        }
    }

    private Dialog delMemDialog = null;

    /**
     * Stores the session id in the arguments bundle, so the id is read again in onAttach whenever
     * the fragment is re-created.
     */
    public static ChattingSettingFragment newInstance(String sessionid) {
        ChattingSettingFragment chattingSettingFragment = new ChattingSettingFragment();
        Bundle args = new Bundle();
        args.putString(EXTRA_SESSIONID, sessionid);
        chattingSettingFragment.setArguments(args);
        return chattingSettingFragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_chatting_setting, container, false);
    }


    /**
     * initViews has to run before initData, because onDataEmpty and the VCard callbacks use the
     * views and the adapter that initViews sets up.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        initViews();
        initData();
    }

    /**
     * A null or empty session id shows the empty layout and skips the request; any other id asks
     * the presenter, which replies through onGetVCardSuccess or onGetVCardError.
     */
    private void initData() {
        if (TextUtils.isEmpty(mSessionId)) {
            onDataEmpty();
        } else {
            mChattingSettingPresenter.getVCard(mSessionId);
        }
    }

    /**
     * Runs before the view exists, so the presenter, factory and listener are ready by the time
     * initViews and initData use them in onActivityCreated.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (getArguments() != null) {
            mSessionId = getArguments().getString(EXTRA_SESSIONID);
        }
        mChattingSettingPresenter = new ChattingSettingPresenter(this);
        mChattingSettingPresenter.attach(this);
        mListItemFactory = new ListItemFactory();
        mOnItemEventListener = new MyOnItemEventListener(this);
    }

    /**
     * Detaches the factory and the presenter and drops the presenter and the listener; after this,
     * any callback that reads mChattingSettingPresenter gets null.
     */
    @Override
    public void onDetach() {
        super.onDetach();
        if (mListItemFactory != null) {
            mListItemFactory.detach();
        }
        if (mChattingSettingPresenter != null) {
            mChattingSettingPresenter.detach();
            mChattingSettingPresenter = null;
        }
        mOnItemEventListener = null;
    }

    /**
     * Builds the first list before any VCard is known; updateSettingListItem later swaps in a
     * rebuilt list. A null item animator means notifyDataSetChanged redraws the list without
     * change animations.
     */
    private void setUpSettingAdapter() {
        List<BaseSettingListItem> items = new ArrayList<>();

        setUpSettingListItem(items);

        mRecyclerView.setHasFixedSize(false);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false);
        mRecyclerView.setLayoutManager(layoutManager);
        mChattingSettingListItemAdapter = new ChattingSettingListItemAdapter<>(getActivity(), mListItemFactory, items, mOnItemEventListener);
        mRecyclerView.setItemAnimator(null);
        mRecyclerView.setAdapter(mChattingSettingListItemAdapter);
    }

    /**
     * Appends seven items in a fixed order: search, divider, file list, divider, images and
     * videos, divider, app messages. Every divider uses the same id, R.id.divider.
     */
    private void setUpSettingListItem(List<BaseSettingListItem> listItems) {
        //搜索框
        listItems.add(mListItemFactory.createJumpListItem(R.id.search_message, R.string.session_set_search));
        listItems.add(mListItemFactory.createDividerListItem(R.id.divider));

        //文件列表
        listItems.add(mListItemFactory.createJumpListItem(R.id.file_list, R.string.session_set_file_list));
        listItems.add(mListItemFactory.createDividerListItem(R.id.divider));

        //图片、视频
        listItems.add(mListItemFactory.createJumpListItem(R.id.image_video, R.string.session_set_image_video));
        listItems.add(mListItemFactory.createDividerListItem(R.id.divider));

        //应用消息
        listItems.add(mListItemFactory.createJumpListItem(R.id.function_message_manager, R.string.session_set_app_link));
    }

    /**
     * Rebuilds the same seven items in a new list, passes the VCard to the adapter, then refreshes
     * the whole list.
     */
    private void updateSettingListItem(VCard vCard) {
        List<BaseSettingListItem> listItems = new ArrayList<>();
        setUpSettingListItem(listItems);
        mChattingSettingListItemAdapter.setVCard(vCard);
        mChattingSettingListItemAdapter.setDataSource(listItems);
        mChattingSettingListItemAdapter.notifyDataSetChanged();
    }

    /**
     * getView() is only non-null after onCreateView, so this runs from onActivityCreated. The
     * progress layout keeps showing progress until onGetVCardSuccess calls showContent.
     */
    protected void initViews() {
        mEmptyLayout = (RelativeLayout) getViewById(getView(), R.id.empty_layout);
        mEmptyTextView = (TextView) getViewById(getView(), R.id.empty_textView);
        mProgressLayout = (ProgressLayout) getViewById(getView(), R.id.baseLayout);
        mProgressLayout.showProgress();
        mRecyclerView = (RecyclerView) getViewById(getView(), R.id.recyclerview);

        setUpSettingAdapter();
    }


    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onDestroy() {
        // Dismisses any progress dialog that is still open before the fragment is destroyed.
        hideLoading();
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }


    /**
     * Only makes the empty layout visible; it leaves the progress layout as it is.
     */
    private void onDataEmpty() {
        mEmptyLayout.setVisibility(View.VISIBLE);
    }


    @Override
    public void onGetVCardSuccess(VCard vCard) {
        // Hides both empty views before switching the progress layout to its content.
        mEmptyLayout.setVisibility(View.GONE);
        mEmptyTextView.setVisibility(View.GONE);
        mProgressLayout.showContent();
        updateSettingListItem(vCard);
    }

    @Override
    public void onGetVCardError() {
        onDataEmpty();
    }

    @Override
    public void onSynchronizeMessageEvent(SynchronizeMessageEvent event) {
        // Ignores events for other sessions. Example: total 40 and complete 39 keep the dialog
        // open; total 40 and complete 40 dismiss it, and a toast appears only if the fragment is
        // resumed.
        if (event.getSession().equals(mSessionId)) {
            if (event.getTotalCount().equals(event.getCompleteCount())) {
                hideLoading();
                if (isResumed()) {
                    GzbToastUtils.show(getActivity(), R.string.message_log_completion, Toast.LENGTH_SHORT);
                }
            }
        }
    }

    /**
     * Creates a dialog through GzbDialogUtils only when none exists, so after a sync it shows the
     * old ProgressDialog again. The second null check covers a factory call that returns null.
     */
    public void showLoading() {
        if (mProgressDialog == null) {
            mProgressDialog = GzbDialogUtils.createProgressDialog(getActivity(), null);
        }
        if (mProgressDialog != null) {
            mProgressDialog.show();
        }
    }

    public void hideLoading() {
        if (mProgressDialog != null) {
            mProgressDialog.dismiss();
        }
    }
}
