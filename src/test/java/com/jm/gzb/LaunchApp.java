package com.jm.gzb;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.app.Service;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The start command (README): boots the app under Robolectric from its manifest (Robolectric
 * creates the manifest's Application class), opens the launcher activity, follows each activity
 * the app starts and prints each screen: the activity's name and its visible texts with their
 * view id names. Steps (args[0], separated by ';') act as a finger would:
 * {@code tap:ID_OR_TEXT}, {@code hold:ID_OR_TEXT} (long press; {@code hold:ID_OR_TEXT=SECONDS} holds that long), {@code type:ID=TEXT}, {@code back}, {@code wait}; {@code type:ID=?} reads the text from the console; {@code gps:LAT,LON}
 * gives the device a GPS fix; {@code qr:TEXT} answers the gallery the app opened with a picture of a QR code of TEXT;
 * {@code home} presses Home; {@code push:TEXT} / {@code push:call:NUMBER} has the push server push to the signed-in user.
 * Services the app starts run as Android would run them.
 * Other apps, the server and pages act: {@code view:URI}, {@code send:TEXT}, {@code sendfiles:PATH,...},
 * {@code launcher}, {@code restart}, {@code ring:NUMBER}, {@code msg:USER=TEXT} ({@code msg:USER>ROOM=TEXT}),
 * {@code apply:USER=ROOM}, {@code notice:TITLE=TEXT}, {@code js:METHOD(JSON args)}.
 */
@RunWith(RobolectricTestRunner.class)
@org.robolectric.annotation.Config(qualifiers = "w392dp-h850dp", shadows = {LaunchApp.PhoneRecorder.class, Phone.ImageDecoder.class, Phone.Player.class, LaunchApp.PageScript.class})
@org.robolectric.annotation.experimental.LazyApplication(org.robolectric.annotation.experimental.LazyApplication.LazyLoad.ON)
public class LaunchApp {
    /** The steps travel as a system property: the test runs in Robolectric's own class loader. */
    private static final String STEPS_PROPERTY = "launchapp.steps";

    public static void main(String[] args) {
        long startNanos = System.nanoTime();
        System.setProperty(STEPS_PROPERTY, args.length > 0 && args[0] != null ? args[0] : "");
        // what surefire's argLine sets for the tests; exec:java runs inside Maven's JVM
        if (System.getProperty("robolectric.usePreinstrumentedJars") == null) {
            System.setProperty("robolectric.usePreinstrumentedJars", "false");
        }
        // restart: the first part runs, the process is killed, the rest runs in a new one (Restarted)
        String[] parts = System.getProperty(STEPS_PROPERTY).split("(?i)(^|;)\\s*restart\\s*(;|$)", 2);
        System.setProperty(STEPS_PROPERTY, parts[0]);
        System.setProperty(KEPT_PROPERTY, parts.length > 1 ? "save" : "");
        Result r = JUnitCore.runClasses(LaunchApp.class);
        if (parts.length > 1 && r.wasSuccessful()) {
            System.out.println("> restart");
            System.out.println("(the app's process is killed and started again from the launcher; its saved data stays)");
            System.setProperty(STEPS_PROPERTY, parts[1]);
            System.setProperty(KEPT_PROPERTY, "restore");
            r = JUnitCore.runClasses(Restarted.class);
        }
        for (Failure f : r.getFailures()) {
            System.out.println(f.getTrace());
        }
        System.out.printf("LaunchApp: %s in %.1f s%n", r.wasSuccessful() ? "OK" : "FAILED", (System.nanoTime() - startNanos) / 1e9);
        System.exit(r.wasSuccessful() ? 0 : 1);
    }

    /** One open activity and, if it was started for a result, the caller and request code. */
    private static final class Entry {
        final ActivityController<? extends Activity> controller;
        final Activity caller;
        final int requestCode;

        Entry(ActivityController<? extends Activity> controller, Activity caller, int requestCode) {
            this.controller = controller;
            this.caller = caller;
            this.requestCode = requestCode;
        }

        Activity activity() {
            return controller.get();
        }
    }

    private final List<Entry> mStack = new ArrayList<>();
    private Application mApp;
    private CharSequence mLastToast;
    private Activity mLastPrinted;
    private Activity mLastOpened;
    private boolean mStepDone;
    /** Running services by class: created on the first start, given every later start. */
    private final Map<String, ServiceController<? extends Service>> mServices = new HashMap<>();

    @Test
    public void launch() throws Exception {
        keptData(false);
        mApp = RuntimeEnvironment.getApplication();
        // a bound service is created and hands its binder to the caller's ServiceConnection
        System.setProperty("robolectric.bindRealServices", "true");
        // one clock: what Robolectric's clock serves (the SIP phone and the core, which
        // robolectric.properties instruments, and the looper) starts at today's date, as a phone's
        // does, instead of 1970, and keeps the wall clock's time, which the app reads, as it runs
        // (behindWallClock)
        android.os.SystemClock.setCurrentTimeMillis(java.time.Instant.now().toEpochMilli());
        System.out.println("application: " + mApp.getClass().getName());
        Phone.setUp(mApp);
        installProviders();
        Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(mApp.getPackageName());
        ResolveInfo ri = mApp.getPackageManager().resolveActivity(main, 0);
        if (ri == null) {
            throw new IllegalStateException("the manifest names no launcher activity");
        }
        main.setClassName(mApp, ri.activityInfo.name);
        System.out.println("launcher activity: " + ri.activityInfo.name);
        open(main, null, -1);
        settle();
        // the company's file server (log uploads, client downloads) at the addresses the server's data names
        standin.files.FileServer.start(standin.jmtoolkit.NativeCore.server().data);
        startTvBox();
        startPushServer();
        printScreen(false);
        for (String raw : System.getProperty(STEPS_PROPERTY, "").split(";")) {
            String step = raw.trim();
            if (step.isEmpty()) {
                continue;
            }
            System.out.println("> " + step);
            doStep(step);
            mStepDone = true;
            settle();
            if (step.equalsIgnoreCase("home") || step.equalsIgnoreCase("launcher")) {
                // what the session keeper did with SIP once the app went to the background or came back
                System.out.println("SIP: " + (com.jm.voiptoolkit.JMVoIPToolkit.instance().getSipCallManager().isSipAccountOnline() ? "registered" : "unregistered"));
            }
            printScreen(false);
        }
        keptData(true);
    }

    /**
     * The host's TV box (cast screen): its service answers at the company server's address the app
     * keeps (127.0.0.1), and the TV shows the box's screen code, printed here.
     */
    private void startTvBox() {
        try {
            com.alibaba.fastjson.JSONObject corp = com.alibaba.fastjson.JSON.parseObject(com.jm.gzb.data.LocalConfigs.getCorpInfo(mApp));
            int port = com.jm.gbox.GBoxStandIns.start(corp.getIntValue("innerPort"));
            gbox.standin.GBoxServer.instance().registerBox("tv-1", "Meeting room TV", "246810");
            System.out.println("TV box: https://127.0.0.1:" + port + "/jsonrpc, the TV shows screen code 246810");
        } catch (Exception e) {
            System.out.println("(TV box not started: " + e + ")");
        }
    }

    /** The content providers the manifest declares, created as Android creates them in the app's process. */
    private void installProviders() throws Exception {
        PackageInfo pi = mApp.getPackageManager().getPackageInfo(mApp.getPackageName(), PackageManager.GET_PROVIDERS | PackageManager.GET_META_DATA);
        for (android.content.pm.ProviderInfo info : pi.providers == null ? new android.content.pm.ProviderInfo[0] : pi.providers) {
            android.content.ContentProvider provider = (android.content.ContentProvider) Class.forName(info.name).getDeclaredConstructor().newInstance();
            provider.attachInfo(mApp, info);
            org.robolectric.shadows.ShadowContentResolver.registerProviderInternal(info.authority, provider);
        }
    }

    /** The host's push server at the data file's address (pushServer); the host trusts its certificate. */
    private void startPushServer() {
        try {
            int port = standin.push.PushServerStandIn.instance().start(standin.jmtoolkit.NativeCore.server().data.getJSONObject("pushServer").getIntValue("port"));
            HostTrust.add(standin.push.PushServerStandIn.instance().trustStore(java.nio.file.Files.createTempDirectory("push").toFile()));
            System.out.println("push server: https://127.0.0.1:" + port + "/jsonrpc");
        } catch (Exception e) {
            System.out.println("(push server not started: " + e + ")");
        }
    }

    /**
     * The phone's media recorder: from start it writes the clip to its output file, which shows a
     * frame; a voice recording (AMR-NB) holds a 12.2 kbit/s frame for each 20 ms it ran.
     */
    @org.robolectric.annotation.Implements(android.media.MediaRecorder.class)
    public static class PhoneRecorder extends org.robolectric.shadows.ShadowMediaRecorder {
        private static final byte[] AMR = "#!AMR\n".getBytes(java.nio.charset.StandardCharsets.US_ASCII);
        private long started;

        @Override
        @org.robolectric.annotation.Implementation
        protected void start() {
            super.start();
            started = android.os.SystemClock.uptimeMillis();
            if (getOutputPath() != null) {
                try {
                    java.nio.file.Files.write(new java.io.File(getOutputPath()).toPath(), amr() ? AMR : new byte[8192]);
                } catch (java.io.IOException e) {
                    throw new IllegalStateException(e);
                }
                org.robolectric.shadows.ShadowMediaMetadataRetriever.addFrame(getOutputPath(), 1,
                        android.graphics.Bitmap.createBitmap(48, 64, android.graphics.Bitmap.Config.ARGB_8888));
            }
        }

        @Override
        @org.robolectric.annotation.Implementation
        protected void stop() {
            super.stop();
            if (getOutputPath() != null && amr()) {
                byte[] clip = java.util.Arrays.copyOf(AMR, AMR.length + (int) (android.os.SystemClock.uptimeMillis() - started) / 20 * 32);
                for (int pos = AMR.length; pos < clip.length; pos += 32) {
                    // mode 7 (12.2 kbit/s): 31 bytes of speech follow
                    clip[pos] = 0x3C;
                }
                try {
                    java.nio.file.Files.write(new java.io.File(getOutputPath()).toPath(), clip);
                } catch (java.io.IOException e) {
                    throw new IllegalStateException(e);
                }
            }
        }

        private boolean amr() {
            return getOutputFormat() == android.media.MediaRecorder.OutputFormat.AMR_NB;
        }
    }

    @SuppressWarnings("unchecked")
    private void open(Intent intent, Activity caller, int requestCode) throws Exception {
        ComponentName cn = intent.getComponent();
        if (cn == null) {
            ResolveInfo ri = mApp.getPackageManager().resolveActivity(intent, 0);
            if (ri == null) {
                System.out.println("(started outside the app: " + intent.getAction() + " " + (intent.getDataString() != null ? intent.getDataString() : intent) + ")");
                mOutsideCaller = caller;
                mOutsideRequest = requestCode;
                return;
            }
            cn = new ComponentName(ri.activityInfo.packageName, ri.activityInfo.name);
        }
        Class<? extends Activity> cls;
        try {
            cls = (Class<? extends Activity>) Class.forName(cn.getClassName());
        } catch (ClassNotFoundException e) {
            System.out.println("(not in the build: " + cn.getClassName() + ")");
            return;
        }
        if (!Activity.class.isAssignableFrom(cls)) {
            return;
        }
        if (inTask(intent, cls)) {
            return;
        }
        System.out.println("-- start " + cls.getName());
        ActivityController<? extends Activity> c = Robolectric.buildActivity(cls, intent);
        // the screen it covers is paused now and stopped once the new one shows, as Android does
        Entry below = mStack.isEmpty() ? null : mStack.get(mStack.size() - 1);
        lifecycle(below, true);
        mStack.add(new Entry(c, caller, requestCode));
        mLastOpened = c.get();
        try {
            c.setup();
            lifecycle(below, false);
        } catch (RuntimeException e) {
            Throwable root = e;
            while (root.getCause() != null) {
                root = root.getCause();
            }
            System.out.println("!! " + cls.getSimpleName() + " crashed: " + root);
            for (StackTraceElement el : root.getStackTrace()) {
                if (el.getClassName().startsWith("com.jm.")) {
                    System.out.println("   at " + el);
                    break;
                }
            }
            throw e;
        }
        printScreen(true);
    }

    private static void lifecycle(Entry e, boolean pause) {
        if (e == null || e.activity().isFinishing() || (pause && !e.activity().isResumed())) {
            return;
        }
        try {
            if (pause) {
                e.controller.pause();
            } else {
                e.controller.stop();
            }
        } catch (RuntimeException ex) {
            // not in a state to move on (already paused or stopped)
        }
    }

    private Activity top() {
        return mStack.isEmpty() ? null : mStack.get(mStack.size() - 1).activity();
    }

    /** Runs the main looper until the app is quiet: follows started activities, closes finished ones. */
    private void settle() throws Exception {
        int quiet = 0;
        for (int round = 0; round < 400 && quiet < 6; round++) {
            Shadows.shadowOf(Looper.getMainLooper()).idle();
            layOut();
            boolean changed = runServices();
            // Robolectric hands the starts over last first: they open in the order the app made them
            List<Object[]> starts = new ArrayList<>();
            for (Intent next; (next = nextStarted()) != null; ) {
                starts.add(0, new Object[]{next, mPendingCaller, mPendingRequest});
            }
            for (Object[] start : starts) {
                open((Intent) start[0], (Activity) start[1], (Integer) start[2]);
                changed = true;
            }
            for (int i = mStack.size() - 1; i >= 0; i--) {
                Entry e = mStack.get(i);
                if (e.activity().isFinishing()) {
                    mStack.remove(i);
                    ShadowActivity sa = Shadows.shadowOf(e.activity());
                    try {
                        // what it has not been through yet: a covered screen is stopped already
                        e.controller.close();
                    } catch (Exception ex) {
                        // already stopped
                    }
                    if (e.caller != null && e.requestCode >= 0 && !e.caller.isFinishing()) {
                        deliverResult(e.caller, e.requestCode, sa.getResultCode(), sa.getResultIntent());
                    }
                    Activity t = top();
                    if (t != null && i == mStack.size() && !t.isFinishing()) {
                        resumeTop();
                    }
                    changed = true;
                }
            }
            if (changed) {
                quiet = 0;
            } else {
                quiet++;
                Thread.sleep(25);
                // the same pause on the app's clock, which keeps the wall clock's time: the next
                // frame lays out what changed (list rows)
                Shadows.shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(behindWallClock(25)));
            }
        }
        CharSequence toast = latestToast();
        if (toast != null && !toast.equals(mLastToast)) {
            System.out.println("toast: " + toast);
        }
        mLastToast = toast;
        printPushAndNotifications();
    }

    /** What the latest toast reads: its text, or the texts of the view it carries. */
    public static CharSequence latestToast() {
        android.widget.Toast t = ShadowToast.getLatestToast();
        return t == null || t.getView() == null ? ShadowToast.getTextOfLatestToast() : viewTexts(t.getView());
    }

    private static String viewTexts(View v) {
        if (v.getVisibility() != View.VISIBLE) {
            return "";
        } else if (v instanceof TextView) {
            return String.valueOf(((TextView) v).getText());
        }
        StringBuilder s = new StringBuilder();
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            String c = viewTexts(((ViewGroup) v).getChildAt(i));
            s.append(s.length() > 0 && !c.isEmpty() ? " " : "").append(c);
        }
        return s.toString();
    }

    /** The push process's log of its login to the push server, and each notification posted. */
    private void printPushAndNotifications() {
        List<org.robolectric.shadows.ShadowLog.LogItem> log = org.robolectric.shadows.ShadowLog.getLogsForTag("PushService");
        for (; mPushLogShown < log.size(); mPushLogShown++) {
            if (log.get(mPushLogShown).msg.startsWith("login push") || log.get(mPushLogShown).msg.startsWith("loginPushService failed")) {
                System.out.println("push service: " + log.get(mPushLogShown).msg);
            }
        }
        for (android.app.Notification n : Shadows.shadowOf(mApp.getSystemService(android.app.NotificationManager.class)).getAllNotifications()) {
            CharSequence title = n.extras.getCharSequence(android.app.Notification.EXTRA_TITLE);
            if (mNotified.add(n) && title != null) {
                System.out.println("notification: " + title + ": " + n.extras.getCharSequence(android.app.Notification.EXTRA_TEXT));
            }
        }
    }

    private int mPushLogShown;
    private final java.util.Set<android.app.Notification> mNotified = java.util.Collections.newSetFromMap(new java.util.IdentityHashMap<>());

    /** How far the app's clock is behind the wall clock, at least min ms: the time that passed. */
    private static long behindWallClock(long min) {
        return Math.max(min, java.time.Instant.now().toEpochMilli() - android.os.SystemClock.uptimeMillis());
    }

    /** What the display does between frames: lays out the top window (lists then bind their rows). */
    private void layOut() {
        View root = root();
        if (root != null && root.isLayoutRequested()) {
            android.util.DisplayMetrics dm = mApp.getResources().getDisplayMetrics();
            root.measure(View.MeasureSpec.makeMeasureSpec(dm.widthPixels, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(dm.heightPixels, View.MeasureSpec.EXACTLY));
            root.layout(0, 0, dm.widthPixels, dm.heightPixels);
        }
        if (root != null && root.isAttachedToWindow() && root.getWindowVisibility() != View.VISIBLE) {
            // the top window is shown (what runs only in a shown window runs: a call's timer)
            try {
                java.lang.reflect.Field info = View.class.getDeclaredField("mAttachInfo");
                info.setAccessible(true);
                Object attachInfo = info.get(root);
                java.lang.reflect.Field vis = attachInfo.getClass().getDeclaredField("mWindowVisibility");
                vis.setAccessible(true);
                vis.setInt(attachInfo, View.VISIBLE);
                root.dispatchWindowVisibilityChanged(View.VISIBLE);
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException(e);
            }
        }
        if (root != null) {
            Phone.draw(root);
            // a shown surface gets its surface, as the display's compositor gives it
            List<View> all = new ArrayList<>();
            collect(root, all);
            for (View v : all) {
                if (v instanceof android.view.SurfaceView && mSurfaces.add(v)) {
                    org.robolectric.shadows.ShadowSurfaceView.FakeSurfaceHolder h =
                            ((org.robolectric.shadows.ShadowSurfaceView) org.robolectric.shadow.api.Shadow.extract(v)).getFakeSurfaceHolder();
                    for (android.view.SurfaceHolder.Callback cb : new ArrayList<>(h.getCallbacks())) {
                        cb.surfaceCreated(h);
                    }
                    h.emitSurfaceChanged(android.graphics.PixelFormat.RGBA_8888, v.getWidth(), v.getHeight());
                }
            }
        }
    }

    private final java.util.Set<View> mSurfaces = java.util.Collections.newSetFromMap(new java.util.IdentityHashMap<>());

    /** Starts and stops the services the app asked for; true if there were any. */
    @SuppressWarnings("unchecked")
    private boolean runServices() {
        boolean any = false;
        Intent i;
        while ((i = Shadows.shadowOf(mApp).getNextStartedService()) != null) {
            any = true;
            String name = i.getComponent() == null ? null : i.getComponent().getClassName();
            if (mApp.getPackageManager().resolveService(i, 0) == null) {
                System.out.println("(not started, the manifest declares no such service: " + name + ")");
                continue;
            }
            if (!mServices.containsKey(name) && boundOnly(i.getComponent())) {
                // Robolectric lists a binding among the starts: the bound service runs already
                continue;
            }
            try {
                ServiceController<? extends Service> c = mServices.get(name);
                if (c == null) {
                    c = Robolectric.buildService((Class<? extends Service>) Class.forName(name), i).create();
                    mServices.put(name, c);
                }
                c.withIntent(i).startCommand(0, 1);
            } catch (Exception | LinkageError e) {
                System.out.println("!! service " + name + " crashed: " + e);
            }
        }
        while ((i = Shadows.shadowOf(mApp).getNextStoppedService()) != null) {
            any = true;
            ServiceController<? extends Service> c = mServices.remove(i.getComponent() == null ? null : i.getComponent().getClassName());
            if (c != null) {
                c.destroy();
            }
        }
        return any;
    }

    /** A service the app bound (created for its binding, as Android does) and never started. */
    private static boolean boundOnly(ComponentName cn) {
        try {
            java.lang.reflect.Field f = org.robolectric.shadows.ShadowInstrumentation.class.getDeclaredField("realBoundServices");
            f.setAccessible(true);
            Object bound = f.get(org.robolectric.shadow.api.Shadow.extract(org.robolectric.shadows.ShadowInstrumentation.getInstrumentation()));
            java.lang.reflect.Field records = bound.getClass().getDeclaredField("records");
            records.setAccessible(true);
            return ((Map<?, ?>) records.get(bound)).containsKey(cn);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    private void resumeTop() {
        Entry e = mStack.get(mStack.size() - 1);
        try {
            // covered, it was paused and stopped (open); uncovered, it starts again (onStart, onResume)
            e.controller.restart().resume();
        } catch (Exception ex) {
            // it was never stopped
        }
    }

    /** The activity waiting for a result from outside the app (a picked image), and its request. */
    private Activity mOutsideCaller;
    private int mOutsideRequest = -1;

    private Activity mPendingCaller;
    private int mPendingRequest = -1;

    /**
     * The next intent the app started. Activity starts are read from an activity's shadow (the
     * application's list holds copies of them), from the last opened activity once all are closed.
     */
    private Intent nextStarted() {
        Activity a = top();
        mPendingCaller = null;
        mPendingRequest = -1;
        Activity source = a != null ? a : mLastOpened;
        if (source == null) {
            return null;
        }
        ShadowActivity.IntentForResult ifr = Shadows.shadowOf(source).getNextStartedActivityForResult();
        if (ifr == null) {
            return null;
        }
        if (ifr.requestCode >= 0 && a != null) {
            mPendingCaller = a;
            mPendingRequest = ifr.requestCode;
        }
        return ifr.intent;
    }

    /** Hands a finished activity's result to the activity that started it for one. */
    private static void deliverResult(Activity caller, int requestCode, int resultCode, Intent data) {
        for (Class<?> c = caller.getClass(); c != null; c = c.getSuperclass()) {
            try {
                java.lang.reflect.Method m = c.getDeclaredMethod("onActivityResult", int.class, int.class, Intent.class);
                m.setAccessible(true);
                m.invoke(caller, requestCode, resultCode, data);
                return;
            } catch (NoSuchMethodException e) {
                // look in the superclass
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
        }
    }

    private View root() {
        android.widget.PopupWindow p = Shadows.shadowOf(mApp).getLatestPopupWindow();
        if (p != null && p.isShowing() && p.getContentView() != null) {
            return p.getContentView().getRootView();
        }
        Dialog d = ShadowDialog.getLatestDialog();
        if (d != null && d.isShowing() && d.getWindow() != null) {
            return d.getWindow().getDecorView();
        }
        Activity a = top();
        if (a == null) {
            return null;
        }
        // a frame: lay the screen out at the display's size, so lists make their rows
        View decor = a.getWindow().getDecorView();
        android.util.DisplayMetrics dm = decor.getResources().getDisplayMetrics();
        decor.measure(View.MeasureSpec.makeMeasureSpec(dm.widthPixels, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(dm.heightPixels, View.MeasureSpec.EXACTLY));
        decor.layout(0, 0, dm.widthPixels, dm.heightPixels);
        return decor;
    }

    /** A menu the app shows as a popup window over the screen, while it shows. */
    private static android.widget.PopupWindow popup() {
        android.widget.PopupWindow p = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        return p != null && p.isShowing() && p.getContentView() != null ? p : null;
    }

    private void doStep(String step) {
        String lower = step.toLowerCase();
        if (lower.equals("back")) {
            Dialog d = ShadowDialog.getLatestDialog();
            android.widget.PopupWindow p = Shadows.shadowOf(mApp).getLatestPopupWindow();
            if (p != null && p.isShowing()) {
                p.dismiss();
            } else if (d != null && d.isShowing()) {
                d.cancel();
            } else if (top() != null) {
                top().onBackPressed();
            }
        } else if (lower.equals("wait")) {
            // a pause as long as a person's: buttons that ignore repeated taps (2 s) take one again
            try {
                Thread.sleep(2500);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
            // and the app's own delayed work (reloads held back to collapse bursts) comes due
            org.robolectric.shadows.ShadowLooper.idleMainLooper(behindWallClock(2500), java.util.concurrent.TimeUnit.MILLISECONDS);
        } else if (lower.equals("home")) {
            // the Home button: the shown screen is paused and stopped; after half a minute left
            // alone the app has done what it does in the background (SIP's grace period ends)
            Entry e = mStack.isEmpty() ? null : mStack.get(mStack.size() - 1);
            lifecycle(e, true);
            lifecycle(e, false);
            org.robolectric.shadows.ShadowLooper.idleMainLooper(31, java.util.concurrent.TimeUnit.SECONDS);
            System.out.println("(home screen: the app is in the background)");
        } else if (lower.startsWith("push:")) {
            pushToUser(step.substring(5));
        } else if (lower.startsWith("gps:")) {
            String[] ll = step.substring(4).split(",");
            android.location.Location fix = new android.location.Location(android.location.LocationManager.GPS_PROVIDER);
            fix.setLatitude(Double.parseDouble(ll[0].trim()));
            fix.setLongitude(Double.parseDouble(ll[1].trim()));
            fix.setAccuracy(10f);
            fix.setTime(System.currentTimeMillis());
            Shadows.shadowOf((android.location.LocationManager) mApp.getSystemService(android.content.Context.LOCATION_SERVICE))
                    .simulateLocation(fix);
        } else if (lower.startsWith("qr:")) {
            // a picture of a QR code of TEXT in the device's Pictures, picked in the gallery the app opened
            pickQrImage(step.substring(3));
        } else if (lower.startsWith("tap:")) {
            View v = find(step.substring(4).trim());
            if (v == null) {
                System.out.println("(nothing to tap: " + step.substring(4).trim() + ")");
                return;
            }
            View touched = v;
            while (v != null && !v.isClickable() && v.getParent() instanceof View) {
                if (v.getParent() instanceof android.widget.AdapterView) {
                    // a row of a list or grid: the finger taps the item
                    android.widget.AdapterView<?> list = (android.widget.AdapterView<?>) v.getParent();
                    int position = list.getPositionForView(v);
                    list.performItemClick(v, position, list.getItemIdAtPosition(position));
                    return;
                }
                v = (View) v.getParent();
            }
            if (v != null && v.isClickable()) {
                v.performClick();
            } else {
                touch(touched);
            }
        } else if (lower.startsWith("hold:")) {
            // a long press: the finger stays down 1.2 s; hold:ID_OR_TEXT=SECONDS keeps it down that long
            String key = step.substring(5).trim();
            long held = 1200;
            if (key.matches(".+=\\d+(\\.\\d+)?")) {
                held = (long) (Double.parseDouble(key.substring(key.lastIndexOf('=') + 1)) * 1000);
                key = key.substring(0, key.lastIndexOf('=')).trim();
            }
            View target = find(key);
            View v = target;
            while (v != null && !v.isLongClickable() && v.getParent() instanceof View) {
                v = (View) v.getParent();
            }
            if (v != null && v.isLongClickable()) {
                v.performLongClick();
                // the finger stays down a while (a held shutter records), then lifts
                Shadows.shadowOf(Looper.getMainLooper()).idle();
                try {
                    Thread.sleep(held);
                } catch (InterruptedException e) {
                    Thread.currentThread().interrupt();
                }
                long t = android.os.SystemClock.uptimeMillis();
                v.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t, android.view.MotionEvent.ACTION_UP, v.getWidth() / 2f, v.getHeight() / 2f, 0));
            } else if (target != null) {
                // a view that reads the press from its touches: the finger stays down a while
                long downTime = android.os.SystemClock.uptimeMillis();
                float x = target.getWidth() / 2f;
                float y = target.getHeight() / 2f;
                target.dispatchTouchEvent(android.view.MotionEvent.obtain(downTime, downTime, android.view.MotionEvent.ACTION_DOWN, x, y, 0));
                Shadows.shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(held));
                target.dispatchTouchEvent(android.view.MotionEvent.obtain(downTime, android.os.SystemClock.uptimeMillis(), android.view.MotionEvent.ACTION_UP, x, y, 0));
            } else {
                System.out.println("(nothing to hold: " + key + ")");
            }
        } else if (lower.startsWith("type:")) {
            String arg = step.substring(5);
            int eq = arg.indexOf('=');
            if (eq < 0) {
                System.out.println("(type needs ID=TEXT)");
                return;
            }
            View v = find(arg.substring(0, eq).trim());
            if (v instanceof ViewGroup) {
                // a code box: the finger lands on the field inside it
                v = firstField((ViewGroup) v);
            }
            String text = arg.substring(eq + 1);
            if (text.equals("?") && v instanceof TextView) {
                // what the person reads elsewhere (an SMS): typed on the console
                System.out.println("? type the text for " + arg.substring(0, eq).trim() + " and press Enter");
                try {
                    text = String.valueOf(new java.io.BufferedReader(new java.io.InputStreamReader(System.in)).readLine()).trim();
                } catch (java.io.IOException e) {
                    throw new RuntimeException(e);
                }
            }
            if (v instanceof TextView) {
                // a finger taps the field first: it takes the focus
                v.requestFocus();
                type((TextView) v, text);
            } else {
                System.out.println("(no text field: " + arg.substring(0, eq).trim() + ")");
            }
        } else if (lower.startsWith("view:")) {
            // another app (a browser, a portal) opens the address; the manifest's filters pick the screen
            System.out.println("another app opens " + step.substring(5).trim());
            fromOutside(new Intent(Intent.ACTION_VIEW, android.net.Uri.parse(step.substring(5).trim())).addCategory(Intent.CATEGORY_BROWSABLE));
        } else if (lower.startsWith("send:") || lower.startsWith("sendfiles:")) {
            // another app shares text, or files, through the system's share sheet
            fromOutside(Phone.share(mApp, step));
        } else if (lower.equals("launcher")) {
            launcher();
        } else if (lower.startsWith("js:")) {
            pageCalls(step.substring(3).trim());
        } else if (lower.startsWith("ring:")) {
            // the SIP server offers a call from NUMBER to this phone's registered account
            int cid = shadow.voip.ShadowNativeSipPhone.ringIn(step.substring(5).trim());
            System.out.println(cid < 0 ? "(no SIP account registered: nothing rings)" : "SIP: a call from " + step.substring(5).trim() + " rings (call " + cid + ")");
        } else if (lower.startsWith("msg:") || lower.startsWith("apply:")) {
            // another user on the server: msg:USER=TEXT sends me TEXT (msg:USER>ROOM=TEXT into a chat
            // room); apply:USER=ROOM asks to join a room (ROOM: its name or jid)
            String arg = step.substring(step.indexOf(':') + 1);
            int eq = arg.indexOf('=');
            String user = eq < 0 ? arg : arg.substring(0, eq).trim();
            String text = eq < 0 ? "" : arg.substring(eq + 1);
            standin.jmtoolkit.ServerState s = standin.jmtoolkit.NativeCore.server();
            String to = user.contains(">") ? roomJid(user.substring(user.indexOf('>') + 1).trim()) : standin.jmtoolkit.LoginCore.myJid();
            user = user.contains(">") ? user.substring(0, user.indexOf('>')).trim() : user;
            if (s.findUser(user) == null || to == null) {
                System.out.println("(no such user or room on the server: " + arg + ")");
            } else if (lower.startsWith("apply:")) {
                String room = roomJid(text.trim());
                System.out.println(room == null ? "(no such room on the server: " + text + ")" : "server: " + user + " asks to join " + room);
                if (room != null) {
                    standin.jmtoolkit.ChatRoomCore.apply(room, user);
                }
            } else if (text.startsWith("file:") || text.startsWith("voice:")) {
                // file:PATH, a file of USER's computer; voice:SECONDS, what USER's phone recorded
                // (AMR-NB 12.2k frames): his client uploads it with the message
                boolean voice = text.startsWith("voice:");
                java.io.File f = new java.io.File(text.substring(text.indexOf(':') + 1).trim());
                com.alibaba.fastjson.JSONObject content = new com.alibaba.fastjson.JSONObject(true);
                try {
                    if (voice) {
                        content.put("length", Integer.parseInt(f.getPath()));
                        f = java.io.File.createTempFile("voice-" + user + "-", ".amr");
                        java.io.ByteArrayOutputStream amr = new java.io.ByteArrayOutputStream();
                        amr.write("#!AMR\n".getBytes());
                        for (int i = 0; i < content.getIntValue("length") * 50; i++) {
                            amr.write(0x3C);
                            amr.write(new byte[31]);
                        }
                        java.nio.file.Files.write(f.toPath(), amr.toByteArray());
                    }
                } catch (java.io.IOException e) {
                    throw new RuntimeException(e);
                }
                if (!voice) {
                    content.put("name", f.getName());
                }
                content.put("size", f.length());
                content.put("path", f.getAbsolutePath());
                if (!f.isFile()) {
                    System.out.println("(no such file: " + f + ")");
                } else {
                    System.out.println("server: " + user + " sends " + (voice ? content.getIntValue("length") + " s of voice" : "the file "
                            + f.getName() + " (" + f.length() + " bytes)") + " to " + to);
                    standin.jmtoolkit.MessageCore.deliver(s.userJid(s.findUser(user).getString("account")), to, voice ? 4 : 6, content.toJSONString());
                }
            } else {
                // "@NAME" of the signed-in user in the text mentions him, as the sender's client marks it
                String me = standin.jmtoolkit.LoginCore.myJid();
                boolean at = text.contains("@" + s.findUser(me).getString("name"));
                System.out.println("server: " + user + " sends \"" + text + "\" to " + to + (at ? ", mentioning " + me : ""));
                standin.jmtoolkit.MessageCore.deliver(s.userJid(s.findUser(user).getString("account")), to, 1,
                        new com.alibaba.fastjson.JSONObject().fluentPut("content", text).toJSONString(),
                        at ? new com.alibaba.fastjson.JSONArray(java.util.Collections.singletonList(me)) : null);
            }
        } else if (lower.startsWith("notice:")) {
            // an administrator sends me an urgent notice: notice:TITLE=TEXT, or notice:TITLE=TEXT|LINK with its action link
            String arg = step.substring(7);
            int eq = arg.indexOf('=');
            int bar = arg.lastIndexOf('|');
            System.out.println("server: the administrator sends an urgent notice to " + standin.jmtoolkit.LoginCore.myJid());
            standin.jmtoolkit.NoticeCore.send(standin.jmtoolkit.LoginCore.myJid(), eq < 0 ? arg : arg.substring(0, eq),
                    eq < 0 ? "" : arg.substring(eq + 1, bar > eq ? bar : arg.length()), bar > eq ? arg.substring(bar + 1) : null);
        } else if (lower.equals("askcontacts")) {
            // the administrator asks for my phone book (LocalContactsManager's apply-sync event)
            System.out.println(standin.jmtoolkit.AdminCore.askPhoneBook()
                    ? "server: the administrator asks " + standin.jmtoolkit.LoginCore.myJid() + " for the phone book" : "(no one signed in: nothing asked)");
        } else if (lower.equals("pulllogs")) {
            // the administrator pulls my logs (UtilsManager's upload-log event, with the address they go to)
            String url = standin.jmtoolkit.AdminCore.pullLogs();
            System.out.println(url == null ? "(no one signed in: nothing pulled)" : "server: the administrator pulls " + standin.jmtoolkit.LoginCore.myJid() + "'s logs to " + url);
        } else if (lower.startsWith("read:")) {
            // another user reads what I sent him: read:USER
            String user = step.substring(5).trim();
            if (standin.jmtoolkit.NativeCore.server().findUser(user) == null || standin.jmtoolkit.LoginCore.myJid() == null) {
                System.out.println("(no such user on the server, or no one signed in: " + user + ")");
            } else {
                System.out.println("server: " + user + " reads " + standin.jmtoolkit.MessageCore.read(user) + " message(s) from " + standin.jmtoolkit.LoginCore.myJid());
            }
        } else {
            System.out.println("(unknown step; use tap:ID_OR_TEXT, hold:ID_OR_TEXT, type:ID=TEXT, back, wait, gps:LAT,LON, qr:TEXT, home, push:TEXT, push:call:NUMBER, "
                    + "view:URI, send:TEXT, sendfiles:PATH,PATH, launcher, js:METHOD(JSON), ring:NUMBER, msg:USER=TEXT, msg:USER>ROOM=TEXT, msg:USER=file:PATH, msg:USER=voice:SECONDS, apply:USER=ROOM, notice:TITLE=TEXT, notice:TITLE=TEXT|LINK, "
                    + "askcontacts, pulllogs, read:USER)");
        }
    }

    /** Whether the app's data is saved at the end (before a restart) or restored first (after one). */
    private static final String KEPT_PROPERTY = "launchapp.kept";
    private static final java.io.File KEPT = new java.io.File(System.getProperty("java.io.tmpdir"), "launchapp-kept");

    /**
     * The phone's storage across a restart: the app's data (settings, databases, files) and the
     * external storage, saved at the end of the first process and put back before the new
     * process creates the Application (which is created lazily for that).
     */
    private void keptData(boolean end) throws Exception {
        String mode = System.getProperty(KEPT_PROPERTY, "");
        if (end && mode.equals("save")) {
            copy(new java.io.File(mApp.getApplicationInfo().dataDir).getParentFile().toPath(), KEPT.toPath());
            gbox.standin.GBoxServer.instance().stop();
            standin.files.FileServer.stop();
            standin.push.PushServerStandIn.shutdown();
        } else if (!end && mode.equals("restore")) {
            for (java.io.File dir : KEPT.listFiles()) {
                copy(dir.toPath(), RuntimeEnvironment.getTempDirectory().createIfNotExists(dir.getName()));
            }
        }
    }

    private static void copy(java.nio.file.Path from, java.nio.file.Path to) throws java.io.IOException {
        try (java.util.stream.Stream<java.nio.file.Path> files = java.nio.file.Files.walk(from)) {
            for (java.nio.file.Path f : (Iterable<java.nio.file.Path>) files::iterator) {
                java.nio.file.Path t = to.resolve(from.relativize(f).toString());
                if (java.nio.file.Files.isDirectory(f)) {
                    java.nio.file.Files.createDirectories(t);
                } else {
                    java.nio.file.Files.copy(f, t, java.nio.file.StandardCopyOption.REPLACE_EXISTING);
                }
            }
        }
    }

    /** The same phone after a restart: a new process (Robolectric sandbox) with the kept data. */
    @org.robolectric.annotation.Config(instrumentedPackages = "com.jm.gzb.restarted")
    @org.robolectric.annotation.experimental.LazyApplication(org.robolectric.annotation.experimental.LazyApplication.LazyLoad.ON)
    public static class Restarted extends LaunchApp {
    }

    /** An intent another app starts: in a new task, the manifest's filters choose the activity. */
    private void fromOutside(Intent intent) {
        try {
            open(intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK), null, -1);
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * The push server pushes to the signed-in user: TEXT as a new message's alert, or call:NUMBER a
     * call from NUMBER that waits on the server for his phone.
     */
    private void pushToUser(String what) {
        try {
            standin.push.PushServerStandIn push = standin.push.PushServerStandIn.instance();
            String user = standin.jmtoolkit.LoginCore.myJid();
            boolean call = what.toLowerCase().startsWith("call:");
            // the phone's clock goes on while the push service connects (up to 5 s)
            for (int i = 0; i < 50 && !push.awaitConnection(user, 100); i++) {
                Shadows.shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100));
                runServices();
            }
            printPushAndNotifications();
            int n = call ? standin.jmtoolkit.PushCore.pushCall(user, what.substring(5)) : push.notify(user, what);
            System.out.println("push server: pushed to " + n + " connection(s) of " + user + ", acknowledged: " + (n > 0 && push.awaitAck(5000) != null));
            // the app posts a notification 2 s after the last of a burst of pushes
            Thread.sleep(500);
            org.robolectric.shadows.ShadowLooper.idleMainLooper(2500, java.util.concurrent.TimeUnit.MILLISECONDS);
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * The Home key, then the launcher icon: the app's task goes to the background and comes back to
     * the front (its top screen stops and starts again); with no screen left open, the launcher
     * starts the launcher activity in the running process.
     */
    private void launcher() {
        if (mStack.isEmpty()) {
            Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(mApp.getPackageName());
            main.setClassName(mApp, mApp.getPackageManager().resolveActivity(main, 0).activityInfo.name);
            fromOutside(main);
            return;
        }
        System.out.println("(home: the app goes to the background)");
        lifecycle(mStack.get(mStack.size() - 1), true);
        lifecycle(mStack.get(mStack.size() - 1), false);
        // the process counts as in the background a moment after its last screen stopped
        org.robolectric.shadows.ShadowLooper.idleMainLooper(1, java.util.concurrent.TimeUnit.SECONDS);
        System.out.println("(launcher icon: the app's task comes to the front)");
        resumeTop();
    }

    /**
     * The task as Android keeps it: FLAG_ACTIVITY_CLEAR_TASK with NEW_TASK closes every open screen
     * first; an activity that is singleTask (or started with CLEAR_TOP) and already open, or
     * singleTop (or started with SINGLE_TOP) and on top, gets the intent (onNewIntent) with the
     * screens above it closed. True if an open activity took it.
     */
    private boolean inTask(Intent intent, Class<?> cls) throws Exception {
        int flags = intent.getFlags();
        int clearTask = Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_NEW_TASK;
        if ((flags & clearTask) == clearTask) {
            for (Entry e : mStack) {
                e.activity().finish();
            }
            return false;
        }
        int mode = mApp.getPackageManager().getActivityInfo(new ComponentName(mApp, cls.getName()), 0).launchMode;
        boolean singleTask = mode == android.content.pm.ActivityInfo.LAUNCH_SINGLE_TASK || mode == android.content.pm.ActivityInfo.LAUNCH_SINGLE_INSTANCE
                || (flags & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0;
        boolean singleTop = mode == android.content.pm.ActivityInfo.LAUNCH_SINGLE_TOP || (flags & Intent.FLAG_ACTIVITY_SINGLE_TOP) != 0;
        for (int i = mStack.size() - 1; i >= 0; i--) {
            Activity a = mStack.get(i).activity();
            if (a.getClass() == cls && !a.isFinishing() && (singleTask || (singleTop && i == mStack.size() - 1))) {
                for (int j = mStack.size() - 1; j > i; j--) {
                    mStack.get(j).activity().finish();
                }
                System.out.println("-- to the open " + cls.getName() + " (new intent)");
                mStack.get(i).controller.newIntent(intent);
                return true;
            }
        }
        return false;
    }

    /** A chat room on the server by its name or jid. */
    private static String roomJid(String nameOrJid) {
        for (com.alibaba.fastjson.JSONObject room : standin.jmtoolkit.NativeCore.server().chatRooms.values()) {
            if (nameOrJid.equals(room.getString("id")) || nameOrJid.equals(room.getString("subject"))) {
                return room.getString("id");
            }
        }
        return null;
    }

    private int mPageCallbacks;

    /**
     * The page's script calls METHOD(JSON args) on the object the shown screen added to its web view
     * (window._dsbridge.call, as assets/dist/dsbridge.js does, with a callback): prints the answer;
     * what the object calls back into the page is printed by {@link PageScript}.
     */
    private void pageCalls(String call) {
        int open = call.indexOf('(');
        String method = open < 0 ? call : call.substring(0, open).trim();
        String args = open < 0 ? "" : call.substring(open + 1, call.lastIndexOf(')') > open ? call.lastIndexOf(')') : call.length()).trim();
        List<View> all = new ArrayList<>();
        if (root() != null) {
            collect(root(), all);
        }
        if (top() != null) {
            collect(top().getWindow().getDecorView(), all);
        }
        for (View v : all) {
            if (v instanceof com.dsbridge.DWebView) {
                com.dsbridge.DWebView.Bridge bridge = (com.dsbridge.DWebView.Bridge) Shadows.shadowOf((android.webkit.WebView) v)
                        .getJavascriptInterface(com.dsbridge.DWebView.BRIDGE_NAME);
                // page.NAME in the arguments: the shown page's query parameter NAME, as its script reads it
                android.net.Uri page = android.net.Uri.parse(String.valueOf(((PageScript) Shadows.shadowOf((android.webkit.WebView) v)).page));
                java.util.regex.Matcher m = java.util.regex.Pattern.compile("page\\.(\\w+)").matcher(args);
                StringBuffer sb = new StringBuffer();
                while (m.find()) {
                    m.appendReplacement(sb, java.util.regex.Matcher.quoteReplacement(com.alibaba.fastjson.JSON.toJSONString(page.getQueryParameter(m.group(1)))));
                }
                args = m.appendTail(sb).toString();
                String arg = "{\"data\":" + (args.isEmpty() ? "null" : args) + ",\"_dscbstub\":\"dscb" + mPageCallbacks++ + "\"}";
                System.out.println("page calls " + method + ": " + bridge.call(method, arg));
                return;
            }
        }
        System.out.println("(no web page on the screen)");
    }

    /** The web view's side of the page: prints each script the app runs in the page (a callback's answer). */
    @org.robolectric.annotation.Implements(android.webkit.WebView.class)
    public static class PageScript extends org.robolectric.shadows.ShadowWebView {
        /** The page last loaded (not a javascript: address), whose parameters js: may name. */
        String page;

        @Override
        @org.robolectric.annotation.Implementation
        protected void loadUrl(String url, Map<String, String> headers) {
            super.loadUrl(url, headers);
            page = url.startsWith("javascript:") ? page : url;
        }

        @Override
        @org.robolectric.annotation.Implementation
        protected void evaluateJavascript(String script, android.webkit.ValueCallback<String> callback) {
            super.evaluateJavascript(script, callback);
            java.util.regex.Matcher m = java.util.regex.Pattern.compile("^try\\{(\\w+)\\(\\((.*)\\)\\.data\\);").matcher(script);
            System.out.println(m.find() ? "page callback " + m.group(1) + ": " + m.group(2) : "page script: " + script);
        }
    }

    private void pickQrImage(String text) {
        if (mOutsideCaller == null || mOutsideCaller.isFinishing()) {
            System.out.println("(no image pick is waiting)");
            return;
        }
        try {
            com.google.zxing.common.BitMatrix m = new com.google.zxing.qrcode.QRCodeWriter()
                    .encode(text, com.google.zxing.BarcodeFormat.QR_CODE, 300, 300);
            java.awt.image.BufferedImage img = new java.awt.image.BufferedImage(300, 300, java.awt.image.BufferedImage.TYPE_INT_RGB);
            for (int x = 0; x < 300; x++) {
                for (int y = 0; y < 300; y++) {
                    img.setRGB(x, y, m.get(x, y) ? 0 : 0xFFFFFF);
                }
            }
            java.io.File dir = android.os.Environment.getExternalStoragePublicDirectory(android.os.Environment.DIRECTORY_PICTURES);
            dir.mkdirs();
            java.io.File file = new java.io.File(dir, "qr-" + System.currentTimeMillis() + ".png");
            javax.imageio.ImageIO.write(img, "png", file);
            System.out.println("picked image: " + file.getName());
            Activity caller = mOutsideCaller;
            mOutsideCaller = null;
            deliverResult(caller, mOutsideRequest, Activity.RESULT_OK, new Intent().setData(android.net.Uri.fromFile(file)));
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    /** A finger's press and lift on a view that takes touches itself (a floating call tip). */
    private static void touch(View v) {
        android.view.MotionEvent down = android.view.MotionEvent.obtain(0, 0, android.view.MotionEvent.ACTION_DOWN, 0, 0, 0);
        android.view.MotionEvent up = android.view.MotionEvent.obtain(0, 50, android.view.MotionEvent.ACTION_UP, 0, 0, 0);
        for (View p = v; p != null; p = p.getParent() instanceof View ? (View) p.getParent() : null) {
            if (p.onTouchEvent(down)) {
                p.onTouchEvent(up);
                return;
            }
        }
    }

    /** A shown view whose id name or text is key (the id wins); of views laid over each other, the top one. */
    private View find(String key) {
        View root = root();
        if (root == null) {
            return null;
        }
        List<View> all = new ArrayList<>();
        collectTopFirst(root, all);
        for (View v : all) {
            if (key.equals(idName(v))) {
                return v;
            }
        }
        for (View v : all) {
            if (v instanceof TextView && key.equalsIgnoreCase(String.valueOf(((TextView) v).getText()).trim())) {
                return v;
            }
        }
        // an icon button, by the label it gives for accessibility
        for (View v : all) {
            if (v.getContentDescription() != null && key.equalsIgnoreCase(v.getContentDescription().toString())) {
                return v;
            }
        }
        return null;
    }

    /** Types text into a field as a phone's keyboard leaves it: the cursor stands after the text. */
    public static void type(TextView v, String text) {
        v.setText(text);
        if (v instanceof EditText) {
            ((EditText) v).setSelection(v.length());
        }
    }

    /** The shown views for a finger: of two children laid over each other, the one drawn later (on top) and its views first. */
    private static void collectTopFirst(View v, List<View> out) {
        if (!v.isShown()) {
            return;
        }
        out.add(v);
        List<View> children = new ArrayList<>();
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            View c = ((ViewGroup) v).getChildAt(i);
            int at = children.size();
            for (int j = children.size() - 1; j >= 0; j--) {
                View under = children.get(j);
                if (c.isShown() && under.isShown() && android.graphics.Rect.intersects(new android.graphics.Rect(c.getLeft(), c.getTop(), c.getRight(), c.getBottom()),
                        new android.graphics.Rect(under.getLeft(), under.getTop(), under.getRight(), under.getBottom()))) {
                    at = j;
                }
            }
            children.add(at, c);
        }
        for (View c : children) {
            collectTopFirst(c, out);
        }
    }

    private static View firstField(ViewGroup g) {
        for (int i = 0; i < g.getChildCount(); i++) {
            View c = g.getChildAt(i);
            View f = c instanceof EditText ? c : c instanceof ViewGroup ? firstField((ViewGroup) c) : null;
            if (f != null) {
                return f;
            }
        }
        return null;
    }

    private static void collect(View v, List<View> out) {
        Phone.collect(v, out);
    }

    private static String idName(View v) {
        return Phone.idName(v);
    }

    private void printScreen(boolean always) {
        Activity a = top();
        if (!always && a != null && a == mLastPrinted && !mStepDone) {
            return;
        }
        mStepDone = false;
        if (a == null) {
            System.out.println("== no screen open (the app finished)");
            return;
        }
        Phone.printScreen(a, root());
        mLastPrinted = a;
    }
}
