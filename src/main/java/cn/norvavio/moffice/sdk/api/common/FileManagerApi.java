package cn.norvavio.moffice.sdk.api.common;

import android.app.Activity;
import android.net.Uri;

import cn.norvavio.moffice.sdk.api.callback.ResultCallback;

/**
 *  文件管理相关的
 */
public interface FileManagerApi {
    /**
     * 通过WPS选择文件
     * @param activity 发起选择的Activity
     * @param callback 返回回调，您可以在callback接收到文件的Uri地址
     */
    void selectFiles(Activity activity, ResultCallback<Uri> callback);
}
