// Stand-in for the push server (the messaging vendor's server, which can't be had here): a small
// one on 127.0.0.1 that answers the JSON-RPC address query over HTTPS and keeps the WebSocket
// push connections of the push service, delivering whatever it is given.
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
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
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
 * (wss://127.0.0.1:port/login); GET /login with a known pushToken opens the WebSocket (an unknown
 * token is refused with 401). On the socket it answers "ping" with "pong", records the client's
 * "ack"s, and {@link #deliver} sends a push body to every open connection. Its certificate is for
 * 127.0.0.1; {@link #trustOnThisHost} adds it to this host's trusted certificates, as a device
 * admin installs a server's CA.
 */
public class PushServerStandIn {

    private final MockWebServer server = new MockWebServer();
    private final HeldCertificate certificate;
    private final Map<String, String> tokens = new ConcurrentHashMap<>();
    private final List<WebSocket> sockets = new CopyOnWriteArrayList<>();
    private final LinkedBlockingQueue<String> acks = new LinkedBlockingQueue<>();
    private final LinkedBlockingQueue<WebSocket> opened = new LinkedBlockingQueue<>();

    public PushServerStandIn() throws IOException {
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
                    if (pushToken == null || !tokens.containsKey(pushToken) || deviceToken == null || deviceToken.isEmpty()) {
                        return new MockResponse().setResponseCode(401);
                    }
                    return new MockResponse().withWebSocketUpgrade(new Session());
                }
                return new MockResponse().setResponseCode(404);
            }
        });
    }

    /** Starts listening on 127.0.0.1 (a free port) and returns the port. */
    public int start() throws IOException {
        server.start(InetAddress.getByName("127.0.0.1"), 0);
        return server.getPort();
    }

    public void shutdown() throws IOException {
        for (WebSocket socket : sockets) {
            socket.close(1001, "server shutdown");
        }
        server.shutdown();
    }

    /** A push token the server accepts for a user (what the messaging server hands out). */
    public void addPushToken(String pushToken, String userId) {
        tokens.put(pushToken, userId);
    }

    /** Writes this server's certificate into a trust store and makes it this host's trust store. */
    public void trustOnThisHost() throws Exception {
        KeyStore trustStore = KeyStore.getInstance("PKCS12");
        trustStore.load(null, null);
        trustStore.setCertificateEntry("push-server-stand-in", certificate.certificate());
        File file = File.createTempFile("push-server-trust", ".p12");
        file.deleteOnExit();
        char[] password = "standin".toCharArray();
        try (OutputStream out = new FileOutputStream(file)) {
            trustStore.store(out, password);
        }
        System.setProperty("javax.net.ssl.trustStore", file.getPath());
        System.setProperty("javax.net.ssl.trustStoreType", "PKCS12");
        System.setProperty("javax.net.ssl.trustStorePassword", new String(password));
    }

    /** Waits for a push connection to open. */
    public boolean awaitConnection(long timeoutMs) throws InterruptedException {
        return opened.poll(timeoutMs, TimeUnit.MILLISECONDS) != null;
    }

    /** Sends a push body (JSON text) to every open connection; returns how many got it. */
    public int deliver(String pushJson) {
        int n = 0;
        for (WebSocket socket : sockets) {
            if (socket.send(pushJson)) {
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
        @Override
        public void onOpen(WebSocket webSocket, Response response) {
            sockets.add(webSocket);
            opened.add(webSocket);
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
