package com.jm.gzb.conf;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.jm.gzb.R;
import com.jm.gzb.call.CallStandIns;
import com.jm.gzb.conf.ui.activity.ConfActivity;
import com.jm.gzb.main.ui.MainActivity;
import com.jm.gzb.main.ui.activity.PlusTabsContainerActivity;
import com.jm.gzb.select.ui.MeetingConfirmActivity;
import com.jm.gzb.system.GzbApplication;
import com.jm.toolkit.JMToolkit;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import standin.jmtoolkit.NativeCore;

/** Convene a conference from the "+" menu's conference list, with two phone numbers picked on the meeting-confirm screen. */
@RunWith(RobolectricTestRunner.class)
@Config(application = GzbApplication.class)
public class ConveneConfJobTest {
    private final CallStandIns standIns = new CallStandIns();

    @Before
    public void setUp() throws Exception {
        NativeCore.restartServer();
        standIns.start();
    }

    @After
    public void tearDown() throws Exception {
        standIns.stop();
    }

    @Test
    public void conveneWithTwoPhoneNumbers() throws Exception {
        MainActivity main = standIns.main().get();
        standIns.plusMenu(main, "Conferences");
        PlusTabsContainerActivity list = standIns.follow(PlusTabsContainerActivity.class);
        CallStandIns.tap(list.getWindow().getDecorView(), list.getString(R.string.menu_convene_conf));
        MeetingConfirmActivity confirm = standIns.follow(MeetingConfirmActivity.class);

        CallStandIns.tap(confirm.getWindow().getDecorView(), confirm.getString(R.string.select_number_join));
        for (String number : new String[]{"13800000002", "13800000003"}) {
            ((TextView) confirm.findViewById(R.id.editAdd)).setText(number);
            confirm.findViewById(R.id.btnEditAdd).performClick();
            CallStandIns.idle();
        }
        // the chairman and the two numbers
        assertEquals("3", ((TextView) confirm.findViewById(R.id.textRightAction)).getText().toString());
        confirm.findViewById(R.id.conf_begin).performClick();
        CallStandIns.await(() -> !NativeCore.server().conferences.isEmpty());
        JSONObject conf = NativeCore.server().conferences.values().iterator().next();
        assertEquals("[8001, 13800000002, 13800000003]", conf.getJSONArray("participators").stream()
                .map(p -> ((JSONObject) p).getString("participatorID")).collect(java.util.stream.Collectors.toList()).toString());
        // the conference screen opens on it
        CallStandIns.idle();
        assertNotNull(standIns.follow(ConfActivity.class));
    }

    /** Convening again: the list reloads its rows when a booking is added; "Start a conference" still opens the picker under a finger. */
    @Test
    public void startAgainAfterTheListReloads() throws Exception {
        standIns.plusMenu(standIns.main().get(), "Conferences");
        PlusTabsContainerActivity list = standIns.follow(PlusTabsContainerActivity.class);
        com.jm.toolkit.manager.conference.entity.ConfMember bob = new com.jm.toolkit.manager.conference.entity.ConfMember();
        bob.setSipAccount("8002");
        JMToolkit.instance().getConfManager().createAppointConference("Roadmap sync", new java.util.Date(), java.util.Collections.singletonList(bob), false, null);
        android.view.View root = list.getWindow().getDecorView();
        CallStandIns.await(() -> {
            CallStandIns.layOut(root);
            return CallStandIns.texts(root).contains("Roadmap sync");
        });
        // a finger's touch goes to the innermost clickable view under it
        android.view.View v = CallStandIns.find(root, list.getString(R.string.menu_convene_conf));
        while (!v.isClickable()) {
            v = (android.view.View) v.getParent();
        }
        v.performClick();
        CallStandIns.idle();
        assertNotNull(standIns.follow(MeetingConfirmActivity.class));
    }
}
