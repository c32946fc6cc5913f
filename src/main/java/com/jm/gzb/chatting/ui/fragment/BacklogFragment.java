/*
 * Shows a list of backlog messages for the sessions passed to newInstance, reusing the chat view
 * contract. The session ids travel in the fragment arguments and are read in onCreate. They are
 * then given to a ChattingPresenter, which is built in onActivityCreated once the views exist.
 * Presenter results flow back through the callbacks: loaded messages replace the adapter list, a
 * pull to refresh asks for more, and each change re-checks whether the empty text should show.
 * Many IChattingView methods about input, intercom or titles do nothing here, and a long press
 * offers only a delete entry.
 */
package com.jm.gzb.chatting.ui.fragment;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.graphics.drawable.DrawableCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.jm.gzb.R;
import com.jm.gzb.base.GzbBaseFragment;
import com.jm.gzb.chatting.presenter.ChattingPresenter;
import com.jm.gzb.chatting.ui.IChattingView;
import com.jm.gzb.chatting.ui.adapter.ChattingAdapter;
import com.jm.gzb.chatting.ui.model.GzbEmojiconGroupEntity;
import com.jm.gzb.chatting.ui.model.MessageWrapper;
import com.jm.gzb.chatting.ui.view.GzbFitKeyBoardFrameLayout;
import com.jm.gzb.skin.loader.SkinManager;
import com.afollestad.materialdialogs.MaterialDialog;
import com.jm.gzb.ui.dialog.GzbMaterialListDialog;
import com.jm.gzb.ui.view.GzbSwipeRefreshLayout;
import com.jm.toolkit.manager.conversation.entity.IdType;
import com.jm.toolkit.manager.message.entity.BaseMessage;
import com.jm.toolkit.manager.notice.entity.ShadowNotice;
import com.jm.toolkit.manager.webapp.entity.WebAppExt;

import java.util.List;

public class BacklogFragment extends GzbBaseFragment implements IChattingView, GzbSwipeRefreshLayout.OnRefreshListener {

    /**
     * Argument key under which newInstance stores the session id array and onCreate reads it back.
     */
    private static final String PARAM_SESSIONS = "PARAM_SESSIONS";

    private GzbSwipeRefreshLayout srl_container;
    private GzbFitKeyBoardFrameLayout fbf_main;
    private RecyclerView mRvChatting;
    private ImageView imgBack;
    private TextView textLeftAction;

    /**
     * Created in onActivityCreated, so it may still be null when onDetach runs; hence the null
     * check there.
     */
    private ChattingPresenter mChattingPresenter;
    private ChattingAdapter   mAdapter;

    /**
     * Session ids from the arguments, passed unchanged to both presenter load calls; stays null if
     * no arguments were set.
     */
    private String[] mSessions;

