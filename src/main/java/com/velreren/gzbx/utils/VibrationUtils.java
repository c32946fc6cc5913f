/*
 * Drives the device vibrator as a one-shot pulse or a waveform, with or without per-step
 * amplitudes, and can cancel it. On API 26 and above each call builds a VibrationEffect tagged
 * with alarm usage and sonification content; below that it uses the older long and pattern
 * overloads. On a device without a vibrator every vibrate call does nothing.
 */
package com.velreren.gzbx.utils;

import android.content.Context;
import android.media.AudioAttributes;
import android.os.Build;
import android.os.VibrationEffect;
import android.os.Vibrator;

import java.util.List;

public class VibrationUtils {
    private final String TAG = "VibrationUtils";
    private final Vibrator vibrator;

    VibrationUtils(Context context) {
        this.vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
    }

    /**
     * amplitude is 1 to 255 or VibrationEffect.DEFAULT_AMPLITUDE. It is replaced by the default
     * when the hardware cannot vary strength, and the pre-26 branch ignores it.
     */
    void vibrate(long milliseconds,int amplitude){
        if(vibrator.hasVibrator()){
            //api >= 26
            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.O){
                if(vibrator.hasAmplitudeControl()){
                    vibrator.vibrate(VibrationEffect.createOneShot(milliseconds,amplitude),
                            new AudioAttributes.Builder()
                                    .setContentType(AudioAttributes.CONTENT_TYPE_SONIFICATION)
                                    .setUsage(AudioAttributes.USAGE_ALARM)
                                    .build()
                    );
                }else {
                    vibrator.vibrate(VibrationEffect.createOneShot(milliseconds, VibrationEffect.DEFAULT_AMPLITUDE),
                            new AudioAttributes.Builder()
                                    .setContentType(AudioAttributes.CONTENT_TYPE_SONIFICATION)
                                    .setUsage(AudioAttributes.USAGE_ALARM)
                                    .build()
                    );
                }
            }else{
                // 兼容老的版本
                vibrator.vibrate(milliseconds);
            }
        }
    }

    /**
     * timings are alternating off and on durations in milliseconds, starting with off; repeat is
     * the index to loop back to, or -1 to play once.
     */
    void vibrate(List<Integer> timings,int repeat){
        // Each Integer is unboxed into a long, so a null element throws NullPointerException
        // before the vibrator is even checked.
        long[] timingsArray = new long[timings.size()];
        for(int i = 0;i < timingsArray.length;i++){
            timingsArray[i] = timings.get(i);
        }

        if(vibrator.hasVibrator()){
            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.O){
                vibrator.vibrate(VibrationEffect.createWaveform(timingsArray,repeat),
                        new AudioAttributes.Builder()
                                .setContentType(AudioAttributes.CONTENT_TYPE_SONIFICATION)
                                .setUsage(AudioAttributes.USAGE_ALARM)
                                .build()
                );
            }else{
                vibrator.vibrate(timingsArray,repeat);
            }
        }
    }

    /**
     * amplitudes pairs with timings step by step, so the two lists must have the same length or
     * createWaveform throws IllegalArgumentException; an amplitude of 0 means off for that step.
     */
    void vibrate(List<Integer> timings,int repeat,List<Integer> amplitudes){
        long[] timingArray = new long[timings.size()];
        int[] amplitudeArray = new int[amplitudes.size()];
        for(int i = 0;i < timingArray.length;i++){
            timingArray[i] = timings.get(i);
        }
        for(int i = 0;i < amplitudeArray.length;i++){
            amplitudeArray[i] = amplitudes.get(i);
        }

        if(vibrator.hasVibrator()){
            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.O){
                // 可以调节振幅
                if(vibrator.hasAmplitudeControl()){
                    vibrator.vibrate(VibrationEffect.createWaveform(
                            timingArray, amplitudeArray, repeat), new AudioAttributes.Builder()
                            .setContentType(AudioAttributes.CONTENT_TYPE_SONIFICATION)
                            .setUsage(AudioAttributes.USAGE_ALARM)
                            .build());
                }else{
                    // Without amplitude control the amplitudes are dropped, and each on-step runs
                    // at default strength.
                    vibrator.vibrate(VibrationEffect.createWaveform(timingArray, repeat), new AudioAttributes.Builder()
                            .setContentType(AudioAttributes.CONTENT_TYPE_SONIFICATION)
                            .setUsage(AudioAttributes.USAGE_ALARM)
                            .build());
                }
            }else{
                vibrator.vibrate(timingArray,repeat);
            }
        }
    }
    /**
     * Stops any running one-shot or repeating waveform; RingToneUtils relies on this to end its
     * looping pattern.
     */
    public void cancel(){
        vibrator.cancel();
    }
    Vibrator getVibrator(){ return vibrator; }
}
