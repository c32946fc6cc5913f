/*
 * Lets the user enter inner and outer server addresses as "host:port"; once a general
 * configuration fetch succeeds, it saves them and opens the password login screen. Text watchers
 * on both fields keep the next button enabled only while each field holds exactly one colon with
 * an integer after it. Tapping next parses both fields in setServerAddress, which hands the
 * addresses to the login manager and starts getGeneralConfig. On success a GetDomainResponse is
 * built from the parsed values and stored, along with the raw addresses, in LocalConfigs. A parse
 * failure or a failed fetch both end in onFetchDataError, which unlocks the button and shows a
 * toast.
 */
package com.jm.gzb.system.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.jm.gzb.R;
import com.jm.gzb.account.ui.activity.LoginPasswordActivity;
import com.jm.gzb.base.GzbBaseActivity;
import com.jm.gzb.data.LocalConfigs;
import com.jm.gzb.ui.view.LoadingView;
import com.jm.gzb.utils.ContextUtils;
import com.jm.gzb.utils.GzbToastUtils;
import com.jm.toolkit.JMResult;
import com.jm.toolkit.JMToolkit;
import com.jm.toolkit.Log;
import com.jm.toolkit.callbacks.IJMCallback;
import com.jm.toolkit.manager.JSONRPC.entity.GetDomainResponse;

public class ChangeServerAddressActivity extends GzbBaseActivity {

    /**
     * Also sent as the "TAG" extra to LoginPasswordActivity, so that screen can tell it was opened
     * from here.
     */
    public static final String TAG = "ChangeServerAddressActivity";

    TextView mTvServerAddress;
    EditText mEtIntranet;
    EditText mEtExtranet;
    LoadingView mNextButton;
    TextView mTvCorp;

    /**
     * Built from the entered addresses only after the configuration fetch succeeds, then
     * serialized into the stored corp info.
     */
    GetDomainResponse mDomainInfo;

