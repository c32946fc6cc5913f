/*
 * Lists call and conference records in a tab page whose tab opens the dialer. A factory method
 * picks the record type and stores it in the arguments, which onCreate reads. onViewCreated builds
 * the presenter, adapter and list, wires pull-to-refresh, then asks the presenter for records. The
 * presenter reports back through onUpdateCallList, which refreshes the adapter and chooses between
 * the empty and content states. A state field tracks how the tab button is drawn, so each
 * tab-styling helper skips redrawing when nothing changes.
 */
package com.jm.gzb.main.ui.fragment;

import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.graphics.drawable.DrawableCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.jm.gzb.R;
import com.jm.gzb.base.GzbBaseFragment;
import com.jm.gzb.call.ui.activity.MakeCallActivity;
import com.jm.gzb.listener.OnTabControlListener;
import com.jm.gzb.main.presenter.CallListPresenter;
import com.jm.gzb.main.ui.ICallListView;
import com.jm.gzb.main.ui.adapter.CallListAdapter;
import com.jm.gzb.main.ui.view.DialPad;
import com.jm.gzb.skin.loader.SkinManager;
import com.jm.gzb.ui.view.GzbSwipeRefreshLayout;
import com.jm.gzb.ui.view.ProgressConstraintLayout;
import com.jm.gzb.ui.view.TabView;
import com.jm.toolkit.JMToolkit;

public class CallListFragment extends GzbBaseFragment implements OnTabControlListener, ICallListView, DialPad.OnDialKeyListener {
    /**
     * Argument key holding the record type given by the factory methods.
     */
    private static final String TYPE = "TYPE";
    /**
     * Tab drawing states held in mTabViewState. Each styling helper returns early when the tab is
     * already in its target state.
     */
    private static final int TABVIEW_STATE_DIALPAD_NORMAL = 0;
    private static final int TABVIEW_STATE_DIALPAD_SELECTED = 1;
    private static final int TABVIEW_STATE_CALL = 2;
    private static final int TABVIEW_STATE_INVISIBLE = 3;
    private CallListAdapter mAdapter;
    private RecyclerView mCallListRecyclerView;
    private GzbSwipeRefreshLayout mSwipeRefreshLayout;
    /**
     * Record type: 0 is mixed, 1 is calls only, 2 is conferences only. It stays 0 when the
     * fragment is created without arguments.
     */
    private int mRecordType = 0;
    /**
     * Starts as normal dial pad, so a first setTabViewToDialPad(tab, false) returns without
     * drawing anything.
     */
    private int mTabViewState = TABVIEW_STATE_DIALPAD_NORMAL;
    /**
     * Set only in onTabSelect, so it is null until the tab has been selected once.
     */
    private TabView mTabView;

    private CallListPresenter mPresenter;
    private ProgressConstraintLayout mBaseLayout;

    public static CallListFragment newCallRecordsInstance() {
        CallListFragment fragment = new CallListFragment();
        Bundle args = new Bundle();
        args.putInt(TYPE, 1);
        fragment.setArguments(args);
        return fragment;
    }

    public static CallListFragment newConfRecordsInstance() {
        CallListFragment fragment = new CallListFragment();
        Bundle args = new Bundle();
        args.putInt(TYPE, 2);
        fragment.setArguments(args);
        return fragment;
    }

    public static CallListFragment newMixedRecordsInstance() {
        CallListFragment fragment = new CallListFragment();
        Bundle args = new Bundle();
        args.putInt(TYPE, 0);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() == null) {
            return;
        }
        mRecordType = getArguments().getInt(TYPE);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The presenter is created in initViews, so it is still null if the view was never built.
        if (mPresenter != null) {
            mPresenter.detach();
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_call_list, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // initViews must run first, because the listener, load and skin steps use the swipe
        // layout, presenter, base layout and list it creates.
        initViews(view);
        setupListeners();
        loadData();
        setUpSkin();
    }

