/*
 * Runs an account-and-password sign-in form. Once the views exist it refills the fields from local
 * storage and enables the login button only when both fields hold text. A throttled click checks
 * an optional image code, then stores the credentials and starts the toolkit login. The result
 * arrives later as a sticky ConnectionEvent on the main thread, and mIsLoginByPassword links that
 * event to a login started here. A locally stored error counter, checked on resume and after an
 * auth failure, shows the image-code field once it reaches a server-set limit, while server
 * general config decides which links appear.
 */
package com.jm.gzb.account.ui.fragment;

import android.os.Bundle;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.jakewharton.rxbinding3.view.RxView;
import com.jm.gzb.R;
import com.jm.gzb.base.GzbBaseFragment;
import com.jm.gzb.chatting.utils.KeyBoardUtils;
import com.jm.gzb.data.LocalConfigs;
import com.jm.gzb.ui.view.LoadingView;
import com.jm.gzb.utils.GzbToastUtils;
import com.jm.gzb.utils.OpenUrlUtils;
import com.jm.gzb.utils.VerifyCodeUtils;
import com.jm.toolkit.JMErrorCode;
import com.jm.toolkit.JMResult;
import com.jm.toolkit.JMToolkit;
import com.jm.toolkit.Log;
import com.jm.toolkit.callbacks.IJMCallback;
import com.jm.toolkit.manager.login.event.ConnectionEvent;

import io.reactivex.functions.Consumer;

import java.util.concurrent.TimeUnit;

