// Stand-in for the WebRTC build the media SDK was made with (package com.dallalix.webrtc), which
// cannot be had here. Plain Java, only the members the SDK calls.
// PeerConnection: offer/answer and ICE kept in memory. Offers and answers are SDP built from the
// tracks added and the constraints given; setting a description reports success or failure; once
// both descriptions are set, host candidates on 127.0.0.1 are gathered and ICE and the connection
// go checking -> connected. Tracks named in the remote SDP (a=msid) become receivers and are
// reported with onAddTrack/onAddStream. All callbacks come on the connection's signaling thread.
package com.dallalix.webrtc;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicLong;

public class PeerConnection {

    public enum IceGatheringState { NEW, GATHERING, COMPLETE }

    public enum IceConnectionState { NEW, CHECKING, CONNECTED, COMPLETED, FAILED, DISCONNECTED, CLOSED }

    public enum PeerConnectionState { NEW, CONNECTING, CONNECTED, DISCONNECTED, FAILED, CLOSED }

    public enum SignalingState { STABLE, HAVE_LOCAL_OFFER, HAVE_LOCAL_PRANSWER, HAVE_REMOTE_OFFER, HAVE_REMOTE_PRANSWER, CLOSED }

    public enum BundlePolicy { BALANCED, MAXBUNDLE, MAXCOMPAT }

    public enum RtcpMuxPolicy { NEGOTIATE, REQUIRE }

    public enum TcpCandidatePolicy { ENABLED, DISABLED }

    public enum ContinualGatheringPolicy { GATHER_ONCE, GATHER_CONTINUALLY }

    public enum KeyType { RSA, ECDSA }

    public enum SdpSemantics { PLAN_B, UNIFIED_PLAN }

    public enum DegradationPreference { DISABLED, MAINTAIN_FRAMERATE, MAINTAIN_RESOLUTION, BALANCED }

    public static class IceServer {
        public final List<String> urls;
        public final String username;
        public final String password;

        public IceServer(String uri) {
            this(uri, "", "");
        }

        public IceServer(String uri, String username, String password) {
            this.urls = Collections.singletonList(uri);
            this.username = username;
            this.password = password;
        }

        @Override
        public String toString() {
            return urls + " [" + username + ":" + password + "]";
        }
    }

    public static class RTCConfiguration {
        public List<IceServer> iceServers;
        public BundlePolicy bundlePolicy = BundlePolicy.BALANCED;
        public RtcpMuxPolicy rtcpMuxPolicy = RtcpMuxPolicy.REQUIRE;
        public TcpCandidatePolicy tcpCandidatePolicy = TcpCandidatePolicy.ENABLED;
        public ContinualGatheringPolicy continualGatheringPolicy = ContinualGatheringPolicy.GATHER_ONCE;
        public KeyType keyType = KeyType.ECDSA;
        public boolean enableDtlsSrtp = true;
        public SdpSemantics sdpSemantics = SdpSemantics.PLAN_B;
        public DegradationPreference degradationPreference;

        public RTCConfiguration(List<IceServer> iceServers) {
            this.iceServers = iceServers;
        }
    }

    public interface Observer {
        void onSignalingChange(SignalingState newState);

        void onIceConnectionChange(IceConnectionState newState);

        void onConnectionChange(PeerConnectionState newState);

        void onIceConnectionReceivingChange(boolean receiving);

        void onIceGatheringChange(IceGatheringState newState);

        void onIceCandidate(IceCandidate candidate);

        void onIceCandidatesRemoved(IceCandidate[] candidates);

        void onAddStream(MediaStream stream);

        void onRemoveStream(MediaStream stream);

        void onDataChannel(DataChannel dataChannel);

        void onRenegotiationNeeded();

        void onAddTrack(RtpReceiver receiver, MediaStream[] mediaStreams);
    }

    private static final AtomicLong sNextSsrc = new AtomicLong(10000);
    private static final AtomicLong sNextSession = new AtomicLong(1000);

    private final RTCConfiguration mConfig;
    private final Observer mObserver;
    private final ExecutorService mSignaling = Executors.newSingleThreadExecutor();
    private final long mSessionId = sNextSession.getAndIncrement();
    private final String mUfrag;
    private final List<RtpSender> mSenders = new ArrayList<>();
    private final List<RtpReceiver> mReceivers = new ArrayList<>();
    private final List<RtpTransceiver> mTransceivers = new ArrayList<>();
    private final List<String> mSenderStreams = new ArrayList<>();
    private final List<IceCandidate> mRemoteCandidates = new ArrayList<>();
    private SessionDescription mLocal;
    private SessionDescription mRemote;
    private SignalingState mSignalingState = SignalingState.STABLE;
    private IceConnectionState mIceState = IceConnectionState.NEW;
    private PeerConnectionState mConnState = PeerConnectionState.NEW;
    private boolean mGathered;
    private int mSdpVersion = 2;

