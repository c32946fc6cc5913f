// Stand-in for the media server the media SDK (com.dallalix.webrtcsdk) signals with, which can't be
// had here: a WebSocket server on 127.0.0.1 that runs conferences in the messages the SDK reads
// (NMediaEvent: replies by request_id, offer, candidate) and sends (SdpEvent's answer, PcEvents'
// candidates, NMediaHeartbeatEvent's heartbeat).
package standin.media;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import java.io.IOException;
import java.net.InetAddress;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicInteger;

import okhttp3.HttpUrl;
import okhttp3.Response;
import okhttp3.WebSocket;
import okhttp3.WebSocketListener;
import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

/**
 * A member joins by opening {@code /conference/CONF?member=ID&request_id=REQ}: the server accepts
 * ({"error":0,"request_id":REQ}) and offers it the tracks of the members already in (after a
 * section for its own upstream), each as {@code a=msid:MEMBER TRACK}. From the member's answer it
 * takes the member's tracks, sends its ICE candidate, and offers those tracks to each earlier member
 * (request_id "THEIR_REQ-add", which the SDK adds to their session). Heartbeats are answered; a
 * member whose socket closes leaves.
 */
public class MediaServer {
    private final MockWebServer server = new MockWebServer();
    private final Map<String, List<Member>> conferences = new ConcurrentHashMap<>();
    private final AtomicInteger sessions = new AtomicInteger();

    private static final class Member {
        final String id;
        final String requestId;
        final int session;
        final WebSocket socket;
        /** "kind track" as the member's answer names them. */
        final List<String> tracks = new CopyOnWriteArrayList<>();

        Member(String id, String requestId, int session, WebSocket socket) {
            this.id = id;
            this.requestId = requestId;
            this.session = session;
            this.socket = socket;
        }
    }

    /** Starts listening on 127.0.0.1 (a free port) and returns the port. */
    public int start() throws IOException {
        server.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                HttpUrl url = request.getRequestUrl();
                List<String> path = url.pathSegments();
                String member = url.queryParameter("member");
                if (path.size() != 2 || !"conference".equals(path.get(0)) || member == null) {
                    return new MockResponse().setResponseCode(404);
                }
                String requestId = url.queryParameter("request_id");
                return new MockResponse().withWebSocketUpgrade(
                        new Session(path.get(1), member, requestId == null ? member : requestId));
            }
        });
        server.start(InetAddress.getByName("127.0.0.1"), 0);
        return server.getPort();
    }

    public void shutdown() throws IOException {
        server.shutdown();
    }

    private final class Session extends WebSocketListener {
        private final String conference;
        private final String memberId;
        private final String requestId;
        private Member member;

        Session(String conference, String memberId, String requestId) {
            this.conference = conference;
            this.memberId = memberId;
            this.requestId = requestId;
        }

        @Override
        public void onOpen(WebSocket socket, Response response) {
            List<Member> members = conferences.computeIfAbsent(conference, c -> new CopyOnWriteArrayList<>());
            member = new Member(memberId, requestId, sessions.incrementAndGet(), socket);
            List<String> tracks = new ArrayList<>();
            for (Member m : members) {
                for (String t : m.tracks) {
                    tracks.add(m.id + " " + t);
                }
            }
            members.add(member);
            System.out.println("media server: " + memberId + " joins " + conference + " (" + members.size() + " in)");
            JSONObject accept = new JSONObject();
            accept.put("error", 0);
            accept.put("request_id", requestId);
            socket.send(accept.toJSONString());
            socket.send(offer(requestId, member.session, offerSdp(true, tracks)));
        }

        @Override
        public void onMessage(WebSocket socket, String text) {
            JSONObject msg = JSON.parseObject(text);
            String type = msg.getString("request_type");
            if ("heartbeat".equals(type)) {
                JSONObject reply = new JSONObject();
                reply.put("error", 0);
                reply.put("request_id", msg.getString("request_id"));
                socket.send(reply.toJSONString());
            } else if ("answer".equals(type) && !msg.getString("sdp").isEmpty() && member.tracks.isEmpty()) {
                // the first answer names the member's tracks (an answer to an added offer is empty)
                List<String> added = new ArrayList<>();
                String kind = "";
                for (String line : msg.getString("sdp").split("\r\n")) {
                    if (line.startsWith("m=")) {
                        kind = line.substring(2, line.indexOf(' '));
                    } else if (line.startsWith("a=msid:") && !member.tracks.contains(kind + " " + line.split(" ")[1])) {
                        member.tracks.add(kind + " " + line.split(" ")[1]);
                        added.add(memberId + " " + kind + " " + line.split(" ")[1]);
                    }
                }
                System.out.println("media server: " + memberId + " sends " + member.tracks);
                JSONObject candidate = new JSONObject();
                candidate.put("request_type", "candidate");
                candidate.put("candidate", "candidate:1 1 udp 2122260223 127.0.0.1 " + server.getPort() + " typ host");
                socket.send(candidate.toJSONString());
                for (Member m : conferences.get(conference)) {
                    if (m != member && !added.isEmpty()) {
                        m.socket.send(offer(m.requestId + "-add", m.session, offerSdp(false, added)));
                    }
                }
            }
        }

        @Override
        public void onClosing(WebSocket socket, int code, String reason) {
            socket.close(code, reason);
            leave();
        }

        @Override
        public void onFailure(WebSocket socket, Throwable t, Response response) {
            leave();
        }

        private void leave() {
            List<Member> members = conferences.get(conference);
            if (member != null && members != null && members.remove(member)) {
                System.out.println("media server: " + memberId + " leaves " + conference);
            }
        }
    }

    private static String offer(String requestId, int session, String sdp) {
        JSONObject offer = new JSONObject();
        offer.put("request_type", "offer");
        offer.put("request_id", requestId);
        offer.put("session_id", session);
        offer.put("sdp", sdp);
        return offer.toJSONString();
    }

    /**
     * Sections for the member's upstream (the server receives audio and video), when asked, then
     * one the server sends per track ("member kind track").
     */
    private static String offerSdp(boolean upstream, List<String> tracks) {
        StringBuilder b = new StringBuilder("v=0\r\no=- 1 2 IN IP4 127.0.0.1\r\ns=-\r\nt=0 0\r\n");
        int mid = 0;
        if (upstream) {
            section(b, "audio", mid++, "a=recvonly\r\n");
            section(b, "video", mid++, "a=recvonly\r\n");
        }
        for (String t : tracks) {
            String[] p = t.split(" ");
            section(b, p[1], mid++, "a=sendonly\r\na=msid:" + p[0] + " " + p[2] + "\r\n");
        }
        return b.toString();
    }

    private static void section(StringBuilder b, String kind, int mid, String lines) {
        boolean audio = "audio".equals(kind);
        b.append("m=").append(kind).append(audio ? " 9 UDP/TLS/RTP/SAVPF 111 0\r\n" : " 9 UDP/TLS/RTP/SAVPF 96 100\r\n");
        b.append("c=IN IP4 0.0.0.0\r\na=mid:").append(mid).append("\r\n").append(lines);
        b.append(audio ? "a=rtpmap:111 opus/48000/2\r\na=rtpmap:0 PCMU/8000\r\n"
                : "a=rtpmap:96 VP8/90000\r\na=rtpmap:100 H264/90000\r\n");
    }
}
