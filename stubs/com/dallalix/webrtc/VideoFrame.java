// Stand-in for the WebRTC build the media SDK was made with (package com.dallalix.webrtc), which
// cannot be had here. Plain Java, only the members the SDK calls.
// VideoFrame: a frame with an I420 buffer kept in a Java byte array.
package com.dallalix.webrtc;

public class VideoFrame {

    public interface Buffer {
        int getWidth();

        int getHeight();

        I420Buffer toI420();

        void retain();

        void release();
    }

    /** Planar YUV 4:2:0: Y then U then V, each plane tightly packed. */
    public static class I420Buffer implements Buffer {
        private final int mWidth;
        private final int mHeight;
        private final byte[] mData;

        public I420Buffer(int width, int height, byte[] data) {
            mWidth = width;
            mHeight = height;
            mData = data != null ? data : new byte[width * height * 3 / 2];
        }

        public byte[] getData() { return mData; }

        @Override public int getWidth() { return mWidth; }

        @Override public int getHeight() { return mHeight; }

        @Override public I420Buffer toI420() { return this; }

        @Override public void retain() { }

        @Override public void release() { }
    }

    private final Buffer mBuffer;
    private final int mRotation;
    private final long mTimestampNs;

    public VideoFrame(Buffer buffer, int rotation, long timestampNs) {
        mBuffer = buffer;
        mRotation = rotation;
        mTimestampNs = timestampNs;
    }

    public Buffer getBuffer() { return mBuffer; }

    public int getRotation() { return mRotation; }

    public long getTimestampNs() { return mTimestampNs; }

    public int getRotatedWidth() { return mRotation % 180 == 0 ? mBuffer.getWidth() : mBuffer.getHeight(); }

    public int getRotatedHeight() { return mRotation % 180 == 0 ? mBuffer.getHeight() : mBuffer.getWidth(); }

    public void retain() { mBuffer.retain(); }

    public void release() { mBuffer.release(); }
}
