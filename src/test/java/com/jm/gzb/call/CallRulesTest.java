package com.jm.gzb.call;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.jm.gzb.call.utils.CallOutTask;
import com.jm.gzb.system.GzbApplication;
import com.jm.gzb.voip.utils.PhoneUtils;
import com.jm.toolkit.JMToolkit;
import com.jm.toolkit.manager.localcontacts.entity.LocalContact;
import com.jm.voiptoolkit.JMVoIPToolkit;
import com.jm.voiptoolkit.entity.CallNumber;
import com.jm.voiptoolkit.entity.CallState;
import com.jm.voiptoolkit.event.CallEvents;

import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** Rules the call screens rest on: placing a call with retries, and phone number rules. */
@RunWith(RobolectricTestRunner.class)
@Config(application = GzbApplication.class)
public class CallRulesTest {
    private final CallStandIns standIns = new CallStandIns();
    private final List<CallOutTask.CallFailedEvent> failed = new ArrayList<>();

    @Subscribe
    public void on(CallOutTask.CallFailedEvent e) {
        failed.add(e);
    }

    @Before
    public void setUp() throws Exception {
        standIns.start();
        JMToolkit.instance().registerListener(this);
    }

    @After
    public void tearDown() throws Exception {
        JMToolkit.instance().unregisterListener(this);
        CallOutTask.detach();
        standIns.stop();
    }

    private static CallNumber number(String n) {
        CallNumber c = new CallNumber();
        c.setCallNumber(n);
        return c;
    }

    @Test
    public void answeredCallEndsTheTaskAndDashesAreDropped() throws Exception {
        CallOutTask.attach(new CallOutTask());
        assertTrue(CallOutTask.instance().makeCall(number("20-02")));
        assertEquals("2002", JMVoIPToolkit.instance().getSipCallManager().getCurrentCall().getToStr());
        CallStandIns.await(() -> standIns.events.last(CallEvents.CallConnectedEvent.class) != null);
        assertNull(CallOutTask.instance());
        assertTrue(failed.isEmpty());
    }

    @Test
    public void ringingEndsTheTaskSoALaterTimeoutIsNotRetried() throws Exception {
        CallOutTask.attach(new CallOutTask());
        // a number ending in 408: the far side rings until the request times out
        assertTrue(CallOutTask.instance().makeCall(number("5408")));
        CallStandIns.await(() -> standIns.events.last(CallEvents.CalleeRingingEvent.class) != null);
        assertNull(CallOutTask.instance());
        CallStandIns.await(() -> standIns.events.last(CallEvents.CallDisconnectedEvent.class) != null);
        assertEquals(CallState.REQUEST_TIMEOUT, standIns.events.last(CallEvents.CallDisconnectedEvent.class).getCallState());
        assertNull(JMVoIPToolkit.instance().getSipCallManager().getCurrentCall());
        assertTrue(failed.isEmpty());
    }

    @Test
    public void busyCalleeEndsTheTaskWithoutAFailureEvent() throws Exception {
        CallOutTask.attach(new CallOutTask());
        assertTrue(CallOutTask.instance().makeCall(number("3486")));
        CallStandIns.await(() -> standIns.events.last(CallEvents.CallDisconnectedEvent.class) != null);
        assertEquals(CallState.BUSY_HERE, standIns.events.last(CallEvents.CallDisconnectedEvent.class).getCallState());
        assertNull(CallOutTask.instance());
        assertTrue(failed.isEmpty());
    }

    @Test
    public void phoneNumberRules() {
        assertTrue(PhoneUtils.isMobileNumber("+86 138-1234-5678"));
        assertFalse(PhoneUtils.isMobileNumber("02012345678"));
        assertEquals("13812345678", PhoneUtils.intercepPhoneNumWithPrefix("008613812345678"));
        assertTrue(PhoneUtils.isConfAcceptPhoneNum("+8613812345678"));
        assertFalse(PhoneUtils.isConfAcceptPhoneNum("12"));
        assertFalse(PhoneUtils.isPhoneNumeric("12a4"));

        LocalContact a = new LocalContact();
        a.setCid("1001@localcontact");
        a.setNumbers(new ArrayList<>(Arrays.asList("1001")));
        LocalContact dup = new LocalContact();
        dup.setCid("1001@localcontact");
        dup.setNumbers(new ArrayList<>(Arrays.asList("1001")));
        LocalContact none = new LocalContact();
        none.setCid("x@localcontact");
        List<LocalContact> kept = PhoneUtils.filtration(Arrays.asList(a, dup, none));
        assertEquals(1, kept.size());
        assertTrue(kept.get(0) == a);
    }
}
