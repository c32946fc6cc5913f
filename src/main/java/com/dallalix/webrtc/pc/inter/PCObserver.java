/*
 * Receives peer-connection callbacks and either logs them or forwards them to the
 * PeerConnectionEvents taken from a PeerManager. Forwarding runs as tasks on TaskActor.executor
 * rather than inside the callback. When remote streams arrive, their video tracks are paired with
 * the shared list of ProxyVideoSinkRemote sinks, first by callee id and then by order. The cllmid
 * map records which stream each track came from, and an optional RandomID is told about tracks as
 * they are added and removed. setPeermanger has to run before any events can be forwarded; until
 * then, each forwarding path only logs a warning.
 */
package com.dallalix.webrtc.pc.inter;

import com.dallalix.webrtc.DataChannel;
import com.dallalix.webrtc.IceCandidate;
import com.dallalix.webrtc.MediaStream;
import com.dallalix.webrtc.PeerConnection;
import com.dallalix.webrtc.RtpReceiver;
import com.dallalix.webrtc.VideoTrack;
import com.dallalix.webrtc.AudioMediaTrack;
import com.dallalix.webrtc.log.Log4jUtils;
import com.dallalix.webrtc.pc.PeerManager;
import com.dallalix.webrtc.pc.TaskActor;
import com.dallalix.webrtc.pc.sink.ProxyVideoSinkRemote;
import com.dallalix.webrtc.utils.ObjJudge;

import java.nio.ByteBuffer;
import java.nio.charset.Charset;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

/**
 * Observer of peer connection events, forwarding them to PeerConnectionEvents.
 */
public class PCObserver implements PeerConnection.Observer {
    /**
     * Set only by setPeermanger. Every forwarding path checks it for null and logs a warning
     * instead of throwing.
     */
    PeerConnectionEvents events;
    PeerManager peermanger;
    /**
     * Stays -1 until setSession_id is called. It is sent with every ICE candidate so the receiver
     * can tell which session the candidate belongs to.
     */
    int session_id = -1;
    /**
     * The same list object passed to setVideoSinks and returned by getVideoSinks. onAddStream
     * attaches tracks to its sinks, and onRemoveStream resets sinks and removes them from it.
     */
    List<ProxyVideoSinkRemote> videoSinks;
    /**
     * Optional listener for track changes. Every call to it is guarded by an ObjJudge.isNull
     * check.
     */
    RandomID mRandomID;
    public  void setRandomID(RandomID e){
        mRandomID = e;
    }

    @Override
    public void onIceCandidate(final IceCandidate candidate) {
        // A null candidate is logged and dropped without reaching events.
        if (candidate != null) {
            Log4jUtils.getInstance().debug("onIceCandidate: " + candidate.sdp);
            if (events != null) {
                // The candidate is forwarded with the current session_id as a task on
                // TaskActor.executor, not inline.
                TaskActor.executor.execute(() -> {
                    events.onIceCandidate(candidate, session_id);
                });
            } else {
                Log4jUtils.getInstance().warn(" this pc event not exist !");
            }
        } else {
            Log4jUtils.getInstance().warn("candidate is null");
        }
    }

    @Override
    public void onIceCandidatesRemoved(final IceCandidate[] candidates) {
        if (events != null) {
            TaskActor.executor.execute(() -> {
                events.onIceCandidatesRemoved(candidates);
            });
        } else {
            Log4jUtils.getInstance().warn(" this pc event not exist !");
        }
    }

    @Override
    public void onSignalingChange(PeerConnection.SignalingState newState) {
       Log4jUtils.getInstance().debug(newState);
    }

    private void getVideoTrack() {
        if (peermanger != null) {
            peermanger.getRemoteVideoTrack();
        } else {
            Log4jUtils.getInstance().warn("peermanger is null");          
        }
    }

    private void getAudioTrack() {
        if (peermanger!= null) {
            peermanger.getRemoteAudioTrack();
        } else {
            Log4jUtils.getInstance().warn("peermanger is null");
        }
    }

    public void setSession_id(int session_id) {
        this.session_id = session_id;
    }

    @Override
    public void onIceConnectionChange(final PeerConnection.IceConnectionState newState) {
        // The whole handler, including the log line, runs as an executor task. Only CONNECTED,
        // DISCONNECTED and FAILED produce events; every other state is only logged.
        TaskActor.executor.execute(() -> {
           Log4jUtils.getInstance().debug(newState);
            if (events != null) {
                if (newState == PeerConnection.IceConnectionState.CONNECTED) {
                    events.onIceConnected();
                } else if (newState == PeerConnection.IceConnectionState.DISCONNECTED) {
                    events.onIceDisconnected();
                } else if (newState == PeerConnection.IceConnectionState.FAILED) {
                    // FAILED goes through reportError, which logs at error level and then posts a
                    // second task that calls onPeerConnectionError.
                    reportError("ICE connection failed.");
                }
            } else {
                Log4jUtils.getInstance().warn(" this pc event not exist !");
            }
        });
    }

