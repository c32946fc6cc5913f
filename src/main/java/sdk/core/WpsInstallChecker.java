/*
 * Decides whether the office app named by WpsConfig.wpsPackage is installed at a version new
 * enough to use. isVersionSupported gets its PackageInfo through getPackageInfo, then compares the
 * dotted versionName part by part against a fixed minimum.
 */
package sdk.core;

import sdk.log.WpsLog;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;

public final class WpsInstallChecker {
    //已安装的WPS版本是否不低于14.11.0
    public static boolean isVersionSupported(Context context) {
        PackageInfo info = getPackageInfo(context, WpsConfig.wpsPackage);
        // An app that is not installed gives null info here, and so false.
        String appVersion = info != null ? info.versionName : null;
        if (TextUtils.isEmpty(appVersion)) {
            return false;
        }
        try {
            String[] vals1 = appVersion.split("\\.");
            String[] vals2 = "14.11.0".split("\\.");
            // Parts are compared as numbers from left to right, and the first difference decides;
            // a missing part counts as 0. Example: 14.2 against 14.11.0 gives 2 < 11, so false;
            // 14.11 pads to 14.11.0, ties on every part and reaches the final true.
            int max = Math.max(vals1.length, vals2.length);
            for (int i = 0; i < max; i++) {
                int value1 = i < vals1.length ? Integer.parseInt(vals1[i]) : 0;
                int value2 = i < vals2.length ? Integer.parseInt(vals2[i]) : 0;
                if (value1 < value2) {
                    return false;
                } else if (value1 > value2) {
                    return true;
                }
            }
            return true;
        } catch (Exception e) {
            e.printStackTrace();
        }
        // A non-numeric part, such as 0-beta in 14.11.0-beta, makes parseInt throw, and that ends
        // up here as false.
        return false;
    }

    public static PackageInfo getPackageInfo(Context context, String packageName) {
        PackageManager packageManager = context.getPackageManager();
        PackageInfo packageInfo = null;
        try {
            packageInfo = packageManager.getPackageInfo(packageName, PackageManager.GET_SIGNATURES);
        } catch (PackageManager.NameNotFoundException e) {
            // A missing package is logged and returned as null instead of being thrown.
            WpsLog.error(" 应用未安装，包名:" + packageName + " error:" + e);
        }
        return packageInfo;
    }
}
