package com.velreren.gzbx;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.WindowManager;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.velreren.gzbx.base.SysIpcEvent;
import com.velreren.gzbx.office.TextFileViewerActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicReference;

import io.flutter.embedding.engine.dart.DartExecutor;
import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.StandardMethodCodec;

/**
 * K1–K10: the Flutter build started as Android would (GzbFlutterApplication, then MainActivity,
 * which registers GzbChannel, SystemChannel and MediaChannel on the engine). Each test plays the
 * Dart side: it sends a method call on a channel and reads the handler's reply.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = GzbFlutterApplication.class)
public class FlutterChannelsTest {
    private MainActivity activity;
    private DartExecutor dart;
    private final List<MethodCall> callsToDart = new ArrayList<>();

    @Before
    public void start() {
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        dart = GzbFlutterApplication.instance().getFlutterEngine().getDartExecutor();
        dart.setDartMessageHandler("GzbChannel", (message, reply) -> {
            callsToDart.add(StandardMethodCodec.INSTANCE.decodeMethodCall(message));
            reply.reply(StandardMethodCodec.INSTANCE.encodeSuccessEnvelope(true));
        });
    }

    /** Sends a call as the Dart side does and waits for the reply map. */
    @SuppressWarnings("unchecked")
    private Map<String, Object> call(String channel, String method, Map<String, Object> args) {
        AtomicReference<ByteBuffer> reply = new AtomicReference<>();
        dart.handleMessageFromDart(channel,
                StandardMethodCodec.INSTANCE.encodeMethodCall(new MethodCall(method, args)), reply::set);
        for (int i = 0; i < 200 && reply.get() == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (reply.get() == null) {
                try {
                    Thread.sleep(10);
                } catch (InterruptedException e) {
                    break;
                }
            }
        }
        assertNotNull("no reply to " + method, reply.get());
        return (Map<String, Object>) StandardMethodCodec.INSTANCE.decodeEnvelope(reply.get());
    }

    private static Map<String, Object> args(Object... kv) {
        Map<String, Object> map = new HashMap<>();
        for (int i = 0; i < kv.length; i += 2) {
            map.put((String) kv[i], kv[i + 1]);
        }
        return map;
    }

    @Test
    public void k1_channelCompleteFlushesTheQueuedEventAndReportsTheLaunch() {
        GzbFlutterApplication.instance().gzbChannel.onIpcMessage(new SysIpcEvent("gzb://sso?ticket=1"));
        assertTrue(callsToDart.isEmpty());

        Map<String, Object> r = call("GzbChannel", "system.channelComplete", null);

        JSONObject launch = JSON.parseObject((String) r.get("content"));
        assertEquals(true, launch.getBoolean("channelComplete"));
        assertEquals(MainActivity.LAUNCH_FROM_LAUNCHER, (int) launch.getInteger("launchFrom"));
        assertEquals("gzb.onIpcMessage", callsToDart.get(0).method);
        Map<String, Object> event = callsToDart.get(0).arguments();
        assertEquals("gzb://sso?ticket=1", JSON.parseObject((String) event.get("content")).getString("url"));
    }

    @Test
    public void k2_pushSetupWithoutVendorPushAnswersNotSupported() {
        Map<String, Object> r = call("GzbChannel", "push.setup", args("uid", "u1", "deviceId", "d1"));
        assertEquals("ERROR", r.get("type"));
        assertEquals("setup", r.get("method"));
        assertEquals("Platform not supported", r.get("content"));
    }

    @Test
    public void k3_shareFileOpensTheSystemShareSheet() throws IOException {
        File file = new File(activity.getCacheDir(), "note.txt");
        try (FileWriter w = new FileWriter(file)) {
            w.write("hi");
        }
        Map<String, Object> r = call("GzbChannel", "share.shareFileToOtherApps", args("path", file.getPath()));
        assertEquals(true, r.get("content"));
        Intent chooser = shadowOf(GzbFlutterApplication.instance()).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
    }

    @Test
    public void k4_textFileOpensTheTextViewer() throws IOException {
        File file = new File(activity.getCacheDir(), "readme.txt");
        try (FileWriter w = new FileWriter(file)) {
            w.write("line");
        }
        Map<String, Object> r = call("SystemChannel", "route.openOfficePage", args("path", file.getPath()));
        assertEquals(true, r.get("content"));
        Intent started = shadowOf(GzbFlutterApplication.instance()).getNextStartedActivity();
        assertEquals(TextFileViewerActivity.class.getName(), started.getComponent().getClassName());
    }

    @Test
    public void k5_systemServicesAnswerFromTheDevice() {
        Map<String, Object> info = call("SystemChannel", "system.getDeviceInfo", null);
        assertEquals(android.os.Build.MODEL, JSON.parseObject((String) info.get("content")).getString("model"));
        assertEquals(false, call("SystemChannel", "system.isBackground", null).get("content"));
    }

    @Test
    public void k6_floatWindowPermissionIsReported() {
        Map<String, Object> r = call("GzbChannel", "floatWindow.canDrawOverlays", null);
        assertEquals("canDrawOverlays", r.get("method"));
        assertEquals(false, r.get("content"));
    }

    @Test
    public void k7_singleLocationRequestAnswersThroughOnLocation() {
        Map<String, Object> r = call("GzbChannel", "location.start", args("singleShot", true));
        assertEquals(true, r.get("content"));
        shadowOf(Looper.getMainLooper()).idle();
        // No location permission is granted here, so the fix that comes back is the error location.
        assertEquals("location.onLocation", callsToDart.get(0).method);
        Map<String, Object> fix = callsToDart.get(0).arguments();
        assertEquals(202, (int) JSON.parseObject((String) fix.get("content")).getInteger("errorCode"));
    }

    @Test
    public void k8_nfcReadWithoutAnAdapterAnswersNotSupported() {
        Map<String, Object> r = call("GzbChannel", "nfc.read", null);
        assertEquals(12601, (int) JSON.parseObject((String) r.get("content")).getInteger("code"));
    }

    @Test
    public void k9_mediaTellsMusicFromOtherFiles() {
        assertEquals(true, call("MediaChannel", "media.isMusic", args("path", "/sdcard/a/song.MP3")).get("content"));
        assertEquals(false, call("MediaChannel", "media.isMusic", args("path", "/sdcard/a/photo.jpg")).get("content"));
    }

    @Test
    public void k10_setWindowSecureMarksTheFlutterWindowSecure() {
        Map<String, Object> r = call("GzbChannel", "watermark.setWindowSecure", args("isSecure", true));
        assertEquals(true, r.get("content"));
        assertTrue((activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_SECURE) != 0);
    }
}
