package com.jm.gzb.call;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.KeyEvent;
import android.widget.TextView;

import com.jm.gzb.R;
import com.jm.gzb.call.ui.activity.CallActivity;
import com.jm.gzb.call.ui.activity.MakeCallActivity;
import com.jm.voiptoolkit.JMVoIPToolkit;
import com.jm.voiptoolkit.entity.CallState;
import com.jm.voiptoolkit.event.CallEvents;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import com.jm.gzb.system.GzbApplication;

import shadow.voip.ShadowNativeSipPhone;

/** Dial and place a call, in-call controls, answer an incoming call. */
@RunWith(RobolectricTestRunner.class)
@Config(application = GzbApplication.class)
public class CallJobsTest {
    private final CallStandIns standIns = new CallStandIns();

    @Before
    public void setUp() throws Exception {
        standIns.start();
    }

    @After
    public void tearDown() throws Exception {
        standIns.stop();
    }

    /** The dial pad builds the number, the call button opens the call screen, the call goes out. */
    private ActivityController<CallActivity> dial(String number) throws Exception {
        MakeCallActivity dialer = Robolectric.buildActivity(MakeCallActivity.class).setup().get();
        for (char c : number.toCharArray()) {
            dialer.onTrigger(KeyEvent.KEYCODE_0 + (c - '0'), 0);
        }
        assertEquals(number, ((TextView) dialer.findViewById(R.id.num_input2)).getText().toString());
        dialer.findViewById(R.id.ib_make_call).performClick();
        assertTrue(dialer.isFinishing());
        Intent next = shadowOf(standIns.app).getNextStartedActivity();
        assertEquals(CallActivity.class.getName(), next.getComponent().getClassName());
        return Robolectric.buildActivity(CallActivity.class, next).setup();
    }

    @Test
    public void dialPlaceAndConnectACall() throws Exception {
        ActivityController<CallActivity> call = dial("2002");
        CallStandIns.await(() -> standIns.events.last(CallEvents.CallConnectedEvent.class) != null);
        assertEquals(CallState.CONFIRMED, JMVoIPToolkit.instance().getSipCallManager().getCallState());
        assertEquals("2002", JMVoIPToolkit.instance().getSipCallManager().getCurrentCall().getToStr());
        assertNotNull(call.get().getSupportFragmentManager().findFragmentByTag("inCallFragment"));
    }

    @Test
    public void inCallMuteSpeakerAndHangUp() throws Exception {
        ActivityController<CallActivity> call = dial("2002");
        CallStandIns.await(() -> standIns.events.last(CallEvents.CallConnectedEvent.class) != null);
        int cid = JMVoIPToolkit.instance().getSipCallManager().getCurrentCall().getCid();

        call.get().findViewById(R.id.btn_mute).performClick();
        assertEquals(0f, ShadowNativeSipPhone.getTxLevel(), 0f);
        call.get().findViewById(R.id.btn_mute).performClick();
        assertEquals(1f, ShadowNativeSipPhone.getTxLevel(), 0f);

        call.get().findViewById(R.id.btn_hang_up).performClick();
        CallStandIns.idle();
        assertNull(JMVoIPToolkit.instance().getSipCallManager().getCurrentCall());
        assertNull(ShadowNativeSipPhone.getCall(cid));
        assertTrue(call.get().isFinishing());
    }

    @Test
    public void answerAnIncomingCall() throws Exception {
        // the SIP server delivers the call; the answer screen opens for it as the session keeper
        // (BackgroundPresenter.showCallActivity) opens it
        ShadowNativeSipPhone.ringIn("3003");
        CallEvents.IncomingCallEvent in = null;
        CallStandIns.await(() -> standIns.events.last(CallEvents.IncomingCallEvent.class) != null);
        in = standIns.events.last(CallEvents.IncomingCallEvent.class);
        com.jm.voiptoolkit.entity.CallNumber number = new com.jm.voiptoolkit.entity.CallNumber();
        number.setCallNumber(in.getCallNumber());
        number.setUserName(in.getCallNumber());
        CallActivity.startActivityForIncomingCall(standIns.app, number);
        Intent next = shadowOf(standIns.app).getNextStartedActivity();
        assertEquals(CallActivity.class.getName(), next.getComponent().getClassName());
        ActivityController<CallActivity> call = Robolectric.buildActivity(CallActivity.class, next).setup();
        assertNotNull(call.get().getSupportFragmentManager().findFragmentByTag("inComingCallFragment"));
        assertEquals("3003", ((TextView) call.get().findViewById(R.id.callee_name)).getText().toString());

        call.get().findViewById(R.id.answer_call_btn).performClick();
        CallStandIns.await(() -> standIns.events.last(CallEvents.CallConnectedEvent.class) != null);
        CallStandIns.idle();
        assertEquals(CallState.CONFIRMED, JMVoIPToolkit.instance().getSipCallManager().getCallState());
        assertNotNull(call.get().getSupportFragmentManager().findFragmentByTag("inCallFragment"));
    }

    /** Declining an incoming call ends it, and the call history lists it. */
    @Test
    public void declineAnIncomingCall() throws Exception {
        com.jm.gzb.main.ui.MainActivity main = standIns.main().get();
        ShadowNativeSipPhone.ringIn("3004");
        CallStandIns.await(() -> standIns.events.last(CallEvents.IncomingCallEvent.class) != null);
        CallActivity call = standIns.follow(CallActivity.class);
        call.findViewById(R.id.hangup_call_btn).performClick();
        CallStandIns.await(() -> standIns.events.last(CallEvents.CallDisconnectedEvent.class) != null);
        assertNull(JMVoIPToolkit.instance().getSipCallManager().getCurrentCall());
        assertTrue(CallStandIns.texts(standIns.callsTab(main, "3004")).contains("3004"));
    }
}
