/*
 * Receives events from the remote video sink. The request ID of received media is reported on
 * channel 14. Each resolution change is written into one reused YUVDataInfo and reported on
 * channel 2. Each snapshot request is handed to a new SnapImgThread. It differs from the local
 * sink handler only in its channels and the extra received event.
 */
package com.dallalix.webrtcsdk.EventNotify;

import com.dallalix.webrtc.VideoFrame;
import com.dallalix.webrtc.log.Log4jUtils;
import com.dallalix.webrtc.pc.sink.ProxyVideoSinkRemote;
import com.dallalix.webrtcsdk.callback.WebrtcCallback;
import com.dallalix.webrtcsdk.events.CallBack;
import com.dallalix.webrtcsdk.events.SnapImgThread;
import com.dallalix.webrtcsdk.struct.YUVDataInfo;

public class RemoteVideoSinkEvent implements ProxyVideoSinkRemote.RemoteVSinkEventlisten {
    /**
     * One instance is reused across resolution events, with width and height overwritten on each
     * report.
     */
    YUVDataInfo yuvinfo = new YUVDataInfo();

    public RemoteVideoSinkEvent(){

    }

    @Override
    public void onRecived(String reqid) {
        // Sent on channel 14 under the key "requestId", carrying only the request ID string.
        CallBack.callbackStr(14,"requestId",reqid);
    }

    @Override
    public void onYuvInfo(int width, int height) {
        this.yuvinfo.setHeight(height);
        this.yuvinfo.setWidth(width);
        CallBack.callbackSerial(2,"videoresolution",this.yuvinfo);
        Log4jUtils.getInstance().debug("remote: "+this.yuvinfo.toString());
    }

    @Override
    public void onTriggerSnap(VideoFrame videoFrame, String reqId, String path, Object completionCallbackWith) {
        SnapImgThread snapImgThread = new SnapImgThread();
        // The untyped completion argument is cast to WebrtcCallback.CompletionCallbackWith; any
        // other type throws ClassCastException before the thread starts.
        snapImgThread.setSnapParam(videoFrame,reqId,path,(WebrtcCallback.CompletionCallbackWith)completionCallbackWith);
        snapImgThread.start();
    }
}
