/*
 * Runs a started service that puts the app in the foreground with a notification built from a
 * type, title, content and optional icon URL, all passed as intent extras. startService packs the
 * extras, onStartCommand copies them into fields, and startForegroundCompat picks a path by icon
 * URL and SDK level. With a URL, the Glide load callback makes the startForeground call; without
 * one, the call happens at once. On SDK 25 a nested service is also started, which posts under the
 * same id and then stops itself.
 */
package com.velreren.gzbx.service;

import android.app.Notification;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ServiceInfo;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.IBinder;
import android.text.TextUtils;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.velreren.gzb.R;
import com.velreren.gzbx.logger.MyLog;
import com.velreren.gzbx.utils.DeviceUtils;

public class ForegroundService extends Service {
    private static String TAG="ForegroundService";
    private static String EXTRA_TYPE = "type";
    private static String EXTRA_TITLE = "title";
    private static String EXTRA_CONTENT = "content";
    private static String EXTRA_BIG_ICON_URL = "big_icon";
    /**
     * Shared by the outer service, the nested service and the Glide callbacks, so every foreground
     * call here posts or replaces notification id 100.
     */
    private static int NOTIFICATION_ID = 100;

    /**
     * Overwritten from each start intent in onStartCommand and read by startForegroundCompat.
     */
    private int type=0;
    private String title="";
    private String content="";
    private String bigIconUrl="";

    /**
     * Extras written here are read back in onStartCommand under the same keys; an exception from
     * startService is caught and only logged, so the caller gets no failure signal.
     */
    public static void startService(Context context, int type, String title, String content, String bigIconUrl) {
        MyLog.e(TAG, "[Native-Service-#-" + TAG + ".startService]");
        try {
            Intent intent = new Intent(context, ForegroundService.class);
            intent.putExtra(EXTRA_TYPE, type);
            intent.putExtra(EXTRA_TITLE, title);
            intent.putExtra(EXTRA_CONTENT, content);
            intent.putExtra(EXTRA_BIG_ICON_URL, bigIconUrl);
            context.startService(intent);
        } catch (Exception e) {
            MyLog.e(TAG, "[Native-Service-#-" + TAG + ".startService] CAN NOT start foreground service:" + e);
        }
    }

    public static void stopService(Context context) {
        MyLog.e(TAG, "[Native-Service-#-" + TAG + ".stopService]");
        // When DeviceUtils.isGzbDevice() is true this returns early and the service keeps running.
        if (DeviceUtils.isGzbDevice())
            return;

        try {
            Intent intent = new Intent(context, ForegroundService.class);
            context.stopService(intent);
        } catch (Exception e) {
            MyLog.e(TAG, "[Native-Service-#-" + TAG + ".stopService] CAN NOT stop foreground service:" + e);
        }
    }

    @Override
    public void onCreate() {
        MyLog.d(TAG, "[Native-Service-#-" + TAG + ".onCreate]");
    }

    @Override
    public void onDestroy() {
        MyLog.d(TAG, "[Native-Service-#-" + TAG + ".onDestroy]");
    }

    @Override
    public IBinder onBind(Intent intent) {
        throw new UnsupportedOperationException("Not yet implemented");
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // A null intent skips the foreground step and returns the base class result.
        if (intent == null) {
            return super.onStartCommand(intent, flags, startId);
        }

        type = intent.getIntExtra(EXTRA_TYPE, 0);
        // A missing string extra becomes null here and replaces the empty-string default;
        // obtainNotification turns a null title or null content into empty text.
        title =intent.getStringExtra(EXTRA_TITLE);
        content = intent.getStringExtra(EXTRA_CONTENT);
        bigIconUrl = intent.getStringExtra(EXTRA_BIG_ICON_URL);
        MyLog.d(TAG, "[Native-Service-#-" + TAG + ".onStartCommand]"
                + " type:" + type + ",title:" + title + ",content:" + content + ",bigIconUrl:" + bigIconUrl);

        startForegroundCompat();
        // START_NOT_STICKY: if the process is killed, the system does not recreate the service
        // until it is started explicitly again.
        return START_NOT_STICKY;
    }

    /**
     * Only SDK 26 and later get content, on the channel "other_notification_channel". Type 0 gets
     * only the small icon. A nonzero type gets a title, text, a timestamp and any bitmap passed
     * in. Example: type 2 with empty content gets the fixed meeting text, while type 3 with empty
     * content keeps empty text.
     */
    private static Notification obtainNotification(Service service, int type, String title, String content, Bitmap bitmap) {
        MyLog.d(TAG, "[Native-Service-"+TAG+".obtainNotification]" + " type:" + type);
        Notification notification=null;
        Notification.Builder builder;
        //android 8.0以上
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            builder = new Notification.Builder(service.getApplicationContext(),"other_notification_channel");
            builder.setSmallIcon(R.mipmap.ic_launcher);

            if (type != 0) {
                if (TextUtils.isEmpty(content)) {
                    if (1 == type) {
                        content = "音视频通话中";
                    } else if (2 == type) {
                        content = "音视频会议中";
                    }
                }

                builder.setContentTitle(title == null ? "" : title)
                        .setSmallIcon(R.mipmap.ic_launcher)
                        .setContentText(content == null ? "" : content)
                        .setWhen(System.currentTimeMillis())
                        .setShowWhen(true);

                if (bitmap != null) {
                    builder.setLargeIcon(bitmap);
                }
            }

            notification = builder.build();
        }else{
           // Below SDK 26 an empty Notification is returned, and type, title, content and bitmap
           // are ignored.
           notification = new Notification();
        }

