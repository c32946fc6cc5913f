/*
 * Groups one-line static wrappers around Android constructors and members from newer API levels:
 * audio focus request builders, notification channels and groups, channel-bound notification
 * builders, the display-cutout layout mode and startForeground with a service type. None of the
 * wrappers checks Build.VERSION.SDK_INT, so each caller has to make that check first.
 */
package com.velreren.gzbx.utils;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationChannelGroup;
import android.content.Context;
import android.media.AudioFocusRequest;
import android.view.WindowManager;

import com.dexterous.flutterlocalnotifications.ForegroundService;

final public class AndroidApiHelper {
    /**
     * The duration hint is an AudioManager focus gain constant such as AUDIOFOCUS_GAIN; the caller
     * still sets a listener or attributes and calls build().
     */
    public static AudioFocusRequest.Builder newAudioFocusRequestBuilder(int durationHint) {
        return new AudioFocusRequest.Builder(durationHint);
    }

    public static NotificationChannelGroup newNotificationChannelGroup(String id, CharSequence name) {
        return new NotificationChannelGroup(id, name);
    }

    public static Notification.Builder newNotificationBuilder(Context context, String channelId) {
        return new Notification.Builder(context, channelId);
    }

    public static NotificationChannel newNotificationChannel(String id, CharSequence name, int importance) {
        return new NotificationChannel(id, name, importance);
    }

    public static void placeholder() {
    }

    /**
     * Writes the field directly; the int is one of the LayoutParams
     * LAYOUT_IN_DISPLAY_CUTOUT_MODE_* constants.
     */
    public static void setLayoutInDisplayCutoutMode(WindowManager.LayoutParams layoutParams, int layoutInDisplayCutoutMode) {
        layoutParams.layoutInDisplayCutoutMode = layoutInDisplayCutoutMode;
    }

    /**
     * The three startForeground overloads differ only in the service class they receive, and each
     * passes all four arguments through unchanged.
     */
    public static void startForeground(ForegroundService foregroundService, int id, Notification notification, int foregroundServiceType) {
        foregroundService.startForeground(id, notification, foregroundServiceType);
    }

    public static void startForeground(com.velreren.gzbx.service.ForegroundService.ForegroundInnerService foregroundService, int id, Notification notification, int foregroundServiceType) {
        foregroundService.startForeground(id, notification, foregroundServiceType);
    }

    public static void startForeground(com.velreren.gzbx.service.ForegroundService foregroundService, int id, Notification notification, int foregroundServiceType) {
        foregroundService.startForeground(id, notification, foregroundServiceType);
    }

    public static void placeholder1() {
    }

    public static void placeholder2() {
    }
}
