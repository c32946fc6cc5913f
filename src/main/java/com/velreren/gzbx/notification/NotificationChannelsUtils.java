/*
 * Builds and registers the app's notification channels on API 26 and later, and opens the system
 * settings page for one channel. createAllNotificationChannels gathers channels from the private
 * builders: always the low-importance "other" channel, plus call, message and urgent channels on
 * devices DeviceUtils reports as Huawei or Oppo, then one channel for the main alerts. It removes
 * three obsolete ids and then registers the whole list in one call. The mutable
 * LEGACY_MESSAGE_CHANNEL field is shared state: a run on a device without a "message_1" channel
 * rewrites it to the gzb channel id, so later readers of the field see that id.
 */
package com.velreren.gzbx.notification;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;

import androidx.annotation.RequiresApi;

import com.velreren.gzb.R;
import com.velreren.gzbx.logger.MyLog;
import com.velreren.gzbx.utils.DeviceUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Registers notification channels on API 26 and up; every channel here is created with
 * IMPORTANCE_HIGH, except the "other" channel.
 */
public class NotificationChannelsUtils {
    private static final String TAG = "NotificationChannelsUtils";

    public static final String OTHER_CHANNEL = "other_notification_channel";

    /**
     * These ids repeat the string literals inside the builder methods, so changing one here
     * without the matching literal gives the registered channel a different id from the one
     * callers post to.
     */
    public static final String MESSAGE_CHANNEL = "message_notification_channel";
    public static final String CALL_CHANNEL = "call_notification_channel";
    public static final String URGENT_CHANNEL = "urgent_notification_channel";
    public static final String GZB_CHANNEL = "gzb_notification_channel";
    /**
     * Not final: createAllNotificationChannels replaces the value with GZB_CHANNEL when no
     * "message_1" channel exists, and getOldMessageChannel reads it as the id to register, so its
     * value depends on whether that method has already run in this process.
     */
    @Deprecated
    public static String LEGACY_MESSAGE_CHANNEL = "message_1";

    public NotificationChannelsUtils() {
    }

