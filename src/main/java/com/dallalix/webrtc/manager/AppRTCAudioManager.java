package com.dallalix.webrtc.manager;

import android.content.Context;
import android.media.AudioManager;

/**
 * Audio mode of a media session: communication mode while running, the earlier mode after.
 */
public class AppRTCAudioManager {

    private final AudioManager mAudioManager;
    private int mSavedMode = AudioManager.MODE_INVALID;

    private AppRTCAudioManager(Context context) {
        mAudioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
    }

    public static AppRTCAudioManager create(Context context) {
        return new AppRTCAudioManager(context.getApplicationContext());
    }

    public void start() {
        mSavedMode = mAudioManager.getMode();
        mAudioManager.setMode(AudioManager.MODE_IN_COMMUNICATION);
    }

    public void stop() {
        if (mSavedMode != AudioManager.MODE_INVALID) {
            mAudioManager.setMode(mSavedMode);
            mSavedMode = AudioManager.MODE_INVALID;
        }
    }
}
