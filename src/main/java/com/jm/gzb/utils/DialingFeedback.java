package com.jm.gzb.utils;

import android.content.Context;
import android.media.AudioManager;
import android.media.ToneGenerator;
import android.os.Vibrator;
import android.provider.Settings;

/** Tone (and optionally a short vibration) for each dial-pad key, if the system's dial tones are on. */
public class DialingFeedback {
    private static final int TONE_MS = 150;
    private final Context mContext;
    private final boolean mVibrate;
    private ToneGenerator mToneGenerator;
    private boolean mToneEnabled;

    public DialingFeedback(Context context, boolean vibrate) {
        mContext = context.getApplicationContext();
        mVibrate = vibrate;
    }

    /** Reads the system setting and prepares the tone player (call from onResume). */
    public void resume() {
        mToneEnabled = Settings.System.getInt(mContext.getContentResolver(), Settings.System.DTMF_TONE_WHEN_DIALING, 1) == 1;
        if (mToneEnabled && mToneGenerator == null) {
            try {
                mToneGenerator = new ToneGenerator(AudioManager.STREAM_DTMF, 80);
            } catch (RuntimeException e) {
                mToneGenerator = null;
            }
        }
    }

    public void pause() {
        if (mToneGenerator != null) {
            mToneGenerator.release();
            mToneGenerator = null;
        }
    }

    public void giveFeedback(int tone) {
        if (mToneEnabled && mToneGenerator != null) {
            mToneGenerator.startTone(tone, TONE_MS);
        }
        if (mVibrate) {
            Vibrator vibrator = (Vibrator) mContext.getSystemService(Context.VIBRATOR_SERVICE);
            if (vibrator != null) {
                vibrator.vibrate(30);
            }
        }
    }
}