    /**
     * As a varargs method, a call with no sessions stores an empty array, not null.
     */
    public static BacklogFragment newInstance(String... sessions) {
        Bundle args = new Bundle();
        args.putStringArray(PARAM_SESSIONS, sessions);
        BacklogFragment fragment = new BacklogFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Guarded because a fragment built without newInstance has no arguments; mSessions then
        // stays null.
        if (getArguments() != null) {
            mSessions = getArguments().getStringArray(PARAM_SESSIONS);
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflated with a null parent, so the root's XML layout params are not resolved against
        // the container.
        View view = inflater.inflate(R.layout.fragment_backlog, null);
        initViews(view);
        return view;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        if (mChattingPresenter != null) {
            mChattingPresenter.detach();
        }
    }


    private void initViews(View view) {
        srl_container = view.findViewById(R.id.srl_container);
        fbf_main = view.findViewById(R.id.fbf_main);
        mRvChatting = view.findViewById(R.id.rv_chatting);
        imgBack = view.findViewById(R.id.imgBack);


        // The input menu and the action bar are made invisible rather than gone, so they still
        // take up their space in the layout.
        view.findViewById(R.id.input_menu).setVisibility(View.INVISIBLE);
        view.findViewById(R.id.cl_action_bar).setVisibility(View.INVISIBLE);
        ((TextView)view.findViewById(R.id.textLeftAction)).setText(getString(R.string.replenish_waiting_processing));
        textLeftAction = view.findViewById(R.id.textLeftAction);

        // The fragment itself is the click listener; onClick finishes the host activity for this
        // icon and for the left text.
        imgBack.setOnClickListener(this);
        // Tints the back icon drawable with the current skin's main text color.
        DrawableCompat.setTint(imgBack.getDrawable(), SkinManager.getInstance().getColor(R.color.color_maintext));

        dynamicAddView(textLeftAction, "textColor", R.color.color_maintext);
        dynamicAddView(view.findViewById(R.id.tv_empty_desc), "textColor", R.color.color_button_prohibit);
        dynamicAddView(view.findViewById(R.id.toolbar), "background", R.color.color_main_bg);
        dynamicAddView(view.findViewById(R.id.cl_action_bar), "background", R.color.color_main_bg);
        dynamicAddView(fbf_main, "background", R.color.color_main_bg);
        dynamicAddView(mRvChatting, "background", R.color.color_main_bg);

        // A fixed size lets RecyclerView skip relayout when item content changes. With no item
        // animator, notifyItemChanged updates rows without change animations.
        mRvChatting.setHasFixedSize(true);
        mRvChatting.setItemAnimator(null);
        textLeftAction.setOnClickListener(this);
        srl_container.setSize(1);
        srl_container.setColorSchemeResources(android.R.color.holo_blue_bright, android.R.color.holo_orange_light);
        // A pull gesture calls onRefresh below.
        srl_container.setOnRefreshListener(this);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Created after onCreateView, so mRvChatting already exists when the adapter is attached
        // to it.
        mChattingPresenter = new ChattingPresenter(this);
        mChattingPresenter.attach(this);
        mAdapter = new ChattingAdapter(getAppContext(), mChattingPresenter, null);
        // The adapter supplies its own layout manager, which onLoadMoreMessagesSuccess later uses
        // to scroll by offset.
        mRvChatting.setLayoutManager(mAdapter.getLayoutManager());
        mRvChatting.setAdapter(mAdapter);
        // Loads messages for mSessions, which may be null if the fragment had no arguments.
        mChattingPresenter.loadBacklogMessages(mSessions);
    }

    @Override
    public Context getAppContext() {
        // Returns the fragment's context, which is null while it is not attached.
        return getContext();
    }

    @Override
    public String session() {
        // Returns null because this view covers a list of sessions rather than a single one.
        return null;
    }

    @Override
    public boolean hadJoinOtherIntercom() {
        return false;
    }

    @Override
    public int idType() {
        // Always reports the user id type.
        return IdType.USER;
    }

    @Override
    public void setTitle(String title) {

    }

    @Override
    public void notifyRemindView(int types) {

    }

    @Override
    public void setUnReadCount(int unReadCount) {

    }

    @Override
    public void onLoadExtendMenuAppsSuccess(List<WebAppExt> webAppExts) {

    }

    @Override
    public void onLoadMessagesSuccess(boolean executeDelay, long delayTime, List<MessageWrapper> messages) {
        // Replaces the adapter's list, then scrolls to its last row.
        mAdapter.setMessageWrappers(messages);
        mRvChatting.scrollToPosition(messages.size() - 1);
        showEmptyViewIfAdapterHasZeroItem();
    }

    @Override
    public void onLoadMoreMessagesSuccess(int loadedCount) {
        // Stops the spinner started by the pull, redraws every row, and places row loadedCount at
        // the top with zero offset. For example, with 20 rows loaded, row 20 becomes the first
        // visible row.
        srl_container.setRefreshing(false);
        mAdapter.notifyDataSetChanged();
        mAdapter.getLayoutManager().scrollToPositionWithOffset(loadedCount, 0);
        showEmptyViewIfAdapterHasZeroItem();
    }

    @Override
    public void onLoadToFirstUnReadMessageSuccess() {

    }

    @Override
    public void onLoadBigEmoticonSuccess(List<GzbEmojiconGroupEntity> groups) {

    }

    @Override
    public void onReceiveNewMessage() {

    }

    @Override
    public void notifyAdapterItem(int position) {
        // Redraws one row, then re-checks the empty text.
        mAdapter.notifyItemChanged(position);
        showEmptyViewIfAdapterHasZeroItem();
    }

    /**
     * Does nothing when getView is null, which happens before onCreateView and after the view is
     * destroyed. Otherwise it shows the empty text for zero items and sets it to GONE for any
     * other count.
     */
    private void showEmptyViewIfAdapterHasZeroItem() {
        if (getView() != null) {
            if (mAdapter.getItemCount() == 0) {
                getView().findViewById(R.id.tv_empty_desc).setVisibility(View.VISIBLE);
            } else {
                getView().findViewById(R.id.tv_empty_desc).setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void onSentMessage() {

    }

    @Override
    public void toastTips(String tips) {

    }

    @Override
    public void errorToastTips(String errorTips) {

    }

    @Override
    public void showMultiSelectMode() {

    }

    @Override
    public void dismissMultiSelectMode() {

    }

    @Override
    public void enableBottomAction() {

    }

    @Override
    public void disableBottomAction() {

    }

    @Override
    public void disableInputMenu() {

    }

    @Override
    public void setInputMenuVisibility(int visibility) {

    }

    @Override
    public void setGroupDismissTipsViewVisibility(int visibility) {

    }

    @Override
    public void setGroupExitedTipsViewVisibility(int visibility) {

    }

    @Override
    public void setInputMenuEditText(String text) {

    }

    @Override
    public void insertInputMenuEditText(String str) {

    }

    @Override
    public void setExtraInfo(String extraInfo) {

    }

    @Override
    public void notifyAdapterChanged() {
        // Redraws all rows, then re-checks the empty text.
        mAdapter.notifyDataSetChanged();
        showEmptyViewIfAdapterHasZeroItem();
    }

    @Override
    public void showMessageLongClickDialog(String[] itemStrings, Integer[] localMenu, final BaseMessage message) {
        // Ignores itemStrings and shows a single Delete entry. A tap at position 0 deletes the
        // message, but only when localMenu has at least one entry, since pos is checked against
        // its length.
        MaterialDialog dialog = new GzbMaterialListDialog.Builder(getAppContext())
                .setItemString(new String[]{getResources().getString(R.string.delete)})
                .setOnClickItemListener(new GzbMaterialListDialog.Builder.onClickItemListener() {
                    @Override
                    public void clickItem(int pos, String text) {
                        if (pos < localMenu.length) {
                            switch (pos) {
                                case 0:
                                    mChattingPresenter.deleteMessages(message.getId());
                                    break;
                            }
                        }
                    }
                })
                .create();
        dialog.show();
    }

    @Override
    public String textMessageContent() {
        return null;
    }

    @Override
    public void settingActionButtonVisibility(int visibility, int resId) {

    }

    @Override
    public void callActionButtonVisibility(int visibility, int resId) {

    }

    @Override
    public void onAvatarLongClick(String memberId) {

    }

    @Override
    public void gotoAtMemberAndSelect() {

    }

    @Override
    public void deleteAt(int memberCount) {

    }

    @Override
    public void showIntercomTips(String tips, int duration) {

    }

    @Override
    public void setCurrentSpeakerDesc(String text) {

    }

    @Override
    public void dismissReferenceLayout() {

    }

    @Override
    public void dismissIntercomTips() {

    }

    @Override
    public void intercomCallConnected() {

    }

    @Override
    public void exitIntercomSuccess() {

    }

    @Override
    public void requestIntercomSpeakPermissionSuccess() {

    }

    @Override
    public void requestIntercomSpeakPermissionFailed() {

    }

    @Override
    public void giveUpIntercomSpeakPermissionSuccess() {

    }

    @Override
    public void exitChatting() {

    }

    @Override
    public boolean isViewResumed() {
        // Always reports the view as not resumed.
        return false;
    }

    @Override
    public void getShadowNoticesSuccess(List<ShadowNotice> shadowNotices) {

    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        // Both the back icon and the left text finish the host activity; getActivity is null once
        // the fragment is detached.
        if ((id == R.id.imgBack || id == R.id.textLeftAction) && getActivity() != null) {
            getActivity().finish();
        }
    }

    @Override
    public void onRefresh() {
        // With no items, nothing more is loaded and the spinner is stopped at once. Otherwise the
        // spinner is left for onLoadMoreMessagesSuccess to stop.
        if (mAdapter.getItemCount() > 0)
            mChattingPresenter.loadMoreBacklogMessages(mSessions);
        else
            srl_container.setRefreshing(false);
    }
}
