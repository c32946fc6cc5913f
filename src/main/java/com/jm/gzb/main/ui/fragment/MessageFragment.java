/*
 * Shows the conversation list and keeps it in step with a ConversationPresenter, which owns the
 * conversation data and reports back through the IConversationView methods. onViewCreated creates
 * the presenter, builds the views and the adapter around it, and then starts loading. The
 * presenter's results arrive through onUpdateConversations, notifyDataItemChanged,
 * setTabViewRedDotVisible and showNetworkErrorTips. As a tab page, the fragment also handles the
 * host's tab events. A double tap on its tab scrolls to the next conversation with unread
 * messages, and the latest TabView is held weakly so its red dot can be toggled.
 */
package com.jm.gzb.main.ui.fragment;

import android.content.Context;
import android.graphics.PointF;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.widget.ContentLoadingProgressBar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.LinearSmoothScroller;
import androidx.recyclerview.widget.RecyclerView;

import com.jm.gzb.R;
import com.jm.gzb.base.GzbBaseFragment;
import com.jm.gzb.listener.OnTabControlListener;
import com.jm.gzb.main.presenter.ConversationPresenter;
import com.jm.gzb.main.ui.IConversationView;
import com.jm.gzb.main.ui.adapter.ConversationAdapter;
import com.jm.gzb.skin.loader.SkinManager;
import com.jm.gzb.ui.view.TabView;
import com.jm.gzb.utils.OrgTools.CompositeInfoController;
import com.jm.toolkit.Log;
import com.jm.toolkit.manager.conversation.entity.Conversation;

import java.lang.ref.WeakReference;

/**
 * @Description: 消息列表
 */

public class MessageFragment extends GzbBaseFragment implements OnTabControlListener, IConversationView {
    private RecyclerView mRecyclerView;
    private ConversationPresenter mPresenter;
    private ContentLoadingProgressBar mLoadingView;
    private View mNetworkErrorTips;
    private View mEmptyLayout;
    private TextView mEmptyTextView;
    /**
     * Builds the fragment with an empty argument bundle.
     */
    public static MessageFragment newInstance() {
        MessageFragment homeFragment = new MessageFragment();
        Bundle args = new Bundle();
        homeFragment.setArguments(args);
        return homeFragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflates without attaching, because the fragment manager adds the returned view to
        // container itself.
        return inflater.inflate(R.layout.gzb_fragment_conversation_list, container, false);
    }

    /**
     * Binds the child views and configures the list. It must run after mPresenter exists, because
     * the adapter is built from it.
     */
    private void initViews(View view) {
        mLoadingView = (ContentLoadingProgressBar) view.findViewById(R.id.progress_loading);
        mNetworkErrorTips =  view.findViewById(R.id.network_error_tips);
        mRecyclerView = (RecyclerView) view.findViewById(R.id.ryv_conversation_list);
        mEmptyLayout =  view.findViewById(R.id.empty_layout);
        mEmptyTextView = (TextView) view.findViewById(R.id.empty_textView);
        // Overrides smoothScrollToPosition so the target row snaps to the top of the list instead
        // of merely becoming visible. This makes the unread conversation chosen in onTabClick land
        // at the top.
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(mRecyclerView.getContext()) {
            @Override
            public void smoothScrollToPosition(final RecyclerView recyclerView, RecyclerView.State state, int position) {
                final LinearLayoutManager linearLayoutManager = this;
                LinearSmoothScroller linearSmoothScroller = new LinearSmoothScroller(recyclerView.getContext()) {
                    @Override
                    public PointF computeScrollVectorForPosition(int targetPosition) {
                        // Delegates the scroll direction to the layout manager, so the scroller
                        // knows which way to move before the target row is laid out.
                        return linearLayoutManager.computeScrollVectorForPosition(targetPosition);
                    }

                    @Override
                    protected int getVerticalSnapPreference() {
                        return SNAP_TO_START;
                    }

                    @Override
                    protected int getHorizontalSnapPreference() {
                        return SNAP_TO_START;
                    }
                };
                linearSmoothScroller.setTargetPosition(position);
                startSmoothScroll(linearSmoothScroller);
            }
        };
        mRecyclerView.setLayoutManager(linearLayoutManager);
        mRecyclerView.setHasFixedSize(true);
        // With no item animator, notifyItemChanged redraws rows at once, without a change
        // animation.
        mRecyclerView.setItemAnimator(null);
        ConversationAdapter conversationAdapter = new ConversationAdapter(mPresenter);
        mRecyclerView.setAdapter(conversationAdapter);
        dynamicAddView(mRecyclerView, "background", R.color.color_main_bg);
        // Reapplies the last reported error-tip state, which is kept in mShowErrorTips because the
        // presenter may report it before this view exists.
        showNetworkErrorTips(mShowErrorTips);
    }

    /**
     * Asks the presenter for the conversation list and for the shadow notices.
     */
    private void loadData() {
        mPresenter.loadConversations();
        mPresenter.getAllShadowNotices();
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Order matters here. The presenter must exist before initViews hands it to the adapter,
        // and loading starts only after the adapter is attached.
        mPresenter = new ConversationPresenter(this);
        initViews(view);
        loadData();
    }

