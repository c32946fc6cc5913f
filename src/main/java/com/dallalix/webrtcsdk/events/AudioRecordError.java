/*
 * Turns audio-capture failures reported by the audio device module into SDK events: each of the
 * three callbacks logs the message, packs the failing stage, a code and the message into an
 * AudioErrStatus, and sends it as event 19 through CallBack.callbackSerial, which hands it to
 * whichever listeners are registered.
 */
package com.dallalix.webrtcsdk.events;

import com.dallalix.webrtc.audio.JavaAudioDeviceModule;
import com.dallalix.webrtc.log.Log4jUtils;
import com.dallalix.webrtcsdk.component.Constantsdef;
import com.dallalix.webrtcsdk.struct.AudioErrStatus;

public class AudioRecordError implements JavaAudioDeviceModule.AudioRecordErrorCallback {

    @Override
    public void onWebRtcAudioRecordInitError(String errorMessage) {
        Log4jUtils.getInstance().error(errorMessage);
        AudioErrStatus audioErrStatus = new AudioErrStatus();
        // The stage is sent as the enum ordinal, so reordering AUDIO_RECORD_ERR changes the
        // numbers listeners receive; -1 marks that no detailed code exists.
        audioErrStatus.setnErrStatus(Constantsdef.AUDIO_RECORD_ERR.RECORD_ERR_INIT.ordinal());
        audioErrStatus.setnErrCode(-1);
        audioErrStatus.setErrDes(errorMessage);

        CallBack.callbackSerial(19, "audio_init_start_ing ", audioErrStatus);
    }

    @Override
    public void onWebRtcAudioRecordStartError(JavaAudioDeviceModule.AudioRecordStartErrorCode errorCode, String errorMessage) {
        Log4jUtils.getInstance().error(errorCode + ". " + errorMessage);

        AudioErrStatus audioErrStatus = new AudioErrStatus();
        audioErrStatus.setnErrStatus(Constantsdef.AUDIO_RECORD_ERR.RECORD_ERR_START.ordinal());
        // Only the start failure carries a real code: the ordinal of the device module's start
        // error enum.
        audioErrStatus.setnErrCode(errorCode.ordinal());
        audioErrStatus.setErrDes(errorMessage);

        CallBack.callbackSerial(19, "audio_init_start_ing ", audioErrStatus);

    }

    @Override
    public void onWebRtcAudioRecordError(String errorMessage) {
        Log4jUtils.getInstance().error(errorMessage);
        AudioErrStatus audioErrStatus = new AudioErrStatus();
        audioErrStatus.setnErrStatus(Constantsdef.AUDIO_RECORD_ERR.RECORD_ERR_ING.ordinal());
        audioErrStatus.setnErrCode(-1);
        audioErrStatus.setErrDes(errorMessage);

        CallBack.callbackSerial(19, "audio_init_start_ing ", audioErrStatus);
    }
}
