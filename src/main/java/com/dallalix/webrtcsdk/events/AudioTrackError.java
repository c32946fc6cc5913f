/*
 * Playback-side counterpart of the capture error handler: init, start and runtime failures of
 * audio output are logged, wrapped in an AudioErrStatus and sent as event 20, while capture
 * failures use event 19, so listeners can tell the two apart by event number alone.
 */
package com.dallalix.webrtcsdk.events;

import com.dallalix.webrtc.audio.JavaAudioDeviceModule;
import com.dallalix.webrtc.log.Log4jUtils;
import com.dallalix.webrtcsdk.component.Constantsdef;
import com.dallalix.webrtcsdk.struct.AudioErrStatus;

public class AudioTrackError implements JavaAudioDeviceModule.AudioTrackErrorCallback {

    @Override
    public void onWebRtcAudioTrackInitError(String errorMessage) {
        Log4jUtils.getInstance().error(errorMessage);

        AudioErrStatus audioErrStatus = new AudioErrStatus();
        audioErrStatus.setnErrStatus(Constantsdef.AUDIO_TRACK_ERR.TRACK_ERR_INIT.ordinal());
        audioErrStatus.setnErrCode(-1);
        audioErrStatus.setErrDes(errorMessage);

        // The bundle key is the same string that capture errors use, trailing space included, so
        // listeners must read it with that exact key.
        CallBack.callbackSerial(20, "audio_init_start_ing ", audioErrStatus);
    }

    @Override
    public void onWebRtcAudioTrackStartError(JavaAudioDeviceModule.AudioTrackStartErrorCode errorCode, String errorMessage) {
        Log4jUtils.getInstance().error(errorCode + ". " + errorMessage);

        AudioErrStatus audioErrStatus = new AudioErrStatus();
        audioErrStatus.setnErrStatus(Constantsdef.AUDIO_TRACK_ERR.TRACK_ERR_START.ordinal());
        // Start errors pass the ordinal of the playback start error enum as the code; the other
        // two stages send -1.
        audioErrStatus.setnErrCode(errorCode.ordinal());
        audioErrStatus.setErrDes(errorMessage);

        CallBack.callbackSerial(20, "audio_init_start_ing ", audioErrStatus);
    }

    @Override
    public void onWebRtcAudioTrackError(String errorMessage) {
        Log4jUtils.getInstance().error(errorMessage);

        AudioErrStatus audioErrStatus = new AudioErrStatus();
        audioErrStatus.setnErrStatus(Constantsdef.AUDIO_TRACK_ERR.TRACK_ERR_ING.ordinal());
        audioErrStatus.setnErrCode(-1);
        audioErrStatus.setErrDes(errorMessage);

        CallBack.callbackSerial(20, "audio_init_start_ing ", audioErrStatus);
    }

}
