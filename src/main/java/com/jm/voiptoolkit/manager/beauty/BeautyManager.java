/*
 * Runs camera preview frames through a GPU beauty filter and hands the rendered result back as
 * packed RGBA bytes. Each captured frame goes to GPUImageRenderer with its rotation. When the
 * rotated size changes, an ImageReader of that size is created and the GL thread is told the new
 * window size, while getOutputSurface exposes that reader's surface. Rendered images arrive on a
 * background HandlerThread, are copied row by row under the manager's lock, and are passed to
 * IBeautyBufferListener. After stop, no new readers are created and incoming images are dropped.
 */
package com.jm.voiptoolkit.manager.beauty;

import android.graphics.PixelFormat;
import android.media.Image;
import android.media.ImageReader;
import android.os.Handler;
import android.os.HandlerThread;
import android.view.Surface;

import com.renlelia.gzb.logger.Log;
import com.jm.voiptoolkit.manager.beauty.filter.GPUImageBeautyFilter;
import com.jm.voiptoolkit.manager.beauty.util.Rotation;

import java.nio.ByteBuffer;
import java.util.concurrent.ConcurrentHashMap;

public class BeautyManager {

    private static final String TAG = "BeautyManager";
    /**
     * Readers are keyed by output size, e.g. 720 wide by 1280 high gives "720*1280". Old sizes
     * stay cached, so switching back reuses a reader, and stop closes them all without clearing
     * the map.
     */
    private ConcurrentHashMap<String, ImageReader> mReaders;
    /**
     * 实时的FPS
     */
    private int mFrameRate = 25;
    /**
     * 用于计算FPS的帧计数器
     */
    private int mFrameCount;
    /**
     * 用于计算FPS的时间标识
     */
    private long mLastFrameTimestamp;

    /**
     * 当前解析度宽度（需要考虑到旋转、裁剪后的实际值）
     */
    private int mOutputWidth;
    /**
     * 当前解析度高度（需要考虑到旋转、裁剪后的实际值）
     */
    private int mOutputHeight;
    /**
     * 美颜算法实现、自定义渲染线程、离屏OpenGL渲染控件
     */
    private GPUImageRenderer renderer;
    private GLThread glThread;
    private IBeautyBufferListener beautyListener;
    /**
     * Cleared only by stop; it is checked before creating readers and, under the lock, before
     * copying an image.
     */
    private boolean mRunning;
    private HandlerThread mBackgroundThread;
    private Handler mBackgroundHandler;

    /**
     * Starts the GL thread and the image thread at once, so each instance keeps two threads alive
     * until stop.
     */
    public BeautyManager() {
        mReaders = new ConcurrentHashMap<>();
        renderer = new GPUImageRenderer(new GPUImageBeautyFilter());
        glThread = new GLThread(this);
        glThread.start();
        mRunning = true;
        mBackgroundThread = new HandlerThread("BeautyManager-ImageReaderThread");
        mBackgroundThread.start();
        mBackgroundHandler = new Handler(mBackgroundThread.getLooper());
    }

    public void setBeautyListener(IBeautyBufferListener listener) {
        beautyListener = listener;
    }

    private String getReaderKey() {
        return mOutputWidth + "*" + mOutputHeight;
    }

    private void closeAllImageReaders() {
        for (ImageReader reader : mReaders.values()) {
            reader.close();
        }
    }

    private ImageReader getMatchedReader() {
        return mReaders.get(getReaderKey());
    }

    /**
     * Creates a reader only for a size not yet cached: RGBA_8888 with two buffered images, and
     * callbacks posted to the background handler.
     */
    private void createMatchedImageReader() {
        ImageReader reader = getMatchedReader();
        if (reader == null) {
            reader = ImageReader.newInstance(mOutputWidth, mOutputHeight, PixelFormat.RGBA_8888, 2);
            reader.setOnImageAvailableListener(new ImageListener(), mBackgroundHandler);
            mReaders.put(getReaderKey(), reader);
        }
    }

    private void setupImageReader() {
        // Computed before the running check so that only the first reader ever created triggers
        // surfaceCreated on the GL thread; every later size change only resizes.
        boolean notifyCreated = mReaders.size() == 0;
        if(!mRunning){
            Log.e(TAG, "setupImageReader failed, because manager is stopped");
            return;
        }
        Log.i(TAG, "setupImageReader notifyCreated:" + notifyCreated);
        createMatchedImageReader();
        if (notifyCreated) {
            glThread.surfaceCreated();
        }
        glThread.onWindowResize(mOutputWidth, mOutputHeight);
    }

    public int getFrameRate() {
        // Clamps the rate to at least 15 and writes the clamp back; otherwise the count from the
        // last measured window is returned as is.
        if (mFrameRate < 15) {
            mFrameRate = 15;
        }
        return mFrameRate;
    }

