package com.jm.gzb.call;

import static com.jm.gzb.AppTestSupport.app;
import static com.jm.gzb.AppTestSupport.endSession;
import static com.jm.gzb.AppTestSupport.freshSessionKeeper;
import static com.jm.gzb.AppTestSupport.grantAndCorpInfo;
import static com.jm.gzb.AppTestSupport.login;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.jm.gzb.main.presenter.BackgroundPresenter;
import com.jm.toolkit.manager.cti.entity.SipConfig;
import com.jm.voiptoolkit.JMVoIPToolkit;
import com.jm.voiptoolkit.entity.CallState;
import com.jm.voiptoolkit.event.CallEvents;
import com.jm.voiptoolkit.event.RegStateChangeEvent;
import com.jm.voiptoolkit.manager.SipCallManager;

import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/** After signing in, the session keeper takes the server's SIP config and registers; calls go through. */
@RunWith(RobolectricTestRunner.class)
public class SipSessionTest {

    public static class Events {
        final List<Object> all = new CopyOnWriteArrayList<>();

        @Subscribe
        public void on(RegStateChangeEvent e) { all.add(e); }

        @Subscribe
        public void on(CallEvents.CallConnectedEvent e) { all.add(e); }
    }

    private final Events events = new Events();

    @Before
    public void setUp() {
        app().setStartFromUser();
        grantAndCorpInfo();
        freshSessionKeeper();
        JMVoIPToolkit.instance().registerListener(events);
    }

    @After
    public void tearDown() {
        JMVoIPToolkit.instance().unregisterListener(events);
        endSession();
    }

    /** Runs the main looper (letting the SBC probe thread work) until an event of the type arrives. */
    private <T> T await(Class<T> type) throws InterruptedException {
        for (int i = 0; i < 500; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            for (Object e : events.all) {
                if (type.isInstance(e)) return type.cast(e);
            }
            Thread.sleep(5);
        }
        throw new AssertionError("no " + type.getSimpleName());
    }

    @Test
    public void loginRegistersSipAndACallConnects() throws Exception {
        login("alice", "alice123");
        RegStateChangeEvent reg = await(RegStateChangeEvent.class);
        assertEquals(200, reg.getCode());
        assertTrue(reg.getExpiration() > 0);
        SipCallManager sip = JMVoIPToolkit.instance().getSipCallManager();
        assertTrue(sip.isSipAccountOnline());
        SipConfig cached = BackgroundPresenter.instance().loadSipConfig();
        assertEquals("8001", cached.getSipAccount());
        assertEquals("127.0.0.1", cached.getSbcServer1());

        assertTrue(sip.makeCall("8002"));
        CallEvents.CallConnectedEvent connected = await(CallEvents.CallConnectedEvent.class);
        assertEquals(CallState.CONFIRMED, connected.getCall().getCallState());
        assertEquals("8001", sip.getCurrentCall().getFrStr());
        sip.hangupCall();
    }
}
