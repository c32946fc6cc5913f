/*
 * Lists the phone's contacts in a RecyclerView grouped by initial letter, with a side letter bar
 * for jumping between groups. Every time the screen starts, it requests read-contacts permission
 * after 100 ms. A read grant then requests write permission, and a write grant asks the presenter
 * to load the contacts. On success the contacts are turned into sections plus a letter-to-position
 * index, the adapter is refreshed, and the layout switches to an empty or content state. The
 * presenter is attached in onCreate and detached and dropped in onDestroy.
 */
package com.jm.gzb.contact.ui.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.jm.gzb.R;
import com.jm.gzb.base.GzbBaseActivity;
import com.jm.gzb.chatting.utils.KeyBoardUtils;
import com.jm.gzb.contact.adapter.LocalContactRecyclerAdapter;
import com.jm.gzb.contact.adapter.SectionListItem;
import com.jm.gzb.contact.presenter.LocalContactsPresenter;
import com.jm.gzb.contact.ui.ILocalContactView;
import com.jm.gzb.ui.view.GzbLetterListView;
import com.jm.gzb.ui.view.GzbToolbar;
import com.jm.gzb.ui.view.ProgressConstraintLayout;
import com.jm.toolkit.manager.localcontacts.entity.LocalContact;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

public class LocalContactActivity extends GzbBaseActivity implements ILocalContactView {
    private static final String TAG = "LocalContactActivity";

    /**
     * startActivity omits this extra when the title is empty, and onCreate then falls back to the
     * phone_contacts string.
     */
    public static final String EXTRA_TITLE = "extra_title";
    private ProgressConstraintLayout mBaseLayout;
    private RelativeLayout mSearchEmpty;
    private RecyclerView mRvContact;

    /**
     * Letters in the order their sections first appear; generateSectionAndLetter clears and
     * refills this list on every result.
     */
    private List<String> mLetterList = new ArrayList<String>();
    private GzbLetterListView mLetterListView;
    private List<SectionListItem> mLocalContactSectionList;
    /**
     * Maps each section letter to the list position of its first contact, and the letter bar uses
     * it to scroll.
     */
    private HashMap<String, Integer> mAlphaIndexer = new HashMap<String, Integer>();
    private LocalContactRecyclerAdapter mContactAdapter;
    private LocalContactsPresenter mLocalContactsPresenter;

    public static void startActivity(Context context, String title) {
        Intent intent = new Intent(context, LocalContactActivity.class);
        if (!TextUtils.isEmpty(title)) {
            intent.putExtra(EXTRA_TITLE, title);
        }
        context.startActivity(intent);
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_local_contact);
        String title = getIntent().getStringExtra(EXTRA_TITLE);
        if (TextUtils.isEmpty(title)) {
            title = getString(R.string.phone_contacts);
        }
        initToolBar(title);
        // initViews assigns mBaseLayout, mRvContact and mLetterListView, so it must run before
        // setListeners and setUpSkin, which use them.
        initViews();
        setListeners();
        // The presenter is created after the views exist, so its callbacks can reach mBaseLayout
        // and the adapter.
        mLocalContactsPresenter = new LocalContactsPresenter(this);
        mLocalContactsPresenter.attach(this);

