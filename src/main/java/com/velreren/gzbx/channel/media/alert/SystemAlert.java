/*
 * Reads the device ringer mode and ring-stream volume and turns them into two 0/1 flags, one for
 * ringing and one for vibrating.
 */
package com.velreren.gzbx.channel.media.alert;

import android.content.Context;
import android.media.AudioManager;
import android.util.Log;

/**
 * 获取系统铃流震动状态
 */
public class SystemAlert {
    int ring = 0;
    int vibrate = 0;
    public static final String TAG = "SystemAlert";

    /**
     * Ring starts at 1 and drops to 0 only when the ring-stream volume is 0. Vibrate is 1 in
     * vibrate mode and in normal mode. Example: normal mode with volume 5 gives ring 1 and vibrate
     * 1, while vibrate mode with volume 0 gives ring 0 and vibrate 1.
     */
    public static SystemAlert getRingAndVibrate(Context context) {
        AudioManager audioManager = (AudioManager) context
                .getSystemService(Context.AUDIO_SERVICE);

        int mode = audioManager.getRingerMode();
        int isRing = 1;
        int isVibrate = 0;
        // Silent mode only logs here and changes neither flag.
        if (mode == AudioManager.RINGER_MODE_SILENT) {
            Log.d(TAG, "ring and vibrate because profile is Silent");
        }
        if (mode == AudioManager.RINGER_MODE_VIBRATE) {
            isVibrate = 1;
        }
        if (audioManager.getStreamVolume(AudioManager.STREAM_RING) == 0) {
            isRing = 0;
            Log.d(TAG, "ring because profile is Vibrate or volume is zero");
        }
        if(mode == AudioManager.RINGER_MODE_NORMAL){
            isVibrate = 1;
        }

        SystemAlert info = new SystemAlert();
        info.setRing(isRing);
        info.setVibrate(isVibrate);
        return info;
    }

    public int getRing() {
        return ring;
    }

    public int getVibrate() {
        return vibrate;
    }

    public void setRing(int ring) {
        this.ring = ring;
    }

    public void setVibrate(int vibrate) {
        this.vibrate = vibrate;
    }
}
