/*
 * Hosts the full-screen call UI and shows either an incoming-call fragment or an in-call fragment,
 * chosen from intent extras that the static start helpers write. The helpers store the call
 * number, the call direction, and optionally the serialized call info and the remote video and
 * slide flags. onCreate reads those extras and the SIP video setting, then builds the fragment in
 * initViews. When a call-connected event arrives while the incoming fragment is showing, that
 * fragment is swapped for an in-call fragment. On pause with a live call the screen shrinks to a
 * floating window whose click listener reopens this activity, and onResume removes that window
 * again.
 */
package com.jm.gzb.call.ui.activity;

import android.app.Application;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.alibaba.fastjson.JSON;
import com.jm.gzb.R;
import com.jm.gzb.base.GzbBaseActivity;
import com.jm.gzb.call.ui.fragment.InCallFragment;
import com.jm.gzb.call.ui.fragment.InComingCallFragment;
import com.jm.gzb.main.presenter.BackgroundPresenter;
import com.jm.gzb.main.ui.model.SetCallTipEvent;
import com.jm.gzb.ui.view.FloatWindowManager;
import com.jm.gzb.utils.ContextUtils;
import com.jm.gzb.utils.OSUtils;
import com.jm.gzb.utils.OverlaysUtils;
import com.jm.gzb.utils.debug.MemoryTools;
import com.jm.toolkit.JMToolkit;
import com.jm.toolkit.Log;
import com.jm.toolkit.manager.cti.entity.SipConfig;
import com.jm.voiptoolkit.JMVoIPToolkit;
import com.jm.voiptoolkit.entity.CallInfo;
import com.jm.voiptoolkit.entity.CallNumber;
import com.jm.voiptoolkit.entity.CallState;
import com.jm.voiptoolkit.event.CallEvents;
import com.smarx.notchlib.NotchScreenManager;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class CallActivity extends GzbBaseActivity {

    /**
     * Each start helper sets this to false right after launching, and onDestroy sets it back to
     * true. It therefore reads false from a launch request until an instance is destroyed, and
     * other code can read it directly or through isFinished().
     */
    public static boolean isFinished = true;
    private static final String CALL_NUMBER = "CALL_NUMBER";
    private static final String IS_INCOMING_CALL = "IS_INCOMING_CALL";
    private static final String CALL_INFO = "CALL_INFO";
    private static final String SHOW_SLIDE_VIDEO = "SHOW_SLIDE_VIDEO";
    private static final String SHOW_REMOTE_VIDEO = "SHOW_REMOTE_VIDEO";
    /**
     * Recorded by the call-control and change-client helpers, but only when they are launched from
     * a non-Application context.
     */
    private static Class mActivityLastClass;
    private Fragment mFragment;
    private boolean mIncomingCall;
    private CallNumber mCallNumber;
    private String mCallInfo;
    /**
     * Defaults to true and is overwritten in onCreate only when a SIP config is available.
     */
    private boolean mVideoEnable = true;
    private boolean mIsRemoteVideo = false;
    private boolean mIsRemoteSlide = false;

    /**
     * Starts the screen directly through ContextUtils, and the logged Exception only captures the
     * caller's stack. An Application context is not an Activity, so Android requires NEW_TASK to
     * start an activity from it.
     */
    public static void startActivityForIncomingCall(Context context, CallNumber callNumber) {
        Log.i("CallActivity", "startActivityForIncomingCall:" + callNumber, new Exception("stack"));
        Intent intent = new Intent(context, CallActivity.class);
        intent.putExtra(CALL_NUMBER, callNumber);
        intent.putExtra(IS_INCOMING_CALL, true);
        if (context instanceof Application) {
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        ContextUtils.startActivity(context, intent);
        isFinished = false;
    }

    /**
     * Unlike the incoming-call helper, this one launches through a PendingIntent with request code
     * 0 and FLAG_UPDATE_CURRENT, so any matching existing PendingIntent gets this call's extras. A
     * failed send is only logged, and isFinished is still cleared.
     */
    public static void startActivityForCallControl(Context context, CallNumber callNumber) {
        Log.i("CallActivity", "startActivityForCallControl:" + callNumber, new Exception("stack"));

        Intent intent = new Intent(context, CallActivity.class);

        intent.putExtra(CALL_NUMBER, callNumber);
        intent.putExtra(IS_INCOMING_CALL, false);

        if (context instanceof Application) {
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        } else {
            mActivityLastClass = context.getClass();
        }

        PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        try {
            pendingIntent.send();
        } catch (Throwable e) {
            Log.e("CallActivity", "CAN NOT START ACTIVITY FOR INCOMINGCALL ERROR:" + e);
        }
        isFinished = false;
    }

    /**
     * Takes the same launch path as startActivityForCallControl, but also carries the call info
     * serialized to JSON with fastjson plus the remote video and slide flags. Together these make
     * initViews choose the longer InCallFragment factory.
     */
    public static void startActivityForChangeClient(Context context, CallNumber callNumber, CallInfo callInfo, boolean isRemoteVideo, boolean isRemoteSlide) {
        Log.i("CallActivity", "startActivityForChangeClient:" + callNumber, new Exception("stack"));

        Intent intent = new Intent(context, CallActivity.class);

        intent.putExtra(CALL_NUMBER, callNumber);
        intent.putExtra(IS_INCOMING_CALL, false);
        intent.putExtra(CALL_INFO, JSON.toJSONString(callInfo));
        intent.putExtra(SHOW_SLIDE_VIDEO, isRemoteSlide);
        intent.putExtra(SHOW_REMOTE_VIDEO, isRemoteVideo);

        if (context instanceof Application) {
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        } else {
            mActivityLastClass = context.getClass();
        }

        PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        try {
            pendingIntent.send();
        } catch (Throwable e) {
            Log.e("CallActivity", "CAN NOT START ACTIVITY FOR INCOMINGCALL ERROR:" + e);
        }
        isFinished = false;
    }

    public static boolean isFinished() {
        return isFinished;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Window features must be requested before setContentView adds content, or Android throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

        setContentView(R.layout.activity_call);
        // Keeps the screen on and lets the call UI show over a locked device and wake it.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON
                | WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED
                | WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON
                | WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD);
        setStatusBarColor(getResources().getColor(R.color.black_ff000000));

        Intent intent = getIntent();
        mIncomingCall = intent.getBooleanExtra(IS_INCOMING_CALL, false);
        // Callers must supply CALL_NUMBER, because the log below and the floating-window code
        // dereference it.
        mCallNumber = intent.getParcelableExtra(CALL_NUMBER);
        mCallInfo = intent.getStringExtra(CALL_INFO);
        mIsRemoteSlide = intent.getBooleanExtra(SHOW_SLIDE_VIDEO, false);
        mIsRemoteVideo = intent.getBooleanExtra(SHOW_REMOTE_VIDEO, false);

        SipConfig sipConfig = BackgroundPresenter.instance().loadSipConfig();
        if(sipConfig != null){
            Log.i(TAG, "===s=s=s=s====sipConfig.getVideoEnabled()===" + sipConfig.getVideoEnabled() + ",mCallNumber.getUserId()====" + mCallNumber.getUserId()
                    + ",mCallNumber.getUserName()====" + mCallNumber.getUserName());
            // Only the exact string "true" enables video. For example, "TRUE" or "1" yields false.
            mVideoEnable = "true".equals(sipConfig.getVideoEnabled());
        }


        initViews();

        // Paired with unregisterListener in onDestroy.
        JMVoIPToolkit.instance().registerListener(this);

        isSkinAble(false);
        MemoryTools.startMemoryLog(TAG);

        // Removes the incoming-call notification now that this screen is showing.
        BackgroundPresenter.instance().removeInComingCallNotification();
    }

    public void onStart() {
        super.onStart();
        getWindow().getDecorView().setBackgroundColor(getResources().getColor(R.color.black_000000));

        // On water-drop notch devices, lets the content extend into the notch area.
        if (OSUtils.isWaterDropDisplay()) {
            NotchScreenManager.getInstance().setDisplayInNotch(this);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        JMVoIPToolkit.instance().unregisterListener(this);
        MemoryTools.endMemoryLog();
        // Marks the screen closed for isFinished() checks made after destruction.
        isFinished = true;
    }

    @Override
    public void onPause() {
        super.onPause();
        // Only a live current call gets a floating window; with no call, the screen simply pauses.
        if (JMVoIPToolkit.instance().getSipCallManager().getCurrentCall() != null) {
            showFloatingWindow();
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        // Removes any floating window and posts a call-tip event, undoing whatever
        // showFloatingWindow did on the last pause.
        hideFloatingWindow();
    }

    @Override
    public boolean onKeyDown(final int keyCode, KeyEvent event) {
        // Key events go to whichever call fragment is current, and any other fragment returns
        // false. The base onKeyDown is never invoked in any branch.
        if (mFragment instanceof InCallFragment) {
            return ((InCallFragment) mFragment).onKeyDown(keyCode, event);
        } else if (mFragment instanceof InComingCallFragment) {
            return ((InComingCallFragment) mFragment).onKeyDown(keyCode, event);
        }
        return false;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

    }

    /**
     * Incoming calls get InComingCallFragment, and outgoing calls get InCallFragment. The longer
     * factory is used only when serialized call info is present. For example,
     * startActivityForCallControl leaves CALL_INFO unset, so mCallInfo is null and the short
     * factory runs.
     */
    private void initViews() {

        String tag;
        if (mIncomingCall) {
            mFragment = InComingCallFragment.newInstance();
            tag = "inComingCallFragment";
        } else {
            if(TextUtils.isEmpty(mCallInfo)){
                mFragment = InCallFragment.newInstance(mCallNumber, true, mVideoEnable, false);
            }else{
                mFragment = InCallFragment.newInstance(mCallNumber, mCallInfo, true, mVideoEnable, false, mIsRemoteVideo, mIsRemoteSlide);
            }
            tag = "inCallFragment";
        }
        FragmentTransaction multiTransaction = getSupportFragmentManager().beginTransaction();
        multiTransaction.replace(R.id.call_frame, mFragment, tag);
        // commitAllowingStateLoss lets the replacement go through even after state has been saved,
        // in which case the change is not kept in the saved state.
        multiTransaction.commitAllowingStateLoss();
    }

    /**
     * Runs on the main thread. Only an incoming screen is swapped, so an outgoing call's
     * InCallFragment is left untouched. Here the last factory argument is true, whereas initViews
     * passes false.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(CallEvents.CallConnectedEvent event){
        Log.i(TAG, "incoming call connected, switch to InCallFragment");
        if (mFragment instanceof InComingCallFragment) {
            Log.i(TAG, "===s=s=s=s" + mVideoEnable );
            mFragment = InCallFragment.newInstance(mCallNumber, true, mVideoEnable, true);
            FragmentTransaction multiTransaction = getSupportFragmentManager().beginTransaction();
            multiTransaction.replace(R.id.call_frame, mFragment, "inCallFragment");
            multiTransaction.commitAllowingStateLoss();
        }
    }

    /**
     * One listener per activity, refreshed with the current call direction and number each time
     * the floating window is shown.
     */
    FloatWindowClickListener mFloatOnClickListener = new FloatWindowClickListener();

    /**
     * The window is used only on API 23 and above with overlay permission. It is created once, and
     * the click listener is re-attached on every call. Without permission, any window is removed
     * and a call-tip event is posted carrying the call number as its serial number.
     */
    private void showFloatingWindow() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && OverlaysUtils.canDrawOverlays(this.getApplicationContext())) {
            FloatWindowManager mgr = FloatWindowManager.getInstance(this.getApplicationContext());

            if (!mgr.isWindowShowing()) {
                mgr.createFloatWindow(this.getApplicationContext(), -1);
            }
            mFloatOnClickListener.setIsIncomingCall(mIncomingCall);
            mFloatOnClickListener.setCallNumber(mCallNumber);
            mgr.setOnClickListener(mFloatOnClickListener);
        } else {
            FloatWindowManager.getInstance(this.getApplicationContext()).removeFloatWindow();
            SetCallTipEvent event = new SetCallTipEvent(false, true);
            event.setSerialNumber(mCallNumber.getCallNumber());
            JMToolkit.instance().postEvent(event);
        }
    }

    public void hideFloatingWindow() {
        FloatWindowManager.getInstance(this.getApplicationContext()).removeFloatWindow();
        SetCallTipEvent event = new SetCallTipEvent(false, false);
        JMToolkit.instance().postEvent(event);
    }

    /**
     * As a static nested class, it holds no reference to the activity, which
     * showFloatingWindowAndFinish may already have finished by the time the window is clicked.
     */
    static class FloatWindowClickListener implements View.OnClickListener {

        private boolean mIncomingCall;
        private CallNumber mCallNumber;

        void setCallNumber(CallNumber callNumber) {
            mCallNumber = callNumber;
        }

        void setIsIncomingCall(boolean isIncomingCall) {
            mIncomingCall = isIncomingCall;
        }

        /**
         * Reopens the incoming screen only for an incoming call that is not yet CONFIRMED; with no
         * current call, confirmed stays false. For example, an incoming call that has been
         * answered and is CONFIRMED goes to startActivityForCallControl, which leads initViews to
         * build InCallFragment.
         */
        @Override
        public void onClick(View v) {

            boolean confirmed = false;
            if (JMVoIPToolkit.instance().getSipCallManager().getCurrentCall() != null) {
                confirmed = JMVoIPToolkit.instance().getSipCallManager().getCurrentCall().getCallState() == CallState.CONFIRMED;
            }
            if (mIncomingCall && !confirmed) {
                startActivityForIncomingCall(v.getContext(), mCallNumber);
            } else {
                startActivityForCallControl(v.getContext(), mCallNumber);
            }
        }
    }

    /**
     * Leaves the call screen while the call stays reachable through the floating window. When
     * overlays are allowed, the onPause that follows only re-attaches the listener, because the
     * window is already showing.
     */
    public void showFloatingWindowAndFinish() {
        showFloatingWindow();
        super.finish();
        overridePendingTransition(R.anim.alpha_in, R.anim.alpha_out);
    }

    /**
     * No-op for this screen, so calls to it here do nothing.
     */
    @Override
    public void initSipCallWindow() {

    }

    @Override
    public void setCallTip(boolean isConf, boolean isShow, String serialNumber, String callBackUrl) {

    }
}
