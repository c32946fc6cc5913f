/*
 * Starts and stops the call ring and the vibration pattern, keeping at most one RingPlayer and one
 * VibrationUtils in static fields shared across calls. stopCallRingTone stops and clears both,
 * which lets the next startCallRingTone create new ones.
 */
package com.velreren.gzbx.utils;

import android.content.Context;
import android.media.AudioManager;

import com.velreren.gzbx.logger.MyLog;

import java.util.Arrays;

public class RingToneUtils {

    static private final String TAG = "RingToneUtils";

    static private VibrationUtils callVibration;
    static private RingPlayer callRingPlayer;

    public static void startCallRingTone(Context context, boolean isOutgoing, boolean isVibrate) {
        // Sound plays only for outgoing calls. An incoming call with no player also reaches the
        // else branch and logs as if a ring were already running.
        if(callRingPlayer == null && isOutgoing){
            MyLog.i(TAG, "startCallRingTone start play call ring");
            callRingPlayer = new RingPlayer(context);
            callRingPlayer.play();
        }else{
            MyLog.i(TAG, "startCallRingTone a call ring is performing, ignore a new request.");
        }
        if(callVibration == null && isVibrate){
            AudioManager audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
            int vibrationMode = audioManager.getRingerMode();
            // Silent ringer mode skips vibration and leaves callVibration null, so a later call
            // can still vibrate.
            if (vibrationMode == AudioManager.RINGER_MODE_NORMAL || vibrationMode == AudioManager.RINGER_MODE_VIBRATE) {
                MyLog.i(TAG, "startCallRingTone start call vibration");
                callVibration = new VibrationUtils(context);
                // Timings alternate off and on, starting with a 500 ms delay. Repeat index 1 loops
                // back to the first on-step, giving a steady 500 ms on, 500 ms off until cancel.
                callVibration.vibrate(Arrays.asList(500, 500, 500, 500), 1);
            }else{
                MyLog.i(TAG, "startCallRingTone no vibration because ringMode is:" + vibrationMode);
            }
        }else{
            MyLog.i(TAG, "startCallRingTone a call vibration is performing, ignore a new request.");
        }
    }

    public static void stopCallRingTone() {
        MyLog.i(TAG, "stopCallRingTone stop call ring and vibration");
        if(callRingPlayer != null) {
            callRingPlayer.stop();
            callRingPlayer = null;
        }
        if(callVibration != null){
            callVibration.cancel();
            callVibration = null;
        }
    }
}
