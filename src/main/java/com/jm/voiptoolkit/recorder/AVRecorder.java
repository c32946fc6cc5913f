package com.jm.voiptoolkit.recorder;

/**
 * The call recorder of the VoIP library: the same screen-and-audio recorder as the RTC plugin's,
 * with its IVideoProvider, OnRecordListener and OnTimerCallback types.
 */
public class AVRecorder extends com.jm.sdk.jmrtc.recorder.AVRecorder {
}
