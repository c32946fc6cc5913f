/*
 * Hosts a BacklogFragment in the shared chatting layout. A caller starts it through startActivity
 * with any number of session ids, which travel as a string array extra. onCreate reads them back
 * and builds the fragment in a single transaction.
 */
package com.jm.gzb.chatting.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.WindowManager;

import androidx.fragment.app.FragmentTransaction;

import com.jm.gzb.R;
import com.jm.gzb.base.GzbBaseActivity;
import com.jm.gzb.chatting.ui.fragment.BacklogFragment;

/**
 * 描述:Backlog Activity
 */
public class BacklogActivity extends GzbBaseActivity {

    private static final String PARAMS_SESSIONS = "PARAMS_SESSIONS";

    private BacklogFragment fragment;

    /**
     * Varargs arrive as a String[], so a call with no sessions stores an empty array, not null.
     */
    public static void startActivity(Context context, String... sessions) {
        Intent intent = new Intent(context, BacklogActivity.class);
        intent.putExtra(PARAMS_SESSIONS, sessions);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_chatting);
        processStartChatting(getIntent());
    }

    private void processStartChatting(Intent intent) {
        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
        // Drops any previously added fragment in the same transaction that adds the new one.
        if (fragment != null) {
            fragmentTransaction.remove(fragment);
        }
        String[] session = intent.getStringArrayExtra(PARAMS_SESSIONS);
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE | WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);

        fragment = BacklogFragment.newInstance(session);
        fragmentTransaction.add(R.id.fl_container, fragment, "chatting");
        fragmentTransaction.commitAllowingStateLoss();
    }

}
