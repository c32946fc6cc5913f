// Stand-in for the Xiaomi MiPush SDK (vendor library), which can't be had here. There is no MiPush service on this device.
package com.xiaomi.mipush.sdk;

import android.content.Context;

/** Keeps what the app registered; with no MiPush service nothing is sent anywhere. */
public class MiPushClient {
    private static String sAppId;
    private static String sAlias;

    public static void registerPush(Context context, String appId, String appKey) {
        sAppId = appId;
    }

    public static void setAlias(Context context, String alias, String category) {
        sAlias = alias;
    }

    public static String getAlias() {
        return sAlias;
    }
}
