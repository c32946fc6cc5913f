package com.jm.gzb.call;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;


import com.jm.gzb.R;
import com.jm.gzb.call.ui.activity.CallActivity;
import com.jm.gzb.call.ui.activity.MakeCallActivity;
import com.jm.gzb.main.ui.MainActivity;
import com.jm.gzb.system.GzbApplication;
import com.jm.voiptoolkit.JMVoIPToolkit;
import com.jm.voiptoolkit.event.CallEvents;

import shadow.voip.ShadowNativeSipPhone;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.List;

/** A call made from the "+" menu's dial pad is listed in the call history ("+" menu, Calls). */
@RunWith(RobolectricTestRunner.class)
@Config(application = GzbApplication.class)
public class CallHistoryJobTest {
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
    public void callMadeFromTheDialTabIsListedInTheHistory() throws Exception {
        MainActivity main = standIns.main().get();
        standIns.plusMenu(main, "Call");
        MakeCallActivity dialer = standIns.follow(MakeCallActivity.class);
        for (char c : "8002".toCharArray()) {
            dialer.onTrigger(KeyEvent.KEYCODE_0 + (c - '0'), 0);
        }
        dialer.findViewById(R.id.ib_make_call).performClick();
        CallActivity call = standIns.follow(CallActivity.class);
        CallStandIns.await(() -> standIns.events.last(CallEvents.CallConnectedEvent.class) != null);
        call.findViewById(R.id.btn_hang_up).performClick();

        View history = standIns.callsTab(main, "Bob Li").findViewById(R.id.recyclerCallRecords);
        List<String> row = CallStandIns.texts(history);
        // an answered call shows its length
        assertTrue(row.toString(), row.get(row.indexOf("Bob Li") + 2).matches("00:00:\\d\\d"));
    }

    /** A busy callee is recorded as rejected; a row's long-press Delete removes the peer's records. */
    @Test
    public void rejectedCallIsLabelledAndItsRowCanBeDeleted() throws Exception {
        MainActivity main = standIns.main().get();
        MakeCallActivity dialer = org.robolectric.Robolectric.buildActivity(MakeCallActivity.class).setup().get();
        for (char c : "2486".toCharArray()) {
            dialer.onTrigger(KeyEvent.KEYCODE_0 + (c - '0'), 0);
        }
        dialer.findViewById(R.id.ib_make_call).performClick();
        standIns.follow(CallActivity.class);
        View history = standIns.callsTab(main, "2486");
        List<String> row = CallStandIns.texts(history);
        assertEquals(main.getString(R.string.rejected_call), row.get(row.indexOf("2486") + 2));

        CallStandIns.layOut(history);
        ((ViewGroup) history.findViewById(R.id.recyclerCallRecords)).getChildAt(0).performLongClick();
        CallStandIns.tap(org.robolectric.shadows.ShadowDialog.getLatestDialog().getWindow().getDecorView(), main.getString(R.string.delete));
        CallStandIns.await(() -> {
            CallStandIns.layOut(history);
            return !CallStandIns.texts(history).contains("2486");
        });
        assertTrue(standin.jmtoolkit.NativeCore.server().callRecords.get("alice@im.local").isEmpty());
    }

    /** A peer's row opens the call detail, which lists each call with that peer; tapping one calls back. */
    @Test
    public void callDetailListsThePeersCallsAndCallsBack() throws Exception {
        MainActivity main = standIns.main().get();
        for (int i = 0; i < 2; i++) {
            standIns.events.all.clear();
            ShadowNativeSipPhone.ringIn("8002");
            CallStandIns.await(() -> standIns.events.last(CallEvents.IncomingCallEvent.class) != null);
            CallActivity in = standIns.follow(CallActivity.class);
            in.findViewById(R.id.answer_call_btn).performClick();
            CallStandIns.await(() -> standIns.events.last(CallEvents.CallConnectedEvent.class) != null);
            JMVoIPToolkit.instance().getSipCallManager().hangupCall();
            CallStandIns.idle();
        }

        CallStandIns.tap(standIns.callsTab(main, "Bob Li"), "Bob Li");
        com.jm.gzb.call.ui.activity.CallDetailRecordActivity detail = standIns.follow(com.jm.gzb.call.ui.activity.CallDetailRecordActivity.class);
        View rows = detail.findViewById(R.id.recyclerCallDetailRecords);
        CallStandIns.await(() -> {
            CallStandIns.layOut(rows);
            return ((ViewGroup) rows).getChildCount() == 2;
        });
        ((ViewGroup) rows).getChildAt(0).performClick();
        CallStandIns.idle();
        CallStandIns.tap(org.robolectric.shadows.ShadowDialog.getLatestDialog().getWindow().getDecorView(), detail.getString(R.string.yes));
        standIns.follow(CallActivity.class);
        CallStandIns.await(() -> JMVoIPToolkit.instance().getSipCallManager().getCurrentCall() != null
                && "8002".equals(JMVoIPToolkit.instance().getSipCallManager().getCurrentCall().getToStr()));
    }
}