    PeerConnection(RTCConfiguration config, Observer observer) {
        mConfig = config;
        mObserver = observer;
        mUfrag = String.format(Locale.US, "%04x", mSessionId & 0xffff);
    }

    private void post(Runnable r) {
        if (!mSignaling.isShutdown()) {
            mSignaling.execute(r);
        }
    }

    // ---- tracks ----

    public synchronized RtpSender addTrack(MediaStreamTrack track, List<String> streamIds) {
        return addTrack(track, streamIds, track.id());
    }

    /** The third argument names the sender (and its msid track id in the SDP). */
    public synchronized RtpSender addTrack(MediaStreamTrack track, List<String> streamIds, String senderId) {
        if (track == null || mSignalingState == SignalingState.CLOSED) {
            return null;
        }
        RtpSender sender = new RtpSender(senderId, track, sNextSsrc.getAndIncrement());
        mSenders.add(sender);
        mSenderStreams.add(streamIds == null || streamIds.isEmpty() ? "stream" : streamIds.get(0));
        post(new Runnable() {
            @Override
            public void run() {
                mObserver.onRenegotiationNeeded();
            }
        });
        return sender;
    }

    public synchronized List<RtpSender> getSenders() { return new ArrayList<>(mSenders); }

    public synchronized List<RtpReceiver> getReceivers() { return new ArrayList<>(mReceivers); }

    public synchronized List<RtpTransceiver> getTransceivers() { return new ArrayList<>(mTransceivers); }

    // ---- offer / answer ----

    public void createOffer(final SdpObserver observer, final MediaConstraints constraints) {
        post(new Runnable() {
            @Override
            public void run() {
                if (mSignalingState == SignalingState.CLOSED) {
                    observer.onCreateFailure("CreateOffer called when PeerConnection is closed.");
                    return;
                }
                boolean recvAudio = constraints == null || !"false".equals(constraints.find("OfferToReceiveAudio"));
                boolean recvVideo = constraints != null && "true".equals(constraints.find("OfferToReceiveVideo"));
                observer.onCreateSuccess(new SessionDescription(SessionDescription.Type.OFFER,
                        buildSdp(true, recvAudio, recvVideo, null)));
            }
        });
    }

    public void createAnswer(final SdpObserver observer, final MediaConstraints constraints) {
        post(new Runnable() {
            @Override
            public void run() {
                if (mRemote == null || mRemote.type != SessionDescription.Type.OFFER
                        || mSignalingState != SignalingState.HAVE_REMOTE_OFFER) {
                    observer.onCreateFailure("CreateAnswer can't be called before SetRemoteDescription.");
                    return;
                }
                observer.onCreateSuccess(new SessionDescription(SessionDescription.Type.ANSWER,
                        buildSdp(false, true, true, mRemote.description)));
            }
        });
    }

    public void setLocalDescription(final SdpObserver observer, final SessionDescription sdp) {
        post(new Runnable() {
            @Override
            public void run() {
                String error = checkDescription(sdp, true);
                if (error != null) {
                    observer.onSetFailure(error);
                    return;
                }
                mLocal = sdp;
                setSignaling(sdp.type == SessionDescription.Type.OFFER ? SignalingState.HAVE_LOCAL_OFFER : SignalingState.STABLE);
                observer.onSetSuccess();
                gatherCandidates();
                maybeConnect();
            }
        });
    }

    public void setRemoteDescription(final SdpObserver observer, final SessionDescription sdp) {
        post(new Runnable() {
            @Override
            public void run() {
                String error = checkDescription(sdp, false);
                if (error != null) {
                    observer.onSetFailure(error);
                    return;
                }
                mRemote = sdp;
                setSignaling(sdp.type == SessionDescription.Type.OFFER ? SignalingState.HAVE_REMOTE_OFFER : SignalingState.STABLE);
                addRemoteTracks(sdp.description);
                observer.onSetSuccess();
                maybeConnect();
            }
        });
    }

