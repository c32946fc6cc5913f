// Stand-in for the media engine (a renamed WebRTC build, package org.jmav) that cannot be had here.
// Plain Java, only the members the app calls.
// JavaAudioDeviceModule: the audio device of the engine. It carries the callbacks to which
// recorded (microphone) and played (remote) PCM samples are handed.
package org.jmav.audio;

import android.content.Context;

public class JavaAudioDeviceModule {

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

    public static class Builder {
        private final Context context;
        private SamplesReadyCallback recordCallback;
        private SamplesReadyCallback trackCallback;

        private Builder(Context context) {
            this.context = context;
        }

        public Builder setSamplesReadyCallback(SamplesReadyCallback callback) {
            recordCallback = callback;
            return this;
        }

        public Builder setAudioTrackSamplesReadyCallback(SamplesReadyCallback callback) {
            trackCallback = callback;
            return this;
        }

        public JavaAudioDeviceModule createAudioDeviceModule() {
            return new JavaAudioDeviceModule(recordCallback, trackCallback);
        }
    }

    private static long sNextPointer = 1;
    private final long mPointer;
    private final SamplesReadyCallback mRecordCallback;
    private final SamplesReadyCallback mTrackCallback;

    private JavaAudioDeviceModule(SamplesReadyCallback record, SamplesReadyCallback track) {
        synchronized (JavaAudioDeviceModule.class) {
            mPointer = sNextPointer++;
        }
        mRecordCallback = record;
        mTrackCallback = track;
    }

    public static Builder builder(Context context) {
        return new Builder(context);
    }

    public long getNativeAudioDeviceModulePointer() {
        return mPointer;
    }

    /** The engine hands microphone samples here. */
    public void deliverRecordedSamples(AudioSamples samples) {
        if (mRecordCallback != null) {
            mRecordCallback.onWebRtcAudioRecordSamplesReady(samples);
        }
    }
}
