/*
 * Renders video frames into a Flutter texture and reports frame events to Dart. The constructor
 * initialises the EGL renderer on the main thread with the shared context and binds the texture
 * entry's SurfaceTexture. onFrame counts frames for a 3-second fps log. Then, under layoutLock, it
 * sends first-frame, periodic tick, size and rotation events through the sink installed by
 * setEventChannel, and after that passes the frame to the base renderer. A change in rotated size
 * resizes the SurfaceTexture buffer and creates the EGL surface. dispose releases the renderer,
 * then the texture entry, then the event stream.
 */
package com.jm.sdk.jmrtc.renderer;

import android.graphics.SurfaceTexture;

import com.jm.sdk.jmrtc.Log;
import com.jm.sdk.jmrtc.utils.AnyThreadSink;
import com.jm.sdk.jmrtc.utils.ConstraintsMap;

import io.flutter.plugin.common.EventChannel;
import io.flutter.view.TextureRegistry;

import java.lang.ref.WeakReference;
import java.util.concurrent.CountDownLatch;

import org.jmav.EglBase;
import org.jmav.EglRenderer;
import org.jmav.GlRectDrawer;
import org.jmav.RendererCommon;
import org.jmav.ThreadUtils;
import org.jmav.VideoFrame;

public class FlutterSurfaceTextureRenderer extends EglRenderer {

    private static final String TAG = "FlutterSurfaceTextureRenderer";

    /**
     * Set by pauseVideo or by an fps reduction to 0. While it is set, onFrame sends no events and
     * does not resize the buffer.
     */
    private boolean isRenderingPaused = false;
    private boolean isFirstFrameRendered;
    private int rotatedFrameWidth;
    private int rotatedFrameHeight;
    private int frameWidth;
    private int frameHeight;
    private int frameRotation;
    /**
     * Guards the pause flag, the event sink and the size and rotation fields, which are written
     * from both the main thread and the frame-delivery thread.
     */
    private final Object layoutLock = new Object();

    private io.flutter.view.TextureRegistry.SurfaceTextureEntry entry;

    private EventChannel eventChannel;
    EventChannel.EventSink eventSink;
    private RendererCommon.RendererEvents rendererEvents;
    /**
     * Stays -1 until the constructor reads the texture entry's id; it is sent with every event.
     */
    private long id = -1;

    private SurfaceTexture texture;


    private String traceTag = "NaV";

    /**
     * An opaque handle that is only stored and swapped here.
     */
    private long nativeSink = 0;


    /**
     * Minimum milliseconds between onFrameReportTick events.
     */
    static final long INTRA_FRAME_INTERVAL = 2000;

    long lastIntraTime;

    private int renderFrames = 0;

    private long lastLogTime = 0;


    /**
     * Must run on the main thread, because init checks for it. rendererEvents is still null at
     * this point, so no renderer events are set. The EGL surface is not created here; it appears
     * on the first frame, because the rotated size starts at 0x0.
     */
    public FlutterSurfaceTextureRenderer(EglBase.Context sharedContext, SurfaceTexture surfaceTexture, io.flutter.view.TextureRegistry.SurfaceTextureEntry entry) {
        super("name");
        sharedContextRef = new WeakReference<>(sharedContext);
        this.init(sharedContext,rendererEvents);
        surfaceCreated(surfaceTexture);
        this.id = entry.id();
        this.texture = surfaceTexture;
        this.entry = entry;
    }


    public void init(EglBase.Context sharedContext, RendererCommon.RendererEvents rendererEvents) {
        this.init(sharedContext, rendererEvents, EglBase.CONFIG_PLAIN, new GlRectDrawer());
    }

    /**
     * Resetting the rotated size to 0 and the rotation to -1 makes the first frame after any init
     * resize the buffer and report its rotation.
     */
    public void init(EglBase.Context sharedContext, RendererCommon.RendererEvents rendererEvents,int[] configAttributes,RendererCommon.GlDrawer drawer){
        ThreadUtils.checkIsOnMainThread();
        this.rendererEvents = rendererEvents;
        synchronized(this.layoutLock) {
            this.isFirstFrameRendered = false;
            this.rotatedFrameWidth = 0;
            this.rotatedFrameHeight = 0;
            this.frameRotation = -1;
        }
        super.init(sharedContext,configAttributes, drawer);
    }