    /** Null when the description may be applied now, else the reason it can't. */
    private String checkDescription(SessionDescription sdp, boolean local) {
        if (mSignalingState == SignalingState.CLOSED) {
            return "Called in wrong state: closed";
        }
        if (sdp == null || sdp.description == null || !sdp.description.startsWith("v=0")
                || !sdp.description.contains("m=")) {
            return "Failed to parse SessionDescription.";
        }
        if (sdp.type == SessionDescription.Type.ANSWER || sdp.type == SessionDescription.Type.PRANSWER) {
            SignalingState need = local ? SignalingState.HAVE_REMOTE_OFFER : SignalingState.HAVE_LOCAL_OFFER;
            if (mSignalingState != need) {
                return "Called in wrong state: " + mSignalingState;
            }
        } else if (mSignalingState != SignalingState.STABLE
                && mSignalingState != (local ? SignalingState.HAVE_LOCAL_OFFER : SignalingState.HAVE_REMOTE_OFFER)) {
            return "Called in wrong state: " + mSignalingState;
        }
        return null;
    }

    private void setSignaling(SignalingState state) {
        if (mSignalingState != state) {
            mSignalingState = state;
            mObserver.onSignalingChange(state);
        }
    }

    private String senderKind(int i) {
        return mSenders.get(i).track() == null ? "" : mSenders.get(i).track().kind();
    }

    private synchronized String buildSdp(boolean offer, boolean recvAudio, boolean recvVideo, String remote) {
        boolean sendAudio = false, sendVideo = false;
        for (int i = 0; i < mSenders.size(); i++) {
            sendAudio |= MediaStreamTrack.AUDIO_TRACK_KIND.equals(senderKind(i));
            sendVideo |= MediaStreamTrack.VIDEO_TRACK_KIND.equals(senderKind(i));
        }
        List<String> kinds = new ArrayList<>();
        if (remote != null) {
            for (String line : remote.split("\r\n")) {
                if (line.startsWith("m=")) {
                    kinds.add(line.substring(2, line.indexOf(' ')));
                }
            }
        } else {
            if (sendAudio || recvAudio) kinds.add("audio");
            if (sendVideo || recvVideo) kinds.add("video");
        }
        StringBuilder b = new StringBuilder();
        b.append("v=0\r\n");
        b.append("o=- ").append(mSessionId).append(' ').append(mSdpVersion++).append(" IN IP4 127.0.0.1\r\n");
        b.append("s=-\r\nt=0 0\r\n");
        if (mConfig.bundlePolicy == BundlePolicy.MAXBUNDLE) {
            b.append("a=group:BUNDLE");
            for (int i = 0; i < kinds.size(); i++) b.append(' ').append(i);
            b.append("\r\n");
        }
        b.append("a=msid-semantic: WMS\r\n");
        for (int mid = 0; mid < kinds.size(); mid++) {
            String kind = kinds.get(mid);
            boolean audio = "audio".equals(kind);
            boolean send = audio ? sendAudio : sendVideo;
            boolean recv = remote != null ? remoteSends(remote, mid) : (audio ? recvAudio : recvVideo);
            b.append("m=").append(kind).append(" 9 UDP/TLS/RTP/SAVPF ").append(audio ? "111 103 0 8" : "96 98 100").append("\r\n");
            b.append("c=IN IP4 0.0.0.0\r\n");
            b.append("a=ice-ufrag:").append(mUfrag).append("\r\n");
            b.append("a=ice-pwd:").append(mUfrag).append(mUfrag).append(mUfrag).append(mUfrag).append(mUfrag).append(mUfrag).append("\r\n");
            if (mConfig.enableDtlsSrtp) {
                b.append(String.format(Locale.US, "a=fingerprint:sha-256 %02X:%02X:%02X:%02X\r\n",
                        (mSessionId >> 24) & 0xff, (mSessionId >> 16) & 0xff, (mSessionId >> 8) & 0xff, mSessionId & 0xff));
                b.append(offer ? "a=setup:actpass\r\n" : "a=setup:active\r\n");
            }
            b.append("a=mid:").append(mid).append("\r\n");
            b.append(send && recv ? "a=sendrecv\r\n" : send ? "a=sendonly\r\n" : recv ? "a=recvonly\r\n" : "a=inactive\r\n");
            for (int i = 0; i < mSenders.size(); i++) {
                if (kind.equals(senderKind(i))) {
                    b.append("a=msid:").append(mSenderStreams.get(i)).append(' ').append(mSenders.get(i).id()).append("\r\n");
                }
            }
            if (mConfig.rtcpMuxPolicy == RtcpMuxPolicy.REQUIRE) {
                b.append("a=rtcp-mux\r\n");
            }
            if (audio) {
                b.append("a=rtpmap:111 opus/48000/2\r\na=fmtp:111 minptime=10;useinbandfec=1\r\n");
                b.append("a=rtpmap:103 ISAC/16000\r\na=rtpmap:0 PCMU/8000\r\na=rtpmap:8 PCMA/8000\r\n");
            } else {
                b.append("a=rtpmap:96 VP8/90000\r\na=rtpmap:98 VP9/90000\r\na=rtpmap:100 H264/90000\r\n");
                b.append("a=fmtp:100 level-asymmetry-allowed=1;packetization-mode=1;profile-level-id=42e01f\r\n");
            }
            for (int i = 0; i < mSenders.size(); i++) {
                if (kind.equals(senderKind(i))) {
                    b.append("a=ssrc:").append(mSenders.get(i).getParameters().encodings.get(0).ssrc)
                            .append(" cname:").append(mUfrag).append("\r\n");
                }
            }
        }
        return b.toString();
    }

