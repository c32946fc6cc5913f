/*
 * Connects a Flutter method channel named "jmrtc" to native camera, video rendering, audio routing
 * and screen-capture code on Android. onAttachedToEngine creates the channel and hands it, the
 * messenger and the texture registry to the RtcManager singleton, creates the audio manager and
 * stores this object as the static instance; onMethodCall then dispatches each Dart call by name.
 * Screen recording spans several steps: startRecordScreen launches the system capture-consent
 * activity, onActivityResult passes the grant to ScreenRecorderService, and startScreenRecording
 * builds the recorder from a MediaProjection. Outcomes go back to Dart as channel calls such as
 * onStartRecordScreen and onFinishRecordScreen, while the activity-aware hooks keep the current
 * activity, result listener and lifecycle callbacks in step.
 */
package com.jm.sdk.jmrtc;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.hardware.display.DisplayManager;
import android.hardware.display.VirtualDisplay;
import android.media.AudioManager;
import android.media.Image;
import android.media.ImageReader;
import android.media.MediaScannerConnection;
import android.media.projection.MediaProjection;
import android.media.projection.MediaProjectionManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.WindowManager;

import com.jm.sdk.jmrtc.audio.JMRTCAudioManager;
import com.jm.sdk.jmrtc.audio.MusicFocusable;
import com.jm.sdk.jmrtc.manager.RtcManager;
import com.jm.sdk.jmrtc.recorder.AVRecorder;
import com.jm.sdk.jmrtc.recorder.ScreenCaptureProvider;
import com.jm.sdk.jmrtc.recorder.ScreenRecorderService;
import com.jm.sdk.jmrtc.renderer.FlutterSurfaceTextureRenderer;

import io.flutter.embedding.engine.plugins.FlutterPlugin;
import io.flutter.embedding.engine.plugins.activity.ActivityAware;
import io.flutter.embedding.engine.plugins.activity.ActivityPluginBinding;
import io.flutter.plugin.common.BinaryMessenger;
import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;
import io.flutter.plugin.common.PluginRegistry;
import io.flutter.view.TextureRegistry;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.ref.WeakReference;
import java.nio.ByteBuffer;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import org.json.JSONObject;

/**
 * JmrtcPlugin
 */
public class JmrtcPlugin implements FlutterPlugin, MethodChannel.MethodCallHandler, ActivityAware, PluginRegistry.ActivityResultListener {
    private static final String TAG = "JmrtcPlugin";

    /**
     * The MethodChannel that will the communication between Flutter and native Android
     * <p>
     * This local reference serves to register the plugin with the Flutter Engine and unregister it
     * when the Flutter Engine is detached from the Activity
     */
    private MethodChannel channel;
    /**
     * Set in onAttachedToEngine and passed to RtcManager.initialize together with the texture
     * registry and the channel.
     */
    private BinaryMessenger messenger;
    private TextureRegistry textureRegistry;
    /**
     * Application context from the engine binding, used for system services, storage paths, the
     * recorder service and media scanning, so these work whether or not an activity is attached.
     */
    private Context context;
    /**
     * Strong reference to the attached activity, needed to launch the capture-consent intent
     * through startActivityForResult; startRecordScreen answers false while it is null.
     */
    private Activity mActivity;
    /**
     * Kept so the detach hooks can remove this plugin as an activity-result listener from the same
     * binding it was added to.
     */
    private ActivityPluginBinding mActivityPluginBinding;
    /**
     * Created at engine attach; startAudio creates a new one if it is null, and the audio cases
     * answer false or a default while it is null.
     */
    private JMRTCAudioManager audioManager;

    /**
     * Every camera-related branch of onMethodCall passes this constant to RtcManager, so open,
     * close, switch, zoom and sink calls all act on one camera stream.
     */
    private static final String CAMERA_CAPTURER_STREAM_ID = "CameraVideo";

    /**
     * Request code matched in onActivityResult to recognise the answer to the recording consent
     * launched by startRecordScreen.
     */
    private final int SCREEN_RECORD_REQUEST_CODE = 987123654;
    /**
     * Second request code, routed by onActivityResult to the screenshot variant of the recorder
     * service, with the extra argument 1.
     */
    private final int SCREEN_RECORD_IMG_REQUEST_CODE = 987123655;
    /**
     * Non-null from startScreenRecording until stopScreenRecording runs or a start fails;
     * isScreenRecording reports it, and startRecordScreen returns early while it is set.
     */
    private AVRecorder avRecorder;
    /**
     * Taken from the "videoFilePath" argument of startRecordScreen and read later by
     * startScreenRecording, after the user has granted capture.
     */
    private String recordVideoFilePath;


    // Error codes reported with recording failures
    public static final int REC_FAILURE_USER_CANCELLED = 1;
    public static final int REC_FAILURE_CAN_NOT_START = 2;
    public static final int REC_FAILURE_UNKNOWN = 3;
    /**
     * Crop rectangle handed to SaveImgTask by startScreenImg; a -1 in any of the four disables
     * cropping.
     */
    private int left, top, right, bottom;
    /**
     * Destination path of the PNG written by SaveImgTask.
     */
    private String imgFilePath;

