// Stand-in for the push server (the messaging vendor's server, which can't be had here): a small
// one on 127.0.0.1 that answers the JSON-RPC address query over HTTPS and keeps the WebSocket
// push connections of the push service, delivering whatever it is given. The messaging server's
// stand-in registers the push tokens it issues here (instance()).
package standin.push;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import okhttp3.Response;
import okhttp3.WebSocket;
import okhttp3.WebSocketListener;
import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;
import okhttp3.tls.HandshakeCertificates;
import okhttp3.tls.HeldCertificate;

/**
 * The push server: POST /jsonrpc answers utils.client.getServerAddrConfig with the push URL
 * (wss://127.0.0.1:port/login); GET /login with a pushToken issued for that deviceToken opens the
 * WebSocket (any other is refused with 401). On the socket it answers "ping" with "pong", records
 * the client's "ack"s, and {@link #notify} / {@link #callEvent} push to a user's open connections.
 * Its certificate is for 127.0.0.1; {@link #trustStore} gives a trust store holding it, for the
 * host to trust as a device admin installs a server's CA.
 */
public class PushServerStandIn {
    private static PushServerStandIn sInstance;

    /** The push server of this host (made on first use; {@link #start} makes it listen). */
    public static synchronized PushServerStandIn instance() throws IOException {
        if (sInstance == null) {
            sInstance = new PushServerStandIn();
        }
        return sInstance;
    }

    private final MockWebServer server = new MockWebServer();
    private final HeldCertificate certificate;
    /** pushToken -> {userId, deviceId} it was issued for. */
    private final Map<String, String[]> tokens = new ConcurrentHashMap<>();
    private final Map<WebSocket, String> sockets = new ConcurrentHashMap<>();
    private boolean started;
    private final LinkedBlockingQueue<String> acks = new LinkedBlockingQueue<>();

