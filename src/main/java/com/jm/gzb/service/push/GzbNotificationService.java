/*
 * Posts and removes the app's system notifications for pushed chat messages and for incoming video
 * calls or meetings. A push goes from startActionPushNotification, which wraps the Bundle in an
 * Intent that is handled in-process rather than started, through handleActionPushNotification,
 * which adds the lock-screen text, to issuePushNotification. Its runnable picks the activity to
 * open on tap and, if the user allows message digests, calls buildAndSendNotification. Message
 * notifications share one id and are told apart by their tag, while the call notification uses a
 * separate id and no tag. The static inComingCallNameTemp is read when a call notification is
 * built and is reset to empty by cancelActionPushNotification and cancelComingCallNotification.
 */
package com.jm.gzb.service.push;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;
import android.widget.RemoteViews;

import androidx.core.app.NotificationCompat;

import com.syvitec.utils.AndroidVersion;
import com.jm.gzb.R;
import com.jm.gzb.data.UserConfigs;
import com.jm.gzb.utils.GzbAlertUtil;

public class GzbNotificationService {
    private static final String TAG = "GzbNotificationService";

    public static final String PRIMARY_CHANNEL = "default";

    // Notification actions
    public static final String ACTION_PUSH_NOTIFICATION = "com.renlelia.gzb.service.action.PUSH_NOTIFICATION";
    private static final String ACTION_CANCEL = "com.renlelia.gzb.service.action.CANCEL";


    // Notification Params
    public static final String EXTRA_NOTIFICATION_TAG = "com.renlelia.gzb.service.extra.NOTIFICATION_TAG";
    public static final String EXTRA_NOTIFICATION_SOUND = "com.renlelia.gzb.service.extra.NOTIFICATION_SOUND";
    public static final String EXTRA_NOTIFICATION_VIBRATE = "com.renlelia.gzb.service.extra.NOTIFICATION_VIBRATE";
    /**
     * Filled in by handleActionPushNotification and used as the content text of the public-version
     * notification that buildAndSendNotification attaches.
     */
    public static final String EXTRA_NOTIFICATION_PRIVATE_TEXT = "com.renlelia.gzb.service.extra.NOTIFICATION_PRIVATE_TEXT";
    /**
     * Fully qualified activity class to open on tap. An empty value makes issuePushNotification
     * fall back to the package's launch intent.
     */
    public static final String EXTRA_LAUNCH_CLASS_NAME = "com.renlelia.gzb.service.extra.LAUNCH_CLASS_NAME";

    /**
     * Id of the notification to cancel. handleActionCancel treats a missing value (default -1) or
     * any value <= 0 as absent and cancels nothing.
     */
    private static final String EXTRA_CANCEL_WHICH_NOTIFICATION_ID = "com.renlelia.gzb.service.extra.CANCEL_WHICH_NOTIFICATION_ID";
    public static final String EXTRA_CHAT_WITH_NAME = "com.renlelia.gzb.service.extra.CHAT_WITH_NAME";
    public static final String EXTRA_LAST_MESSAGE_CONTENT = "com.renlelia.gzb.service.extra.LAST_MESSAGE_CONTENT";
    public static final String EXTRA_MESSAGE_COUNT = "com.renlelia.gzb.service.extra.MESSAGE_COUNT";

    /**
     * Resource ids are reused as notification ids. Every message notification uses this id and the
     * sender id as its tag, so a new message from the same sender replaces that sender's previous
     * notification.
     */
    public static final Integer NOTIFICATION_ID_REMIND_NEW_MESSAGE = R.id.tag_id_for_remind_new_message;
    /**
     * Posted without a tag, so cancelComingCallNotification can cancel it by id alone.
     */
    public static final Integer NOTIFICATION_ID_INCOMINGCALL = R.id.tag_id_for_incomingcall;

    /**
     * Name formatted into the call notification text. No code in this class sets it to a name;
     * both cancel methods here clear it to "".
     */
    public static String inComingCallNameTemp;

    /**
     * The Intent only carries the extras and is processed synchronously, not delivered to a
     * service. Any exception is logged and swallowed, so the caller never sees a failure.
     */
    public static void startActionPushNotification(Context context, Bundle bundle) {
        try {
            final Intent intent = new Intent(context, GzbNotificationService.class);
            intent.setAction(ACTION_PUSH_NOTIFICATION);
            intent.putExtras(bundle);
            handleActionPushNotification(context, intent);
        } catch (Exception e) {
            Log.e(TAG, "can not start action push notification:" + e);
        }
    }

