/*
 * Keeps one shared, lazily created receiver for audio sample buffers; each delivered buffer
 * becomes the latest, readable through getLastSamples (null until one arrives), and is forwarded
 * to an optional listener.
 */
package com.jm.sdk.jmrtc.audio;

import org.jmav.audio.JavaAudioDeviceModule;

public class AudioRecordProxy implements JavaAudioDeviceModule.SamplesReadyCallback {

    private static AudioRecordProxy _instance = null;

    private JavaAudioDeviceModule.AudioSamples lastSamples;
    private JavaAudioDeviceModule.SamplesReadyCallback callback;

    public static AudioRecordProxy getInstance() {
        if(_instance == null) {
            _instance = new AudioRecordProxy();
        }
        return _instance;
    }

    @Override
    public void onWebRtcAudioRecordSamplesReady(JavaAudioDeviceModule.AudioSamples audioSamples) {
        lastSamples = audioSamples;
        // Reading the field once means the null check and the forward use the same listener even
        // if it is replaced meanwhile.
        JavaAudioDeviceModule.SamplesReadyCallback callback = this.callback;
        if(callback != null) {
            callback.onWebRtcAudioRecordSamplesReady(audioSamples);
        }
    }

    public JavaAudioDeviceModule.AudioSamples getLastSamples() {
        return lastSamples;
    }

    public void setSamplesCallback(JavaAudioDeviceModule.SamplesReadyCallback callback) {
        this.callback = callback;
    }
}
