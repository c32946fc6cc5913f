/*
 * Hosts one member-list fragment for a chatroom. startActivity puts the chatroom id into the
 * intent, and onCreate reads it back and adds a new IntercomMemberFragment to fl_container under
 * the tag intercom_member.
 */
package com.jm.gzb.chatting.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.WindowManager;

import androidx.fragment.app.FragmentTransaction;

import com.jm.gzb.R;
import com.jm.gzb.base.GzbBaseActivity;
import com.jm.gzb.chatting.ui.fragment.IntercomMemberFragment;

public class IntercomMemberActivity extends GzbBaseActivity {

    private IntercomMemberFragment fragment;

    private static String PARAM_CHATROOMID = "PARAM_CHATROOMID";

    public static void startActivity(Context context, String chatroomId) {
        Intent intent = new Intent(context, IntercomMemberActivity.class);
        intent.putExtra(PARAM_CHATROOMID, chatroomId);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_intercom_member);
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        if (fragment != null) {
            ft.remove(fragment);
        }

        // Keeps the soft keyboard hidden on entry and resizes the window when the keyboard opens,
        // so the fragment's content stays above it.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN
                  | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        fragment = IntercomMemberFragment.newInstance(getIntent()
                .getStringExtra(PARAM_CHATROOMID));
        ft.add(R.id.fl_container, fragment, "intercom_member");
        // Allowing state loss lets the add commit even if the activity's state has already been
        // saved.
        ft.commitAllowingStateLoss();
    }
}
