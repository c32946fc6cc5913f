/*
 * Receives events from the local video sink. Each resolution change is written into one reused
 * YUVDataInfo and reported on callback channel 13 as "videoresolution". Each snapshot request is
 * handed to a new SnapImgThread, so image work runs on its own thread rather than the caller's.
 */
package com.dallalix.webrtcsdk.EventNotify;

import com.dallalix.webrtc.VideoFrame;
import com.dallalix.webrtc.log.Log4jUtils;
import com.dallalix.webrtc.pc.sink.ProxyVideoSinkLocal;
import com.dallalix.webrtcsdk.callback.WebrtcCallback;
import com.dallalix.webrtcsdk.events.CallBack;
import com.dallalix.webrtcsdk.events.SnapImgThread;
import com.dallalix.webrtcsdk.struct.YUVDataInfo;

public class LocalVideoSinkEvent implements ProxyVideoSinkLocal.LocalVSinkEventlisten {
    /**
     * One instance is reused for every resolution event, and each report overwrites its width and
     * height in place.
     */
    YUVDataInfo yuvinfo = new YUVDataInfo();
    public LocalVideoSinkEvent(){

    }

    @Override
    public void onYuvInfo(int width, int height) {
        this.yuvinfo.setWidth(width);
        this.yuvinfo.setHeight(height);
        CallBack.callbackSerial(13,"videoresolution",this.yuvinfo);
        Log4jUtils.getInstance().debug( "local: "+this.yuvinfo.toString());
    }

    @Override
    public void onTriggerSnap(VideoFrame videoFrame, String reqId, String path, Object completionCallbackWith) {
        SnapImgThread snapImgThread = new SnapImgThread();
        // The untyped completion argument is cast to WebrtcCallback.CompletionCallbackWith, so any
        // other type throws ClassCastException here before the thread starts.
        snapImgThread.setSnapParam(videoFrame,reqId,path, (WebrtcCallback.CompletionCallbackWith)completionCallbackWith);
        snapImgThread.start();
    }
}