    /**
     * Mirror display shared by the screenshot path and the stop paths: startScreenImg only creates
     * one while this is null, and stopScreenRecording, SaveImgTask and its release set it back to
     * null after releasing it.
     */
    private VirtualDisplay mVirtualDisplay;

    /**
     * Set to the plugin most recently attached to an engine; each onAttachedToEngine overwrites it
     * and instance() returns it.
     */
    private static JmrtcPlugin sInstance;


    /**
     * Weak reference used only to reach the Application when registering and unregistering the
     * lifecycle callbacks.
     */
    private WeakReference<Activity> weakActivity;
    /**
     * Callbacks registered on the activity's Application; kept in a field so detachActivity and
     * onActivityDestroyed can unregister the same object.
     */
    private Application.ActivityLifecycleCallbacks lifecycleCallbacks;

    /**
     * Removing the listener before adding it keeps a repeated attach with the same binding from
     * registering this plugin twice, so onActivityResult runs once per result.
     */
    @Override
    public void onAttachedToActivity(ActivityPluginBinding activityPluginBinding) {
        Log.e(TAG, "onAttachedToActivity:");
        this.mActivity = activityPluginBinding.getActivity();
        weakActivity = new WeakReference<>(activityPluginBinding.getActivity());
        this.mActivityPluginBinding = activityPluginBinding;
        this.mActivityPluginBinding.removeActivityResultListener(this);
        this.mActivityPluginBinding.addActivityResultListener(this);
        registerActivityLifecycleCallbacks();
    }

    /**
     * Unregisters the lifecycle callbacks, clears the weak activity and stops listening for
     * activity results; onReattachedToActivityForConfigChanges restores all three with the new
     * binding.
     */
    @Override
    public void onDetachedFromActivityForConfigChanges() {
        Log.e(TAG, "onDetachedFromActivityForConfigChanges:");
        detachActivity();
        if (mActivityPluginBinding != null) {
            mActivityPluginBinding.removeActivityResultListener(this);
        }
    }

    /**
     * Same steps as onAttachedToActivity with the new binding, except that the listener is added
     * without a prior removal.
     */
    @Override
    public void onReattachedToActivityForConfigChanges(ActivityPluginBinding activityPluginBinding) {
        Log.e(TAG, "onReattachedToActivityForConfigChanges:");
        this.mActivity = activityPluginBinding.getActivity();
        weakActivity = new WeakReference<>(activityPluginBinding.getActivity());
        this.mActivityPluginBinding = activityPluginBinding;
        activityPluginBinding.addActivityResultListener(this);
        registerActivityLifecycleCallbacks(); }

    /**
     * Final detach: unregisters the lifecycle callbacks, drops the weak activity and removes the
     * result listener.
     */
    @Override
    public void onDetachedFromActivity() {
        Log.e(TAG, "onDetachedFromActivity:");
        detachActivity();
        if (mActivityPluginBinding != null) {
            mActivityPluginBinding.removeActivityResultListener(this);
        }
    }

    /**
     * The channel is created first because RtcManager.initialize receives it, along with the
     * messenger and texture registry read from the same binding.
     */
    @Override
    public void onAttachedToEngine(FlutterPluginBinding flutterPluginBinding) {
        channel = new MethodChannel(flutterPluginBinding.getBinaryMessenger(), "jmrtc");
        channel.setMethodCallHandler(this);
        this.messenger = flutterPluginBinding.getBinaryMessenger();
        this.textureRegistry = flutterPluginBinding.getTextureRegistry();
        this.context = flutterPluginBinding.getApplicationContext();
        RtcManager.instance().initialize(context, messenger, textureRegistry, channel);
        audioManager = JMRTCAudioManager.create(context);
        sInstance = this;
    }

