/*
 * Asks the user to allow syncing of the phone's local contacts. The sync button first checks the
 * READ_CONTACTS permission. Once the permission is held, the screen hides both buttons, shows a
 * syncing message and asks the presenter to apply the sync in the background. The presenter
 * reports back through onAgreeSyncContactsSuccess or onAgreeSyncContactsFail; these hop to the
 * main thread and either toast and close, or switch to a failed state that offers close and retry.
 * Permission results arrive via readContactsGranted and readContactsDenied, so a grant made from
 * the system dialog carries straight on into the sync.
 */
package com.jm.gzb.contact.ui.activity;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;

import com.jm.gzb.R;
import com.jm.gzb.base.GzbBaseActivity;
import com.jm.gzb.contact.presenter.ApplySyncLocalContactsPresenter;
import com.jm.gzb.contact.ui.ISyncLocalView;
import com.jm.gzb.utils.ContextUtils;
import com.jm.gzb.utils.GzbToastUtils;

/**
 * 申请开启本地联系人同步权限
 */

public class ApplySyncLocalContactsActivity extends GzbBaseActivity implements ISyncLocalView {

    private final String TAG = "ApplySyncLocal";

    private final int READ_CONTACTS_CODE = 1;

    private Button mBtnStopSync;
    private Button mBtnSync;
    private TextView mTextSyncTips;

    private ApplySyncLocalContactsPresenter mPresenter;

    /**
     * Adds FLAG_ACTIVITY_NEW_TASK when started from an Application context, since starting an
     * activity from a non-activity context needs a new task.
     */
    public static void startActivity(Context context) {
        Intent intent = new Intent(context, ApplySyncLocalContactsActivity.class);
        if (context instanceof Application) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        ContextUtils.startActivity(context, intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_apply_sync_local_contacts);
        initViews();
        isSkinAble(false);
        setListeners();

        // The presenter is created and attached only after the views exist, because its callbacks
        // update those views.
        mPresenter = new ApplySyncLocalContactsPresenter(this);
        mPresenter.attach(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Detaching before clearing the reference stops the presenter calling back into a
        // destroyed activity; after this mPresenter is null, so nothing may use it past this
        // point.
        mPresenter.detach();
        mPresenter = null;
    }

    protected void initViews() {
        mBtnStopSync = (Button) findViewById(R.id.btnStopSync);
        mBtnSync = (Button) findViewById(R.id.btnSync);
        mTextSyncTips = (TextView) findViewById(R.id.textSyncTips);
    }

    protected void setListeners() {
        mBtnStopSync.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                stopSync();
            }
        });

        mBtnSync.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // When the permission is missing this only starts the request and does nothing
                // else; the sync then begins from readContactsGranted.
                if (grantPermission()) {
                    startSync();
                }
            }
        });
    }

    private void stopSync() {
        finish();
    }

    /**
     * Returns true only when READ_CONTACTS is already granted; otherwise it starts the permission
     * request and returns false.
     */
    private boolean grantPermission() {
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.READ_CONTACTS)
                != PackageManager.PERMISSION_GRANTED) {
            requestReadContactsPermission();
            return false;
        }
        return true;
    }

    /**
     * The buttons are hidden before the async call, so the user cannot start a second sync while
     * one is running.
     */
    private void startSync() {
        switchToSyncingState();
        mPresenter.asyncApplySyncContacts();
    }

    /**
     * Used both when permission is denied and when the sync fails: it brings back the hidden
     * buttons and relabels them as close and retry, so pressing the sync button runs the whole
     * permission-and-sync path again.
     */
    private void switchToSyncFailedState() {
        mBtnStopSync.setVisibility(View.VISIBLE);
        mBtnSync.setVisibility(View.VISIBLE);
        mBtnStopSync.setText(getString(R.string.close));
        mBtnSync.setText(getString(R.string.retry));
        mTextSyncTips.setText(getString(R.string.sync_fail));
    }

    private void switchToSyncingState() {
        mBtnStopSync.setVisibility(View.INVISIBLE);
        mBtnSync.setVisibility(View.INVISIBLE);
        mTextSyncTips.setText(R.string.message_log_synchroing);
    }

    protected void initToolBar() {
        //请求同步本地通讯录不需要showtoolbar
    }

    @Override
    public void readContactsGranted() {
        startSync();
    }

    @Override
    public void readContactsDenied() {
        // The base class handling runs first, then the screen drops into the failed state so that
        // retry is offered.
        super.readContactsDenied();
        switchToSyncFailedState();
    }

    @Override
    public Context getContext() {
        return this;
    }

    @Override
    public void onAgreeSyncContactsSuccess() {
        // Presenter callbacks may arrive off the main thread, so the toast and finish are posted
        // to the main thread.
        runOnWeakMainThread(new Runnable() {
            @Override
            public void run() {
                GzbToastUtils.show(ApplySyncLocalContactsActivity.this, getString(R.string.message_log_completion), Toast.LENGTH_LONG);
                finish();
            }
        });
    }

    @Override
    public void onAgreeSyncContactsFail() {
        runOnWeakMainThread(new Runnable() {
            @Override
            public void run() {
                GzbToastUtils.show(ApplySyncLocalContactsActivity.this, getString(R.string.sync_fail), Toast.LENGTH_LONG);
               switchToSyncFailedState();
            }
        });
    }
}
