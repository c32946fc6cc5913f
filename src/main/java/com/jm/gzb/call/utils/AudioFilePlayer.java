/*
 * Plays one audio file from the app's assets on the voice-call stream and switches the system
 * audio mode to in-communication while it plays. play always goes through stop first, so each
 * playback gets a new MediaPlayer, and any previously saved audio mode is restored before a new
 * one is saved. stop is the single teardown path: it releases the player and puts back the saved
 * mode, and onCompletion reuses it when playback ends. The tag is a caller-set label that is
 * cleared once playback completes.
 */
package com.jm.gzb.call.utils;

import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.content.res.AssetManager;
import android.media.AudioManager;
import android.media.MediaPlayer;

import com.jm.toolkit.Log;

public class AudioFilePlayer implements MediaPlayer.OnErrorListener, MediaPlayer.OnCompletionListener {
    private final static String TAG = "AudioFilePlayer";

    private MediaPlayer mMediaPlayer;
    private String mAudioFileName;
    private AssetManager mAssertManager;
    private AudioManager mAudioManager;
    /**
     * Holds the audio mode seen just before play switched it; -2 marks that nothing is saved, and
     * stop restores and resets the mode only when the value differs from -2.
     */
    private int mSystemAudioMode = -2; // reset if not equal to -2
    String mTag; // used for distinguish playing object

    public AudioFilePlayer(Context context, String audioFileName) {
        mAudioFileName = audioFileName;
        mAssertManager = context.getAssets();
        mAudioManager = (AudioManager) context.getApplicationContext().getSystemService(Context.AUDIO_SERVICE);
    }

    public void play() {
        Log.d(TAG, "play " + mAudioFileName);

        // stop always leaves mMediaPlayer null, so the check below always builds a fresh player
        // with this object as its listener.
        stop();

        if (mMediaPlayer == null) {
            mMediaPlayer = new MediaPlayer();
            mMediaPlayer.setOnErrorListener(this);
            mMediaPlayer.setOnCompletionListener(this);
        }

        try {
            AssetFileDescriptor fd = mAssertManager.openFd(mAudioFileName);
            try {
                mMediaPlayer.setDataSource(fd.getFileDescriptor(), fd.getStartOffset(), fd.getLength());
            } finally {
                // The descriptor may be closed once setDataSource returns; closing it in finally
                // also covers a failed setDataSource.
                fd.close();
            }

            mMediaPlayer.setAudioStreamType(AudioManager.STREAM_VOICE_CALL);
            mMediaPlayer.prepare();
            mMediaPlayer.start();

            // The mode is captured only after start succeeds, so a failure anywhere above leaves
            // the -2 marker and stop will not touch the system mode.
            mSystemAudioMode = mAudioManager.getMode();
            Log.i(TAG, "set audio mode from " + mSystemAudioMode + " to " + AudioManager.MODE_IN_COMMUNICATION);
            mAudioManager.setMode(AudioManager.MODE_IN_COMMUNICATION);
        } catch (Exception e) {
            Log.e(TAG, "can not play audio file, error:" + e);
        }
    }

    public void pause() {
        Log.d(TAG, "pause");
        try {
            if (mMediaPlayer != null && mMediaPlayer.isPlaying()) {
                mMediaPlayer.pause();
            }
        } catch (Exception e) {
            Log.e(TAG, "can not pause audio file, error:" + e);
        }
    }

    public void resume() {
        Log.d(TAG, "resume");

        try {
            if (mMediaPlayer != null && !mMediaPlayer.isPlaying()) {
                mMediaPlayer.start();
            }
        } catch (Exception e) {
            Log.e(TAG, "can not resume audio file, error:" + e);
        }
    }

    public void stop() {
        Log.d(TAG, "stop");

        if (mMediaPlayer != null) {
            try {
                if (mMediaPlayer.isPlaying()) {
                    mMediaPlayer.stop();
                }
                mMediaPlayer.release();
            } catch (Exception e) {
                Log.e(TAG, "can not stop audio file, error:" + e);
            }
            // Cleared even when stop or release throws, so the next play never reuses a player in
            // an unknown state.
            mMediaPlayer = null;
        }
        if (mSystemAudioMode != -2) {
            Log.i(TAG, "set audio mode from " + mAudioManager.getMode() + " to " + mSystemAudioMode);
            mAudioManager.setMode(mSystemAudioMode);
            // Resetting the marker makes repeated stop calls restore the saved mode just once.
            mSystemAudioMode = -2;
        }
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        Log.i(TAG, "onCompletion");
        stop();
        setTag(null);
    }

    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {
        Log.e(TAG, "on error while playing audio file, what:" + what + ", extra:" + extra);
        // Returning false makes MediaPlayer call onCompletion afterwards, which tears playback
        // down and clears the tag.
        return false;
    }

    public boolean isPlaying() {
        if (mMediaPlayer == null) {
            return false;
        }
        return mMediaPlayer.isPlaying();
    }

    public void setTag(String tag) {
        mTag = tag;
    }

    public String getTag() {
        return mTag;
    }
}
