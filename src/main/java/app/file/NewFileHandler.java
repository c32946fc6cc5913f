package app.file;

import sdk.log.WpsLog;

import app.launch.WpsJumper;
import app.response.IntentLauncher;
import app.response.Response;

import sdk.core.OpenIntentBuilder;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.annotation.NonNull;

import cn.norvavio.moffice.sdk.api.bean.Result;

/**
 * 新建文件
 */
public final class NewFileHandler {
    /**
     * 新建文件
     */
    public static @NonNull
    Result createFile(Context mContext, String type, boolean isExitBack) {
        // No data URI is set; the document type travels only in the NEWDOCUMENT extra and may be
        // null.
        final Intent intent = WpsJumper.configureWpsIntent(OpenIntentBuilder.createOpenIntent(mContext, "aio_new_file"));
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        Bundle bundle = new Bundle();
        bundle.putString("NEWDOCUMENT", type);
        intent.putExtras(bundle);

        IntentLauncher.LaunchOptions options = new IntentLauncher.LaunchOptions();
        // The chooser is allowed only when isExitBack is false.
        options.allowChooser = !isExitBack;
        final IntentLauncher launcher = new IntentLauncher(options);

        final Result result = new Result();
        try {
            Response response = launcher.launch(intent, mContext).execute();

            // Any nonzero code is a failure, and Response.toString() becomes the message.
            result.code = response.code;
            String msg;
            if (!response.isSuccess()) {
                WpsLog.debug(response.toString());
                msg = response.toString();
            } else {
                WpsLog.debug("新建文档成功");
                msg = "success";
            }
            result.msg = msg;
        } catch (Exception e) {
            // -1 covers any exception from launch or execute, as in FileOpener.openIntent.
            result.code = -1;
            result.msg = "newFileDeepLink exception:" + e;
        }

        return result;
    }
}
