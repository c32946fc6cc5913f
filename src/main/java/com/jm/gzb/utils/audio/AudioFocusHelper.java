package com.jm.gzb.utils.audio;

import android.content.Context;
import android.media.AudioManager;

/** Takes and gives back the audio focus (while recording or playing a voice message). */
public class AudioFocusHelper {
    private final AudioManager mAudioManager;
    private final AudioManager.OnAudioFocusChangeListener mListener;

    public AudioFocusHelper(Context context, AudioManager.OnAudioFocusChangeListener listener) {
        mAudioManager = (AudioManager) context.getApplicationContext().getSystemService(Context.AUDIO_SERVICE);
        mListener = listener != null ? listener : new AudioManager.OnAudioFocusChangeListener() {
            @Override
            public void onAudioFocusChange(int focusChange) {
            }
        };
    }

    /** durationHint: AudioManager.AUDIOFOCUS_GAIN...; true when granted. */
    public boolean requestFocus(int durationHint) {
        return mAudioManager != null && mAudioManager.requestAudioFocus(mListener, AudioManager.STREAM_MUSIC, durationHint)
                == AudioManager.AUDIOFOCUS_REQUEST_GRANTED;
    }

    public boolean abandonFocus() {
        return mAudioManager != null && mAudioManager.abandonAudioFocus(mListener) == AudioManager.AUDIOFOCUS_REQUEST_GRANTED;
    }
}
