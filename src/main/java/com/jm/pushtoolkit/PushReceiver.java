/*
 * Turns system broadcasts into start requests for PushService. onReceive checks the action in
 * order. Unlock asks for a ping wake, the com.wake.push action triggers heatBeat, and a
 * connectivity change that reports a connected network asks for a high-priority wake. Power and
 * idle mode changes are only logged; then, like any other action, they fall through to a plain
 * wake. Each start is wrapped so that a refused service start only logs.
 */
package com.jm.pushtoolkit;

import android.annotation.TargetApi;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.PowerManager;
import android.text.TextUtils;

import com.renlelia.gzb.logger.Log;

/**
 * Needed because the power-mode branch uses PowerManager calls and actions added in API level 23.
 */
@TargetApi(Build.VERSION_CODES.M)
public class PushReceiver extends BroadcastReceiver {

    private static final String TAG = "PushReceiver";

    @Override
    public void onReceive(Context context, Intent intent) {

        // An action is required, since every branch below dispatches on it.
        if (intent == null || TextUtils.isEmpty(intent.getAction())) {
            Log.e(TAG, "intent is null or intent.getAction() is null");
            return;
        }

        Log.w(TAG, "onReceive: " + intent.getAction());

        try {

            if (intent.getAction().equals(Intent.ACTION_USER_PRESENT)) {
                wakePushService(context, true);
                return;
            }

            // 心跳探测
            if (intent.getAction().equals(WAKE_PUSH_ACTION)) {
                heatBeat(context);
                return;
            }


            // There is no return here, so after logging, these actions reach the final
            // wakePushService call below.
            if (intent.getAction().equals(PowerManager.ACTION_DEVICE_IDLE_MODE_CHANGED)
                    || intent.getAction().equals(PowerManager.ACTION_POWER_SAVE_MODE_CHANGED)) {
                PowerManager powerManager = context.getSystemService(PowerManager.class);
                if (powerManager != null) {
                    Log.i(TAG, "isDoze: " + powerManager.isDeviceIdleMode() + " isPowerSaveMode: " + powerManager.isPowerSaveMode()
                            + " isIgnoringBatteryOptimizations: " + powerManager.isIgnoringBatteryOptimizations(context.getPackageName()));
                }
            }

            if (intent.getAction().equals(ConnectivityManager.CONNECTIVITY_ACTION)) {

                ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
                // EXTRA_NETWORK_TYPE names the network that changed, for example TYPE_WIFI when
                // Wi-Fi drops; that type is then looked up for its current state.
                int changedType = intent.getExtras().getInt(ConnectivityManager.EXTRA_NETWORK_TYPE);

                boolean isWiFi = (changedType == ConnectivityManager.TYPE_WIFI);
                boolean isMobile = (changedType == ConnectivityManager.TYPE_MOBILE);
                NetworkInfo networkInfo = connectivityManager.getNetworkInfo(changedType);
                boolean isConnected = networkInfo.isConnected();

                if (isWiFi) {
                    Log.w(TAG, "WiFi" + (isConnected ? " - CONNECTED" : " - DISCONNECTED"));
                } else if (isMobile) {
                    Log.w(TAG, "Mobile" + (isConnected ? " - CONNECTED" : " - DISCONNECTED"));
                } else {
                    Log.w(TAG, networkInfo.getTypeName() + (isConnected ? " - CONNECTED" : " - DISCONNECTED"));
                }

                // A disconnect only logs, and the return below skips the plain wake, so losing a
                // network starts nothing.
                if (isConnected) {
                    wakePushService(context, false, true);
                }
                return;
            }

            wakePushService(context);

        } catch (Exception e) {
            Log.e(TAG, "error occurred while handing push event " + e);
        }

    }

    private void wakePushService(Context context) {
        wakePushService(context, false);
    }


    private void wakePushService(Context context, boolean isPing) {
        wakePushService(context, isPing, false);
    }

    /**
     * Both flags are put as extras, isPing under the keep-alive key and isHighPriority under the
     * connect-policy key. For example, unlock sends true and false, and a reconnected network
     * sends false and true.
     */
    private void wakePushService(Context context, boolean isPing, boolean isHighPriority) {
        try {
            Intent startIntent = new Intent(context, PushService.class);
            startIntent.setAction("com.jm.pushtoolkit.PushService");
            startIntent.putExtra("PUSH_EXECUTE_KEEP_ALIVE_EXTRA", isPing);
            startIntent.putExtra("PUSH_CONNECT_POLICY_EXTRA", isHighPriority);
            context.startService(startIntent);
        } catch (Exception e) {
            Log.w(TAG, "CAN NOT wake push service:" + e);
        }
    }

    public static final String WAKE_PUSH_ACTION = "com.wake.push";
    public static final int WAKE_REQUEST_CODE = 2222;

    /**
     * Sends only its own extra, without the keep-alive and connect-policy flags that the wake
     * methods set.
     */
    private void heatBeat(Context context) {
        try {
            Intent startIntent = new Intent(context, PushService.class);
            startIntent.setAction("com.jm.pushtoolkit.PushService");
            startIntent.putExtra("PUSH_EXECUTE_KEEP_ALIVE_PING_BY_HEART_BEAT", true);
            context.startService(startIntent);
        } catch (Exception e) {
            Log.w(TAG, "CAN NOT wake push service:" + e);
        }
    }
}