    private void initViews(View view) {
        mBaseLayout = (ProgressConstraintLayout) view.findViewById(R.id.baseLayout);
        mPresenter = new CallListPresenter(this);
        mSwipeRefreshLayout = (GzbSwipeRefreshLayout) view.findViewById(R.id.swipeRefresh);
        mSwipeRefreshLayout.setSize(1);
        mSwipeRefreshLayout.setColorSchemeResources(
                android.R.color.holo_blue_bright,
                android.R.color.holo_orange_light);

        mAdapter = new CallListAdapter(mPresenter);
        mCallListRecyclerView = (RecyclerView) view.findViewById(R.id.recyclerCallRecords);
        // the list's layout manager: the layout can't name it here (the library's attr ids differ)
        mCallListRecyclerView.setLayoutManager(new androidx.recyclerview.widget.LinearLayoutManager(view.getContext()));
        // A fixed size tells RecyclerView that adapter changes do not alter the list's own size.
        // With no item animator, item changes appear without animation.
        mCallListRecyclerView.setHasFixedSize(true);
        mCallListRecyclerView.setItemAnimator(null);
        mCallListRecyclerView.setAdapter(mAdapter);
    }
    public void setUpSkin() {
        this.dynamicAddView(mBaseLayout, "background", R.color.color_main_bg);
        this.dynamicAddView(mCallListRecyclerView, "background", R.color.color_main_bg);
    }

