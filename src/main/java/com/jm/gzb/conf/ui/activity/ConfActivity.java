/*
 * Hosts a conference call screen in a single activity that places either an incoming-call fragment
 * or a control fragment into R.id.frame, chosen by the INCOMING_CALL extra the static starters
 * set. The static isFinished flag is cleared by every starter and set again in onDestroy, so other
 * code can tell whether the screen is live. A CallConnectedEvent swaps the incoming fragment for a
 * control fragment. While paused during a SIP call the activity shows a floating window, or posts
 * a call-tip event when overlays are not allowed, and it removes both on resume. Key presses are
 * delegated to the fragment currently shown.
 */
package com.jm.gzb.conf.ui.activity;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.Toast;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.alibaba.fastjson.JSON;
import com.jm.gzb.R;
import com.jm.gzb.base.GzbBaseActivity;
import com.jm.gzb.base.GzbBaseFragment;
import com.jm.gzb.conf.ui.fragment.ConfControlFragment;
import com.jm.gzb.conf.ui.fragment.ConfIncomingCallFragment;
import com.jm.gzb.main.presenter.BackgroundPresenter;
import com.jm.gzb.main.ui.model.SetCallTipEvent;
import com.jm.gzb.ui.view.FloatWindowManager;
import com.jm.gzb.utils.ContextUtils;
import com.jm.gzb.utils.GzbToastUtils;
import com.jm.gzb.utils.OverlaysUtils;
import com.jm.gzb.utils.debug.MemoryTools;
import com.jm.toolkit.JMToolkit;
import com.jm.toolkit.Log;
import com.jm.voiptoolkit.JMVoIPToolkit;
import com.jm.voiptoolkit.entity.CallInfo;
import com.jm.voiptoolkit.entity.CallNumber;
import com.jm.voiptoolkit.event.CallEvents;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 会议页面管理
 */
public class ConfActivity extends GzbBaseActivity {

    /**
     * Extra key used only by startActivityForChangeClient; it carries a parcelable CallNumber.
     */
    private static final String CALL_NUMBER = "SERIAL_CALLNUMBER";
    /**
     * Extra key carrying the CallInfo serialized to a JSON string, not a parcelable.
     */
    private static final String CALL_INFO = "CALL_INFO";

    /**
     * Cached so that initViews reuses the same fragment instance on later calls; cleared in
     * onDestroy.
     */
    ConfControlFragment mConfControlFragment;
    ConfIncomingCallFragment mConfIncomingCallFragment;
    /**
     * The fragment currently placed in the frame; onKeyDown and the call-connected handler branch
     * on its type.
     */
    private GzbBaseFragment mFragment;

    private CallNumber mCallNumber;
    private String mCallInfo;

    private static final int AUDIO_CODE = 11;
    private String mSerialNumber;
    private static final String SERIAL_NUMBER = "SERIAL_NUMBER";
    private static final String INCOMING_CALL = "INCOMING_CALL";
    private boolean mIncomingCall;
    /**
     * Static and shared by every instance. The starters set it false when they request the launch,
     * before any instance exists, and onDestroy sets it true.
     */
    public static boolean isFinished = true;

