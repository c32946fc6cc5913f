package com.dallalix.webrtcsdk;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import com.dallalix.webrtc.AudioMediaTrack;
import com.dallalix.webrtc.EglBase;
import com.dallalix.webrtc.PeerConnection;
import com.dallalix.webrtc.PeerConnectionFactory;
import com.dallalix.webrtc.VideoTrack;
import com.dallalix.webrtc.manager.PeerConnectionClient;
import com.dallalix.webrtc.pc.PeerManager;
import com.dallalix.webrtc.pc.TaskActor;
import com.dallalix.webrtc.pc.inter.PeerConnectionParameters;
import com.dallalix.webrtc.pc.inter.SignalingParameters;
import com.dallalix.webrtcsdk.events.PcEvents;
import com.dallalix.webrtcsdk.events.SdpEvent;
import com.dallalix.webrtcsdk.nMrtc.WebSocketManagerImp;
import com.dallalix.webrtcsdk.struct.WSResponse;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.ArrayList;

import standin.media.MediaServer;

/**
 * The README's example: the caller's part of the media SDK. Member 1002 joins conference conf-1 on
 * the media server's stand-in (127.0.0.1), then 1001 joins; each peer connection's state and
 * remote tracks are printed.
 */
@RunWith(RobolectricTestRunner.class)
public class JoinConferenceExample {
    public static void main(String[] args) {
        if (System.getProperty("robolectric.usePreinstrumentedJars") == null) {
            System.setProperty("robolectric.usePreinstrumentedJars", "false");
        }
        Result r = JUnitCore.runClasses(JoinConferenceExample.class);
        r.getFailures().forEach(f -> System.out.println(f.getTrace()));
        System.out.println("JoinConferenceExample: " + (r.wasSuccessful() ? "OK" : "FAILED"));
        System.exit(r.wasSuccessful() ? 0 : 1);
    }

    /** Opens a member's conference websocket and peer connection, and waits until it is connected. */
    private static NMediaWebsocket join(PeerConnectionClient client, String conference, String member) throws Exception {
        Context ctx = RuntimeEnvironment.getApplication();
        String reqId = "join-" + member;
        WebSocketManagerImp ws = new WebSocketManagerImp(ctx, conference + "?member=" + member + "&request_id=" + reqId, 10, reqId);
        ws.reqType = 4;
        NMediaWebsocket nmedia = new NMediaWebsocket(ws, true);
        client.createPeerConnection(reqId, null, null, new ArrayList<>(), null,
                new SignalingParameters(new ArrayList<>()), reqId, member);
        client.setOAEvent(reqId, new SdpEvent(ws));
        PcEvents events = new PcEvents(4, reqId, ws, System.currentTimeMillis(),
                r -> System.out.println(member + (((WSResponse) r).isbPeerStoped() ? " left" : " joined")
                        + ": error " + ((WSResponse) r).getnError()), false, null, null, null);
        nmedia.setPcEvent(events);
        client.setPcEvent(reqId, events);
        nmedia.connectNMWebsocket();
        for (int i = 0; i < 500 && (client.getPeerManager(reqId).getPc() == null
                || client.getPeerManager(reqId).getPc().iceConnectionState() != PeerConnection.IceConnectionState.CONNECTED); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            Thread.sleep(10);
        }
        return nmedia;
    }

    @Test
    public void run() throws Exception {
        Context ctx = RuntimeEnvironment.getApplication();
        MediaManager media = MediaInstance.getMediaManager();
        media.setAppContext(ctx);
        media.setPeerConnectionParameters(new PeerConnectionParameters(4, 640, 480, 15));
        PeerConnectionClient client = new PeerConnectionClient(ctx, EglBase.create(), media.getPeerConnectionParameters());
        media.setPeerConnectionClient(client);
        client.createPeerConnectionFactory(new PeerConnectionFactory.Options(), null, null);

        MediaServer server = new MediaServer();
        String conference = "ws://127.0.0.1:" + server.start() + "/conference/conf-1";
        NMediaWebsocket first = join(client, conference, "1002");
        NMediaWebsocket second = join(client, conference, "1001");
        // the server's added offer reaches 1002 after 1001 has answered
        for (int i = 0; i < 100; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            Thread.sleep(10);
        }
        TaskActor.executor.submit(() -> { }).get();
        for (String member : new String[]{"1001", "1002"}) {
            PeerManager pm = client.getPeerManager("join-" + member);
            StringBuilder tracks = new StringBuilder();
            for (AudioMediaTrack t : pm.getRemoteAudioTrack()) {
                tracks.append(" audio ").append(t.id());
            }
            for (VideoTrack t : pm.getRemoteVideoTrack()) {
                tracks.append(" video ").append(t.id());
            }
            System.out.println(member + ": ICE " + pm.getPc().iceConnectionState() + ", signaling "
                    + pm.getPc().signalingState() + ", remote tracks:" + (tracks.length() == 0 ? " none" : tracks));
        }
        second.closeNMWebsocket();
        first.closeNMWebsocket();
        client.close();
        TaskActor.executor.submit(() -> { }).get();
        server.shutdown();
    }
}
