// Stand-in for the media engine (a renamed WebRTC build, package org.jmav) that cannot be had here.
// Plain Java, only the members the app calls.
// VideoRenderer: the old frame-callback API. An I420Frame holds planes in memory.
package org.jmav;

import java.nio.ByteBuffer;

public class VideoRenderer {

    public interface Callbacks {
        void renderFrame(I420Frame frame);
    }

    public static class I420Frame {
        public final int width;
        public final int height;
        public final int[] yuvStrides;
        public ByteBuffer[] yuvPlanes;
        public int rotationDegree;
        private boolean mReleased;

        public I420Frame(int width, int height, int rotationDegree, int[] yuvStrides, ByteBuffer[] yuvPlanes) {
            this.width = width;
            this.height = height;
            this.rotationDegree = rotationDegree;
            this.yuvStrides = yuvStrides;
            this.yuvPlanes = yuvPlanes;
        }

        public boolean isReleased() {
            return mReleased;
        }
    }

    /** Hands a frame back once the renderer is done with it. */
    public static void renderFrameDone(I420Frame frame) {
        if (frame != null) {
            frame.yuvPlanes = null;
            frame.mReleased = true;
        }
    }
}