    public static void startIncomingCallActivity(Context context, String serialNumber) {
        Log.i("ConfActivity", "startIncomingCallActivity:" + serialNumber);
        Intent intent = new Intent(context, ConfActivity.class);
        intent.putExtra(SERIAL_NUMBER, serialNumber);
        intent.putExtra(INCOMING_CALL, true);
        // Starting an activity from a non-activity context requires FLAG_ACTIVITY_NEW_TASK; an
        // Activity context launches into its own task without it.
        if (context instanceof Application) {
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        ContextUtils.startActivity(context, intent);
        isFinished = false;
    }

    public static void startConfControlActivity(Context context, String serialNumber) {
        Log.i("ConfActivity", "startConfControlActivity:" + serialNumber);
        Intent intent = new Intent(context, ConfActivity.class);
        intent.putExtra(INCOMING_CALL, false);
        intent.putExtra(SERIAL_NUMBER, serialNumber);
        if (context instanceof Application) {
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        ContextUtils.startActivity(context, intent);
        isFinished = false;
    }

    public static void startActivityForChangeClient(Context context, String serialNumber, CallNumber callNumber, CallInfo callInfo) {
        Log.i("ConfActivity", "startActivityForChangeClient->serialNumber" + serialNumber + "|callNumber:" + callNumber + "|callInfo:" + callInfo);
        Intent intent = new Intent(context, ConfActivity.class);
        intent.putExtra(INCOMING_CALL, false);
        intent.putExtra(SERIAL_NUMBER, serialNumber);
        intent.putExtra(CALL_NUMBER, callNumber);
        // CallInfo travels as a JSON string and is passed on to ConfControlFragment in that form.
        intent.putExtra(CALL_INFO, JSON.toJSONString(callInfo));
        if (context instanceof Application) {
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        ContextUtils.startActivity(context, intent);
        isFinished = false;
    }

    public static boolean isFinished() {
        return isFinished;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_conf);

        /**
         * 用于会议 屏幕常亮
         */

        getWindow().addFlags(WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD
                | WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON
                | WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED
                | WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON);
        int color = getResources().getColor(R.color.black_ff000000); //设置颜色
        setStatusBarColor(color);

        // Needed for the @Subscribe CallConnectedEvent handler to fire; it is undone in onDestroy.
        JMVoIPToolkit.instance().registerListener(this);

        Intent intent = getIntent();
        if (intent == null) {
            Log.e(TAG, "intent is null");
            finish();
        }
        // Missing extras fall back to not incoming and null strings.
        mIncomingCall = intent.getBooleanExtra(INCOMING_CALL, false);
        mSerialNumber = intent.getStringExtra(SERIAL_NUMBER);
        // Both of these are null unless the activity was launched through
        // startActivityForChangeClient.
        mCallNumber = intent.getParcelableExtra(CALL_NUMBER);
        mCallInfo = intent.getStringExtra(CALL_INFO);

        requestAudioPermission();
        initViews();
        isSkinAble(false);
        MemoryTools.startMemoryLog(TAG);
        // The call is now on screen, so the incoming-call notification is removed.
        BackgroundPresenter.instance().removeInComingCallNotification();
    }

    @Override
    public void onStart() {
        super.onStart();
        getWindow().getDecorView().setBackgroundColor(getResources().getColor(R.color.black_000000));
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        Log.e(TAG, "onNewIntent");
        if (intent == null) {
            Log.e(TAG, "intent is null");
            finish();
        }
        // Only the incoming flag and serial number are refreshed; mCallNumber and mCallInfo keep
        // their previous values. An already-created fragment is reused by initViews and keeps the
        // serial number it was built with.
        mIncomingCall = intent.getBooleanExtra(INCOMING_CALL, false);
        mSerialNumber = intent.getStringExtra(SERIAL_NUMBER);

        requestAudioPermission();

        initViews();
        isSkinAble(false);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        JMVoIPToolkit.instance().unregisterListener(this);
        MemoryTools.endMemoryLog();
        mConfIncomingCallFragment = null;
        mConfControlFragment = null;
        isFinished = true;
    }

    @Override
    public void onPause() {
        super.onPause();
        // The floating window only appears while a SIP call is in progress.
        if (JMVoIPToolkit.instance().getSipCallManager().getCurrentCall() == null) return;
        showFloatingWindow();
    }

    /**
     * 激活前台运行
     */
    @Override
    public void onResume() {
        super.onResume();
        hideFloatingWindow();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    private void initViews() {
        String tag;
        if (mIncomingCall) {
            if (mConfIncomingCallFragment == null) {
                mConfIncomingCallFragment = ConfIncomingCallFragment.newInstance(mSerialNumber);
            }
            mFragment = mConfIncomingCallFragment;
            tag = "inComingCallFragment";
        } else {
            if (mConfControlFragment == null) {
                // A null mCallInfo means a normal launch; otherwise the change-client path passes
                // the call number and serialized call info to the fragment.
                if (mCallInfo == null) {
                    mConfControlFragment = ConfControlFragment.newInstance(mSerialNumber);
                } else {
                    mConfControlFragment = ConfControlFragment.newInstance(mSerialNumber, mCallNumber, mCallInfo);
                }
            }
            mFragment = mConfControlFragment;
            tag = "confControlFragment";
        }
        FragmentManager manager = getSupportFragmentManager();
        FragmentTransaction multiTransaction = manager.beginTransaction();
        multiTransaction.replace(R.id.frame, mFragment, tag);
        // commitAllowingStateLoss avoids the IllegalStateException a plain commit throws once
        // instance state has been saved, as can happen when onNewIntent arrives.
        multiTransaction.commitAllowingStateLoss();
    }


    @Override
    public void audioGranted() {
    }

    @Override
    public void audioDenied() {
        GzbToastUtils.show(this, R.string.permission_microphone_dialog_content, Toast.LENGTH_SHORT);
    }

    /**
     * IncomingFragment --> ControlFragment
     *
     * @param event
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(CallEvents.CallConnectedEvent event) {
        // Only switches away from the incoming fragment; if a control fragment is already shown,
        // the event is ignored. The new fragment is not stored in mConfControlFragment.
        if (mFragment instanceof ConfIncomingCallFragment) {
            mIncomingCall = false;
            mFragment = ConfControlFragment.newInstance(mSerialNumber);
            FragmentManager manager = getSupportFragmentManager();
            FragmentTransaction personalTransaction = manager.beginTransaction();
            personalTransaction.replace(R.id.frame, mFragment, "confControlFragment");
            personalTransaction.commitAllowingStateLoss();
        }
    }

    /******************************************* 悬浮窗口 ************************************************************/
    private FloatWindowClickListener mFlickWindowsClickListener = new FloatWindowClickListener();

    private void showFloatingWindow() {
        // Without overlay permission, any existing window is removed and a SetCallTipEvent with
        // both flags true is posted, carrying the serial number.
        if (OverlaysUtils.canDrawOverlays(getApplicationContext())) {
            FloatWindowManager mgr = FloatWindowManager.getInstance(getApplicationContext());
            if (!mgr.isWindowShowing()) {
                mgr.createFloatWindow(getApplicationContext(), R.drawable.icon_float_window_metting);
            }
            mFlickWindowsClickListener.setIncomingCall(mIncomingCall);
            mFlickWindowsClickListener.setSerialNumber(mSerialNumber);
            mgr.setButtonText(R.string.qx_conferenceisbusy);
            mgr.setOnClickListener(mFlickWindowsClickListener);
        } else {
            FloatWindowManager.getInstance(getApplicationContext()).removeFloatWindow();
            SetCallTipEvent event = new SetCallTipEvent(true, true);
            event.setSerialNumber(mSerialNumber);
            JMToolkit.instance().postEvent(event);
        }

    }

    /**
     * 隐藏悬浮窗口
     */
    public void hideFloatingWindow() {
        FloatWindowManager.getInstance(getApplicationContext()).removeFloatWindow();
        // The counterpart of the overlay-less branch above, posting both flags false for the same
        // serial number.
        SetCallTipEvent event = new SetCallTipEvent(false, false);
        event.setSerialNumber(mSerialNumber);
        JMToolkit.instance().postEvent(event);
    }

    /**
     * Shows the window before closing so the call stays reachable, then finishes with the same
     * fade transition as finish().
     */
    public void showFloatingWindowAndFinish() {
        showFloatingWindow();
        super.finish();
        overridePendingTransition(R.anim.alpha_in, R.anim.alpha_out);
    }

    @Override
    public void initSipCallWindow() {
        // 不进行 1v1 悬浮框播放
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The fragment's return value is passed back unchanged, and false is returned when neither
        // fragment type is showing.
        if (mFragment instanceof ConfIncomingCallFragment) {
            return ((ConfIncomingCallFragment) mFragment).onKeyDown(keyCode, event);
        } else if (mFragment instanceof ConfControlFragment) {
            return ((ConfControlFragment) mFragment).onKeyDown(keyCode, event);
        } else {
            return false;
        }
    }

    static class FloatWindowClickListener implements View.OnClickListener {

        private String mSerialNumber;
        private boolean mIncomingCall;

        void setIncomingCall(boolean incomingCall) {
            mIncomingCall = incomingCall;
        }

        void setSerialNumber(String serialNumber) {
            mSerialNumber = serialNumber;
        }

        @Override
        public void onClick(View v) {
            // Relaunches through the static starters, which also reset isFinished to false.
            if (mIncomingCall)
                ConfActivity.startIncomingCallActivity(v.getContext(), mSerialNumber);
            else
                ConfActivity.startConfControlActivity(v.getContext(), mSerialNumber);
        }
    }

    @Override
    public void setCallTip(boolean isConf, boolean isShow, String serialNumber, String callBackUrl) {
        // Call-tip requests are ignored on this screen.
        return;
    }

    @Override
    public void finish() {
        super.finish();
        // Applies the fade transition to every close of this activity.
        overridePendingTransition(R.anim.alpha_in, R.anim.alpha_out);
    }
}