    @Override
    public void onConnectionChange(final PeerConnection.PeerConnectionState newState) {
        // Same pattern as the ICE handler, but for the overall connection state, and a failure is
        // reported as a DTLS failure.
        TaskActor.executor.execute(() -> {
            Log4jUtils.getInstance().debug("PeerConnectionState: " + newState);
            if (events != null) {
                if (newState == PeerConnection.PeerConnectionState.CONNECTED) {
                    events.onConnected();
                } else if (newState == PeerConnection.PeerConnectionState.DISCONNECTED) {
                    events.onDisconnected();
                } else if (newState == PeerConnection.PeerConnectionState.FAILED) {
                    reportError("DTLS connection failed.");
                }
            } else {
                Log4jUtils.getInstance().warn(" this pc event not exist !");
            }
        });
    }

    @Override
    public void onIceGatheringChange(PeerConnection.IceGatheringState newState) {
       Log4jUtils.getInstance().debug(newState);
    }

    @Override
    public void onIceConnectionReceivingChange(boolean receiving) {
       Log4jUtils.getInstance().debug( receiving);
    }


    @Override
    public void onAddStream(final MediaStream stream) {
        Log4jUtils.getInstance().debug("TRACK_ID onAddStream mid:" + stream.getId());
        final List<VideoTrack> videoTracks = stream.videoTracks;
        for (VideoTrack t : videoTracks) {
            Log4jUtils.getInstance().debug("TRACK_ID videoTrackId:" + t.id());
        }
        List<AudioMediaTrack> audioTracks = stream.audioTracks;
        for (AudioMediaTrack aut : audioTracks) {
            // Only audio ids containing "a_" are recorded and reported. Because of the containsKey
            // check, the first stream seen for an id keeps its mapping, and addAudio receives the
            // track id as both arguments.
            if (aut.id().contains("a_")){
            if(!cllmid.containsKey(aut.id())){
                cllmid.put(aut.id(),stream.getId());
            }
            if(!ObjJudge.isNull(mRandomID)) mRandomID.addAudio(aut.id(), aut.id());
        }
            Log4jUtils.getInstance().debug("TRACK_ID AudioTrackId:" + aut.id());
        }

        // Pairing runs only when a sink list is set and the stream has video. The first pass
        // matches tracks to sinks by callee id; the second hands leftover tracks to leftover sinks
        // in order.
        if(!ObjJudge.isNull(videoSinks) && videoTracks.size() > 0)  {
            for (int i = 0; i < videoSinks.size(); i++) {
                ProxyVideoSinkRemote remote = videoSinks.get(i);
                for (int j = 0; j < videoTracks.size(); j++) {
                    VideoTrack tk = videoTracks.get(j);
                    String trackid = tk.id();
                    // A video track is recorded in cllmid only when this inner loop reaches it, so
                    // with an empty sink list no video ids are recorded.
                    if(!cllmid.containsKey(trackid)){
                        cllmid.put(trackid,stream.getId());
                    }
                    // "v_".length() is 2, so the first two characters are always dropped. For
                    // example, track "v_1001" matches callee "1001". The check uses contains, so
                    // "v_" does not have to be at the start.
                    if (trackid.contains("v_") && trackid.substring("v_".length()).equals(remote.getCallee())) {
                        Log4jUtils.getInstance().debug("TRACK_ID xxx:" + trackid + " callee: " + remote.getCallee());
                        tk.addSink(remote);
                        // Marking both the sink and the track lets the second pass skip them.
                        videoSinks.get(i).setMached(true);
                        videoTracks.get(j).setMatched(true);
                        break;
                    }
                }
            }
            // Second pass: each sink still unmatched takes the first unmatched track in list
            // order, whatever its id. For example, with sinks 1001 and 1002 and tracks v_1002 and
            // v_2000, the first pass pairs 1002 with v_1002 and this pass gives v_2000 to 1001.
            for (ProxyVideoSinkRemote sinkRemote : videoSinks) {
                if (!sinkRemote.isMached()) {
                    for (VideoTrack videoTrack : videoTracks) {
                        String trackid = videoTrack.id();
                        if (!videoTrack.isMatched() && !sinkRemote.isMached()){
                            sinkRemote.setMached(true);
                            videoTrack.setMatched(true);
                            videoTrack.addSink(sinkRemote);
                            Log4jUtils.getInstance().debug("TRACK_ID matched- trackid:" + trackid + " callee: " + sinkRemote.getCallee());
                            // Only these fallback pairings are reported to addVideo, keyed by the
                            // sink's callee.
                            if(!ObjJudge.isNull(mRandomID)) mRandomID.addVideo(sinkRemote.getCallee(), trackid);
                            break;
                        }
                    }
                }
            }
        }
    }
    /**
     * Maps track id to stream id. It is filled in onAddStream and cleared per track in
     * onRemoveStream, and the getter returns this live map.
     */
    Map<String, String> cllmid = new HashMap<>();
    public  Map<String, String> getCllmids() {
        return cllmid;
    }

    public List<ProxyVideoSinkRemote> getVideoSinks() {
        return videoSinks;
    }

