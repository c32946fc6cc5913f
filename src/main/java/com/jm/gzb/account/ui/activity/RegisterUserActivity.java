/*
 * Registers a new user from a name plus optional organisation and position, then logs that user
 * in, using the mobile number and auth code passed in the launching intent. Tapping the button
 * calls registerUser, which sends the register RPC. Success, or an "already exists" error, leads
 * to getLoginInfo, which fetches a password for the auth code, and then to sdkLogin. sdkLogin
 * starts the login, sets mIsLoginByAuthCode and subscribes this activity to connection events.
 * onEvent handles the first LOGIN_SUCCESS after that, then clears the flag and unsubscribes.
 */
package com.jm.gzb.account.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.jm.gzb.R;
import com.jm.gzb.base.GzbBaseActivity;
import com.jm.gzb.data.LocalConfigs;
import com.jm.gzb.ui.view.GzbToolbar;
import com.jm.gzb.ui.view.LoadingView;
import com.jm.gzb.utils.ContextUtils;
import com.jm.gzb.utils.GzbToastUtils;
import com.jm.toolkit.JMErrorCode;
import com.jm.toolkit.JMResult;
import com.jm.toolkit.JMToolkit;
import com.jm.toolkit.Log;
import com.jm.toolkit.callbacks.IJMCallback;
import com.jm.toolkit.manager.JSONRPC.entity.GetLoginInfoResponse;
import com.jm.toolkit.manager.JSONRPC.entity.RegisterUserParam;
import com.jm.toolkit.manager.login.event.ConnectionEvent;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class RegisterUserActivity extends GzbBaseActivity
    {
    /**
     * Intent extra keys written by show and read back in onCreate; both sides must use the same
     * key.
     */
    private static final String MOBILE = "MOBILE";

    private static final String AUTH_CODE = "AUTH_CODE";

    private GzbToolbar mGzbToolBar;

    private EditText mEditName;

    private EditText mEditOrg;

    private EditText mEditPosition;

    private LoadingView mRegisterButton;

    private TextView mTextTitle;

    private String mMobile;

    private String mAuthCode;

    /**
     * Set to true only in sdkLogin and back to false in onEvent, so only a login started by this
     * screen triggers the post-login bookkeeping, and only once.
     */
    private boolean mIsLoginByAuthCode;

    /**
     * Started for a result with the caller's request code, so the calling activity can match the
     * result to this screen.
     */
    public static void show(Activity activity, String mobile, String authCode, int requestCode)
        {
        Intent intent = new Intent(activity, RegisterUserActivity.class);
        intent.putExtra(MOBILE, mobile);
        intent.putExtra(AUTH_CODE, authCode);
        ContextUtils.startActivityForResult(activity, intent, requestCode);
        }

    @Override
    protected void onCreate(Bundle savedInstanceState)
        {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register_user);
        // With no intent, mMobile and mAuthCode stay null and are passed as null to the RPC calls.
        if (getIntent() != null)
            {
            mMobile = getIntent().getStringExtra(MOBILE);
            mAuthCode = getIntent().getStringExtra(AUTH_CODE);
            }
        Log.i(TAG, "onCreate mobile:" + mMobile);
        initViews();
        initToolbar();
        setupListener();
        setUpSkin();
        }

    @Override
    public void onDestroy()
        {
        super.onDestroy();
        // Also unregisters when sdkLogin subscribed this activity but no LOGIN_SUCCESS arrived
        // before the screen closed.
        JMToolkit.instance().unregisterListener(this);
        }

    private void setUpSkin()
        {
        dynamicAddView(mTextTitle, "textColor", R.color.color_selectiontext);
        dynamicAddView(mRegisterButton, "background", R.drawable.skin_selector_radius_button);
        }

    private void initViews()
        {
        mGzbToolBar = (GzbToolbar)findViewById(R.id.toolbar);
        mEditName = (EditText)findViewById(R.id.edit_name);
        mEditOrg = (EditText)findViewById(R.id.edit_org);
        mEditPosition = (EditText)findViewById(R.id.edit_position);
        mRegisterButton = (LoadingView)findViewById(R.id.btn_register);
        mTextTitle = (TextView)findViewById(R.id.text_title);

        // Sets the button's starting state from the name field, so it starts disabled when the
        // field is empty. The views must already be looked up.
        refreshLoginButton();
        }

    private void initToolbar()
        {
        mGzbToolBar.setBackOnClickListener(new View.OnClickListener()
        {
        @Override
        public void onClick(View v)
            {
            finish();
            }
        });
        }

    private void setupListener()
        {
        mRegisterButton.setOnClickListener(new View.OnClickListener()
        {
        @Override
        public void onClick(View v)
            {
            registerUser();
            }
        });
        mEditName.addTextChangedListener(new TextWatcher()
            {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after)
                {

                }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count)
                {

                }

            @Override
            public void afterTextChanged(Editable s)
                {
                // Re-evaluated after each edit, so the button is enabled exactly when the name
                // field has text.
                refreshLoginButton();
                }
            });
        }

    /**
     * Builds a note from the optional fields, each prefixed with its label and a full-width colon.
     * Org "X" and position "Y" give "<company>：X <position>：Y". Org alone gives "<company>：X".
     * Both empty give "". Whitespace counts as text, so " " is still labelled.
     */
    private String getNote()
        {
        String org = mEditOrg.getText().toString();
        String position = mEditPosition.getText().toString();

        if (!TextUtils.isEmpty(org))
            {
            org = getString(R.string.mobile_login_company) + "：" + org;
            }

        if (!TextUtils.isEmpty(position))
            {
            position = getString(R.string.my_card_positiont) + "：" + position;
            }

        String note = "";
        if (!TextUtils.isEmpty(org) && !TextUtils.isEmpty(position))
            {
            note = org + " " + position;
            }
        else if (!TextUtils.isEmpty(org))
            {
            note = org;
            }
        else if (!TextUtils.isEmpty(position))
            {
            note = position;
            }
        return note;
        }

    private void registerUser()
        {
        String name = mEditName.getText().toString();
        // The name is checked again even though an empty name disables the button.
        if (TextUtils.isEmpty(name))
            {
            GzbToastUtils.show(this, R.string.mobile_login_fill_information, Toast.LENGTH_SHORT);
            return;
            }
        // The UI is locked before the asynchronous call. Only onRegisterFailed re-enables it; on
        // the success path the screen stays locked while login proceeds.
        disable();
        mRegisterButton.showProgressBar();
        RegisterUserParam param = new RegisterUserParam();
        param.setName(name);
        param.setNote(getNote());
        param.setPhone(mMobile);
        param.setAuthCode(mAuthCode);
        JMToolkit.instance().getJSONRPCManager().registerUser(param, new IJMCallback<Void, JMResult>()
        {
        @Override
        public void onSuccess(Void result)
            {
            getLoginInfo();
            }

        @Override
        public void onError(JMResult error)
            {
            // An existing user is treated as a success, so an already registered number goes
            // straight on to fetching login info.
            if (error.getCode() == JMErrorCode.RPC_USER_IS_EXISTED)
                {
                Log.i(TAG, "registerUser user is existed, tread as success");
                getLoginInfo();
                }
            else
                {
                Log.e(TAG, "registerUser FAILED:" + error);
                onRegisterFailed(error.getCode());
                }
            }
        });
        }

    private void refreshLoginButton()
        {
        String name = mEditName.getText().toString();
        mRegisterButton.setEnabled(!TextUtils.isEmpty(name));
        }

    /**
     * The error code is not inspected; every failure shows the same fixed toast.
     */
    private void onRegisterFailed(JMErrorCode errorCode)
        {
        // Called from RPC callbacks, so the re-enable and the toast are routed through
        // runOnWeakMainThread rather than run directly.
        runOnWeakMainThread(new Runnable()
        {
        @Override
        public void run()
            {
            enable();
            GzbToastUtils.show(RegisterUserActivity.this, "注册失败", Toast.LENGTH_SHORT);
            }
        });
        }

    private void getLoginInfo()
        {
        JMToolkit.instance().getJSONRPCManager()
            .getLoginInfoByAuthCode(mMobile, mAuthCode, new IJMCallback<GetLoginInfoResponse, JMResult>()
            {
                @Override
                public void onSuccess(GetLoginInfoResponse result)
                    {
                    // Skips the login if the activity was destroyed while the request was pending.
                    // The error path has no such check.
                    if (!ContextUtils.isActivityDestroyed(RegisterUserActivity.this))
                        {
                        sdkLogin(result);
                        }
                    }

                @Override
                public void onError(JMResult error)
                    {
                    Log.e(TAG, "searchUser error:" + error);
                    onRegisterFailed(error.getCode());
                    }
            });
        }

    private void sdkLogin(GetLoginInfoResponse result)
        {
        // The flag is set before registering for events, so any LOGIN_SUCCESS delivered after
        // registration is treated as this login's result.
        mIsLoginByAuthCode = true;
        JMToolkit.instance().registerListener(this);
        JMToolkit.instance().getLoginManager().login(mMobile, result.getPassword());
        // The returned password is stored as the auth-code ticket as soon as the login starts,
        // before its outcome is known.
        LocalConfigs.saveAuthCodeTicket(this, result.getPassword());
        }

    @Subscribe(priority = 0, sticky = true, threadMode = ThreadMode.MAIN)
    public void onEvent(ConnectionEvent event)
        {
        Log.i(TAG, "receive connection event:" + event.getCode());

        // 验证码登录成功后，清除保存的密码并记录登录方式
        if (event.getCode() == JMErrorCode.LOGIN_SUCCESS && mIsLoginByAuthCode)
            {
            // The flag is cleared and the listener removed first, so repeated or later connection
            // events do nothing here.
            mIsLoginByAuthCode = false;
            JMToolkit.instance().unregisterListener(this);

            LocalConfigs.saveUserPassword(this, "");
            LocalConfigs.saveLoginByAuthCode(this);
            }
        }
    }
