/*
 * Runs a four-step screen that replaces the phone number used for device authentication. The steps
 * are: show the current number, check the login password against the locally stored one, take a
 * new number and request a code for it, then submit the number and code. mCurrentStep records
 * which step is showing, and each step's layout is inflated from a ViewStub on first use; the
 * toolbar back button walks back one step. The presenter is built with this activity as its view,
 * and results come back through the IReBindAuthPhoneView callbacks. An SMS catcher can fill in a
 * four-digit code, and a Timer counts down before a code can be requested again.
 */
package com.jm.gzb.contact.ui.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewStub;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;

import com.afollestad.materialdialogs.MaterialDialog;
import com.afollestad.materialdialogs.Theme;
import com.syvitec.utils.NetworkUtils;
import com.jm.gzb.R;
import com.jm.gzb.base.GzbBaseActivity;
import com.jm.gzb.chatting.utils.KeyBoardUtils;
import com.jm.gzb.chatting.utils.MainThreadExecutor;
import com.jm.gzb.contact.presenter.ReBindAuthPhonePresenter;
import com.jm.gzb.contact.ui.IReBindAuthPhoneView;
import com.jm.gzb.data.LocalConfigs;
import com.jm.gzb.receiver.sms.OnSmsCatchListener;
import com.jm.gzb.ui.view.GzbToolbar;
import com.jm.gzb.utils.ContextUtils;
import com.jm.gzb.utils.GzbDialogUtils;
import com.jm.gzb.utils.GzbToastUtils;
import com.jm.gzb.utils.sms.SmsVerifyCatcher;

import java.util.LinkedList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 设备绑定手机号
 */
public class ReBindAuthPhoneActivity extends GzbBaseActivity implements IReBindAuthPhoneView {

    private static final String TAG        = ReBindAuthPhoneActivity.class.getSimpleName();

    /**
     * Each step layout stays null until its ViewStub is inflated on first visit, so a null field
     * means that step has never been shown.
     */
    private View                mLayoutBindPhone     = null;
    private View                mLayoutInputPassword = null;
    private View                mLayoutInputPhone    = null;
    private View                mLayoutInputAuthCode = null;

    private EditText            mAuthPhoneEdit;
    private EditText            mPasswordEdit;
    private EditText            mAuthCodeEdit;
    private Button              mChangePhoneBtn;
    private Button              mPasswordNextBtn;
    private Button              mNextStepBtn;
    private Button              mVerifyAuthCodeBtn;
    private Button              mRetryGetAuthCodeBtn;
    private TextView            mOldAuthPhoneText;
    private TextView            mTipsText;
    private TextView            mWarningText;
    private View                layout_tips          = null;
    /**
     * Countdown for the retry button; every place that stops it cancels it and sets it to null so
     * delayShowButton can start a fresh one.
     */
    private Timer               timer;
    /**
     * Only assigned in reBindAuthPhone; the bind callbacks dismiss it only when it exists and is
     * showing.
     */
    private Dialog              mProgressDialog;

    private GzbToolbar          mGzbToolBar;

    /**
     * Filled from the "authPhone" extra and compared with the new number so that re-binding the
     * same number is rejected.
     */
    private String              mOldPhoneNum         = "";                            // 原来用于设备认证的电话号码
    private String              mNewPhoneNum         = "";                            // 输入的新的用于设备认证的电话号码
    private String              mPassword            = "";                            // 输入的当前用户登录密码
    private String              mAuthCode            = "";                            // 输入的的验证码

    /**
     * Holds one of the STEP_ constants below, and the back-button listener switches on it.
     */
    private int                 mCurrentStep         = 1;                             // 当前用户所在步骤

    /**
     * Step values run 1 to 4 in screen order; going back from a step moves to the value one lower.
     */
    public static final int     STEP_REBIND_INIT     = 1;
    public static final int     STEP_INPUT_PASSWORD  = 2;
    public static final int     STEP_INPUT_PHONENUM  = 3;
    public static final int     STEP_INPUT_AUTHCODE  = 4;

    private SmsVerifyCatcher    smsVerifyCatcher;

