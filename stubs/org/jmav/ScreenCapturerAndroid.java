// Stand-in for the media engine (a renamed WebRTC build, package org.jmav) that cannot be had here.
// Plain Java, only the members the app calls.
// ScreenCapturerAndroid: mirrors the screen through the MediaProjection granted by the
// permission result into an ImageReader; each image goes to the observer as an I420 VideoFrame.
package org.jmav;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.hardware.display.DisplayManager;
import android.hardware.display.VirtualDisplay;
import android.media.Image;
import android.media.ImageReader;
import android.media.projection.MediaProjection;
import android.media.projection.MediaProjectionManager;
import android.os.SystemClock;

import java.nio.ByteBuffer;
import java.util.concurrent.TimeUnit;

public class ScreenCapturerAndroid implements VideoCapturer {

    private final Intent mPermissionData;
    private final MediaProjection.Callback mCallback;
    private SurfaceTextureHelper mHelper;
    private Context mContext;
    private org.jmav.CapturerObserver mObserver;
    private MediaProjection mProjection;
    private VirtualDisplay mDisplay;
    private ImageReader mReader;

    public ScreenCapturerAndroid(Intent mediaProjectionPermissionResultData, MediaProjection.Callback callback) {
        mPermissionData = mediaProjectionPermissionResultData;
        mCallback = callback;
    }

    @Override
    public void initialize(SurfaceTextureHelper surfaceTextureHelper, Context applicationContext,
                           org.jmav.CapturerObserver capturerObserver) {
        mHelper = surfaceTextureHelper;
        mContext = applicationContext;
        mObserver = capturerObserver;
    }

    @Override
    public synchronized void startCapture(int width, int height, int framerate) {
        MediaProjectionManager mgr = (MediaProjectionManager) mContext.getSystemService(Context.MEDIA_PROJECTION_SERVICE);
        mProjection = mgr.getMediaProjection(Activity.RESULT_OK, mPermissionData);
        if (mProjection == null) {
            mObserver.onCapturerStarted(false);
            return;
        }
        mProjection.registerCallback(mCallback, mHelper.getHandler());
        mReader = ImageReader.newInstance(width, height, PixelFormat.RGBA_8888, 2);
        mReader.setOnImageAvailableListener(new ImageReader.OnImageAvailableListener() {
            @Override
            public void onImageAvailable(ImageReader reader) {
                Image image = reader.acquireLatestImage();
                if (image != null) {
                    deliver(image);
                    image.close();
                }
            }
        }, mHelper.getHandler());
        mDisplay = mProjection.createVirtualDisplay("ScreenCapturer", width, height, 400,
                DisplayManager.VIRTUAL_DISPLAY_FLAG_AUTO_MIRROR, mReader.getSurface(), null, null);
        mObserver.onCapturerStarted(true);
    }

    private void deliver(Image image) {
        int w = image.getWidth();
        int h = image.getHeight();
        Image.Plane plane = image.getPlanes()[0];
        ByteBuffer buf = plane.getBuffer();
        int stride = plane.getRowStride();
        int px = plane.getPixelStride();
        int ySize = w * h;
        byte[] i420 = new byte[ySize + ySize / 2];
        int cw = w / 2;
        for (int y = 0; y < h; y++) {
            for (int x = 0; x < w; x++) {
                int o = y * stride + x * px;
                int r = buf.get(o) & 0xff, g = buf.get(o + 1) & 0xff, b = buf.get(o + 2) & 0xff;
                i420[y * w + x] = (byte) (((66 * r + 129 * g + 25 * b + 128) >> 8) + 16);
                if ((y & 1) == 0 && (x & 1) == 0) {
                    int ci = (y / 2) * cw + x / 2;
                    i420[ySize + ci] = (byte) (((-38 * r - 74 * g + 112 * b + 128) >> 8) + 128);
                    i420[ySize + ySize / 4 + ci] = (byte) (((112 * r - 94 * g - 18 * b + 128) >> 8) + 128);
                }
            }
        }
        VideoFrame frame = new VideoFrame(new VideoFrame.I420Buffer(w, h, i420), 0,
                TimeUnit.MILLISECONDS.toNanos(SystemClock.elapsedRealtime()));
        mObserver.onFrameCaptured(frame);
        frame.release();
    }

    @Override
    public synchronized void stopCapture() {
        if (mDisplay != null) {
            mDisplay.release();
            mDisplay = null;
        }
        if (mReader != null) {
            mReader.close();
            mReader = null;
        }
        if (mProjection != null) {
            mProjection.unregisterCallback(mCallback);
            mProjection.stop();
            mProjection = null;
            mObserver.onCapturerStopped();
        }
    }

    @Override
    public void changeCaptureFormat(int width, int height, int framerate) {
        stopCapture();
        startCapture(width, height, framerate);
    }

    @Override
    public void dispose() {
        stopCapture();
    }

    @Override
    public boolean isScreencast() {
        return true;
    }
}
