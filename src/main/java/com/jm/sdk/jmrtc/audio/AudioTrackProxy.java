/*
 * Repeats the store-and-forward pattern of the recording proxy: one lazily created instance keeps
 * the newest sample buffer and hands each buffer on to a replaceable listener.
 */
package com.jm.sdk.jmrtc.audio;

import org.jmav.audio.JavaAudioDeviceModule;

public class AudioTrackProxy implements JavaAudioDeviceModule.SamplesReadyCallback {

    private static AudioTrackProxy _instance = null;
    private JavaAudioDeviceModule.AudioSamples lastSamples;
    private JavaAudioDeviceModule.SamplesReadyCallback _callback;

    public static AudioTrackProxy getInstance() {
        if(_instance == null) {
            _instance = new AudioTrackProxy();
        }
        return _instance;
    }

    @Override
    public void onWebRtcAudioRecordSamplesReady(JavaAudioDeviceModule.AudioSamples audioSamples) {
        this.lastSamples = audioSamples;
        // The local copy keeps the checked listener and the invoked listener identical.
        JavaAudioDeviceModule.SamplesReadyCallback callback = this._callback;
        if(callback != null) {
            callback.onWebRtcAudioRecordSamplesReady(audioSamples);
        }

    }

    public JavaAudioDeviceModule.AudioSamples getLastSamples() {
        return this.lastSamples;
    }

    /**
     * Passing null stops forwarding, but incoming buffers are still kept as the latest.
     */
    public void setSamplesCallback(JavaAudioDeviceModule.SamplesReadyCallback callback) {
        this._callback = callback;
    }

}
