package com.jm.sdk.jmrtc.audio;

/**
 * Told when the RTC audio gains or loses the system audio focus; focusChange is the platform's
 * AudioManager.AUDIOFOCUS_* code.
 */
public interface MusicFocusable {

    void onGainedAudioFocus();

    void onLostAudioFocus(boolean canDuck, int focusChange);
}
