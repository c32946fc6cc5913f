/*
 * Shows a department card screen. A caller passes a tid and a jid through startActivity. onCreate
 * reads both back, sets up the toolbar, finds the group layout and then asks
 * DepartmentInfoPresenter for the VCard of the jid. The presenter replies through the
 * IDepartmentInfoView callbacks, and this activity serves as both the view and its Context.
 */
package com.jm.gzb.contact.ui.activity.namecard;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import com.jm.gzb.R;
import com.jm.gzb.base.GzbBaseActivity;
import com.jm.gzb.contact.presenter.DepartmentInfoPresenter;
import com.jm.gzb.contact.ui.IDepartmentInfoView;
import com.jm.gzb.ui.view.GzbToolbar;
import com.jm.toolkit.manager.organization.entity.VCard;

public class DepartmentInfoActivity extends GzbBaseActivity implements IDepartmentInfoView {
    private final static String TAG = DepartmentInfoActivity.class.getSimpleName();

    private static final String KEY_JID = "key_jid";
    private static final String KEY_TID = "key_tid";

    private String mJid;
    private String mTid;

    private DepartmentInfoPresenter mDepartmentInfoPresenter;
    private LinearLayout mLvGroupLayout;

    /**
     * Both ids travel as string extras under KEY_TID and KEY_JID, and onCreate reads them back
     * under the same keys, so a renamed key must change on both sides.
     */
    public static void startActivity(Context context, String tid, String jid) {
        Intent intent = new Intent(context, DepartmentInfoActivity.class);
        intent.putExtra(KEY_TID, tid);
        intent.putExtra(KEY_JID, jid);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_department_info);

        // The presenter is created before the extras are read, but it is only queried in initData,
        // after mJid has been set.
        mDepartmentInfoPresenter = new DepartmentInfoPresenter(this);

        mTid = getIntent().getStringExtra(KEY_TID);
        mJid = getIntent().getStringExtra(KEY_JID);

        // Order matters: the views must exist before initData starts a request whose callbacks
        // update this screen.
        initToolBar();
        initViews();
        initData();

    }

    protected void initViews() {

        mLvGroupLayout = findViewById(R.id.lv_group);
    }

    private void initToolBar() {
        GzbToolbar mToolBar = findViewById(R.id.toolbar);
        mToolBar.getTextLeftAction().setText(R.string.my_card_department);
        mToolBar.setBackOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DepartmentInfoActivity.this.finish();
            }
        });
        mToolBar.getTextRightAction().setVisibility(View.GONE);

        // mBackgroundColor is inherited from the base activity, so the toolbar takes the same
        // colour as other screens built on it.
        mToolBar.setBackgroundColor(mBackgroundColor);
    }

    private void initData() {
        mDepartmentInfoPresenter.getVCard(mJid);
    }

    @Override
    public void onGetVCardSuccess(VCard result) {

    }

    @Override
    public void onGetVCardError() {

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public Context getContext() {
        // Returns the activity itself, which satisfies the view interface's need for a Context.
        return this;
    }
}
