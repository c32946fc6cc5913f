/*
 * Shows an AddPublicAccountFragment inside the fl_container view of the
 * activity_add_public_account layout. The static startActivity method opens this screen from any
 * Context using a plain Intent with no extras.
 */
package com.jm.gzb.publicaccount.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.WindowManager;

import androidx.fragment.app.FragmentTransaction;

import com.jm.gzb.R;
import com.jm.gzb.base.GzbBaseActivity;
import com.jm.gzb.publicaccount.ui.fragment.AddPublicAccountFragment;

public class AddPublicAccountActivity extends GzbBaseActivity {

    public static void startActivity(Context context) {
        Intent intent = new Intent(context, AddPublicAccountActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_public_account);
        // The window resizes to make room for the soft keyboard, and the keyboard starts out
        // hidden.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE | WindowManager.LayoutParams
                .SOFT_INPUT_STATE_HIDDEN);
        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
        AddPublicAccountFragment addPublicAccountFragment = AddPublicAccountFragment.newInstance();
        fragmentTransaction.add(R.id.fl_container, addPublicAccountFragment, "add_public_accounts");
        // The fragment is added under the tag "add_public_accounts", and the commit goes ahead
        // even if the activity state has already been saved.
        fragmentTransaction.commitAllowingStateLoss();
    }
}
