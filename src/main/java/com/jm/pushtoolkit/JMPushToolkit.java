/*
 * Lets app code drive the push service from any component. A lazily created process-wide singleton
 * keeps the config given to initialize. Every other method builds an explicit intent for
 * PushService carrying a "command" extra plus its arguments and hands it to startService. Failures
 * such as a refused service start are caught and logged, never thrown to the caller. Call
 * initialize before start, because start serializes whatever config is stored at that moment.
 */
package com.jm.pushtoolkit;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.jm.pushtoolkit.config.PushToolkitConfig;

public class JMPushToolkit {

    private static final String TAG = "JMPushToolkit";
    /**
     * Created on the first call to instance(); the synchronized method keeps two threads from
     * creating separate copies.
     */
    private static JMPushToolkit _toolkit;
    private PushToolkitConfig mConfig;

    public static synchronized JMPushToolkit instance() {
        if (_toolkit == null) {
            _toolkit = new JMPushToolkit();
        }
        return _toolkit;
    }

    /**
     * Only the config is kept, and start reads it later, so a new call changes what future start
     * calls send.
     */
    public void initialize(Context context, PushToolkitConfig config) {
        mConfig = config;
    }

    public void stop(Context context) {
        try {
            Intent intent = new Intent(context, PushService.class);
            intent.putExtra("command", "stop");
            context.startService(intent);
        } catch (Exception e) {
            Log.e(TAG, "initialize failed:" + e);
        }
    }

    public void start(Context context, String innerHost, int innerPort, String outerHost, int outerPort) {
        try {
            Intent intent = new Intent(context, PushService.class);
            intent.putExtra("command", "start");
            intent.putExtra("innerHost", innerHost);
            intent.putExtra("innerPort", innerPort);
            intent.putExtra("outerHost", outerHost);
            intent.putExtra("outerPort", outerPort);
            // The config goes as a fastjson string because PushToolkitConfig is neither
            // Serializable nor Parcelable and so cannot be put as an extra directly.
            intent.putExtra("config", JSON.toJSONString(mConfig));
            context.startService(intent);
        } catch (Exception e) {
            Log.e(TAG, "set server address failed:" + e);
        }
    }

    public void setPushToken(Context context, String userId, String token, long version) {
        try {
            Intent intent = new Intent(context, PushService.class);
            intent.putExtra("command", "setPushToken");
            intent.putExtra("token", token);
            intent.putExtra("userId", userId);
            // The version is put as a long extra, so it has to be read back with getLongExtra.
            intent.putExtra("version", version);
            context.startService(intent);
        } catch (Exception e) {
            Log.e(TAG, "set user and token failed:" + e);
        }
    }

    public void setExtra(Context context, String extra) {
        try {
            Intent intent = new Intent(context, PushService.class);
            intent.putExtra("command", "setExtra");
            intent.putExtra("extra", extra);
            context.startService(intent);
        } catch (Exception e) {
            Log.e(TAG, "set extra data:" + e);
        }
    }

    public void flushLog(Context context) {
        try {
            Intent intent = new Intent(context, PushService.class);
            intent.putExtra("command", "flushLog");
            context.startService(intent);
        } catch (Exception e) {
            Log.e(TAG, "flush log failed:" + e);
        }
    }
}
