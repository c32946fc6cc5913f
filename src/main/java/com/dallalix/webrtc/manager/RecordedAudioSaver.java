package com.dallalix.webrtc.manager;

import android.os.Environment;

import com.dallalix.webrtc.audio.JavaAudioDeviceModule;
import com.dallalix.webrtc.log.Log4jUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.concurrent.ExecutorService;

/**
 * Saves the raw microphone PCM of a session to
 * "recorded_audio_16bits_RATEHz_(mono|stereo).pcm" on external storage, on the given executor.
 * Recording stops by itself once the file holds the maximum size.
 */
public class RecordedAudioSaver implements AudioFileRecorder {

    private static final long MAX_FILE_SIZE_IN_BYTES = 58348800L;

    private final ExecutorService mExecutor;
    private final Object mLock = new Object();
    private OutputStream mOut;
    private File mFile;
    private boolean mActive = true;
    private long mFileSize;

    public RecordedAudioSaver(ExecutorService executor) {
        mExecutor = executor;
    }

    @Override
    public boolean isActive() {
        synchronized (mLock) {
            return mActive;
        }
    }

    public File getFile() {
        synchronized (mLock) {
            return mFile;
        }
    }

    @Override
    public void onWebRtcAudioRecordSamplesReady(final JavaAudioDeviceModule.AudioSamples samples) {
        mExecutor.execute(new Runnable() {
            @Override
            public void run() {
                synchronized (mLock) {
                    if (!mActive) {
                        return;
                    }
                    try {
                        if (mOut == null) {
                            mFile = new File(Environment.getExternalStorageDirectory(), "recorded_audio_16bits_"
                                    + samples.getSampleRate() + "Hz"
                                    + (samples.getChannelCount() == 1 ? "_mono" : "_stereo") + ".pcm");
                            mOut = new FileOutputStream(mFile);
                        }
                        if (mFileSize + samples.getData().length > MAX_FILE_SIZE_IN_BYTES) {
                            closeLocked();
                            return;
                        }
                        mOut.write(samples.getData());
                        mFileSize += samples.getData().length;
                    } catch (IOException e) {
                        Log4jUtils.getInstance().error("Failed to write audio to file: " + e.getMessage());
                        closeLocked();
                    }
                }
            }
        });
    }

    private void closeLocked() {
        mActive = false;
        if (mOut != null) {
            try {
                mOut.close();
            } catch (IOException ignored) {
            }
            mOut = null;
        }
    }

    @Override
    public void close() {
        synchronized (mLock) {
            closeLocked();
        }
    }
}
