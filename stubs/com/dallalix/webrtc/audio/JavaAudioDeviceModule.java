// Stand-in for the WebRTC build the media SDK was made with (package com.dallalix.webrtc), which
// cannot be had here. Plain Java, only the members the SDK calls.
// JavaAudioDeviceModule: the audio device of the engine, with its input (AudioRecord) and output
// (AudioTrack) halves, the sample callback and the error callbacks the SDK gives it.
package com.dallalix.webrtc.audio;

import android.content.Context;
import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.AudioTrack;
import android.media.MediaRecorder;

public class JavaAudioDeviceModule implements AudioDeviceModule {

    public enum AudioRecordStartErrorCode { AUDIO_RECORD_START_EXCEPTION, AUDIO_RECORD_START_STATE_MISMATCH }

    public enum AudioTrackStartErrorCode { AUDIO_TRACK_START_EXCEPTION, AUDIO_TRACK_START_STATE_MISMATCH }

    public interface AudioRecordErrorCallback {
        void onWebRtcAudioRecordInitError(String errorMessage);

        void onWebRtcAudioRecordStartError(AudioRecordStartErrorCode errorCode, String errorMessage);

        void onWebRtcAudioRecordError(String errorMessage);
    }

    public interface AudioTrackErrorCallback {
        void onWebRtcAudioTrackInitError(String errorMessage);

        void onWebRtcAudioTrackStartError(AudioTrackStartErrorCode errorCode, String errorMessage);

        void onWebRtcAudioTrackError(String errorMessage);
    }

    public static class AudioSamples {
        private final int audioFormat;
        private final int channelCount;
        private final int sampleRate;
        private final byte[] data;

        public AudioSamples(int audioFormat, int channelCount, int sampleRate, byte[] data) {
            this.audioFormat = audioFormat;
            this.channelCount = channelCount;
            this.sampleRate = sampleRate;
            this.data = data;
        }

        public int getAudioFormat() { return audioFormat; }

        public int getChannelCount() { return channelCount; }

        public int getSampleRate() { return sampleRate; }

        public byte[] getData() { return data; }
    }

    public interface SamplesReadyCallback {
        void onWebRtcAudioRecordSamplesReady(AudioSamples samples);
    }

    /** Microphone side. */
    public class AudioInput {
        private AudioRecord mRecord;

        public AudioRecord getAudioRecord() { return mRecord; }

        public boolean init() {
            int min = AudioRecord.getMinBufferSize(mInputRate, AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT);
            try {
                mRecord = new AudioRecord(MediaRecorder.AudioSource.VOICE_COMMUNICATION, mInputRate,
                        AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT, Math.max(min, 2 * mInputRate / 50));
                return true;
            } catch (RuntimeException e) {
                mRecord = null;
                if (mRecordErrorCallback != null) {
                    mRecordErrorCallback.onWebRtcAudioRecordInitError(String.valueOf(e.getMessage()));
                }
                return false;
            }
        }

        public boolean startRecord() {
            if (mRecord == null) {
                return false;
            }
            try {
                mRecord.startRecording();
                return true;
            } catch (RuntimeException e) {
                if (mRecordErrorCallback != null) {
                    mRecordErrorCallback.onWebRtcAudioRecordStartError(AudioRecordStartErrorCode.AUDIO_RECORD_START_EXCEPTION, String.valueOf(e.getMessage()));
                }
                return false;
            }
        }

        public boolean stopRecord() {
            if (mRecord != null) {
                mRecord.stop();
                mRecord.release();
                mRecord = null;
            }
            return true;
        }
    }

    /** Speaker side. */
    public class AudioOutput {
        private AudioTrack mTrack;

        public AudioTrack getAudioTrack() { return mTrack; }

        public boolean init() {
            int min = AudioTrack.getMinBufferSize(mOutputRate, AudioFormat.CHANNEL_OUT_MONO, AudioFormat.ENCODING_PCM_16BIT);
            try {
                mTrack = new AudioTrack(android.media.AudioManager.STREAM_VOICE_CALL, mOutputRate,
                        AudioFormat.CHANNEL_OUT_MONO, AudioFormat.ENCODING_PCM_16BIT, Math.max(min, 2 * mOutputRate / 50),
                        AudioTrack.MODE_STREAM);
                return true;
            } catch (RuntimeException e) {
                mTrack = null;
                if (mTrackErrorCallback != null) {
                    mTrackErrorCallback.onWebRtcAudioTrackInitError(String.valueOf(e.getMessage()));
                }
                return false;
            }
        }

