/*
 * Shows a grid of apps as a tab page and relays tab events to the tab button. The presenter is
 * created in onCreate and handed to the adapter when the view is built, so it exists before the
 * first load. Apps load once the view is created and again on each press of the load button. Every
 * tab callback keeps a weak reference to the latest TabView, so setTabViewRedDotVisible can toggle
 * its red dot without keeping the view alive.
 */
package com.jm.gzb.main.ui.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.jm.gzb.R;
import com.jm.gzb.base.GzbBaseFragment;
import com.jm.gzb.listener.OnTabControlListener;
import com.jm.gzb.main.IAppView;
import com.jm.gzb.main.presenter.AppPresenter;
import com.jm.gzb.main.ui.adapter.AppsAdapter;
import com.jm.gzb.skin.loader.SkinManager;
import com.jm.gzb.ui.view.TabView;
import com.jm.toolkit.Log;

import java.lang.ref.WeakReference;

/**
 * 应用视图
 */

public class AppFragment extends GzbBaseFragment implements View.OnClickListener, OnTabControlListener,IAppView {
    private String TAG = AppFragment.class.getSimpleName();
    private RecyclerView rv_apps;
    private AppsAdapter mAppsAdapter;
    private AppPresenter mAppPresenter;
    /**
     * Set by each of the four tab callbacks. It is weak so a discarded TabView can be collected,
     * after which red-dot updates do nothing.
     */
    private WeakReference<TabView> tabViewWeakReference;

    public static AppFragment newInstance() {
        return new AppFragment();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Created here, before onCreateView, because initViews passes it to the adapter.
        mAppPresenter = new AppPresenter(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mAppPresenter != null) {
            mAppPresenter.detach();
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view=inflater.inflate(R.layout.fragment_apps,container,false);
        initViews(view);
        return view;
    }

    private void initViews(View view) {
        rv_apps=view.findViewById(R.id.rv_apps);
        mAppsAdapter=new AppsAdapter(getContext(),mAppPresenter);
        // The adapter supplies its own grid layout manager, so the column layout is decided in the
        // adapter rather than here.
        rv_apps.setLayoutManager(mAppsAdapter.getGridLayoutManager());
        rv_apps.setAdapter(mAppsAdapter);

        view.findViewById(R.id.btn_load).setOnClickListener(this);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        Log.d(TAG,"onViewCreated loadApps");
        // This is the first load; onClick repeats the same call for the load button.
        mAppPresenter.loadApps();
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_load:
                mAppPresenter.loadApps();
                break;
        }
    }

    @Override
    public void attachTabView(TabView tabView) {
        tabViewWeakReference=new WeakReference<>(tabView);
    }

    @Override
    public void onTabClick(TabView tabView) {
        tabViewWeakReference=new WeakReference<>(tabView);
        Log.d(TAG,"选中后再次点击");

    }

    @Override
    public void onTabSelect(TabView tabView) {
        tabViewWeakReference=new WeakReference<>(tabView);
        int color = SkinManager.getInstance().getColor(R.color.color_selectiontext);
        // Switches the tab to its active icon and to the skin's selection text colour.
        tabView.setIcon(tabView.getItem().getActiveIconDrawable());
        tabView.setTextColor(color);
    }

    @Override
    public void onTabUnSelect(TabView tabView) {
        tabViewWeakReference=new WeakReference<>(tabView);
    }

    @Override
    public void setTabViewRedDotVisible(boolean visible) {
        Log.d(TAG,"setTabViewRedDotVisible-->"+visible);
        // Does nothing when no tab has been attached yet or the referenced TabView has already
        // been collected.
        if(tabViewWeakReference!=null&&tabViewWeakReference.get()!=null)
        tabViewWeakReference.get().setRedDotVisible(visible);
    }

    @Override
    public void notifyDataSetChanged() {
        // Guarded because the adapter exists only after onCreateView has run.
        if(mAppsAdapter!=null) mAppsAdapter.notifyDataSetChanged();
    }
}
