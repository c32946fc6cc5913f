/*
 * Passes each video frame on to a target sink that can be swapped, and on the way reports
 * resolution changes and starts one-shot snapshots, as chosen by a mode number given with the
 * target. Mode 2 handles remote video and mode 1 local video; any other value only forwards
 * frames. Resolution state lives in two static YUVDataInfo objects shared by every instance, and
 * setTarget zeroes the one for its mode so that the next frame reports its size again. onFrame and
 * setTarget are synchronized on the instance, so a target swap cannot interleave with handling a
 * frame.
 */
package com.dallalix.webrtcsdk.events;

import com.dallalix.webrtc.VideoFrame;
import com.dallalix.webrtc.VideoSink;
import com.dallalix.webrtc.log.Log4jUtils;
import com.dallalix.webrtcsdk.callback.WebrtcCallback;
import com.dallalix.webrtcsdk.struct.YUVDataInfo;

public class ProxyVideoSink implements VideoSink {
    private VideoSink target;
    private int whichVsink = 0;
    private int width = 0,height = 0;
    public boolean islocalsnap,isRemotesnap;
    public String localsnapimgpath,remotesnapimgpath;
    public String requestId;
    public WebrtcCallback.CompletionCallbackWith snapCallback = null;
    /**
     * Static, so all remote-mode proxies share this one record, and a size change seen by any of
     * them triggers callback 2.
     */
    private static YUVDataInfo yuvinfo = new YUVDataInfo();
    private static YUVDataInfo localyuvinfo = new YUVDataInfo();

    /**
     * Set on the first remote frame and never reset, not even by setTarget, so callback 14 fires
     * once per instance.
     */
    private boolean isRecvVideo;

    @Override
    synchronized public void onFrame(VideoFrame frame) {
        if(whichVsink == 2){
            if(!isRecvVideo){
                isRecvVideo = true;
                CallBack.callbackStr(14, "requestId", requestId);
            }
            width = frame.getBuffer().getWidth();
            height = frame.getBuffer().getHeight();
            // Example: a stream going from 640x480 to 1280x720 fails this comparison, stores the
            // new size and fires callback 2 once; later frames at 1280x720 skip it.
            if(yuvinfo.getWidth() != width || yuvinfo.getHeight()!= height) {
                yuvinfo.setWidth(width);
                yuvinfo.setHeight(height);
                CallBack.callbackSerial(2, "videoresolution", yuvinfo);
                Log4jUtils.getInstance().debug("remote: " + yuvinfo.toString());
            }
            if(isRemotesnap) {
                // The flag is cleared before the thread starts, so only this one frame is captured
                // even though encoding runs asynchronously.
                isRemotesnap = false;
                SnapImgThread thread = new SnapImgThread();
                thread.setSnapParam(frame,requestId,remotesnapimgpath,snapCallback);
                thread.start();
            }
        }else if(whichVsink == 1) {
            width = frame.getBuffer().getWidth();
            height = frame.getBuffer().getHeight();
            // Same change detection as the remote branch, but on the local record and with
            // callback 13.
            if(localyuvinfo.getWidth() != width || localyuvinfo.getHeight()!= height) {
                localyuvinfo.setWidth(width);
                localyuvinfo.setHeight(height);
                CallBack.callbackSerial(13, "videoresolution", localyuvinfo);
                Log4jUtils.getInstance().debug("local: " + localyuvinfo.toString());
            }
            if(islocalsnap) {
                islocalsnap = false;
                SnapImgThread thread = new SnapImgThread();
                thread.setSnapParam(frame,requestId,localsnapimgpath,snapCallback);
                thread.start();
            }
        }
        // Statistics and snapshots above still run while the target is null; only forwarding is
        // skipped.
        if (target == null) {
            Log4jUtils.getInstance().debug("Dropping frame in proxy because target is null.");
            return;
        }
        target.onFrame(frame);
    }
    synchronized public void setTarget(VideoSink target,int whichVsink) {
        Log4jUtils.getInstance().debug("setTarget" + (target) + " whichVsink:" + whichVsink);
        this.target = target;
        this.whichVsink = whichVsink;
        if(whichVsink == 2) {
            yuvinfo.setHeight(0);
            yuvinfo.setWidth(0);
        }else if(whichVsink == 1) {
            localyuvinfo.setHeight(0);
            localyuvinfo.setWidth(0);
        }
    }

    synchronized public VideoSink getTarget() {
        return target;
    }
}