    /**
     * Dispatches on call.method; names without a case get notImplemented. Most branches answer
     * through result.success, including failures reported as false.
     */
    @Override
    public void onMethodCall(MethodCall call, MethodChannel.Result result) {
        switch (call.method) {
            // Answers with the path of the shared external storage root.
            case "getExternalStorageDirectory": {
                result.success(Environment.getExternalStorageDirectory().getPath());
                break;
            }
            // Answers with the app-private files directory, which needs no storage permission.
            case "getDocumentsDirectory": {
                String filesPath = context.getFilesDir().getAbsolutePath(); // /data/user/0/packageName/files
                result.success(filesPath);
                break;
            }
            // A true answer only means the consent dialog was launched; whether recording starts
            // arrives later as onStartRecordScreen, or as onFinishRecordScreen with isSuccessful
            // false.
            case "startRecordScreen": {
                Log.e(TAG, "startRecordScreen 1");
                // A recorder already running counts as success, so a second request answers true
                // without showing the dialog again.
                if (avRecorder != null) {
                    Log.e(TAG, "prev screen recording is still running");
                    result.success(true);
                    return;
                }

                Log.e(TAG, "startRecordScreen 2 mActivity:" + mActivity);
                if (mActivity != null) {
                    Log.e(TAG, "startRecordScreen 3");
                    recordVideoFilePath = (String) call.argument("videoFilePath");
                    MediaProjectionManager mediaProjectionManager = (MediaProjectionManager) context.getSystemService(Context.MEDIA_PROJECTION_SERVICE);
                    // The user's answer comes back through onActivityResult with
                    // SCREEN_RECORD_REQUEST_CODE; the path stored just above is used only after
                    // that.
                    this.mActivity.startActivityForResult(mediaProjectionManager.createScreenCaptureIntent(), SCREEN_RECORD_REQUEST_CODE, null);
                    result.success(true);
                } else {
                    Log.e(TAG, "startRecordScreen 4");
                    Log.e(TAG, "does not attach any activity, can not start record screen");
                    result.success(false);
                }
                break;
            }
            case "stopRecordScreen":
                stopScreenRecording();
                result.success(true);
                break;
            // Answers with a map holding the Flutter texture id and the renderer's native sink
            // value.
            case "createVideoRenderer": {
                FlutterSurfaceTextureRenderer renderer = RtcManager.instance().createRenderer();
                HashMap<String, Object> retObj = new HashMap<>();
                retObj.put("textureId", renderer.getTextureId());
                retObj.put("sink", renderer.getNativeSink());
                result.success(retObj);
                break;
            }
            // Arguments are read in order inside one try, so a failing cast keeps the defaults for
            // that value and all later ones. Example: width 640 and height 480 sent but maxFps
            // missing; unboxing the null throws, leaving width 640, height 480, maxFps 30,
            // isScreenCast false and deviceId "".
            case "startCameraCapturer": {
                int width = 1280;
                int height = 720;
                int maxFps = 30;
                boolean isScreenCast = false;
                String deviceId = "";
                try {
                    width = (int) call.argument("width");
                    height = (int) call.argument("height");
                    maxFps = (int) call.argument("maxFps");
                    isScreenCast = (boolean) call.argument("isScreenCast");
                    deviceId = (String) call.argument("deviceId");
                } catch (Exception e) {
                    Log.e(TAG, "startCameraCapturer get arguments failed, using defaults.", e);
                }
                RtcManager.instance().openCamera(CAMERA_CAPTURER_STREAM_ID,
                        deviceId, width, height, maxFps, isScreenCast);
                // The answer is a JSON string, not a map; for deviceId "1" it is {"deviceId":"1",
                // "streamId":"CameraVideo"}.
                result.success(String.format("{\"deviceId\":\"%s\", \"streamId\":\"%s\"}", deviceId, CAMERA_CAPTURER_STREAM_ID));
                break;
            }


            case "stopCameraCapturer": {
                RtcManager.instance().closeCamera(CAMERA_CAPTURER_STREAM_ID);
                result.success(true);
                break;
            }
            // The parsed size, rate and old device id are not used below; RtcManager.switchCamera
            // receives only the stream id, and deviceId serves only the reply. If parsing throws
            // before deviceId is read, the reply reports "CameraVideo" as deviceId.
            case "switchCamera": {
                String streamId = CAMERA_CAPTURER_STREAM_ID;
                String deviceId = CAMERA_CAPTURER_STREAM_ID;
                String oldDeviceId = CAMERA_CAPTURER_STREAM_ID;

                try {
                    int width = (int) call.argument("width");
                    int height = (int) call.argument("height");
                    int maxFps = (int) call.argument("maxFps");
                    boolean isScreenCast = (boolean) call.argument("isScreenCast");
                    deviceId = (String) call.argument("deviceId");
                    oldDeviceId = (String) call.argument("oldDeviceId");
                } catch (Exception e) {
                    Log.e(TAG, "switchCamera parse params failed.", e);
                }
                RtcManager.instance().switchCamera(streamId);
                result.success(String.format("{\"deviceId\":\"%s\", \"streamId\":\"%s\"}",
                        deviceId, CAMERA_CAPTURER_STREAM_ID));
                break;
            }
            // Flutter's standard codec delivers a Dart int as Integer when it fits in 32 bits and
            // as Long otherwise, so both are accepted; any other type leaves textureId at -1. A
            // cast failure answers false.
            case "addVideoSink": {
                String streamId = CAMERA_CAPTURER_STREAM_ID;
                long textureId = -1;
                try {
                    streamId = (String) call.argument("streamId");
                    Object textureIdArg = call.argument("textureId");
                    if (textureIdArg instanceof Integer) {
                        textureId = (Integer) call.argument("textureId");
                    } else if (textureIdArg instanceof Long) {
                        textureId = (Long) call.argument("textureId");
                    }
                } catch (Exception e) {
                    Log.e(TAG, "addVideoSink failed.", e);
                    result.success(false);
                    return;
                }

                // The sink is attached to the fixed camera stream; the answer is whatever
                // RtcManager.addVideoSink returns.
                result.success(RtcManager.instance().addVideoSink(CAMERA_CAPTURER_STREAM_ID, textureId));
                break;
            }
            case "removeVideoSink": {
                String streamId = CAMERA_CAPTURER_STREAM_ID;
                long textureId = -1;
                try {
                    streamId = (String) call.argument("streamId");
                    Object textureIdArg = call.argument("textureId");
                    if (textureIdArg instanceof Integer) {
                        textureId = (Integer) call.argument("textureId");
                    } else if (textureIdArg instanceof Long) {
                        textureId = (Long) call.argument("textureId");
                    }
                } catch (Exception e) {
                    Log.e(TAG, "removeVideoSink failed.", e);
                    result.success(false);
                    return;
                }
                result.success(RtcManager.instance().removeVideoSink(CAMERA_CAPTURER_STREAM_ID, textureId));
                break;
            }
            // textureId must arrive as an Integer; a missing id or one RtcManager does not know
            // both answer false.
            case "videoRendererDispose": {
                Integer textureId = (Integer) call.argument("textureId");
                if (textureId != null && RtcManager.instance().disposeRenderer(textureId)) {
                    result.success(true);
                } else {
                    Log.e(TAG, "videoRendererDispose not found textureId:" + textureId);
                    result.success(false);
                }
                break;
            }
            // True while avRecorder is set, which also covers the time between creating the
            // recorder and its start completing.
            case "isScreenRecording": {
                result.success(avRecorder != null);
                break;
            }
            // RtcManager signals a camera without zoom with a negative factor, which becomes a
            // NOT_SUPPORT error; otherwise the answer is a JSON string such as {"factor":2}.
            case "getCameraZoom": {
                int factor = RtcManager.instance().getZoom(CAMERA_CAPTURER_STREAM_ID);
                if (factor < 0) {
                    result.error("NOT_SUPPORT", "Not Support Zoom", "");
                } else {
                    JSONObject factorJson = new JSONObject();
                    try {
                        factorJson.put("factor", factor);
                        result.success(factorJson.toString());
                    } catch (Exception e) {
                        Log.e(TAG, "set factor json failed", e);
                    }
                }
                break;
            }
            // A missing or non-int "zoomValue" leaves the factor at 0, which is still sent to the
            // camera.
            case "setCameraZoom": {
                int factor = 0;
                try {
                    factor = (int) call.argument("zoomValue");
                } catch (Exception e) {
                    Log.e(TAG, "setZoom parse params failed.", e);
                }
                RtcManager.instance().setZoom(CAMERA_CAPTURER_STREAM_ID, factor);
                result.success(true);
                break;
            }
            // Starts the audio manager with a device listener and then installs a focus listener;
            // both forward events to Dart through the channel. The manager is created again here
            // if stopAudio or engine setup left it null.
            case "startAudio": {
                if (audioManager == null) {
                    audioManager = JMRTCAudioManager.create(context);
                }
                audioManager.start(new JMRTCAudioManager.AudioManagerEvents() {
                    @Override
                    public void onAudioDeviceChanged(JMRTCAudioManager.AudioDevice selectedAudioDevice,
                                                     Set<JMRTCAudioManager.AudioDevice> availableAudioDevices) {
                        Map<String, Object> params = new HashMap<>();
                        // Dart receives only the selected device as its integer value, not the set
                        // of available devices.
                        params.put("selectedDevice", selectedAudioDevice.getValue());
                        channel.invokeMethod("onAudioDeviceChanged", params);
                    }

                    @Override
                    public void onAudioDeviceAvailable(JMRTCAudioManager.AudioDevice audioDevice,
                                                       Set<JMRTCAudioManager.AudioDevice> availableAudioDevices) {
                        // Each newly available device is selected at once, so plugging in a
                        // headset moves audio to it.
                        audioManager.selectAudioDevice(audioDevice);
                    }

                    @Override
                    public void onAudioDeviceUnAvailable(JMRTCAudioManager.AudioDevice unavailableAudioDevice,
                                                         Set<JMRTCAudioManager.AudioDevice> availableAudioDevices) {
                        // A device that disappears only triggers reselection if it was the one in
                        // use.
                        if (audioManager.getSelectedAudioDevice() == unavailableAudioDevice) {
                            // if device which inuse became unavailable, then reselect another.
                            Log.i(TAG, "selected device(" + audioManager.getSelectedAudioDevice()
                                    + ") became unavailable, try to select another one.");
                            audioManager.autoSelectAudioDevice();
                        }
                    }
                });
                // Focus gain is reported as onAudioInterruptionEnd with an empty map, and focus
                // loss as onAudioInterruptionBegin with the platform focus-change code under
                // "reason".
                audioManager.setAudioFocusListener(new MusicFocusable() {
                    @Override
                    public void onGainedAudioFocus() {
                        Log.i(TAG, "onGainedAudioFocus");
                        if (channel != null) {
                            HashMap<String, Object> params = new HashMap<>();
                            channel.invokeMethod("onAudioInterruptionEnd", params);
                        }
                    }

                    @Override
                    public void onLostAudioFocus(boolean canDuck, int focusChange) {
                        Log.i(TAG, "onLostAudioFocus:" + focusChange);
                        if (channel != null) {
                            // create a Map instance
                            Map<String, Object> params = new HashMap<>();
                            params.put("reason", focusChange);
                            channel.invokeMethod("onAudioInterruptionBegin", params);
                        }

                    }
                });
                result.success(null);
                break;
            }
            // Stops the manager but keeps the object, so a later startAudio reuses it.
            case "stopAudio": {
                if (audioManager != null) {
                    audioManager.stop();
                }
                result.success(null);
                break;
            }
            // Only the speaker route is selected explicitly; any other route value falls back to
            // automatic selection. Example: a speaker value selects SPEAKER_PHONE, while an
            // earpiece value just runs autoSelectAudioDevice.
            case "setAudioRoute": {
                if (audioManager != null) {
                    int audioRoute = (int) call.argument("route");
                    JMRTCAudioManager.AudioDevice audioDevice = JMRTCAudioManager.AudioDevice.fromInt(audioRoute);
                    if (audioDevice == JMRTCAudioManager.AudioDevice.SPEAKER_PHONE) {
                        audioManager.selectAudioDevice(audioDevice);
                    } else {
                        audioManager.autoSelectAudioDevice();
                    }
                    result.success(true);
                } else {
                    result.success(false);
                }
                break;
            }
            // Answers NONE's value when no audio manager exists.
            case "getAudioRoute": {
                int currentDevice = JMRTCAudioManager.AudioDevice.NONE.getValue();
                if (audioManager != null) {
                    currentDevice = audioManager.getSelectedAudioDevice().getValue();
                }
                result.success(currentDevice);
                break;
            }
            // The route becomes the default device before automatic selection runs, so it is the
            // fallback the selection can use.
            case "autoSelectAudioDevice": {
                if (audioManager != null) {
                    int audioRoute = (int) call.argument("route");
                    audioManager.setDefaultAudioDevice(JMRTCAudioManager.AudioDevice.fromInt(audioRoute));
                    audioManager.autoSelectAudioDevice();
                    result.success(true);
                } else {
                    result.success(false);
                }
                break;
            }
            // Without a "focusType" argument the request uses AUDIOFOCUS_GAIN_TRANSIENT; false is
            // answered when no audio manager exists.
            case "requestAudioFocus": {
                boolean ret = false;
                if (audioManager != null) {
                    int focusType = AudioManager.AUDIOFOCUS_GAIN_TRANSIENT;
                    if (call.hasArgument("focusType")) {
                        focusType = (int) call.argument("focusType");
                    }
                    ret = audioManager.requestAudioFocus(focusType);
                }
                result.success(ret);
                break;
            }
            case "abandonAudioFocus": {
                if (audioManager != null) {
                    boolean ret = audioManager.abandonAudioFocus();
                    result.success(ret);
                } else {
                    result.success(false);
                }
                break;
            }
            // A missing textureId answers false; the tag may be null and is passed on as is.
            case "setRendererTraceTag": {
                Integer textureId = (Integer) call.argument("textureId");
                String tag = (String) call.argument("tag");
                if (textureId == null) {
                    Log.e(TAG, "setRendererTraceTag not found textureId:" + textureId);
                    result.success(false);
                    break;
                }
                RtcManager.instance().setRendererTraceTag(textureId, tag);
                result.success(true);
                break;
            }

            // Always answers null; an unknown texture id is only logged.
            case "resetFirstFrameRendered": {
                Integer textureId = (Integer) call.argument("textureId");
                if (!RtcManager.instance().resetFirstFrameRendered(textureId)) {
                    Log.e(TAG, "resetFirstFrameRendered not found textureId:" + textureId);
                }
                result.success(null);
                break;
            }
            // Does nothing when no recording is running, but still answers null.
            case "setScreenRecordMute": {
                if (avRecorder != null) {
                    boolean isMute = (boolean) call.argument("isMute");
                    avRecorder.setMicMute(isMute);
                }
                result.success(null);
                break;
            }
            // Answers whether a phone call is in progress, as reported by JMRTCAudioManager.
            case "isInGsmCall": {
                result.success(JMRTCAudioManager.isPhoneCallTalking(context));
                break;
            }
            default:
                result.notImplemented();
                break;
        }
    }


