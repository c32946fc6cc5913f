/*
 * Builds and posts the app's ongoing, call-category notifications, which open the app's launcher
 * activity, and cancels them. showNotification gets the finished Notification from
 * createNotification, then posts it under the id alone or under the tag plus the id. cancel must
 * be given the same tag and id pair to remove it.
 */
package com.velreren.gzbx.notification;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.os.Build;
import android.text.TextUtils;

import androidx.core.app.ActivityCompat;
import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;

import com.velreren.gzb.R;
import com.velreren.gzbx.logger.MyLog;

public class NotificationUtils {
    private static String TAG = "NotificationUtils";
    public static final int CALL_NOTIFICATION_ID = 1100;
    /**
     * Holds the same string as NotificationChannelsUtils.GZB_CHANNEL, so it names that channel
     * only while the two stay equal.
     */
    public static final String CALL_CHANNEL_ID = "gzb_notification_channel";

    public NotificationUtils() {
    }

    /**
     * The notification is built first. On API 33 and above, without POST_NOTIFICATIONS granted, it is
     * only logged and never posted.
     */
    public static void showNotification(Context context, String channelId, int notificationId, String tag, String text, String payload, boolean withFullscreenIntent) {
        NotificationManagerCompat notificationManager = NotificationManagerCompat.from(context);
        Notification notification = createNotification(context, channelId, notificationId, text, payload, withFullscreenIntent);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU && ActivityCompat.checkSelfPermission(context, "android.permission.POST_NOTIFICATIONS") != PackageManager.PERMISSION_GRANTED) {
            MyLog.e(TAG, "showNotification failed because Manifest.permission.POST_NOTIFICATIONS not granted");
        } else {
            // A posted notification is keyed by tag and id together, so the same id with and
            // without a tag gives two separate notifications.
            if (tag == null) {
                notificationManager.notify(notificationId, notification);
            } else {
                notificationManager.notify(tag, notificationId, notification);
            }

        }
    }

    public static void cancel(Context context, int notificationId, String tag) {
        NotificationManagerCompat notificationManager = NotificationManagerCompat.from(context);
        if (tag == null) {
            notificationManager.cancel(notificationId);
        } else {
            notificationManager.cancel(tag, notificationId);
        }
    }

    protected static Notification createNotification(Context context, String channelId, int notificationId, String text, String payload, boolean withFullscreenIntent) {
        Intent intent = getLaunchIntent(context);
        // The action is part of the PendingIntent's identity, so for id 1100 a full-screen and a
        // normal notification get two distinct PendingIntents, while extras such as payload are
        // not compared, only updated.
        if (withFullscreenIntent) {
            intent.setAction("onfullScreen");
        }

        // A null or empty payload adds no extra, and under FLAG_UPDATE_CURRENT a matching earlier
        // PendingIntent then loses its previous payload.
        if (!TextUtils.isEmpty(payload)) {
            intent.putExtra("payload", payload);
        }

        // The request code is the notification id, and an existing match gets the new payload.
        PendingIntent pIntent = PendingIntent.getActivity(context, notificationId, intent, PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT);
        // The same PendingIntent is the tap action and, when requested, the full-screen intent;
        // setOngoing stops the user from swiping the notification away, so cancel is how it gets
        // removed.
        NotificationCompat.Builder notificationBuilder = (new NotificationCompat.Builder(context, channelId))
                .setContentTitle(context.getString(R.string.workbal))
                .setContentText(text)
                .setContentIntent(pIntent)
                .setVisibility(NotificationCompat.VISIBILITY_PUBLIC)
                .setPriority(NotificationCompat.PRIORITY_MAX)
                .setCategory("call")
                .setLargeIcon((Bitmap) null)
                .setSmallIcon(R.mipmap.ic_launcher)
                .setOngoing(true);
        if (withFullscreenIntent) {
            notificationBuilder.setFullScreenIntent(pIntent, true);
        }

        return notificationBuilder.build();
    }

    /**
     * Resolves the launcher entry activity of this app's own package through the PackageManager.
     */
    private static Intent getLaunchIntent(Context context) {
        String packageName = context.getPackageName();
        return context.getPackageManager().getLaunchIntentForPackage(packageName);
    }
}
