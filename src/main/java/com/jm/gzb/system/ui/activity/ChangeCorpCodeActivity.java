/*
 * Lets the user type a corporation code, resolves it into server addresses and then opens the
 * password login screen. Tapping the next button locks the screen and shows progress. getCorpCode
 * then asks the JSON-RPC manager for the domain's server info; on success the inner and outer
 * addresses go to the login manager and getGeneralConfig fetches the general configuration. The
 * domain info is saved to LocalConfigs and LoginPasswordActivity is started only after both calls
 * succeed. Any failure goes through onFetchDataError, which restores the button and shows a toast.
 */
package com.jm.gzb.system.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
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
import com.jm.toolkit.JMErrorCode;
import com.jm.toolkit.JMResult;
import com.jm.toolkit.JMToolkit;
import com.jm.toolkit.callbacks.IJMCallback;
import com.jm.toolkit.manager.JSONRPC.entity.GetDomainResponse;

public class ChangeCorpCodeActivity extends GzbBaseActivity {

    TextView mCorpCodeText;
    EditText mCorpCodeEdit;
    LoadingView mNextButton;
    TextView mTvEnterServerAddress;

    /**
     * Response from the server-info lookup, kept so getGeneralConfig can save it as JSON once the
     * configuration fetch succeeds; it is null until the first call returns.
     */
    GetDomainResponse mDomainInfo;

    public static void startActivity(Context context) {
        ContextUtils.startActivity(context, new Intent(context, ChangeCorpCodeActivity.class));
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_change_corp_code);
        setStatusBarColor(0xFFFFFFFF);
        initView();
        setUpSkin();
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    private void initView() {
        mCorpCodeText = findViewById(R.id.corp_login_text);
        mCorpCodeEdit = findViewById(R.id.corp_code_edit);
        mNextButton = findViewById(R.id.btn_next);
        mTvEnterServerAddress = findViewById(R.id.tvEnterServerAddress);

        // Switches to entering inner and outer server addresses by hand instead of a corporation
        // code.
        mTvEnterServerAddress.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ChangeServerAddressActivity.startActivity(ChangeCorpCodeActivity.this);
            }
        });

        if (mNextButton != null) {
            mNextButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The screen and button are locked before the request so a second tap cannot
                    // start a parallel lookup; on failure, onFetchDataError is what unlocks them.
                    disable();
                    mNextButton.showProgressBar();
                    mNextButton.setText(getString(R.string.login_matching));
                    mNextButton.setEnabled(false);
                    getCorpCode();
                }
            });
        }
    }

    private void getCorpCode() {
        // Leading and trailing spaces are trimmed, but an empty code is still sent and left to the
        // server to answer.
        String corpCode = mCorpCodeEdit.getText().toString().trim();
        JMToolkit.instance().getJSONRPCManager().getServerInfo(corpCode, new IJMCallback<GetDomainResponse, JMResult>() {
            @Override
            public void onSuccess(GetDomainResponse result) {
                mDomainInfo = result;
                // The login manager is pointed at this domain's addresses before getGeneralConfig
                // is called.
                JMToolkit.instance().getLoginManager().setServerAddress(result.getInnerIp(), result.getInnerPort(), result.getOuterIp(), result.getOuterPort());
                getGeneralConfig();
            }

            @Override
            public void onError(JMResult jmResult) {
                // The toast uses the server's own message first, then a network hint when the code
                // is NETWORK_ERR, and otherwise a generic failure text.
                if (!TextUtils.isEmpty(jmResult.getMessage())) {
                    onFetchDataError(jmResult.getMessage());
                } else if (jmResult.getCode() == JMErrorCode.NETWORK_ERR) {
                    onFetchDataError(getString(R.string.qx_tipsfornetworkisbadandtryagainlater));
                } else {
                    onFetchDataError(getString(R.string.request_fail));
                }
            }
        });
    }

    private void getGeneralConfig() {
        JMToolkit.instance().getJSONRPCManager().getGeneralConfig(new IJMCallback<JMResult, JMResult>() {
            @Override
            public void onSuccess(JMResult result) {
                // Saving the corp info and the first-installation flag only here means a failed
                // configuration fetch leaves the previously stored domain in place.
                LocalConfigs.saveCorpInfo(ChangeCorpCodeActivity.this, JSON.toJSONString(mDomainInfo));
                LocalConfigs.saveIsFirstInstallation(ChangeCorpCodeActivity.this);
                gotoLoginActivity();
            }

            @Override
            public void onError(JMResult jmResult) {
                onFetchDataError(getString(R.string.failed_get_general_config));
            }
        });
    }

    public void onFetchDataError(String error) {
        // The callbacks can run off the main thread, so the view updates are posted to the UI
        // thread.
        runOnUiThread(new Runnable() {
            public void run() {
                enable();
                mNextButton.hideProgressBar();
                mNextButton.setText(getString(R.string.next));
                mNextButton.setEnabled(true);
                GzbToastUtils.show(ChangeCorpCodeActivity.this, error, Toast.LENGTH_SHORT);
            }
        });
    }

    /**
     * finish removes this screen from the back stack, so going back from the login screen does not
     * return here.
     */
    public void gotoLoginActivity() {
        startActivity(new Intent(this, LoginPasswordActivity.class));
        finish();
    }

    private void setUpSkin() {
        dynamicAddView(mCorpCodeText, "textColor", R.color.color_selectiontext);
        dynamicAddView(mTvEnterServerAddress, "textColor", R.color.color_selectiontext);
        dynamicAddView(mNextButton, "background", R.drawable.skin_selector_radius_button);
    }
}
