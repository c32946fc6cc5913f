/*
 * Turns camera capturer events into log entries and application callbacks on channel 7 under the
 * key "camerastatus", with one status code per event: error 1 (with the error text), disconnect 2,
 * freeze 3, opening 4, first frame 5 and closed 6. A disconnect is the only event that also acts
 * on media. It stops the video source of the shared peer connection client from MediaInstance
 * before the callback fires.
 */
package com.dallalix.webrtcsdk.EventNotify;

import com.dallalix.webrtc.CameraVideoCapturer;
import com.dallalix.webrtc.log.Log4jUtils;
import com.dallalix.webrtcsdk.MediaInstance;
import com.dallalix.webrtcsdk.events.CallBack;

public class CameraNotifyImp implements CameraVideoCapturer.CameraEventsHandler {

    public CameraNotifyImp(){

    }

    /**
     * The peer connection client is looked up on the media manager singleton on every call. If no
     * client exists yet, the method only logs a warning.
     */
    public void stopVideoSources() {
        if (null != MediaInstance.getMediaManager().getPeerConnectionClient()){
            MediaInstance.getMediaManager().getPeerConnectionClient().stopVideoSource();
        }else{
            Log4jUtils.getInstance().warn(" peer connection is null.");
        }

    }

    @Override
    public void onCameraError(String s) {
        Log4jUtils.getInstance().error(" camera error info: "+s);
        CallBack.callbackIntStr(7,"camerastatus",1,
                "camerastatus",s);
    }

    @Override
    public void onCameraDisconnected() {
        Log4jUtils.getInstance().warn(" camera was disconnected.");
        // The source is stopped before status 2 is reported, so a listener reacting to the
        // disconnect already finds the video source stopped.
        stopVideoSources();
        CallBack.callbackInt(7,"camerastatus",2);
    }

    @Override
    public void onCameraFreezed(String s) {
        Log4jUtils.getInstance().warn(" camera was freezed info: "+s);
        CallBack.callbackInt(7,"camerastatus",3);
    }

    @Override
    public void onCameraOpening(String s) {
        Log4jUtils.getInstance().warn(" camera opening name: "+s);
        CallBack.callbackInt(7,"camerastatus",4);
    }

    @Override
    public void onFirstFrameAvailable() {
        Log4jUtils.getInstance().warn("camera first frame is available.");
        CallBack.callbackInt(7,"camerastatus",5);
    }

    @Override
    public void onCameraClosed() {
        Log4jUtils.getInstance().warn(" camera closed.");
        CallBack.callbackInt(7,"camerastatus",6);
    }
}
