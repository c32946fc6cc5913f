package com.jm.gzb.conf;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;


import com.jm.gzb.call.CallStandIns;
import com.jm.gzb.conf.ui.activity.ConfActivity;
import com.jm.gzb.system.GzbApplication;
import com.jm.toolkit.JMToolkit;
import com.jm.toolkit.manager.conference.entity.ConfMember;
import com.jm.toolkit.manager.conference.entity.Conference;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;


/** A running conference the user convened opens from the call history in the conference screen, which loads it from the server. */
@RunWith(RobolectricTestRunner.class)
@Config(application = GzbApplication.class)
public class ConfJobTest {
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

    /** ... with four members: on a phone's screen the grid lays out every member's tile, and a member's name held opens that member's menu. */
    @Test
    @Config(qualifiers = "w392dp-h850dp")
    public void convenedConferenceOpensInTheConferenceScreen() throws Exception {
        final java.util.List<Conference> created = new java.util.ArrayList<>();
        java.util.List<ConfMember> members = new java.util.ArrayList<>();
        for (String number : new String[]{"8002", "8003", "13988887777"}) {
            ConfMember m = new ConfMember();
            m.setSipAccount(number.length() == 4 ? number : null);
            m.setCallNumber(number);
            members.add(m);
        }
        JMToolkit.instance().getConfManager().createConference("Weekly sync", members, CallStandIns.into(created));
        CallStandIns.await(() -> !created.isEmpty());

        // the call history lists the running conference; tapping it opens the conference screen
        android.view.View list = standIns.callsTab(standIns.main().get(), "Weekly sync");
        CallStandIns.tap(list, "Weekly sync");
        ConfActivity screen = standIns.follow(ConfActivity.class);
        androidx.fragment.app.Fragment control = screen.getSupportFragmentManager().findFragmentByTag("confControlFragment");
        assertNotNull(control);
        // the screen loads the conference from the server and joins it by calling in
        java.lang.reflect.Field f = control.getClass().getDeclaredField("mPresenter");
        f.setAccessible(true);
        final com.jm.gzb.conf.presenter.ConfControlPresenter presenter = (com.jm.gzb.conf.presenter.ConfControlPresenter) f.get(control);
        CallStandIns.await(() -> presenter.getConference() != null);
        assertEquals("Weekly sync", presenter.getConference().getSubject());
        assertEquals(4, presenter.getConference().getParticipators().size());
        // the grid lays out a tile for each member once their pictures are in (fixed sizes)
        android.view.ViewGroup grid = screen.findViewById(com.jm.gzb.R.id.recyclerViewVideo);
        CallStandIns.await(() -> grid.getChildCount() > 1 && ((android.widget.ImageView) grid.getChildAt(1).findViewById(com.jm.gzb.R.id.imgAvatar)).getDrawable() != null);
        CallStandIns.idle();
        assertEquals(java.util.Arrays.asList("Alice Chen", "13988887777", "Bob Li", "Carol Zhang"), CallStandIns.texts(grid));
        // holding the third member's name opens that member's menu
        android.view.View name = CallStandIns.find(grid, "Bob Li");
        while (!name.isLongClickable()) {
            name = (android.view.View) name.getParent();
        }
        name.performLongClick();
        CallStandIns.idle();
        android.app.Dialog menu = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        assertTrue(menu.isShowing() && CallStandIns.texts(menu.getWindow().getDecorView()).contains(screen.getString(com.jm.gzb.R.string.video_conference_set_host)));
    }