    @Override
    public void init(final EglBase.Context sharedContext, int[] configAttributes, RendererCommon.GlDrawer drawer) {
        this.init(sharedContext, (RendererCommon.RendererEvents)null, configAttributes, drawer);
    }

    /**
     * Releases the renderer before the texture entry, then detaches the stream handler and drops
     * the sink under the lock, so onFrame stops emitting.
     */
    public void dispose() {
        this.release();
        this.entry.release();
        sharedContextRef = null;
        if (this.eventChannel != null) {
            this.eventChannel.setStreamHandler((EventChannel.StreamHandler)null);
        }

        synchronized(this.layoutLock) {
            this.eventSink = null;
        }

    }

    private WeakReference<EglBase.Context> sharedContextRef = null;


    public EglBase.Context getEglBaseContext() {
        return sharedContextRef != null ? sharedContextRef.get() : null;
    }


    public void setEventChannel(io.flutter.plugin.common.EventChannel eventChannel) {
        this.eventChannel = eventChannel;
        // A null channel only clears the field; a sink set by an earlier listener stays in place.
        if(this.eventChannel == null){
            return;
        }

        this.eventChannel.setStreamHandler(new EventChannel.StreamHandler(){

            @Override
            public void onCancel(Object arguments) {
                synchronized (layoutLock){
                    eventSink = null;
                }
            }

            @Override
            public void onListen(Object arguments, EventChannel.EventSink events) {
                synchronized (layoutLock){
                    // The sink is swapped under layoutLock, so an event being built in onFrame
                    // uses either the old sink or the new one, never a half-set one.
                    eventSink = new AnyThreadSink(events);
                }
            }
        });

    }

    @Override
    public void setFpsReduction(float fps) {
        synchronized(this.layoutLock) {
            // An fps reduction to exactly 0 counts as a pause; any other value resumes event
            // reporting.
            this.isRenderingPaused = fps == 0.0F;
        }
        super.setFpsReduction(fps);
    }

    @Override
    public void disableFpsReduction() {
        synchronized(this.layoutLock) {
            this.isRenderingPaused = false;
        }
        super.disableFpsReduction();
    }

    @Override
    public void pauseVideo() {
        synchronized(this.layoutLock) {
            this.isRenderingPaused = true;
        }
        super.pauseVideo();
    }

    @Override
    public void onFrame(VideoFrame frame) {
        // The log divides by 3 using integer division, so 89 frames in a window reports 29 fps.
        // The window can run longer than 3 s, because the check uses ">=".
        renderFrames++;
        long current = System.currentTimeMillis();
        if(current - lastLogTime >= 3000){
            com.jm.sdk.jmrtc.Log.i(TAG,"renderFrames: "+renderFrames/3 + "fps, " +
                    "VideoTrace(textureId:" + id +", " +traceTag+")");
            renderFrames = 0;
            lastLogTime = current;
        }


        try {
            // Errors in event reporting or resizing are only logged, so the frame still reaches
            // the base renderer.
            this.updateFrameDimensionsAndReportEvents(frame);
        } catch (Exception e) {
            com.jm.sdk.jmrtc.Log.e(TAG,"updateFrameDimensionsAndReportEvents failed \n", e);
        }

        super.onFrame(frame);
    }
    /**
     * Only stores the texture; the EGL surface is created later in onFrame, once the frame size is
     * known.
     */
    public void surfaceCreated(final SurfaceTexture texture) {
        ThreadUtils.checkIsOnMainThread();
        this.texture = texture;
    }

    public void surfaceDestroyed() {
        ThreadUtils.checkIsOnMainThread();
        // Blocks the main thread until the render thread has released the EGL surface, so the
        // surface is gone when this returns.
        final java.util.concurrent.CountDownLatch completionLatch = new java.util.concurrent.CountDownLatch(1);
        this.releaseEglSurface(new Runnable() {
            public void run() {
                completionLatch.countDown();
            }
        });
        ThreadUtils.awaitUninterruptibly(completionLatch);
    }



