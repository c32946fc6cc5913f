/*
 * Callback surface that the native layer drives with integer call and account IDs rather than call
 * objects. Its events cover registration, incoming calls, connect, disconnect, hangup and answer
 * results, remote video and slide layout, caller termination or timeout, and callee
 * unavailability, rejection or ringing. Several events come in pairs, where the Ext variant also
 * delivers an extension string for the same call.
 */
package com.jm.voiptoolkit.listener;

/**
 * JNI层事件回调接口
 */
public interface INativePhoneListener {

    void onRegStateChanged(int accountId, int state);

    void onIncomingCall(int callId);
    void onIncomingCallWithExt(int callId, String extValue);

    void onCallConnected(int callId);
    void onCallConnectedWithExt(int callId, String extValue);

    void onCallDisconnect(int callId, int errorCode);
    void onCallOut(int callId);
    void onAnswerFail(int callId, int response_code);
    void onHangup(int callId);
    void onHangupFail(int callId, int response_code);
    void onVideoSendFail(int callId, int response_code);
    void onCallEnd(int callId);

    void onNetworkError(int streamType);

    void onRemoteVideo(int callId, int width, int height, int left, int top);
    void onRemoteSlides(int callId, int width, int height, int left, int top);

    void onCallerRequestTerminated(int callId);
    void onCallerRequestTerminatedExt(int callId, String extValue);

    void onCallerRequestTimeout(int callId);

    void onCalleeTemporarilyUnavailable(int code);
    void onCalleeRejected(int code);

    void onCalleeRinging(int callId);

    void onHolding(int callId);
}
