/*
 * Shows the broadcast public accounts of one tenement in a list and opens a chat when one is
 * tapped. The tenement id arrives as an intent extra, and onCreate attaches the presenter and asks
 * it for the accounts. The presenter answers through the IOrgPublicAccountView callbacks, which
 * fill the adapter and switch the empty state on or off. The adapter reports taps back through
 * CheckListener, and the presenter is detached in onDestroy.
 */
package com.jm.gzb.company.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.jm.gzb.R;
import com.jm.gzb.base.GzbBaseActivity;
import com.jm.gzb.chatting.ui.activity.ChattingActivity;
import com.jm.gzb.company.presenter.OrgPublicAccountPresenter;
import com.jm.gzb.company.ui.IOrgPublicAccountView;
import com.jm.gzb.company.ui.adapter.OrgPublicAccountAdapter;
import com.jm.gzb.ui.view.GzbToolbar;
import com.jm.toolkit.manager.publicaccount.entity.PublicAccount;

import java.util.List;

public class OrgPublicAccountActivity extends GzbBaseActivity implements IOrgPublicAccountView, OrgPublicAccountAdapter.CheckListener {

    private OrgPublicAccountPresenter mOrgPublicAccountPresenter;
    private RecyclerView mRvPublicAccounts;
    private GzbToolbar mToolBar;
    private String mTenementId;
    private RelativeLayout mEmptyLayout;
    private TextView mEmptyTextView;
    private OrgPublicAccountAdapter mAdapter;

    /**
     * Starts this screen for the given tenement id; the "tid" key must match the one read back in
     * onCreate.
     */
    public static void startActivity(Context context, String tid) {
        Intent intent = new Intent(context, OrgPublicAccountActivity.class);
        intent.putExtra("tid", tid);
        context.startActivity(intent);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_org_public_accounts);
        mTenementId = getIntent().getStringExtra("tid");
        // The presenter is created and attached before initData asks it for accounts, and the
        // views are set up before that request so its callbacks find the adapter and empty views
        // ready.
        mOrgPublicAccountPresenter = new OrgPublicAccountPresenter(this);
        mOrgPublicAccountPresenter.attach(this);
        initToolBar();
        initViews();
        initData();
    }

    @Override
    protected void onDestroy() {
        // Releases the attachment made in onCreate; the check covers a presenter that was never
        // created.
        if (mOrgPublicAccountPresenter != null) {
            mOrgPublicAccountPresenter.detach();
        }
        super.onDestroy();
    }

    private void initToolBar() {
        String title = getString(R.string.qx_publicbroadcast);
        mToolBar = findViewById(R.id.toolbar);
        mToolBar.getTextLeftAction().setText(title);
        mToolBar.setBackOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // mBackgroundColor is not declared here and comes from GzbBaseActivity.
        mToolBar.setBackgroundColor(mBackgroundColor);
    }

    private void initViews() {
        mEmptyLayout = findViewById(R.id.empty_layout);
        mEmptyTextView = findViewById(R.id.empty_textView);
        mRvPublicAccounts = findViewById(R.id.rvPublicAccounts);
        RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(this);
        mRvPublicAccounts.setLayoutManager(layoutManager);
        // Tells RecyclerView that content changes will not resize the list itself, and the null
        // animator turns off item change animations.
        mRvPublicAccounts.setHasFixedSize(true);
        mRvPublicAccounts.setItemAnimator(null);
        mAdapter = new OrgPublicAccountAdapter(this);
        mRvPublicAccounts.setAdapter(mAdapter);
        // Row taps come back to onClickItems.
        mAdapter.setCheckListener(this);
    }


    private void initData() {
        mOrgPublicAccountPresenter.getBroadcastAccountsWithTenement(mTenementId);
    }

    /**
     * hideEmpty hides only the layout, so the text view keeps the visibility set here.
     */
    private void showEmpty() {
        mEmptyLayout.setVisibility(View.VISIBLE);
        mEmptyTextView.setVisibility(View.VISIBLE);
    }

    private void hideEmpty() {
        mEmptyLayout.setVisibility(View.GONE);
    }


    @Override
    public void onGetBroadcastAccountsWithTenementSuccess(List<PublicAccount> result) {
        // A null or empty list shows the empty state; the result is handed to the adapter in both
        // cases.
        if (result == null || result.size() == 0) {
            showEmpty();
        } else {
            hideEmpty();
        }
        mAdapter.changeData(result);
    }

    @Override
    public void onGetBroadcastAccountsWithTenementError() {
        // On failure only the empty state is shown; the adapter keeps whatever rows it already
        // had.
        showEmpty();
    }

    /**
     * Satisfies the view contract by returning the activity itself as the context.
     */
    @Override
    public Context getContext() {
        return this;
    }

    @Override
    public void onClickItems(PublicAccount publicAccount) {
        // Opens a chat with the tapped account, addressed by its jid and titled with its name.
        ChattingActivity.startActivity(this, publicAccount.getJid(), publicAccount.getName());
    }
}
