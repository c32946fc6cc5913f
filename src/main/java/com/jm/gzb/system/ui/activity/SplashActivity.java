/*
 * Entry screen that decides where the app goes at launch. performCreate may first seed the stored
 * corp info from built-in default addresses, then requests write-storage permission if it is
 * missing. It applies the logout flag from the intent, drops repeat launcher starts when not the
 * task root, and calls showAgreementActivity. That method either opens the privacy agreement for a
 * result or forwards the launching intent to ConnectingActivity, and onActivityResult continues
 * only on RESULT_OK. With the auto-test flag set, a dialog holds all of this until its button is
 * pressed.
 */
package com.jm.gzb.system.ui.activity;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;

import com.alibaba.fastjson.JSON;
import com.jm.gzb.R;
import com.jm.gzb.account.ui.activity.ConnectingActivity;
import com.jm.gzb.data.LocalConfigs;
import com.jm.gzb.ui.dialog.JMDialogs;
import com.jm.gzb.utils.ContextUtils;
import com.jm.gzb.utils.GzbDialogUtils;
import com.jm.toolkit.Log;
import com.jm.toolkit.manager.JSONRPC.entity.GetDomainResponse;
import com.permissionx.guolindev.PermissionX;
import com.permissionx.guolindev.callback.ExplainReasonCallbackWithBeforeParam;
import com.permissionx.guolindev.callback.ForwardToSettingsCallback;
import com.permissionx.guolindev.callback.RequestCallback;
import com.permissionx.guolindev.request.ExplainScope;
import com.permissionx.guolindev.request.ForwardScope;

import java.util.List;

public class SplashActivity extends AppCompatActivity {

    private static final String TAG = "SplashActivity";
    /**
     * Request code for the privacy agreement screen, matched again in onActivityResult.
     */
    private static final int REQUEST_CODE = 100;
    private static final int WRITE_STORAGE_CODE = 0x7;
    public static void startActivity(Context context) {
        Intent intent = new Intent(context, SplashActivity.class);
        // NEW_TASK together with CLEAR_TASK starts the splash in a fresh task and removes any
        // activities already in it.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        ContextUtils.startActivity(context, intent);
    }

    /**
     * Reuses the caller's intent so its extras, such as IS_LOGOUT, reach performCreate and are
     * then passed on to ConnectingActivity.
     */
    public static void startActivity(Context context, Intent intent) {
        intent.setClass(context, SplashActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        ContextUtils.startActivity(context, intent);
    }

    public void writeStorageDenied() {
        // Both dialog buttons end the same way, with a canceled result carrying a reason extra
        // followed by finish, so startup does not go on without the permission.
        JMDialogs.showPermissionsDeniedDialog(this, getString(R.string.permission_rationale_dialog_content), new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent();
                intent.putExtra("reason", "privilege grant failed");
                SplashActivity.this.setResult(RESULT_CANCELED, intent);
                SplashActivity.this.finish();
            }
        }, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent();
                intent.putExtra("reason", "privilege grant failed");
                SplashActivity.this.setResult(RESULT_CANCELED, intent);
                SplashActivity.this.finish();
            }
        });
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);

        // When the auto-test flag is set, startup waits until the dialog's button is pressed.
        if (getResources().getBoolean(R.bool.is_for_auto_test)) {
            GzbDialogUtils.createCommonDialog(this, "自动化测试对话窗", false, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    performCreate();
                }
            }).show();
        } else {
            performCreate();
        }
    }

    private void performCreate() {
        Log.i(TAG, "onCreate");
        // Customized builds overwrite the stored corp info with the default addresses from
        // resources on every start, before any other step.
        if (getResources().getBoolean(R.bool.config_customized)) {
            GetDomainResponse domainInfo = new GetDomainResponse();
            domainInfo.setInnerIp(getString(R.string.config_default_in_ip));
            domainInfo.setInnerPort(getString(R.string.config_default_in_port));
            domainInfo.setOuterIp(getString(R.string.config_default_out_ip));
            domainInfo.setOuterPort(getString(R.string.config_default_out_port));
            String corpInfo = JSON.toJSONString(domainInfo);
            LocalConfigs.saveCorpInfo(this, corpInfo);
        }

        // While the permission is missing, the rest of performCreate is skipped. If it is then
        // granted, the flow goes straight to showAgreementActivity, so the logout and task-root
        // handling below does not run in that case. Denial paths show writeStorageDenied.
        if(!isPermissionGranted(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            PermissionX.init(this)
                    .permissions(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                    .onExplainRequestReason(new ExplainReasonCallbackWithBeforeParam() {
                        @Override
                        public void onExplainReason(ExplainScope explainScope, List<String> deniedList, boolean b) {
                            writeStorageDenied();
                        }
                    }).onForwardToSettings(new ForwardToSettingsCallback() {
                        @Override
                        public void onForwardToSettings(ForwardScope forwardScope, List<String> deniedList) {
                            writeStorageDenied();
                        }
                    }).request(new RequestCallback() {
                        @Override
                        public void onResult(boolean allGranted, List<String> grantedList, List<String> deniedList) {
                            if(allGranted) {
                                showAgreementActivity();
                            }
                        }
                    });
            return ;
        }

        if (getIntent() != null && getIntent().hasExtra("IS_LOGOUT")) {
            final boolean isLogout = getIntent().getBooleanExtra("IS_LOGOUT", false);
            Log.d(TAG, "isLogout-->" + isLogout);
            // Auto login is turned off when the intent reports a logout and turned on otherwise.
            LocalConfigs.saveAutoLogin(this, !isLogout);
        }

        final Intent intent = getIntent();
        Log.i(TAG, "isTaskRoot:" + isTaskRoot() + ", intent:" + intent);
        // If the launcher starts the app again while the task already holds other activities, this
        // extra splash just finishes instead of running startup a second time.
        if (!isTaskRoot() && intent != null) {
            String action = intent.getAction();
            if (intent.hasCategory(Intent.CATEGORY_LAUNCHER) && action != null && action.equals(Intent.ACTION_MAIN)) {
                Log.e(TAG, "avoid starting main activity again while not in task root, just finish.");
                finish();
                return;
            }
        }

        showAgreementActivity();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Log.i(TAG, "onDestroy, task id:" + getTaskId());
    }

    private void gotoConnectionActivity() {
        Log.i(TAG, "gotoConnectionActivity");
        // The launching intent itself is retargeted, so every extra it carried goes on to
        // ConnectingActivity.
        Intent intent = getIntent();
        intent.setClass(this, ConnectingActivity.class);
        ConnectingActivity.startConnectingActivity(this, intent);
        // Zero animations make the switch from the splash to the connecting screen instant.
        overridePendingTransition(0, 0);
        finish();
    }

    public boolean isPermissionGranted(String permission) {
        return ActivityCompat.checkSelfPermission(this, permission) == PackageManager.PERMISSION_GRANTED ;
    }

    private void showAgreementActivity() {
        // The agreement is shown only while the stored preference still asks for it and the build
        // enables it; otherwise startup goes straight to connecting.
        if (LocalConfigs.getShowPrivacyAgreement(this) && getResources().getBoolean(R.bool.config_show_agreement)) {
            ShowPrivacyAgreementActivity.ShowPrivacyAgreement(this, REQUEST_CODE);
        } else {
            gotoConnectionActivity();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_CODE) {
            // Any result other than OK, including the user backing out of the agreement, ends
            // startup.
            if (resultCode != Activity.RESULT_OK) {
                Log.e(TAG, "USER NOT AGREE THE PRIVACY AGREEMENT");
                finish();
            } else {
                gotoConnectionActivity();
            }
        }
    }
}
