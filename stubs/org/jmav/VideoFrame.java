// Stand-in for the media engine (a renamed WebRTC build, package org.jmav) that cannot be had here.
// Plain Java, only the members the app calls.
// VideoFrame: a frame with an I420 buffer kept in Java byte arrays.
package org.jmav;

public class VideoFrame {

    public interface Buffer {
        int getWidth();

        int getHeight();

        I420Buffer toI420();

        void retain();

        void release();
    }

    /** Planar YUV 4:2:0 in one array: Y then U then V, each plane tightly packed. */
    public static class I420Buffer implements Buffer {
        private final int mWidth;
        private final int mHeight;
        private final byte[] mData;
        private int mRefs = 1;

        public I420Buffer(int width, int height, byte[] data) {
            mWidth = width;
            mHeight = height;
            mData = data != null ? data : new byte[width * height * 3 / 2];
        }

        public static I420Buffer allocate(int width, int height) {
            return new I420Buffer(width, height, null);
        }

        public byte[] getData() { return mData; }

        @Override public int getWidth() { return mWidth; }

        @Override public int getHeight() { return mHeight; }

        @Override public I420Buffer toI420() { retain(); return this; }

        @Override public synchronized void retain() { mRefs++; }

        @Override public synchronized void release() { if (mRefs > 0) mRefs--; }

        public synchronized boolean isReleased() { return mRefs == 0; }

        /** Y plane followed by interleaved V and U, the layout cameras deliver. */
        public byte[] toNv21() {
            int ySize = mWidth * mHeight;
            int cSize = ySize / 4;
            byte[] out = new byte[ySize + 2 * cSize];
            System.arraycopy(mData, 0, out, 0, ySize);
            for (int i = 0; i < cSize; i++) {
                out[ySize + 2 * i] = mData[ySize + cSize + i];
                out[ySize + 2 * i + 1] = mData[ySize + i];
            }
            return out;
        }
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
