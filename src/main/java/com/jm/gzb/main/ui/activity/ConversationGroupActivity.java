package com.jm.gzb.main.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.FragmentTransaction;

import com.jm.gzb.R;
import com.jm.gzb.base.GzbBaseActivity;
import com.jm.gzb.main.ui.fragment.ConversationGroupFragment;

/**
 * Shows one conversation group (folder) opened from the conversation list.
 */
public class ConversationGroupActivity extends GzbBaseActivity {
    private static final String PARAMS_ID = "PARAMS_ID";
    private ConversationGroupFragment fragment;

    public static void startActivity(Context context, String id) {
        Intent intent = new Intent(context, ConversationGroupActivity.class);
        intent.putExtra(PARAMS_ID, id);
        if (!(context instanceof android.app.Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_conversation_group_manager);
        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
        fragment = ConversationGroupFragment.newInstance(getIntent().getStringExtra(PARAMS_ID));
        fragmentTransaction.add(R.id.fl_container, fragment, "conversation_group");
        fragmentTransaction.commitAllowingStateLoss();
    }
}
