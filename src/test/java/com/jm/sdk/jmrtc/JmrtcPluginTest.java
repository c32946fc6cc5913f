package com.jm.sdk.jmrtc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.media.Image;
import android.os.Looper;

import com.jm.gzb.AppTestSupport;
import com.jm.gzb.Phone;
import com.jm.sdk.jmrtc.audio.JMRTCAudioManager;
import com.jm.sdk.jmrtc.video.RtcCameraCapturer;
import com.jm.sdk.jmrtc.video.RtcScreenCapturer;
import com.jm.sdk.jmrtc.video.RtcVideoSource;

import org.jmav.VideoFrame;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowCamera;

import java.io.File;
import java.nio.ByteBuffer;
import java.time.Duration;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import io.flutter.embedding.engine.FlutterEngine;
import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.StandardMethodCodec;
import shadow.rtc.ShadowRtcManager;
import shadow.rtc.ShadowRtcVideoSource;

/** The "jmrtc" channel drives renderers, the phone's camera (capture, zoom) and audio routing. */
@RunWith(RobolectricTestRunner.class)
public class JmrtcPluginTest {

    private final StandardMethodCodec codec = StandardMethodCodec.INSTANCE;
    private FlutterEngine engine;

    /** Calls a method as Dart would and returns the decoded result. */
    private Object call(String method, Map<String, Object> args) {
        Object[] out = new Object[1];
        engine.getDartExecutor().handleMessageFromDart("jmrtc", codec.encodeMethodCall(new MethodCall(method, args)),
                reply -> out[0] = reply == null ? null : codec.decodeEnvelope(reply));
        shadowOf(Looper.getMainLooper()).idle();
        return out[0];
    }

    @Test
    @SuppressWarnings("unchecked")
    public void rendererCameraAndAudioThroughTheChannel() throws Exception {
        Phone.setUp(RuntimeEnvironment.getApplication());
        engine = new FlutterEngine(RuntimeEnvironment.getApplication());
        engine.getPlugins().add(new JmrtcPlugin());
        assertTrue(ShadowRtcManager.isInitialized());

        Map<String, Object> renderer = (Map<String, Object>) call("createVideoRenderer", null);
        long textureId = ((Number) renderer.get("textureId")).longValue();
        String events = "FlutterWebRTC/Texture" + textureId;
        List<Map<String, Object>> seen = new CopyOnWriteArrayList<>();
        engine.getDartExecutor().setDartMessageHandler(events, (msg, reply) -> {
            if (msg != null) seen.add((Map<String, Object>) codec.decodeEnvelope(msg));
        });
        engine.getDartExecutor().handleMessageFromDart(events, codec.encodeMethodCall(new MethodCall("listen", null)), r -> { });

        Map<String, Object> cam = new HashMap<>();
        cam.put("width", 640);
        cam.put("height", 480);
        cam.put("maxFps", 15);
        cam.put("isScreenCast", false);
        cam.put("deviceId", "BackCamera");
        assertTrue(((String) call("startCameraCapturer", cam)).contains("\"deviceId\""));
        // the phone's back camera is its camera 0; it zooms
        assertEquals(0, ShadowCamera.getLastOpenedCameraId());
        assertEquals(true, call("setCameraZoom", new HashMap<>(Map.of("zoomValue", 3))));
        assertEquals("{\"factor\":3}", call("getCameraZoom", null));

        Map<String, Object> sink = new HashMap<>();
        sink.put("streamId", "camera");
        sink.put("textureId", (int) textureId);
        assertEquals(true, call("addVideoSink", sink));
        // a camera frame reaches the renderer, which tells Dart about it
        ShadowRtcVideoSource.lastSource.getCapturerObserver().onFrameCaptured(
                new VideoFrame(VideoFrame.I420Buffer.allocate(640, 480), 90, 1L));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("didFirstFrameRendered", seen.get(0).get("event"));
        boolean sized = false;
        for (Map<String, Object> e : seen) {
            sized |= "didTextureChangeVideoSize".equals(e.get("event")) && ((Number) e.get("width")).intValue() == 640;
        }
        assertTrue(sized);
        assertEquals(true, call("stopCameraCapturer", null));

        call("startAudio", null);
        Map<String, Object> route = new HashMap<>();
        route.put("route", JMRTCAudioManager.AudioDevice.SPEAKER_PHONE.getValue());
        assertEquals(true, call("setAudioRoute", route));
        assertEquals(JMRTCAudioManager.AudioDevice.SPEAKER_PHONE.getValue(), call("getAudioRoute", null));
        route.put("route", JMRTCAudioManager.AudioDevice.EARPIECE.getValue());
        assertEquals(true, call("setAudioRoute", route));
        assertEquals(JMRTCAudioManager.AudioDevice.EARPIECE.getValue(), call("getAudioRoute", null));
        assertEquals(false, call("isInGsmCall", null));
        call("stopAudio", null);
        assertEquals(true, call("videoRendererDispose", new HashMap<>(Map.of("textureId", (int) textureId))));
    }

