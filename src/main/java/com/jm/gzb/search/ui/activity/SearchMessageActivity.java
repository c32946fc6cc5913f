/*
 * Hosts a message search fragment in the generic container. From the launching intent it decides
 * whether the search is limited to one session, prefilled with a keyword, or open.
 */
package com.jm.gzb.search.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.fragment.app.FragmentManager;

import com.jm.gzb.R;
import com.jm.gzb.base.GzbBaseActivity;
import com.jm.gzb.search.ui.fragment.SearchMessageFragment;

public class SearchMessageActivity extends GzbBaseActivity {
    /**
     * Extra keys shared by the static launchers below and initViews; each launcher sets at most
     * one of them.
     */
    private static String EXTRA_SESSION_ID = "EXTRA_SESSION_ID";
    private static String KEY_WORD = "KEY_WORD";

    public static void startActivity(Context context) {
        Intent intent = new Intent(context, SearchMessageActivity.class);
        context.startActivity(intent);
    }

    public static void startActivityWithKeyWord(Context context, String key) {
        Intent intent = new Intent(context, SearchMessageActivity.class);
        intent.putExtra(KEY_WORD, key);
        context.startActivity(intent);
    }

    public static void startActivityWithSessionId(Context context, String sessionId) {
        Intent intent = new Intent(context, SearchMessageActivity.class);
        intent.putExtra(EXTRA_SESSION_ID, sessionId);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search_container);
        initViews();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    private void initViews() {
        String sessionId = getIntent().getStringExtra(EXTRA_SESSION_ID);
        String keyword = getIntent().getStringExtra(KEY_WORD);
        SearchMessageFragment mSearchMessageFragment;
        // A non-empty session id wins: if an intent carried both extras, the keyword would be
        // dropped. Null and empty extras both count as absent.
        if (!TextUtils.isEmpty(sessionId)) {
            mSearchMessageFragment = SearchMessageFragment.newInstance(sessionId, null);
        } else if (!TextUtils.isEmpty(keyword)) {
            mSearchMessageFragment = SearchMessageFragment.newInstance(null, keyword);
        } else {
            // With neither extra the fragment gets two nulls, the same as a plain startActivity
            // launch.
            mSearchMessageFragment = SearchMessageFragment.newInstance(null, null);
        }

        FragmentManager fm = getSupportFragmentManager();
        fm.beginTransaction().replace(R.id.fragment_container, mSearchMessageFragment).commitAllowingStateLoss();
    }
}
