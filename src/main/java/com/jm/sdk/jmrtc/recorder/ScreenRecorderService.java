/*
 * Runs screen capture inside a foreground service. The static starters pack the projection result
 * code, its data intent and a capture type into an intent with START_RECORD_ACTION. onStartCommand
 * creates the notification channel, goes foreground, and then builds the MediaProjection on the
 * main thread after 200 ms. Type 0 hands the projection to the plugin's screen recording and any
 * other type to its screen-image path. If creation or hand-over throws, the plugin stops recording
 * and is notified with code 2.
 */
package com.jm.sdk.jmrtc.recorder;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.media.projection.MediaProjection;
import android.media.projection.MediaProjectionManager;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;

import androidx.core.app.NotificationCompat;

import com.jm.sdk.jmrtc.JmrtcPlugin;
import com.jm.sdk.jmrtc.Log;

/**
 *
 * 屏幕录制前台服务
 */
public class ScreenRecorderService extends Service {

    private static final String TAG = "ScreenRecorderService";

    /**
     * Shared by the channel created in createNotificationChannel and by the notification built for
     * startForeground, so the two must stay equal.
     */
    public static final String CHANNEL_ID = "other_notification_channel";

    private static final String START_RECORD_ACTION = "START_RECORD_ACTION";
    private static final String PARAM_CODE = "PARAM_CODE";
    private static final String PARAM_TYPE = "PARAM_TYPE";
    private static final String PARAM_DATA = "PARAM_DATA";

    /**
     * Same as the typed overload with type 0, so the projection goes to screen recording.
     */
    public static void startRecorderService(Context context, int code, Intent data){
        Intent intent = new Intent(context, ScreenRecorderService.class);
        intent.putExtra(PARAM_TYPE, 0);
        intent.putExtra(PARAM_CODE, code);
        intent.putExtra(PARAM_DATA, data);
        intent.setAction(START_RECORD_ACTION);
        // From Android 8.0 the service is started with startForegroundService, which requires it
        // to call startForeground soon afterwards; onStartCommand does that before any other work.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
            context.startForegroundService(intent);
        } else {
            context.startService(intent);
        }
    }

    public static void startRecorderService(Context context,int type, int code, Intent data){
        Intent intent = new Intent(context, ScreenRecorderService.class);
        intent.putExtra(PARAM_TYPE, type);
        intent.putExtra(PARAM_CODE, code);
        intent.putExtra(PARAM_DATA, data);
        intent.setAction(START_RECORD_ACTION);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            context.startForegroundService(intent);
        } else {
            context.startService(intent);
        }
    }

    /**
     * Stopping a service that is not running is not an error; exceptions from the call are only
     * logged.
     */
    public static void stopService(Context context) {
        try {
            context.stopService(new Intent(context, ScreenRecorderService.class));
        } catch (Exception e) {
            Log.e(TAG, "CAN NOT stop foreground service");
        }
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent!=null && START_RECORD_ACTION.equals(intent.getAction())) {
            Log.i(TAG, "onStartCommand start record screen...");
            // The channel has to exist before the foreground notification refers to it on API 26+.
            // Going foreground happens before the projection is requested.
            createNotificationChannel();
            setForegroundService();
            // A missing code reads as -1, and a missing type reads as 0, which selects screen
            // recording.
            final int resultCode = intent.getIntExtra(PARAM_CODE, -1);
            final int type = intent.getIntExtra(PARAM_TYPE,0);
            final Intent resultData = intent.getParcelableExtra(PARAM_DATA);

            // Everything inside runs on the main thread 200 ms later. A null manager or projection
            // shows up as an exception and is handled by the catch below.
            new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                @Override
                public void run() {
                    try {
                        MediaProjectionManager manager = (MediaProjectionManager) getSystemService(MEDIA_PROJECTION_SERVICE);
                        MediaProjection mediaProjection = manager.getMediaProjection(resultCode, resultData);
                        // The callback only calls the base onStop and adds no handling of its own.
                        mediaProjection.registerCallback(new MediaProjection.Callback() {
                            @Override
                            public void onStop() {
                                super.onStop();
                            }
                        }, null);
                        if(type == 0){
                            JmrtcPlugin.instance().startScreenRecording(mediaProjection);
                        }else{
                            JmrtcPlugin.instance().startScreenImg(mediaProjection);
                        }
                    } catch (Exception e) {
                        Log.e(TAG, "start screen record failed.e:" + e.getMessage(), e);
                        // On failure, recording is stopped first and then the plugin is told with
                        // failure code 2.
                        JmrtcPlugin.instance().stopScreenRecording();
                        JmrtcPlugin.instance().notifyRecordScreenFailed(2);
                    }
                }
            },200);
        }
        // Returns Service's default start mode for this intent.
        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public IBinder onBind(Intent intent) {
        // The service only supports being started, so binding throws.
        throw new UnsupportedOperationException("Not yet implemented");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Log.i(TAG, "on service destroy");
    }


    /**
     * On API 26+ an otherwise empty notification is built on CHANNEL_ID; older versions use a bare
     * Notification.
     */
    private static Notification obtainNotification(final Service context) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            return new NotificationCompat.Builder(context.getApplicationContext(), CHANNEL_ID)
                    .build();
        }
        return new Notification();
    }

    private void createNotificationChannel() {
        // Notification channels exist only on API 26+
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel channel = new NotificationChannel(
                    CHANNEL_ID,
                    "其他通知",
                    NotificationManager.IMPORTANCE_LOW
            );
            channel.setLockscreenVisibility(Notification.VISIBILITY_PRIVATE);
            channel.setSound(null, null);
            // Vibration is enabled, but the pattern {0} has no on-phase, so nothing actually
            // vibrates.
            channel.enableVibration(true);
            channel.setVibrationPattern(new long[] {0});
            NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
            notificationManager.createNotificationChannel(channel);
        }
    }


    private void setForegroundService(){
        // startForeground needs a non-zero notification id; 200 is used here.
        startForeground(200, obtainNotification(ScreenRecorderService.this));
    }
}
