package com.velreren.gzbx;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.pdf.PdfRenderer;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.os.ParcelFileDescriptor;
import android.view.WindowManager;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.jm.gzb.Phone;
import com.velreren.gzb.R;
import com.velreren.gzbx.location.LocationService;
import com.velreren.gzbx.office.PDFViewerActivity;
import com.velreren.gzbx.base.SysIpcEvent;
import com.velreren.gzbx.office.TextFileViewerActivity;
import com.velreren.gzbx.service.ForegroundService;
import com.velreren.gzbx.share.ui.ActionSendActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.annotation.Config;

import androidx.recyclerview.widget.RecyclerView;

import cn.norvavio.moffice.sdk.WpsSdk;
import cn.norvavio.moffice.sdk.api.common.FileApi;

import org.libreoffice.androidlib.LOActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.io.FileWriter;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicReference;

import sdk.config.SdkConfigHolder;

import io.flutter.embedding.engine.dart.DartExecutor;
import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.StandardMethodCodec;

/**
 * The Flutter build started as Android would (GzbFlutterApplication, then MainActivity,
 * which registers GzbChannel, SystemChannel and MediaChannel on the engine). Each test plays the
 * Dart side: it sends a method call on a channel and reads the handler's reply.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = GzbFlutterApplication.class)
public class FlutterChannelsTest {
    private MainActivity activity;
    private DartExecutor dart;
    private final List<MethodCall> callsToDart = new ArrayList<>();
    private final Application app = RuntimeEnvironment.getApplication();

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
        return (Map<String, Object>) reply(channel, method, args);
    }

    /** Sends a call as the Dart side does and waits for the reply; each reply that comes is counted. */
    private Object reply(String channel, String method, Map<String, Object> args) {
        AtomicReference<ByteBuffer> reply = new AtomicReference<>();
        replies = 0;
        dart.handleMessageFromDart(channel,
                StandardMethodCodec.INSTANCE.encodeMethodCall(new MethodCall(method, args)), r -> {
                    replies++;
                    reply.set(r);
                });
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
        return StandardMethodCodec.INSTANCE.decodeEnvelope(reply.get());
    }

    private int replies;

    private static Map<String, Object> args(Object... kv) {
        Map<String, Object> map = new HashMap<>();
        for (int i = 0; i < kv.length; i += 2) {
            map.put((String) kv[i], kv[i + 1]);
        }
        return map;
    }

    @Test
    public void channelCompleteFlushesTheQueuedEventAndReportsTheLaunch() {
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
    public void channelCompleteDeliversEveryQueuedEventOldestFirst() {
        GzbFlutterApplication.instance().gzbChannel.onIpcMessage(new SysIpcEvent("gzb://sso?ticket=1"));
        GzbFlutterApplication.instance().gzbChannel.onIpcMessage(new SysIpcEvent("gzb://sso?ticket=2"));

        call("GzbChannel", "system.channelComplete", null);

        assertEquals(2, callsToDart.size());
        Map<String, Object> first = callsToDart.get(0).arguments();
        Map<String, Object> second = callsToDart.get(1).arguments();
        assertEquals("gzb://sso?ticket=1", JSON.parseObject((String) first.get("content")).getString("url"));
        assertEquals("gzb://sso?ticket=2", JSON.parseObject((String) second.get("content")).getString("url"));
    }

    @Test
    public void pushSetupWithoutVendorPushAnswersNotSupported() {
        Map<String, Object> r = call("GzbChannel", "push.setup", args("uid", "u1", "deviceId", "d1"));
        assertEquals("ERROR", r.get("type"));
        assertEquals("setup", r.get("method"));
        assertEquals("Platform not supported", r.get("content"));
    }

    @Test
    public void shareFileOpensTheSystemShareSheet() throws IOException {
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
    public void textFileOpensTheTextViewer() throws IOException {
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
    public void systemServicesAnswerFromTheDevice() {
        Map<String, Object> info = call("SystemChannel", "system.getDeviceInfo", null);
        assertEquals(android.os.Build.MODEL, JSON.parseObject((String) info.get("content")).getString("model"));
        assertEquals(false, call("SystemChannel", "system.isBackground", null).get("content"));
    }

    @Test
    public void floatWindowPermissionIsReported() {
        Map<String, Object> r = call("GzbChannel", "floatWindow.canDrawOverlays", null);
        assertEquals("canDrawOverlays", r.get("method"));
        assertEquals(false, r.get("content"));
    }

    @Test
    public void singleLocationRequestAnswersThroughOnLocation() {
        Map<String, Object> r = call("GzbChannel", "location.start", args("singleShot", true));
        assertEquals(true, r.get("content"));
        shadowOf(Looper.getMainLooper()).idle();
        // No location permission is granted here, so the fix that comes back is the error location.
        assertEquals("location.onLocation", callsToDart.get(0).method);
        Map<String, Object> fix = callsToDart.get(0).arguments();
        assertEquals(202, (int) JSON.parseObject((String) fix.get("content")).getInteger("errorCode"));
    }

    @Test
    public void nfcReadWithoutAnAdapterAnswersNotSupported() {
        Map<String, Object> r = call("GzbChannel", "nfc.read", null);
        assertEquals(12601, (int) JSON.parseObject((String) r.get("content")).getInteger("code"));
    }

    @Test
    public void mediaTellsMusicFromOtherFiles() {
        assertEquals(true, call("MediaChannel", "media.isMusic", args("path", "/sdcard/a/song.MP3")).get("content"));
        assertEquals(false, call("MediaChannel", "media.isMusic", args("path", "/sdcard/a/photo.jpg")).get("content"));
    }

    @Test
    public void generatedRegistrantAttachesTheRtcPluginToTheEngine() {
        assertEquals(false, reply("jmrtc", "isInGsmCall", null));
        reply("jmrtc", "startAudio", null);
        assertEquals(true, reply("jmrtc", "setAudioRoute", args("route", 0)));
        assertEquals(0, reply("jmrtc", "getAudioRoute", null));
    }

    @Test
    public void officeSdkIsInitialisedButItsLicenceCheckKeepsItUnready() throws IOException {
        assertNotNull(SdkConfigHolder.sdkConfig);
        assertNull(WpsSdk.getInstance().getApi(FileApi.class));
        // a phone starts only declared activities: the docx falls back to LibreOffice's screen
        shadowOf(app).checkActivities(true);
        File file = new File(activity.getCacheDir(), "plan.docx");
        Files.write(file.toPath(), new byte[]{'P', 'K'});
        assertEquals(true, call("SystemChannel", "route.openOfficePage", args("path", file.getPath())).get("content"));
        assertEquals(LOActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void shareImageHandsItToTheShareSheetWithAllFilesAccess() throws Exception {
        Phone.setUp(app);
        File image = new File(Phone.path("/sdcard/Pictures/IMG_1.png"));
        Map<String, Object> r = call("GzbChannel", "share.shareImageToOtherApps", args("path", image.getPath()));
        assertEquals(true, r.get("content"));
        Intent chooser = shadowOf(app).getNextStartedActivity();
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("image/*", send.getType());
        assertNull(ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void textAndPicturesSharedFromAnotherAppReachFlutter() throws Exception {
        Phone.setUp(app);
        call("GzbChannel", "system.channelComplete", null);
        List<String> shared = new ArrayList<>();
        for (String step : new String[]{"send:Agenda for Monday", "sendfiles:IMG_1.png,IMG_3.png"}) {
            Activity target = Robolectric.buildActivity(ActionSendActivity.class,
                    Phone.share(app, step).setClass(app, ActionSendActivity.class)).setup().get();
            // the open MainActivity gets what the share target hands on; the pictures are copied first
            callsToDart.clear();
            activity.onNewIntent(shadowOf(target).getNextStartedActivity());
            for (int i = 0; i < 200 && callsToDart.isEmpty(); i++) {
                Thread.sleep(10);
                shadowOf(Looper.getMainLooper()).idle();
            }
            assertEquals("gzb.onIpcMessage", callsToDart.get(0).method);
            shared.add((String) ((Map<?, ?>) callsToDart.get(0).arguments).get("content"));
        }
        assertEquals("Agenda for Monday", JSON.parseObject(shared.get(0)).getJSONArray("shareItems").getJSONObject(0).getString("shareContent"));
        assertTrue(shared.get(1), shared.get(1).matches(".*IMG_1\\.png.*IMG_3\\.png.*"));
    }

    @Test
    public void pdfViewerShowsOnePagePerPageOfTheFileAtItsShape() throws Exception {
        File pdf = new File(activity.getCacheDir(), "two.pdf");
        Files.write(pdf.toPath(), ("%PDF-1.4\n1 0 obj << /Type /Pages /Kids [2 0 R 3 0 R] /Count 2 /MediaBox [0 0 600 800] >> endobj\n"
                + "2 0 obj << /Type /Page /Parent 1 0 R >> endobj\n3 0 obj << /Type /Page /Parent 1 0 R /MediaBox [0 0 800 600] >> endobj\n%%EOF\n")
                .getBytes(StandardCharsets.ISO_8859_1));
        call("SystemChannel", "route.openOfficePage", args("path", pdf.getPath()));
        Activity viewer = Robolectric.buildActivity(PDFViewerActivity.class, shadowOf(app).getNextStartedActivity()).setup().get();
        RecyclerView pages = viewer.findViewById(R.id.zrv_pdf);
        assertEquals(2, pages.getAdapter().getItemCount());
        PdfRenderer renderer = new PdfRenderer(ParcelFileDescriptor.open(pdf, ParcelFileDescriptor.MODE_READ_ONLY));
        assertEquals(600, renderer.openPage(0).getWidth());
    }

    @Test
    public void periodicLocationRunsTheLocationServiceAndReportsToDart() {
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        call("GzbChannel", "location.start", args("singleShot", false, "allowBackgrounds", true));
        Intent start = shadowOf(app).getNextStartedService();
        assertEquals(LocationService.class.getName(), start.getComponent().getClassName());
        LocationManager lm = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        shadowOf(lm).setProviderEnabled(LocationManager.FUSED_PROVIDER, true);
        Robolectric.buildService(LocationService.class, start).create().startCommand(0, 1);
        Location fix = new Location(LocationManager.FUSED_PROVIDER);
        fix.setLatitude(31.23);
        fix.setLongitude(121.47);
        shadowOf(lm).simulateLocation(fix);
        shadowOf(Looper.getMainLooper()).idle();
        Map<String, Object> report = callsToDart.get(callsToDart.size() - 1).arguments();
        assertEquals(31.23, JSON.parseObject((String) report.get("content")).getDoubleValue("latitude"), 1e-9);

        call("GzbChannel", "location.stop", args("singleShot", false, "allowBackgrounds", true));
        assertEquals("stop", shadowOf(app).getNextStartedService().getAction());
    }

    @Test
    public void aCallInTheFileNameSpaceIsAnswered() {
        Map<String, Object> r = call("MediaChannel", "file.exists", args("path", "/sdcard/a.txt"));
        assertEquals("ERROR", r.get("type"));
    }

    @Test
    public void foregroundServiceStartsWithoutTitleContentOrIcon() {
        shadowOf(app).grantPermissions(Manifest.permission.POST_NOTIFICATIONS, Manifest.permission.RECORD_AUDIO);
        Map<String, Object> r = call("SystemChannel", "service.startForegroundService", args("type", 1));
        assertEquals(true, r.get("content"));
        assertEquals(ForegroundService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
    }

    @Test
    public void imageInfoIsAnsweredOnceWithTheImageSize() throws IOException {
        File png = new File(activity.getCacheDir(), "p.png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        Map<String, Object> r = call("MediaChannel", "image.getImageInfo", args("path", png.getPath()));
        assertEquals(1, replies);
        assertEquals(64.0, JSON.parseObject((String) r.get("content")).getDoubleValue("imageWidth"), 0);
    }

    @Test
    public void diskSpaceAndRotationComeFromThePhone() throws Exception {
        Phone.setUp(app);
        assertEquals(5.0 * 1024 * 1024 * 4096, (double) call("SystemChannel", "system.getFreeDiskSpace", null).get("content"), 0);
        assertEquals(1, call("SystemChannel", "system.getRotationSetting", null).get("content"));
    }

    @Test
    @Config(shadows = Phone.Player.class)
    public void theCallRingPlaysItsRawResourceInALoopUntilStopped() {
        List<org.robolectric.shadows.ShadowMediaPlayer> players = new ArrayList<>();
        org.robolectric.shadows.ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(shadow));
        call("SystemChannel", "system.startRingTone", args("type", 0, "ring", true, "vibration", false));
        // res/raw/ring.wav: 9600 bytes of 8 kHz 16-bit mono sound
        assertEquals(600, players.get(0).getDurationRaw());
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(2));
        assertTrue(players.get(0).isReallyPlaying());
        call("SystemChannel", "system.stopRingTone", args("type", 0));
        assertFalse(players.get(0).isReallyPlaying());
    }

    @Test
    public void setWindowSecureMarksTheFlutterWindowSecure() {
        Map<String, Object> r = call("GzbChannel", "watermark.setWindowSecure", args("isSecure", true));
        assertEquals(true, r.get("content"));
        assertTrue((activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_SECURE) != 0);
    }
}
