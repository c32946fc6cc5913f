package app.file;

import sdk.fileselect.FileResultProcessor;

import app.launch.WpsJumper;

import sdk.core.OpenIntentBuilder;
import sdk.core.WpsConfig;
import sdk.log.WpsLog;

import android.app.Activity;
import android.content.Intent;

import androidx.annotation.NonNull;

import cn.norvavio.moffice.sdk.api.bean.Result;

/**
 * 文件选择器
 */
public final class FileSelectHandler extends FileResultProcessor {
    /**
     * 选择文件执行请求
     */
    @NonNull
    @Override
    public final Result request(Activity activity, int requestCode) throws Exception {
        final Intent intent = OpenIntentBuilder.createOpenIntent(activity, "aio_file_select");
        // The class name pins FileSelectActivity in WpsConfig.wpsPackage, so no other app answers
        // this GET_CONTENT request.
        intent.setClassName(WpsConfig.wpsPackage, "cn.norvavio.moffice.main.fileselect.FileSelectActivity");
        intent.setPackage(WpsConfig.wpsPackage);
        intent.setAction("android.intent.action.GET_CONTENT");
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        // CATEGORY_OPENABLE asks only for URIs that can be opened as streams through
        // ContentResolver.
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        intent.setType("text/*");
        intent.setType("application/*");
        WpsLog.debug("FileManagerProcess onSuccessResult 执行兜底策略 intent:" + intent);
        return WpsJumper.launchWps(activity, intent, requestCode);
    }
}