    /**
     * Only detaches the handler, so later Dart calls no longer reach onMethodCall.
     */
    @Override
    public void onDetachedFromEngine(FlutterPluginBinding binding) {
        channel.setMethodCallHandler(null);
    }

    // Starts recording the screen through the granted media projection
    public void startScreenRecording(MediaProjection mediaProjection) {
        if (avRecorder == null) {
            // The guard allows at most one recorder. The recorder stays set until
            // stopScreenRecording or a failed start clears it, which is also what
            // isScreenRecording reports.
            avRecorder = new AVRecorder();
            // Wraps the granted projection as the video source the recorder reads the screen from.
            ScreenCaptureProvider screenCaptureProvider = new ScreenCaptureProvider(context, mediaProjection);
            // On finish the file is first scanned into the media store as video/mp4, so it is
            // indexed before Dart receives onFinishRecordScreen; without a context Dart is
            // notified directly.
            boolean isSuccess = avRecorder.startRecordVideo(recordVideoFilePath, screenCaptureProvider, new AVRecorder.OnRecordListener() {
                @Override
                public void onFinish(String filePath) {
                    Log.i(TAG, "save screen record finish:" + filePath);
                    if (context != null) {
                        MediaScannerConnection.scanFile(context, new String[]{filePath}, new String[]{"video/mp4"}, new MediaScannerConnection.OnScanCompletedListener() {
                            @Override
                            public void onScanCompleted(String path, Uri uri) {
                                Log.i(TAG, "\u6587\u4ef6\u626b\u63cf\u5b8c\u6210\uff0c\u8def\u5f84\uff1a" + path);
                                Log.i(TAG, "\u6587\u4ef6 Uri\uff1a" + uri);
                                // notifyRecordScreenFinished posts to the main looper itself, so
                                // this scan callback may run on any thread.
                                notifyRecordScreenFinished(filePath);
                            }
                        });
                    } else {
                        notifyRecordScreenFinished(filePath);
                    }
                }
            });
            Log.i(TAG, "startRecordVideo:" + isSuccess);
            // A failed start clears the recorder so the early return in startRecordScreen does not
            // block a retry, and Dart receives onFinishRecordScreen with REC_FAILURE_UNKNOWN (3).
            if (!isSuccess) {
                avRecorder = null;
                notifyRecordScreenFailed(REC_FAILURE_UNKNOWN);
            } else {
                notifyRecordScreenStarted();
            }
        }
    }

