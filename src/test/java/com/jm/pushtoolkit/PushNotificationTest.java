package com.jm.pushtoolkit;

import static com.jm.gzb.AppTestSupport.app;
import static com.jm.gzb.AppTestSupport.endSession;
import static com.jm.gzb.AppTestSupport.freshSessionKeeper;
import static com.jm.gzb.AppTestSupport.grantAndCorpInfo;
import static com.jm.gzb.AppTestSupport.login;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.KeyguardManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Looper;

import com.jm.gzb.HostTrust;
import com.jm.gzb.call.ui.activity.CallActivity;
import com.jm.gzb.main.presenter.BackgroundPresenter;
import com.jm.gzb.system.GzbApplication;
import com.jm.gzb.utils.DeviceIdUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.util.ReflectionHelpers;

import java.nio.file.Files;
import java.time.Duration;
import java.util.Collections;
import java.util.List;

import standin.jmtoolkit.LoginCore;
import standin.jmtoolkit.NativeCore;
import standin.jmtoolkit.PushCore;
import standin.push.PushServerStandIn;

/**
 * After signing in, the app's push service logs in to the push server (the stand-in on
 * 127.0.0.1) over HTTPS and a WebSocket with the device's id and the token the messaging server
 * issued; a message the server pushes is acknowledged and turned into a system notification by
 * the app's PushMessageHandler while the app is in the background, and a pushed call wakes the
 * app, which registers SIP again and gets the call.
 */
@RunWith(RobolectricTestRunner.class)
// own instrumented package, so this boot of the whole app runs in its own sandbox and leaves
// no stand-in state behind for other tests
@Config(application = GzbApplication.class, instrumentedPackages = {"com.jm.pushtoolkit"})
public class PushNotificationTest {
    private PushServerStandIn server;
    private ServiceController<PushService> service;

    @Before
    public void signInAndStartPush() throws Exception {
        // the host binds services as Android does: the push handler gets CoreService's binder
        System.setProperty("robolectric.bindRealServices", "true");
        NativeCore.restartServer();
        server = PushServerStandIn.instance();
        NativeCore.server().data.getJSONObject("pushServer").put("port", server.start(0));
        HostTrust.add(server.trustStore(Files.createTempDirectory("push").toFile()));
        app().setStartFromUser();
        grantAndCorpInfo();
        freshSessionKeeper();
        login("alice", "alice123");
        // the keeper asks for the push token 500 ms after signing in
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));

        Intent command;
        while ((command = shadowOf(app()).getNextStartedService()) != null) {
            if (PushService.class.getName().equals(command.getComponent().getClassName())) {
                if (service == null) {
                    service = Robolectric.buildService(PushService.class, command).create();
                }
                service.withIntent(command).startCommand(0, 1);
            }
        }
        // the service connects 500 ms after its start command
        for (int i = 0; i < 100 && !service.get().isConnected(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(50);
        }
        assertTrue("push service did not connect", service.get().isConnected());
    }

    @After
    public void stop() throws Exception {
        endSession();
        PushServerStandIn.shutdown();
        System.clearProperty("robolectric.bindRealServices");
    }

    @Test
    public void pushedMessageIsAcknowledgedAndNotified() throws Exception {
        // the server issued the token for this user's device, whose id the app gave the push service
        assertTrue(NativeCore.server().pushTokens.containsKey(LoginCore.myJid() + "/" + DeviceIdUtil.getDeviceId(app())));

        assertEquals(1, server.notify(LoginCore.myJid(), "Lunch at noon?"));
        assertNotNull(server.awaitAck(5000));

        // the app collapses bursts of notifications: it posts one 2 s after the last push
        NotificationManager nm = (NotificationManager) app().getSystemService(Context.NOTIFICATION_SERVICE);
        List<Notification> posted = shadowOf(nm).getAllNotifications();
        for (int i = 0; i < 40 && posted.isEmpty(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
            posted = shadowOf(nm).getAllNotifications();
        }
        assertEquals(1, posted.size());
        assertEquals("Lunch at noon?", posted.get(0).extras.getCharSequence(Notification.EXTRA_TEXT).toString());
    }

    @Test
    public void aPushedMessageWakesTheScreenAndLeavesTheLockScreenOn() throws Exception {
        assertEquals(1, server.notify(LoginCore.myJid(), "Lunch at noon?"));
        assertNotNull(server.awaitAck(5000));
        NotificationManager nm = (NotificationManager) app().getSystemService(Context.NOTIFICATION_SERVICE);
        for (int i = 0; i < 40 && shadowOf(nm).getAllNotifications().isEmpty(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        }
        assertEquals(1, shadowOf(nm).getAllNotifications().size());
        // the handler lifted the keyguard to wake the screen: it must be back once it is done
        KeyguardManager km = (KeyguardManager) app().getSystemService(Context.KEYGUARD_SERVICE);
        assertTrue(shadowOf(km.newKeyguardLock("check")).isEnabled());
    }

    @Test
    public void aCallPushedInTheBackgroundWakesTheAppWhichTakesTheCall() throws Exception {
        // half a minute in the background: SIP is unregistered
        BackgroundPresenter.instance().onMoveToBackground();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(31));
        assertEquals(-1, shadow.voip.ShadowNativeSipPhone.ringIn("1002"));

        assertEquals(1, PushCore.pushCall(LoginCore.myJid(), "1002"));
        assertNotNull(server.awaitAck(5000));
        Intent started = null;
        for (int i = 0; i < 40 && started == null; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
            started = shadowOf(app()).getNextStartedActivity();
            while (started != null && !CallActivity.class.getName().equals(started.getComponent().getClassName())) {
                started = shadowOf(app()).getNextStartedActivity();
            }
        }
        assertNotNull("the call did not ring", started);
        assertTrue(NativeCore.server().pendingCalls.isEmpty());
    }

    @Test
    public void thePushProcessOnAndroid8StartsNoSecondCore() {
        // below Android 9 the process's name is the activity manager's: this one is the push process
        ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", Build.VERSION_CODES.O_MR1);
        shadowOf((ActivityManager) app().getSystemService(Context.ACTIVITY_SERVICE)).setProcesses(Collections.singletonList(
                new ActivityManager.RunningAppProcessInfo(app().getPackageName() + ":push", android.os.Process.myPid(), null)));
        app().onCreate();
        // a core started again would have begun afresh, without the signed-in user
        assertNotNull(LoginCore.myJid());
    }
}
