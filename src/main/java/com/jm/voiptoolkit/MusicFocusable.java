package com.jm.voiptoolkit;

/**
 * Told when the call audio gains or loses the system audio focus.
 */
public interface MusicFocusable {

    void onGainedAudioFocus();

    void onLostAudioFocus(boolean canDuck);
}
