// Stand-in for the Heytap (OPPO) push SDK (vendor library), which can't be had here. There is no Heytap push service on this device.
package com.heytap.msp.push;

import android.content.Context;

import com.heytap.msp.push.callback.ICallBackResultService;

/** Push is not supported here; a registration is answered with an error. */
public class HeytapPushManager {
    public static final int ERROR_NOT_SUPPORT = -2;

    public static void init(Context context, boolean debug) {
    }

    public static boolean isSupportPush(Context context) {
        return false;
    }

    public static void register(Context context, String appKey, String appSecret, ICallBackResultService callback) {
        if (callback != null) {
            callback.onError(ERROR_NOT_SUPPORT, "push service not supported", context.getPackageName(), "");
        }
    }
}
