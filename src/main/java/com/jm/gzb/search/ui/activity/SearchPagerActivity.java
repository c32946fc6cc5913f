/*
 * Tabbed search screen where one text field feeds contact, group, message and file pages. An
 * optional fifth other-company page is added when the dynamic UI config has a visible
 * "otherContact" item, and the pages sit in a ViewPager under a matching row of indicator tabs.
 * Each long enough input searches the first page, and a shared ISearchCallBack then walks through
 * the first four pages while they come back empty, moving the pager to the first page with hits.
 * Selecting a page by swipe or tab re-runs the current keyword there if that page is stale. The
 * fragment list and the tab row must keep the same order and size.
 */
package com.jm.gzb.search.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.LinearLayout;

import androidx.core.graphics.drawable.DrawableCompat;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.syvitec.utils.StringUtils;
import com.jm.gzb.R;
import com.jm.gzb.base.GzbBaseActivity;
import com.jm.gzb.search.ui.ISearchView;
import com.jm.gzb.search.ui.adapter.SearchFragmentPagerAdapter;
import com.jm.gzb.search.ui.fragment.SearchContactFragment;
import com.jm.gzb.search.ui.fragment.SearchFileFragment;
import com.jm.gzb.search.ui.fragment.SearchMessageFragment;
import com.jm.gzb.search.ui.fragment.SearchUserNodeFragment;
import com.jm.gzb.search.ui.model.ISearchCallBack;
import com.jm.gzb.search.ui.view.SearchIndicatorView;
import com.jm.gzb.skin.loader.SkinManager;
import com.jm.gzb.ui.view.GzbClearEditText;
import com.jm.gzb.utils.OrgTools.CompositeInfoController;
import com.jm.toolkit.JMToolkit;
import com.jm.toolkit.manager.system.entity.DynamicUIConfig;

import java.util.ArrayList;
import java.util.List;

public class SearchPagerActivity extends GzbBaseActivity implements View.OnClickListener {
    public static void startActivity(Context context) {
        Intent intent = new Intent(context, SearchPagerActivity.class);
        context.startActivity(intent);
    }

    private ViewPager vp_container;

    private GzbClearEditText search_edit;

    private LinearLayout ll_indicator;

    /**
     * Same list the adapter holds, so it is filled after the adapter is built and
     * notifyDataSetChanged is called afterwards.
     */
    private List<Fragment> fragments;

