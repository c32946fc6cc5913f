package com.velreren.gzbx;

import android.app.Activity;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;

import com.alibaba.fastjson.JSON;
import com.jm.gzb.Phone;
import com.velreren.gzbx.share.ui.ActionSendActivity;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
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
 * the calls the native side makes to Dart. It runs on the phone LaunchApp runs on ({@link Phone}):
 * the screens and services the app starts are opened and printed, as are toasts. Other steps:
 * {@code file:/sdcard/PATH=TEXT} (the Dart side writes a file), {@code photo:/sdcard/PATH=WxH} (the
 * phone's camera app saves a photo), {@code gps:LAT,LON} (the phone
 * gets a fix), {@code wait:SECONDS} (time passes), {@code send:TEXT} / {@code sendfiles:PATH,...}
 * (another app shares, as in LaunchApp, to the Flutter build's share target); {@code /sdcard/...}
 * in arguments is the phone's shared storage.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = GzbFlutterApplication.class, qualifiers = "w392dp-h850dp", shadows = {Phone.ImageDecoder.class, Phone.Player.class})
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

    /** Running services by class: created on the first start, given every later start. */
    private final Map<String, ServiceController<? extends Service>> services = new HashMap<>();
    private CharSequence lastToast;
    private org.robolectric.android.controller.ActivityController<MainActivity> main;

    @Test
    public void launch() throws Exception {
        GzbFlutterApplication app = GzbFlutterApplication.instance();
        System.out.println("application: " + app.getClass().getName());
        Phone.setUp(app);
        System.out.println("phone storage /sdcard: " + Phone.path("/sdcard/"));
        main = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity activity = main.get();
        System.out.println("activity: " + activity.getClass().getName() + " (launchFrom " + activity.getLaunchFrom() + ")");
        DartExecutor dart = app.getFlutterEngine().getDartExecutor();
        for (String channel : new String[]{"GzbChannel", "SystemChannel", "MediaChannel", "jmrtc"}) {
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
            if (step.startsWith("file:")) {
                // the Dart side writes a file (dart:io), "\n" for a line break
                int eq = step.indexOf('=');
                File file = new File(Phone.path(step.substring(5, eq)));
                file.getParentFile().mkdirs();
                Files.write(file.toPath(), step.substring(eq + 1).replace("\\n", "\n").getBytes(StandardCharsets.UTF_8));
                System.out.println("> wrote " + step.substring(5, eq) + " (" + file.length() + " bytes)");
                continue;
            }
            if (step.startsWith("photo:")) {
                // the phone's camera app takes a photo of WxH
                int eq = step.indexOf('=');
                String[] size = step.substring(eq + 1).split("x");
                Phone.photo(step.substring(6, eq), Integer.parseInt(size[0].trim()), Integer.parseInt(size[1].trim()));
                System.out.println("> photo " + step.substring(6, eq) + " (" + size[0] + "x" + size[1] + ")");
                continue;
            }
            if (step.startsWith("gps:")) {
                // the phone gets a fix from its GPS (and the fused provider that follows it)
                String[] ll = step.substring(4).split(",");
                System.out.println("> gps " + ll[0] + "," + ll[1]);
                for (String provider : new String[]{LocationManager.GPS_PROVIDER, LocationManager.FUSED_PROVIDER}) {
                    Location fix = new Location(provider);
                    fix.setLatitude(Double.parseDouble(ll[0].trim()));
                    fix.setLongitude(Double.parseDouble(ll[1].trim()));
                    fix.setAccuracy(10f);
                    fix.setTime(System.currentTimeMillis());
                    Shadows.shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(fix);
                }
                settle(app);
                continue;
            }
            if (step.startsWith("send:") || step.startsWith("sendfiles:")) {
                // another app shares (the gzb start's step); the Flutter build's own manifest gives
                // the share filters to its share target (this merged one gives them to the gzb build's)
                open(app, Phone.share(app, step).setClassName(app, ActionSendActivity.class.getName())
                        .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
                settle(app);
                continue;
            }
            if (step.startsWith("wait:")) {
                // time passes on the phone's clock
                System.out.println("> wait " + step.substring(5) + " s");
                Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(Long.parseLong(step.substring(5).trim())));
                settle(app);
                continue;
            }
            String[] parts = step.split(":", 3);
            if (parts.length < 2) {
                System.out.println("(unknown step " + step + "; use Channel:method[:{json}], file:, photo:, gps:, wait:, send:, sendfiles:)");
                continue;
            }
            Map<String, Object> args = parts.length > 2 ? JSON.parseObject(parts[2], Map.class) : null;
            if (args != null) {
                args.replaceAll((k, v) -> v instanceof String ? Phone.path((String) v) : v);
            }
            System.out.println("> " + parts[0] + " " + parts[1] + (parts.length > 2 ? " " + parts[2] : ""));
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
            } else {
                try {
                    System.out.println("  reply: " + StandardMethodCodec.INSTANCE.decodeEnvelope(reply.get()));
                } catch (FlutterException e) {
                    System.out.println("  error: " + e.code + " " + e.getMessage());
                }
            }
            settle(app);
        }
    }

    /** Runs the app until it is quiet: starts the services and opens the screens it asked for, prints toasts. */
    @SuppressWarnings("unchecked")
    private void settle(GzbFlutterApplication app) throws Exception {
        for (int round = 0; round < 40; round++) {
            Shadows.shadowOf(Looper.getMainLooper()).idle();
            Intent i;
            while ((i = Shadows.shadowOf(app).getNextStartedService()) != null) {
                String name = i.getComponent().getClassName();
                ServiceController<? extends Service> c = services.get(name);
                if (c == null) {
                    c = Robolectric.buildService((Class<? extends Service>) Class.forName(name), i).create();
                    services.put(name, c);
                    System.out.println("-- service " + name + " started");
                }
                c.withIntent(i).startCommand(0, 1);
                android.app.Notification n = Shadows.shadowOf(c.get()).getLastForegroundNotification();
                if (n != null) {
                    System.out.println("   notification: " + n.extras.getCharSequence(android.app.Notification.EXTRA_TITLE)
                            + " / " + n.extras.getCharSequence(android.app.Notification.EXTRA_TEXT));
                }
            }
            while ((i = Shadows.shadowOf(app).getNextStoppedService()) != null) {
                ServiceController<? extends Service> c = services.remove(i.getComponent().getClassName());
                if (c != null) {
                    c.destroy();
                    System.out.println("-- service " + i.getComponent().getClassName() + " stopped");
                }
            }
            for (Map.Entry<String, ServiceController<? extends Service>> e : new ArrayList<>(services.entrySet())) {
                if (Shadows.shadowOf(e.getValue().get()).isStoppedBySelf()) {
                    services.remove(e.getKey());
                    e.getValue().destroy();
                    System.out.println("-- service " + e.getKey() + " stopped");
                }
            }
            while ((i = Shadows.shadowOf(app).getNextStartedActivity()) != null) {
                open(app, i);
            }
            Thread.sleep(25);
        }
        CharSequence toast = ShadowToast.getTextOfLatestToast();
        if (toast != null && !toast.equals(lastToast)) {
            System.out.println("toast: " + toast);
        }
        lastToast = toast;
    }

    /** Opens a screen the app started and prints it; what no app screen takes is printed as started outside. */
    @SuppressWarnings("unchecked")
    private void open(GzbFlutterApplication app, Intent intent) throws Exception {
        ResolveInfo ri = intent.getComponent() == null ? app.getPackageManager().resolveActivity(intent, 0) : null;
        String name = intent.getComponent() != null ? intent.getComponent().getClassName() : ri != null ? ri.activityInfo.name : null;
        if (name != null && name.equals(MainActivity.class.getName())) {
            // the open MainActivity, on top of its task, takes the intent (NEW_TASK | SINGLE_TOP)
            System.out.println("-- to the open " + name + " (new intent)");
            main.newIntent(intent);
            return;
        }
        if (name == null) {
            Intent inner = intent.getParcelableExtra(Intent.EXTRA_INTENT);
            System.out.println("(started outside the app: " + intent.getAction()
                    + (inner != null ? " of " + inner.getAction() + " " + inner.getType() + " " + inner.getExtras() : " " + intent.getDataString()) + ")");
            return;
        }
        if (ri == null && app.getPackageManager().resolveActivity(intent, 0) == null) {
            // a phone refuses to start what the manifest does not declare
            System.out.println("!! not declared in the manifest: " + name);
            return;
        }
        Activity a = Robolectric.buildActivity((Class<? extends Activity>) Class.forName(name), intent).setup().get();
        for (int i = 0; i < 20; i++) {
            Thread.sleep(50);
            Shadows.shadowOf(Looper.getMainLooper()).idle();
        }
        View decor = a.getWindow().getDecorView();
        android.util.DisplayMetrics dm = app.getResources().getDisplayMetrics();
        decor.measure(View.MeasureSpec.makeMeasureSpec(dm.widthPixels, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(dm.heightPixels, View.MeasureSpec.EXACTLY));
        decor.layout(0, 0, dm.widthPixels, dm.heightPixels);
        for (int i = 0; i < 20; i++) {
            Thread.sleep(50);
            Shadows.shadowOf(Looper.getMainLooper()).idle();
            Phone.draw(decor);
        }
        Phone.printScreen(a, decor);
        // the pictures it shows (a PDF's rendered pages), with their sizes
        List<View> all = new ArrayList<>();
        Phone.collect(decor, all);
        for (View v : all) {
            if (v instanceof ImageView && ((ImageView) v).getDrawable() instanceof BitmapDrawable) {
                Bitmap b = ((BitmapDrawable) ((ImageView) v).getDrawable()).getBitmap();
                System.out.println("   [" + Phone.idName(v) + "] picture " + b.getWidth() + "x" + b.getHeight());
            }
        }
    }
}