    public static void startActivity(Context context) {
        ContextUtils.startActivity(context, new Intent(context, ChangeServerAddressActivity.class));
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_change_server_address);
        setStatusBarColor(0xFFFFFFFF);
        initView();
        setUpSkin();
    }

    private void initView() {
        mTvServerAddress = findViewById(R.id.tvServerAddress);
        mEtIntranet = findViewById(R.id.etIntranet);
        mEtExtranet = findViewById(R.id.etExtranet);
        mNextButton = findViewById(R.id.btn_next);
        // Starts disabled; refreshLoginButton enables it once both fields parse.
        mNextButton.setEnabled(false);
        mTvCorp = findViewById(R.id.tvCorp);
        // Customized builds hide the link back to corporation-code entry; otherwise tapping it
        // finishes this screen and shows the one below it.
        if (getResources().getBoolean(R.bool.config_customized)) {
            mTvCorp.setVisibility(View.GONE);
        }
        mTvCorp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        if (mNextButton != null) {
            mNextButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // When parsing fails, setServerAddress returns false before any request is
                    // made, so onFetchDataError restores the locked button at once with a format
                    // error.
                    disable();
                    mNextButton.showProgressBar();
                    mNextButton.setText(getString(R.string.login_matching));
                    mNextButton.setEnabled(false);
                    if (!setServerAddress()) {
                        onFetchDataError(getString(R.string.qx_incorrectformat));
                    }
                }
            });
        }

        mEtIntranet.addTextChangedListener(new TextWatcher() {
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

        mEtExtranet.addTextChangedListener(new TextWatcher() {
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

        // Both fields are prefilled from the last saved addresses only when both hosts are
        // present; for example, host h with port 8080 shows as "h:8080".
        String host = LocalConfigs.getServerAddressInnerHost(this);
        int port = LocalConfigs.getServerAddressInnerPort(this);
        String outerHost = LocalConfigs.getServerAddressOuterHost(this);
        int outerPort = LocalConfigs.getServerAddressOuterPort(this);

        if (!TextUtils.isEmpty(host) && !TextUtils.isEmpty(outerHost)) {
            mEtIntranet.setText(host + ":" + port);
            mEtExtranet.setText(outerHost + ":" + outerPort);
        }
    }

    /**
     * Returns false when a field splits into anything other than two parts or its port is not an
     * integer. A field that is empty or has no colon leaves its host empty, which the final check
     * also rejects. For example, "h:8080" gives host h and port 8080, while "h:80:1" splits into
     * three parts and fails.
     */
    private boolean setServerAddress() {
        String innerIp = "";
        int innerPort = 0;
        String outerIp = "";
        int outerPort = 0;
        String intranet = mEtIntranet.getText().toString();
        if (!TextUtils.isEmpty(intranet) && intranet.contains(":")) {
            // split drops trailing empty strings, so "h:" yields one part and is rejected here.
            // ":8080" yields two parts with an empty host, which fails the later isEmpty check.
            String[] inner = intranet.split(":");
            if (inner.length != 2) {
                return false;
            }
            innerIp = inner[0];
            String innerPortSth = inner[1];
            try {
                innerPort = Integer.parseInt(innerPortSth);
            } catch (Exception exp) {
                return false;
            }
        }

        String extranet = mEtExtranet.getText().toString();
        if (!TextUtils.isEmpty(extranet) && extranet.contains(":")) {
            String[] outer = extranet.split(":");
            if (outer.length != 2) {
                return false;
            }
            outerIp = outer[0];
            String outerPortSth = outer[1];
            try {
                outerPort = Integer.parseInt(outerPortSth);
            } catch (Exception exp) {
                return false;
            }
        }

        // Only when both hosts are non-empty are the addresses applied and the asynchronous fetch
        // started; returning true tells the click handler not to report a format error.
        if (TextUtils.isEmpty(innerIp) || TextUtils.isEmpty(outerIp)) {
            return false;
        } else {
            Log.d(TAG, "innerIp:" + innerIp);
            Log.d(TAG, "innerPort:" + innerPort);
            Log.d(TAG, "outerIp:" + outerIp);
            Log.d(TAG, "outerPort:" + outerPort);
            JMToolkit.instance().getLoginManager().setServerAddress(innerIp, innerPort, outerIp, outerPort);
            getGeneralConfig(innerIp, innerPort, outerIp, outerPort);
            return true;
        }
    }

    /**
     * The parameters are final so the callback can capture them; because they are the parsed
     * values and are not read again from the fields, edits made while the request runs are not
     * saved.
     */
    private void getGeneralConfig(final String innerHost, final int innerPort, final String outerHost, final int outerPort) {
        JMToolkit.instance().getJSONRPCManager().getGeneralConfig(new IJMCallback<JMResult, JMResult>() {
            @Override
            public void onSuccess(JMResult result) {
                // GetDomainResponse holds ports as strings, so the int ports are converted with
                // String.valueOf.
                mDomainInfo = new GetDomainResponse();
                mDomainInfo.setInnerIp(innerHost);
                mDomainInfo.setInnerPort(String.valueOf(innerPort));
                mDomainInfo.setOuterIp(outerHost);
                mDomainInfo.setOuterPort(String.valueOf(outerPort));

                LocalConfigs.saveCorpInfo(ChangeServerAddressActivity.this, JSON.toJSONString(mDomainInfo));
                LocalConfigs.saveIsFirstInstallation(ChangeServerAddressActivity.this);
                // This path also saves the raw hosts and ports, which initView reads back to
                // prefill the fields next time.
                LocalConfigs.saveServerAddress(ChangeServerAddressActivity.this, innerHost, innerPort, outerHost, outerPort);
                gotoLoginActivity();
            }

            @Override
            public void onError(JMResult jmResult) {
                onFetchDataError(getString(R.string.failed_get_general_config));
            }
        });
    }

    public void onFetchDataError(String error) {
        runOnUiThread(new Runnable() {
            public void run() {
                enable();
                mNextButton.hideProgressBar();
                mNextButton.setText(getString(R.string.next));
                mNextButton.setEnabled(true);
                GzbToastUtils.show(ChangeServerAddressActivity.this, error, Toast.LENGTH_SHORT);
            }
        });
    }

    public void gotoLoginActivity() {
        Intent intent = new Intent(this, LoginPasswordActivity.class);
        intent.putExtra("TAG", TAG);
        startActivity(intent);
        finish();
    }

    /**
     * Repeats the checks in setServerAddress without applying anything: each field needs a colon,
     * exactly two parts after splitting and an integer port. For example, "h:80" with "g:443"
     * enables the button, while "h:abc" disables it.
     */
    private void refreshLoginButton() {
        String intranet = mEtIntranet.getText().toString();
        String extranet = mEtExtranet.getText().toString();
        boolean enabled = true;
        if (TextUtils.isEmpty(intranet) || TextUtils.isEmpty(extranet) || !intranet.contains(":") || !extranet.contains(":")) {
            enabled = false;
        } else {
            String[] inner = intranet.split(":");
            String[] outer = extranet.split(":");
            enabled = (inner.length == 2) && (outer.length == 2);
            if (enabled) {
                try {
                    String innerPort = inner[1];
                    Integer.parseInt(innerPort);

                    String outerPort = outer[1];
                    Integer.parseInt(outerPort);
                } catch (Exception exp) {
                    enabled = false;
                }
            }
        }
        mNextButton.setEnabled(enabled);
    }

    private void setUpSkin() {
        dynamicAddView(mTvServerAddress, "textColor", R.color.color_selectiontext);
        dynamicAddView(mTvCorp, "textColor", R.color.color_selectiontext);
        dynamicAddView(mNextButton, "background", R.drawable.skin_selector_radius_button);
    }
}
