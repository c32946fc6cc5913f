/*
 * Hosts requests that need an Activity. onCreate looks up the ActivityResultHandler cached in
 * ProcessCache under the intent's request code, starts it, and then either stays open or finishes.
 * onActivityResult sends later results to the same handler. Finishing is held off while the
 * WpsDownloader dialog is showing, so the dialog keeps its host.
 */
package cn.norvavio.sdk.activity;

import sdk.core.WpsConfig;

import sdk.fileselect.ActivityResultHandler;
import sdk.fileselect.ProcessCache;

import sdk.log.WpsLog;

import text.TextBuilder;

import app.launch.WpsDownloader;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

public class SdkProxyActivity extends Activity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        WpsLog.debug(TextBuilder.of("SdkProxyActivity onCreate intent=")
                .append(getIntent()).toString());

        // A missing extra gives 0, which finds a handler only if one was cached under key 0; with
        // none, the activity simply finishes.
        int requestCode = getIntent().getIntExtra("activity_request_code", 0);
        ActivityResultHandler handler =
                (ActivityResultHandler) ProcessCache.getInstance().cache.get(requestCode);
        if (handler != null) {
            try {
                int code = handler.request(this, requestCode).code;
                // For code 1015 or 1016 (install or upgrade dialog shown) the page stays open
                // unless installDialogShown is set; the dialog's dismissal finishes it. For code 0
                // it also stays open and waits for onActivityResult.
                if ((code == 1015 || code == 1016) && !WpsConfig.installDialogShown) return;

                if (code == 0) return;
            } catch (Exception e) {
                // 出错时直接结束代理页面
                WpsLog.debug("SdkProxyActivity request failed: " + e);
                // The handler is removed first, so a later onActivityResult for this code can't
                // reach it, and is then told the request was cancelled with no data.
                ProcessCache.getInstance().cache.remove(requestCode);
                handler.onActivityResult(this, requestCode, RESULT_CANCELED, null);
            }
        }

        // Reached when there is no handler, after a failure, or when the returned code matches
        // neither early return above.
        finishSdkProxyActivity();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        WpsLog.debug("SdkProxyActivity onActivityResult requestCode=" + requestCode);
        WpsLog.debug("SdkProxyActivity onActivityResult resultCode=" + resultCode);
        WpsLog.debug("SdkProxyActivity onActivityResult data=" + data);

        ActivityResultHandler handler =
                (ActivityResultHandler) ProcessCache.getInstance().cache.get(requestCode);

        if (handler != null) {
            handler.onActivityResult(this, requestCode, resultCode, data);
        } else {
            // With no handler nothing else would close the page, so it is finished here.
            this.finishSdkProxyActivity();
        }

    }

    public void finishSdkProxyActivity() {
        if (WpsDownloader.dialog == null) {
            finish();
        } else if (!WpsDownloader.dialog.isShowing()) {
            finish();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        WpsLog.debug("SdkProxyActivity onDestroy");
    }

    @Override
    public void onStop() {
        super.onStop();
        WpsLog.debug("SdkProxyActivity onStop");
    }
}
