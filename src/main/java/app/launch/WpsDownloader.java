package app.launch;

import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.Uri;

import sdk.core.WpsInstallChecker;
import sdk.core.WpsConfig;
import sdk.log.WpsLog;

/**
 * Install state of the office app and the way to get it: its app-store page.
 */
public final class WpsDownloader {
    /** The install dialog shown from the file-select path. */
    public static Dialog dialog;
    /** The install dialog shown from the launch chain. */
    public static Dialog installDialog;

    /** versionName of the installed office app, or "" when it is not installed. */
    public static String getInstalledVersion(Context context) {
        PackageInfo info = WpsInstallChecker.getPackageInfo(context, WpsConfig.wpsPackage);
        return info == null || info.versionName == null ? "" : info.versionName;
    }

    /** Opens the app store's page of the package; returns false when no store can show it. */
    public static boolean openInstallPage(Context context, String packageName) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packageName));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            context.startActivity(intent);
            return true;
        } catch (ActivityNotFoundException e) {
            WpsLog.error("openInstallPage: no app store for " + packageName + ": " + e);
            return false;
        }
    }

    /** Gets the office app installed, through its app-store page. */
    public static void download(Context context, String packageName) {
        openInstallPage(context, packageName);
    }
}
