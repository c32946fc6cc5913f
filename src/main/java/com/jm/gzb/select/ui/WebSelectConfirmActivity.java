/*
 * Relays a selection without showing any list: it opens TabSelectActivity on creation and closes
 * when that activity returns. It passes RESULT_OK back to its own caller when the picker returns
 * it, and sets no content view.
 */
package com.jm.gzb.select.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.Fragment;

import com.jm.gzb.base.GzbBaseActivity;
import com.jm.gzb.select.bean.SelectViewParameter;
import com.jm.toolkit.Log;

/**
 * 直接打开选择页面并返回选择结果的中转页面
 */
public class WebSelectConfirmActivity extends GzbBaseActivity {

    private static final String TAG = "ForwardSelectConfirmActivity";

    public static void startActivity(Activity activity, SelectViewParameter selectViewParameter, int requestCode) {
        // A null activity makes this return silently without starting anything.
        if (activity == null) {
            return;
        }
        selectViewParameter.setActivity(activity);
        activity.startActivityForResult(selectViewParameter.buildIntent(activity, WebSelectConfirmActivity.class), requestCode);
    }

    /**
     * The Fragment variant sends the result to the fragment. It returns early when the fragment or
     * its host activity is null.
     */
    public static void startActivity(Fragment fragment, SelectViewParameter selectViewParameter, int requestCode) {
        if (fragment == null) {
            return;
        }
        if (fragment.getActivity() == null) {
            Log.e(TAG, "fragment.getActivity() is null");
            return;
        }
        selectViewParameter.setActivity(fragment.getActivity());
        fragment.startActivityForResult(selectViewParameter.buildIntent(fragment.getActivity(),
                WebSelectConfirmActivity.class), requestCode);
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SelectViewParameter selectViewParameter = SelectViewParameter.getParameter(getIntent());
        // Launching only when savedInstanceState is null keeps a recreated instance from opening a
        // second picker.
        if (savedInstanceState == null) {
            TabSelectActivity.startActivity(this, selectViewParameter, 5);
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
    }

    private void initData() {

    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The RESULT_OK case has no break and runs on into the cancel branch. Any other result
        // code leaves this activity open.
        switch (resultCode) {
            case Activity.RESULT_OK:
                setResult(Activity.RESULT_OK);
                finish();
            case Activity.RESULT_CANCELED:
                finish();
                break;
        }
    }
}
