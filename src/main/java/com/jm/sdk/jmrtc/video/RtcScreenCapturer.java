/*
 * Captures the screen through a media-projection capturer and feeds a video source at a fixed
 * frame rate. Each captured frame is copied to I420 and kept as lastFrame. A loop on the capture
 * helper's handler thread re-delivers that frame to the source's observer every frameInterval ms,
 * with a fresh timestamp, so the source keeps getting frames while the screen is unchanged.
 * initialize() must supply the permission result before startCapture(). stopCapture() cancels the
 * loop, releases the held frame and clears the permission data, so each restart needs initialize()
 * again.
 */
package com.jm.sdk.jmrtc.video;

import android.content.Context;
import android.content.Intent;
import android.media.projection.MediaProjection;
import android.os.Handler;
import android.os.SystemClock;

import com.jm.sdk.jmrtc.Log;

import java.util.concurrent.TimeUnit;

import org.jmav.CapturerObserver;
import org.jmav.ScreenCapturerAndroid;
import org.jmav.SurfaceTextureHelper;
import org.jmav.VideoFrame;

public class RtcScreenCapturer extends RtcVideoCapturer {
    private static final String TAG = "RtcScreenCapturer";
    private Intent mediaProjectionPermissionResultData;
    /**
     * Milliseconds between re-sends, from integer division: 1000 / 20 = 50 ms by default, and fps
     * 30 gives 1000 / 30 = 33 ms.
     */
    private int frameInterval = 1000 / 20; // Default 20 fps
    /**
     * This object owns this I420 copy: it is released when a newer frame replaces it or on stop.
     */
    private VideoFrame lastFrame;
    private Handler captureHandler;
    /**
     * Counts deliveries for the once-per-second log. In startCapture the parameter of the same
     * name hides it, so the field is reached there only as this.fps.
     */
    private int fps;
    /**
     * Wall-clock time of the last fps log. It is reset to 0 on start, so the first run always logs
     * because the difference is far above 1000.
     */
    private long lastFrameTimestamp;



    public RtcScreenCapturer(Context appContext) {
        super(appContext);
    }

    // Re-sends the last captured frame with a fresh timestamp at the configured interval.
    private final Runnable postFrameRunnable = new Runnable() {
        @Override
        public void run() {
            if (mVideoSource == null) {
                return;
            }
            if (lastFrame == null) {
                return;
            }
            // The timestamp comes from elapsedRealtime, converted to nanoseconds, so it is
            // monotonic and not affected by wall-clock changes.
            final long timestampNS = TimeUnit.MILLISECONDS.toNanos(SystemClock.elapsedRealtime());
            VideoFrame videoFrameNew = new VideoFrame(lastFrame.getBuffer(), lastFrame.getRotation(), timestampNS);
            // Example: 20 runs inside a window of at least one second log "fps:20" and restart the
            // count.
            fps += 1;
            long currentTimestampMillis = System.currentTimeMillis();
            long timeDiff = currentTimestampMillis - lastFrameTimestamp;
            if(timeDiff >= 1000){
                lastFrameTimestamp = currentTimestampMillis;
                Log.i(TAG, "onFrameCaptured fps:"+fps);
                fps = 0;
            }
            mVideoSource.getCapturerObserver().onFrameCaptured(videoFrameNew);
            // onFrameCaptured posts this runnable without removing earlier posts, so copies can
            // pile up; removing first leaves exactly one pending after each run.
            captureHandler.removeCallbacks(postFrameRunnable);
            captureHandler.postDelayed(postFrameRunnable, frameInterval);
        }
    };