    /** The camera opens, but its capture does not start. */
    @Implements(RtcCameraCapturer.class)
    public static class ShadowCaptureNotStarting {
        @Implementation
        protected int startCapture(int width, int height, int fps, RtcVideoSource videoSource) {
            return 2;
        }
    }

    @Test
    @Config(shadows = ShadowCaptureNotStarting.class)
    public void captureThatDoesNotStartRegistersNoSource() throws Exception {
        Phone.setUp(RuntimeEnvironment.getApplication());
        engine = new FlutterEngine(RuntimeEnvironment.getApplication());
        engine.getPlugins().add(new JmrtcPlugin());
        call("startCameraCapturer", new HashMap<>(Map.of("width", 640, "height", 480, "maxFps", 15,
                "isScreenCast", false, "deviceId", "BackCamera")));
        assertFalse(ShadowRtcManager.DESCRIPTIONS.containsKey("CameraVideo"));
    }

    @Test
    public void screenRecordStopAndMuteAnswerDart() throws Exception {
        Phone.setUp(RuntimeEnvironment.getApplication());
        engine = new FlutterEngine(RuntimeEnvironment.getApplication());
        engine.getPlugins().add(new JmrtcPlugin());

        List<Object> replies = new CopyOnWriteArrayList<>();
        engine.getDartExecutor().handleMessageFromDart("jmrtc", codec.encodeMethodCall(new MethodCall("setScreenRecordMute",
                new HashMap<>(Map.of("isMute", true)))), reply -> replies.add(reply));
        engine.getDartExecutor().handleMessageFromDart("jmrtc", codec.encodeMethodCall(new MethodCall("stopRecordScreen", null)),
                reply -> replies.add(codec.decodeEnvelope(reply)));
        shadowOf(Looper.getMainLooper()).idle();
        // each call gets its answer, so Dart's futures complete
        assertEquals(2, replies.size());
        assertEquals(true, replies.get(1));
    }

    @Test
    public void screenCaptureStopEndsItsThread() throws Exception {
        RtcScreenCapturer capturer = new RtcScreenCapturer(RuntimeEnvironment.getApplication());
        capturer.initialize(new Intent());
        assertEquals(0, capturer.startCapture(640, 480, 15, new RtcVideoSource(1L)));
        Thread helper = null;
        for (Thread t : Thread.getAllStackTraces().keySet()) {
            if (t.getName().equals("ScreenCapture SurfaceTextureHelper")) helper = t;
        }
        capturer.stopCapture();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        helper.join(2000);
        // the helper's thread ends once the capture has stopped
        assertFalse(helper.isAlive());
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void screenshotOfAnImageWhoseLastRowHasNoPaddingIsSaved() throws Exception {
        Phone.setUp(RuntimeEnvironment.getApplication());
        engine = new FlutterEngine(RuntimeEnvironment.getApplication());
        JmrtcPlugin plugin = new JmrtcPlugin();
        engine.getPlugins().add(plugin);
        // 2x2 grey RGBA, rows padded to 12 bytes; the last row ends without its padding
        ByteBuffer pixels = ByteBuffer.wrap(new byte[] {1, 1, 1, -1, 5, 5, 5, -1, 0, 0, 0, 0, 9, 9, 9, -1, 13, 13, 13, -1});
        Image image = AppTestSupport.paddedTwoByTwoImage(pixels);
        File shot = new File(RuntimeEnvironment.getApplication().getCacheDir(), "shot.png");
        plugin.new SaveImgTask(null, shot.getPath(), -1, -1, -1, -1).doInBackground(image);
        assertEquals(Color.rgb(13, 13, 13), BitmapFactory.decodeFile(shot.getPath()).getPixel(1, 1));
    }
}
