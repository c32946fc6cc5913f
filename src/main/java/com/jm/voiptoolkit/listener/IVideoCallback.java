/*
 * Callbacks for video events: frame size changes, camera open failure, remote video and slides
 * starting or stopping, and send failures.
 */
package com.jm.voiptoolkit.listener;

/**
 *视频业务回调接口
 */
public interface IVideoCallback extends ICallback {
    void onVideoSizeChanged(int width, int height);
    void onOpenCameraFailed(String msg);
    void onRemoteVideoStart();
    void onRemoteVideoStop();
    void onRemoteSlidesStart();
    void onRemoteSlidesStop();
    void onVideoSendFailed(int callId, int errorCode);
}