    // Stops the recording and releases the virtual display and the recorder service
    public void stopScreenRecording() {
        if (avRecorder != null) {
            avRecorder.stopRecord();
            avRecorder = null;
        }
        if (mVirtualDisplay != null) {
            mVirtualDisplay.release();
            mVirtualDisplay = null;
        }
        // The recorder service is stopped on every call, even when neither a recorder nor a
        // virtual display was active.
        ScreenRecorderService.stopService(context);
    }

    // Captures a single screenshot of the screen through the media projection
    public void startScreenImg(final MediaProjection mediaProjection) {
        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        Display display = windowManager.getDefaultDisplay();
        DisplayMetrics metrics = new DisplayMetrics();
        // getRealMetrics gives the full display size including system bars, so the capture covers
        // the whole screen rather than the app window.
        display.getRealMetrics(metrics);
        int width = metrics.widthPixels;
        int height = metrics.heightPixels;
        // RGBA_8888 stores four bytes per pixel in the same order as the ARGB_8888 bitmap
        // SaveImgTask copies into; one buffered image is enough because only the latest frame is
        // read.
        final ImageReader mImageReader = ImageReader.newInstance(width, height, PixelFormat.RGBA_8888, 1);

        // Captures only when no virtual display exists yet; otherwise the new reader is closed and
        // nothing is reported to Dart.
        if (mVirtualDisplay == null) {
            // AUTO_MIRROR shows the default display's content on the reader's surface, sized to
            // the real metrics read above.
            mVirtualDisplay = mediaProjection.createVirtualDisplay("screen-mirror", width, height,
                    Resources.getSystem().getDisplayMetrics().densityDpi,
                    DisplayManager.VIRTUAL_DISPLAY_FLAG_AUTO_MIRROR, mImageReader.getSurface(), null, null);

            // Give the virtual display time to render a frame before grabbing it
            new Handler().postDelayed(new Runnable() {
                public void run() {
                    // Dart is told the capture began before the frame is grabbed and saved.
                    notifyRecordScreenImgStarted();
                    Image newImage = mImageReader.acquireLatestImage();
                    // doInBackground is called directly, so cropping and saving finish before the
                    // reader is closed on the next line.
                    new SaveImgTask(mediaProjection, imgFilePath, left, top, right, bottom).doInBackground(newImage);
                    mImageReader.close();
                }
            }, 800);
        } else {
            mImageReader.close();
        }
    }