    /**
     * Passed to the platform capturer. Start and stop events go straight to the source, but frames
     * are stored and sent only by the re-send loop.
     */
    private final CapturerObserver capturerObserver = new CapturerObserver() {
        @Override
        public void onCapturerStarted(boolean success) {
            if (mVideoSource != null) {
                mVideoSource.getCapturerObserver().onCapturerStarted(success);
            }
        }

        @Override
        public void onCapturerStopped() {
            if (mVideoSource != null) {
                mVideoSource.getCapturerObserver().onCapturerStopped();
            }
        }

        @Override
        public void onFrameCaptured(VideoFrame frame) {
            if (lastFrame != null) {
                lastFrame.release();
            }
            // toI420() makes a copy that does not depend on the incoming frame. The timestamp is 0
            // because each send builds a new frame with its own time.
            lastFrame = new VideoFrame(frame.getBuffer().toI420(), frame.getRotation(), 0);
            if (captureHandler != null) {
                // Stays null until startCapture assigns it, so a frame arriving before that is
                // stored but not scheduled; the next frame starts the loop.
                captureHandler.postDelayed(postFrameRunnable, frameInterval);
            }
        }
    };

    @Override
    public int startCapture(int width, int height, int fps, RtcVideoSource videoSource) {
        // A second call while a capturer exists changes nothing and still returns 0.
        if (null == mVideoCapturer) {
            // Return codes: 3 when initialize() has not supplied the permission result or
            // videoSource is null, 2 when setup throws, and 0 when started or already running.
            if(null == mediaProjectionPermissionResultData || videoSource == null){
                Log.e(TAG, "startCapture failed.MUST be call initialize first");
                return 3;
            }
            try {
                ScreenCapturerAndroid screenCapturer =
                        new ScreenCapturerAndroid(mediaProjectionPermissionResultData, new MediaProjection.Callback() {
                            @Override
                            public void onStop() {
                                super.onStop();
                                Log.i(TAG, "screen capture stopped");
                            }
                        });
                // The source is set before initialize() so that the observer's forwarding can
                // reach it as soon as callbacks start.
                this.mVideoSource = videoSource;
                SurfaceTextureHelper surfaceTextureHelper =
                        SurfaceTextureHelper.create("ScreenCapture SurfaceTextureHelper", null);
                this.mSurfaceTextureHelper = surfaceTextureHelper;

                screenCapturer.initialize(surfaceTextureHelper, this.mAppContext, capturerObserver);
                screenCapturer.startCapture(width, height, fps);
                this.mVideoCapturer = screenCapturer;
                // The re-send loop runs on the helper's own handler thread, the same thread that
                // delivers onFrameCaptured here.
                captureHandler = surfaceTextureHelper.getHandler();
                // An fps of 0 or less keeps the previous interval, which is the 50 ms default or
                // the value from an earlier start.
                if(fps > 0){
                    frameInterval = 1000 / fps;
                }
                lastFrameTimestamp = 0;
                this.fps = 0;
            } catch (Exception e) {
                Log.e(TAG, "startCapture failed", e);
                // Tears down whatever was already built, such as the helper, and clears the
                // permission data.
                stopCapture();
                return 2;
            }
        }
        return 0;
    }

    /**
     * Stores the permission result that startCapture() needs; it always returns 0.
     */
    public int initialize(Intent mediaProjectionPermissionResultData){
        this.mediaProjectionPermissionResultData = mediaProjectionPermissionResultData;
        return 0;
    }

    @Override
    public void stopCapture() {
        // Pending re-sends are cancelled, and lastFrame is released 500 ms later on the handler
        // thread, after anything already queued there. The helper owns that thread, so it is
        // disposed after the release rather than by super.stopCapture().
        if (captureHandler != null) {
            captureHandler.removeCallbacks(postFrameRunnable);
            final SurfaceTextureHelper surfaceTextureHelper = mSurfaceTextureHelper;
            mSurfaceTextureHelper = null;
            captureHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    // This runs on the handler thread itself, so it cannot overlap a re-send that
                    // reads lastFrame.
                    captureHandler = null;
                    if (lastFrame != null) {
                        lastFrame.release();
                        lastFrame = null;
                    }
                    if (surfaceTextureHelper != null) {
                        surfaceTextureHelper.dispose();
                    }
                }
            }, 500);
        } else {
            if (lastFrame != null) {
                lastFrame.release();
                lastFrame = null;
            }
        }
        // After this, startCapture() returns 3 until initialize() is called again.
        mediaProjectionPermissionResultData = null;
        // mSurfaceTextureHelper was set to null above, so the base class stops and disposes the
        // capturer and the source but leaves the helper to the delayed task.
        super.stopCapture();
    }
}