    /** Whether the remote m-section at this index sends media to us. */
    private static boolean remoteSends(String sdp, int index) {
        String section = section(sdp, index);
        return section != null && !section.contains("a=recvonly") && !section.contains("a=inactive");
    }

    private static String section(String sdp, int index) {
        String[] parts = sdp.split("(?=m=)");
        int n = -1;
        for (String p : parts) {
            if (p.startsWith("m=") && ++n == index) {
                return p;
            }
        }
        return null;
    }

    private synchronized void addRemoteTracks(String sdp) {
        for (int i = 0; ; i++) {
            String section = section(sdp, i);
            if (section == null) {
                break;
            }
            String kind = section.substring(2, section.indexOf(' '));
            String mid = String.valueOf(i);
            for (String line : section.split("\r\n")) {
                if (!line.startsWith("a=msid:")) {
                    continue;
                }
                String[] ids = line.substring(7).trim().split(" ");
                String streamId = ids[0];
                String trackId = ids.length > 1 ? ids[1] : ids[0];
                boolean known = false;
                for (RtpReceiver r : mReceivers) {
                    known |= r.track().id().equals(trackId);
                }
                if (known) {
                    continue;
                }
                MediaStream stream = new MediaStream(streamId);
                MediaStreamTrack track;
                if ("video".equals(kind)) {
                    VideoTrack vt = new VideoTrack(trackId, null);
                    stream.videoTracks.add(vt);
                    track = vt;
                } else {
                    AudioMediaTrack at = new AudioMediaTrack(trackId);
                    stream.audioTracks.add(at);
                    track = at;
                }
                RtpReceiver receiver = new RtpReceiver("r_" + trackId, track);
                mReceivers.add(receiver);
                RtpSender sender = null;
                for (int s = 0; s < mSenders.size(); s++) {
                    if (kind.equals(senderKind(s))) {
                        sender = mSenders.get(s);
                    }
                }
                mTransceivers.add(new RtpTransceiver(mid, sender, receiver,
                        sender == null ? RtpTransceiver.RtpTransceiverDirection.RECV_ONLY
                                : RtpTransceiver.RtpTransceiverDirection.SEND_RECV));
                mObserver.onAddTrack(receiver, new MediaStream[]{stream});
                mObserver.onAddStream(stream);
            }
        }
    }

    /**
     * An offer that adds media to the current one: the m-sections of added follow those of
     * current, numbered on (mid), and the BUNDLE group names them all.
     */
    public SessionDescription addRemoteDescription(SessionDescription current, SessionDescription added) {
        if (current == null) {
            return added;
        }
        if (added == null) {
            return current;
        }
        int mids = current.description.split("(?=m=)").length - 1;
        StringBuilder merged = new StringBuilder(current.description);
        for (int i = 0; ; i++) {
            String section = section(added.description, i);
            if (section == null) {
                break;
            }
            merged.append(section.replaceAll("a=mid:\\d+", "a=mid:" + (mids + i)));
        }
        int total = merged.toString().split("(?=m=)").length - 1;
        StringBuilder group = new StringBuilder("a=group:BUNDLE");
        for (int i = 0; i < total; i++) {
            group.append(' ').append(i);
        }
        String sdp = merged.toString().replaceAll("a=group:BUNDLE[^\r\n]*", group.toString());
        return new SessionDescription(SessionDescription.Type.OFFER, sdp);
    }

    // ---- ICE ----

