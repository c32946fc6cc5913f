/*
 * Login screen that hosts either a password fragment or a mobile auth-code fragment in one
 * container and swaps them from a toggle text. On create it sets the server address from saved
 * corp info, builds the views, runs any URL from the launch intent as a scanned result, and
 * registers a home-key receiver and a process lifecycle observer, each undone in onDestroy. Login
 * results arrive as sticky ConnectionEvents: success saves auto-login and opens main, anything
 * else re-enables input and forwards the code to the visible fragment. The receiver and lifecycle
 * callbacks share mShowSecurityTips to decide on a security toast when the app goes to the
 * background.
 */
package com.jm.gzb.account.ui.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.FragmentTransaction;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.OnLifecycleEvent;
import androidx.lifecycle.ProcessLifecycleOwner;

import com.alibaba.fastjson.JSON;
import com.jakewharton.rxbinding3.view.RxView;
import com.jm.gzb.R;
import com.jm.gzb.account.presenter.LoginPresenter;
import com.jm.gzb.account.ui.ILoginView;
import com.jm.gzb.account.ui.fragment.VerifyAuthCodeFragment;
import com.jm.gzb.account.ui.fragment.VerifyPasswordFragment;
import com.jm.gzb.base.GzbBaseActivity;
import com.jm.gzb.data.LocalConfigs;
import com.jm.gzb.main.ui.MainActivity;
import com.jm.gzb.system.ui.activity.ChangeCorpCodeActivity;
import com.jm.gzb.system.ui.activity.ChangeServerAddressActivity;
import com.jm.gzb.tools.ui.activity.ScannerActivity;
import com.jm.gzb.utils.GzbToastUtils;
import com.jm.toolkit.JMErrorCode;
import com.jm.toolkit.JMToolkit;
import com.jm.toolkit.Log;
import com.jm.toolkit.manager.JSONRPC.entity.GetDomainResponse;
import com.jm.toolkit.manager.login.event.ConnectionEvent;

import io.reactivex.functions.Consumer;

import java.util.concurrent.TimeUnit;