    /**
     * Sends an empty map; like the other notify methods, a failing channel call is logged and not
     * thrown.
     */
    public void notifyRecordScreenStarted() {
        Log.i(TAG, "notifyRecordScreenStarted.");
        try {
            // create a Map instance
            Map<String, Object> params = new HashMap<>();
            channel.invokeMethod("onStartRecordScreen", params);
        } catch (Exception e) {
            Log.e(TAG, "can not notify start record screen event.", e);
        }
    }

    public void notifyRecordScreenImgStarted() {
        Log.i(TAG, "notifyRecordScreenImgStarted.");
        try {
            // create a Map instance
            Map<String, Object> params = new HashMap<>();
            channel.invokeMethod("onStartRecordScreenImg", params);
        } catch (Exception e) {
            Log.e(TAG, "can not notify start record screen event.", e);
        }
    }


    /**
     * Reports a screenshot failure under onFinishRecordScreenImg, with isSuccessful false and the
     * error code.
     */
    public void notifyRecordScreenImgFailed(int errorCode) {

        Log.i(TAG, "notifyRecordScreenImgFailed.");
        try {
            // create a Map instance
            Map<String, Object> params = new HashMap<>();
            params.put("isSuccessful", false);
            params.put("errorCode", errorCode);
            channel.invokeMethod("onFinishRecordScreenImg", params);
        } catch (Exception e) {
            Log.e(TAG, "can not notify finish record screen event.", e);
        }
    }

    /**
     * The one notify method that posts to the main looper, because it is called from the
     * recorder's finish callback and from the media scanner callback, and Flutter channel calls
     * must run on the platform thread.
     */
    public void notifyRecordScreenFinished(String videoFilePath) {
        Log.i(TAG, "notifyRecordScreenFinished.");

        new Handler(Looper.getMainLooper()).post(() -> {
            try {
                // create a Map instance
                Map<String, Object> params = new HashMap<>();
                params.put("filePath", videoFilePath);
                params.put("isSuccessful", true);
                channel.invokeMethod("onFinishRecordScreen", params);
            } catch (Exception e) {
                Log.e(TAG, "can not notify finish record screen event.", e);
            }
        });
    }


