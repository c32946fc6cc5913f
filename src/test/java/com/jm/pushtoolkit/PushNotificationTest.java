package com.jm.pushtoolkit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.alibaba.fastjson.JSON;
import com.jm.gzb.service.push.PushUserExtra;
import com.jm.gzb.system.GzbApplication;
import com.jm.pushtoolkit.config.PushToolkitConfig;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.android.controller.ServiceController;

import java.time.Duration;
import java.util.List;

import standin.push.PushServerStandIn;

/**
 * I2: the push service logs in to the push server (the stand-in on 127.0.0.1) over HTTPS and a
 * WebSocket; a notification the server pushes is acknowledged and turned into a system
 * notification by the app's PushMessageHandler while the app is in the background.
 */
@RunWith(RobolectricTestRunner.class)
// own instrumented package, so this boot of the whole app runs in its own sandbox and leaves
// no stand-in state behind for other tests
@Config(application = GzbApplication.class, instrumentedPackages = {"com.jm.pushtoolkit"})
public class PushNotificationTest {
    private PushServerStandIn server;
    private ServiceController<PushService> service;
    private Application app;

    @Before
    public void startServerAndPushService() throws Exception {
        server = new PushServerStandIn();
        int port = server.start();
        server.trustOnThisHost();
        server.addPushToken("push-token-1", "u1");
        app = RuntimeEnvironment.getApplication();

        PushToolkitConfig config = new PushToolkitConfig();
        config.setBaseDir(app.getFilesDir().getPath());
        config.setDeviceToken("device-1");
        config.setPushHandlerClassName("com.jm.gzb.service.push.PushMessageHandler");
        JMPushToolkit.instance().initialize(app, config);
        JMPushToolkit.instance().start(app, "127.0.0.1", port, "127.0.0.1", port);
        JMPushToolkit.instance().setPushToken(app, "u1", "push-token-1", 1);
        // what the app hands the push process after login (BackgroundPresenter)
        JMPushToolkit.instance().setExtra(app, JSON.toJSONString(new PushUserExtra()));

        service = Robolectric.buildService(PushService.class).create();
        Intent command;
        while ((command = shadowOf(app).getNextStartedService()) != null) {
            service.withIntent(command).startCommand(0, 1);
        }
        // the service connects 500 ms after its start command
        for (int i = 0; i < 100 && !service.get().isConnected(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(50);
        }
    }

    @After
    public void stop() throws Exception {
        server.shutdown();
    }

    @Test
    public void pushedMessageIsAcknowledgedAndNotified() throws Exception {
        assertTrue("push service did not connect", service.get().isConnected());

        int receivers = server.deliver("{\"notification\":{\"msgId\":\"m-1\",\"alert\":\"Lunch at noon?\","
                + "\"badge\":1,\"sound\":\"default\",\"fromId\":\"alice\",\"fromType\":\"user\","
                + "\"timestamp\":1000,\"extras\":{\"senderUserName\":\"Alice\"}}}");
        assertEquals(1, receivers);
        assertEquals("m-1", server.awaitAck(5000));

        // the app collapses bursts of notifications: it posts one 2 s after the last push
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        List<Notification> posted = shadowOf(nm).getAllNotifications();
        for (int i = 0; i < 40 && posted.isEmpty(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
            posted = shadowOf(nm).getAllNotifications();
        }
        assertEquals(1, posted.size());
        assertEquals("Lunch at noon?", posted.get(0).extras.getCharSequence(Notification.EXTRA_TEXT).toString());
    }
}