    public void onByteBufferFrameCaptured(boolean isFacing, final byte[] yuvData, final int frameWidth, final int frameHeight, int rotation, long timeStamp) {
        Rotation tempRotation = Rotation.fromInt(rotation);
        renderer.setRotation(tempRotation, false,false);
        renderer.onPreviewFrame(yuvData,frameWidth,frameHeight);
        mFrameCount++;
        //每隔1秒计算一次FPS
        long now = System.currentTimeMillis();
        // mLastFrameTimestamp starts at 0, so the first frame closes a window at once and sets the
        // rate to 1, which getFrameRate lifts to 15. After that, the rate is the frame count of
        // each window of at least one second.
        if (now - mLastFrameTimestamp >= 1000) {
            mLastFrameTimestamp = now;
            mFrameRate = mFrameCount;
            mFrameCount = 0;
        }
        int tempWidth = frameWidth;
        int tempHeight = frameHeight;

        /**
         * 九宫格形式：旋转90度及270度
         *      1 2 3    3 6 9
         *      4 5 6    2 5 8
         *      7 8 9    1 4 7
         */
        if (rotation == 270 || rotation == 90) {
            // A 640x480 frame at rotation 90 or 270 becomes a 480x640 output; 0 and 180 keep
            // 640x480.
            tempWidth = frameHeight;
            tempHeight = frameWidth;
        }
        // Only a size change touches the readers, and the renderer has already been given this
        // frame by then.
        if (tempHeight != mOutputHeight || tempWidth != mOutputWidth) {
            mOutputHeight = tempHeight;
            mOutputWidth = tempWidth;
            setupImageReader();
            return;
        }
    }

    /**
     * Null until a first frame has set a size and a matching reader exists.
     */
    public Surface getOutputSurface() {
        ImageReader reader = getMatchedReader();
        if (reader == null) {
            return null;
        }
        return reader.getSurface();
    }

    public GPUImageRenderer getRenderer() {
        return renderer;
    }

    public void stop() {
        Log.i(TAG, "begin stop");
        mRunning = false;
        // Order matters: clearing mRunning first makes setupImageReader refuse and pending images
        // drop, and the GL thread is waited out before the image thread is stopped.
        glThread.requestExitAndWait();
        mBackgroundHandler.removeCallbacksAndMessages(null);
        mBackgroundThread.quitSafely();
        // Closing under the lock means an image copy already inside the synchronized block
        // finishes before its reader is closed.
        synchronized (this) {
            closeAllImageReaders();
        }
        Log.i(TAG, "stop finish");
    }

    private class ImageListener implements ImageReader.OnImageAvailableListener {

        @Override
        public void onImageAvailable(ImageReader reader) {
            // Each acquired image is closed exactly once on every path; with maxImages 2 the
            // reader holds at most two open images.
            Image image = reader.acquireNextImage();
            if (image != null) {
                try {
                    int width = 0;
                    int height = 0;
                    byte[] result;
                    synchronized (BeautyManager.this) {
                        if (!mRunning) {
                            image.close();
                            return;
                        }

                        long startTime = System.currentTimeMillis();
                        width = image.getWidth();
                        height = image.getHeight();

                        // Drops images rendered at an old size that reach this listener after a
                        // resize.
                        if (width != mOutputWidth || height != mOutputHeight) {
                            Log.e(TAG, "onImageAvailable failed, because the resolution was changed");
                            image.close();
                            return;
                        }
                        // 获取像素数据的步长
                        int pixelStride = image.getPlanes()[0].getPixelStride();
                        // Example: width 480 with pixelStride 4 and rowStride 1984 copies 1920
                        // bytes from each row start and skips the 64 trailing bytes. The result
                        // therefore holds rows back to back, sized for 4 bytes per pixel as
                        // RGBA_8888 gives.
                        int rowStride = image.getPlanes()[0].getRowStride();
                        // 逐行拷贝，跳过每行末尾的填充字节
                        int offset = 0;
                        int rowPadding = rowStride - pixelStride * width;
                        result = new byte[width * height * 4];
                        ByteBuffer buffer = image.getPlanes()[0].getBuffer();
                        int dstPos = 0;
                        for (int i = 0; i < height; i++) {
                            int length = pixelStride * width;
                            buffer.position(offset);
                            buffer.get(result, dstPos, length);
                            dstPos += length;
                            offset += rowStride;
                        }
                    }

                    // The listener runs outside the lock, on the background thread, with a fresh
                    // array it may keep.
                    if (beautyListener != null) {
                        beautyListener.onBeautyByteBufferReady(result, width, height);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Also reached after an exception, which returns the buffer to the reader; the
                // early returns above close the image themselves before leaving.
                image.close();
            }
        }
    }

    /**
     * Receives width*height*4 bytes of RGBA, with rows packed without padding.
     */
    public interface IBeautyBufferListener {
        void onBeautyByteBufferReady(byte[] result, int width, int height);
    }

}
