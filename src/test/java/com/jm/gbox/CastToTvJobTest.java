package com.jm.gbox;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.jm.gbox.ui.RemoteControlActivity;
import com.jm.gbox.ui.TVScreenCodeActivity;
import com.jm.gbox.ui.widget.CustomerCodeView;
import com.jm.gzb.R;
import com.jm.gzb.call.CallStandIns;
import com.jm.gzb.system.GzbApplication;
import com.jm.toolkit.JMToolkit;
import com.jm.voiptoolkit.event.CallEvents;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import gbox.standin.GBoxServer;

/** During a call, cast it from the call screen's More menu to the TV box bound to the user, control the box, stop casting: the box stops showing the call and the remote control screen closes. */
@RunWith(RobolectricTestRunner.class)
@Config(application = GzbApplication.class)
public class CastToTvJobTest {
    private final CallStandIns standIns = new CallStandIns();

    @Before
    public void setUp() throws Exception {
        standIns.start();
        com.jm.gzb.Phone.topScreen(standIns.app);
        int port = GBoxStandIns.start();
        GBoxStandIns.pointServerAt(standIns.app, port, port);
        GBoxServer.instance().reset();
        GBoxServer.instance().registerBox("box-7", "Room 7 TV", "246810");
        GBoxServer.instance().bindBox("box-7", "alice");
    }

    @After
    public void tearDown() throws Exception {
        standIns.stop();
    }

    @Test
    public void castACallToTheBoundBoxAndTurnItsVolumeDown() throws Exception {
        // "+" → Call: dial, then the call screen's More → Cast screen
        com.jm.gzb.main.ui.MainActivity main = standIns.main().get();
        standIns.plusMenu(main, "Call");
        com.jm.gzb.call.ui.activity.MakeCallActivity dialer = standIns.follow(com.jm.gzb.call.ui.activity.MakeCallActivity.class);
        for (char c : "2002".toCharArray()) {
            dialer.onTrigger(android.view.KeyEvent.KEYCODE_0 + (c - '0'), 0);
        }
        dialer.findViewById(R.id.ib_make_call).performClick();
        com.jm.gzb.call.ui.activity.CallActivity call = standIns.follow(com.jm.gzb.call.ui.activity.CallActivity.class);
        CallStandIns.await(() -> standIns.events.last(CallEvents.CallConnectedEvent.class) != null);
        CallStandIns.tap(call.getWindow().getDecorView(), "More");
        CallStandIns.tap(call.getWindow().getDecorView(), call.getString(R.string.cast_screen));
        TVScreenCodeActivity tv = standIns.follow(TVScreenCodeActivity.class);
        CustomerCodeView code = tv.findViewById(R.id.editCode);
        // the box bound to the user is looked up and its screen code filled in
        CallStandIns.await(() -> "246810".equals(code.getEditContent()));
        CallStandIns.await(() -> tv.findViewById(R.id.btnLoading).isEnabled());

        tv.findViewById(R.id.btnLoading).performClick();
        final Intent[] remote = new Intent[1];
        CallStandIns.await(() -> {
            Intent i;
            while ((i = shadowOf(standIns.app).getNextStartedActivity()) != null) {
                if (RemoteControlActivity.class.getName().equals(i.getComponent().getClassName())) {
                    remote[0] = i;
                }
            }
            return remote[0] != null;
        });
        // the box shows alice's call now
        assertEquals("alice", GBoxServer.instance().box("box-7").projectingUserId);
        assertEquals("callProjection", GBoxServer.instance().box("box-7").command.getString("type"));
        assertTrue(tv.isFinishing());

        RemoteControlActivity control = org.robolectric.Robolectric.buildActivity(RemoteControlActivity.class, remote[0]).setup().get();
        // remote control: volume to 20 goes to the box and its answer comes back
        JMToolkit.instance().getControlManager().requestRemoteControl("qx_and_gbox", 5, 20, false, null);
        CallStandIns.await(() -> GBoxServer.instance().box("box-7").volume == 20);

        // the box takes the call over (the phone's leg ends); Stop casting takes it back from the box
        CallStandIns.await(() -> com.jm.voiptoolkit.JMVoIPToolkit.instance().getSipCallManager().getCurrentCall() == null);
        control.findViewById(R.id.close_img).performClick();
        CallStandIns.idle();
        CallStandIns.tap(org.robolectric.shadows.ShadowDialog.getLatestDialog().getWindow().getDecorView(), control.getString(R.string.ok));
        standIns.follow(com.jm.gzb.call.ui.activity.CallActivity.class);
        CallStandIns.await(() -> com.jm.voiptoolkit.JMVoIPToolkit.instance().getSipCallManager().getCurrentCall() != null
                && com.jm.voiptoolkit.JMVoIPToolkit.instance().getSipCallManager().getCallState() == com.jm.voiptoolkit.entity.CallState.CONFIRMED);
        // the phone's leg replaced the box's: the box is idle, and the remote control screen behind the call closes
        CallStandIns.await(control::isFinishing);
        assertEquals(null, GBoxServer.instance().box("box-7").projectingUserId);
    }
}
