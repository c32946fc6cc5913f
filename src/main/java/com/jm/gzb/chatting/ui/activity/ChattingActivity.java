/*
 * Hosts a ChattingFragment for one session and routes results back into it. The startActivity
 * overloads put into the intent the session plus an optional timestamp, first unread message id,
 * unread count and intercom flag. processStartChatting reads these back with defaults of null, 0,
 * 0 and false, and onNewIntent runs it again to swap in a fresh fragment. onActivityResult passes
 * selections, camera photo results and mention picks to the fragment, and finishes when the chat
 * room was deleted or exited.
 */
package com.jm.gzb.chatting.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.WindowManager;

import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentTransaction;

import com.jm.gzb.R;
import com.jm.gzb.base.ActivityCodeConstant;
import com.jm.gzb.base.GzbBaseActivity;
import com.jm.gzb.chatting.ui.fragment.ChattingFragment;
import com.jm.gzb.select.bean.SelectResult;
import com.jm.gzb.select.utils.SelectUtils;

import java.util.concurrent.CopyOnWriteArrayList;

public class ChattingActivity extends GzbBaseActivity {

    private static final String PARAMS_SESSION = "PARAMS_SESSION";
    private static final String PARAMS_TIMESTAMP = "PARAMS_TIMESTAMP";
    private static final String PARAMS_FIRST_UN_READ_MESSAGE_ID = "PARAMS_FIRST_UN_READ_MESSAGE_ID";
    private static final String PARAMS_UN_READ_COUNT = "PARAMS_UN_READ_COUNT";
    private static final String PARAMS_HAD_JOIN_OTHER_INTERCOM = "PARAMS_HAD_JOIN_OTHER_INTERCOM";

    private ChattingFragment fragment;

    /**
     * The subject argument is never put into the intent, so this overload acts like
     * startActivity(context, session).
     */
    @Deprecated
    public static void startActivity(Context context, String session, String subject) {
        Intent intent = new Intent(context, ChattingActivity.class);
        intent.putExtra(PARAMS_SESSION, session);
        context.startActivity(intent);
    }

    public static void startActivity(Context context, String session) {
        Intent intent = new Intent(context, ChattingActivity.class);
        intent.putExtra(PARAMS_SESSION, session);
        context.startActivity(intent);
    }

    public static void startActivity(Context context, String session, long timestamp) {
        Intent intent = new Intent(context, ChattingActivity.class);
        intent.putExtra(PARAMS_SESSION, session);
        intent.putExtra(PARAMS_TIMESTAMP, timestamp);
        context.startActivity(intent);
    }

    /**
     * No timestamp is put into the intent here, so the fragment receives 0 for it.
     */
    public static void startActivity(Context context, String session, String firstUnReadMessageId, int unReadCount, boolean hadJoinOtherIntercom) {
        Intent intent = new Intent(context, ChattingActivity.class);
        intent.putExtra(PARAMS_SESSION, session);
        intent.putExtra(PARAMS_FIRST_UN_READ_MESSAGE_ID, firstUnReadMessageId);
        intent.putExtra(PARAMS_UN_READ_COUNT, unReadCount);
        intent.putExtra(PARAMS_HAD_JOIN_OTHER_INTERCOM, hadJoinOtherIntercom);
        context.startActivity(intent);
    }


    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_chatting);
        processStartChatting(getIntent());
    }

    private void processStartChatting(Intent intent) {
        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
        // When onNewIntent runs this again, the old fragment is removed in the same transaction as
        // the new add, so the container holds one chat.
        if (fragment != null) {
            fragmentTransaction.remove(fragment);
        }
        String session = intent.getStringExtra(PARAMS_SESSION);
        String firstUnReadMessageId = intent.getStringExtra(PARAMS_FIRST_UN_READ_MESSAGE_ID);
        long timestamp = intent.getLongExtra(PARAMS_TIMESTAMP, 0);
        int unReadCount = intent.getIntExtra(PARAMS_UN_READ_COUNT, 0);
        boolean hadJoinOtherIntercom = intent.getBooleanExtra(PARAMS_HAD_JOIN_OTHER_INTERCOM, false);
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE | WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);

        fragment = ChattingFragment.newInstance(session, timestamp, firstUnReadMessageId, unReadCount, hadJoinOtherIntercom);
        fragmentTransaction.add(R.id.fl_container, fragment, "chatting");
        // commitAllowingStateLoss lets the commit run even after state was saved, for example when
        // onNewIntent arrives while the activity is stopped.
        fragmentTransaction.commitAllowingStateLoss();
    }


    /**
     * Reads forward targets from the shared SelectUtils store, not from the intent, forwards only
     * when there is at least one, and always clears the store afterwards.
     */
    private void onForwardResult(Intent data) {
        CopyOnWriteArrayList<SelectResult> selectResultList = SelectUtils.getSelectResult();
        if (selectResultList != null && selectResultList.size() > 0) {
            fragment.performForward(selectResultList);
        }
        SelectUtils.clearSelectResult();
    }


    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        processStartChatting(intent);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == SelectUtils.REQUEST_CODE_TRANSMIT) {
            if (resultCode == RESULT_OK) {
                onForwardResult(data);
            }
        } else if (requestCode == ActivityCodeConstant.REQUEST_CODE_CHAT_ROOM_SETTING) {
            // Both the delete and the exit result close the chat; any other result code keeps it
            // open.
            switch (resultCode) {
                case ActivityCodeConstant.RESULT_CODE_DELETECHATROOM:
                    finish();
                    break;
                case ActivityCodeConstant.RESULT_CODE_EXIT_CHAT_ROOM:
                    finish();
                    break;
            }
        } else if (requestCode == ActivityCodeConstant.REQUEST_CODE_CAMERA_PHOTO_ACTIVITY) {
            // Camera photo results go straight to the fragment, whatever the result code.
            fragment.onActivityResult(requestCode, resultCode, data);
        } else if (requestCode == 10 && resultCode == RESULT_OK) {
            data.getExtras();
            CopyOnWriteArrayList<SelectResult> selectResult = SelectUtils.getSelectResult();
            if (!selectResult.isEmpty()) {
                fragment.onAtUserSelectResult(selectResult.get(0));
            }
            SelectUtils.clearSelectResult();
        }
    }


}