    /**
     * Does nothing below API 26 or when no notification manager is returned. Example: on a Huawei
     * device that still has "message_1", the list is other, call, message, urgent and message_1,
     * five channels; on another device without it, only other and gzb_notification_channel.
     * Registering an id that already exists keeps the user's settings for that channel, so
     * repeated calls are harmless.
     */
    public static void createAllNotificationChannels(Context context) {
        NotificationManager notificationManager = (NotificationManager) context.getSystemService("notification");
        if (notificationManager != null) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                // The list must be growable because channels are appended below, and Arrays.asList
                // alone has a fixed size.
                List<NotificationChannel> channels = new ArrayList(Arrays.asList(new NotificationChannel[]{getOtherChannel(context)}));
                if (DeviceUtils.isHuaWeiDevice() || DeviceUtils.isOppoDevice()) {
                    channels.add(getCallChannel(context));
                    channels.add(getNewMessageChannel(context));
                    channels.add(getUrgentChannel(context));
                }

                // On a second call in the same process after the rewrite below, this looks up
                // gzb_notification_channel instead; once that channel is registered it is found,
                // so the else branch registers the same id with the same settings.
                NotificationChannel messageChannel = notificationManager.getNotificationChannel(LEGACY_MESSAGE_CHANNEL);
                if (messageChannel == null) {
                    channels.add(getGzbChannel(context));
                    LEGACY_MESSAGE_CHANNEL = NotificationChannelsUtils.GZB_CHANNEL;
                } else {
                    channels.add(getOldMessageChannel(context));
                }

                // A failed deletion is only logged, and any deletions after it in this block are
                // skipped, but registration below still runs.
                try {
                    notificationManager.deleteNotificationChannel("call");
                    notificationManager.deleteNotificationChannel("huawei_message");
                    notificationManager.deleteNotificationChannel("JM_CHANNEL_ID");
                } catch (Exception e) {
                    MyLog.e("NotificationChannelsUtils", "delete call notification channel failed." + e);
                }

                notificationManager.createNotificationChannels(channels);
            }

        }
    }

    /**
     * channelId is passed unchanged as the channel extra, so it must match a registered id
     * exactly, including the current value of LEGACY_MESSAGE_CHANNEL.
     */
    @RequiresApi(
            api = Build.VERSION_CODES.O
    )
    public static void openSettingChannelPage(Context context, String channelId) {
        Intent intent = new Intent("android.settings.CHANNEL_NOTIFICATION_SETTINGS");
        intent.putExtra("android.provider.extra.APP_PACKAGE", context.getPackageName());
        intent.putExtra("android.provider.extra.CHANNEL_ID", channelId);
        context.startActivity(intent);
    }

    @RequiresApi(
            api = Build.VERSION_CODES.O
    )
    private static NotificationChannel getNewMessageChannel(Context context) {
        // Plays the bundled alert sound, addressed by an android.resource URI built from the
        // package name and the raw resource id, and hides the content on a secure lock screen.
        NotificationChannel messageChannel = new NotificationChannel("message_notification_channel", context.getString(R.string.message_channel), NotificationManager.IMPORTANCE_HIGH);
        messageChannel.setLightColor(-16711936);
        messageChannel.setLockscreenVisibility(Notification.VISIBILITY_PRIVATE);
        messageChannel.setSound(Uri.parse("android.resource://" + context.getApplicationContext().getPackageName() + "/" + R.raw.alert), Notification.AUDIO_ATTRIBUTES_DEFAULT);
        messageChannel.enableVibration(true);
        return messageChannel;
    }

    @RequiresApi(
            api = Build.VERSION_CODES.O
    )
    private static NotificationChannel getCallChannel(Context context) {
        NotificationChannel messageChannel = new NotificationChannel("call_notification_channel", context.getString(R.string.channel_call), NotificationManager.IMPORTANCE_HIGH);
        messageChannel.setLockscreenVisibility(Notification.VISIBILITY_PUBLIC);
        messageChannel.setSound(Uri.parse("android.resource://" + context.getApplicationContext().getPackageName() + "/" + R.raw.ring), Notification.AUDIO_ATTRIBUTES_DEFAULT);
        messageChannel.enableVibration(true);
        // Pattern entries alternate delay, vibrate and pause: a zero start delay followed by 57
        // one-second entries gives 29 one-second buzzes with pauses between them, about 57 seconds
        // in all.
        messageChannel.setVibrationPattern(new long[]{0L, 1000L, 1000L, 1000L, 1000L, 1000L, 1000L, 1000L, 1000L, 1000L, 1000L,
                1000L, 1000L, 1000L, 1000L, 1000L, 1000L, 1000L, 1000L, 1000L, 1000L, 1000L, 1000L, 1000L, 1000L, 1000L,
                1000L, 1000L, 1000L, 1000L, 1000L, 1000L, 1000L, 1000L, 1000L, 1000L, 1000L, 1000L, 1000L, 1000L, 1000L,
                1000L, 1000L, 1000L, 1000L, 1000L, 1000L, 1000L, 1000L, 1000L, 1000L, 1000L, 1000L, 1000L, 1000L, 1000L,
                1000L, 1000L});
        messageChannel.setImportance(NotificationManager.IMPORTANCE_HIGH);
        return messageChannel;
    }

    @RequiresApi(
            api = Build.VERSION_CODES.O
    )
    private static NotificationChannel getUrgentChannel(Context context) {
        NotificationChannel messageChannel = new NotificationChannel("urgent_notification_channel", context.getString(R.string.and_baohuo_urgent_notice), NotificationManager.IMPORTANCE_HIGH);
        messageChannel.setLockscreenVisibility(Notification.VISIBILITY_PUBLIC);
        messageChannel.setSound(Uri.parse("android.resource://" + context.getApplicationContext().getPackageName() + "/" + R.raw.ling_ling_ling), Notification.AUDIO_ATTRIBUTES_DEFAULT);
        messageChannel.enableVibration(true);
        // Uses the same long one-second pattern as the call channel; only the id, name and sound
        // resource differ.
        messageChannel.setVibrationPattern(new long[]{0L, 1000L, 1000L, 1000L, 1000L, 1000L, 1000L, 1000L, 1000L, 1000L, 1000L,
                1000L, 1000L, 1000L, 1000L, 1000L, 1000L, 1000L, 1000L, 1000L, 1000L, 1000L, 1000L, 1000L, 1000L, 1000L,
                1000L, 1000L, 1000L, 1000L, 1000L, 1000L, 1000L, 1000L, 1000L, 1000L, 1000L, 1000L, 1000L, 1000L, 1000L,
                1000L, 1000L, 1000L, 1000L, 1000L, 1000L, 1000L, 1000L, 1000L, 1000L, 1000L, 1000L, 1000L, 1000L, 1000L,
                1000L, 1000L});
        messageChannel.setImportance(NotificationManager.IMPORTANCE_HIGH);
        return messageChannel;
    }

    @RequiresApi(
            api = Build.VERSION_CODES.O
    )
    private static NotificationChannel getGzbChannel(Context context) {
        // Silent: no sound is set, and the vibration pattern holds only the zero start delay, so
        // no vibrate period is listed even though vibration is enabled.
        NotificationChannel otherChannel = new NotificationChannel("gzb_notification_channel", context.getString(R.string.workbal) + context.getString(R.string.channel_notice), NotificationManager.IMPORTANCE_HIGH);
        otherChannel.setDescription(context.getString(R.string.channel_message_call_tip));
        otherChannel.setLockscreenVisibility(Notification.VISIBILITY_PUBLIC);
        otherChannel.setSound(null, null);
        otherChannel.enableVibration(true);
        otherChannel.setVibrationPattern(new long[]{0L});
        otherChannel.setImportance(NotificationManager.IMPORTANCE_HIGH);
        return otherChannel;
    }

    @RequiresApi(
            api = Build.VERSION_CODES.O
    )
    private static NotificationChannel getOldMessageChannel(Context context) {
        // Has the same name, description and settings as getGzbChannel, but takes its id from
        // LEGACY_MESSAGE_CHANNEL, so an existing "message_1" channel is registered again under its
        // own id rather than replaced.
        String channelName = context.getString(R.string.workbal) + context.getString(R.string.channel_notice);
        NotificationChannel otherChannel = new NotificationChannel(LEGACY_MESSAGE_CHANNEL, channelName, NotificationManager.IMPORTANCE_HIGH);
        otherChannel.setDescription(context.getString(R.string.channel_message_call_tip));
        otherChannel.setLockscreenVisibility(Notification.VISIBILITY_PUBLIC);
        otherChannel.setSound(null, null);
        otherChannel.enableVibration(true);
        otherChannel.setVibrationPattern(new long[]{0L});
        otherChannel.setImportance(NotificationManager.IMPORTANCE_HIGH);
        return otherChannel;
    }

    @RequiresApi(
            api = Build.VERSION_CODES.O
    )
    private static NotificationChannel getOtherChannel(Context context) {
        // Low importance means no sound and no heads-up display; the null sound and zero-only
        // pattern match the gzb channel.
        NotificationChannel otherChannel = new NotificationChannel("other_notification_channel", context.getString(R.string.channel_other), NotificationManager.IMPORTANCE_LOW);
        otherChannel.setSound(null, null);
        otherChannel.enableVibration(true);
        otherChannel.setVibrationPattern(new long[]{0L});
        return otherChannel;
    }
}
