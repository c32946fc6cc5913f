// Stands in for the TV box (GBox) service: the selfAuth.device JSON-RPC server that the app
// reaches at the company server address, and the boxes registered with it. Boxes and their screen
// codes are given by the caller (registerBox/bindBox); projections, box state and the events a box
// sends back are computed from the requests received. A box showing a call takes it over from the
// phone (through the SIP engine's stand-in) and sends the phone its call info; it stops showing the
// call when the phone takes it back or hangs it up. Speaks HTTPS on 127.0.0.1 with a
// self-signed key made for this stand-in (trustStore() gives a trust store for it).
package gbox.standin;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.BiConsumer;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public class GBoxServer {
    private static final char[] PASSWORD = "standin".toCharArray();
    /** How long the box takes to take a call over once it shows it. */
    private static final long TAKE_OVER_DELAY_MS = 1000;
    private static final String KEYSTORE = ""
            + "MIID/AIBAzCCA6YGCSqGSIb3DQEHAaCCA5cEggOTMIIDjzCCASYGCSqGSIb3DQEHAaCCARcEggETMIIBDzCCAQsGCyqGSIb3DQEM"
            + "CgECoIG9MIG6MGYGCSqGSIb3DQEFDTBZMDgGCSqGSIb3DQEFDDArBBRFgya02H9CFZAoPkX3r6ZYIOjMfwICJxACASAwDAYIKoZI"
            + "hvcNAgkFADAdBglghkgBZQMEASoEEBp+TXni3Yd1fAt9mTN3HOcEUMeR4bRmapVyAerJMuyfHD0zgJsMPYDRemZIjAijXeXnuXbG"
            + "fDsZI4QtsYEgGml5PSGEHAKTa+o71nW3i+w12Wgo4t6zeAUJFzqCfteH3BBgMTwwFwYJKoZIhvcNAQkUMQoeCABnAGIAbwB4MCEG"
            + "CSqGSIb3DQEJFTEUBBJUaW1lIDE3OTc0Njk4MjI1ODYwggJhBgkqhkiG9w0BBwagggJSMIICTgIBADCCAkcGCSqGSIb3DQEHATBm"
            + "BgkqhkiG9w0BBQ0wWTA4BgkqhkiG9w0BBQwwKwQUHFtsRW0shtqMQuDV7yZ3ruaWY88CAicQAgEgMAwGCCqGSIb3DQIJBQAwHQYJ"
            + "YIZIAWUDBAEqBBCNRtz0qILXoUPFK2O4FX/9gIIB0FpRk/4aSI7OzQxoP8/mW3VwntuFypDM5F/FeFzv6nSeJbiWVDlIHH2NCT0s"
            + "SMr0lbK8mGGa+RDPu4yLtu7ykjre4yvgCYUGd8x6Aj7/Mb6mBTMd3y9R90RDFtX2Xm//1stu97qlPbDqDA0zF0mBJ/fA4zN7jMNc"
            + "EuV46MMiI6lKWp/qFN0x3ie3AS83dw8L5LLRPuEcUUaTFr174CT7iUE61+XSsZbqMooWV0LvE1SyG7cZGS3r4itj7SnATXnD5GG3"
            + "fhGRV+sg8+OS33PFlnOt12Jcl+HCldU7xbUvvYeizxWs79tDnKer085Pg9XlWrtaVELms8tw6U8HaHdWr3dQWIiqWvbapVot0Krj"
            + "hfGxZi6x242bCr8Eqrc7TyKV2QHf/7DdqZvZjaojjR+jasVfH0hn+aimFKskfWsN53EZvVPELlf1qJz0NLy4VpCZ7/woLweySCcj"
            + "DtGdZ2PT4uSX6YNFEboBOaVMzHC3eEH+/0M/9e040KpvX9HyVRaONW3uRZ/MMJ3rkFcYMTojsG6My2gMshZwqBczDekKB4jztfyZ"
            + "nrS23iS9kj+EHAlYCvp+HaYUT8u5glhzP5KmcseDfo7YU/m7U8GGcH7WNo/IME0wMTANBglghkgBZQMEAgEFAAQgibHmhFzm0Vtb"
            + "IoGXNbjIuuRNrAwc6frWxwqPA04d11cEFJGcgWOF5LSCgIHuOTSs+JIj2/J4AgInEA==";

    /** One TV box and what it is doing. */
    public static class Box {
        public final String deviceId;
        public final String deviceName;
        public final String projectionCode;
        public String boundUserId;
        /** user whose call or conference the box shows, null when idle */
        public String projectingUserId;
        public JSONObject command;
        public int volume = 50;
        public boolean mute;
        public boolean localVideo;
        public boolean handsFree = true;
        public boolean record;

        Box(String deviceId, String deviceName, String projectionCode) {
            this.deviceId = deviceId;
            this.deviceName = deviceName;
            this.projectionCode = projectionCode;
        }
    }

    private static GBoxServer sInstance;

    private final Map<String, Box> mBoxes = new LinkedHashMap<>();
    private final AtomicInteger mTaskIds = new AtomicInteger();
    private HttpsServer mServer;
    /** (userId, event json) for GBox events, delivered to that user's client by the core */
    private BiConsumer<String, String> mGBoxEventSink;
    /** (userId, event json) for remote-control answers of a box */
    private BiConsumer<String, String> mRemoteControlSink;

    private GBoxServer() {
        // the phone's leg of a call a box shows: connecting again it replaces the box's leg (Stop
        // casting), hung up it ends the call; either way the box no longer shows the call
        shadow.voip.ShadowNativeSipPhone.addService(new shadow.voip.ShadowNativeSipPhone.Service() {
            @Override
            public String connected(String caller, String number) {
                release(number);
                return null;
            }

            @Override
            public void ended(String caller, String number) {
                release(number);
            }
        });
    }

    /** A box showing a call with this number stops showing it. */
    private synchronized void release(String number) {
        for (Box box : mBoxes.values()) {
            JSONObject call = box.command == null ? null : box.command.getJSONObject("callNumber");
            if (call != null && number.equals(call.getString("callNumber"))) {
                box.projectingUserId = null;
                box.command = null;
            }
        }
    }

    public static synchronized GBoxServer instance() {
        if (sInstance == null) {
            sInstance = new GBoxServer();
        }
        return sInstance;
    }

    /** Starts the service on 127.0.0.1 at the given port (0: a free one) and returns the port. */
    public synchronized int start(int port) throws Exception {
        if (mServer != null) {
            return mServer.getAddress().getPort();
        }
        KeyStore ks = keyStore();
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(ks, PASSWORD);
        SSLContext ssl = SSLContext.getInstance("TLS");
        ssl.init(kmf.getKeyManagers(), null, null);
        mServer = HttpsServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port), 0);
        mServer.setHttpsConfigurator(new HttpsConfigurator(ssl));
        mServer.createContext("/jsonrpc", this::handle);
        mServer.start();
        return mServer.getAddress().getPort();
    }

    public synchronized void stop() {
        if (mServer != null) {
            mServer.stop(0);
            mServer = null;
        }
    }

    /** Forgets every box. */
    public synchronized void reset() {
        mBoxes.clear();
    }

    private static KeyStore keyStore() throws Exception {
        KeyStore ks = KeyStore.getInstance("PKCS12");
        ks.load(new ByteArrayInputStream(Base64.getDecoder().decode(KEYSTORE)), PASSWORD);
        return ks;
    }

    /** Writes the stand-in's certificate as a trust store file (PKCS12, password "standin"). */
    public static File trustStore(File dir) throws Exception {
        KeyStore ts = KeyStore.getInstance("PKCS12");
        ts.load(null, PASSWORD);
        ts.setCertificateEntry("gbox", keyStore().getCertificate("gbox"));
        File f = new File(dir, "gbox-standin-trust.p12");
        try (OutputStream out = new FileOutputStream(f)) {
            ts.store(out, PASSWORD);
        }
        return f;
    }

    public void setGBoxEventSink(BiConsumer<String, String> sink) {
        mGBoxEventSink = sink;
    }

    public void setRemoteControlSink(BiConsumer<String, String> sink) {
        mRemoteControlSink = sink;
    }

    /** A box shows its screen code on the TV. */
    public synchronized Box registerBox(String deviceId, String deviceName, String projectionCode) {
        Box box = new Box(deviceId, deviceName, projectionCode);
        mBoxes.put(deviceId, box);
        return box;
    }

    /** Binds a box to a user (bare jid), so getBindGBox finds it. */
    public synchronized void bindBox(String deviceId, String userId) {
        Box box = mBoxes.get(deviceId);
        if (box != null) {
            box.boundUserId = userId;
        }
    }

    public synchronized Box box(String deviceId) {
        return mBoxes.get(deviceId);
    }

    private void handle(HttpExchange exchange) {
        try {
            String body;
            try (InputStream in = exchange.getRequestBody()) {
                ByteArrayOutputStream buf = new ByteArrayOutputStream();
                byte[] b = new byte[4096];
                int n;
                while ((n = in.read(b)) > 0) {
                    buf.write(b, 0, n);
                }
                body = buf.toString("UTF-8");
            }
            JSONObject request = JSON.parseObject(body);
            JSONObject reply = new JSONObject(true);
            reply.put("id", request.getString("id"));
            List<Runnable> after = new ArrayList<>();
            try {
                reply.put("result", call(request.getString("method"), request.getJSONObject("params"), after));
            } catch (RpcError e) {
                JSONObject error = new JSONObject(true);
                error.put("code", e.code);
                error.put("message", e.getMessage());
                reply.put("error", error);
            }
            byte[] out = reply.toJSONString().getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().add("Content-Type", "application/json; charset=utf-8");
            exchange.sendResponseHeaders(200, out.length);
            try (OutputStream os = exchange.getResponseBody()) {
                os.write(out);
            }
            // what the box does after answering (its status events) follows the reply
            for (Runnable r : after) {
                r.run();
            }
        } catch (Exception e) {
            try {
                exchange.sendResponseHeaders(500, -1);
            } catch (Exception ignored) {
            }
        } finally {
            exchange.close();
        }
    }

    static class RpcError extends Exception {
        final int code;

        RpcError(int code, String message) {
            super(message);
            this.code = code;
        }
    }

    private static JSONObject items(List<Box> boxes) {
        JSONArray items = new JSONArray();
        for (Box box : boxes) {
            JSONObject o = new JSONObject(true);
            o.put("deviceId", box.deviceId);
            o.put("deviceName", box.deviceName);
            o.put("projectionCode", box.projectionCode);
            items.add(o);
        }
        JSONObject result = new JSONObject(true);
        result.put("items", items);
        return result;
    }

    synchronized Object call(String method, JSONObject params, List<Runnable> after) throws RpcError {
        if (params == null) {
            params = new JSONObject();
        }
        switch (String.valueOf(method)) {
            case "selfAuth.device.getGBox": {
                String code = params.getString("projectionCode");
                List<Box> found = new ArrayList<>();
                for (Box box : mBoxes.values()) {
                    if (box.projectionCode.equals(code)) {
                        found.add(box);
                    }
                }
                if (found.isEmpty()) {
                    throw new RpcError(404, "no box with screen code " + code);
                }
                return items(found);
            }
            case "selfAuth.device.getBindGBox": {
                String userId = params.getString("userId");
                List<Box> found = new ArrayList<>();
                for (Box box : mBoxes.values()) {
                    if (userId != null && userId.equals(box.boundUserId)) {
                        found.add(box);
                    }
                }
                return items(found);
            }
            case "selfAuth.device.getProjectionUser": {
                Box box = requireBox(params.getString("deviceId"));
                JSONObject result = new JSONObject(true);
                result.put("userId", box.projectingUserId == null ? "" : box.projectingUserId);
                return result;
            }
            case "selfAuth.device.gBoxProjection": {
                Box box = requireBox(params.getString("deviceId"));
                if (!box.projectionCode.equals(params.getString("projectionCode"))) {
                    throw new RpcError(403, "screen code does not match the box");
                }
                final String userId = params.getString("userId");
                final JSONObject command = params.getJSONObject("command");
                final String taskId = "task-" + mTaskIds.incrementAndGet();
                final boolean busy = box.projectingUserId != null && !box.projectingUserId.equals(userId);
                if (!busy) {
                    box.projectingUserId = userId;
                    box.command = command;
                    box.localVideo = command != null && command.getBooleanValue("remoteVideo");
                }
                after.add(() -> {
                    if (busy) {
                        sendGBoxEvent(userId, taskStatus(taskId, "409", "fail"));
                    } else {
                        sendGBoxEvent(userId, taskStatus(taskId, "200", "executing"));
                        sendGBoxEvent(userId, taskStatus(taskId, "200", "success"));
                        // a second later the box's SIP client has the call
                        new android.os.Handler(android.os.Looper.getMainLooper()).postDelayed(
                                () -> takeCallOver(box, userId, taskId), TAKE_OVER_DELAY_MS);
                    }
                });
                JSONObject result = new JSONObject(true);
                result.put("taskId", taskId);
                return result;
            }
            case "selfAuth.device.pushMessageToGBox": {
                final Box box = requireBox(params.getString("deviceId"));
                JSONObject message = params.getJSONObject("message");
                if (message != null && "syncGboxState".equals(message.getString("type"))) {
                    JSONObject extras = message.getJSONObject("extras");
                    final String userId = extras == null ? null : extras.getString("userId");
                    after.add(() -> sendGBoxEvent(userId, syncRespond(box, userId)));
                }
                return new JSONObject();
            }
            case "selfAuth.device.delete": {
                JSONArray ids = params.getJSONArray("deviceIds");
                int n = 0;
                if (ids != null) {
                    for (int i = 0; i < ids.size(); i++) {
                        if (mBoxes.remove(ids.getString(i)) != null) {
                            n++;
                        }
                    }
                }
                JSONObject result = new JSONObject(true);
                result.put("deleted", n);
                return result;
            }
            default:
                throw new RpcError(-32601, "method not found: " + method);
        }
    }

    /**
     * The box takes the user's call over (its SIP client replaces the phone's leg, whose call the
     * far side then ends) and tells the phone the box's leg ("callInfo": its call id and tags, with
     * the video flags), which the phone replaces in turn to take the call back.
     */
    private void takeCallOver(Box box, String userId, String taskId) {
        JSONObject command = box.command;
        if (command == null || command.getJSONObject("callInfo") == null || command.getJSONObject("callNumber") == null) {
            return;
        }
        shadow.voip.ShadowNativeSipPhone.hangUpFrom(command.getJSONObject("callNumber").getString("callNumber"));
        JSONObject leg = new JSONObject(true);
        leg.put("callId", box.deviceId + "-" + taskId);
        leg.put("fromTag", box.deviceId);
        leg.put("toTag", command.getJSONObject("callInfo").getString("toTag"));
        JSONObject extras = new JSONObject(true);
        extras.put("extra_message", leg.toJSONString());
        extras.put("isRemoteVideo", command.getBooleanValue("remoteVideo"));
        extras.put("isSlideVideo", command.getBooleanValue("remoteSlide"));
        JSONObject o = new JSONObject(true);
        o.put("type", "callInfo");
        o.put("extras", extras.toJSONString());
        sendGBoxEvent(userId, o.toJSONString());
    }

    private Box requireBox(String deviceId) throws RpcError {
        Box box = deviceId == null ? null : mBoxes.get(deviceId);
        if (box == null) {
            throw new RpcError(404, "no box " + deviceId);
        }
        return box;
    }

    private static String taskStatus(String taskId, String code, String status) {
        JSONObject o = new JSONObject(true);
        o.put("type", "gBoxProjectionTaskStatus");
        o.put("taskId", taskId);
        o.put("code", code);
        o.put("status", status);
        return o.toJSONString();
    }

    /** extra_code "2" with the box state while it shows this user's call, else "1". */
    private static String syncRespond(Box box, String userId) {
        JSONObject extras = new JSONObject(true);
        boolean mine = userId != null && userId.equals(box.projectingUserId);
        extras.put("extra_code", mine ? "2" : "1");
        if (mine) {
            extras.put("volume", box.volume);
            extras.put("isMute", box.mute);
            extras.put("isLocalVideo", box.localVideo);
        }
        JSONObject o = new JSONObject(true);
        o.put("type", "syncGboxStateRespond");
        o.put("extras", extras.toJSONString());
        return o.toJSONString();
    }

    private void sendGBoxEvent(String userId, String json) {
        BiConsumer<String, String> sink = mGBoxEventSink;
        if (sink != null) {
            sink.accept(userId, json);
        }
    }

    /**
     * A remote-control request of a user to the box showing that user's call: changes the box
     * state and answers with the new state of that control. Returns false when no box shows a
     * call of this user.
     */
    public boolean remoteControl(String userId, int type, int value) {
        JSONObject control = new JSONObject(true);
        synchronized (this) {
            Box box = null;
            for (Box b : mBoxes.values()) {
                if (userId != null && userId.equals(b.projectingUserId)) {
                    box = b;
                }
            }
            if (box == null) {
                return false;
            }
            boolean enable = false;
            switch (type) {
                case 5:
                    box.volume = Math.max(0, Math.min(100, value));
                    box.mute = box.volume == 0;
                    value = box.volume;
                    break;
                case 6:
                    box.mute = !box.mute;
                    enable = box.mute;
                    break;
                case 7:
                    box.handsFree = !box.handsFree;
                    enable = box.handsFree;
                    break;
                case 8:
                    box.localVideo = !box.localVideo;
                    enable = box.localVideo;
                    break;
                case 9:
                    box.record = !box.record;
                    enable = box.record;
                    break;
                case 10:
                    // hang up: the box stops showing the call
                    box.projectingUserId = null;
                    box.command = null;
                    break;
                default:
                    // remote-pad keys (0 to 4) move the focus on the TV only
                    break;
            }
            control.put("type", type);
            control.put("value", value);
            control.put("enable", enable);
        }
        JSONObject event = new JSONObject(true);
        event.put("control", control);
        BiConsumer<String, String> sink = mRemoteControlSink;
        if (sink != null) {
            sink.accept(userId, event.toJSONString());
        }
        return true;
    }
}
