// Stand-in for the Honor push SDK (vendor library), which can't be had here. There is no Honor push service on this device.
package com.hihonor.push.sdk;

import android.content.Context;

public class HonorPushClient {
    public static final int ERROR_NOT_SUPPORT = 8002008;
    private static final HonorPushClient INSTANCE = new HonorPushClient();

    public static HonorPushClient getInstance() {
        return INSTANCE;
    }

    public void init(Context context, boolean autoInitToken) {
    }

    public boolean checkSupportHonorPush(Context context) {
        return false;
    }

    public void getPushToken(HonorPushCallback<String> callback) {
        callback.onFailure(ERROR_NOT_SUPPORT, "honor push is not supported on this device");
    }
}
