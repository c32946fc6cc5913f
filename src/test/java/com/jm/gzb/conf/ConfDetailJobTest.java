package com.jm.gzb.conf;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;


import com.jm.gzb.call.CallStandIns;
import com.jm.gzb.conf.ui.activity.WebConfDetailActivity;
import com.jm.gzb.system.GzbApplication;
import com.jm.gzb.ui.browser.jstoolkit.JSToolkit;
import com.jm.toolkit.JMToolkit;
import com.jm.toolkit.manager.conference.entity.ConfMember;
import com.jm.toolkit.manager.conference.entity.Conference;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.Collections;

/** A booked conference opens from the call history in its details page, which asks the app for the conference it shows and cancels it; an ended one's record opens there too and is started again. */
@RunWith(RobolectricTestRunner.class)
@Config(application = GzbApplication.class)
public class ConfDetailJobTest {
    private final CallStandIns standIns = new CallStandIns();

    @Before
    public void setUp() throws Exception {
        standin.jmtoolkit.NativeCore.restartServer();
        standIns.start();
    }

    @After
    public void tearDown() throws Exception {
        standIns.stop();
    }

    @Test
    public void detailsPageGetsTheConferenceFromTheServer() throws Exception {
        final java.util.List<Conference> created = new java.util.ArrayList<>();
        ConfMember bob = new ConfMember();
        bob.setSipAccount("8002");
        JMToolkit.instance().getConfManager().createAppointConference("Budget review", new java.util.Date(), Collections.singletonList(bob), false, CallStandIns.into(created));
        CallStandIns.await(() -> !created.isEmpty());
        // the call history lists the booked conference; tapping it opens its details page
        CallStandIns.tap(standIns.callsTab(standIns.main().get(), "Budget review"), "Budget review");
        WebConfDetailActivity screen = standIns.follow(WebConfDetailActivity.class);
        // the page gets the conference id and state 1 (booked), plus theme and language
        String url = shadowOf((android.webkit.WebView) screen.findViewById(com.jm.gzb.R.id.webview)).getLastLoadedUrl();
        assertEquals(true, url.startsWith("file:///android_asset/dist/conf.html?id=" + created.get(0).getSerialNumber() + "&state=1"));

        // what the page's script calls: JmGetConfInfo({"id":..., "state":1})
        java.lang.reflect.Field f = WebConfDetailActivity.class.getDeclaredField("mJSToolkit");
        f.setAccessible(true);
        JSToolkit bridge = (JSToolkit) f.get(screen);
        final java.util.List<String> answer = new java.util.ArrayList<>();
        bridge.JmGetConfInfo("[\"{\\\"id\\\":\\\"" + created.get(0).getSerialNumber() + "\\\",\\\"state\\\":1}\"]", com.jm.gzb.AppTestSupport.keep(answer));
        CallStandIns.await(() -> !answer.isEmpty());
        assertNotNull(answer.get(0));
        assertEquals(true, answer.get(0).contains("Budget review"));

        // the page's Cancel: JmCancelConf([id]) asks, and Yes deletes the booking on the server
        bridge.JmCancelConf("[\"" + created.get(0).getSerialNumber() + "\"]", null);
        CallStandIns.idle();
        CallStandIns.tap(org.robolectric.shadows.ShadowDialog.getLatestDialog().getWindow().getDecorView(), screen.getString(com.jm.gzb.R.string.yes));
        CallStandIns.await(() -> standin.jmtoolkit.NativeCore.server().conferences.isEmpty());
        assertEquals(true, screen.isFinishing());
    }

    @Test
    public void anEndedConferenceIsListedAndRecreatedWithItsMembers() throws Exception {
        final java.util.List<Conference> created = new java.util.ArrayList<>();
        ConfMember dave = new ConfMember();
        dave.setSipAccount("8004");
        ConfMember phone = new ConfMember();
        phone.setCallNumber("13955550123");
        JMToolkit.instance().getConfManager().createConference("Sprint wrap-up", java.util.Arrays.asList(dave, phone), CallStandIns.into(created));
        CallStandIns.await(() -> !created.isEmpty());
        String serial = created.get(0).getSerialNumber();
        // the chairman ends it for all: the call history lists its record, which opens its page (state 2)
        JMToolkit.instance().getConfManager().deleteConference(serial, null);
        CallStandIns.tap(standIns.callsTab(standIns.main().get(), "Sprint wrap-up"), "Sprint wrap-up");
        WebConfDetailActivity screen = standIns.follow(WebConfDetailActivity.class);
        String url = shadowOf((android.webkit.WebView) screen.findViewById(com.jm.gzb.R.id.webview)).getLastLoadedUrl();
        assertEquals(true, url.startsWith("file:///android_asset/dist/conf.html?id=" + serial + "&state=2"));
        java.lang.reflect.Field f = WebConfDetailActivity.class.getDeclaredField("mJSToolkit");
        f.setAccessible(true);
        JSToolkit bridge = (JSToolkit) f.get(screen);
        final java.util.List<String> answer = new java.util.ArrayList<>();
        bridge.JmGetConfInfo("[\"{\\\"id\\\":\\\"" + serial + "\\\",\\\"state\\\":2}\"]", com.jm.gzb.AppTestSupport.keep(answer));
        CallStandIns.await(() -> !answer.isEmpty());
        assertEquals(true, answer.get(0).contains("Sprint wrap-up"));

        // the page's Start again: JmRecreateConf([id]) opens the meeting-confirm screen with its members; Start meeting now
        bridge.JmRecreateConf("[\"" + serial + "\"]", null);
        com.jm.gzb.select.ui.MeetingConfirmActivity confirm = standIns.follow(com.jm.gzb.select.ui.MeetingConfirmActivity.class);
        confirm.findViewById(com.jm.gzb.R.id.conf_begin).performClick();
        CallStandIns.await(() -> !standin.jmtoolkit.NativeCore.server().conferences.isEmpty());
        com.alibaba.fastjson.JSONObject again = standin.jmtoolkit.NativeCore.server().conferences.values().iterator().next();
        assertEquals(false, serial.equals(again.getString("serialNumber")));
        assertEquals("[13955550123, 8001, 8004]", again.getJSONArray("participators").stream()
                .map(p -> ((com.alibaba.fastjson.JSONObject) p).getString("sipAccount")).sorted().collect(java.util.stream.Collectors.toList()).toString());
    }

