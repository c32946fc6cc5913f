/*
 * Hosts a full-screen call screen that puts one in-call fragment into its frame, but only after
 * storage, microphone and camera permissions are granted. Three static starters pack a CallNumber,
 * a trunk number string or a JSON CallInfo into the launch intent and fire it through a
 * PendingIntent. init reads those extras back, and initViews picks the fragment factory depending
 * on whether call info is present. While the SIP call manager reports busy, leaving the screen
 * shows a floating window, or posts a call tip event when overlays can't be drawn; returning
 * removes it, and tapping the window relaunches this activity with the stored number and callback
 * URL.
 */
package com.jm.yjhs.call.activity;

import android.Manifest;
import android.app.Application;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;
import androidx.fragment.app.FragmentTransaction;

import com.alibaba.fastjson.JSON;
import com.jm.gzb.R;
import com.jm.gzb.base.GzbBaseActivity;
import com.jm.gzb.main.ui.model.SetCallTipEvent;
import com.jm.gzb.ui.dialog.JMDialogs;
import com.jm.gzb.ui.view.FloatWindowManager;
import com.jm.gzb.utils.OSUtils;
import com.jm.gzb.utils.OverlaysUtils;
import com.jm.toolkit.JMToolkit;
import com.jm.toolkit.Log;
import com.jm.voiptoolkit.JMVoIPToolkit;
import com.jm.voiptoolkit.entity.CallInfo;
import com.jm.voiptoolkit.entity.CallNumber;
import com.jm.yjhs.call.fragment.YJHSInCallFragment;
import com.smarx.notchlib.NotchScreenManager;

public class YJHSCallActivity extends GzbBaseActivity {

    /**
     * Intent extra keys written by the static starters and read back in init; a starter and init
     * must use the same key for a value to arrive.
     */
    private static final String CALL_NUMBER = "CALL_NUMBER";
    private static final String CALL_INFO = "CALL_INFO";
    private static final String CALLBACK_URL = "CALLBACK_URL";
    private static final String TRUNK_NUMBER = "TRUNK_NUMBER";
    /**
     * Matched in onRequestPermissionsResult so that only the request made by requestPermiss
     * resumes init.
     */
    private static int PERMISSIONS_REQUEST_CODE = 100;
    private String mCallbackUrl;
    /**
     * One listener instance is reused for every floating window shown from this activity;
     * showFloatingWindow overwrites its number and URL each time before attaching it.
     */
    FloatWindowClickListener mFloatOnClickListener = new FloatWindowClickListener();
    private CallNumber mCallNumber;
    private String mTrunkNumber;
    /**
     * JSON text of a CallInfo, set only when started through startActivityForChangeClient; whether
     * it is empty decides which fragment factory initViews uses.
     */
    private String mCallInfo;

    private YJHSInCallFragment mFragment;

