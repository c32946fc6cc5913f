/*
 * Receives Xiaomi push SDK callbacks for notification clicks and arrivals, pass-through messages,
 * registration and command results, and permission requests, and each handler logs what it
 * received. When an arriving notification's description contains a fixed call-invitation phrase,
 * the handler also runs the application's foreground check.
 */
package com.velreren.gzbx.push.xiaomi;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;

import com.velreren.gzbx.GzbFlutterApplication;
import com.velreren.gzbx.logger.MyLog;
import com.xiaomi.mipush.sdk.MiPushCommandMessage;
import com.xiaomi.mipush.sdk.MiPushMessage;
import com.xiaomi.mipush.sdk.PushMessageReceiver;

public class XiaoMiMessageReceiver extends PushMessageReceiver {
    public static final String TAG="XiaoMiMessageReceiver";
    @Override
    public void onNotificationMessageClicked(Context context, MiPushMessage message) {
        // 当通知栏消息被点击触发时，回调该方法
        MyLog.d(TAG,"onNotificationMessageClicked is called. " + message.toString());
    }

    @Override
    public void onReceivePassThroughMessage(Context context, MiPushMessage message) {
        // 当透传消息到来时，回调该方法
        MyLog.d(TAG,"onReceivePassThroughMessage . " +  message.toString());
    }

    @Override
    public void onNotificationMessageArrived(Context context, MiPushMessage message) {
        // 当通知消息触达时，回调该方法
        MyLog.d(TAG,"onNotificationMessageArrived . " + message.toString());
        // The description is checked for null before contains is called, so notifications without
        // a description are only logged.
        if(message.getDescription()!=null && message.getDescription().contains("邀请你进行音视")){
            GzbFlutterApplication.instance().isRunningOnForeground();
        }
    }

    @Override
    public void onReceiveRegisterResult(Context context, MiPushCommandMessage message) {
        // 当通知小米push token时，回调该方法
        MyLog.d(TAG,"onReceiveRegisterResult . " + message.toString());
    }

    @Override
    public void onCommandResult(Context context, MiPushCommandMessage message) {
        // 当来自小米的push 命令执行时（无论成功还是失败），回调该方法
        MyLog.d(TAG,"onCommandResult . " + message.toString());
    }

    @Override
    public void onRequirePermissions(Context context, String[] permissions) {
        // Calling toString on an array logs its type and identity hash, not the permission names.
        MyLog.d(TAG,"onRequirePermissions . " + permissions.toString());
    }

    /**
     * Returns the launcher intent for this app's own package, or null when the package declares no
     * launcher activity.
     */
    private static Intent getLaunchIntent(Context context) {
        String mPackageName = context.getPackageName();
        PackageManager pManager = context.getPackageManager();
        return pManager.getLaunchIntentForPackage(mPackageName);
    }
}
