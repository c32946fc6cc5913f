/*
 * Starts a WPS file pick by storing a result handler in ProcessCache under request code 256 and
 * launching SdkProxyActivity. That activity reads the code from the activity_request_code extra
 * and dispatches to the handler.
 */
package cn.norvavio.moffice.sdk.api.impl;

import app.file.FileSelectHandler;

import sdk.fileselect.WpsFileSelectResultHandler;
import sdk.fileselect.ProcessCache;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import cn.norvavio.moffice.sdk.api.callback.ResultCallback;
import cn.norvavio.moffice.sdk.api.common.FileManagerApi;
import cn.norvavio.sdk.activity.SdkProxyActivity;

public class FileManagerApiImpl implements FileManagerApi {
    @Override
    public void selectFiles(Activity activity, ResultCallback<Uri> callback) {
        // The key is fixed, so a second call before the first completes replaces the first handler
        // in the cache.
        int requestCode = 256;
        FileSelectHandler handler = new FileSelectHandler();
        WpsFileSelectResultHandler resultHandler = new WpsFileSelectResultHandler(handler, callback);
        ProcessCache.getInstance().cache.put(requestCode, resultHandler);
        Intent intent = new Intent(activity, SdkProxyActivity.class);
        intent.putExtra("activity_request_code", requestCode);
        activity.startActivityForResult(intent, requestCode);
    }
}
