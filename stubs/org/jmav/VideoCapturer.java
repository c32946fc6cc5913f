// Stand-in for the media engine (a renamed WebRTC build, package org.jmav) that cannot be had here.
// Plain Java, only the members the app calls.
package org.jmav;

import android.content.Context;

public interface VideoCapturer {

    /** The older per-format observer; a VideoFrame reaches it as an NV21 byte buffer. */
    interface CapturerObserver extends org.jmav.CapturerObserver {
        void onByteBufferFrameCaptured(byte[] data, int width, int height, int rotation, long timeStamp);

        void onTextureFrameCaptured(int width, int height, int oesTextureId, float[] transformMatrix,
                                    int rotation, long timestamp);

        @Override
        default void onFrameCaptured(VideoFrame frame) {
            VideoFrame.I420Buffer i420 = frame.getBuffer().toI420();
            byte[] nv21 = i420.toNv21();
            i420.release();
            onByteBufferFrameCaptured(nv21, frame.getBuffer().getWidth(), frame.getBuffer().getHeight(),
                    frame.getRotation(), frame.getTimestampNs());
        }
    }

    void initialize(SurfaceTextureHelper surfaceTextureHelper, Context applicationContext,
                    org.jmav.CapturerObserver capturerObserver);

    void startCapture(int width, int height, int framerate);

    void stopCapture() throws InterruptedException;

    void changeCaptureFormat(int width, int height, int framerate);

    void dispose();

    boolean isScreencast();
}
