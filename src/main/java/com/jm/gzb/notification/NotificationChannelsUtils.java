/*
 * Registers the app's notification channels on Android 8.0 and later, and opens the system
 * settings page for one channel. createAllNotificationChannels builds one NotificationChannel per
 * id constant through the private builders and registers them all in a single call. It adds the
 * sound-bearing push channel only when the device brand matches one of two strings. Notifications
 * and openSettingChannelPage must use the public id constants to refer to these channels.
 */
package com.jm.gzb.notification;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;

import androidx.annotation.RequiresApi;

import com.jm.gzb.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class NotificationChannelsUtils {
    // Primary notification channel id:
    public static final String PRIMARY_CHANNEL = "default";
    /**
     * The system keeps channels by id once created, so changing one of these strings registers a
     * new channel instead of updating the old one.
     */
    public static final String OTHER_CHANNEL = "JM_CHANNEL_ID";
    public static final String MESSAGE_CHANNEL = "message_1";
    public static final String CALL_CHANNEL = "call";
    public static final String HUAWEI_PUSH_CHANNEL = "huawei_message";

    public static void createAllNotificationChannels(Context context) {
        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (notificationManager == null) {
            return;
        }

        // Channels exist only from API 26, so on older releases this method does nothing.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            List<NotificationChannel> channels = new ArrayList<>(Arrays.asList(getMessageChannel(context), getCallChannel(context)
                    , getOtherChannel(context)));

            // Build.BRAND is compared ignoring case against each of the two literal brand strings,
            // so any case variant of either one gets the extra channel.
            if ("HUAWEI".compareToIgnoreCase(Build.BRAND) == 0 || "HONOR".compareToIgnoreCase(Build.BRAND) == 0) {
                channels.add(getHuaweiOfficialPushChannel(context));
            }

            // Registering an id that already exists keeps the user's changes to importance, sound
            // and vibration, so calling this on every start does not reset them.
            notificationManager.createNotificationChannels(channels);
        }
    }

    /**
     * Opens the system page for a single channel of this package; channelId should be one of the
     * id constants above.
     */
    @RequiresApi(Build.VERSION_CODES.O)
    public static void openSettingChannelPage(Context context, String channelId) {
        // Intent to open a notification category (channel)
        Intent intent = new Intent(Settings.ACTION_CHANNEL_NOTIFICATION_SETTINGS);

        // Pass in the package name
        intent.putExtra(Settings.EXTRA_APP_PACKAGE, context.getPackageName());

        // Pass in the notification channel id
        intent.putExtra(Settings.EXTRA_CHANNEL_ID, channelId);

        context.startActivity(intent);
    }

    @RequiresApi(Build.VERSION_CODES.O)
    private static NotificationChannel getMessageChannel(Context context) {
        NotificationChannel channel = new NotificationChannel(MESSAGE_CHANNEL, context.getString(R.string.channel_message), NotificationManager.IMPORTANCE_HIGH);
        channel.setLightColor(Color.GREEN);
        // VISIBILITY_PRIVATE hides message content on a secure lock screen, unlike the call
        // channel, which uses PUBLIC.
        channel.setLockscreenVisibility(Notification.VISIBILITY_PRIVATE);
        // cancel default notification sound
        channel.setSound(null, null);
        channel.enableVibration(true);
        // A one-element pattern holds only the initial 0 ms off period and has no on period after
        // it.
        channel.setVibrationPattern(new long[]{0});
        return channel;
    }

    @RequiresApi(Build.VERSION_CODES.O)
    private static NotificationChannel getHuaweiOfficialPushChannel(Context context) {
        NotificationChannel channel = new NotificationChannel(HUAWEI_PUSH_CHANNEL, context.getString(R.string.channel_huawei), NotificationManager.IMPORTANCE_HIGH);
        channel.setLightColor(Color.GREEN);
        channel.setLockscreenVisibility(Notification.VISIBILITY_PRIVATE);
        // custom sound from the app's raw resources
        Uri soundUri = Uri.parse("android.resource://" + context.getApplicationContext().getPackageName() + "/2131623936");
        // Unlike the other channels, this one keeps a sound, taken from the URI above. It sets no
        // pattern, so vibration uses the default.
        channel.setSound(soundUri, null);
        channel.enableVibration(true);
        return channel;
    }

    @RequiresApi(Build.VERSION_CODES.O)
    private static NotificationChannel getCallChannel(Context context) {
        CharSequence name = context.getString(R.string.channel_call);

        NotificationChannel channel = new NotificationChannel(CALL_CHANNEL, name, NotificationManager.IMPORTANCE_HIGH);

        // PUBLIC lets the full call notification show on the lock screen.
        channel.setLockscreenVisibility(Notification.VISIBILITY_PUBLIC);
        // cancel default notification sound
        channel.setSound(null, null);
        channel.enableVibration(true);
        channel.setVibrationPattern(new long[]{0});

        channel.setImportance(NotificationManager.IMPORTANCE_HIGH);
        return channel;
    }

    @RequiresApi(Build.VERSION_CODES.O)
    private static NotificationChannel getOtherChannel(Context context) {
        CharSequence name = context.getString(R.string.channel_other);
        // IMPORTANCE_LOW means these notifications are shown without sound or heads-up display.
        return new NotificationChannel(OTHER_CHANNEL, name, NotificationManager.IMPORTANCE_LOW);
    }
}