    /**
     * Created in onCreate with this activity as its view and detached in onDestroy.
     */
    ReBindAuthPhonePresenter mReBindAuthPhonePresenter;

    /**
     * Launch helper: the current number goes in under "authPhone", which onCreate reads. On
     * success the caller gets RESULT_OK with the new number under "content" for the given
     * requestCode.
     */
    public static void startActivityForResult(Activity activity, String phoneNum,int requestCode) {
        Intent intent = new Intent(activity, ReBindAuthPhoneActivity.class);
        intent.putExtra("authPhone",phoneNum);
        activity.startActivityForResult(intent, requestCode);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_rebind_authphone);

        // Read before initViews, because initViews shows this number on the first step.
        mOldPhoneNum = getIntent().getStringExtra("authPhone");

        // Despite its name, this only registers the SMS catcher; onRequestPermissionsResult
        // restarts the catcher for request code 12.
        requestPermissions();

        // Must exist before any step's button can be tapped, because every submit path goes
        // through it.
        mReBindAuthPhonePresenter = new ReBindAuthPhonePresenter(this);

        initToolBar();
        initViews();
        // Runs after initViews because it uses mOldAuthPhoneText and mTipsText, which initViews
        // assigns.
        setUpSkin();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Tear-down order: stop SMS catching, shut down pending main-thread work, hide the
        // keyboard, detach the presenter, then cancel the countdown so no further tick reaches the
        // retry button.
        unRegisterSMSReceiver();
        MainThreadExecutor.newInstance().shutdownNow();
        KeyBoardUtils.hideKeyboard(ReBindAuthPhoneActivity.this);
        mReBindAuthPhonePresenter.detach();
        if (timer != null) {
            timer.cancel();
            timer = null;
        }


    }


    /**
     * Back button handling: each case hides the current step's layout, shows the previous one and
     * restores that step's prompt. The first step simply finishes the activity.
     */
    protected void initToolBar() {
        mGzbToolBar = (GzbToolbar) findViewById(R.id.toolbar);
        mGzbToolBar.getTextRightAction().setVisibility(View.GONE);
        View.OnClickListener listener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Tips are hidden first; cases 3 and 4 show them again with the prompt for the
                // step they return to, and case 2 leaves them hidden because the first page has no
                // tip.
                layout_tips.setVisibility(View.INVISIBLE);
                switch (mCurrentStep) {
                    case STEP_REBIND_INIT: { // 初始页面，直接退出
                        finish();
                    }
                    break;
                    case STEP_INPUT_PASSWORD: {  // 返回初始页面
                        mLayoutInputPassword.setVisibility(View.GONE);
                        mLayoutBindPhone.setVisibility(View.VISIBLE);
                        mCurrentStep = STEP_REBIND_INIT;

                        KeyBoardUtils.hideKeyboard(ReBindAuthPhoneActivity.this);
                    }
                    break;
                    case STEP_INPUT_PHONENUM: {
                        mLayoutInputPhone.setVisibility(View.GONE);
                        mLayoutInputPassword.setVisibility(View.VISIBLE);
                        mCurrentStep = STEP_INPUT_PASSWORD;
                        layout_tips.setVisibility(View.VISIBLE);
                        mTipsText.setVisibility(View.VISIBLE);
                        mWarningText.setVisibility(View.GONE);
                        mTipsText.setText(getResources().getString(R.string.bind_mobile_confirm_password));
                        // Clears the password so it must be typed again before moving forward.
                        mPasswordEdit.setText("");

                        KeyBoardUtils.hideKeyboard(ReBindAuthPhoneActivity.this);
                    }
                    break;
                    case STEP_INPUT_AUTHCODE: {
                        // The step becomes 4 as soon as a code is requested, but this layout is
                        // only inflated when the request succeeds. Pressing back before that
                        // happens finds it still null.
                        if (mLayoutInputAuthCode != null) {
                            mLayoutInputAuthCode.setVisibility(View.GONE);
                        }
                        mLayoutInputPhone.setVisibility(View.VISIBLE);
                        mCurrentStep = STEP_INPUT_PHONENUM;
                        layout_tips.setVisibility(View.VISIBLE);
                        mTipsText.setVisibility(View.VISIBLE);
                        mWarningText.setVisibility(View.GONE);
                        mTipsText.setText(getResources().getString(R.string.bind_mobile_mobile_number));
                        // Makes sure the phone step's next button accepts taps after coming back
                        // from the code step.
                        mNextStepBtn.setClickable(true);

                        // Stops the countdown for the abandoned request; the next successful
                        // request starts a new one through delayShowButton.
                        if (timer != null) {
                            timer.cancel();
                            timer.purge();
                            timer = null;
                        }
                    }
                    break;
                }
            }
        };
        mGzbToolBar.setBackOnClickListener(listener);
    }

    /**
     * Only the first step is inflated at creation; the password, phone and code layouts are
     * inflated when first reached.
     */
    protected void initViews() {
        layout_tips = findViewById(R.id.layout_tips);
        mTipsText = (TextView) findViewById(R.id.text_content);
        mWarningText = (TextView) findViewById(R.id.warning_text);

        if (mLayoutBindPhone == null) {
            ViewStub stub = (ViewStub) findViewById(R.id.rebind_phone_layout);
            // A ViewStub can be inflated only once, so the null check on the field keeps this from
            // running twice.
            mLayoutBindPhone = stub.inflate();
            mOldAuthPhoneText = (TextView) findViewById(R.id.phonenum_text);
            mOldAuthPhoneText.setText(mOldPhoneNum);
            mChangePhoneBtn = (Button) findViewById(R.id.change_phonenum);
            mChangePhoneBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The step is updated before the password view is built, so the back button
                    // sees step 2 as soon as it appears.
                    mCurrentStep = STEP_INPUT_PASSWORD;
                    mLayoutBindPhone.setVisibility(View.GONE);
                    buildInputPasswordView(); // 输入密码页面
                }
            });
        } else {
            mLayoutBindPhone.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 输入用户名密码页面
     */
    private void buildInputPasswordView() {
        layout_tips.setVisibility(View.VISIBLE);
        mTipsText.setVisibility(View.VISIBLE);
        mWarningText.setVisibility(View.GONE);
        mTipsText.setText(getResources().getString(R.string.bind_mobile_confirm_password));
        // The first visit inflates the layout and wires its button; later visits reuse it and
        // clear the old entry.
        if (mLayoutInputPassword == null) {
            ViewStub stub = (ViewStub) findViewById(R.id.input_password_layout);
            mLayoutInputPassword = stub.inflate();
            mPasswordEdit = (EditText) mLayoutInputPassword.findViewById(R.id.input_password);
            mPasswordEdit.requestFocus();
            mPasswordNextBtn = (Button) mLayoutInputPassword.findViewById(R.id.passwordNextStepBtn);
            mPasswordNextBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mPassword = mPasswordEdit.getText().toString();
                    if (TextUtils.isEmpty(mPassword)) {
                        layout_tips.setVisibility(View.VISIBLE);
                        mTipsText.setVisibility(View.GONE);
                        mWarningText.setVisibility(View.VISIBLE);
                        mWarningText.setText(getResources().getString(R.string.bind_mobile_password_cannot_empty));
                    } else {
                        // The password check is local against LocalConfigs and makes no server
                        // call; only a match moves on to step 3.
                        if (mPassword.equals(LocalConfigs.getUserPassword(ReBindAuthPhoneActivity.this))) {  // 输入的密码正确
                            mCurrentStep =  STEP_INPUT_PHONENUM;
                            mLayoutInputPassword.setVisibility(View.GONE);
                            buildInputPhoneView(); // 输入手机号页面
                        } else {
                            layout_tips.setVisibility(View.VISIBLE);
                            mTipsText.setVisibility(View.GONE);
                            mWarningText.setVisibility(View.VISIBLE);
                            mWarningText.setText(getResources().getString(R.string.bind_mobile_password_incorrect));
                        }
                    }
                }
            });
        } else {
            mLayoutInputPassword.setVisibility(View.VISIBLE);
            mPasswordEdit.setText("");
        }
    }

    /**
     * 输认证手机号
     */
    private void buildInputPhoneView() {
        layout_tips.setVisibility(View.VISIBLE);
        mTipsText.setVisibility(View.VISIBLE);
        mWarningText.setVisibility(View.GONE);
        mTipsText.setText(getResources().getString(R.string.bind_mobile_mobile_number));
        if (mLayoutInputPhone == null) {
            ViewStub stub = (ViewStub) findViewById(R.id.input_phonenum_layout);
            mLayoutInputPhone = stub.inflate();
            mAuthPhoneEdit = (EditText) mLayoutInputPhone.findViewById(R.id.input_mobile_num);
            mAuthPhoneEdit.requestFocus();
            mNextStepBtn = (Button) mLayoutInputPhone.findViewById(R.id.mobileNumNextStepBtn);
            mNextStepBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Validation order: empty number, then the same number as the old one, and
                    // only then a code request.
                    mNewPhoneNum = mAuthPhoneEdit.getText().toString();
                    if (TextUtils.isEmpty(mNewPhoneNum)) {
                        layout_tips.setVisibility(View.VISIBLE);
                        mTipsText.setVisibility(View.GONE);
                        mWarningText.setVisibility(View.VISIBLE);
                        mWarningText.setText(getResources().getString(R.string.qx_progresshud_namecannotempty));
                    } else {
                        if (mNewPhoneNum.equals(mOldPhoneNum)) {
                            layout_tips.setVisibility(View.VISIBLE);
                            mTipsText.setVisibility(View.GONE);
                            mWarningText.setVisibility(View.VISIBLE);
                            mWarningText.setText(getResources().getString(R.string.bind_mobile_num_is_same));
                        } else {
                            // Step and layout change before the presenter answers. Success shows
                            // the code layout, and failure brings this layout back unless the code
                            // layout is already visible.
                            mCurrentStep = STEP_INPUT_AUTHCODE;
                            mLayoutInputPhone.setVisibility(View.GONE);
                            mWarningText.setVisibility(View.GONE);
                            mReBindAuthPhonePresenter.applyAuthCode(mNewPhoneNum);
                        }
                    }
                }
            });
        } else {
            mLayoutInputPhone.setVisibility(View.VISIBLE);
            mAuthPhoneEdit.setText("");
        }
    }

    /**
     * 显示验证码输入视图
     */
    private void buildInputAuthCodeView() {

        // Inflated on the first successful code request. The retry button starts disabled and is
        // enabled only when the countdown ends or a retry fails.
        if (mLayoutInputAuthCode == null) {
            ViewStub stub = (ViewStub) findViewById(R.id.input_authcode_layout);
            mLayoutInputAuthCode = stub.inflate();
            mAuthCodeEdit = (EditText) findViewById(R.id.input_auth_code);
            mAuthCodeEdit.requestFocus();
            mRetryGetAuthCodeBtn = (Button) findViewById(R.id.retry_get_authcode);
            mRetryGetAuthCodeBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Requests again for the same number and disables the button at once, so
                    // repeated taps send no duplicate requests; success restarts the countdown.
                    mReBindAuthPhonePresenter.applyAuthCode(mNewPhoneNum);
                    mRetryGetAuthCodeBtn.setClickable(false);
                }
            });
            mRetryGetAuthCodeBtn.setClickable(false);
            mVerifyAuthCodeBtn = (Button) findViewById(R.id.verify_authcode);
            mVerifyAuthCodeBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mAuthCode = mAuthCodeEdit.getText().toString();
                    if (TextUtils.isEmpty(mAuthCode)) {
                        layout_tips.setVisibility(View.VISIBLE);
                        mTipsText.setVisibility(View.GONE);
                        mWarningText.setVisibility(View.VISIBLE);
                        mWarningText.setText(getResources().getString(R.string.bind_mobile_authcode_empty));
                    } else {
                        // A code with non-digits is rejected locally with the "does not exist"
                        // message, without contacting the server.
                        if (!TextUtils.isDigitsOnly(mAuthCode)) {
                            layout_tips.setVisibility(View.VISIBLE);
                            mTipsText.setVisibility(View.GONE);
                            mWarningText.setVisibility(View.VISIBLE);
                            mWarningText.setText(getResources().getString(R.string.bind_mobile_does_not_exist));
                        } else {
                            // This path calls the presenter directly and does not create
                            // mProgressDialog.
                            mReBindAuthPhonePresenter.bindAuthKeyPhone(mNewPhoneNum,mAuthCode);
                        }
                    }
                }
            });
        } else {
            mLayoutInputAuthCode.setVisibility(View.VISIBLE);
            mAuthCodeEdit.setText("");
        }
    }

    /**
     * 实现倒计时逻辑
     */
    private void delayShowButton() {
        // Any running countdown is cancelled first so that two timers never drive the same button.
        if (timer != null) {
            timer.cancel();
            timer.purge();
            timer = null;
        }

        timer = new Timer();
        timer.schedule(new TimerTask() {
            // Ticks start at once and then every 1000 ms. Labels show 60 down to 2, and on the
            // tick where i is 1 (59 s after start) the plain resend label comes back and the
            // button is enabled.
            int i = 60;

            @Override
            public void run() {
                if (i == 1) {
                    // TimerTask runs on the Timer's own thread, so button changes are posted to
                    // the main thread.
                    MainThreadExecutor.newInstance().execute(new Runnable() {
                        @Override
                        public void run() {
                            String origText = getResources().getString(R.string.bind_mobile_str_resent);
                            mRetryGetAuthCodeBtn.setText(origText);
                            mRetryGetAuthCodeBtn.setClickable(true);
                        }
                    });
                    // The task cancels its own timer and clears the field so a later request can
                    // schedule a new one.
                    if (timer != null) {
                        timer.cancel();
                        timer.purge();
                        timer = null;
                    }
                } else {
                    final int count = i;
                    MainThreadExecutor.newInstance().execute(new Runnable() {
                        @Override
                        public void run() {
                            String origText = getResources().getString(R.string.bind_mobile_str_resent);
                            // The formatted plan_time text with the remaining seconds is placed in
                            // front of the resend label.
                            mRetryGetAuthCodeBtn.setText(String.format(getResources().getString(R.string.plan_time),String.valueOf(count)) + origText);
                        }
                    });
                }
                i--;
            }
        }, 0, 1000);
    }

    /**
     * 网络连接判断
     */
    private boolean netWorkConnected() {
        // Returns false right away when offline; the warning and dialog are posted to run later on
        // the main thread.
        if (!NetworkUtils.isConnected(this)) {
            MainThreadExecutor.newInstance().execute(new Runnable() {
                @Override
                public void run() {
                    // The posted work may run after the activity is destroyed, so it stops before
                    // touching views or building a dialog.
                    if (ContextUtils.isActivityDestroyed(ReBindAuthPhoneActivity.this)) {
                        return;
                    }
                    layout_tips.setVisibility(View.VISIBLE);
                    mTipsText.setVisibility(View.GONE);
                    mWarningText.setVisibility(View.VISIBLE);
                    mWarningText.setText(getResources().getString(R.string.dial_number_network_error));

                    new MaterialDialog.Builder(ReBindAuthPhoneActivity.this)
                            .theme(Theme.LIGHT)
                            .title(getResources().getString(R.string.tip))
                            .content(getResources().getString(R.string.qx_tipsfornetworkisbadandtryagainlater))
                            .positiveText(R.string.setting)
                            .negativeText(R.string.cancel)
                            .callback(new MaterialDialog.ButtonCallback() {
                                @Override
                                public void onPositive(MaterialDialog materialDialog) {
                                    materialDialog.dismiss();

                                    // The positive button opens the system Wi-Fi settings screen.
                                    Intent intent = new Intent(android.provider.Settings.ACTION_WIFI_SETTINGS);
                                    startActivity(intent);
                                }

                                @Override
                                public void onNegative(MaterialDialog materialDialog) {
                                    materialDialog.dismiss();
                                }
                            })

                            .show();
                }
            });
            return false;
        }
        return true;
    }

    /**
     * 注册收取验证码短信广播接收器
     */
    private void registerSMSReceiver() {
        // The null check keeps the catcher from being created and started twice;
        // unRegisterSMSReceiver sets the field back to null.
        if (smsVerifyCatcher == null) {
            smsVerifyCatcher = new SmsVerifyCatcher(this, new OnSmsCatchListener<String>() {
                @Override
                public void onSmsCatch(String message) {
                    // Only the first run of exactly four digits is used. If none is found, the
                    // field is set empty with the cursor at 0.
                    String code = spliteNumberFromString(message);
                    mAuthCodeEdit.setText(code);
                    mAuthCodeEdit.setSelection(code.length());
                }
            });

            smsVerifyCatcher.onStart();
        }
    }

    /**
     * 卸载接收验证码短信广播接收器
     */
    private void unRegisterSMSReceiver() {
        // IllegalArgumentException from onStop is caught so tear-down continues; in that case the
        // field keeps its old value.
        try {
            if (smsVerifyCatcher != null) {
                smsVerifyCatcher.onStop();
                smsVerifyCatcher = null;
            }
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        }
    }

    /**
     * 重新绑定电话
     * @param newPhoneNum
     * @param authCode
     */
    private void reBindAuthPhone(String newPhoneNum,String authCode) {

        // The progress dialog consumes the back key so it cannot be dismissed while the bind is
        // submitting. The bind callbacks close it.
        mProgressDialog = GzbDialogUtils.createProgressDialog(
                this,
                getResources().getString(R.string.bind_mobile_num),
                getResources().getString(R.string.submitting));
        if (mProgressDialog != null) {
            mProgressDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
                @Override
                public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                    if (keyCode == KeyEvent.KEYCODE_BACK) {
                        return true;
                    }
                    return false;
                }
            });

            mProgressDialog.show();
        }

        mReBindAuthPhonePresenter.bindAuthKeyPhone(newPhoneNum,authCode);
    }

    // 注册短信验证码接收器
    private void requestPermissions() {
        registerSMSReceiver();
    }

    /**
     * 权限请求结果回调
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {

        // Request code 12 is handled here and any other code goes to the superclass. The catcher
        // restarts only when no permission was denied, so a partial grant leaves it stopped.
        if (requestCode == 12) {
            List<String> grantedPermissions = new LinkedList<String>();
            List<String> deniedPermissions = new LinkedList<String>();

            // permissions and grantResults are read by the same index; results other than GRANTED
            // or DENIED land in neither list.
            int cnt = permissions.length;
            for (int i = 0; i < cnt; i++) {
                if (grantResults[i] == PackageManager.PERMISSION_GRANTED) {
                    grantedPermissions.add(permissions[i]);
                } else if (PackageManager.PERMISSION_DENIED == grantResults[i]) {
                    deniedPermissions.add(permissions[i]);
                }
            }

            /**
             * 判断是否所有权限都赋予了
             * 用户可能选择赋予部分权限，需要判断是否已经赋予所有需要的权限
             */
            if (deniedPermissions.isEmpty()) {
                smsVerifyCatcher.onStart();
            }
        }
        else {
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    @Override
    public Context getContext() {
        return this;
    }

    /**
     * 从短信字符串中获取验证码
     */
    public static String spliteNumberFromString(String content) {
        // Scans runs of digits from left to right and returns the first with exactly four. For
        // "code 123456 ref 4821" the six-digit run is skipped and "4821" is returned; with no such
        // run it returns "".
        String patternStr = "\\d+";
        Pattern pattern = Pattern.compile(patternStr);
        Matcher matcher = pattern.matcher(content);
        while (matcher.find()) {
            String numberString = matcher.group();
            if (numberString.length() == 4) {
                return numberString;
            }
        }

        return "";
    }

    /**
     * 获取认证码成功
     * @param sendChannel
     */
    @Override
    public void onApplyAuthCodePhoneSuccess(String sendChannel) {

        // Also runs after a retry, so the code layout may already exist and is only reshown with
        // its field cleared.
        mCurrentStep =  STEP_INPUT_AUTHCODE;
        mLayoutInputPhone.setVisibility(View.GONE);
        buildInputAuthCodeView();
        layout_tips.setVisibility(View.VISIBLE);
        mWarningText.setVisibility(View.GONE);
        mTipsText.setVisibility(View.VISIBLE);
        // "text" shows the message containing the new number, and "voice" shows the voice message;
        // any other channel leaves the tip text unchanged.
        if (sendChannel.equals("text")) {
            mTipsText.setText(String.format(getResources().getString(R.string.qx_authcodesent),mNewPhoneNum));
        }
        else if (sendChannel.equals("voice")) {
            mTipsText.setText(getResources().getString(R.string.authcode_sent_by_voice));
        }

        // Each successful request restarts the retry countdown from 60.
        delayShowButton();
    }

    /**
     * 获取认证码失败
     * @param error
     */
    @Override
    public void onApplyAuthCodePhoneFail(int error) {
        // The generic failure message is the default; 602 switches it to the "too often" message.
        int i = R.string.qx_getverifycodefailed;

        switch (error) {
            case 602: {
                i = R.string.authcode_too_often;
            }
                break;
            default:
                break;
        }

        final int finalerrBuild = i;
        MainThreadExecutor.newInstance().execute(new Runnable() {
            @Override
            public void run() {
                // If the code layout is visible this was a retry, so retry is enabled again.
                // Otherwise the first request failed, and the screen returns to the phone step.
                mNextStepBtn.setClickable(true);
                if (mLayoutInputAuthCode != null && mLayoutInputAuthCode.getVisibility() == View.VISIBLE) {
                    mRetryGetAuthCodeBtn.setClickable(true);
                } else {
                    mCurrentStep = STEP_INPUT_PHONENUM;
                    mLayoutInputPhone.setVisibility(View.VISIBLE);
                }
                layout_tips.setVisibility(View.VISIBLE);
                mTipsText.setVisibility(View.GONE);
                mWarningText.setVisibility(View.VISIBLE);
                mWarningText.setText(getResources().getString(finalerrBuild));
            }
        });
    }

    @Override
    public void onBindAuthKeyPhoneSuccess(String newPhoneNum) {

        // The SMS catcher is stopped before finishing, and the new number goes back to the caller
        // under "content".
        unRegisterSMSReceiver();

        if (mProgressDialog != null && mProgressDialog.isShowing()) {
            mProgressDialog.dismiss();
        }

        Intent data = new Intent();
        data.putExtra("content", newPhoneNum);
        setResult(Activity.RESULT_OK, data);
        finish();
    }

    @Override
    public void onBindAuthKeyPhoneError(int errorCode) {
        // 612 maps to the "does not exist" message, 52 to "already bound" and 615 to "expired";
        // the builder is final so the posted runnable can read it.
        final StringBuilder errBuild = new StringBuilder();
        switch (errorCode) {
            case 612: {
                errBuild.append(getResources().getString(R.string.bind_mobile_does_not_exist));
            }
            break;
            case 52: {
                errBuild.append(getResources().getString(R.string.bind_mobile_mobile_num_is_binded));
            }
            break;
            case 615: {
                errBuild.append(getResources().getString(R.string.forget_password_error_expired));
            }
            break;
            default: {
                errBuild.append(getResources().getString(R.string.qx_operationfailedforserver));
                // Unknown codes show only a long toast and return early, so the tips area and any
                // progress dialog stay as they are.
                GzbToastUtils.show(this, R.string.qx_operationfailedforserver, Toast.LENGTH_LONG);
                return;
            }
        }

        MainThreadExecutor.newInstance().execute(new Runnable() {
            @Override
            public void run() {
                if (mProgressDialog != null && mProgressDialog.isShowing()) {
                    mProgressDialog.dismiss();
                }
                layout_tips.setVisibility(View.VISIBLE);
                mTipsText.setVisibility(View.GONE);
                mWarningText.setVisibility(View.VISIBLE);
                mWarningText.setText(errBuild.toString());
            }
        });

    }


    public void setUpSkin() {
        // Registers the two text views for skin-driven text colours; both must already have been
        // found by initViews.
        dynamicAddView(mOldAuthPhoneText, "textColor", R.color.color_maintext);
        dynamicAddView(mTipsText, "textColor", R.color.color_subtext);
    }
}