    private SearchFragmentPagerAdapter mAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search_pager);

        initViews();
    }

    /**
     * Order matters here: fragments and tabs are added in the same sequence, and the shared
     * callback is attached only after the pages exist.
     */
    private void initViews() {
        // other contact show
        boolean supportOtherCompany = false;
        // supportOtherCompany turns true if any personal contact item is visible with category
        // "otherContact"; a missing or empty item list leaves it false.
        final DynamicUIConfig mDynamicUIConfig = JMToolkit.instance().getSystemManager().getDynamicUIConfig();
        if (mDynamicUIConfig.getContactItems() != null) {
            List<DynamicUIConfig.PersonalItem> personalItemList = mDynamicUIConfig.getContactItems().getPersonalItems();
            if (personalItemList != null && !personalItemList.isEmpty()) {
                for (DynamicUIConfig.PersonalItem item : personalItemList) {
                    if (item.getVisible() && TextUtils.equals("otherContact", item.getCategoryId())) {
                        supportOtherCompany = true;
                    }
                }
            }
        }
        findViewById(R.id.cancel_btn).setOnClickListener(this);

        fragments = new ArrayList<>();
        mAdapter = new SearchFragmentPagerAdapter(getSupportFragmentManager(), fragments);

        search_edit = (GzbClearEditText) findViewById(R.id.search_edit);
        ll_indicator = (LinearLayout) findViewById(R.id.ll_indicator);
        vp_container = (ViewPager) findViewById(R.id.vp_container);
        vp_container.setAdapter(mAdapter);
        SearchContactFragment searchContactFragment = SearchContactFragment.newInstance();
        // The two contact fragments differ only by the search filter value set on each.
        searchContactFragment.setSearchFilter(13);
        SearchContactFragment searchChatroomFragment = SearchContactFragment.newInstance();
        searchChatroomFragment.setSearchFilter(2);
        SearchMessageFragment searchMessageFragment = SearchMessageFragment.newInstance();
        SearchFileFragment searchFileFragment = SearchFileFragment.newInstanceForPagerItem();
        SearchUserNodeFragment searchUserNodeFragment = SearchUserNodeFragment.newInstance();
        // Page order is contact, group, message, file, then the optional other-company page; the
        // tab row and the callback's wrap-around both rely on it.
        fragments.add(searchContactFragment);
        fragments.add(searchChatroomFragment);
        fragments.add(searchMessageFragment);
        fragments.add(searchFileFragment);
        if (supportOtherCompany) {
            fragments.add(searchUserNodeFragment);
        }
        // Each attachToNavigatorBar call appends a tab to ll_indicator, so a tab's child index
        // equals its page index.
        SearchIndicatorView indicatorView = SearchIndicatorView.attachToNavigatorBar(ll_indicator, getString(R.string.search_contact));
        indicatorView.setOnClickListener(this);
        SearchIndicatorView groupIndicatorView = SearchIndicatorView.attachToNavigatorBar(ll_indicator, getString(R.string.group));
        groupIndicatorView.setOnClickListener(this);
        SearchIndicatorView messageIndicatorView = SearchIndicatorView.attachToNavigatorBar(ll_indicator, getString(R.string.messages));
        messageIndicatorView.setOnClickListener(this);
        SearchIndicatorView fileIndicatorView = SearchIndicatorView.attachToNavigatorBar(ll_indicator, getString(R.string.files));
        fileIndicatorView.setOnClickListener(this);

        if (supportOtherCompany) {
            SearchIndicatorView otherCompanyIndicatorView = SearchIndicatorView.attachToNavigatorBar(ll_indicator, getString(R.string.other_company));
            otherCompanyIndicatorView.setOnClickListener(this);
            otherCompanyIndicatorView.setNormalColor(SkinManager.getInstance().getColor(R.color.color_subtext));
            otherCompanyIndicatorView.setSelectColor(SkinManager.getInstance().getColor(R.color.color_selectiontext));
        }

        indicatorView.setNormalColor(SkinManager.getInstance().getColor(R.color.color_subtext));
        indicatorView.setSelectColor(SkinManager.getInstance().getColor(R.color.color_selectiontext));

        groupIndicatorView.setNormalColor(SkinManager.getInstance().getColor(R.color.color_subtext));
        groupIndicatorView.setSelectColor(SkinManager.getInstance().getColor(R.color.color_selectiontext));

        messageIndicatorView.setNormalColor(SkinManager.getInstance().getColor(R.color.color_subtext));
        messageIndicatorView.setSelectColor(SkinManager.getInstance().getColor(R.color.color_selectiontext));

        fileIndicatorView.setNormalColor(SkinManager.getInstance().getColor(R.color.color_subtext));
        fileIndicatorView.setSelectColor(SkinManager.getInstance().getColor(R.color.color_selectiontext));

        // The first tab is marked by hand because the page listener is registered only after
        // setCurrentItem(0) below.
        currentIndicatorView = indicatorView;
        currentIndicatorView.select();

        if (fragments != null) {
            mAdapter.notifyDataSetChanged();
            // Keeps every page alive off-screen, so any fragment can run a search and report back
            // while hidden.
            vp_container.setOffscreenPageLimit(fragments.size());
            vp_container.setCurrentItem(0);
        }
        vp_container.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Skips the selection if the tab row and fragment list differ in size, which
                // guards the tab cast and the fragment lookup below.
                if (position >= ll_indicator.getChildCount() || fragments == null
                        || fragments.size() != ll_indicator.getChildCount()) {
                    return;
                }
                if (currentIndicatorView != null) {
                    currentIndicatorView.reset();
                }
                currentIndicatorView = (SearchIndicatorView) ll_indicator.getChildAt(position);
                currentIndicatorView.setSelected(true);
                currentIndicatorView.select();
                // If the page's own keyword differs from the current key, it is searched again
                // after 300 ms on the main thread. Its callback is set to null first, so this
                // search is not part of the empty-page chain.
                if (callBack != null && !TextUtils.isEmpty(callBack.getCurrentKey())) {
                    final ISearchView searchView = (ISearchView) fragments.get(position);
                    if (!TextUtils.equals(searchView.getKeyWord(), callBack.getCurrentKey())) {
                        mHandler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                searchView.setSearchCallBack(null);
                                searchView.search(callBack.getCurrentKey());
                            }
                        }, 300);
                    }
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        // Shared search chain. key is the keyword being searched, count is the number of hops
        // taken for it, and searchCount is the number of pages the chain may visit.
        callBack = new ISearchCallBack() {
            private String key;
            private int count;
            private int searchCount;

            @Override
            public void setSearchCount(int count) {
                searchCount = count;
            }

            // Synchronized with searchFinish so a new key and its counter reset cannot interleave
            // with a finishing page; position is ignored.
            @Override
            public synchronized void setCurrentKey(String key, int position) {
                this.key = key;
                count = 0;
            }

            @Override
            public String getCurrentKey() {
                return key;
            }

            @Override
            public synchronized void searchFinish(Fragment fragment, boolean isEmpty) {
                // Results for an older keyword are dropped by comparing the fragment's keyword to
                // the current key.
                if (!TextUtils.equals(((ISearchView) fragment).getKeyWord(), key)) {
                    return;
                }
                int index = fragments.indexOf(fragment);
                if (index != -1) {
                    if (isEmpty) {
                        // Hops through pages 0 to searchCount-1, wrapping to 0. Example with every
                        // page empty: 0→1 (count 1), 1→2 (2), 2→3 (3), 3 wraps to 0 (4), then page
                        // 0 empty again with count 4 sends the pager to page 0.
                        if (count < searchCount) {
                            index = index + 1;
                            if (index >= searchCount) {
                                index = 0;
                            }
                            ISearchView searchView = (ISearchView) fragments.get(index);
                            searchView.setSearchCallBack(this);
                            searchView.search(key);
                            count++;
                        } else {
                            vp_container.setCurrentItem(0);
                        }
                    } else {
                        // The first page with hits is shown, and the chain stops because no
                        // further page is searched.
                        vp_container.setCurrentItem(index);
                    }
                }
            }
        };
        // Caps the chain at the first four pages, so the optional other-company page is never
        // visited by it.
        callBack.setSearchCount(4);
        searchContactFragment.setSearchCallBack(callBack);
        searchChatroomFragment.setSearchCallBack(callBack);
        searchMessageFragment.setSearchCallBack(callBack);
        searchFileFragment.setSearchCallBack(callBack);
        searchUserNodeFragment.setSearchCallBack(callBack);
        search_edit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Each edit measuring at least 2 sets the untrimmed text as the new key, resetting
                // the hop counter. It then searches the first page with the callback attached;
                // shorter input changes nothing.
                if (StringUtils.countStringLength(s.toString().trim()) < 2) {
                    return;
                }
                // The chain always starts from page 0, the contact page.
                int index = 0;
                if (index != -1 && fragments.size() > index) {
                    callBack.setCurrentKey(String.valueOf(s), index);
                    final ISearchView searchView = (ISearchView) fragments.get(index);
                    if (!(searchView instanceof SearchUserNodeFragment)) {
                        searchView.setSearchCallBack(callBack);
                    }
                    searchView.search(String.valueOf(s));
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        // Ties the background and text colors to skin resources and tints the search field's
        // background with the current skin color.
        dynamicAddView(getContentView(), "background", R.color.color_main_bg);
        dynamicAddView(findViewById(R.id.cancel_btn), "textColor", R.color.color_maintext);
        dynamicAddView(search_edit, "textColor", R.color.color_maintext);
        DrawableCompat.setTint(search_edit.getBackground(), SkinManager.getInstance().getColor(R.color.color_overlying));
    }

    @Override
    protected void onDestroy() {
        // Releases this activity from CompositeInfoController before the base class tears down.
        CompositeInfoController.getInstance().release(this);
        super.onDestroy();
    }

    private SearchIndicatorView currentIndicatorView;
    /**
     * Main-looper handler used for the delayed re-search in onPageSelected.
     */
    private Handler mHandler = new Handler(Looper.getMainLooper());
    /**
     * Assigned in initViews before the text watcher is added; onPageSelected still checks it for
     * null.
     */
    private ISearchCallBack callBack;

    @Override
    public void onClick(View v) {
        // A tab tap moves to the page with the same child index. Tapping the current tab, or a tab
        // beyond the adapter's page count, does nothing.
        if ((v instanceof SearchIndicatorView) && v.getParent() == ll_indicator) {
            int itemSelect = ll_indicator.indexOfChild(v);
            if (vp_container.getCurrentItem() != itemSelect && mAdapter.getCount()> itemSelect) {
                vp_container.setCurrentItem(itemSelect);
            }
            return;
        }
        switch (v.getId()) {
            case R.id.cancel_btn:
                finish();
                break;
            default:
                break;
        }
    }
}
