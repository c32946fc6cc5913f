package com.jm.voiptoolkit;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.media.AudioManager;
import android.media.Image;
import android.media.ImageReader;
import android.os.Looper;

import com.jm.gzb.AppTestSupport;
import com.jm.voiptoolkit.config.VoIPToolkitConfig;
import com.jm.voiptoolkit.entity.CallAction;
import com.jm.voiptoolkit.entity.CallState;
import com.jm.voiptoolkit.event.CallEvents;
import com.jm.voiptoolkit.event.RegStateChangeEvent;
import com.jm.voiptoolkit.manager.SipCallManager;
import com.jm.voiptoolkit.manager.beauty.BeautyManager;

import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowImageReader;
import org.robolectric.util.ReflectionHelpers;

import java.nio.ByteBuffer;
import java.time.Duration;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import shadow.voip.ShadowNativeSipPhone;

/** The SIP phone registers through the SBC on this machine, calls, and each step comes back as an event. */
@RunWith(RobolectricTestRunner.class)
public class SipCallTest {

    public static class Events {
        final List<Object> all = new CopyOnWriteArrayList<>();

        @Subscribe
        public void on(RegStateChangeEvent e) { all.add(e); }

        @Subscribe
        public void on(CallEvents.CallBaseEvent e) { all.add(e); }

        <T> T last(Class<T> type) {
            for (int i = all.size() - 1; i >= 0; i--) {
                if (type.isInstance(all.get(i))) return type.cast(all.get(i));
            }
            return null;
        }
    }

    private final Events events = new Events();
    private SipCallManager sip;

    @Before
    public void setUp() throws Exception {
        ShadowNativeSipPhone.reset();
        int sbcPort = ShadowNativeSipPhone.listenAsSbc(0);
        JMVoIPToolkit.instance().initialize(RuntimeEnvironment.getApplication(), new VoIPToolkitConfig("gzb-test", false));
        JMVoIPToolkit.instance().registerListener(events);
        sip = JMVoIPToolkit.instance().getSipCallManager();
        // transport 1 = TCP, SBC and domain from the settings: this machine
        sip.setServerInfo("127.0.0.1", sbcPort, "", 0, "127.0.0.1", 1);
        shadowOf(Looper.getMainLooper()).idle();
    }

    @After
    public void tearDown() throws Exception {
        JMVoIPToolkit.instance().unregisterListener(events);
        JMVoIPToolkit.instance().shutdown();
        shadowOf(Looper.getMainLooper()).idle();
        ShadowNativeSipPhone.reset();
    }

    /** Runs the main looper (and lets the SBC probe thread work) until the event arrives. */
    private <T> T await(Class<T> type, java.util.function.Predicate<T> ok) throws InterruptedException {
        for (int i = 0; i < 500; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            T e = events.last(type);
            if (e != null && ok.test(e)) return e;
            Thread.sleep(5);
        }
        throw new AssertionError("no " + type.getSimpleName());
    }

    private void register(String password) throws InterruptedException {
        sip.register("1001", password);
        await(RegStateChangeEvent.class, e -> true);
    }

    @Test
    public void registerCallConnectHoldMuteAndHangUp() throws Exception {
        register("secret");
        assertEquals(200, events.last(RegStateChangeEvent.class).getCode());
        assertTrue(sip.isSipAccountOnline());
        assertTrue(ShadowNativeSipPhone.getSbc().startsWith("sip:127.0.0.1:"));

        assertTrue(sip.makeCall("2002"));
        assertEquals("2002", sip.getCurrentCall().getToStr());
        assertEquals("1001", sip.getCurrentCall().getFrStr());
        await(CallEvents.CalleeRingingEvent.class, e -> true);
        assertEquals(CallState.EARLY, sip.getCallState());
        CallEvents.CallConnectedEvent connected = await(CallEvents.CallConnectedEvent.class, e -> true);
        assertEquals(CallState.CONFIRMED, connected.getCall().getCallState());
        AudioManager audio = (AudioManager) RuntimeEnvironment.getApplication().getSystemService(Context.AUDIO_SERVICE);
        assertEquals(AudioManager.MODE_IN_COMMUNICATION, audio.getMode());
        assertTrue(connected.getCall().getCallInfo().getCallId().contains("1001-2002"));

        sip.setMicMute(true);
        assertEquals(0f, ShadowNativeSipPhone.getTxLevel(), 0f);
        assertTrue(sip.sendDtmf("12#"));
        assertTrue(sip.holdCallWithReason(2));
        await(CallEvents.HoldingEvent.class, e -> true);
        assertTrue(ShadowNativeSipPhone.getCall(connected.getCall().getCid()).held);

        sip.hangupCall();
        CallEvents.CallDisconnectedEvent end = events.last(CallEvents.CallDisconnectedEvent.class);
        assertEquals(CallState.DISCONNECTED, end.getCallState());
        assertEquals(CallAction.TYPE_CALL_ANSWER, end.getCall().getCallAction());
        assertTrue(end.getCall().getEndTime() >= end.getCall().getConnectedTime());
        assertNull(sip.getCurrentCall());
        assertNull(ShadowNativeSipPhone.getCall(end.getCall().getCid()));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(AudioManager.MODE_NORMAL, audio.getMode());
    }