        public boolean startOut() {
            if (mTrack == null) {
                return false;
            }
            try {
                mTrack.play();
                return true;
            } catch (RuntimeException e) {
                if (mTrackErrorCallback != null) {
                    mTrackErrorCallback.onWebRtcAudioTrackStartError(AudioTrackStartErrorCode.AUDIO_TRACK_START_EXCEPTION, String.valueOf(e.getMessage()));
                }
                return false;
            }
        }

        public boolean stopOut() {
            if (mTrack != null) {
                mTrack.stop();
                mTrack.release();
                mTrack = null;
            }
            return true;
        }
    }

    public static class Builder {
        private final Context context;
        private int inputRate = 48000;
        private int outputRate = 48000;
        private SamplesReadyCallback samplesCallback;
        private boolean hwAec;
        private boolean hwNs;
        private AudioRecordErrorCallback recordError;
        private AudioTrackErrorCallback trackError;

        Builder(Context context) {
            this.context = context;
        }

        public Builder setInputSampleRate(int rate) { inputRate = rate; return this; }

        public Builder setOutputSampleRate(int rate) { outputRate = rate; return this; }

        public Builder setSamplesReadyCallback(SamplesReadyCallback cb) { samplesCallback = cb; return this; }

        public Builder setUseHardwareAcousticEchoCanceler(boolean use) { hwAec = use; return this; }

        public Builder setUseHardwareNoiseSuppressor(boolean use) { hwNs = use; return this; }

        public Builder setAudioRecordErrorCallback(AudioRecordErrorCallback cb) { recordError = cb; return this; }

        public Builder setAudioTrackErrorCallback(AudioTrackErrorCallback cb) { trackError = cb; return this; }

        /** isVoice: the module serves a voice call (communication mode) rather than media playback. */
        public JavaAudioDeviceModule createAudioDeviceModule(boolean isVoice) {
            return new JavaAudioDeviceModule(this, isVoice);
        }
    }

    public static Builder builder(Context context) {
        return new Builder(context);
    }

    private static long sNextPointer = 1;
    private final long mPointer;
    private final int mInputRate;
    private final int mOutputRate;
    private final boolean mIsVoice;
    private final SamplesReadyCallback mSamplesCallback;
    private final AudioRecordErrorCallback mRecordErrorCallback;
    private final AudioTrackErrorCallback mTrackErrorCallback;
    private final AudioInput mInput = new AudioInput();
    private final AudioOutput mOutput = new AudioOutput();
    private boolean mMicMute;
    private boolean mSpeakerMute;
    private boolean mReleased;

    private JavaAudioDeviceModule(Builder b, boolean isVoice) {
        synchronized (JavaAudioDeviceModule.class) {
            mPointer = sNextPointer++;
        }
        mInputRate = b.inputRate;
        mOutputRate = b.outputRate;
        mIsVoice = isVoice;
        mSamplesCallback = b.samplesCallback;
        mRecordErrorCallback = b.recordError;
        mTrackErrorCallback = b.trackError;
    }

    public AudioInput getAudioInput() { return mInput; }

    public AudioOutput getAudioOutput() { return mOutput; }

    /** Recorded PCM from the microphone goes to the samples callback (silence while muted). */
    public void deliverRecordedSamples(byte[] pcm) {
        if (mSamplesCallback != null) {
            mSamplesCallback.onWebRtcAudioRecordSamplesReady(new AudioSamples(AudioFormat.ENCODING_PCM_16BIT, 1,
                    mInputRate, mMicMute ? new byte[pcm.length] : pcm));
        }
    }

    @Override
    public long getNativeAudioDeviceModulePointer() { return mPointer; }

    @Override
    public void release() {
        mInput.stopRecord();
        mOutput.stopOut();
        mReleased = true;
    }

    @Override
    public void setSpeakerMute(boolean mute) { mSpeakerMute = mute; }

    @Override
    public void setMicrophoneMute(boolean mute) { mMicMute = mute; }
}
