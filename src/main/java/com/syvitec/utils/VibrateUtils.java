/*
 * Vibrates the device through the system Vibrator service, either for a fixed time or following a
 * pattern tagged with alarm audio attributes.
 */
package com.syvitec.utils;

import android.content.Context;
import android.media.AudioAttributes;
import android.os.Build;
import android.os.Vibrator;

import androidx.annotation.RequiresApi;

public class VibrateUtils {

    public static final String TAG = "VibrateUtils";

    public static void vibrate(Context context, long milliseconds) {
        Vibrator vib = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
        vib.vibrate(milliseconds);
    }

    /**
     * 按模式振动，需要 API 21
     *
     * @param pattern 振动模式
     */
    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public static void vibrate(Context context, long pattern[], int repeat) {
        Vibrator vib = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
        // Sonification content with alarm usage is attached to the vibration request.
        AudioAttributes mAudioAttributes =
                new AudioAttributes.Builder()
                        .setContentType(AudioAttributes.CONTENT_TYPE_SONIFICATION)
                        .setUsage(AudioAttributes.USAGE_ALARM)
                        .build();
        // repeat is an index into pattern where the pattern restarts, with -1 meaning it plays
        // once, as the Vibrator API defines.
        vib.vibrate(pattern, repeat, mAudioAttributes);
    }
}