    private PushServerStandIn() throws IOException {
        String localhost = InetAddress.getByName("127.0.0.1").getCanonicalHostName();
        certificate = new HeldCertificate.Builder()
                .addSubjectAlternativeName("127.0.0.1")
                .addSubjectAlternativeName(localhost)
                .commonName("push-server-stand-in")
                .build();
        HandshakeCertificates serverCertificates = new HandshakeCertificates.Builder()
                .heldCertificate(certificate)
                .build();
        server.useHttps(serverCertificates.sslSocketFactory(), false);
        server.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                String path = request.getRequestUrl().encodedPath();
                if ("POST".equals(request.getMethod()) && "/jsonrpc".equals(path)) {
                    return jsonRpc(request.getBody().readUtf8());
                }
                if ("/login".equals(path)) {
                    String pushToken = request.getRequestUrl().queryParameter("pushToken");
                    String deviceToken = request.getRequestUrl().queryParameter("deviceToken");
                    String[] issued = pushToken == null ? null : tokens.get(pushToken);
                    if (issued == null || !issued[1].equals(deviceToken)) {
                        return new MockResponse().setResponseCode(401);
                    }
                    return new MockResponse().withWebSocketUpgrade(new Session(issued[0]));
                }
                return new MockResponse().setResponseCode(404);
            }
        });
    }

    /** Starts listening on 127.0.0.1 at port (0: a free one), once, and returns the port. */
    public synchronized int start(int port) throws IOException {
        if (!started) {
            server.start(InetAddress.getByName("127.0.0.1"), port);
            started = true;
        }
        return server.getPort();
    }

    public static synchronized void shutdown() throws IOException {
        if (sInstance != null) {
            for (WebSocket socket : sInstance.sockets.keySet()) {
                socket.close(1001, "server shutdown");
            }
            sInstance.server.shutdown();
            sInstance = null;
        }
    }

    /** A push token the server accepts for a user's device (what the messaging server issues). */
    public void addPushToken(String pushToken, String userId, String deviceId) {
        tokens.put(pushToken, new String[]{userId, deviceId});
    }

    /** The token is no longer accepted (the device turned push off: logout). */
    public void removePushToken(String pushToken) {
        tokens.remove(pushToken);
    }

    /** A trust store (password "standin") in dir holding this server's certificate. */
    public File trustStore(File dir) throws Exception {
        KeyStore trustStore = KeyStore.getInstance("PKCS12");
        trustStore.load(null, null);
        trustStore.setCertificateEntry("push-server-stand-in", certificate.certificate());
        File file = new File(dir, "push-server-trust.p12");
        try (OutputStream out = new FileOutputStream(file)) {
            trustStore.store(out, "standin".toCharArray());
        }
        return file;
    }

    /** Waits until the user has an open push connection; false after the timeout. */
    public boolean awaitConnection(String userId, long timeoutMs) throws InterruptedException {
        for (long end = System.currentTimeMillis() + timeoutMs; !sockets.containsValue(userId); Thread.sleep(50)) {
            if (System.currentTimeMillis() > end) {
                return false;
            }
        }
        return true;
    }

    /** Pushes a notification (a new message's alert) to the user's connections; returns how many got it. */
    public int notify(String userId, String alert) {
        JSONObject n = new JSONObject(true);
        n.put("msgId", UUID.randomUUID().toString());
        n.put("alert", alert);
        n.put("badge", 1);
        n.put("sound", "default");
        n.put("fromType", "user");
        n.put("timestamp", System.currentTimeMillis());
        n.put("extras", new JSONObject());
        return deliver(userId, Collections.singletonMap("notification", n));
    }

    /** Pushes a call event (a call from caller waits for the user's phone); returns how many got it. */
    public int callEvent(String userId, String callId, String caller) {
        JSONObject extras = new JSONObject(true);
        extras.put("callId", callId);
        extras.put("caller", caller);
        JSONObject m = new JSONObject(true);
        m.put("type", "callEvent");
        m.put("msgId", UUID.randomUUID().toString());
        m.put("fromType", "user");
        m.put("timestamp", System.currentTimeMillis());
        m.put("extras", extras);
        return deliver(userId, Collections.singletonMap("message", m));
    }

    private int deliver(String userId, Object push) {
        int n = 0;
        for (Map.Entry<WebSocket, String> socket : sockets.entrySet()) {
            if (socket.getValue().equals(userId) && socket.getKey().send(JSON.toJSONString(push))) {
                n++;
            }
        }
        return n;
    }

    /** The next message id the client acknowledged, or null after the timeout. */
    public String awaitAck(long timeoutMs) throws InterruptedException {
        return acks.poll(timeoutMs, TimeUnit.MILLISECONDS);
    }

    private MockResponse jsonRpc(String body) {
        JSONObject call = JSON.parseObject(body);
        JSONObject answer = new JSONObject();
        answer.put("jsonrpc", "2.0");
        answer.put("id", call.getString("id"));
        if ("utils.client.getServerAddrConfig".equals(call.getString("method"))) {
            JSONObject result = new JSONObject();
            result.put("pushUrl", "wss://127.0.0.1:" + server.getPort() + "/login");
            answer.put("result", result);
        } else {
            JSONObject error = new JSONObject();
            error.put("code", -32601);
            error.put("message", "Method not found");
            answer.put("error", error);
        }
        return new MockResponse().setHeader("Content-Type", "application/json").setBody(answer.toJSONString());
    }

    private final class Session extends WebSocketListener {
        private final String userId;

        Session(String userId) {
            this.userId = userId;
        }

        @Override
        public void onOpen(WebSocket webSocket, Response response) {
            sockets.put(webSocket, userId);
        }

        @Override
        public void onMessage(WebSocket webSocket, String text) {
            JSONObject message = JSON.parseObject(text).getJSONObject("message");
            if (message == null) {
                return;
            }
            String type = message.getString("type");
            if ("ping".equals(type)) {
                JSONObject pong = new JSONObject();
                pong.put("type", "pong");
                pong.put("msgId", UUID.randomUUID().toString());
                pong.put("timestamp", System.currentTimeMillis());
                JSONObject body = new JSONObject();
                body.put("message", pong);
                webSocket.send(body.toJSONString());
            } else if ("ack".equals(type)) {
                JSONObject extras = message.getJSONObject("extras");
                acks.add(extras == null ? "" : String.valueOf(extras.getString("reqId")));
            }
        }

        @Override
        public void onClosing(WebSocket webSocket, int code, String reason) {
            sockets.remove(webSocket);
            webSocket.close(code, reason);
        }

        @Override
        public void onFailure(WebSocket webSocket, Throwable t, Response response) {
            sockets.remove(webSocket);
        }
    }

    /** Message ids acknowledged so far (drains the queue). */
    public List<String> drainAcks() {
        List<String> list = new ArrayList<>();
        acks.drainTo(list);
        return list;
    }
}