    private void updateFrameDimensionsAndReportEvents(VideoFrame frame) {
        synchronized(this.layoutLock) {
            if (this.isRenderingPaused) {
                return;
            }

            // The flag is set only when a sink exists, so with no listener the first-frame event
            // is sent on the first frame after one attaches.
            if (!this.isFirstFrameRendered && this.eventSink!=null) {
                this.isFirstFrameRendered = true;
                ConstraintsMap params = new ConstraintsMap();
                params.putString("event", "didFirstFrameRendered");
                params.putLong("id", this.id);
                com.jm.sdk.jmrtc.Log.i(TAG,"didFirstFrameRendered");
                this.eventSink.success(params.toMap());
            }


            //每隔一段时间上报一次
            long now = System.currentTimeMillis();
            // lastIntraTime starts at 0, so the first frame that has a sink sends a tick. After
            // that, ticks come at most once every 2000 ms or more.
            if(now-lastIntraTime > INTRA_FRAME_INTERVAL && this.eventSink != null){
                lastIntraTime = now;
                ConstraintsMap params = new ConstraintsMap();
                params.putString("event", "onFrameReportTick");
                params.putLong("timestamp", now);
                this.eventSink.success(params.toMap());
            }

            // Runs even without a sink. For example, a 640x480 frame rotated by 90 gives a 480x640
            // buffer, and the EGL surface is recreated for it.
            if (this.rotatedFrameWidth != frame.getRotatedWidth() || this.rotatedFrameHeight != frame.getRotatedHeight()) {
                this.rotatedFrameWidth = frame.getRotatedWidth();
                this.rotatedFrameHeight = frame.getRotatedHeight();
                com.jm.sdk.jmrtc.Log.i(TAG,"set default buffer size "+rotatedFrameWidth+"x"+rotatedFrameHeight);
                this.texture.setDefaultBufferSize(frame.getRotatedWidth(), frame.getRotatedHeight());

                createEglSurface(this.texture);
            }
            int frameWidth = this.frameWidth;
            int frameHeight = this.frameHeight;
            // Uses the unrotated buffer size. The stored size changes only when a sink exists, so
            // a listener that attaches later still gets the current size.
            if ((frameWidth != frame.getBuffer().getWidth() || frameHeight != frame.getBuffer().getHeight()) && eventSink != null) {
                frameWidth = this.frameWidth = frame.getBuffer().getWidth();
                frameHeight = this.frameHeight = frame.getBuffer().getHeight();
                ConstraintsMap params = new ConstraintsMap();
                params.putString("event", "didTextureChangeVideoSize");
                params.putLong("id", this.id);
                params.putDouble("width", (double)frameWidth);
                params.putDouble("height", (double)frameHeight);
                com.jm.sdk.jmrtc.Log.i(TAG,"didTextureChangeVideoSize:"+frameWidth+"*"+frameHeight);
                this.eventSink.success(params.toMap());
            }

            // Like the size check, this needs a sink, so the initial -1 makes the first frame with
            // a listener report its rotation.
            if (this.frameRotation != frame.getRotation() && eventSink != null) {
                this.frameRotation = frame.getRotation();
                ConstraintsMap params = new ConstraintsMap();
                params.putString("event", "didTextureChangeRotation");
                params.putLong("id", this.id);
                params.putInt("rotation", this.frameRotation);
                com.jm.sdk.jmrtc.Log.i(TAG,"didTextureChangeRotation:"+this.frameRotation);
                this.eventSink.success(params.toMap());
            }
        }
    }

    public long getNativeSink() {
        return nativeSink;
    }

    public long getTextureId(){
        return id;
    }

    /**
     * Written without layoutLock, unlike the other writes to this flag. The next frame seen with a
     * sink sends didFirstFrameRendered again.
     */
    public void resetFirstFrameRendered() {
        this.isFirstFrameRendered = false;
    }

    /**
     * Returns the previous handle, so the caller can release the one it replaces.
     */
    public long setNativeSink(long ppVideoSink) {
        long old = this.nativeSink;
        this.nativeSink = ppVideoSink;
        return old;
    }

    public void setTraceTag(String traceTag){
        this.traceTag = traceTag;
    }

}
