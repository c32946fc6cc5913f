package com.dallalix.webrtcsdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import com.dallalix.webrtc.EglBase;
import com.dallalix.webrtc.PeerConnection;
import com.dallalix.webrtc.PeerConnectionFactory;
import com.dallalix.webrtc.manager.PeerConnectionClient;
import com.dallalix.webrtc.pc.TaskActor;
import com.dallalix.webrtc.pc.inter.PeerConnectionParameters;
import com.dallalix.webrtc.pc.inter.SignalingParameters;
import com.dallalix.webrtcsdk.events.PcEvents;
import com.dallalix.webrtcsdk.events.SdpEvent;
import com.dallalix.webrtcsdk.nMrtc.WebSocketManagerImp;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.net.InetAddress;
import java.time.Duration;
import java.util.ArrayList;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import okhttp3.Response;
import okhttp3.WebSocket;
import okhttp3.WebSocketListener;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;

/** A media server on 127.0.0.1 offers over the websocket; the SDK answers and ICE connects. */
@RunWith(RobolectricTestRunner.class)
public class MediaServerSignallingTest {

    private static final String OFFER = "v=0\r\no=- 5 2 IN IP4 127.0.0.1\r\ns=-\r\nt=0 0\r\n"
            + "m=audio 9 UDP/TLS/RTP/SAVPF 111 0\r\nc=IN IP4 0.0.0.0\r\na=mid:0\r\na=sendrecv\r\n"
            + "a=msid:far a_2002\r\na=rtpmap:111 opus/48000/2\r\na=rtpmap:0 PCMU/8000\r\n";

    /** The first message of the given request_type the server receives. */
    private static JSONObject next(BlockingQueue<String> received, String type) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            String m = received.poll(10, TimeUnit.MILLISECONDS);
            if (m != null && type.equals(new JSONObject(m).optString("request_type"))) {
                return new JSONObject(m);
            }
        }
        throw new AssertionError("server got no " + type);
    }

    @Test
    public void offerFromTheMediaServerIsAnsweredOverTheWebsocket() throws Exception {
        BlockingQueue<String> received = new LinkedBlockingQueue<>();
        MockWebServer server = new MockWebServer();
        server.enqueue(new MockResponse().withWebSocketUpgrade(new WebSocketListener() {
            @Override
            public void onOpen(WebSocket ws, Response response) {
                ws.send("{\"request_type\":\"offer\",\"request_id\":\"req1\",\"session_id\":7,\"sdp\":"
                        + JSONObject.quote(OFFER) + "}");
            }

            @Override
            public void onMessage(WebSocket ws, String text) {
                received.add(text);
            }

            @Override
            public void onClosing(WebSocket ws, int code, String reason) {
                ws.close(code, reason);
            }
        }));
        server.start(InetAddress.getByName("127.0.0.1"), 0);

        Context ctx = RuntimeEnvironment.getApplication();
        MediaManager media = MediaInstance.getMediaManager();
        media.setAppContext(ctx);
        PeerConnectionClient client = new PeerConnectionClient(ctx, EglBase.create(),
                new PeerConnectionParameters(2, 640, 480, 15));
        media.setPeerConnectionClient(client);
        client.createPeerConnectionFactory(new PeerConnectionFactory.Options(), null, null);

        WebSocketManagerImp ws = new WebSocketManagerImp(ctx, "ws://127.0.0.1:" + server.getPort() + "/", 10, "req1");
        ws.reqType = 2;
        NMediaWebsocket nmedia = new NMediaWebsocket(ws, false);
        client.createPeerConnection("req1", null, null, new ArrayList<>(), null,
                new SignalingParameters(new ArrayList<>()), "req1", "1001");
        client.setOAEvent("req1", new SdpEvent(ws));
        PcEvents pcEvents = new PcEvents(2, "req1", ws, System.currentTimeMillis(), null, false, null, null, null);
        nmedia.setPcEvent(pcEvents);
        client.setPcEvent("req1", pcEvents);
        nmedia.connectNMWebsocket();

        JSONObject answer = next(received, "answer");
        String sdp = answer.getString("sdp");
        assertTrue(sdp.startsWith("v=0") && sdp.contains("m=audio") && sdp.contains("a=msid:ARDAMS a_1001"));
        assertTrue(sdp.contains("a=setup:active") || !sdp.contains("a=setup"));
        JSONObject candidate = next(received, "candidate");
        assertTrue(candidate.getString("candidate").contains("127.0.0.1"));
        TaskActor.executor.submit(() -> { }).get();
        PeerConnection pc = client.getPeerManager("req1").getPc();
        assertNotNull(pc.getRemoteDescription());
        assertEquals(PeerConnection.IceConnectionState.CONNECTED, pc.iceConnectionState());

        nmedia.closeNMWebsocket();
        client.close();
        TaskActor.executor.submit(() -> { }).get();
        server.shutdown();
    }
}