    /** Convened now, the server calls the chairman in (the app answers, the timer shows); More, then mute all mutes the others. */
    @Test
    public void convenedConferenceCallsTheChairmanInAndMutesAll() throws Exception {
        ConfActivity screen = conveneWithTwoNumbers();
        CallStandIns.await(() -> standIns.events.last(com.jm.voiptoolkit.event.CallEvents.CallConnectedEvent.class) != null);
        com.alibaba.fastjson.JSONObject conf = standin.jmtoolkit.NativeCore.server().conferences.get("conf-100001");
        // alice (the chairman) is connected on the call the server made with meet=conf-100001
        CallStandIns.await(() -> conf.getJSONArray("participators").getJSONObject(0).getIntValue("state") == 3);
        android.view.View root = screen.getWindow().getDecorView();
        CallStandIns.await(() -> root.findViewById(com.jm.gzb.R.id.multipath_chronometer).isShown());

        CallStandIns.tap(root, "More");
        CallStandIns.tap(root, screen.getString(com.jm.gzb.R.string.video_conference_all_speakers));
        CallStandIns.await(() -> conf.getIntValue("muteStatus") == 1);
        assertEquals(2, conf.getJSONArray("participators").getJSONObject(0).getIntValue("role"));
        assertEquals(0, conf.getJSONArray("participators").getJSONObject(1).getIntValue("role"));
        // More again (it takes one tap a second) shows the conference muted
        Thread.sleep(1100);
        CallStandIns.tap(root, "More");
        CallStandIns.await(() -> {
            CallStandIns.layOut(root);
            return CallStandIns.texts(root).contains(screen.getString(com.jm.gzb.R.string.video_conference_all_muted));
        });
        // the member grid holds a tile for each of the three members; a tile's long press opens its menu
        android.view.ViewGroup grid = root.findViewById(com.jm.gzb.R.id.recyclerViewVideo);
        CallStandIns.await(() -> {
            CallStandIns.layOut(root);
            return grid.getChildCount() == 3;
        });
        android.app.Dialog before = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        grid.getChildAt(1).findViewById(com.jm.gzb.R.id.lyAvatar).performLongClick();
        CallStandIns.idle();
        android.app.Dialog menu = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        assertTrue(menu != before && menu.isShowing());
    }

    /** A live broadcast that starts after the conference opened shows the live icon and its count. */
    @Test
    public void liveBroadcastStartedLaterShowsTheLiveIcon() throws Exception {
        ConfActivity screen = conveneWithTwoNumbers();
        android.view.View root = screen.getWindow().getDecorView();
        // the conference's details are in (no live broadcast yet): the live icon is hidden
        CallStandIns.await(() -> root.findViewById(com.jm.gzb.R.id.multipath_chronometer).isShown());
        assertEquals(android.view.View.GONE, root.findViewById(com.jm.gzb.R.id.imgLive).getVisibility());

        JMToolkit.instance().postEvent(com.alibaba.fastjson.JSON.parseObject(
                "{\"eventType\":\"liveRoomStateChange\",\"data\":{\"liverStatus\":\"start\",\"liveRoomUrl\":\"http://127.0.0.1/live/1\"}}",
                com.jm.toolkit.manager.conference.event.UpdateConfLiveEvent.class));
        CallStandIns.idle();
        assertEquals(android.view.View.VISIBLE, root.findViewById(com.jm.gzb.R.id.imgLive).getVisibility());
        assertEquals(android.view.View.VISIBLE, root.findViewById(com.jm.gzb.R.id.tvLiveCount).getVisibility());
    }

    /** Plus, Conferences, Start a conference; two numbers joined by phone; Start meeting now. */
    private ConfActivity conveneWithTwoNumbers() throws Exception {
        com.jm.gzb.main.ui.MainActivity main = standIns.main().get();
        standIns.plusMenu(main, "Conferences");
        android.app.Activity list = standIns.follow(com.jm.gzb.main.ui.activity.PlusTabsContainerActivity.class);
        CallStandIns.tap(list.getWindow().getDecorView(), list.getString(com.jm.gzb.R.string.menu_convene_conf));
        android.app.Activity confirm = standIns.follow(com.jm.gzb.select.ui.MeetingConfirmActivity.class);
        CallStandIns.tap(confirm.getWindow().getDecorView(), confirm.getString(com.jm.gzb.R.string.select_number_join));
        for (String number : new String[]{"13800000002", "13800000005"}) {
            ((android.widget.TextView) confirm.findViewById(com.jm.gzb.R.id.editAdd)).setText(number);
            confirm.findViewById(com.jm.gzb.R.id.btnEditAdd).performClick();
            CallStandIns.idle();
        }
        confirm.findViewById(com.jm.gzb.R.id.conf_begin).performClick();
        return standIns.follow(ConfActivity.class);
    }
}
