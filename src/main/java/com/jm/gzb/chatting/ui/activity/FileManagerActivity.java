/*
 * Hosts a FileManagerFragment for one session and passes forward selections back to it.
 * startActivity puts the session id, and optionally isFile, into the intent, and onCreate adds the
 * fragment built from them. When the activity started with SelectUtils.REQUEST_CODE_TRANSMIT
 * returns RESULT_OK, the selections held in SelectUtils are passed to fragment.performForward and
 * then cleared.
 */
package com.jm.gzb.chatting.ui.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.WindowManager;

import androidx.fragment.app.FragmentTransaction;

import com.jm.gzb.R;
import com.jm.gzb.base.GzbBaseActivity;
import com.jm.gzb.chatting.ui.fragment.FileManagerFragment;
import com.jm.gzb.select.bean.SelectResult;
import com.jm.gzb.select.utils.SelectUtils;

import java.util.concurrent.CopyOnWriteArrayList;

/**
 * 文件仓库
 */

public class FileManagerActivity extends GzbBaseActivity {

    private static final String PARAMS_SESSION = "PARAMS_SESSION";
    private static final String PARAMS_IS_FILE = "PARAMS_IS_FILE";

    FileManagerFragment fragment;

    /**
     * Sets no isFile extra, so onCreate reads its false default.
     */
    @Deprecated
    public static void startActivity(Context context, String session) {
        Intent intent = new Intent(context, FileManagerActivity.class);
        intent.putExtra(PARAMS_SESSION, session);
        context.startActivity(intent);
    }

    public static void startActivity(Context context, String session, boolean isFile) {
        Intent intent = new Intent(context, FileManagerActivity.class);
        intent.putExtra(PARAMS_SESSION, session);
        intent.putExtra(PARAMS_IS_FILE, isFile);
        context.startActivity(intent);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Intent intent = getIntent();
        String session = intent.getStringExtra(PARAMS_SESSION);
        boolean isFile = intent.getBooleanExtra(PARAMS_IS_FILE, false);

        setContentView(R.layout.activity_file_manager);
        // Keeps the keyboard hidden on entry and resizes the window when it appears.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
        fragment = FileManagerFragment.newInstance(session, isFile);
        fragmentTransaction.add(R.id.fl_container, fragment, "file_manager");
        fragmentTransaction.commitAllowingStateLoss();
    }

    /**
     * Results are read from SelectUtils' shared list rather than the Intent. The list is cleared
     * even when it is empty, so the next selection starts from nothing.
     */
    private void onForwardResult(Intent data) {
        CopyOnWriteArrayList<SelectResult> resultList = SelectUtils.getSelectResult();
        if (resultList != null && resultList.size() > 0) {
            fragment.performForward(resultList);
        }
        SelectUtils.clearSelectResult();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful result for the transmit request reaches the fragment; other codes are
        // passed to super only.
        if (requestCode == SelectUtils.REQUEST_CODE_TRANSMIT) {
            if (resultCode == Activity.RESULT_OK) {
                onForwardResult(data);
            }
        }
    }
}