    /** An ended conference's record held in the call history is pinned (first, offering Unpin), unpinned and deleted. */
    @Test
    public void anEndedConferencesRecordIsPinnedUnpinnedAndDeleted() throws Exception {
        ConfMember carol = new ConfMember();
        carol.setSipAccount("8003");
        for (String subject : new String[]{"Ops sync", "Ops retro"}) {
            final java.util.List<Conference> created = new java.util.ArrayList<>();
            JMToolkit.instance().getConfManager().createConference(subject, Collections.singletonList(carol), CallStandIns.into(created));
            CallStandIns.await(() -> !created.isEmpty());
            JMToolkit.instance().getConfManager().deleteConference(created.get(0).getSerialNumber(), null);
        }
        com.jm.gzb.main.ui.MainActivity main = standIns.main().get();
        android.view.View list = standIns.callsTab(main, "Ops sync").findViewById(com.jm.gzb.R.id.recyclerCallRecords);
        CallStandIns.await(() -> shown(list).indexOf("Ops sync") > shown(list).indexOf("Ops retro"));

        hold(list, "Ops sync", main.getString(com.jm.gzb.R.string.top));
        CallStandIns.await(() -> shown(list).indexOf("Ops sync") < shown(list).indexOf("Ops retro"));
        hold(list, "Ops sync", main.getString(com.jm.gzb.R.string.unpin));
        CallStandIns.await(() -> shown(list).indexOf("Ops sync") > shown(list).indexOf("Ops retro"));
        hold(list, "Ops sync", main.getString(com.jm.gzb.R.string.delete));
        CallStandIns.await(() -> !shown(list).contains("Ops sync"));
        assertEquals(1, standin.jmtoolkit.NativeCore.server().confRecords.get("alice@im.local").size());
        assertEquals(2, standin.jmtoolkit.NativeCore.server().confRecords.get("carol@im.local").size());
    }

    /** A finger held on an ended conference's record opens its menu, and lifting it opens no page. */
    @Test
    public void holdingAConferenceRecordOpensOnlyItsMenu() throws Exception {
        ConfMember carol = new ConfMember();
        carol.setSipAccount("8003");
        final java.util.List<Conference> created = new java.util.ArrayList<>();
        JMToolkit.instance().getConfManager().createConference("Ops sync", Collections.singletonList(carol), CallStandIns.into(created));
        CallStandIns.await(() -> !created.isEmpty());
        JMToolkit.instance().getConfManager().deleteConference(created.get(0).getSerialNumber(), null);
        com.jm.gzb.main.ui.MainActivity main = standIns.main().get();
        android.view.View list = standIns.callsTab(main, "Ops sync").findViewById(com.jm.gzb.R.id.recyclerCallRecords);
        CallStandIns.layOut(list);
        android.view.View row = CallStandIns.find(list, "Ops sync");
        while (!row.isLongClickable()) {
            row = (android.view.View) row.getParent();
        }
        while (shadowOf(main.getApplication()).getNextStartedActivity() != null) {
            // starts before the hold
        }
        long t = android.os.SystemClock.uptimeMillis();
        row.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t, android.view.MotionEvent.ACTION_DOWN, 10, 10, 0));
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(1200));
        row.dispatchTouchEvent(android.view.MotionEvent.obtain(t, android.os.SystemClock.uptimeMillis(), android.view.MotionEvent.ACTION_UP, 10, 10, 0));
        CallStandIns.idle();
        assertEquals(true, CallStandIns.texts(org.robolectric.shadows.ShadowDialog.getLatestDialog().getWindow().getDecorView())
                .contains(main.getString(com.jm.gzb.R.string.delete)));
        assertEquals(null, shadowOf(main.getApplication()).getNextStartedActivity());
    }

    private static java.util.List<String> shown(android.view.View list) {
        CallStandIns.layOut(list);
        return CallStandIns.texts(list);
    }

    /** Holds the row showing text and taps item in its menu. */
    private static void hold(android.view.View list, String text, String item) {
        CallStandIns.layOut(list);
        android.view.View row = CallStandIns.find(list, text);
        while (!row.isLongClickable()) {
            row = (android.view.View) row.getParent();
        }
        row.performLongClick();
        CallStandIns.idle();
        CallStandIns.tap(org.robolectric.shadows.ShadowDialog.getLatestDialog().getWindow().getDecorView(), item);
    }
}
