package com.jm.gzb.utils;

import android.content.Context;
import android.content.Intent;
import android.widget.Toast;

/**
 * Opening a WeChat mini program. Without WeChat's SDK in this build, it brings up the WeChat app
 * (if installed), where the user opens the program; false when WeChat isn't installed.
 */
public class WXAppUtils {
    private static final String WECHAT_PACKAGE = "com.tencent.mm";

    public static boolean openWXApp(Context context, String appId, String miniProgramId, String path) {
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(WECHAT_PACKAGE);
        if (launch == null) {
            GzbToastUtils.show(context, "WeChat is not installed", Toast.LENGTH_SHORT);
            return false;
        }
        launch.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(launch);
        return true;
    }
}
