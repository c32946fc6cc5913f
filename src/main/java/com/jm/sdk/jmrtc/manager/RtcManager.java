/*
 * Bridges a Flutter plugin to the native "jmrtc" library through a process-wide singleton whose
 * static initializer loads that library before any native method can run. `initialize` must come
 * first: it stores the application context, messenger, texture registry and method channel that
 * the other methods read. Renderers, each backed by a Flutter surface texture, are kept by texture
 * id. Camera capturers are kept by a caller-chosen video id. `addVideoSink` and `removeVideoSink`
 * join the two registries by attaching or detaching a renderer's native sink on a capturer's video
 * source, and camera errors are reported back to Dart over the method channel.
 */
package com.jm.sdk.jmrtc.manager;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.LongSparseArray;

import com.jm.sdk.jmrtc.Log;
import com.jm.sdk.jmrtc.audio.AudioRecordProxy;
import com.jm.sdk.jmrtc.audio.AudioTrackProxy;
import com.jm.sdk.jmrtc.renderer.FlutterSurfaceTextureRenderer;
import com.jm.sdk.jmrtc.utils.ConstraintsMap;
import com.jm.sdk.jmrtc.utils.EglBaseContextProvider;
import com.jm.sdk.jmrtc.video.RtcCameraCapturer;
import com.jm.sdk.jmrtc.video.RtcVideoCapturer;
import com.jm.sdk.jmrtc.video.RtcVideoSource;

import io.flutter.plugin.common.BinaryMessenger;
import io.flutter.plugin.common.EventChannel;
import io.flutter.plugin.common.MethodChannel;
import io.flutter.view.TextureRegistry;

import java.util.Locale;
import java.util.concurrent.ConcurrentHashMap;

import org.jmav.CameraVideoCapturer;
import org.jmav.ContextUtils;
import org.jmav.CustomHardwareVideoDecoderFactory;
import org.jmav.CustomHardwareVideoEncoderFactory;
import org.jmav.DefaultVideoEncoderFactory;
import org.jmav.EglBase;
import org.jmav.Loggable;
import org.jmav.Logging;
import org.jmav.VideoDecoderFactory;
import org.jmav.VideoEncoderFactory;
import org.jmav.VideoSink;
import org.jmav.audio.JavaAudioDeviceModule;

public class RtcManager {
    private static final String TAG = "RtcManager";
    /**
     * Created lazily on the first `instance()` call and then reused for the life of the process.
     */
    private static RtcManager _sInstance;
    static {
        // Runs once when the class is first initialized, so every native method declared below is
        // bound before `instance()` can return an object.
        System.loadLibrary("jmrtc");
    }

    public static RtcManager instance() {
        if(_sInstance == null) {
            _sInstance = new RtcManager();
        }
        return _sInstance;
    }

    /**
     * Keeps the application context rather than the passed one, so the long-lived singleton holds
     * no shorter-lived context. `ContextUtils` is set up before `nativeInitialize`, and the
     * library's logging is routed into this SDK's `Log` at verbose level and above.
     */
    public void initialize(Context ctx, BinaryMessenger messenger,
                           TextureRegistry textureRegistry,
                           MethodChannel methodChannel) {
        mAppContext = ctx.getApplicationContext();
        mMessenger = messenger;
        mTextureRegistry = textureRegistry;
        mMethodChannel = methodChannel;
        ContextUtils.initialize(mAppContext);
        nativeInitialize(mAppContext);
        Logging.injectLoggable(new Loggable() {
            @Override
            public void onLogMessage(String msg, Logging.Severity sev, String tag) {
                // Errors map to `Log.e` and warnings to `Log.w`. Every other severity, verbose
                // included, is logged with `Log.i`.
                switch (sev) {
                    case LS_ERROR:
                        Log.e(tag, msg);
                        break;

                    case LS_WARNING:
                        Log.w(tag, msg);
                        break;

                    default:
                        Log.i(tag, msg);
                        break;
                }
            }
        }, Logging.Severity.LS_VERBOSE);
    }

    /**
     * Only tears down the native side. Renderers and capturers still held in the two maps are left
     * untouched.
     */
    public void deInitialize() {
        nativeDeInitialize();
    }