    private void gatherCandidates() {
        if (mGathered || mLocal == null) {
            return;
        }
        mGathered = true;
        mObserver.onIceGatheringChange(IceGatheringState.GATHERING);
        int port = 50000 + (int) (mSessionId % 10000);
        int count = mLocal.description.split("m=", -1).length - 1;
        int lines = mConfig.bundlePolicy == BundlePolicy.MAXBUNDLE ? Math.min(1, count) : count;
        for (int i = 0; i < lines; i++) {
            mObserver.onIceCandidate(new IceCandidate(String.valueOf(i), i, String.format(Locale.US,
                    "candidate:%d 1 udp 2122260223 127.0.0.1 %d typ host generation 0 ufrag %s",
                    mSessionId, port + i, mUfrag)));
        }
        mObserver.onIceGatheringChange(IceGatheringState.COMPLETE);
    }

    private void maybeConnect() {
        if (mLocal == null || mRemote == null || mIceState != IceConnectionState.NEW) {
            return;
        }
        mIceState = IceConnectionState.CHECKING;
        mObserver.onIceConnectionChange(IceConnectionState.CHECKING);
        mConnState = PeerConnectionState.CONNECTING;
        mObserver.onConnectionChange(PeerConnectionState.CONNECTING);
        mIceState = IceConnectionState.CONNECTED;
        mObserver.onIceConnectionChange(IceConnectionState.CONNECTED);
        mObserver.onIceConnectionReceivingChange(true);
        mConnState = PeerConnectionState.CONNECTED;
        mObserver.onConnectionChange(PeerConnectionState.CONNECTED);
    }

    /** A candidate needs a remote description to belong to. */
    public synchronized boolean addIceCandidate(IceCandidate candidate) {
        if (mRemote == null || candidate == null || mSignalingState == SignalingState.CLOSED) {
            return false;
        }
        mRemoteCandidates.add(candidate);
        return true;
    }

    public synchronized boolean removeIceCandidates(IceCandidate[] candidates) {
        boolean removed = false;
        for (IceCandidate c : candidates) {
            removed |= mRemoteCandidates.remove(c);
        }
        return removed;
    }

    public synchronized List<IceCandidate> getRemoteCandidates() {
        return new ArrayList<>(mRemoteCandidates);
    }

    public synchronized SessionDescription getLocalDescription() { return mLocal; }

    public synchronized SessionDescription getRemoteDescription() { return mRemote; }

    public SignalingState signalingState() { return mSignalingState; }

    public IceConnectionState iceConnectionState() { return mIceState; }

    // ---- stats ----

    /** One ssrc report per sender (or only the given track's), with its state. */
    public boolean getStats(final StatsObserver observer, final MediaStreamTrack track) {
        post(new Runnable() {
            @Override
            public void run() {
                List<StatsReport> reports = new ArrayList<>();
                double now = System.currentTimeMillis();
                synchronized (PeerConnection.this) {
                    for (RtpSender s : mSenders) {
                        if (track != null && s.track() != track) {
                            continue;
                        }
                        long ssrc = s.getParameters().encodings.get(0).ssrc;
                        reports.add(new StatsReport("ssrc_" + ssrc + "_send", "ssrc", now, new StatsReport.Value[]{
                                new StatsReport.Value("ssrc", String.valueOf(ssrc)),
                                new StatsReport.Value("mediaType", s.track() == null ? "" : s.track().kind()),
                                new StatsReport.Value("googTrackId", s.id()),
                                new StatsReport.Value("transportId", "Channel-" + mUfrag + "-1"),
                        }));
                    }
                }
                reports.add(new StatsReport("bweforvideo", "VideoBwe", now, new StatsReport.Value[]{
                        new StatsReport.Value("googAvailableSendBandwidth", "0"),
                }));
                observer.onComplete(reports.toArray(new StatsReport[0]));
            }
        });
        return true;
    }

    // ---- end ----

    public void close() {
        post(new Runnable() {
            @Override
            public void run() {
                if (mSignalingState == SignalingState.CLOSED) {
                    return;
                }
                setSignaling(SignalingState.CLOSED);
                mIceState = IceConnectionState.CLOSED;
                mObserver.onIceConnectionChange(IceConnectionState.CLOSED);
                mConnState = PeerConnectionState.CLOSED;
                mObserver.onConnectionChange(PeerConnectionState.CLOSED);
            }
        });
    }

    public void dispose() {
        close();
        mSignaling.shutdown();
        synchronized (this) {
            for (RtpReceiver r : mReceivers) {
                r.track().dispose();
            }
            mReceivers.clear();
            mSenders.clear();
            mTransceivers.clear();
        }
    }
}
