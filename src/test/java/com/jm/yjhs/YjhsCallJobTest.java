package com.jm.yjhs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.jm.gzb.R;
import com.jm.gzb.call.CallStandIns;
import com.jm.gzb.call.ui.activity.CallActivity;
import com.jm.gzb.call.ui.activity.MakeCallActivity;
import com.jm.gzb.main.ui.MainActivity;
import com.jm.gzb.system.GzbApplication;
import com.jm.voiptoolkit.JMVoIPToolkit;
import com.jm.voiptoolkit.event.CallEvents;
import com.jm.yjhs.call.activity.YJHSCallActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

/** A call the server marks as YJHS (its trunk) goes from the call's floating tip to the YJHS screen; Exit hangs up. */
@RunWith(RobolectricTestRunner.class)
@Config(application = GzbApplication.class)
public class YjhsCallJobTest {
    private final CallStandIns standIns = new CallStandIns();

    @Before
    public void setUp() throws Exception {
        standIns.start();
    }

    @After
    public void tearDown() throws Exception {
        standIns.stop();
    }

    @Test
    public void trunkCallGoesFromTheTipToTheYjhsScreenAndExitHangsUp() throws Exception {
        ActivityController<MainActivity> main = standIns.main();
        standIns.plusMenu(main.get(), "Call");
        MakeCallActivity dialer = standIns.follow(MakeCallActivity.class);
        for (char c : "4001".toCharArray()) {
            dialer.onTrigger(android.view.KeyEvent.KEYCODE_0 + (c - '0'), 0);
        }
        dialer.findViewById(R.id.ib_make_call).performClick();
        CallActivity call = standIns.follow(CallActivity.class);
        CallStandIns.await(() -> standIns.events.last(CallEvents.CallConnectedEvent.class) != null);
        // the server's call centre marks a call to its YJHS trunk
        assertTrue(JMVoIPToolkit.instance().getSipCallManager().getCurrentCall().isYjhs());

        // minimize: the main screen comes back with the call's floating tip; a finger taps it
        call.findViewById(R.id.ib_back).performClick();
        main.pause().stop().restart().resume();
        CallStandIns.idle();
        View tip = (View) main.get().findViewById(R.id.float_window_layout).getParent().getParent();
        assertEquals(View.VISIBLE, tip.getVisibility());
        tip.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
        tip.onTouchEvent(MotionEvent.obtain(0, 50, MotionEvent.ACTION_UP, 0, 0, 0));
        CallStandIns.idle();
        YJHSCallActivity screen = standIns.follow(YJHSCallActivity.class);
        assertEquals("4001", ((TextView) screen.findViewById(R.id.yjhs_tv_number)).getText().toString());
        assertEquals(screen.getString(R.string.yjhs_title), ((TextView) screen.findViewById(R.id.yjhs_tv_state)).getText().toString());

        screen.findViewById(R.id.yjhs_btn_exit).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.positive).performClick();
        CallStandIns.idle();
        assertNull(JMVoIPToolkit.instance().getSipCallManager().getCurrentCall());
        assertTrue(screen.isFinishing());
    }

    @Test
    public void aCancelledPermissionRequestPlacesNoCall() throws Exception {
        org.robolectric.Shadows.shadowOf(standIns.app).denyPermissions(android.Manifest.permission.CAMERA);
        android.content.Intent intent = new android.content.Intent(standIns.app, YJHSCallActivity.class);
        intent.putExtra("TRUNK_NUMBER", "4001");
        YJHSCallActivity screen = org.robolectric.Robolectric.buildActivity(YJHSCallActivity.class, intent).setup().get();
        CallStandIns.idle();
        // the system cancels the request: no result for any permission
        screen.onRequestPermissionsResult(100, new String[0], new int[0]);
        CallStandIns.idle();
        assertNull(screen.findViewById(R.id.yjhs_tv_state));
        assertNull(JMVoIPToolkit.instance().getSipCallManager().getCurrentCall());
    }

    @Test
    public void aTakeOverWithUnreadableCallInfoLeavesTheScreen() throws Exception {
        com.jm.voiptoolkit.entity.CallNumber number = new com.jm.voiptoolkit.entity.CallNumber();
        number.setCallNumber("4001");
        android.content.Intent intent = new android.content.Intent(standIns.app, YJHSCallActivity.class);
        intent.putExtra("CALL_NUMBER", number);
        intent.putExtra("CALL_INFO", "not a call");
        YJHSCallActivity screen = org.robolectric.Robolectric.buildActivity(YJHSCallActivity.class, intent).setup().get();
        CallStandIns.idle();
        assertTrue(screen.isFinishing());
    }
}
