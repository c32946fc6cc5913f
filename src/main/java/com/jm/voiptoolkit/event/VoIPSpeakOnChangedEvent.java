/*
 * Immutable event naming the new audio output device as one of the constants below; the
 * constructor accepts any int.
 */
package com.jm.voiptoolkit.event;

public class VoIPSpeakOnChangedEvent {

    public final static int HEADSET = 0;
    public final static int EARPHONE = 1;
    public final static int LOUDSPEAK = 2;
    public final static int BLUETOOTH = 3;

    private int device;

    public VoIPSpeakOnChangedEvent(int device){
        this.device = device;
    }

    public int getDevice() {
        return device;
    }

}