import kotlin.Unit;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class VerifyPasswordFragment extends GzbBaseFragment {

    private EditText mEditAccount;
    private EditText mEditPassword;
    private LoadingView mBtnLogin;
    private ImageView mImageVerifyCode;
    private EditText mEditVerifyCode;
    private TextView mLoginType;

    /**
     * Set to true just before login() is called and cleared on LOGIN_SUCCESS or NETWORK_ERR_AUTH;
     * any other event code leaves it set, so a later event can still be matched to the same
     * attempt.
     */
    private boolean mIsLoginByPassword;
    private TextView mTextFindPassword;
    private TextView mTextRegister;
    /**
     * Assigned only in newInstance, so a fragment built any other way has no listener; each use
     * checks for null.
     */
    private IVerifyPasswordListener mVerifyListener;

    public static VerifyPasswordFragment newInstance(IVerifyPasswordListener verifyPasswordListener) {
        VerifyPasswordFragment fragment = new VerifyPasswordFragment();
        fragment.mVerifyListener = verifyPasswordListener;
        return fragment;
    }

    /**
     * Undoes the busy state that the login click sets in setupListener and tells the listener that
     * loading has ended; the error code is not inspected.
     */
    public void onLoginFailed(JMErrorCode errorCode) {
        mBtnLogin.hideProgressBar();
        mBtnLogin.setText(getString(R.string.login_sign_in));
        mBtnLogin.setEnabled(true);
        if (mVerifyListener != null) {
            mVerifyListener.onLoadFinish();
        }
    }

    public interface IVerifyPasswordListener {
        void onLoading();
        void onLoadFinish();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_verify_password, container, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // initView must run first because setupListener, loadData and setUpSkin all use the view
        // fields it assigns. loadData runs after setupListener, so the text it restores also fires
        // the watchers.
        initView();
        setupListener();
        loadData();
        setUpSkin();

        // get general config from server
        getGeneralConfig();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Balances the registerListener call in setupListener. On success onEvent has already
        // unregistered, so this call may come a second time.
        JMToolkit.instance().unregisterListener(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs the error-counter rule again on every return to the screen, so the 24-hour reset or
        // a raised counter takes effect without rebuilding the view.
        checkErrorPassword();
    }

    private void initFindPassword() {
        mTextFindPassword = (TextView) findViewById(getView(), R.id.text_find_password);

        // With the default of true, the link stays visible when the key is absent from the config.
        if (JMToolkit.instance().getSystemManager().getGeneralConfig("client.retrieve.pwd.enabled", true)) {
            mTextFindPassword.setVisibility(View.VISIBLE);
        } else {
            mTextFindPassword.setVisibility(View.GONE);
        }
        // throttleFirst lets through only the first click in each 2-second window, so a double tap
        // opens the page once.
        RxView.clicks(mTextFindPassword).throttleFirst(2, TimeUnit.SECONDS)
                .subscribe(new Consumer<Unit>() {
                    @Override
                    public void accept(Unit unit) throws Exception {
                        modifyPassword();
                    }
                });
    }

    private void initRegisterUser() {
        mTextRegister = (TextView) findViewById(getView(), R.id.text_register);
        boolean registerUserEnabled = JMToolkit.instance().getSystemManager().getGeneralConfig("user.register.enabled", false);
        String registerUrl = JMToolkit.instance().getSystemManager().getGeneralConfig("user.register.url", "");
        // Both conditions must hold. Enabled with an empty URL, or a URL with the flag unset
        // (default false), hides the link.
        if (registerUserEnabled && !TextUtils.isEmpty(registerUrl)) {
            mTextRegister.setVisibility(View.VISIBLE);
        } else {
            mTextRegister.setVisibility(View.GONE);
        }
        RxView.clicks(mTextRegister).throttleFirst(2, TimeUnit.SECONDS)
                .subscribe(new Consumer<Unit>() {
                    @Override
                    public void accept(Unit unit) throws Exception {
                        registerUser();
                    }
                });
    }

    private void setUpSkin() {
        dynamicAddView(mLoginType, "textColor", R.color.color_selectiontext);
        dynamicAddView(mBtnLogin, "background", R.drawable.skin_selector_radius_button);
        dynamicAddView(mTextFindPassword, "textColor", R.color.color_subtext);
        dynamicAddView(mTextRegister, "textColor", R.color.color_subtext);
    }

    private void initView() {
        mLoginType = (TextView) findViewById(getView(), R.id.text_login_type);
        mEditAccount = (EditText) findViewById(getView(), R.id.edit_account);
        mEditPassword = (EditText) findViewById(getView(), R.id.edit_auth_code);
        mBtnLogin = (LoadingView) findViewById(getView(), R.id.btn_login);
        mEditVerifyCode = (EditText) findViewById(getView(), R.id.edit_verify_code);
        mImageVerifyCode = (ImageView) findViewById(getView(), R.id.img_verify_code);

        initFindPassword();
        initRegisterUser();

        // Applies the error-counter rule as soon as the views exist. It must come after the
        // verify-code fields are assigned, or the null check in checkErrorPassword skips the view
        // part.
        checkErrorPassword();
    }

    private boolean isVerifyCodeFailed() {
        // A hidden code field never blocks login. When it is shown, the comparison ignores case:
        // shown code "aB3x" and typed "AB3X" both lower to "ab3x" and pass.
        return mEditVerifyCode.getVisibility() == View.VISIBLE &&
                !TextUtils.equals(mEditVerifyCode.getText().toString().toLowerCase(),
                        VerifyCodeUtils.getInstance().getCode().toLowerCase());
    }

    private void setupListener() {
        RxView.clicks(mBtnLogin).throttleFirst(2, TimeUnit.SECONDS)
                .subscribe(new Consumer<Unit>() {
                    @Override
                    public void accept(Unit unit) throws Exception {
                        KeyBoardUtils.hideKeyboard(getActivity());
                        if (isVerifyCodeFailed()) {
                            GzbToastUtils.show(getContext(), R.string.info_code_error, Toast.LENGTH_SHORT);
                            // On a wrong code no login is attempted, and a fresh bitmap replaces
                            // the old one, so the same image cannot be retried.
                            mImageVerifyCode.setImageBitmap(VerifyCodeUtils.getInstance().createBitmap());
                        } else {
                            String account = mEditAccount.getText().toString();
                            String password = mEditPassword.getText().toString();
                            // Credentials are stored before the login result is known, so loadData
                            // refills them next time even when this attempt fails.
                            LocalConfigs.saveUserAccount(getContext(), account);
                            LocalConfigs.saveUserPassword(getContext(), password);

                            if (mVerifyListener != null) {
                                mVerifyListener.onLoading();
                            }
                            mBtnLogin.showProgressBar();
                            mBtnLogin.setText(getString(R.string.login_logins));
                            mBtnLogin.setEnabled(false);
                            // The flag must be set before login() is called, or the resulting
                            // ConnectionEvent would be ignored by onEvent. The disabled button
                            // blocks a second submit until onLoginFailed re-enables it.
                            mIsLoginByPassword = true;
                            JMToolkit.instance().getLoginManager().login(account, password);
                        }
                    }
                });

        View passwordToggleView = findViewById(getView(), R.id.img_show_password);
        passwordToggleView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                // The cursor position is read before setInputType and restored after it, because
                // changing the input type can move the selection. Returning false lets the touch
                // reach other handlers.
                int position = mEditPassword.getSelectionStart();
                if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
                    mEditPassword.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                    mEditPassword.setSelection(position);
                    return false;
                } else {
                    if (motionEvent.getAction() == MotionEvent.ACTION_UP) {
                        mEditPassword.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                        mEditPassword.setSelection(position);
                        return false;
                    }
                }
                return false;
            }
        });

        mEditPassword.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                refreshLoginButton();
            }
        });

        mEditAccount.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                refreshLoginButton();
                // Clearing the account also clears the password. That change fires the password
                // watcher, which refreshes the button a second time.
                if (TextUtils.isEmpty(s.toString())) {
                    mEditPassword.setText("");
                }
            }
        });

        RxView.clicks(mImageVerifyCode).throttleFirst(2, TimeUnit.SECONDS)
                .subscribe(new Consumer<Unit>() {
                    @Override
                    public void accept(Unit unit) throws Exception {
                        mImageVerifyCode.setImageBitmap(VerifyCodeUtils.getInstance().createBitmap());
                    }
                });

        // Registration is required for onEvent to receive anything. Because the subscriber is
        // sticky, the last posted ConnectionEvent arrives at once, but it is ignored while
        // mIsLoginByPassword is false.
        JMToolkit.instance().registerListener(this);
    }

    private void modifyPassword() {
        String resetPwdUrl = JMToolkit.instance().getSystemManager().getGeneralConfig("client.resetPwd.url", "");
        if (!TextUtils.isEmpty(resetPwdUrl)) {
            String account = mEditAccount.getText().toString().replace(" ", "").replace('\u3000', ' ').trim();
            Log.e(TAG, "account:" + account);
            // Every "_account_" placeholder is replaced with the cleaned account, or with nothing
            // when it is empty. An empty reset URL from config makes the click do nothing.
            resetPwdUrl = resetPwdUrl.replace("_account_",
                    TextUtils.isEmpty(account) ? "" : account);
            OpenUrlUtils.openUrl(getContext(), resetPwdUrl, true);
        }
    }

    private void registerUser() {
        String registerUrl = JMToolkit.instance().getSystemManager().getGeneralConfig("user.register.url", "");
        OpenUrlUtils.openUrl(getContext(), registerUrl, true);
    }

    private void loadData() {
        // Without a context LocalConfigs cannot be read, so the fields stay empty and the button
        // keeps its layout state.
        if (getContext() == null) {
            return;
        }
        String account = LocalConfigs.getUserAccount(getContext());
        if (!TextUtils.isEmpty(account)) {
            mEditAccount.setText(account);
            mEditAccount.setSelection(mEditAccount.getText().length());
        }
        String password = LocalConfigs.getUserPassword(getContext());
        if (!TextUtils.isEmpty(password)) {
            mEditPassword.setText(password);
            mEditPassword.setSelection(mEditPassword.getText().length());
        }
        refreshLoginButton();
    }

    private void refreshLoginButton() {
        String account = mEditAccount.getText().toString();
        String password = mEditPassword.getText().toString();
        // Any non-empty text counts, including text made only of spaces.
        mBtnLogin.setEnabled(!TextUtils.isEmpty(account)
                && !TextUtils.isEmpty(password));
    }

    private void checkErrorPassword() {
        // reset error password counter
        if (LocalConfigs.getErrorPasswordTime(getContext()) < (System.currentTimeMillis() - 24 * 60 * 60 * 1000)) {
            // The counter resets once the stored time is more than 86,400,000 ms (24 hours) old,
            // and the time is restamped so a new window starts. This product fits in an int.
            LocalConfigs.saveErrorPasswordCounter(getContext(), 0);
            LocalConfigs.saveErrorPasswordTime(getContext());
        }

        // Skips the view part when this runs before initView has assigned the fields.
        if (mEditVerifyCode != null) {
            boolean clientLoginAuto2ResetPwdEnable = JMToolkit.instance().getSystemManager()
                    .getGeneralConfig("client.login.auto2ResetPwd.enabled", true);
            if (clientLoginAuto2ResetPwdEnable) {
                int maxResetPwdMaxCount = JMToolkit.instance().getSystemManager()
                        .getGeneralConfig("client.login.auto2ResetPwd.maxCount", 3);
                // With the default limit of 3, a counter of 3 shows the code field and a counter
                // of 2 does not. Nothing here hides the field again once shown.
                if (LocalConfigs.getErrorPasswordCounter(getContext()) >= maxResetPwdMaxCount) {
                    mEditVerifyCode.setVisibility(View.VISIBLE);
                    mImageVerifyCode.setVisibility(View.VISIBLE);
                    mImageVerifyCode.setImageBitmap(VerifyCodeUtils.getInstance().createBitmap());
                    // Restamping the time each time the code is shown moves the reset window
                    // forward. The counter therefore clears only 24 hours after the last check
                    // that showed the code.
                    LocalConfigs.saveErrorPasswordTime(getContext());
                }
            }
        }
    }

    private void getGeneralConfig() {
        JMToolkit.instance().getJSONRPCManager().getGeneralConfig(new IJMCallback<JMResult, JMResult>() {
            @Override
            public void onSuccess(JMResult jmResult) {
                Log.i(TAG, "getGeneralConfig successfully");

                // The callback thread is not assumed to be the main thread. If the view is already
                // gone, the links are not rebuilt.
                runOnMainThreadSafety(new Runnable() {
                    @Override
                    public void run() {
                        if (getView() == null) {
                            return;
                        }

                        // Rebuilds both links so their visibility reflects the freshly fetched
                        // config. On error only a log line is written, and the values read in
                        // initView remain.
                        initFindPassword();
                        initRegisterUser();
                    }
                });
            }

            @Override
            public void onError(JMResult jmResult) {
                Log.e(TAG, "CAN NOT GET GENERAL CONFIG:" + jmResult);
            }
        });
    }

    @Subscribe(priority = 0, sticky = true, threadMode = ThreadMode.MAIN)
    public void onEvent(ConnectionEvent event) {
        Log.i(TAG, "receive connection event:" + event.getCode());
        // Events are acted on only while a login started here is pending.
        if (mIsLoginByPassword) {
            if (event.getCode() == JMErrorCode.LOGIN_SUCCESS) {
                mIsLoginByPassword = false;
                // After success the fragment unregisters so later connection events are ignored,
                // clears the stored auth-code ticket and records that the login used a password.
                JMToolkit.instance().unregisterListener(this);
                LocalConfigs.saveAuthCodeTicket(getContext(), "");
                LocalConfigs.saveLoginByPassword(getContext());
            } else if (event.getCode() == JMErrorCode.NETWORK_ERR_AUTH) {
                mIsLoginByPassword = false;
                // An auth failure ends the attempt and rechecks the error counter, so the
                // image-code field can appear before the next try.
                checkErrorPassword();
            }
        }
    }
}