    private void setupListeners() {
        mSwipeRefreshLayout.setOnRefreshListener(new GzbSwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Pulling to refresh reloads only ongoing conferences, not the call records.
                mPresenter.loadOngoingConferences();

                // The spinner is cleared after 3000 ms in any case. onUpdateCallList clears it
                // sooner if the presenter answers first.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        mSwipeRefreshLayout.setRefreshing(false);
                    }
                }, 3000);
            }
        });
    }

    private void loadData() {
        // The progress state stays until onUpdateCallList switches to the empty or content state.
        mBaseLayout.showProgress();
        // The type is handed to the presenter before either load request is made.
        mPresenter.setRecordType(mRecordType);
        mPresenter.loadCallRecords();
        // Ongoing conferences are requested for mixed (0) and conference (2) lists. A calls-only
        // list (1) skips them.
        if (mRecordType == 0 || mRecordType == 2) {
            mPresenter.loadOngoingConferences();
        }
    }

    @Override
    public void attachTabView(TabView tabView) {
    }

    @Override
    public void onTabClick(final TabView tabView) {
        // A tab click opens the make-call screen from the host activity.
        MakeCallActivity.startActivity(getActivity());
    }

    @Override
    public void onTabSelect(TabView tabView) {
        mTabView = tabView;
        int color = SkinManager.getInstance().getColor(R.color.color_selectiontext);
        Drawable drawable = tabView.getItem().getActiveIconDrawable();
        // When the item has a dial-specific active drawable, it wins over the generic active icon.
        // The label is then set to the dial-pad string.
        if(tabView.getItem().getActiveDialDrawable()!=null){
            drawable = tabView.getItem().getActiveDialDrawable();
        }
        tabView.setIcon(drawable);
        tabView.setTextColor(color);
        tabView.setText(tabView.getResources().getString(R.string.tab_dialpad));
    }

    @Override
    public void onTabUnSelect(TabView tabView) {
    }

    @Override
    public void onUpdateCallList() {
        mSwipeRefreshLayout.setRefreshing(false);
        mAdapter.updateDataSource();
        mAdapter.notifyDataSetChanged();
        // The empty state is shown only when the type is not 2 and both the call records and
        // ongoing conferences are null or empty. For example, type 0 with no call records and one
        // ongoing conference shows content, and type 2 shows content even with no records.
        if (mPresenter.getRecordType() != 2 &&
                (mPresenter.getCallListRecords() == null || mPresenter.getCallListRecords().size() == 0)
                && (mPresenter.getOngoingConfRecords() == null || mPresenter.getOngoingConfRecords().size() == 0)) {
            // The layout switch goes through runOnMainThreadSafety, unlike the refresh and adapter
            // calls above, which run directly.
            runOnMainThreadSafety(new Runnable() {
                @Override
                public void run() {
                    mBaseLayout.showEmpty();
                }
            });
        } else {
            runOnMainThreadSafety(new Runnable() {
                @Override
                public void run() {
                    mBaseLayout.showContent();
                }
            });
        }
    }

    @Override
    public void onLongPressed(int keyCode) {

    }

    @Override
    public void onTrigger(int keyCode, int dialTone) {
        KeyEvent event = new KeyEvent(KeyEvent.ACTION_DOWN, keyCode);
        // Each dial key trigger passes true to updateTabViewBackground, which returns at once
        // while no tab has been selected.
        updateTabViewBackground(true);
    }

    @Override
    public boolean onBackKeyDown(int keyCode, KeyEvent event) {
        return false;
    }
    private void setTabViewToCall(TabView tabView) {
        // The tab already has the call style, so the drawable is not reloaded and retinted.
        if (mTabViewState == TABVIEW_STATE_CALL) {
            return;
        }

        mTabViewState = TABVIEW_STATE_CALL;
        // A white icon and white text on a green background mark the tab as the call button,
        // labelled with the make-call string.
        int iconColor = getResources().getColor(R.color.white_ffffff);
        Drawable drawable = tabView.getResources().getDrawable(R.drawable.tab_call_s);
        DrawableCompat.setTint(drawable, iconColor);
        tabView.setIcon(drawable);
        tabView.setTextColor(iconColor);
        tabView.setText(getString(R.string.qx_makecall));
        tabView.setBackgroundColor(getResources().getColor(R.color.green_00bb00));
    }
    private void setTabViewToDialPad(TabView tabView, boolean selected) {
        // These two checks make the method skip its own current state. Selected redraws only when
        // leaving SELECTED, and unselected only when leaving NORMAL. From CALL or INVISIBLE,
        // either flag redraws.
        if (selected && mTabViewState == TABVIEW_STATE_DIALPAD_SELECTED) {
            return;
        }

        if (!selected && mTabViewState == TABVIEW_STATE_DIALPAD_NORMAL) {
            return;
        }

        // Tint follows the configured skin color, black by default
        int iconColor = Color.parseColor("#000000");
        // A non-empty value that Color.parseColor cannot read throws IllegalArgumentException
        // here.
        String iconColorStr = JMToolkit.instance().getSystemManager().getGeneralConfig("client.ui.skin.color", "");
        if (!TextUtils.isEmpty(iconColorStr)) {
            iconColor = Color.parseColor(iconColorStr);
        }

        Drawable drawable;
        // The state is updated together with choosing the selected or normal keyboard icon, before
        // the tab is restyled.
        if (selected) {
            mTabViewState = TABVIEW_STATE_DIALPAD_SELECTED;
            drawable = tabView.getResources().getDrawable(R.drawable.tab_keyboard_s);
        } else {
            mTabViewState = TABVIEW_STATE_DIALPAD_NORMAL;
            drawable = tabView.getResources().getDrawable(R.drawable.tab_keyboard_n);
        }

        DrawableCompat.setTint(drawable, iconColor);
        tabView.setIcon(drawable);
        tabView.setTextColor(iconColor);
        tabView.setText(getString(R.string.tab_dialpad));
        // The transparent background undoes the green set by setTabViewToCall.
        tabView.setBackgroundColor(Color.TRANSPARENT);
    }
    private void setTabViewToUnselected(TabView tabView) {
        // Only the background is cleared. The icon, text and colour keep whatever the previous
        // style set.
        if (mTabViewState == TABVIEW_STATE_INVISIBLE) {
            return;
        }

        mTabViewState = TABVIEW_STATE_INVISIBLE;
        tabView.setBackgroundColor(Color.TRANSPARENT);
    }

    private void updateTabViewBackground(boolean isFragmentVisible) {
        // Reads the tab stored by onTabSelect and returns at once when none has been selected yet.
        TabView tabView = mTabView;
        if (tabView == null) {
            return;
        }
    }
}
