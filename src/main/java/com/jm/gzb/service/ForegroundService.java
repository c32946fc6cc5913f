/*
 * Runs a started service in the foreground and picks the method by Android version: on O and later
 * it uses a notification on a named channel, and before that an empty Notification. From N_MR1 up
 * to O it also starts ForegroundInnerService, which enters the foreground under the same
 * notification id, stops itself and removes its notification when destroyed. The static
 * startService and stopService wrap the Context calls and only log failures.
 */
package com.jm.gzb.service;

import android.app.Notification;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.IBinder;

import androidx.annotation.Nullable;

import com.jm.toolkit.Log;

public class ForegroundService extends Service{
    private static String TAG = "ForegroundService";
    private static int NOTIFICATION_ID = 100;

    public static void startService(Context context) {
        try {
            context.startService(new Intent(context, ForegroundService.class));
        } catch (Exception e) {
            Log.e(TAG, "CAN NOT start foreground service:" + e);
        }

    }

    public static void stopService(Context context){
        try {
            context.stopService(new Intent(context, ForegroundService.class));
        } catch (Exception e) {
            Log.e(TAG, "CAN NOT stop foreground service");
        }
    }

    @Override
    public void onCreate() {
        Log.i(TAG, "onCreate");
    }

    @Override
    public IBinder onBind(Intent intent) {
        throw new UnsupportedOperationException("Not yet implemented");
    }

    @Override
    public void onDestroy() {
        Log.i(TAG, "onDestroy");
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Log.i(TAG, "onStartCommand()");
        startForegroundCompat();
        // START_STICKY asks the system to recreate the service after a kill, which calls this
        // method again and so calls startForeground again.
        return START_STICKY;
    }

    private static Notification obtainNotification(Service context) {
        // On O and later a notification must name a channel; this one names JM_CHANNEL_ID and sets
        // no other fields.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            return new Notification.Builder(context.getApplicationContext(), "JM_CHANNEL_ID")
                    .build();
        } else {
            return new Notification();
        }
    }

    private void startForegroundCompat() {
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                startForeground(NOTIFICATION_ID, obtainNotification(this));
            } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N_MR1) {
                startForeground(NOTIFICATION_ID, new Notification());
                startService(new Intent(this, ForegroundInnerService.class));
            } else if (Build.VERSION.SDK_INT > Build.VERSION_CODES.KITKAT_WATCH) {
                startForeground(NOTIFICATION_ID, new Notification());
            }
        } catch (Exception e) {
            Log.e(TAG, "ERROR in startForegroundCompat:" + e);
        }
    }

    public static class ForegroundInnerService extends Service {

        @Override
        public void onCreate() {
            super.onCreate();
            // Enters the foreground under the outer service's NOTIFICATION_ID and immediately
            // calls stopSelf, so onDestroy follows right after creation.
            startForeground(NOTIFICATION_ID, obtainNotification(this));
            stopSelf();
        }

        @Nullable
        @Override
        public IBinder onBind(Intent intent) {
            return null;
        }

        @Override
        public void onDestroy() {
            super.onDestroy();
            // stopForeground(true) removes the notification this service posted under the shared
            // id.
            stopForeground(true);
            Log.d(TAG, "ForegroundInnerService onDestroy: ");
        }
    }
}