    /**
     * The work is wrapped in a runnable and handed to GzbAlertUtil.avoidRunHighFrequency, keyed by
     * the notification tag with default delays, so that utility decides when the runnable runs.
     */
    private static void issuePushNotification(Context context, final Bundle bundle) {
        Runnable r = new Runnable() {
            @Override
            public void run() {
                String pckName = context.getApplicationContext().getPackageName();
                Intent resultIntent;

                // With no class name, the app's launcher activity is opened in a fresh task,
                // clearing any existing one. This relies on the package declaring a launcher
                // activity, because getLaunchIntentForPackage returns null otherwise.
                if (TextUtils.isEmpty(bundle.getString(GzbNotificationService.EXTRA_LAUNCH_CLASS_NAME, ""))) {
                    resultIntent = context.getApplicationContext().getPackageManager()
                            .getLaunchIntentForPackage(pckName);
                    resultIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                } else {
                    // Explicit target taken from the extra. Unlike the launcher branch, no task
                    // flags are added.
                    resultIntent = new Intent();
                    resultIntent.setClassName(pckName, bundle.getString(GzbNotificationService.EXTRA_LAUNCH_CLASS_NAME, ""));
                }

                // Marks the activity being opened as started from a push notification.
                resultIntent.putExtra("push_type", "push_notification");

                // If the user has turned off message digests, nothing is posted. Sound and
                // vibration were already handled by PushMessageHandler before this runs.
                if (UserConfigs.getShowMsgDigest(context.getApplicationContext())) {
                    buildAndSendNotification(context, bundle, resultIntent);
                }

            }
        };

        GzbAlertUtil.avoidRunHighFrequency(r, bundle.getString(EXTRA_NOTIFICATION_TAG, ""),
                GzbAlertUtil.DEFAULT_DELAY_MILLIS, GzbAlertUtil.DEFAULT_DELAY_MILLIS);
    }

