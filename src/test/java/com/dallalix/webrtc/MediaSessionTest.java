package com.dallalix.webrtc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.dallalix.webrtc.manager.PeerConnectionClient;
import com.dallalix.webrtc.pc.PeerManager;
import com.dallalix.webrtc.pc.inter.OfferAnswerEvent;
import com.dallalix.webrtc.pc.inter.PCObserver;
import com.dallalix.webrtc.pc.inter.PeerConnectionEvents;
import com.dallalix.webrtc.pc.inter.PeerConnectionParameters;
import com.dallalix.webrtc.pc.inter.SignalingParameters;
import com.dallalix.webrtc.pc.sink.ProxyVideoSinkRemote;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

/** The media SDK sets up a peer connection through the engine stand-in: offer, answer, ICE, media, close. */
@RunWith(RobolectricTestRunner.class)
public class MediaSessionTest {

    /** What the SDK reports, in order, as "name" or "name:detail". */
    static class Events implements PeerConnectionEvents, OfferAnswerEvent, PCObserver.RandomID {
        final BlockingQueue<String> log = new LinkedBlockingQueue<>();
        volatile SessionDescription offer;
        volatile IceCandidate candidate;

        String await(String prefix) throws InterruptedException {
            long end = System.currentTimeMillis() + 5000;
            for (String e; (e = log.poll(end - System.currentTimeMillis(), TimeUnit.MILLISECONDS)) != null; ) {
                if (e.startsWith(prefix)) return e;
            }
            throw new AssertionError("no " + prefix);
        }

        @Override public void sendOfferSdp(SessionDescription sdp) { }
        @Override public void sendOfferSdp(String requestId, SessionDescription sdp, int sessionId) { offer = sdp; log.add("offer"); }
        @Override public void sendAnswerSdp(SessionDescription sdp) { }
        @Override public void sendAnswerSdp(String requestId, SessionDescription sdp, int sessionId) { log.add("answer"); }
        @Override public void onLocalDescription(SessionDescription sdp) { }
        @Override public void onIceCandidate(IceCandidate c) { }
        @Override public void onIceCandidate(IceCandidate c, int sessionId) { candidate = c; log.add("candidate:" + c.sdp); }
        @Override public void onIceCandidatesRemoved(IceCandidate[] candidates) { }
        @Override public void onIceConnected() { log.add("iceConnected"); }
        @Override public void onIceDisconnected() { log.add("iceDisconnected"); }
        @Override public void onConnected() { log.add("connected"); }
        @Override public void onDisconnected() { }
        @Override public void onPeerConnectionClosed() { log.add("closed"); }
        @Override public void onPeerConnectionStatsReady(StatsReport[] reports) { log.add("stats:" + reports.length); }
        @Override public void onRemoteDescription(SessionDescription sdp) { }
        @Override public void onPeerConnectionError(String description) { log.add("error:" + description); }
        @Override public PCObserver.RandomID getRandomID() { return this; }
        @Override public void addVideo(String com, String track) { log.add("remoteVideo:" + com + "=" + track); }
        @Override public void removeVideo(String com, String track) { }
        @Override public void addAudio(String com, String track) { log.add("remoteAudio:" + track); }
        @Override public void removeAudio(String com, String track) { }
    }

    /** The test's camera: hands the frames it is given to the capture observer. */
    static class Camera implements VideoCapturer {
        CapturerObserver observer;
        boolean started;

        @Override public void initialize(SurfaceTextureHelper h, Context c, CapturerObserver o) { observer = o; }
        @Override public void startCapture(int width, int height, int framerate) { started = true; observer.onCapturerStarted(true); }
        @Override public void stopCapture() { started = false; observer.onCapturerStopped(); }
        @Override public void changeCaptureFormat(int width, int height, int framerate) { }
        @Override public void dispose() { }
        @Override public boolean isScreencast() { return false; }

        void frame(int w, int h, long ts) { observer.onFrameCaptured(new VideoFrame(new VideoFrame.I420Buffer(w, h, null), 0, ts)); }
    }

    static class Counter implements VideoSink {
        volatile int frames;
        volatile int width;
        @Override public void onFrame(VideoFrame frame) { frames++; width = frame.getBuffer().getWidth(); }
    }

    private static String answerFor(String offer, String farTrackAudio, String farTrackVideo) {
        StringBuilder b = new StringBuilder("v=0\r\no=- 77 2 IN IP4 127.0.0.1\r\ns=-\r\nt=0 0\r\n");
        int mid = 0;
        for (String section : offer.split("(?=m=)")) {
            if (!section.startsWith("m=")) continue;
            boolean audio = section.startsWith("m=audio");
            b.append(section.substring(0, section.indexOf("\r\n") + 2));
            b.append("a=mid:").append(mid++).append("\r\na=sendrecv\r\n");
            b.append("a=msid:far ").append(audio ? farTrackAudio : farTrackVideo).append("\r\n");
            b.append(audio ? "a=rtpmap:111 opus/48000/2\r\n" : "a=rtpmap:100 H264/90000\r\na=rtpmap:96 VP8/90000\r\n");
        }
        return b.toString();
    }

