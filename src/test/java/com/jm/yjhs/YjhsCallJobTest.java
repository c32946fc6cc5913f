package com.jm.yjhs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.widget.TextView;

import com.jm.gzb.R;
import com.jm.gzb.call.CallStandIns;
import com.jm.gzb.system.GzbApplication;
import com.jm.voiptoolkit.JMVoIPToolkit;
import com.jm.voiptoolkit.event.CallEvents;
import com.jm.yjhs.call.activity.YJHSCallActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import shadow.voip.ShadowNativeSipPhone;

/** F9: the YJHS call screen calls a trunk number with the YJHS header, and exits to the callback URL. */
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
    public void trunkCallConnectsAndExitHangsUpToTheCallbackUrl() throws Exception {
        YJHSCallActivity.startActivityForCall(standIns.app, "4001", "http://127.0.0.1/yjhs/done");
        Intent intent = shadowOf(standIns.app).getNextStartedActivity();
        YJHSCallActivity screen = Robolectric.buildActivity(YJHSCallActivity.class, intent).setup().get();

        CallStandIns.await(() -> standIns.events.last(CallEvents.CallConnectedEvent.class) != null);
        int cid = JMVoIPToolkit.instance().getSipCallManager().getCurrentCall().getCid();
        assertEquals("4001", JMVoIPToolkit.instance().getSipCallManager().getCurrentCall().getToStr());
        assertTrue(ShadowNativeSipPhone.getCall(cid).header.contains("CT_TAG_YJHS"));
        CallStandIns.idle();
        assertEquals("4001", ((TextView) screen.findViewById(R.id.yjhs_tv_number)).getText().toString());
        assertEquals(screen.getString(R.string.yjhs_title), ((TextView) screen.findViewById(R.id.yjhs_tv_state)).getText().toString());

        screen.findViewById(R.id.yjhs_btn_exit).performClick();
        Dialog exit = ShadowDialog.getLatestDialog();
        assertNotNull(exit);
        exit.findViewById(R.id.positive).performClick();
        CallStandIns.idle();
        assertNull(JMVoIPToolkit.instance().getSipCallManager().getCurrentCall());
        assertTrue(screen.isFinishing());
        Intent back = shadowOf(standIns.app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, back.getAction());
        assertEquals("http://127.0.0.1/yjhs/done", back.getDataString());
    }
}
