/*
 * Opens one configured plus-tab item as a standalone screen. startActivity puts the serializable
 * PlusTabConfig.Item in the Intent. onCreate reads it back, titles the toolbar in the matching
 * language, and maps the item's relativeId to a tab fragment that is added to the container. An
 * empty or unknown relativeId yields no fragment, and the activity finishes at once. The back icon
 * and the title text both close it.
 */
package com.jm.gzb.main.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.jm.gzb.R;
import com.jm.gzb.base.GzbBaseActivity;
import com.jm.gzb.main.ui.fragment.AppFragment;
import com.jm.gzb.main.ui.fragment.CallListFragment;
import com.jm.gzb.main.ui.fragment.HomeFragment;
import com.jm.gzb.main.ui.fragment.MeFragment;
import com.jm.gzb.main.ui.fragment.MessageFragment;
import com.jm.gzb.main.ui.fragment.MixedContactsFragment;
import com.jm.gzb.ui.view.GzbToolbar;
import com.jm.gzb.utils.LanguageUtils;
import com.jm.toolkit.manager.privacy.entity.PlusTabConfig;

public class PlusTabsContainerActivity extends GzbBaseActivity implements View.OnClickListener {

    private GzbToolbar toolbar;
    private static final String PARAMS_ITEM = "PARAMS_ITEM";
    private Fragment fragment;

    public static void startActivity(Context context, PlusTabConfig.Item item) {
        Intent intent = new Intent(context, PlusTabsContainerActivity.class);
        intent.putExtra(PARAMS_ITEM, item);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Callers must go through startActivity so that the item extra exists; initViews and
        // obtainTabFragment both read it directly.
        PlusTabConfig.Item item = (PlusTabConfig.Item) getIntent().getSerializableExtra(PARAMS_ITEM);
        setContentView(R.layout.activity_plus_tabs_container);
        initViews(item);
        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
        if (null != fragment) {
            fragmentTransaction.remove(fragment);
        }
        fragment = obtainTabFragment(item);
        // Returning here skips the commit, so the begun transaction is simply left unused.
        if (fragment == null) {
            finish();
            return;
        }
        fragmentTransaction.add(R.id.fl_container, fragment, "plus_tabs_container");
        fragmentTransaction.commitAllowingStateLoss();

    }

    private void initViews(PlusTabConfig.Item item) {
        toolbar = findViewById(R.id.toolbar);
        // Chooses among the item's name, nameEn and nameTw to match the current language.
        toolbar.getTextLeftAction().setText(
                LanguageUtils.getMatchedLanguageText(this, item.getName(), item.getNameEn(), item.getNameTw()));
        toolbar.getTextLeftAction().setOnClickListener(this);
        toolbar.getImgBack().setOnClickListener(this);
    }

    private Fragment obtainTabFragment(PlusTabConfig.Item item) {
        if (TextUtils.isEmpty(item.getRelativeId())) {
            return null;
        }
        // Matching uses exact, case-sensitive strings: for example, "call" gives mixed records,
        // "callOnly" gives call records only and "conference" gives conference records.
        switch (item.getRelativeId()) {
            case "home":
                return HomeFragment.newInstance();
            case "message":
                return MessageFragment.newInstance();
            case "call":
                return CallListFragment.newMixedRecordsInstance();
            case "callOnly":
                return CallListFragment.newCallRecordsInstance();
            case "conference":
                return CallListFragment.newConfRecordsInstance();
            case "contact":
                // The contacts tab is created with an empty string argument.
                return MixedContactsFragment.newInstance("");
            case "app":
                return AppFragment.newInstance();
            case "my":
                return MeFragment.newInstance();
        }
        // Any other id falls through to null, which makes onCreate finish the activity.
        return null;
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // imgBack and textLeftAction are the only views given this listener, both set in
        // initViews.
        if (id == R.id.imgBack || id == R.id.textLeftAction) {
            finish();
        }
    }
}