        return notification;
    }

    /**
     * 按系统版本启动前台服务
     */
    private void startForegroundCompat() {
        // A non-empty icon URL takes the Glide path at every SDK level, so startForeground waits
        // until the load ends. Without a URL, SDK 33 and later pass the microphone foreground
        // type, and SDK 26 to 32 use the two-argument form.
        if(TextUtils.isEmpty(bigIconUrl)){
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                startForeground(NOTIFICATION_ID, obtainNotification(this, type, title, content, null), ServiceInfo.FOREGROUND_SERVICE_TYPE_MICROPHONE);
            } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                startForeground(NOTIFICATION_ID, obtainNotification(this, type, title, content, null));
            }else if(Build.VERSION.SDK_INT >=Build.VERSION_CODES.N_MR1){
                // SDK 25 only: an empty Notification is posted first, then ForegroundInnerService
                // is started with the same extras and posts under the same id.
                startForeground(NOTIFICATION_ID, new Notification());
                Intent innerIntent = new Intent(this, ForegroundInnerService.class);
                innerIntent.putExtra(EXTRA_TYPE, type);
                innerIntent.putExtra(EXTRA_TYPE, type);
                innerIntent.putExtra(EXTRA_TITLE, title);
                innerIntent.putExtra(EXTRA_CONTENT, content);
                innerIntent.putExtra(EXTRA_BIG_ICON_URL, bigIconUrl);
                startService(innerIntent);
            } else {
                startForeground(NOTIFICATION_ID, new Notification());
            }
        }else{
            loadBigIconAndStartForeground(this, type, title, content, bigIconUrl);
        }
    }

    /**
     * Nested helper service: it reads the same extras, calls startForeground with NOTIFICATION_ID,
     * then calls stopSelf, and its onDestroy removes its notification. Example on SDK 25 without
     * an icon URL: obtainNotification returns an empty Notification, which is posted and then
     * removed when this service is destroyed.
     */
    public static class ForegroundInnerService extends Service {
        @Override
        public void onCreate() {
            super.onCreate();
        }

        @Override
        public int onStartCommand(Intent intent, int flags, int startId) {
            if (intent == null) {
                return super.onStartCommand(intent, flags, startId);
            }

            int type = intent.getIntExtra(EXTRA_TYPE, 0);
            String title = intent.getStringExtra(EXTRA_TITLE);
            String content = intent.getStringExtra(EXTRA_CONTENT);
            String bigIconUrl = intent.getStringExtra(EXTRA_BIG_ICON_URL);

            if(TextUtils.isEmpty(bigIconUrl)){
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                    startForeground(NOTIFICATION_ID, obtainNotification(this, type, title, content, null), ServiceInfo.FOREGROUND_SERVICE_TYPE_MICROPHONE);
                } else {
                    startForeground(NOTIFICATION_ID, obtainNotification(this, type, title, content, null));
                }
            }else{
                loadBigIconAndStartForeground(this, type, title, content, bigIconUrl);
            }

            // stopSelf is requested right after the foreground step; on the Glide path, the
            // callback's startForeground call comes later, once the load ends.
            stopSelf();
            return super.onStartCommand(intent, flags, startId);
        }

        @Override
        public IBinder onBind(Intent intent) {
            return null;
        }

        @Override
        public void onDestroy() {
            super.onDestroy();
            // Passing true removes this service's foreground notification as it stops.
            stopForeground(true);
            MyLog.d(TAG, "[Native-Service-"+TAG+".onDestroy]");
        }
    }

    /**
     * Loads the URL through Glide as a circle-cropped Bitmap using the application context, then
     * calls startForeground on the given service from the callback. On success the bitmap is
     * passed as the large icon; on failure it is left out.
     */
    private static void loadBigIconAndStartForeground(Service service, int type, String title, String content, String bigIconUrl) {
        RequestBuilder<Bitmap> requestBuilder = Glide.with(service.getApplicationContext()).asBitmap();
        new RequestOptions();
        requestBuilder.apply(RequestOptions.circleCropTransform()).load(bigIconUrl).into(new SimpleTarget<Bitmap>() {
            public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
                MyLog.d(TAG, "[Native-Service-#-" + TAG + ".onResourceReady]");
                // For type 0 the loaded bitmap has no effect, because obtainNotification sets the
                // large icon only for nonzero types.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                    service.startForeground(NOTIFICATION_ID, obtainNotification(service, type, title, content, resource), ServiceInfo.FOREGROUND_SERVICE_TYPE_MICROPHONE);
                } else {
                    service.startForeground(NOTIFICATION_ID, obtainNotification(service, type, title, content, resource));
                }
            }

            public void onLoadFailed(Drawable errorDrawable) {
                MyLog.d(TAG, "[Native-Service-#-" + TAG + ".onLoadFailed]");
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                    service.startForeground(NOTIFICATION_ID, obtainNotification(service, type, title, content, null), ServiceInfo.FOREGROUND_SERVICE_TYPE_MICROPHONE);
                } else {
                    service.startForeground(NOTIFICATION_ID, obtainNotification(service, type, title, content, null));
                }
            }
        });
    }
}
