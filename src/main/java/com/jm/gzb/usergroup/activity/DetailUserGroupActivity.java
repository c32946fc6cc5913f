/*
 * Hosts the user group detail screen. The static starter puts a group id and a title into the
 * intent. onCreate sets the layout, reads both values back to set up the toolbar, and then adds a
 * DetailUserGroupFragment created with that id.
 */
package com.jm.gzb.usergroup.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.jm.gzb.R;
import com.jm.gzb.base.GzbBaseActivity;
import com.jm.gzb.ui.view.GzbToolbar;
import com.jm.gzb.usergroup.ui.fragment.DetailUserGroupFragment;
import com.jm.toolkit.Log;

public class DetailUserGroupActivity extends GzbBaseActivity {
    private String mGroupId;

    private GzbToolbar mGzbToolBar;

    private static final String TAG = "GzbBaseActivity";

    public static void startActivity(Context context, String groupid,String tilte) {
        // Both extras are read back in initToolBar under the same keys, and a null id or title is
        // passed along unchanged.
        Log.e(TAG,"groupId :"+groupid);

        Intent i = new Intent(context, DetailUserGroupActivity.class);
        i.putExtra("user_group_id", groupid);
        i.putExtra(TITLE,tilte);
        context.startActivity(i);
    }

    private static String TITLE = "title";

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_chat_room_setting);
        // initToolBar must run before initFragment, because it assigns mGroupId, which the
        // fragment is created with.
        initToolBar();
        initFragment();
    }

    protected void initToolBar() {
        mGroupId = getIntent().getStringExtra("user_group_id");
        String title = getIntent().getStringExtra(TITLE);
        mGzbToolBar = findViewById(R.id.toolbar);
        mGzbToolBar.getTextLeftAction().setText(title);
        mGzbToolBar.setBackOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        // mBackgroundColor is inherited from GzbBaseActivity.
        mGzbToolBar.setBackgroundColor(mBackgroundColor);
    }

    private void initFragment() {
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction transaction = fm.beginTransaction();
        DetailUserGroupFragment detailUserGroupFragment = DetailUserGroupFragment.newInstance(mGroupId);
        transaction.add(R.id.fl_container, detailUserGroupFragment, "ChatRoom");
        // commitAllowingStateLoss lets the add go through even after state has been saved, at the
        // cost that it may be lost if the activity is restored.
        transaction.commitAllowingStateLoss();
    }
}