    public void setVideoSinks(List<ProxyVideoSinkRemote> videoSinks) {
        this.videoSinks = videoSinks;
    }

    @Override
    public void onRemoveStream(final MediaStream stream) {
        Log4jUtils.getInstance().debug("TRACK_ID onRemoveStream mid:" + stream.getId());
        for (VideoTrack videoTrack : stream.videoTracks) {
            String videoid = videoTrack.id();
            if (cllmid.containsKey(videoTrack.id())) cllmid.remove(videoTrack.id());
            int sinksize = videoSinks.size();
            // Matching sinks are collected first and removed in a second loop, so videoSinks does
            // not shrink while it is being walked by index.
            List<ProxyVideoSinkRemote> sinkRemotes = new LinkedList<>();
            for (int i = 0; i < sinksize; i++) {
                ProxyVideoSinkRemote sink = videoSinks.get(i);
                // The first two characters of the track id are dropped, as in onAddStream, so
                // "v_1002" is compared with callee "1002".
                if(videoid.substring(2, videoid.length()).equals(sink.getCallee())){
                    Log4jUtils.getInstance().debug("TRACK_ID onRemoveStream videoTrackId:" + videoid);
                    sinkRemotes.add(sink);
                }
            }
            for (ProxyVideoSinkRemote sink : sinkRemotes) {
                if(videoid.substring(2, videoid.length()).equals(sink.getCallee())){
                    videoTrack.removeSink(sink);
                    
                }
                // Each matched sink is reset to unmatched, with callee and target set to null,
                // before it leaves the shared list.
                sink.setMached(false);
                sink.setCallee(null);
                sink.setTarget(null);
                videoSinks.remove(sink);   
            }
            // removeVideo receives the literal "video" and the track id, and is called for every
            // video track whether or not a sink matched.
            if(!ObjJudge.isNull(mRandomID)) mRandomID.removeVideo("video", videoid);
        }
        List<AudioMediaTrack> audioTracks = stream.audioTracks;
        for (AudioMediaTrack aut : audioTracks) {
            Log4jUtils.getInstance().debug("TRACK_ID onRemoveStream AudioTrackId:" + aut.id());
            if (cllmid.containsKey(aut.id())) cllmid.remove(aut.id());
            // Audio removal mirrors video: the map entry is dropped and removeAudio receives the
            // literal "audio" and the track id.
            if(!ObjJudge.isNull(mRandomID)) mRandomID.removeAudio("audio", aut.id());
        }
    }

    @Override
    public void onDataChannel(final DataChannel dc) {
        Log4jUtils.getInstance().debug("New Data channel " + dc.label());
        // The registered observer only logs; no data-channel message or state reaches events.
        dc.registerObserver(new DataChannel.Observer() {
            @Override
            public void onBufferedAmountChange(long previousAmount) {
                Log4jUtils.getInstance().debug(
                        "Data channel buffered amount changed: " + dc.label() + ": " + dc.state());
            }

            @Override
            public void onStateChange() {
                Log4jUtils.getInstance().debug("Data channel state changed: " + dc.label() + ": " + dc.state());
            }

            @Override
            public void onMessage(final DataChannel.Buffer buffer) {
                // Binary messages are logged and dropped.
                if (buffer.binary) {
                    Log4jUtils.getInstance().debug("Received binary msg over " + dc);
                    return;
                }
                ByteBuffer data = buffer.data;
                // The array is sized from the buffer's capacity, and the bytes are decoded as
                // UTF-8 only for logging.
                final byte[] bytes = new byte[data.capacity()];
                data.get(bytes);
                String strData = new String(bytes, Charset.forName("UTF-8"));
                Log4jUtils.getInstance().debug("Got msg: " + strData + " over " + dc);
            }
        });
    }

    /**
     * Renegotiation requests are ignored here.
     */
    @Override
    public void onRenegotiationNeeded() {
    }

    /**
     * Tracks added this way are ignored; sink pairing depends only on onAddStream.
     */
    @Override
    public void onAddTrack(final RtpReceiver receiver, final MediaStream[] mediaStreams) { }

    /**
     * Logs at once, then forwards the message to events on the executor if events is set.
     */
    private void reportError(final String errorMessage) {
        Log4jUtils.getInstance().error("Peerconnection error: " + errorMessage);
        TaskActor.executor.execute(() -> {
            if (events!= null) {
                events.onPeerConnectionError(errorMessage);
            }
        });
    }

    /**
     * The manager must be non-null because getPcEvents is called on it. events is captured once
     * here, so a different events object the manager returns later is not picked up.
     */
    public void setPeermanger(PeerManager peermanger) {
        this.peermanger = peermanger;
        events = peermanger.getPcEvents();
    }
    
    /**
     * Listener told about remote audio and video tracks as onAddStream and onRemoveStream handle
     * them. The first argument depends on the call site: the track id or callee on add, and the
     * literal "audio" or "video" on remove.
     */
    public interface RandomID {
        void addVideo(String com, String track);
        void removeVideo(String com, String track);
        void addAudio(String com, String track);
        void removeAudio(String com, String track);
    }
}
