package com.velreren.gzbx.push.huawei;

import com.huawei.hms.push.HmsMessageService;
import com.velreren.gzbx.logger.MyLog;

/**
 * Receives the push token from HMS Core. PlatformPushHandler polls getNewToken() while it waits
 * for a token that getToken() did not return at once.
 */
public class HwPushService extends HmsMessageService {
    private static final String TAG = "HwPushService";
    private static volatile String sNewToken;

    public static String getNewToken() {
        return sNewToken;
    }

    @Override
    public void onNewToken(String token) {
        MyLog.i(TAG, "onNewToken: " + (token != null && !token.isEmpty()));
        sNewToken = token;
    }
}