    /**
     * Requires `initialize` first, since it reads the texture registry and messenger. The renderer
     * gets an event channel named after its texture id (id 7 gives "FlutterWebRTC/Texture7") and a
     * native sink that wraps the renderer as a `VideoSink`. The sink handle is stored on the
     * renderer so a capturer can later be linked to it.
     */
    public FlutterSurfaceTextureRenderer createRenderer() {
        TextureRegistry.SurfaceTextureEntry entry = mTextureRegistry.createSurfaceTexture();
        final FlutterSurfaceTextureRenderer renderer =
                new FlutterSurfaceTextureRenderer(null, entry.surfaceTexture(), entry);
        renderer.setEventChannel(new EventChannel(mMessenger, "FlutterWebRTC/Texture" + entry.id()));

        long sinkHandle = nativeCreateSink(renderer);
        renderer.setNativeSink(sinkHandle);

        Log.i(TAG, "createRenderer:" + (int) entry.id());
        mTextureRenderers.put(entry.id(), renderer);
        return renderer;
    }

    /**
     * The int id widens to long to match the keys stored by `createRenderer`. Returns false for an
     * unknown id.
     */
    public boolean disposeRenderer(int textureId) {
        Log.i(TAG, "disposeRenderer:" + textureId);
        FlutterSurfaceTextureRenderer renderer = mTextureRenderers.get(textureId);

        if (renderer == null) {
            Log.e(TAG, "disposeRenderer: NOT found renderer:" + textureId);
            return false;
        }

        // Clears the renderer's handle and takes back the previous one, so the native sink is
        // freed at most once and the renderer stops referring to it before it is disposed and
        // removed.
        long sinkHandle = renderer.setNativeSink(0);
        if (sinkHandle != 0) {
            nativeFreeSink(sinkHandle);
        }

        renderer.dispose();
        mTextureRenderers.delete(textureId);
        return true;
    }

    public boolean setRendererTraceTag(int textureId, String tag) {
        FlutterSurfaceTextureRenderer renderer = mTextureRenderers.get(textureId);
        if (renderer == null) {
            Log.e(TAG, "setRendererTag: NOT found renderer:" + textureId);
            return false;
        }
        renderer.setTraceTag(tag);
        return true;
    }

    /**
     * Returns false without logging when the id is unknown, unlike `disposeRenderer`.
     */
    public boolean resetFirstFrameRendered(int textureId) {
        Log.i(TAG, "resetFirstFrameRendered:" + textureId);
        FlutterSurfaceTextureRenderer renderer = mTextureRenderers.get(textureId);
        if (renderer == null) {
            return false;
        }

        renderer.resetFirstFrameRendered();
        return true;
    }

    /**
     * Returns 0 on success, otherwise the first nonzero status from camera initialization or
     * capture start. An id that is already open also returns 0, and the new camera, size and fps
     * are ignored. The capturer is registered only after `startCapture` succeeds, so a failed open
     * leaves no entry behind.
     */
    public int openCamera(final String videoId, String cameraId,
                          int width, int height, int fps, boolean isScreencast) {
        Log.i(TAG, "openCamera videoId:" + videoId + ", cameraId:" + cameraId
                + ", " + width + "x" + height + ", fps:" + fps + ", isScreencast:" + isScreencast);
        if (mVideoCapturers.containsKey(videoId)) {
            Log.w(TAG, "openCamera: the capture is present:" + videoId);
            return 0;
        }

        RtcCameraCapturer capturer = new RtcCameraCapturer(mAppContext);
        // The callbacks may arrive off the main thread. Error and disconnect events are therefore
        // posted to the main looper before being sent over the method channel, and the channel's
        // null check covers the case where it was never set.
        int status = capturer.initialize(cameraId, new CameraVideoCapturer.CameraEventsHandler() {
            @Override
            public void onCameraError(String s) {
                Log.e(TAG, "onCameraError: " + s);
                final String errorDescription = s;
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        if (mMethodChannel != null) {
                            ConstraintsMap params = new ConstraintsMap();
                            params.putString("errorDescription", errorDescription);
                            mMethodChannel.invokeMethod("onCameraError", params.toMap());
                        }
                    }
                });
            }

