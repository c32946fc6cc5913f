/*
 * Base for one way of picking a file: subclasses start the pick in request, and handleResult turns
 * the returned Intent into a Result for the caller's callback. The state field records which way
 * is active; the result handler sets and reads it.
 */
package sdk.fileselect;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import cn.norvavio.moffice.sdk.api.bean.Result;
import cn.norvavio.moffice.sdk.api.callback.ResultCallback;
import cn.norvavio.sdk.activity.SdkProxyActivity;
import sdk.log.WpsLog;

public abstract class FileResultProcessor<T> {

    //1为WPS方式，2为WPS不可用时的备用方式
    public int state = 1;

    public final void handleResult(SdkProxyActivity proxyActivity, ResultCallback<T> callback, int resultCode, Result result, Intent data) {
        // The proxy activity is closed first, on every path, before any callback runs.
        proxyActivity.finishSdkProxyActivity();
        try {
            // Success depends only on a non-null Intent, whatever resultCode says; the picked Uri
            // may still be null.
            if (data != null) {
                result.code = 0;
                result.msg = "success";
                Uri uri = data.getData();
                result.data = uri;
                WpsLog.debug("FileManagerProcess onSuccessResult " + " result:" + result);
            } else {
                result.msg = "未获取到数据";
                // A zero resultCode leaves the code already on the incoming Result unchanged.
                if (resultCode != 0) {
                    result.code = resultCode;
                }
            }
            callback.onCallback(result);
        } catch (Exception e) {
            WpsLog.debug("ActivityResultProcess request handleResult:" + e);
            result.code = -1;
            result.msg = "出现异常：" + e;
            callback.onCallback(result);
        }
    }

    public abstract Result request(Activity activity, int requestCode) throws Exception;
}