    @Test
    public void noSbcAnsweringMeansRegistrationFails() throws Exception {
        int closedPort = ShadowNativeSipPhone.listenAsSbc(0);
        ShadowNativeSipPhone.reset();
        sip.setServerInfo("127.0.0.1", closedPort, "", 0, "127.0.0.1", 1);
        register("secret");
        assertEquals(503, events.last(RegStateChangeEvent.class).getCode());
        assertFalse(sip.isAccAdded());
    }

    @Test
    public void farSideRefusesOrIsUnavailableAndCallerCancels() throws Exception {
        register("secret");

        assertTrue(sip.makeCall("3486"));
        CallEvents.CallDisconnectedEvent busy = await(CallEvents.CallDisconnectedEvent.class, e -> true);
        assertEquals(CallState.BUSY_HERE, busy.getCallState());
        assertEquals(CallAction.TYPE_REJECT_BY_CALLEE, busy.getCall().getCallAction());
        assertNull(sip.getCurrentCall());

        assertTrue(sip.makeCall("3480"));
        await(CallEvents.CallDisconnectedEvent.class, e -> e.getCallState() == CallState.TEMPORARILY_UNAVAILABLE);

        assertTrue(sip.makeCall("3487"));
        await(CallEvents.CalleeRingingEvent.class, e -> e.getCall() == sip.getCurrentCall());
        sip.hangupCall();
        assertEquals(CallAction.TYPE_CALL_CANCEL, events.last(CallEvents.CallDisconnectedEvent.class).getCall().getCallAction());
    }

    @Test
    public void wrongPasswordIsRefusedAndNoCallGoesOut() throws Exception {
        ShadowNativeSipPhone.setServerUser("1001", "secret");
        register("wrong");
        assertEquals(403, events.last(RegStateChangeEvent.class).getCode());
        assertFalse(sip.isSipAccountOnline());
        assertFalse(sip.makeCall("2002"));
        assertNull(sip.getCurrentCall());
    }

    @Test
    public void incomingCallIsAnswered() throws Exception {
        register("secret");
        int cid = ShadowNativeSipPhone.ringIn("3003");
        CallEvents.IncomingCallEvent in = await(CallEvents.IncomingCallEvent.class, e -> true);
        assertEquals("3003", in.getCallNumber());
        assertEquals(CallState.INCOMING, sip.getCallState());
        assertTrue(sip.answerCall());
        CallEvents.CallConnectedEvent c = await(CallEvents.CallConnectedEvent.class, e -> true);
        assertEquals(cid, c.getCall().getCid());
        assertNotNull(c.getCall().getCallInfo());
        sip.hangupCall();
        assertNull(sip.getCurrentCall());
    }

    /** A reader that hands out the image the test gives it. */
    @Implements(ImageReader.class)
    public static class ShadowReaderWithImage extends ShadowImageReader {
        static Image next;

        @Implementation
        protected Image acquireNextImage() {
            return next;
        }
    }

    @Test
    @Config(shadows = ShadowReaderWithImage.class)
    @SuppressWarnings("unchecked")
    public void beautyCopiesPaddedRowsOfAnImage() throws Exception {
        // 2x2 RGBA, rows padded to 12 bytes; the last row ends without its padding
        ByteBuffer pixels = ByteBuffer.wrap(new byte[] {1, 2, 3, 4, 5, 6, 7, 8, 0, 0, 0, 0, 9, 10, 11, 12, 13, 14, 15, 16});
        ShadowReaderWithImage.next = AppTestSupport.paddedTwoByTwoImage(pixels);
        BeautyManager beauty = new BeautyManager();
        byte[][] got = new byte[1][];
        beauty.setBeautyListener((data, width, height) -> got[0] = data);
        beauty.onByteBufferFrameCaptured(false, new byte[6], 2, 2, 0, 0L);
        ImageReader reader = ((Map<String, ImageReader>) ReflectionHelpers.getField(beauty, "mReaders")).get("2*2");
        ((ImageReader.OnImageAvailableListener) ReflectionHelpers.getField(reader, "mListener")).onImageAvailable(reader);
        beauty.stop();
        assertArrayEquals(new byte[] {1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 11, 12, 13, 14, 15, 16}, got[0]);
    }
}
