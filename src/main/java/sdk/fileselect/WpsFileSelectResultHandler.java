/*
 * Runs a file-select request that first tries the office app and otherwise falls back to the
 * processor's own request, then sends the activity result to the caller's callback. request sets
 * processor.state to 1 and launches the app when its version is supported and an activity resolves
 * the intent; if not, it sets state 2 and calls processor.request. onActivityResult reads that
 * shared state. In state 1, code 1016 switches to the fallback; in state 2 it may prompt an
 * install. Other cases end in handleResult, which closes the proxy activity and reports.
 */
package sdk.fileselect;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;

import app.install.InstallWpsDialog;
import app.launch.InstallDialogDismissListener;
import app.launch.WpsDownloader;
import app.launch.WpsJumper;
import cn.norvavio.moffice.sdk.R;
import cn.norvavio.moffice.sdk.api.bean.Result;
import cn.norvavio.moffice.sdk.api.callback.ResultCallback;
import cn.norvavio.sdk.activity.SdkProxyActivity;
import sdk.core.OpenIntentBuilder;
import sdk.core.WpsConfig;
import sdk.core.WpsInstallChecker;
import sdk.log.WpsLog;

public final class WpsFileSelectResultHandler implements ActivityResultHandler {
    /**
     * Its state field is the link between request and onActivityResult, telling which way produced
     * the result.
     */
    public final FileResultProcessor processor;
    public final ResultCallback callback;

    public WpsFileSelectResultHandler(FileResultProcessor processor, ResultCallback callback) {
        this.processor = processor;
        this.callback = callback;
    }

    @Override
    public void onActivityResult(SdkProxyActivity proxyActivity, int requestCode, int resultCode, Intent data) {
        WpsLog.debug("ActivityResultProcess  onActivityResult :" + data + " requestCode=" + requestCode);
        if (callback != null) {
            Result result = new Result();
            // State 1 means the office app was launched; any code other than 1016 falls through to
            // handleResult below.
            if (1 == processor.state) {
                //结果码为1016时重新发起请求
                if (resultCode == 1016) {
                    // On 1016 in state 1, the fallback request runs. handleResult is called only
                    // if that fails or throws, and the return stops the callback from being called twice.
                    processor.state = 2;
                    try {
                        Result fallback = processor.request(proxyActivity, requestCode);
                        if (fallback != null && fallback.code != 0) {
                            processor.handleResult(proxyActivity, callback, resultCode, result, data);
                        }
                    } catch (Exception e) {
                        WpsLog.debug("ActivityResultProcess request onActivityResult:" + e);
                        processor.handleResult(proxyActivity, callback, resultCode, result, data);
                    }
                    return;
                }
            } else {
                //promote app install
                if (resultCode == 1016
                        && !WpsConfig.installDialogShown) {
                    WpsDownloader.dialog = new InstallWpsDialog(proxyActivity, R.style.InstallWpsDialog);
                    WpsDownloader.dialog.setOnDismissListener(new InstallDialogDismissListener(proxyActivity));
                    WpsDownloader.dialog.show();
                }
            }
            //处理请求结果
            processor.handleResult(proxyActivity, callback, resultCode, result, data);
        } else {
            // With no callback nothing is reported; the proxy activity is only closed.
            proxyActivity.finishSdkProxyActivity();
        }
    }

    @Override
    public Result request(Activity context, int requestCode) throws Exception {
        WpsLog.debug("ActivityResultProcess request requestCode=" + requestCode);
        Result result = new Result();
        // -1 (not launched) until the app path starts the office app.
        result.code = -1;
        // Each request starts again in state 1, so a fallback from an earlier request does not
        // carry over.
        processor.state = 1;
        Result launchResult;
        // An unsupported version, an exception, or no resolving activity leaves result at -1. The
        // fallback below runs whenever its code is not 0.
        try {
            if (WpsInstallChecker.isVersionSupported(context)) {
                Intent open = OpenIntentBuilder.createOpenIntent(context, "aio_file_select");
                launchResult = result;
                open = WpsJumper.configureWpsIntent(open);
                PackageManager pm = context.getPackageManager();
                // If no activity resolves the intent, launchResult stays the -1 result and the app
                // is not started.
                if (pm.resolveActivity(open, PackageManager.MATCH_DEFAULT_ONLY) != null) {
                    launchResult = WpsJumper.launchWps(context, open, requestCode);
                }
                result = launchResult;
            }
        } catch (Exception e1) {
            WpsLog.debug("ActivityResultProcess execute e:" + e1);
        }
        //WPS方式未成功时切换到state 2重新请求
        if (result.code != 0) {
            // Example: an installed version of 14.2 fails the check, so result stays -1, state
            // becomes 2 and the fallback's code decides what follows. Exceptions thrown by the
            // fallback reach the caller.
            processor.state = 2;
            result = processor.request(context, requestCode);
        }
        //都不支持，直接告知调用方
        if (result.code != 0) {
            // On success nothing is reported here; the callback fires later from onActivityResult.
            if (callback != null) {
                callback.onCallback(result);
            }
        }
        return result;
    }
}
