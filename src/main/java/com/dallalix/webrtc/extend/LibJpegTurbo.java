/*
 * Encodes a video frame as JPEG by converting it to a byte buffer with a helper, copying that into
 * a fresh array, and passing it to a native encoder that writes into the caller's array. Returns
 * -1 when the helper yields nothing, otherwise the native result.
 */
package com.dallalix.webrtc.extend;

import com.dallalix.webrtc.VideoFrame;
import com.dallalix.webrtc.utils.CommUtils;

import java.nio.ByteBuffer;

/**
 * VideoFrame转成JPEG的工具类
 */

public class LibJpegTurbo {

    /**
     * Native code receives these constants by ordinal, so their order is part of the contract with
     * it.
     */
    public enum TJSAMP {
        TJSAMP_444,
        TJSAMP_422,
        TJSAMP_420,
        TJSAMP_GRAY,
        TJSAMP_440,
        TJSAMP_411
    }

    public int YuvToJpeg(VideoFrame frame, int width, int height, TJSAMP sampling, byte[] outBuf, Long outSize, int quality) {

        ByteBuffer buffer = CommUtils.toBytes(frame, width, height);
        if(buffer == null || (buffer != null && buffer.array().length == 0)) {
            System.out.println("Jpeg yuvbuf is null");
            return -1;
        }
        // The copy runs from the backing array's offset to the array's end, regardless of the
        // buffer's position or limit.
        byte[] yuvBufWithoutOffset = new byte[buffer.array().length-buffer.arrayOffset()];
        System.arraycopy(buffer.array(), buffer.arrayOffset(), yuvBufWithoutOffset, 0, buffer.array().length-buffer.arrayOffset());


        // Input size always assumes a 4:2:0 layout, whatever sampling is chosen: 640x480 gives
        // 307200 * 3 / 2 = 460800 bytes.
        int ret = nativeYuvToJpeg(yuvBufWithoutOffset, width*height*3/2, width, height, sampling.ordinal(), outBuf, outSize, quality);

        return ret;
    }

    private native int nativeYuvToJpeg(byte[] input, int inSize, int width, int height, int sampling, byte[] output, Long outSize, int quality);
}
