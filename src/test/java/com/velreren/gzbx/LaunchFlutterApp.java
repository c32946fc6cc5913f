package com.velreren.gzbx;

import android.os.Looper;

import com.alibaba.fastjson.JSON;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;

import java.nio.ByteBuffer;
import java.util.Map;
import java.util.concurrent.atomic.AtomicReference;

import io.flutter.embedding.engine.dart.DartExecutor;
import io.flutter.plugin.common.FlutterException;
import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.StandardMethodCodec;

/**
 * The Flutter build's start command (README): boots GzbFlutterApplication and its MainActivity
 * under Robolectric, then plays the Dart side: each step {@code Channel:method[:{json args}]}
 * (separated by ';') is sent on that method channel and the handler's reply is printed, as are
 * the calls the native side makes to Dart.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = GzbFlutterApplication.class)
public class LaunchFlutterApp {
    public static void main(String[] args) {
        // a system property, because the test runs in Robolectric's class loader with its own statics
        System.setProperty("gzbx.steps", args.length > 0 && args[0] != null ? args[0] : "");
        if (System.getProperty("robolectric.usePreinstrumentedJars") == null) {
            System.setProperty("robolectric.usePreinstrumentedJars", "false");
        }
        Result r = JUnitCore.runClasses(LaunchFlutterApp.class);
        for (Failure f : r.getFailures()) {
            System.out.println(f.getTrace());
        }
        System.out.println("LaunchFlutterApp: " + (r.wasSuccessful() ? "OK" : "FAILED"));
        System.exit(r.wasSuccessful() ? 0 : 1);
    }

    @Test
    public void launch() throws Exception {
        GzbFlutterApplication app = GzbFlutterApplication.instance();
        System.out.println("application: " + app.getClass().getName());
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        System.out.println("activity: " + activity.getClass().getName() + " (launchFrom " + activity.getLaunchFrom() + ")");
        DartExecutor dart = app.getFlutterEngine().getDartExecutor();
        for (String channel : new String[]{"GzbChannel", "SystemChannel", "MediaChannel"}) {
            System.out.println("channel " + channel + (dart.hasPlatformHandler(channel) ? " registered" : " missing"));
            dart.setDartMessageHandler(channel, (message, reply) -> {
                MethodCall call = StandardMethodCodec.INSTANCE.decodeMethodCall(message);
                System.out.println("native -> dart " + channel + " " + call.method + " " + call.arguments);
                reply.reply(StandardMethodCodec.INSTANCE.encodeSuccessEnvelope(true));
            });
        }
        for (String raw : System.getProperty("gzbx.steps", "").split(";")) {
            String step = raw.trim();
            if (step.isEmpty()) {
                continue;
            }
            String[] parts = step.split(":", 3);
            Object args = parts.length > 2 ? JSON.parseObject(parts[2], Map.class) : null;
            System.out.println("> " + parts[0] + " " + parts[1] + (args != null ? " " + args : ""));
            AtomicReference<ByteBuffer> reply = new AtomicReference<>();
            dart.handleMessageFromDart(parts[0],
                    StandardMethodCodec.INSTANCE.encodeMethodCall(new MethodCall(parts[1], args)), reply::set);
            for (int i = 0; i < 200 && reply.get() == null; i++) {
                Shadows.shadowOf(Looper.getMainLooper()).idle();
                if (reply.get() == null) {
                    Thread.sleep(10);
                }
            }
            Shadows.shadowOf(Looper.getMainLooper()).idle();
            if (reply.get() == null) {
                System.out.println("  (no reply)");
                continue;
            }
            try {
                System.out.println("  reply: " + StandardMethodCodec.INSTANCE.decodeEnvelope(reply.get()));
            } catch (FlutterException e) {
                System.out.println("  error: " + e.code + " " + e.getMessage());
            }
        }
    }
}
