package app.response;

import app.call.IntentHelper;
import app.call.RealCall;
import app.request.WpsRequest;

import android.content.Context;
import android.content.Intent;

import androidx.annotation.CheckResult;
import androidx.annotation.NonNull;

/**
 * Intent 启动器
 */
public final class IntentLauncher {

    public final boolean allowChooser;

    public IntentLauncher(@NonNull LaunchOptions options) {
        new IntentHelper();
        // Only allowChooser is copied; later changes to the options object do not reach this
        // launcher.
        this.allowChooser = LaunchOptions.getAllowChooser(options);
    }

    /**
     * <p>将给定的 Intent 包装为请求，并返回对应的调用。
     *
     * @param intent   包含调用所需信息的 Intent。
     * @param activity 用于启动请求的上下文。
     * @return 包装了该请求的调用对象。
     */
    @CheckResult
    @NonNull
    public final RealCall launch(Intent intent, Context activity) throws Exception {
        // 根据给定的 Intent 和上下文创建请求
        final WpsRequest.Builder builder = new WpsRequest.Builder<>();
        builder.data = intent;
        builder.context = activity;
        builder.retryCount = 1;
        final WpsRequest wpsRequest = new WpsRequest<>(builder);

        // The call is returned unexecuted; nothing is launched until the caller runs execute().
        return new RealCall<>(this, wpsRequest);
    }

    /**
     * Intent 启动选项
     */
    public static final class LaunchOptions {

        /**
         * False unless set; FileOpener and NewFileHandler both set it on each launch.
         */
        public boolean allowChooser = false;

        public static boolean getAllowChooser(LaunchOptions options) {
            return options.allowChooser;
        }
    }
}
