// Stand-in for the WebRTC build the media SDK was made with (package com.dallalix.webrtc), which
// cannot be had here. Plain Java, only the members the SDK calls.
// VideoFileRenderer: writes each frame it receives to a .y4m file (I420).
package com.dallalix.webrtc;

import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;

public class VideoFileRenderer implements VideoSink {

    private final FileOutputStream mOut;
    private final int mWidth;
    private final int mHeight;
    private int mFrames;

    public VideoFileRenderer(String outputFile, int outputFileWidth, int outputFileHeight,
                             EglBase.Context sharedContext) throws IOException {
        if (outputFileWidth % 2 == 1 || outputFileHeight % 2 == 1) {
            throw new IllegalArgumentException("Does not support uneven width or height");
        }
        mWidth = outputFileWidth;
        mHeight = outputFileHeight;
        mOut = new FileOutputStream(outputFile);
        mOut.write(("YUV4MPEG2 C420 W" + mWidth + " H" + mHeight + " Ip F30:1 A1:1\n").getBytes(StandardCharsets.US_ASCII));
    }

    /** Frames of another size are written scaled to the file's size by nearest sample. */
    @Override
    public synchronized void onFrame(VideoFrame frame) {
        VideoFrame.I420Buffer in = frame.getBuffer().toI420();
        byte[] src = in.getData();
        int sw = in.getWidth(), sh = in.getHeight();
        byte[] out = new byte[mWidth * mHeight * 3 / 2];
        int ySize = mWidth * mHeight, cw = mWidth / 2, ch = mHeight / 2;
        int sySize = sw * sh, scw = sw / 2, sch = sh / 2;
        for (int y = 0; y < mHeight; y++) {
            for (int x = 0; x < mWidth; x++) {
                out[y * mWidth + x] = src[(y * sh / mHeight) * sw + x * sw / mWidth];
            }
        }
        for (int y = 0; y < ch; y++) {
            for (int x = 0; x < cw; x++) {
                int s = (y * sch / ch) * scw + x * scw / cw;
                out[ySize + y * cw + x] = src[sySize + s];
                out[ySize + ch * cw + y * cw + x] = src[sySize + sch * scw + s];
            }
        }
        try {
            mOut.write("FRAME\n".getBytes(StandardCharsets.US_ASCII));
            mOut.write(out);
            mFrames++;
        } catch (IOException e) {
            // the file is closed or full: frames are dropped
        }
    }

    public synchronized void release() {
        try {
            mOut.close();
        } catch (IOException ignored) {
        }
    }
}
