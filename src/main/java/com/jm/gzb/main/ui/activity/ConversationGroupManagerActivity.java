/*
 * Hosts the conversation-group manager screen. startActivity packs the session, group id and title
 * resource into the Intent. onCreate reads them back and adds a ConversationGroupManagerFragment
 * built from them into the container layout.
 */
package com.jm.gzb.main.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.FragmentTransaction;

import com.jm.gzb.R;
import com.jm.gzb.base.GzbBaseActivity;

public class ConversationGroupManagerActivity extends GzbBaseActivity {
    private ConversationGroupManagerFragment fragment;
    private static final String PARAMS_SESSION = "PARAMS_SESSION";
    private static final String PARAMS_CONVERSATION_GROUP_ID = "PARAMS_CONVERSATION_GROUP_ID";
    private static final String PARAMS_TITLE_RES = "PARAMS_TITLE_RES";

    /**
     * A titleRes of 0 makes the fragment fall back to its default move-in title.
     */
    public static void startActivity(Context context, String session, String cGroupId, int titleRes) {
        Intent intent = new Intent(context, ConversationGroupManagerActivity.class);
        intent.putExtra(PARAMS_SESSION, session);
        intent.putExtra(PARAMS_CONVERSATION_GROUP_ID, cGroupId);
        intent.putExtra(PARAMS_TITLE_RES, titleRes);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_conversation_group_manager);
        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
        // fragment is an instance field and is null on a fresh instance, so this removal runs only
        // if this object already holds a fragment.
        if (null != fragment) {
            fragmentTransaction.remove(fragment);
        }
        String session = getIntent().getStringExtra(PARAMS_SESSION);
        String cGroupId = getIntent().getStringExtra(PARAMS_CONVERSATION_GROUP_ID);
        // A missing title extra reads as 0, which the fragment treats as having no custom title.
        fragment = ConversationGroupManagerFragment.newInstance(session, cGroupId, getIntent().getIntExtra(PARAMS_TITLE_RES, 0));
        fragmentTransaction.add(R.id.fl_container, fragment, "conversation_group");
        // commitAllowingStateLoss lets the add go through even after state has been saved, though
        // such a commit can be lost on restore.
        fragmentTransaction.commitAllowingStateLoss();
    }
}