    /**
     * Failures share onFinishRecordScreen with success and differ by isSuccessful plus errorCode;
     * the codes sent in this file are 1 for a cancelled dialog and 3 for a failed start.
     */
    public void notifyRecordScreenFailed(int errorCode) {
        Log.e(TAG, "notifyRecordScreenFailed. errorCode:" + errorCode);
        try {
            // create a Map instance
            Map<String, Object> params = new HashMap<>();
            params.put("isSuccessful", false);
            params.put("errorCode", errorCode);
            channel.invokeMethod("onFinishRecordScreen", params);
        } catch (Exception e) {
            Log.e(TAG, "can not notify finish record screen event.", e);
        }
    }

    /**
     * After reporting the saved PNG it calls stopScreenRecording, which also stops a video
     * recording in progress and the recorder service.
     */
    public void notifyRecordScreenImgFinished(String imgFilePath) {
        Log.i(TAG, "notifyRecordScreenImgFinished.");
        try {
            // create a Map instance
            Map<String, Object> params = new HashMap<>();
            params.put("filePath", imgFilePath);
            params.put("isSuccessful", true);
            channel.invokeMethod("onFinishRecordScreenImg", params);
        } catch (Exception e) {
            Log.e(TAG, "can not notify finish record screen event.", e);
        }
        stopScreenRecording();
    }