import kotlin.Unit;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class LoginPasswordActivity extends GzbBaseActivity
        implements ILoginView, LifecycleObserver {

    /**
     * Parsed corp info; stays null when nothing is saved or parsing fails, and then no server
     * address is set.
     */
    private GetDomainResponse mDomainInfo;
    private LoginPresenter mLoginPresenter;

    private TextView mTextCorpName;
    private TextView mTextGzbCloud;
    private TextView mTextClickChange;
    private TextView mTextSetServer;
    private TextView mTextSwitchFragment;
    private TextView mTextScanQrCode;

    /**
     * Both fragments are created once in initView and reused on every switch; the toggle and
     * onLoginFailed use isVisible to tell which one is shown.
     */
    private VerifyPasswordFragment mVerifyPasswordFragment;
    private VerifyAuthCodeFragment mVerifyAuthCodeFragment;

    private static final String URL_PARAM = "URL_PARAM";

    /**
     * Cleared by a home-key broadcast and read 200 ms after the app moves to the background to
     * decide on the toast; each foreground or background move then resets it from the resource
     * config.
     */
    private boolean mShowSecurityTips = true;

    /**
     * Starts in a new, cleared task so this becomes the only screen in it; an empty urlParam means
     * no URL command. The Exception is created only to log the caller's stack and is never thrown.
     */
    public static void startLoginActivity(Context context, String urlParam) {
        Intent intent = new Intent(context, LoginPasswordActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        intent.putExtra(URL_PARAM, urlParam);
        context.startActivity(intent);
        Exception e = new Exception();
        Log.d("LoginPasswordActivity", "login log stack", e);
    }

    public static void startLoginActivity(Context context) {

        startLoginActivity(context, "");
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        setStatusBarColor(Color.WHITE);
        // The presenter is attached before the views are built, and processUrlCommand runs last so
        // the views and fragments already exist when a URL is handled.
        mLoginPresenter = new LoginPresenter(this);
        mLoginPresenter.attach(this);
        loadData();
        initView();
        setUpSkin();
        processUrlCommand(getIntent());
        // 注册广播接收者
        IntentFilter ifilter = new IntentFilter(Intent.ACTION_CLOSE_SYSTEM_DIALOGS);
        // Listens for system dialog closes so a Home press can be told apart from other ways of
        // leaving the app.
        registerReceiver(innerReceiver, ifilter);
        // 注册 LifecycleObserver
        ProcessLifecycleOwner.get().getLifecycle().addObserver(this);
    }

    /**
     * Refreshes the corp name on every resume, for example after returning from the server-address
     * screen, which does not finish this one; a missing or empty name keeps the current text.
     */
    @Override
    public void onResume() {
        super.onResume();
        String json = LocalConfigs.getCorpInfo(this);
        if (!TextUtils.isEmpty(json)) {
            try {
                GetDomainResponse domainInfo = JSON.parseObject(json, GetDomainResponse.class);
                if(mTextGzbCloud != null && !TextUtils.isEmpty(domainInfo.getCorpName())) {
                    mTextGzbCloud.setText(domainInfo.getCorpName());
                }

            } catch (Exception e) {
                Log.e(TAG, "can not load domain info" + e);
            }
        }
    }

    /**
     * 应用处于后台
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_STOP)
    public void onMoveToBackground() {
        Log.i(TAG, "onMoveToBackground");
        // 延迟 200ms 显示安全提示语
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                // The delay lets a home-key broadcast, which clears the flag, arrive first;
                // pressing Home therefore shows no toast, while leaving through recent apps does.
                if (mShowSecurityTips) {
                    GzbToastUtils.show(LoginPasswordActivity.this, R.string.security_tips, Toast.LENGTH_SHORT);
                }
                // Resetting here limits each home-key suppression to a single background move.
                mShowSecurityTips =
                        getResources().getBoolean(R.bool.enable_show_security_tips);
            }
        }, 200);
    }

    /**
     * 应用进入前台
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_START)
    public void onMoveToForeground() {
        Log.i(TAG, "onMoveToForeground");
        // When the resource disables tips the flag stays false on every move, so the toast never
        // shows.
        mShowSecurityTips =
                getResources().getBoolean(R.bool.enable_show_security_tips);
    }

    private void setUpSkin() {
        dynamicAddView(mTextCorpName, "textColor", R.color.color_selectiontext);
        dynamicAddView(mTextGzbCloud, "textColor", R.color.color_selectiontext);
        dynamicAddView(mTextSetServer, "textColor", R.color.color_selectiontext);
        dynamicAddView(mTextSwitchFragment, "textColor", R.color.color_selectiontext);
        dynamicAddView(mTextScanQrCode, "textColor", R.color.color_selectiontext);
    }

    /**
     * Used by both onCreate and onNewIntent, so a URL reaching an already running instance is
     * handled too; a missing or empty extra does nothing.
     */
    private void processUrlCommand(Intent intent) {
        if (intent != null && !TextUtils.isEmpty(intent.getStringExtra(URL_PARAM))) {
            ScannerActivity.handleScannedResult(this, intent.getStringExtra(URL_PARAM));
        }
    }

    /**
     * 接收系统广播(最近任务列表消失...)
     */
    private InnerReceiver innerReceiver = new InnerReceiver();

    @Override
    public void onDestroy() {
        super.onDestroy();
        JMToolkit.instance().unregisterListener(this);
        if (mLoginPresenter != null) {
            mLoginPresenter.detach();
        }
        // unregisterReceiver throws when the receiver is not registered, so a failure is only
        // logged and the observer is still removed.
        try {
            unregisterReceiver(innerReceiver);
        } catch (Exception e) {
            Log.e(TAG, "onDestroy unregister receiver failed."+e);
        }
        ProcessLifecycleOwner.get().getLifecycle().removeObserver(this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        processUrlCommand(intent);
    }

    private void initView() {
        mTextCorpName = (TextView) findViewById(R.id.text_login_type);
        mTextGzbCloud = (TextView) findViewById(R.id.textGzbCloud);
        mTextClickChange = (TextView) findViewById(R.id.textClickChange);
        mTextSetServer = (TextView) findViewById(R.id.textSetServerAddress);
        mTextSwitchFragment = (TextView) findViewById(R.id.text_switch_fragment);
        // Customized builds hide the corp-name and change links; the server-address link is shown
        // only when config_server is also set.
        if (getResources().getBoolean(R.bool.config_customized)) {
            mTextGzbCloud.setVisibility(View.GONE);
            mTextClickChange.setVisibility(View.GONE);
            if(getResources().getBoolean(R.bool.config_server)) {
                mTextSetServer.setVisibility(View.VISIBLE);
            }
        }
        // throttleFirst passes the first click and drops the rest for 2 seconds, so a double tap
        // opens one screen.
        RxView.clicks(mTextGzbCloud).throttleFirst(2, TimeUnit.SECONDS).subscribe(new Consumer<Unit>() {
            @Override
            public void accept(Unit unit) throws Exception {
                gotoChangeCorpCodeView();
            }
        });
        RxView.clicks(mTextSetServer).throttleFirst(2, TimeUnit.SECONDS).subscribe(new Consumer<Unit>() {
            @Override
            public void accept(Unit unit) throws Exception {
                gotoAddressConfigActivity();
            }
        });
        mTextSwitchFragment.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The auth-code fragment's visibility picks the direction; the screen opens on the
                // password fragment, so the first tap goes to auth code.
                if (mVerifyAuthCodeFragment.isVisible()) {
                    switchToVerifyPasswordFragment();
                } else {
                    switchToVerifyAuthCodeFragment();
                }
            }
        });
        mTextScanQrCode = (TextView) findViewById(R.id.text_scan_qr_code);
        RxView.clicks(mTextScanQrCode).throttleFirst(2, TimeUnit.SECONDS).subscribe(new Consumer<Unit>() {
            @Override
            public void accept(Unit unit) throws Exception {
                ScannerActivity.show(LoginPasswordActivity.this);
            }
        });
        mVerifyPasswordFragment = VerifyPasswordFragment.newInstance(mVerifyPasswordListener);
        mVerifyAuthCodeFragment = VerifyAuthCodeFragment.newInstance(0, "", mVerifyAuthCodeListener);
        switchToVerifyPasswordFragment();
    }

    private void switchToVerifyPasswordFragment() {
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.fl_fragment_container, mVerifyPasswordFragment, "verify_password");
        // commitAllowingStateLoss lets the swap run even after state is saved, at the cost of
        // losing it if the activity is rebuilt from that saved state.
        transaction.commitAllowingStateLoss();
        // The toggle label names the other mode, the one a tap switches to.
        mTextSwitchFragment.setText(R.string.mobile_login);
    }

    private void switchToVerifyAuthCodeFragment() {
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.fl_fragment_container, mVerifyAuthCodeFragment, "verify_auth_code");
        transaction.commitAllowingStateLoss();
        mTextSwitchFragment.setText(R.string.mobile_login_accounts_login);
    }

    /**
     * 读取企业信息并设置服务器地址
     */
    private void loadData() {

        // Unlike the launch screen, no address completeness check is made here; a parse failure is
        // only printed and leaves mDomainInfo null.
        String json = LocalConfigs.getCorpInfo(this);
        if (!TextUtils.isEmpty(json)) {
            try {
                mDomainInfo = JSON.parseObject(json, GetDomainResponse.class);
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
        if (mDomainInfo != null) {
            JMToolkit.instance().getLoginManager().setServerAddress(mDomainInfo.getInnerIp(), mDomainInfo.getInnerPort(), mDomainInfo.getOuterIp(), mDomainInfo.getOuterPort());
        }
    }

    /**
     * 跳转到更换企业码界面
     */
    private void gotoChangeCorpCodeView() {
        // Finishes this screen, unlike the server-address link, which returns here and relies on
        // onResume to refresh the corp name.
        ChangeCorpCodeActivity.startActivity(this);
        finish();
    }

    /**
     * 跳转到服务器地址界面
     */
    private void gotoAddressConfigActivity() {
        ChangeServerAddressActivity.startActivity(this);
    }

    /**
     * 跳转到主界面
     */
    private void gotoMainActivity() {
        Log.i(TAG, "gotoMainActivity()");
        MainActivity.startActivity(this);
        finish();
    }

    /**
     * 登录失败，根据错误码，输出错误信息
     */
    private void onLoginFailed(JMErrorCode errorCode) {
        // Input is re-enabled first; if neither fragment is visible, nothing else happens.
        enable();
        if (mVerifyAuthCodeFragment.isVisible()) {
            mVerifyAuthCodeFragment.onLoginFailed(errorCode);
        }
        if (mVerifyPasswordFragment.isVisible()) {
            mVerifyPasswordFragment.onLoginFailed(errorCode);
        }
    }

    /**
     * 登录结果
     *
     * @param event 登录结果事件
     */
    @Subscribe(priority = 0, sticky = true, threadMode = ThreadMode.MAIN)
    public void onEvent(ConnectionEvent event) {
        Log.i(TAG, "receive connection event:" + event.getCode());
        // The sticky subscription also delivers the latest result posted before registration;
        // every other code, offline mode included, is handled as a failure here, unlike on the
        // launch screen.
        if (event.getCode() == JMErrorCode.LOGIN_SUCCESS) {
            // Saving auto-login lets the launch screen start a login by itself next time, provided
            // credentials are stored.
            LocalConfigs.saveAutoLogin(this, true);
            gotoMainActivity();
        } else {
            onLoginFailed(event.getCode());
        }
    }

    /**
     * Loading callbacks disable and re-enable input; an unregistered mobile only shows a toast,
     * and its mobile and ticket arguments go unused.
     */
    private VerifyAuthCodeFragment.IVerifyAuthCodeListener mVerifyAuthCodeListener =
            new VerifyAuthCodeFragment.IVerifyAuthCodeListener() {
                @Override
                public void onUserNotFound(String mobile, String authTicket) {
                    GzbToastUtils.show(
                            getContext(), getString(R.string.mobile_login_unregistered_tip), Toast.LENGTH_SHORT);
                }

                @Override
                public void onLoading() {
                    disable();
                }

                @Override
                public void onLoadFinish() {
                    enable();
                }
            };

    /**
     * Only toggles input while the password fragment works; the login result itself comes back
     * through onEvent.
     */
    private VerifyPasswordFragment.IVerifyPasswordListener mVerifyPasswordListener =
            new VerifyPasswordFragment.IVerifyPasswordListener() {

        @Override
        public void onLoading() {
            disable();
        }

        @Override
        public void onLoadFinish() {
            enable();
        }
    };

    @Override
    public Context getContext() {
        return this;
    }

    /**
     * 内部广播接收者
     */
    class InnerReceiver extends BroadcastReceiver {
        final String SYSTEM_DIALOG_REASON_KEY = "reason";
        final String SYSTEM_DIALOG_REASON_RECENT_APPS = "recentapps";
        final String SYSTEM_DIALOG_REASON_HOME_KEY = "homekey";

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (Intent.ACTION_CLOSE_SYSTEM_DIALOGS.equals(action)) {
                String reason = intent.getStringExtra(SYSTEM_DIALOG_REASON_KEY);
                // Only the home-key reason clears the flag that the delayed background check
                // reads; recent-apps and other reasons leave it as is.
                if (reason != null && reason.equals(SYSTEM_DIALOG_REASON_HOME_KEY)) {
                    mShowSecurityTips = false;
                    return;
                }
            }
        }


    }
}
