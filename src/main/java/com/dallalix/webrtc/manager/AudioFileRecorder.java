package com.dallalix.webrtc.manager;

import com.dallalix.webrtc.audio.JavaAudioDeviceModule;

/**
 * Takes the microphone samples of a session and keeps them in a file while active.
 */
public interface AudioFileRecorder extends JavaAudioDeviceModule.SamplesReadyCallback {

    boolean isActive();

    void close();
}
