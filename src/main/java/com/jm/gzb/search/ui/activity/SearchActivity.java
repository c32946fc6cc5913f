/*
 * Entry search screen: a contact search fragment fills the container, and a text field passes each
 * long enough input to it. While the field is empty, a panel of shortcuts is shown that opens a
 * web search page, message search or file search. Typing hides the panel.
 */
package com.jm.gzb.search.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;

import androidx.fragment.app.FragmentManager;

import com.syvitec.utils.StringUtils;
import com.jm.gzb.R;
import com.jm.gzb.base.GzbBaseActivity;
import com.jm.gzb.search.ui.fragment.SearchContactFragment;
import com.jm.gzb.tools.ui.activity.AppWebViewActivity;
import com.jm.gzb.ui.view.GzbClearEditText;
import com.jm.gzb.utils.IntentUtils;
import com.jm.toolkit.JMResult;
import com.jm.toolkit.JMToolkit;
import com.jm.toolkit.callbacks.IJMCallback;

public class SearchActivity extends GzbBaseActivity implements View.OnClickListener {
    private GzbClearEditText search_edit;

    private View mSearchPatternSwitchPanel;

    /**
     * Created in initViews and kept so the text watcher can forward each keyword to it.
     */
    private SearchContactFragment mSearchFragment;

    public static void startActivity(Context context) {
        Intent intent = new Intent(context, SearchActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search);
        initViews();
    }

    private void initViews() {
        findViewById(R.id.cancel_btn).setOnClickListener(this);

        mSearchFragment = SearchContactFragment.newInstance();
        FragmentManager fm = getSupportFragmentManager();
        // replace leaves a single contact fragment in the container, and commitAllowingStateLoss
        // avoids an exception if state was already saved.
        fm.beginTransaction().replace(R.id.fragment_container, mSearchFragment).commitAllowingStateLoss();

        mSearchPatternSwitchPanel = findViewById(R.id.search_pattern_switch_panel);
        // Starts visible because the field begins empty; the watcher below keeps it in step with
        // the text.
        mSearchPatternSwitchPanel.setVisibility(View.VISIBLE);

        search_edit = (GzbClearEditText) findViewById(R.id.search_edit);
        search_edit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (TextUtils.isEmpty(s)) {
                    mSearchPatternSwitchPanel.setVisibility(View.VISIBLE);
                } else {
                    mSearchPatternSwitchPanel.setVisibility(View.GONE);
                }
                // Input whose trimmed text measures under 2 by StringUtils.countStringLength
                // starts no search, so the fragment keeps its previous results. The panel toggle
                // above still runs first.
                if (StringUtils.countStringLength(s.toString().trim()) < 2) {
                    return;
                }
                // The untrimmed text is passed on, so leading or trailing spaces reach the
                // fragment.
                mSearchFragment.search(String.valueOf(s));
            }
        });

        mSearchPatternSwitchPanel.findViewById(R.id.search_cloud).setOnClickListener(this);
        mSearchPatternSwitchPanel.findViewById(R.id.search_msg).setOnClickListener(this);
        mSearchPatternSwitchPanel.findViewById(R.id.search_file).setOnClickListener(this);

        // Focus is requested both normally and in touch mode so the field is focused when the
        // screen opens.
        search_edit.setFocusable(true);
        search_edit.requestFocus();
        search_edit.setFocusableInTouchMode(true);
        search_edit.requestFocusFromTouch();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.cancel_btn:
                finish();
                break;
            case R.id.search_cloud:
                // The first argument is an empty string. The URL comes back through a callback and
                // is opened as-is.
                JMToolkit.instance().getSearchManager().getWebSearchUrl("", new IJMCallback<String, JMResult>() {
                    @Override
                    public void onSuccess(String open) {
                        // The result arrives in a callback, so building the intent and starting
                        // the activity are posted to the UI thread.
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                Bundle bundle = new Bundle();
                                // The bundle passed to IntentUtils.openWebView carries the URL
                                // plus two flags named for turning off sharing and hiding the
                                // toolbar.
                                bundle.putString("web_url", open);
                                bundle.putBoolean("with_share", false);
                                bundle.putBoolean("is_hide_toolbar", true);
                                startActivity(IntentUtils.openWebView(SearchActivity.this, AppWebViewActivity.class, bundle));
                            }
                        });
                    }

                    @Override
                    public void onError(JMResult result) {

                    }
                });
                break;
            case R.id.search_msg:
                SearchMessageActivity.startActivity(this);
                break;
            case R.id.search_file:
                SearchFileActivity.startActivity(this);
                break;
        }
    }
}
