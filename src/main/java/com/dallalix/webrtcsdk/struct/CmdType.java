/*
 * Two constants that mark a call as either a video call or an audio call.
 */
package com.dallalix.webrtcsdk.struct;

public enum CmdType {
    VIDEO_CALL,
    AUDIO_CALL
}
