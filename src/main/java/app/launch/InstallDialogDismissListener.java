/*
 * Logs the dismissal of the install dialog and, when the stored context is an SdkProxyActivity,
 * finishes that activity; for any other context, including null, dismissal only writes the log
 * line.
 */
package app.launch;

import sdk.log.WpsLog;

import android.content.Context;
import android.content.DialogInterface;

import cn.norvavio.sdk.activity.SdkProxyActivity;

/**
 * Description: 安装弹框关闭时结束 SdkProxyActivity
 * <br>
 */
public final class InstallDialogDismissListener implements DialogInterface.OnDismissListener {

    public final Context context;

    public InstallDialogDismissListener(Context context) {
        this.context = context;
    }

    @Override
    public final void onDismiss(DialogInterface dialogInterface) {
        WpsLog.debug("InstallWpsDialog onDismiss");
        if (context instanceof SdkProxyActivity) {
            ((SdkProxyActivity) context).finish();
        }
    }
}
