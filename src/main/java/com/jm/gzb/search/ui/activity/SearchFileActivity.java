/*
 * Thin host that puts a file search fragment into its generic search container; it reads no intent
 * extras.
 */
package com.jm.gzb.search.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.FragmentManager;

import com.jm.gzb.R;
import com.jm.gzb.base.GzbBaseActivity;
import com.jm.gzb.search.ui.fragment.SearchFileFragment;

public class SearchFileActivity extends GzbBaseActivity {
    public static void startActivity(Context context) {
        Intent intent = new Intent(context, SearchFileActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search_container);

        initViews();
    }

    private void initViews() {
        SearchFileFragment searchFileFragment = SearchFileFragment.newInstance();
        FragmentManager fm = getSupportFragmentManager();
        // replace keeps one fragment in the container, and commitAllowingStateLoss lets the commit
        // go through even after state was saved.
        fm.beginTransaction().replace(R.id.fragment_container, searchFileFragment).commitAllowingStateLoss();
    }
}
