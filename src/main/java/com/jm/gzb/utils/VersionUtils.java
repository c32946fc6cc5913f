/*
 * Reads the installed app's version name and code from PackageManager and compares dotted version
 * strings in two ways. One parses a string into a fixed four-slot int array and compares the slots
 * in order. The other compares any number of numeric segments, and needUpgrade uses it to decide
 * whether the server version is above the local one.
 */
package com.jm.gzb.utils;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import java.util.StringTokenizer;

public class VersionUtils {

    /**
     * Returns null when the package lookup fails.
     */
    public static String getAppVersionName(Context ctx) {
        String versionName = null;
        try {
            PackageInfo pInfo = ctx.getPackageManager().getPackageInfo(ctx.getPackageName(), 0);
            versionName = pInfo.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return versionName;
    }

    /**
     * 获取应用当前版本号
     *
     * @param ctx Context
     * @return 返回应用版本号
     */
    public static int getAppVersionCode(Context ctx) {
        // This fallback is returned only when the lookup of the app's own package fails.
        int versionCode = 7312;
        try {
            PackageInfo pInfo = ctx.getPackageManager().getPackageInfo(ctx.getPackageName(), 0);
            versionCode = pInfo.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return versionCode;
    }

    /**
     * A null name from getAppVersionName makes the parse below throw; the exception is caught and
     * null is returned.
     */
    public static int[] getLocalAppVersionCode(Context ctx) {
        int[] verCode = null;
        try {
            String versionName = getAppVersionName(ctx);
            verCode = getAppVersionCode(versionName);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return verCode;
    }

    /**
     * Parses into exactly four ints: "2.1.3 b1" becomes "2.1.3" and then [2,1,3,0]; fewer than
     * three dot tokens, as in "2.1", leave all zeros, tokens past the fourth are ignored and an
     * unparsable token becomes 0.
     */
    public static int[] getAppVersionCode(String version) {
        int[] versionCode = new int[4];

        // remove version suffix, such as "2.1 a1", "2.1 b1" and letters
        String s = version.replaceAll(" a[0-9]", "").replaceAll(" b[0-9]", "").replaceAll("[a-zA-Z]", "");

        String[] strz = new String[4];
        StringTokenizer token = new StringTokenizer(s, ".");
        if (token.countTokens() >= 3) {
            for (int i = 0; i < strz.length; i++) {
                if (token.hasMoreTokens() == false) {
                    break;
                }
                strz[i] = token.nextToken();
            }

            for (int i = 0; i < 4; i++) {
                if (strz[i] == null) {
                    versionCode[i] = 0;
                } else {
                    try {
                        versionCode[i] = Integer.parseInt(strz[i]);
                    } catch (NumberFormatException ex) {
                        ex.printStackTrace();
                        versionCode[i] = 0;
                    }
                }
            }
        }
        return versionCode;
    }

    /**
     * Both arrays need at least four entries. A server version starting 1.6.0 never counts as
     * newer; otherwise the first differing slot decides, so local [2,1,3,0] against server
     * [2,2,0,0] gives true, and equal arrays give false.
     */
    public static Boolean compareAppVersion(int[] localVersionCode, int[] serverVersionCode) {
        if (serverVersionCode[0] == 1 &&
                serverVersionCode[1] == 6 &&
                serverVersionCode[2] == 0) {
            return false;
        }

        for (int i = 0; i < 4; i++) {
            if (serverVersionCode[i] == localVersionCode[i]) {
                continue;
            }
            if (serverVersionCode[i] > localVersionCode[i]) {
                return true;
            } else {
                return false;
            }
        }
        return false;
    }

    /**
     * 对比是否需要升级app
     * LocalVersion比HttpVersion小则需要升级
     */
    public static Boolean needUpgrade(Context ctx, String srvVer) {
        // A null or empty local name makes compareVersion return 0, so no upgrade is reported.
        String loaclVer = VersionUtils.getAppVersionName(ctx);
        return (compareVersion(loaclVer, srvVer) < 0);
    }


    /**
     * Returns 1, -1 or 0 for greater, smaller or equal; an empty input or an unparsable segment
     * also gives 0.
     */
    public static int compareVersion(String version1, String version2) {
        if (TextUtils.isEmpty(version1) || TextUtils.isEmpty(version2)) {
            return 0;
        }

        version1 = version1.replaceAll("[a-zA-Z]", "");
        version2 = version2.replaceAll("[a-zA-Z]", "");

        String[] versionArray1 = version1.split("\\.");//注意此处为正则匹配，不能用"."；
        String[] versionArray2 = version2.split("\\.");
        int length1 = versionArray1.length;
        int length2 = versionArray2.length;

        for (int i = 0; i < length1 || i < length2; i++) {
            // A missing segment counts as -1, so "2.1" compares lower than "2.1.0"; letters are
            // stripped first, so "2.1b" equals "2.1".
            long num1 = -1;
            long num2 = -1;
            try {
                if (i < length1) {
                    num1 = Long.parseLong(versionArray1[i]);
                }
                if (i < length2) {
                    num2 = Long.parseLong(versionArray2[i]);
                }
            } catch (Exception e) {
                e.printStackTrace();
                return 0;
            }

            if (num1 > num2) {
                return 1;
            } else if (num1 < num2) {
                return -1;
            }
        }
        return 0;
    }

}
