/*
 * Plays one looping ring sound from a raw resource through a single MediaPlayer. play creates and
 * starts the player only when none exists. stop releases the player and clears the field, so each
 * play needs a matching stop before the sound can start again.
 */
package com.velreren.gzbx.utils;

import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.media.AudioAttributes;
import android.media.AudioFocusRequest;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Build;

import com.velreren.gzb.R;
import com.velreren.gzbx.GzbFlutterApplication;
import com.velreren.gzbx.logger.MyLog;

/**
 * 播放铃声
 */
public class RingPlayer {
    private static final String TAG = "RingPlayer";
    /**
     * Non-null from the first play until stop; its presence, not whether it is actually playing,
     * is what makes play ignore new requests.
     */
    private MediaPlayer mp;

    private final AudioManager.OnAudioFocusChangeListener focusChangeListener = focusChange ->
            MyLog.i(TAG, "onAudioFocusChange:" + focusChange);
    AudioManager audioManager;

    RingPlayer(Context context){
        audioManager = (AudioManager) context.getApplicationContext().getSystemService(Context.AUDIO_SERVICE);
    }

    public void play() {
        MyLog.i(TAG, "start play ring");
        if (null == mp) {
            mp = new MediaPlayer();
            try {
                // Attributes are set before the data source and prepare, because MediaPlayer
                // applies them only when set before preparing.
                mp.setAudioAttributes(buildAttributes());
                // The resource descriptor is closed by try-with-resources right after it is handed
                // to setDataSource.
                try (AssetFileDescriptor file = GzbFlutterApplication.instance()
                        .getResources().openRawResourceFd(R.raw.ring)) {
                    mp.setDataSource(file);
                }
                // Looping keeps the ring going until stop, and prepare blocks until the player is
                // ready to start.
                mp.setLooping(true);
                mp.prepare();
                audioManager.setMode(AudioManager.MODE_NORMAL);
                mp.start();
            } catch (Exception e) {
              MyLog.e(TAG, "play ring failed.", e);
            }
        }else{
            MyLog.w(TAG, "the call ring is playing, ignore a new request");
        }
    }

    public void stop() {
        MyLog.i(TAG, "stop play ring");
        try {
            if (null != mp) {
                mp.stop();
                mp.release();
            }
        } catch (Exception e) {
            MyLog.e(TAG, "stop ring failed.", e);
        }
        // Cleared even when stop or release threw, so the next play builds a fresh player.
        mp = null;
    }

    private int requestAudioFocus() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            audioFocusRequest = AndroidApiHelper.newAudioFocusRequestBuilder(AudioManager.AUDIOFOCUS_GAIN)
                    .setOnAudioFocusChangeListener(focusChangeListener)
                    .setAudioAttributes(buildAttributes())
                    .build();
            return audioManager.requestAudioFocus(audioFocusRequest);
        } else {
            return audioManager.requestAudioFocus(focusChangeListener,
                    AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN);
        }
    }

    AudioFocusRequest audioFocusRequest;
    private void abandonAudioFocus() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            audioManager.abandonAudioFocusRequest(audioFocusRequest);
        } else {
            audioManager.abandonAudioFocus(focusChangeListener);
        }
    }

    /**
     * Built fresh on each call; USAGE_NOTIFICATION marks the ring as notification audio rather
     * than media.
     */
    private AudioAttributes buildAttributes() {
        return new AudioAttributes.Builder()
                .setUsage(AudioAttributes.USAGE_NOTIFICATION)
                .setContentType(AudioAttributes.CONTENT_TYPE_UNKNOWN)
                .build();
    }
}