    /**
     * Used by the floating window click to come back to the call; it carries no trunk number or
     * call info, so initViews takes the trunk-number branch with a null trunk number.
     */
    public static void startActivityForCallControl(Context from, CallNumber number, String callbackUrl) {
        Intent intent = new Intent(from, YJHSCallActivity.class);
        intent.putExtra(CALL_NUMBER, number);
        intent.putExtra(CALLBACK_URL, callbackUrl);
        // An Application context has no activity task to launch into, so NEW_TASK is required
        // there; an activity context opens the screen in its own task.
        if (from instanceof Application) {
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        // All three starters target the same component with request code 0, so they share one
        // PendingIntent, and FLAG_UPDATE_CURRENT replaces its extras with the ones just put in.
        PendingIntent pendingIntent = PendingIntent.getActivity(from, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        try {
            // A failed send is only logged, so the caller gets no sign that the screen did not
            // open.
            pendingIntent.send();
        } catch (Throwable throwable) {
            Log.e("CallActivity", "CAN NOT START ACTIVITY FOR INCOMINGCALL ERROR:" + throwable);
        }
    }

    /**
     * The CallInfo travels as a fastjson string extra; initViews later passes that string
     * unchanged to the fragment.
     */
    public static void startActivityForChangeClient(Context from, CallNumber number, CallInfo callInfo, boolean isRemoteVideo, boolean isRemoteSlide) {
        Intent intent = new Intent(from, YJHSCallActivity.class);
        intent.putExtra(CALL_NUMBER, number);
        intent.putExtra(CALL_INFO, JSON.toJSONString(callInfo));
        if (from instanceof Application) {
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        PendingIntent pendingIntent = PendingIntent.getActivity(from, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        try {
            pendingIntent.send();
        } catch (Throwable throwable) {
            Log.e("CallActivity", "CAN NOT START ACTIVITY FOR INCOMINGCALL ERROR:" + throwable);
        }
    }

    /**
     * Here the number is a plain string, so mCallNumber is null after init and the call tip branch
     * of showFloatingWindow returns without posting.
     */
    public static void startActivityForCall(Context from, String number, String callbackUrl) {
        Intent intent = new Intent(from, YJHSCallActivity.class);
        intent.putExtra(TRUNK_NUMBER, number);
        intent.putExtra(CALLBACK_URL, callbackUrl);
        if (from instanceof Application) {
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        PendingIntent pendingIntent = PendingIntent.getActivity(from, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        try {
            pendingIntent.send();
        } catch (Throwable throwable) {
            Log.e("CallActivity", "CAN NOT START ACTIVITY FOR INCOMINGCALL ERROR:" + throwable);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // Versions strictly between HONEYCOMB and KITKAT take the first branch; KITKAT and later
        // get immersive sticky flags, so the bars stay hidden and a swipe shows them only for a
        // moment.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.HONEYCOMB && Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
            View v = this.getWindow().getDecorView();
            v.setSystemUiVisibility(View.GONE);
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            View decorView = getWindow().getDecorView();
            int uiOptions = View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_FULLSCREEN
                    | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
            decorView.setSystemUiVisibility(uiOptions);
        }
        setContentView(R.layout.yjhs_activity_call);
        // Keeps the display from sleeping for as long as this window is visible during the call.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        setStatusBarColor(getResources().getColor(R.color.black_ff000000));
        // If any permission is missing, init is put off until onRequestPermissionsResult sees all
        // of them granted; until then no fragment is added and the call fields stay null.
        if (requestPermiss()) {
            init();
        }

    }

    /**
     * Runs either straight from onCreate or later from the permission callback, and reads every
     * extra fresh from the launch intent.
     */
    private void init() {
        Intent intent = getIntent();
        mCallNumber = intent.getParcelableExtra(CALL_NUMBER);
        mCallbackUrl = intent.getStringExtra(CALLBACK_URL);
        mTrunkNumber = intent.getStringExtra(TRUNK_NUMBER);
        mCallInfo = intent.getStringExtra(CALL_INFO);
        initViews();
        isSkinAble(false);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onStart() {
        super.onStart();
        getWindow().getDecorView().setBackgroundColor(getResources().getColor(R.color.black_000000));
        // On devices reported as water-drop displays, content is allowed to extend into the notch
        // area.
        if (OSUtils.isWaterDropDisplay()) {
            NotchScreenManager.getInstance().setDisplayInNotch(this);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // The floating window appears only while a SIP call is in progress; pausing with no busy
        // call leaves nothing behind.
        boolean isBusy = JMVoIPToolkit.instance().getSipCallManager().isBusy();
        if (isBusy) {
            showFloatingWindow();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume, whether or not a window was shown, and also clears any call tip
        // through hideFloatingWindow.
        hideFloatingWindow();
    }

    /**
     * Left empty so that this screen does not set up the base activity's call window or call tip
     * on top of itself.
     */
    @Override
    public void initSipCallWindow() {
        // do nothing
    }

    @Override
    public void setCallTip(boolean isShowDurationTimeTip, boolean isInforegroundTip, String durationTime, String callbackUrl) {
        // do nothing
    }

    private void initViews() {
        // Always true, so both fragment factories are asked for reduced bandwidth.
        boolean bandwidthReducing = true;
        if (TextUtils.isEmpty(mCallInfo)) {
            mFragment = YJHSInCallFragment.newInstance(mCallNumber, mTrunkNumber, true, bandwidthReducing, mCallbackUrl);
        } else {
            // The call-info form of the factory receives no trunk number and no callback URL.
            mFragment = YJHSInCallFragment.newInstance(mCallNumber, true, bandwidthReducing, mCallInfo);
        }
        String mTag = "inCallFragment";
        FragmentTransaction multiTransaction = getSupportFragmentManager().beginTransaction();
        // Uses replace with a fixed tag, so a second init swaps the fragment in the frame instead
        // of stacking another one.
        multiTransaction.replace(R.id.call_frame, mFragment, mTag);
        // init can run from the permission callback; commitAllowingStateLoss does not throw if
        // state was already saved, at the cost that the replace may be lost on restore.
        multiTransaction.commitAllowingStateLoss();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back presses are consumed so the call screen can't be left with the back key.
        if (keyCode == KeyEvent.KEYCODE_BACK &&
                event.getAction() == KeyEvent.ACTION_DOWN) {
            return true;
        }
        if (keyCode == KeyEvent.KEYCODE_HOME &&
                event.getAction() == KeyEvent.ACTION_DOWN) {
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    private void showFloatingWindow() {
        // Overlay permission is checked only on M and later; below M this is false and the call
        // tip event branch is taken.
        boolean canDrawOverlays = Build.VERSION.SDK_INT >= Build.VERSION_CODES.M
                && OverlaysUtils.canDrawOverlays(getApplicationContext());
        if (canDrawOverlays) {
            FloatWindowManager mgr = FloatWindowManager.getInstance(getApplicationContext());
            // Creates the window only when none is showing, so repeated pauses don't stack
            // windows.
            if (!mgr.isWindowShowing()) {
                mgr.createFloatWindow(getApplicationContext(), -1);
            }
            mFloatOnClickListener.setCallNumber(mCallNumber);
            mFloatOnClickListener.setCallbackUrl(mCallbackUrl);
            mgr.setOnClickListener(mFloatOnClickListener);
        } else {
            // The tip event needs a serial number taken from the CallNumber; calls started from a
            // trunk number have none, so nothing is posted.
            if (mCallNumber == null) {
                return;
            }
            boolean isConf = false;
            boolean isShowTip = true;
            SetCallTipEvent tipEvent = new SetCallTipEvent(isConf, isShowTip);
            tipEvent.setCallBackUrl(mCallbackUrl);
            tipEvent.setSerialNumber(mCallNumber.getCallNumber());
            JMToolkit.instance().postEvent(tipEvent);
        }
    }

    public void hideFloatingWindow() {
        FloatWindowManager.getInstance(getApplicationContext()).removeFloatWindow();
        boolean isConf = false;
        boolean isShowTip = false;
        // A tip event with isShowTip false and the same callback URL clears the tip that
        // showFloatingWindow may have posted.
        SetCallTipEvent tipEvent = new SetCallTipEvent(isConf, isShowTip);
        tipEvent.setCallBackUrl(mCallbackUrl);
        JMToolkit.instance().postEvent(tipEvent);
    }

    private boolean requestPermiss() {
        // Returns true only when all three permissions are already held; otherwise it requests all
        // three together and returns false, leaving init to the callback.
        if (!isPermissionGranted(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                || !isPermissionGranted(Manifest.permission.RECORD_AUDIO)
                || !isPermissionGranted(Manifest.permission.CAMERA)) {
            ActivityCompat.requestPermissions(
                    this,
                    new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE,
                            Manifest.permission.RECORD_AUDIO,
                            Manifest.permission.CAMERA},
                    PERMISSIONS_REQUEST_CODE);
            return false;
        }
        return true;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String permissions[], @NonNull int[] grantResults) {
        if (requestCode == PERMISSIONS_REQUEST_CODE) {
            boolean grantResult = grantResults.length > 0;
            // One denial fails the whole grant. An empty result array counts as a denial.
            for (int k : grantResults) {
                // Example: results {GRANTED, DENIED, GRANTED} turn grantResult false at the second
                // element, and it stays false after that.
                boolean isGranted = k == PackageManager.PERMISSION_GRANTED;
                grantResult = grantResult && isGranted;
            }

            if (grantResult) {
                init();
            } else {
                // Both dialog buttons do the same thing, setting RESULT_CANCELED with a reason and
                // finishing, so either choice closes the call screen.
                JMDialogs.showPermissionsDeniedDialog(this, getString(R.string.permission_yjhs), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent();
                        intent.putExtra("reason", "privilege grant failed");
                        setResult(RESULT_CANCELED, intent);
                        finish();
                    }
                }, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent();
                        intent.putExtra("reason", "privilege grant failed");
                        setResult(RESULT_CANCELED, intent);
                        finish();
                    }
                });
            }
        }
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        if (hasFocus) {
            // The system can clear these flags when the bars appear, so they are set again each
            // time the window regains focus; the LAYOUT flags let content be drawn beneath the
            // bars.
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_FULLSCREEN
                    | View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                    | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                    | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                    | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                    | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
            );
        }
    }

    /**
     * Static, so it keeps no implicit reference to the activity, only the number and URL it was
     * last given.
     */
    static class FloatWindowClickListener implements View.OnClickListener {
        private CallNumber mCallNumber;
        private String mCallbackUrl;
        private boolean mIncomingCall;

        void setCallNumber(CallNumber callNumber) {
            this.mCallNumber = callNumber;
        }

        public void setCallbackUrl(String callbackUrl) {
            this.mCallbackUrl = callbackUrl;
        }

        void setIsIncomingCall(boolean isIncomingCall) {
            this.mIncomingCall = isIncomingCall;
        }

        @Override
        public void onClick(View view) {
            // Launches through startActivityForCallControl, which adds NEW_TASK only if the view's
            // context is an Application.
            YJHSCallActivity.startActivityForCallControl(view.getContext(), mCallNumber, mCallbackUrl);
        }
    }
}
