package com.jm.gzb.system.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

import com.jm.gzb.R;
import com.jm.gzb.data.LocalConfigs;

/**
 * Asks the user to accept the service agreement and privacy policy before the first start.
 * Agreeing stores that the agreement need not be shown again and returns RESULT_OK; declining
 * (or Back) returns RESULT_CANCELED, and the start ends.
 */
public class ShowPrivacyAgreementActivity extends AppCompatActivity {

    public static void ShowPrivacyAgreement(Activity activity, int requestCode) {
        activity.startActivityForResult(new Intent(activity, ShowPrivacyAgreementActivity.class), requestCode);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_show_privacy_agreement);
        findViewById(R.id.btn_privacy_agree).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LocalConfigs.setShowPrivacyAgreement(ShowPrivacyAgreementActivity.this, false);
                setResult(Activity.RESULT_OK);
                finish();
            }
        });
        findViewById(R.id.btn_privacy_disagree).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setResult(Activity.RESULT_CANCELED);
                finish();
            }
        });
    }
}