    @Override
    public void onDestroy() {
        // Releases the CompositeInfoController for this context before the base teardown, then
        // detaches the presenter. The null check covers a fragment destroyed before onViewCreated
        // created the presenter.
        CompositeInfoController.getInstance().release(this.getContext());
        super.onDestroy();
        if (mPresenter != null) {
            mPresenter.detach();
        }
    }

    /**
     * Held weakly so this fragment does not keep the host's TabView alive. It is refreshed on
     * attach, click and select.
     */
    private WeakReference<TabView> tabViewWeakReference;

    @Override
    public void attachTabView(TabView tabView) {
        tabViewWeakReference = new WeakReference<>(tabView);
    }

    /**
     * Time of the first click of a possible double tap, or 0 when none is pending.
     */
    private long lastTabClickTime = 0;

    @Override
    public void onTabClick(TabView tabView) {
        tabViewWeakReference = new WeakReference<>(tabView);
        // A click counts as the second of a double tap when it comes within the double-tap timeout
        // of the stored first click. The initial 0 makes the very first click fail this test, so
        // it just records its time.
        if (ViewConfiguration.getDoubleTapTimeout() >= System.currentTimeMillis() - lastTabClickTime) {
            lastTabClickTime = 0;
            if (mRecyclerView.getLayoutManager() instanceof LinearLayoutManager) {
                LinearLayoutManager linearLayoutManager = (LinearLayoutManager) mRecyclerView.getLayoutManager();
                // Searches circularly from the row after the first visible one. Example: with size
                // 10 and first visible row 3, first becomes 4, so idx runs 4..13 and maps to rows
                // 4..9 then 0..3, checking each conversation once.
                int first = linearLayoutManager.findFirstVisibleItemPosition() + 1;
                int size = mPresenter.getConversationCount();
                boolean scrollTop = true;
                for (int idx = first; idx < size + first; idx++) {
                    int index = idx < size ? idx : idx - size;
                    Conversation conversation = mPresenter.getConversation(index);
                    if (conversation != null && conversation.getUnread() > 0) {
                        mRecyclerView.smoothScrollToPosition(index);
                        scrollTop = false;
                        break;
                    }
                }
                // Falls back to the top when no conversation has unread messages or the list is
                // empty.
                if (scrollTop) {
                    mRecyclerView.smoothScrollToPosition(0);
                }
            }
        } else {
            lastTabClickTime = System.currentTimeMillis();
        }
    }

    @Override
    public void onTabSelect(TabView tabView) {
        // Marks this tab as selected with its active icon and the skin's selection text color.
        tabViewWeakReference = new WeakReference<>(tabView);
        int selectedColor = SkinManager.getInstance().getColor(R.color.color_selectiontext);
        Drawable drawable = tabView.getItem().getActiveIconDrawable();
        tabView.setIcon(drawable);
        tabView.setTextColor(selectedColor);
    }

    /**
     * Leaves the tab's look unchanged when it is deselected.
     */
    @Override
    public void onTabUnSelect(TabView tabView) {
    }

    @Override
    public void onUpdateConversations() {
        // Hides the loading spinner once data arrives and shows the empty message when the
        // presenter holds no conversations. The whole list is then redrawn.
        mLoadingView.hide();
        if (mPresenter.getConversationCount() == 0) {
            mEmptyLayout.setVisibility(View.VISIBLE);
            mEmptyTextView.setText(R.string.empty_list);
            mEmptyTextView.setCompoundDrawablePadding(0);
        } else {
            mEmptyLayout.setVisibility(View.GONE);
        }
        mRecyclerView.getAdapter().notifyDataSetChanged();
    }

    @Override
    public void notifyDataItemChanged(int index) {
        // Redraws a single row, so index must be a valid adapter position.
        mRecyclerView.getAdapter().notifyItemChanged(index);
    }

    @Override
    public void setTabViewRedDotVisible(boolean dotVisible) {
        Log.d(TAG, "setTabViewRedDotVisible-->" + dotVisible);
        // Does nothing when no tab has been attached yet or the TabView has been
        // garbage-collected.
        if (tabViewWeakReference != null && tabViewWeakReference.get() != null) {
            tabViewWeakReference.get().setRedDotVisible(dotVisible);
        }
    }

    /**
     * Static, so the last reported state is shared by every MessageFragment instance and survives
     * view recreation. initViews reapplies it.
     */
    private static boolean mShowErrorTips;

    @Override
    public void showNetworkErrorTips(boolean networkErrorTips) {
        // The tip view is null before initViews runs, so at that point the state is only recorded.
        if(mNetworkErrorTips != null) {
            if (networkErrorTips) {
                mNetworkErrorTips.setVisibility(View.VISIBLE);
            } else {
                mNetworkErrorTips.setVisibility(View.GONE);
            }
        }
        mShowErrorTips = networkErrorTips;
    }

    /**
     * Returns the host context, which is null while the fragment is not attached.
     */
    @Override
    public Context getContext() {
        return super.getContext();
    }
}