        setUpSkin();
    }

    /**
     * 在权限被用户拒绝后，重启页面，会重新触发权限请求
     */
    @Override
    protected void onStart() {
        super.onStart();
        // Runs on every onStart, which starts the permission chain and, through it, each reload of
        // the contacts.
        runOnWeakMainThread(new Runnable() {
            @Override
            public void run() {
                requestReadContactsPermissions();
            }
        }, 100);

    }

    public void setUpSkin() {
        dynamicAddView(mBaseLayout, "background", R.color.color_main_bg);
        dynamicAddView(mRvContact, "background", R.color.color_main_bg);
    }


    @Override
    public void onPause() {
        super.onPause();
        KeyBoardUtils.hideKeyboard(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Detach comes before the field is cleared, so the presenter lets go of this view before
        // its reference is dropped.
        mLocalContactsPresenter.detach();
        mLocalContactsPresenter = null;
    }

    protected void initViews() {
        // The adapter is created with an empty list first, so the RecyclerView has an adapter
        // before any result arrives.
        setUpLocalContactList();
        mBaseLayout = (ProgressConstraintLayout) findViewById(R.id.baseLayout);
        // Progress stays visible until getLocalContactsSuccess picks an empty or content state.
        mBaseLayout.showProgress();
        mLetterListView = ((GzbLetterListView) findViewById(R.id.gzbLetter));
        mLetterListView.init(this);
    }

    public void setUpLocalContactList() {
        mRvContact = (RecyclerView) findViewById(R.id.rvContact);

        RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(this);
        mRvContact.setLayoutManager(layoutManager);
        mRvContact.setHasFixedSize(true);
        // With no item animator, replacing the whole list through changeData redraws without
        // animating.
        mRvContact.setItemAnimator(null);

        mContactAdapter = new LocalContactRecyclerAdapter(this);
        mContactAdapter.changeData(Collections.EMPTY_LIST);
        mRvContact.setAdapter(mContactAdapter);
    }

    protected void setListeners() {
        mLetterListView.setOnTouchLetterChangedListener(new GzbLetterListView.OnTouchLetterChangedListener() {

            @Override
            public void onTouchLetterChanged(String s) {
                // A touched letter with no section in the index is ignored, so the list does not
                // move.
                if (mAlphaIndexer.get(s) != null) {
                    int position = mAlphaIndexer.get(s);
                    mRvContact.scrollToPosition(position);
                }
            }

        });
    }

    @SuppressLint("DefaultLocale")
    public void generateSectionAndLetter(List<LocalContact> localContacts) {
        // A contact goes under a letter only if its uppercased, trimmed pinyin starts with A to Z;
        // anything else goes under "#".
        String reg = "^[A-Z]+.*$";
        // A new section starts whenever a contact's letter differs from the previous one. For
        // pinyin "ann", "amy", "bob", "123", the index becomes A→0, B→2, #→3, the letters are [A,
        // B, #], and the item sections are A, A, B, #.
        char preLetter = 0;
        mLocalContactSectionList = new ArrayList<SectionListItem>();
        mAlphaIndexer.clear();
        mLetterList.clear();
        for (int i = 0; i < localContacts.size(); i++) {
            LocalContact c = localContacts.get(i);
            SectionListItem sectionListItem;
            if (!c.getFpy().toUpperCase().trim().matches(reg)) {
                if (preLetter != '#') {
                    preLetter = '#';
                    mAlphaIndexer.put("#", i);
                    mLetterList.add("" + preLetter);
                }
                sectionListItem = new SectionListItem(c, "" + preLetter);
            } else {
                char tempChar;
                if (c.getFpy().equals("")) {
                    tempChar = ' ';
                } else {
                    // toUpperCase uses the default locale, which is why the DefaultLocale lint
                    // warning is suppressed.
                    tempChar = c.getFpy().toUpperCase().charAt(0);
                }
                sectionListItem = new SectionListItem(c, "" + preLetter);
                if (tempChar != preLetter) {
                    preLetter = tempChar;
                    mAlphaIndexer.put("" + preLetter, i);
                    mLetterList.add("" + preLetter);
                }
                sectionListItem = new SectionListItem(c, "" + preLetter);
            }

            mLocalContactSectionList.add(sectionListItem);
        }
    }


    protected void initToolBar(String title) {

        GzbToolbar mGzbToolBar = (GzbToolbar) findViewById(R.id.toolbar);
        mGzbToolBar.getTextLeftAction().setText(title);
        mGzbToolBar.setBackOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        mGzbToolBar.getTextRightAction().setVisibility(View.GONE);
        // mBackgroundColor comes from the base activity.
        mGzbToolBar.setBackgroundColor(mBackgroundColor);

    }

    /**
     * Returns true if the intent contains the extra for the activity title
     */
    protected boolean hasTitleExtra(final Intent intent) {
        return intent.hasExtra(EXTRA_TITLE);
    }

    /**
     * Gets the activity title from the provided intent
     */
    protected CharSequence getTitleExtra(final Intent intent) {
        return intent.getCharSequenceExtra(EXTRA_TITLE);
    }


    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        if (intent == null) {
            return;
        }
    }


    @Override
    public Context getContext() {
        return this;
    }

    @Override
    public void getLocalContactsSuccess(final List<LocalContact> result) {
        // The section list and adapter are updated on the main thread, and the section list is
        // rebuilt before changeData receives it.
        runOnWeakMainThread(new Runnable() {
            @Override
            public void run() {
                generateSectionAndLetter(result);
                mContactAdapter.changeData(mLocalContactSectionList);
                // The letter bar appears only with at least 10 items: 9 contacts hide it and 10
                // show it.
                if (mLocalContactSectionList.size() < 10) {
                    if (mLetterListView != null) {
                        mLetterListView.setVisibility(View.GONE);
                    }
                } else {
                    if (mLetterListView != null) {
                        mLetterListView.setVisibility(View.VISIBLE);
                    }
                }
                // An empty result shows the empty state instead of the list.
                if (mLocalContactSectionList.size() == 0) {
                    mBaseLayout.showEmpty();
                } else {
                    mBaseLayout.showContent();
                }
            }
        });
    }

    @Override
    public void getLocalContactsError() {
        mBaseLayout.showErrorText();
    }


    @Override
    public void writeContactsGranted() {
        // A write grant is the last step of the chain, so contacts load only once both read and
        // write permissions are granted.
        mBaseLayout.showProgress();
        mLocalContactsPresenter.getLocalContacts();
    }

    @Override
    public void readContactsGranted() {
        // A read grant goes straight on to the write-permission request instead of loading
        // contacts.
        writecontactsPermissions();
    }

    /**
     * 获取读通讯录权限
     *
     **/
    public void requestReadContactsPermissions() {
        requestReadContactsPermission();
    }

    public void writecontactsPermissions() {
        requestWriteContactsGrantedPermission();
    }
}
