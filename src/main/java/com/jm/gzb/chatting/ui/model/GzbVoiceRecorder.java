package com.jm.gzb.chatting.ui.model;

import android.content.Context;
import android.media.MediaRecorder;

import com.jm.gzb.system.AppDirectory;
import com.jm.toolkit.Log;

import java.io.File;
import java.util.UUID;
import java.util.concurrent.Executor;

/**
 * Records one voice message at a time as AMR-NB into the voice directory, named after a new
 * message id. While recording it reports the microphone level to its callback about ten times a
 * second, on the given executor.
 */
public class GzbVoiceRecorder {
    private static final String TAG = "GzbVoiceRecorder";
    private static final int MAX_AMPLITUDE = 32767;
    private static final long POLL_MS = 100;

    public interface CallBack {
        void onRecordAmplitudeChanged(int currentAmplitude, int maxAmplitude);
    }

    private final CallBack callBack;
    private final Executor executor;
    private MediaRecorder recorder;
    private volatile boolean isRecording;
    private long startTime;
    private String id;
    private String voiceFileName;
    private String voiceFilePath;
    private Thread poller;

    public GzbVoiceRecorder(CallBack callBack, Executor executor) {
        this.callBack = callBack;
        this.executor = executor;
    }

    /** Starts a new recording; a recording still running is dropped first. */
    public void startRecording(Context context) throws Exception {
        discardRecording();
        id = UUID.randomUUID().toString();
        voiceFileName = id + ".amr";
        File dir = AppDirectory.getVoiceDirectory();
        if (!dir.exists() && !dir.mkdirs()) {
            Log.w(TAG, "can't create " + dir);
        }
        voiceFilePath = new File(dir, voiceFileName).getAbsolutePath();
        recorder = new MediaRecorder();
        recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
        recorder.setOutputFormat(MediaRecorder.OutputFormat.AMR_NB);
        recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
        recorder.setAudioChannels(1);
        recorder.setAudioSamplingRate(8000);
        recorder.setAudioEncodingBitRate(12200);
        recorder.setOutputFile(voiceFilePath);
        recorder.prepare();
        recorder.start();
        isRecording = true;
        startTime = System.currentTimeMillis();
        poller = new Thread(() -> {
            while (isRecording) {
                final MediaRecorder r = recorder;
                if (r != null && callBack != null) {
                    final int amplitude;
                    try {
                        amplitude = r.getMaxAmplitude();
                    } catch (Exception e) {
                        break;
                    }
                    executor.execute(() -> callBack.onRecordAmplitudeChanged(amplitude, MAX_AMPLITUDE));
                }
                try {
                    Thread.sleep(POLL_MS);
                } catch (InterruptedException e) {
                    break;
                }
            }
        }, TAG);
        poller.start();
    }

    /** Stops and deletes the recording. */
    public void discardRecording() {
        if (recorder == null) {
            return;
        }
        release();
        if (voiceFilePath != null) {
            File file = new File(voiceFilePath);
            if (file.exists() && !file.delete()) {
                Log.w(TAG, "can't delete " + file);
            }
        }
    }

    /** Stops and keeps the recording; returns its length in whole seconds (-1 when none ran). */
    public int stopRecoding() {
        if (recorder == null) {
            return -1;
        }
        release();
        return (int) ((System.currentTimeMillis() - startTime) / 1000);
    }

    private void release() {
        isRecording = false;
        if (poller != null) {
            poller.interrupt();
            poller = null;
        }
        try {
            recorder.stop();
        } catch (Exception e) {
            Log.w(TAG, "stop: " + e);
        }
        recorder.release();
        recorder = null;
    }

    public boolean isRecording() {
        return isRecording;
    }

    public String getVoiceFilePath() {
        return voiceFilePath;
    }

    public String getVoiceFileName() {
        return voiceFileName;
    }

    public String getId() {
        return id;
    }
}
