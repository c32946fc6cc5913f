/*
 * Lets the rest of the chain run first, then reacts to a 1014 response. When showInstallDialog is
 * set and a context exists, it shows an install-or-upgrade dialog kept in
 * WpsDownloader.installDialog. It then rewrites 1014 to 1016 when an installed WPS version is
 * found, or to 1015 otherwise. Callers therefore see 1014 only when the request has no context.
 */
package app.chain;

import app.install.InstallWpsDialog;
import app.launch.InstallDialogDismissListener;
import app.launch.WpsDownloader;
import app.response.Response;

import sdk.log.WpsLog;

import android.content.Context;
import android.text.TextUtils;

public final class WpsInstallInterceptor<R, T> implements Interceptor<R, T> {
    public final boolean showInstallDialog;

    public WpsInstallInterceptor(boolean showInstallDialog) {
        this.showInstallDialog = showInstallDialog;
    }

    @Override
    public Response<R> intercept(RealInterceptorChain<R, T> chain) throws Exception {
        // Proceeds first because everything below depends on the downstream response code.
        Response<R> response = chain.proceed(chain.request);
        Context context = chain.request.context;
        if (response.code == 1014) {
            if (showInstallDialog) {
                WpsLog.debug("InstallWpsInterceptor： " + response.message);
                if (context != null) {
                    // The dialog is stored in a static field, replacing any reference to an
                    // earlier one.
                    WpsDownloader.installDialog = new InstallWpsDialog(context, cn.norvavio.moffice.sdk.R.style.InstallWpsDialog);
                    WpsDownloader.installDialog.setOnDismissListener(new InstallDialogDismissListener(context));
                    WpsDownloader.installDialog.show();
                }
            }
        }

        // A failed activity start is reported as WPS missing or too old
        if (response.code == 1014 && context != null) {
            // A non-empty version string gives 1016 (upgrade needed); null or empty gives 1015
            // (install needed).
            String version = WpsDownloader.getInstalledVersion(context);
            if (!TextUtils.isEmpty(version)) {
                response = Response.failure(1016, "已安装的wps不支持调用wps能力,请升级wps到最新版本", null);
            } else {
                response = Response.failure(1015, "无法调用wps能力，请安装wps", null);
            }
        }
        return response;
    }
}