    @Test
    public void offerAnswerIceMediaAndClose() throws Exception {
        PeerConnectionParameters params = new PeerConnectionParameters(2, 640, 480, 15);
        PeerConnectionClient client = new PeerConnectionClient(RuntimeEnvironment.getApplication(), EglBase.create(), params);
        client.createPeerConnectionFactory(new PeerConnectionFactory.Options(), null, null);

        Camera camera = new Camera();
        Counter local = new Counter();
        Counter remoteView = new Counter();
        ProxyVideoSinkRemote remoteSink = new ProxyVideoSinkRemote("2002");
        remoteSink.setTarget(remoteView);
        List<ProxyVideoSinkRemote> sinks = new ArrayList<>(Collections.singletonList(remoteSink));
        SignalingParameters signaling = new SignalingParameters(
                Collections.singletonList(new PeerConnection.IceServer("stun:127.0.0.1:3478")));

        Events events = new Events();
        client.createPeerConnection("call1", null, local, sinks, camera, signaling, "req1", "1001");
        client.setOAEvent("call1", events);
        client.setPcEvent("call1", events);
        client.createOffer("call1");

        events.await("offer");
        String offer = events.offer.description;
        assertTrue(offer.contains("m=audio") && offer.contains("a=msid:ARDAMS a_1001"));
        assertTrue(offer.contains("m=video") && offer.contains("a=msid:ARDAMS v_1001"));
        assertTrue(events.await("candidate:").contains("127.0.0.1"));
        // locally the SDK puts its video codec (H264 Baseline) first in the video line
        assertTrue(client.getPeerManager("call1").getPc().getLocalDescription().description
                .contains("m=video 9 UDP/TLS/RTP/SAVPF 100 96 98"));
        assertTrue(camera.started);

        // the far side answers with its own audio and video
        client.setRemoteDescription("call1", "answer", new SessionDescription(SessionDescription.Type.ANSWER,
                answerFor(offer, "a_2002", "v_2002")));
        events.await("remoteAudio:a_2002");
        events.await("iceConnected");
        events.await("connected");
        PeerManager pm = client.getPeerManager("call1");
        assertEquals(PeerConnection.IceConnectionState.CONNECTED, pm.getPc().iceConnectionState());
        // opus gets the session's start bitrate
        assertTrue(pm.getPc().getRemoteDescription().description.contains("maxaveragebitrate=32000"));

        IceCandidate far = new IceCandidate("0", 0, "candidate:9 1 udp 1 127.0.0.1 40000 typ host");
        client.addRemoteIceCandidate("call1", far);
        client.enableStatsEvents("call1", true, 1000);
        assertTrue(events.await("stats:").endsWith(":3"));

        // media: the camera's frame reaches the local view, the far video reaches the remote view
        camera.frame(640, 480, 1_000_000L);
        assertEquals(1, local.frames);
        List<VideoTrack> remoteTracks = pm.getRemoteVideoTrack();
        assertEquals(1, remoteTracks.size());
        remoteTracks.get(0).deliver(new VideoFrame(new VideoFrame.I420Buffer(320, 240, null), 0, 2L));
        assertTrue(remoteView.frames >= 1);
        assertEquals(320, remoteView.width);
        assertTrue(pm.getPc().getRemoteCandidates().contains(far));

        assertTrue(client.close("call1"));
        events.await("closed");
        assertFalse(client.close("call1"));
        closeAll(client);
    }

    /** Ends the client's factory too, so the next session starts afresh. */
    private static void closeAll(PeerConnectionClient client) throws Exception {
        client.close();
        com.dallalix.webrtc.pc.TaskActor.executor.submit(() -> { }).get();
    }

    @Test
    public void factoryWithoutOptionsStillMakesOffers() throws Exception {
        PeerConnectionClient client = new PeerConnectionClient(RuntimeEnvironment.getApplication(), EglBase.create(),
                new PeerConnectionParameters(2, 640, 480, 15));
        client.createPeerConnectionFactory(null, null, null);
        Events events = new Events();
        client.createPeerConnection("call3", null, null, new ArrayList<>(), null,
                new SignalingParameters(new ArrayList<>()), "req3", "1001");
        client.setOAEvent("call3", events);
        client.setPcEvent("call3", events);
        client.createOffer("call3");
        events.await("offer");
        closeAll(client);
    }

    @Test
    public void oneRemoteSinkOverloadMakesOffers() throws Exception {
        PeerConnectionClient client = new PeerConnectionClient(RuntimeEnvironment.getApplication(), EglBase.create(),
                new PeerConnectionParameters(2, 640, 480, 15));
        client.createPeerConnectionFactory(null, null, null);
        Counter remoteView = new Counter();
        Events events = new Events();
        client.createPeerConnection(null, remoteView, null, new SignalingParameters(new ArrayList<>()), "call4", "req4");
        client.setOAEvent("call4", events);
        client.setPcEvent("call4", events);
        client.createOffer("call4");
        events.await("offer");
        assertEquals(remoteView, client.getPeerManager("call4").getVideoSinks().get(0).getTarget());
        closeAll(client);
    }

    @Test
    public void badRemoteDescriptionIsReportedAsError() throws Exception {
        PeerConnectionClient client = new PeerConnectionClient(RuntimeEnvironment.getApplication(), EglBase.create(),
                new PeerConnectionParameters(2, 640, 480, 15));
        client.createPeerConnectionFactory(new PeerConnectionFactory.Options(), null, null);
        Events events = new Events();
        client.createPeerConnection("call2", null, null, new ArrayList<>(), null,
                new SignalingParameters(new ArrayList<>()), "req2", "1001");
        client.setOAEvent("call2", events);
        client.setPcEvent("call2", events);
        // an answer before any offer, and then text that is no SDP
        client.setRemoteDescription("call2", "answer", new SessionDescription(SessionDescription.Type.ANSWER, "v=0\r\nm=audio 9 RTP 0\r\n"));
        assertTrue(events.await("error:").contains("wrong state"));
        client.createOffer("call2");
        events.await("offer");
        assertFalse(events.offer.description.contains("m=video"));
        client.setRemoteDescription("call2", "answer", new SessionDescription(SessionDescription.Type.ANSWER, "hello"));
        assertTrue(events.await("error:").contains("parse"));
        assertNotNull(client.getPeerManager("call2").getPc());
        closeAll(client);
        events.await("closed");
    }
}
