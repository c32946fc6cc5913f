package com.jm.gzb.settings.ui.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.FragmentTransaction;

import com.jm.gzb.R;
import com.jm.gzb.base.GzbBaseActivity;
import com.jm.gzb.select.bean.SelectResult;
import com.jm.gzb.select.utils.SelectUtils;
import com.jm.gzb.settings.ui.fragment.MyFileManagerFragment;

import java.util.concurrent.CopyOnWriteArrayList;

/**
 * "My files" from the me tab: the files I sent and received, in MyFileManagerFragment. Forwarding
 * a file goes through the picker (request code 5), whose targets come back in SelectUtils.
 */
public class MyFileManagerActivity extends GzbBaseActivity {

    private MyFileManagerFragment fragment;

    public static void startActivity(Context context) {
        Intent intent = new Intent(context, MyFileManagerActivity.class);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_file_manager);
        fragment = (MyFileManagerFragment) getSupportFragmentManager().findFragmentByTag("my_file_manager");
        if (fragment == null) {
            FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
            fragment = MyFileManagerFragment.newInstance();
            fragmentTransaction.add(R.id.fl_container, fragment, "my_file_manager");
            fragmentTransaction.commitAllowingStateLoss();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == SelectUtils.REQUEST_CODE_TRANSMIT && resultCode == Activity.RESULT_OK) {
            CopyOnWriteArrayList<SelectResult> resultList = SelectUtils.getSelectResult();
            if (resultList != null && resultList.size() > 0) {
                fragment.performForward(resultList);
            }
            SelectUtils.clearSelectResult();
        }
    }
}
