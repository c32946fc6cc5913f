/*
 * Encodes one VideoFrame to JPEG on its own thread, writes it to a file, and reports the result to
 * an optional callback as a SnapImgInfo with status 0 or -1. setSnapParam must be called before
 * start: it retains the frame so it outlives the caller's onFrame, and run releases it after
 * encoding. A failed encode only logs and calls no callback.
 */
package com.dallalix.webrtcsdk.events;

import com.dallalix.webrtc.VideoFrame;
import com.dallalix.webrtc.extend.LibJpegTurbo;
import com.dallalix.webrtc.log.Log4jUtils;
import com.dallalix.webrtc.utils.CommUtils;
import com.dallalix.webrtcsdk.callback.WebrtcCallback;
import com.dallalix.webrtcsdk.struct.SnapImgInfo;

import java.util.Arrays;

public class SnapImgThread extends Thread{
    private LibJpegTurbo mJpegTurbo = new LibJpegTurbo();
    private WebrtcCallback.CompletionCallbackWith comCallbackWith;
    private String requestid,imgpath;
    private VideoFrame frame;
    public void setSnapParam(VideoFrame frame,String requestid, String imgpath, WebrtcCallback.CompletionCallbackWith comCallbackWith){
        this.frame = frame;
        this.imgpath = imgpath;
        this.requestid = requestid;
        this.comCallbackWith = comCallbackWith;
        // Paired with the release in run; the frame passed in must be non-null here.
        this.frame.retain();
    }

    @Override
    public void run() {
        if (frame == null)return;
        int width  = frame.getBuffer().getWidth();
        int height = frame.getBuffer().getHeight();
        // Output buffer of width*height*2 bytes; for 640x480 that is 614400 bytes.
        byte[] jpegBuffer = new byte[width*height*2];
        Arrays.fill(jpegBuffer, (byte) 0);
        Long Jpeglength = new Long(0);
        System.out.println("Jpeg width:" + width+ " height:" + height);
        // Encodes at quality 100 with 4:2:0 chroma subsampling into jpegBuffer; a non-zero result
        // means failure.
        int result = mJpegTurbo.YuvToJpeg(frame, width, height, LibJpegTurbo.TJSAMP.TJSAMP_420, jpegBuffer, Jpeglength,100);
        // Released straight after encoding, before the result is checked, so the frame reference
        // is dropped on both paths.
        frame.release();
        if(result != 0) {
            Log4jUtils.getInstance().error("Jpeg YuvToJpeg is failed");
            return;
        }

        // Writes only the first Jpeglength bytes of the buffer; the outcome decides whether status
        // 0 or -1 is reported.
        boolean isOk = CommUtils.writefile(imgpath, jpegBuffer, Jpeglength.intValue());
        if(isOk){
            Log4jUtils.getInstance().debug("write successfully, imgpath:" + imgpath);
            if (comCallbackWith != null){
                comCallbackWith.onResult(new SnapImgInfo(0,requestid,imgpath));
            }
        }else {
            Log4jUtils.getInstance().debug("write failed, imgpath:" + imgpath);
            if (comCallbackWith != null){
                comCallbackWith.onResult(new SnapImgInfo(-1,requestid,imgpath));
            }
        }
    }
}