    /**
     * Returns true for both of its own request codes so the result counts as handled, and false
     * for any other code.
     */
    @Override
    public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        Log.e(TAG, "onActivityResult requestCode:" + requestCode + "," + "resultCode:" + resultCode);
        if (requestCode == SCREEN_RECORD_REQUEST_CODE) {
            if (resultCode == Activity.RESULT_OK) {
                // The result code and data carry the user's grant to ScreenRecorderService;
                // nothing is reported to Dart here, as the start is reported later by
                // startScreenRecording.
                ScreenRecorderService.startRecorderService(context, resultCode, data);
            } else {
                notifyRecordScreenFailed(REC_FAILURE_USER_CANCELLED);
            }
            return true;
        } else if (requestCode == SCREEN_RECORD_IMG_REQUEST_CODE) {
            if (resultCode == Activity.RESULT_OK) {
                ScreenRecorderService.startRecorderService(context, 1, resultCode, data);
            } else {
                notifyRecordScreenImgFailed(REC_FAILURE_USER_CANCELLED);
            }
            return true;
        }
        return false;
    }

    /**
     * Crops a captured screen image to the optional rectangle and saves it as a PNG file.
     */
    public class SaveImgTask extends AsyncTask<Image, Void, Bitmap> {
        /**
         * Stays null when any crop coordinate was -1, which selects the uncropped path in
         * doInBackground.
         */
        Rect rect;
        private MediaProjection mMediaProjection;
        private String path;

        /**
         * Captures the projection and path; the four coordinates only become a Rect when none of
         * them is -1.
         */
        public SaveImgTask(MediaProjection mMediaProjection, String path,
                           int left, int top, int right, int bottom) {
            this.mMediaProjection = mMediaProjection;
            this.path = path;
            // -1 in any coordinate means no cropping
            if (left != -1 && top != -1 && right != -1 && bottom != -1) {
                rect = new Rect(left, top, right, bottom);
            }

        }

        @Override
        protected Bitmap doInBackground(Image... params) {
            // A missing image, for example when no frame arrived in time, releases the display and
            // projection and reports REC_FAILURE_UNKNOWN.
            if (params == null || params.length < 1 || params[0] == null) {
                release();
                notifyRecordScreenImgFailed(REC_FAILURE_UNKNOWN);
                return null;
            }
            Image image = params[0];

            int width = image.getWidth();
            int height = image.getHeight();
            final Image.Plane[] planes = image.getPlanes();
            // Plane 0 holds every RGBA pixel, with rows rowStride bytes apart and pixels
            // pixelStride bytes apart.
            final ByteBuffer buffer = planes[0].getBuffer();
            int pixelStride = planes[0].getPixelStride();
            int rowStride = planes[0].getRowStride();
            // rows may be padded beyond the visible width
            int rowPadding = rowStride - pixelStride * width;
            // create bitmap
            Bitmap bmp = Bitmap.createBitmap(width + rowPadding / pixelStride, height, Bitmap.Config.ARGB_8888);
            // copyPixelsFromBuffer needs the bitmap's byte size to match the buffer, which is why
            // the padded width is used. The last row may end without its padding, so the rows are
            // first copied into a buffer of full rows.
            ByteBuffer rows = ByteBuffer.allocate(rowStride * height);
            rows.put(buffer);
            rows.rewind();
            bmp.copyPixelsFromBuffer(rows);
            // Each coordinate is clamped to 0 on its own; nothing is clamped against the image
            // size.
            if (rect != null) {
                if (rect.left < 0) {
                    rect.left = 0;
                }
                if (rect.right < 0) {
                    rect.right = 0;
                }
                if (rect.top < 0) {
                    rect.top = 0;
                }
                if (rect.bottom < 0) {
                    rect.bottom = 0;
                }

                // Because abs is used, swapped left/right or top/bottom still give a positive
                // size, though the crop still starts at rect.left and rect.top. For example, left
                // 100 and right 500 give a width of 400. A zero-size rectangle skips cropping, and
                // only the padding columns are dropped.
                int cutWidth = Math.abs(rect.left - rect.right);
                int cutHeight = Math.abs(rect.top - rect.bottom);
                if (cutWidth > 0 && cutHeight > 0) {
                    // createBitmap needs the crop to lie inside the padded bitmap: rect.left +
                    // cutWidth must not exceed its width, and rect.top + cutHeight must not exceed
                    // its height.
                    bmp = Bitmap.createBitmap(bmp, rect.left, rect.top, cutWidth, cutHeight);
                } else {
                    bmp = Bitmap.createBitmap(bmp, 0, 0, width, height);
                }
            } else {
                // Cropping to the image's width and height drops the padding columns, for example
                // 1088 back down to 1080.
                bmp = Bitmap.createBitmap(bmp, 0, 0, width, height);
            }
            // The pixels are already in the bitmap, so the image buffer can go back to the reader.
            image.close();
            if (bmp != null) {
                try {
                    // createNewFile needs the parent directory to exist; a missing directory ends
                    // up in the IOException branch, which reports failure.
                    final File file = new File(path);
                    if (!file.exists()) {
                        file.createNewFile();
                    }
                    FileOutputStream fos = new FileOutputStream(file);
                    // PNG is lossless, so Android ignores the quality value 90.
                    bmp.compress(Bitmap.CompressFormat.PNG, 90, fos);
                    fos.flush();
                    fos.close();
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                    notifyRecordScreenImgFailed(REC_FAILURE_UNKNOWN);
                    release();
                    return null;
                } catch (IOException e) {
                    e.printStackTrace();
                    notifyRecordScreenImgFailed(REC_FAILURE_UNKNOWN);
                    release();
                    return null;
                }
            }
            if (bmp != null && !bmp.isRecycled()) {
                bmp.recycle();
            }
            // The projection is stopped after each screenshot, so another capture needs a new
            // consent.
            if (mVirtualDisplay != null) {
                mVirtualDisplay.release();
                mVirtualDisplay = null;
            }
            if (mMediaProjection != null) {
                mMediaProjection.stop();
            }
            Log.i(TAG, "notifyRecordScreenImgFinished()");
            // The finish notification then runs stopScreenRecording, releasing the remaining
            // capture state.
            notifyRecordScreenImgFinished(path);
            return null;
        }

        /**
         * doInBackground returns null on every path, so this only defers to the superclass.
         */
        @Override
        protected void onPostExecute(Bitmap bitmap) {
            super.onPostExecute(bitmap);
        }

        /**
         * Cleanup shared by the failure paths: releases the shared virtual display and stops the
         * projection.
         */
        public void release() {
            if (mVirtualDisplay != null) {
                mVirtualDisplay.release();
                mVirtualDisplay = null;
            }
            if (mMediaProjection != null) {
                mMediaProjection.stop();
            }
        }
    }


    /**
     * Callbacks go to the Application, so they receive events from every activity of the app, not
     * only the attached one.
     */
    private void registerActivityLifecycleCallbacks() {
        if (weakActivity != null && weakActivity.get() != null) {
            Activity activity = weakActivity.get();
            lifecycleCallbacks =
                    new Application.ActivityLifecycleCallbacks() {
                        @Override
                        public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
                        }

                        @Override
                        public void onActivityStarted(Activity activity) {
                        }

                        @Override
                        public void onActivityResumed(Activity activity) {
                        }

                        @Override
                        public void onActivityPaused(Activity activity) {
                        }

                        @Override
                        public void onActivityStopped(Activity activity) {
                        }

                        @Override
                        public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
                        }

                        // The first destroyed activity, whichever it is, unregisters the callbacks
                        // from its Application.
                        @Override
                        public void onActivityDestroyed(Activity activity) {
                            if (lifecycleCallbacks != null) {
                                activity
                                        .getApplication()
                                        .unregisterActivityLifecycleCallbacks(lifecycleCallbacks);
                            }
                        }
                    };
            activity
                    .getApplication()
                    .registerActivityLifecycleCallbacks(lifecycleCallbacks);
        }
    }

    /**
     * Unregisters through the weak activity when it is still alive; if it was collected, the
     * callbacks field is just cleared.
     */
    private void detachActivity() {
        if (lifecycleCallbacks != null && weakActivity != null) {
            Activity activity = weakActivity.get();
            if (activity != null) {
                activity
                        .getApplication()
                        .unregisterActivityLifecycleCallbacks(lifecycleCallbacks);
            }
            lifecycleCallbacks = null;
        }
        weakActivity = null;
    }

    /**
     * Returns null until an engine has been attached.
     */
    public static JmrtcPlugin instance() {
        return sInstance;
    }
}