            @Override
            public void onCameraDisconnected() {
                Log.e(TAG, "onCameraDisconnected");
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        if (mMethodChannel != null) {
                            mMethodChannel.invokeMethod("onCameraDisconnected", null);
                        }
                    }
                });
            }

            // Freeze, opening, first-frame and close events are only logged and are not forwarded
            // to Dart.
            @Override
            public void onCameraFreezed(String s) {
                Log.e(TAG, "onCameraFreezed: " + s);
            }

            @Override
            public void onCameraOpening(String s) {
                Log.i(TAG, "onCameraOpening: " + s);
            }

            @Override
            public void onFirstFrameAvailable() {
                Log.i(TAG, "onFirstFrameAvailable");
            }

            @Override
            public void onCameraClosed() {
                Log.w(TAG, "onCameraClosed");
            }
        });

        if (status == 0) {
            // The second argument passes true for `alignTimeStamps`.
            RtcVideoSource videoSource = new RtcVideoSource(
                    nativeCreateVideoSource(isScreencast, true));
            status = capturer.startCapture(width, height, fps, videoSource);
            if (status == 0) {
                mVideoCapturers.put(videoId, capturer);

                // Publishes the stream to the native side as JSON: id "cam0" with track-source
                // handle 12345 gives {"streamId":"cam0", "sourceHandle":12345}.
                nativeAddOrUpdateVideoSourceDescription(String.format(Locale.US,
                        "{\"streamId\":\"%s\", \"sourceHandle\":%d}",
                        videoId, videoSource.getNativeVideoTrackSource()));
            }
        }
        Log.i(TAG, "open camera result:" + status);
        return status;
    }

    /**
     * Status codes: 0 means closed, or an unknown id. 5 means the entry is not a camera capturer.
     * 2 means any other failure. If `stopCapture` throws, the map entry and the native description
     * are both kept.
     */
    public int closeCamera(String videoId) {
        if (!mVideoCapturers.containsKey(videoId)) {
            Log.e(TAG, "closeCamera: NOT found capturer:" + videoId);
            return 0;
        }

        try {
            RtcCameraCapturer capturer = (RtcCameraCapturer)mVideoCapturers.get(videoId);
            if (capturer != null) {
                capturer.stopCapture();
            }
            mVideoCapturers.remove(videoId);

            nativeRemoveVideoSourceDescription(videoId);
        } catch (ClassCastException e) {
            Log.e(TAG, "closeCamera: it is NOT a camera capturer:" + videoId);
            return 5;
        } catch (Exception e) {
            Log.e(TAG, "close camera FAILED:" + videoId, e);
            return 2;
        }

        Log.i(TAG, "close camera done:" + videoId);
        return 0;
    }

    /**
     * Returns the capturer's own result. False means an unknown id, a non-camera capturer or an
     * exception.
     */
    public boolean switchCamera(String videoId) {
        Log.i(TAG, "switchCamera videoId:" + videoId);
        if (!mVideoCapturers.containsKey(videoId)) {
            Log.e(TAG, "switchCamera: NOT found capturer:" + videoId);
            return false;
        }

        try {
            RtcCameraCapturer capturer = (RtcCameraCapturer)mVideoCapturers.get(videoId);
            if (capturer != null) {
                return capturer.switchCamera();
            }
        } catch (ClassCastException e) {
            Log.e(TAG, "switchCamera: it is NOT a camera capturer:" + videoId);
        } catch (Exception e) {
            Log.e(TAG, "switchCamera FAILED:" + videoId, e);
        }
        return false;
    }

    /**
     * An unknown id, a non-camera capturer or an exception is only logged, so callers get no
     * signal of failure.
     */
    public void setZoom(String videoId, int zoomValue) {
        Log.i(TAG, "setZoom videoId:" + videoId + ", zoomValue:" + zoomValue);
        if (!mVideoCapturers.containsKey(videoId)) {
            Log.e(TAG, "setZoom: NOT found capturer:" + videoId);
            return;
        }

        try {
            RtcCameraCapturer capturer = (RtcCameraCapturer)mVideoCapturers.get(videoId);
            if (capturer != null) {
                capturer.setZoom(zoomValue);
            }
        } catch (ClassCastException e) {
            Log.e(TAG, "setZoom: it is NOT a camera capturer:" + videoId);
        } catch (Exception e) {
            Log.e(TAG, "setZoom FAILED:" + videoId, e);
        }
    }

    /**
     * Returns 0 on every failure path, which looks the same as a zoom value of 0.
     */
    public int getZoom(String videoId) {
        Log.i(TAG, "getZoom videoId:" + videoId);
        if (!mVideoCapturers.containsKey(videoId)) {
            Log.e(TAG, "getZoom: NOT found capturer:" + videoId);
            return 0;
        }

        try {
            RtcCameraCapturer capturer = (RtcCameraCapturer)mVideoCapturers.get(videoId);
            if (capturer != null) {
                return capturer.getZoom();
            }
        } catch (ClassCastException e) {
            Log.e(TAG, "getZoom: it is NOT a camera capturer:" + videoId);
        } catch (Exception e) {
            Log.e(TAG, "getZoom FAILED:" + videoId, e);
        }
        return 0;
    }

    /**
     * Works for any registered capturer, not just cameras. It returns the native video source
     * handle, which is separate from the track-source handle published by `openCamera`. Returns 0
     * when the id is unknown.
     */
    public long getVideoSourceHandle(String videoId) {
        RtcVideoCapturer capturer = mVideoCapturers.get(videoId);
        if (capturer != null) {
            return capturer.getVideoSource().getNativeVideoSource();
        }
        return 0;
    }

    /**
     * Both the renderer and the capturer must already exist. Frames from the capturer's source
     * then reach the renderer's native sink, which was created in `createRenderer`.
     */
    public boolean addVideoSink(String videoId, long textureId) {
        FlutterSurfaceTextureRenderer renderer = mTextureRenderers.get(textureId);
        if (renderer == null) {
            Log.e(TAG, "addVideoSink:Not found texture renderer for textureId:" + textureId);
            return false;
        }
        RtcVideoCapturer capturer = mVideoCapturers.get(videoId);
        if (capturer == null) {
            Log.e(TAG, "addVideoSink:Not found video source for sourceVideoId:" + videoId);
            return false;
        }
        capturer.getVideoSource().addVideoSink(renderer.getNativeSink());
        return true;
    }

    /**
     * Mirrors `addVideoSink`, detaching the same native sink handle from the source.
     */
    public boolean removeVideoSink(String videoId, long textureId) {
        FlutterSurfaceTextureRenderer renderer = mTextureRenderers.get(textureId);
        if (renderer == null) {
            Log.e(TAG, "removeVideoSink:Not found texture renderer for textureId:" + textureId);
            return false;
        }
        RtcVideoCapturer capturer = mVideoCapturers.get(videoId);
        if (capturer == null) {
            Log.e(TAG, "addVideoSink:Not found video source for sourceVideoId:" + videoId);
            return false;
        }

        capturer.getVideoSource().removeSink(renderer.getNativeSink());
        return true;
    }

    /**
     * The hardware encoder factory is built on the root EGL context created with this object, and
     * is wrapped in `DefaultVideoEncoderFactory`.
     */
    public VideoEncoderFactory createVideoEncoderFactory() {
        return new DefaultVideoEncoderFactory(new CustomHardwareVideoEncoderFactory(
                mRootEglBase.getEglBaseContext(), true, true));
    }

    /**
     * Passes a null shared EGL context and ranks codecs whose names begin with the given prefix
     * first.
     */
    public VideoDecoderFactory createVideoDecoderFactory() {
        CustomHardwareVideoDecoderFactory decoderFactory = new CustomHardwareVideoDecoderFactory(null);
        decoderFactory.addPreferredCodecPrefix("OMX.qcom.");
        return decoderFactory;
    }

    /**
     * Recorded samples go to the `AudioRecordProxy` singleton and playback samples go to the
     * `AudioTrackProxy` singleton. Only the native pointer is returned; the Java module object is
     * not kept here.
     */
    public long createAudioDeviceModule() {
        JavaAudioDeviceModule adm = JavaAudioDeviceModule.builder(mAppContext)
                .setSamplesReadyCallback(AudioRecordProxy.getInstance())
                .setAudioTrackSamplesReadyCallback(AudioTrackProxy.getInstance())
                .createAudioDeviceModule();
        return adm.getNativeAudioDeviceModulePointer();
    }

    public Context appContext() {
        return mAppContext;
    }

    public native void nativeInitialize(Context ctx);
    public native void nativeDeInitialize();
    public native long nativeCreateVideoSource(boolean isScreencast, boolean alignTimeStamps);
    public native void nativeFreeVideoSource(long sourceHandle);
    private native long nativeCreateSink(VideoSink renderer);
    private native void nativeFreeSink(long sinkHandle);
    public native void nativeAddOrUpdateVideoSourceDescription(String description);
    public native void nativeRemoveVideoSourceDescription(String streamId);

    public native int nativeWriteLog(int level, String tag, String msg);
    public native int nativeFlushLog();

    /**
     * These four stay null until `initialize` sets them.
     */
    private Context mAppContext;
    private BinaryMessenger mMessenger;
    private TextureRegistry mTextureRegistry;
    private MethodChannel mMethodChannel;

    /**
     * Created when the singleton is constructed. It supplies the shared context for hardware
     * encoding.
     */
    private final EglBase mRootEglBase = EglBase.create();
    private EglBaseContextProvider mEglContextProvider = new EglBaseContextProvider();

    /**
     * Keyed by the Flutter texture id. Callers passing an int id are widened to long on lookup.
     */
    private final LongSparseArray<FlutterSurfaceTextureRenderer> mTextureRenderers = new LongSparseArray<>();
    /**
     * Keyed by the caller's video id, and holds only capturers whose capture started successfully.
     */
    private final ConcurrentHashMap<String, RtcVideoCapturer> mVideoCapturers = new ConcurrentHashMap<>();
}
