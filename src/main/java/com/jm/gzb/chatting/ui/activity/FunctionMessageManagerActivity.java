/*
 * Hosts a FunctionMessageManagerFragment for one session whose id arrives through the launch
 * intent.
 */
package com.jm.gzb.chatting.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.WindowManager;

import androidx.fragment.app.FragmentTransaction;

import com.jm.gzb.R;
import com.jm.gzb.base.GzbBaseActivity;
import com.jm.gzb.chatting.ui.fragment.FunctionMessageManagerFragment;

/**
 * 多功能回话管理器界面
 */

public class FunctionMessageManagerActivity extends GzbBaseActivity {

    private static final String PARAMS_SESSION = "PARAMS_SESSION";

    FunctionMessageManagerFragment fragment;

    /**
     * The session id is the only extra passed.
     */
    public static void startActivity(Context context, String session) {
       Intent intent = new Intent(context, FunctionMessageManagerActivity.class);
        intent.putExtra(PARAMS_SESSION, session);
        context.startActivity(intent);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Intent intent = getIntent();
        String session = intent.getStringExtra(PARAMS_SESSION);

        setContentView(R.layout.activity_function_message_manager);
        // Keeps the keyboard hidden on entry and resizes the window when it appears.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
        fragment = FunctionMessageManagerFragment.newInstance(session);
        // Added to fl_container under the tag "function_manager", even if the activity state has
        // already been saved.
        fragmentTransaction.add(R.id.fl_container, fragment, "function_manager");
        fragmentTransaction.commitAllowingStateLoss();
    }
}
