package com.velreren.gzbx.utils;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;

/**
 * Tells device makers apart by Build.MANUFACTURER and Build.BRAND, for the vendor push, app store
 * and location choices.
 */
public class DeviceUtils {

    private static boolean is(String name) {
        return name.equalsIgnoreCase(Build.MANUFACTURER) || name.equalsIgnoreCase(Build.BRAND);
    }

    public static boolean isXiaoMiDevice() {
        return is("xiaomi") || is("redmi");
    }

    /** Huawei phones; Honor phones made before the split also carry the Huawei maker name. */
    public static boolean isHuaWeiDevice() {
        return is("huawei");
    }

    public static boolean isHonorDevice() {
        return is("honor");
    }

    public static boolean isVivoDevice() {
        return is("vivo");
    }

    public static boolean isOppoDevice() {
        return is("oppo") || is("realme");
    }

    public static boolean isOnePlusDevice() {
        return is("oneplus");
    }

    /** The maker's own terminal, which keeps its foreground service running. */
    public static boolean isGzbDevice() {
        return is("gzb");
    }

    /** versionCode of an installed package, or -1 when it is not installed. */
    public static long getVersionCode(Context context, String packageName) {
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(packageName, 0);
            return Build.VERSION.SDK_INT >= Build.VERSION_CODES.P ? info.getLongVersionCode() : info.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            return -1;
        }
    }
}