    /**
     * Posts with the EXTRA_NOTIFICATION_TAG tag and the shared message id, so it replaces any
     * earlier notification that has the same tag.
     */
    private static void buildAndSendNotification(Context context, Bundle bundle, Intent intent) {
        Log.d(TAG, "buildAndSendNotification");
        NotificationManager nm = (NotificationManager) context
                .getSystemService(Context.NOTIFICATION_SERVICE);

        // The millisecond clock cast to int serves as the request code, so each message gets a
        // distinct PendingIntent and an older one's extras are not reused.
        PendingIntent resultPendingIntent = PendingIntent.getActivity(context.getApplicationContext(),
                (int) System.currentTimeMillis(), intent, 0);
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context);
        // On Android 8.0+ a channel is required, so the builder is recreated with channel
        // "message_1". Auto-cancel on tap is set only in this branch.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            builder = new NotificationCompat.Builder(context.getApplicationContext(), "message_1");
            builder.setAutoCancel(true);
        }
        // Falls back to "User" and "Content" when the title or text extras are missing.
        builder.setSmallIcon(getSmallIconResId())
                .setContentTitle(bundle.getString(EXTRA_CHAT_WITH_NAME,"User"))
                .setContentText(bundle.getCharSequence(EXTRA_LAST_MESSAGE_CONTENT,"Content"))
                .setTicker(bundle.getCharSequence(EXTRA_LAST_MESSAGE_CONTENT,"Content"))
                .setLargeIcon(getLargeIconBitmap(context))
                .setContentIntent(resultPendingIntent)
                .setPriority(NotificationCompat.PRIORITY_MAX)
                .setCategory(NotificationCompat.CATEGORY_MESSAGE)
                .setChannelId("message_1");
        // 声音和振动不通过通知设置
        builder.setVibrate(new long[]{0});
        // No notification sound and a single zero-length vibration, so that only the alerts played
        // by the push handler are heard.
        builder.setSound(null);
        // Green light, 300 ms on and 100 ms off, on devices that have a notification LED.
        builder.setLights(Color.GREEN, 300, 100);
        // Redacted copy with the app title and the private text in place of the sender and
        // message.
        NotificationCompat.Builder builderPublicVersion = new NotificationCompat.Builder(context);
        builderPublicVersion.setSmallIcon(getSmallIconResId())
                .setContentTitle(getContentTitle(context))
                .setContentText(bundle.getString(EXTRA_NOTIFICATION_PRIVATE_TEXT,""))
                .setLargeIcon(getLargeIconBitmap(context));
        // The full notification is marked public, and the redacted build is attached as its public
        // version.
        builder.setVisibility(NotificationCompat.VISIBILITY_PUBLIC).setPublicVersion(builderPublicVersion.build());
        Notification notification = builder.build();
        nm.notify(bundle.getString(EXTRA_NOTIFICATION_TAG, ""),
                NOTIFICATION_ID_REMIND_NEW_MESSAGE, notification);
    }

    // type =0 是视频通话；1是会议
    public static void buildCallNotification(Context context, int type, PendingIntent resultPendingIntent) {
        // Posts an ongoing, full-screen incoming-call notification with a custom layout. Any type
        // other than 0 takes the meeting branch.
        Log.d(TAG, "buildCallNotification");

        NotificationCompat.Builder builder;
        // On Android 8.0+ the "call" channel is used; older versions take the builder without a
        // channel.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            builder =
                    new NotificationCompat.Builder(context, "call");
        } else {
            builder =
                    new NotificationCompat.Builder(context);
        }
        // The custom layout's text and right-hand icon are filled in according to type.
        RemoteViews notificationLayout = new RemoteViews(
                context.getApplicationContext().getPackageName(),
                R.layout.notification_incomingcall);
        Log.e(TAG, "inComingCallNameTemp:" + inComingCallNameTemp);
        if (type == 0) {
            if (TextUtils.isEmpty(inComingCallNameTemp))
                notificationLayout.setTextViewText(R.id.textContent,
                        context.getString(R.string.videocall_invite, inComingCallNameTemp));
            else
                notificationLayout.setTextViewText(R.id.textContent,
                        context.getString(R.string.videocall_invite, inComingCallNameTemp));
            // Video call: the invite text is formatted with inComingCallNameTemp, and the call
            // icon is shown.
            notificationLayout.setImageViewResource(R.id.rightIcon, R.drawable.icon_notification_call);
        } else {
            if (TextUtils.isEmpty(inComingCallNameTemp))
                notificationLayout.setTextViewText(R.id.textContent,
                        context.getString(R.string.meeting_invite, inComingCallNameTemp));
            else
                notificationLayout.setTextViewText(R.id.textContent,
                        context.getString(R.string.meeting_invite, inComingCallNameTemp));
            // Meeting: the meeting invite text and the meeting icon.
            notificationLayout.setImageViewResource(R.id.rightIcon, R.drawable.icon_notification_meet);
        }
        // The full-screen intent with maximum priority asks the system to open the call screen
        // directly. Because the notification is ongoing, the user cannot swipe it away, so it has
        // to be removed with cancelComingCallNotification.
        builder.setSmallIcon(getSmallIconResId())
                .setContentTitle(context.getResources().getText(R.string.workbal))
                .setCustomContentView(notificationLayout)
                .setVisibility(NotificationCompat.VISIBILITY_PUBLIC)
                .setChannelId("call")
                .setPriority(NotificationCompat.PRIORITY_MAX)
                .setCategory(NotificationCompat.CATEGORY_CALL)
                .setFullScreenIntent(resultPendingIntent, true)
                .setOngoing(true)
                .setContentIntent(resultPendingIntent);

        Notification notification = builder.build();
        final NotificationManager nm = (NotificationManager) context
                .getSystemService(Context.NOTIFICATION_SERVICE);
        // No tag and a fixed id, so a second call replaces the first notification.
        nm.notify(NOTIFICATION_ID_INCOMINGCALL, notification);
    }

    /**
     * Puts no tag in the Intent, so handleActionCancel calls cancelAll, which also removes a
     * posted call notification. Exceptions are dropped silently, and the call name is reset
     * afterwards.
     */
    public static void cancelActionPushNotification(Context context) {
        Log.e(TAG, "cancelActionPushNotification");
        try {
            final Intent intent = new Intent(context, GzbNotificationService.class);
            intent.setAction(ACTION_CANCEL);
            intent.putExtra(EXTRA_CANCEL_WHICH_NOTIFICATION_ID, NOTIFICATION_ID_REMIND_NEW_MESSAGE.intValue());
            handleActionCancel(context, intent);
        } catch (Exception e) {
        }
        inComingCallNameTemp = "";
    }

    /**
     * Cancels one tagged notification. A null or empty tag makes handleActionCancel cancel every
     * notification of the app.
     */
    public static void cancelNotification(Context context, String notificationTag, int notificationTId) {
        Log.e(TAG, "cancelNotification");
        try {
            final Intent intent = new Intent(context, GzbNotificationService.class);
            intent.setAction(ACTION_CANCEL);
            intent.putExtra(EXTRA_CANCEL_WHICH_NOTIFICATION_ID, notificationTId);
            intent.putExtra(EXTRA_NOTIFICATION_TAG, notificationTag);
            handleActionCancel(context, intent);
        } catch (Exception e) {
            Log.e(TAG, "cancelNotification : e:" + e.getMessage());
        }
    }

    /**
     * Reads the tag now but reads the id inside the runnable. The runnable goes to
     * avoidRunHighFrequency under the tag as its key, the same key used for posting.
     */
    private static final void handleActionCancel(final Context context, final Intent intent) {
        final String notificationTag = intent.getStringExtra(EXTRA_NOTIFICATION_TAG);

        Runnable r = new Runnable() {
            @Override
            public void run() {
                Log.e(TAG, "handleActionCancel:");
                int notificationId = intent.getIntExtra(EXTRA_CANCEL_WHICH_NOTIFICATION_ID, -1);
                if (notificationId > 0) {
                    Log.d(TAG, "notificationTag :" + notificationTag);
                    Log.d(TAG, "notificationId :" + notificationId);
                    NotificationManager nm = (NotificationManager) context
                            .getSystemService(Context.NOTIFICATION_SERVICE);
                    // Without a tag there is nothing to match one notification by, so every
                    // notification the app has posted is removed.
                    if (TextUtils.isEmpty(notificationTag)) {
                        nm.cancelAll();
                    } else {
                        nm.cancel(notificationTag, notificationId);
                    }
                } else {
                    Log.e(TAG, "notificationId < 0");
                }
            }
        };

        GzbAlertUtil.avoidRunHighFrequency(r, notificationTag, GzbAlertUtil.DEFAULT_DELAY_MILLIS,
                GzbAlertUtil.DEFAULT_DELAY_MILLIS);

    }

    /**
     * Adds the localized lock-screen text to the extras before the notification is scheduled.
     */
    private static void handleActionPushNotification(Context context, Intent intent) {
        Bundle bundle = intent.getExtras();

        String privateContentText = context.getApplicationContext().getString(R.string.notification_private_text);
        bundle.putCharSequence(EXTRA_NOTIFICATION_PRIVATE_TEXT, privateContentText);

        issuePushNotification(context, bundle);
    }

    /**
     * Chooses the _t mipmap on Lollipop+ and the _n mipmap below it. The case-insensitive brand
     * check runs last, so the vector drawable overrides that choice on Huawei/Honor.
     */
    private static int getSmallIconResId() {
        int smallIconId;
        if (AndroidVersion.isLollipopOrHigher()) {
            smallIconId = R.mipmap.notification_small_icon_t;
        } else {
            smallIconId = R.mipmap.notification_small_icon_n;
        }

        // 华为/荣耀手机在 Android 5.0 及以上使用 svg 矢量图作为小图标
        if (("HUAWEI".compareToIgnoreCase(Build.BRAND) == 0 || "HONOR".compareToIgnoreCase(Build.BRAND) == 0)
                && Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            smallIconId = R.drawable.ic_notification_small_icon_svg;
        }

        return smallIconId;
    }

    /**
     * Decodes the app icon again on each call. The notification and its public version both call
     * this, so the icon is decoded twice per message.
     */
    private static Bitmap getLargeIconBitmap(Context context) {
        int largeIconId = R.mipmap.app_icon;
        return BitmapFactory.decodeResource(context.getResources(),
                largeIconId);
    }

    /**
     * App title string, used as the title of the redacted public version.
     */
    private static String getContentTitle(Context context) {
        return context.getResources().getString(R.string.workbal);
    }

    /**
     * Posts the cancel to a Handler on the calling thread's looper. The caller must therefore be
     * on a thread with a Looper, and the cancel runs only after the current message finishes. The
     * name is cleared at once, before the cancel runs.
     */
    public static void cancelComingCallNotification(Context context) {
        Runnable r = new Runnable() {
            @Override
            public void run() {
                Log.e(TAG, "cancelComingCallNotification():");
                final NotificationManager nm = (NotificationManager) context
                        .getSystemService(Context.NOTIFICATION_SERVICE);
                nm.cancel(NOTIFICATION_ID_INCOMINGCALL);
            }
        };
        Handler handler = new Handler(Looper.myLooper());
        handler.post(r);

        inComingCallNameTemp = "";
    }
}
