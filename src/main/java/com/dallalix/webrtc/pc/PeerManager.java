/*
 * Manages a single peer connection together with its observers, constraints, event log, video
 * sinks and stats callback. createMediaConstraintsInternal builds the audio-processing and SDP
 * constraints from peerConnectionParameters, and the offer and answer calls later pass those SDP
 * constraints to the connection. Remote SDP, offer and answer creation, and ICE candidate changes
 * are queued on TaskActor.executor; their results go to sdpObserver. Bitrate capping, track lookup
 * and stats run directly on the caller's thread. The observers must be set before setPc or
 * setPcEvents, because both call into them without a null check.
 */
package com.dallalix.webrtc.pc;

import android.content.Context;

import androidx.annotation.Nullable;

import com.dallalix.webrtc.AudioMediaTrack;
import com.dallalix.webrtc.DataChannel;
import com.dallalix.webrtc.IceCandidate;
import com.dallalix.webrtc.MediaConstraints;
import com.dallalix.webrtc.MediaStreamTrack;
import com.dallalix.webrtc.PeerConnection;
import com.dallalix.webrtc.RtpParameters;
import com.dallalix.webrtc.RtpReceiver;
import com.dallalix.webrtc.RtpSender;
import com.dallalix.webrtc.RtpTransceiver;
import com.dallalix.webrtc.SessionDescription;
import com.dallalix.webrtc.StatsObserver;
import com.dallalix.webrtc.StatsReport;
import com.dallalix.webrtc.VideoFileRenderer;
import com.dallalix.webrtc.VideoTrack;
import com.dallalix.webrtc.log.Log4jUtils;
import com.dallalix.webrtc.manager.RtcEventLogger;
import com.dallalix.webrtc.pc.inter.OfferAnswerEvent;
import com.dallalix.webrtc.pc.inter.PCObserver;
import com.dallalix.webrtc.pc.inter.PeerConnectionEvents;
import com.dallalix.webrtc.pc.inter.PeerConnectionParameters;
import com.dallalix.webrtc.pc.inter.SDPObserver;
import com.dallalix.webrtc.pc.inter.SignalingParameters;
import com.dallalix.webrtc.pc.sink.ProxyVideoSinkRemote;
import com.dallalix.webrtc.utils.ObjJudge;

import java.io.File;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;
import java.util.Timer;

/**
 * peerConnection管理器
 */
public class PeerManager {
   public static final String VIDEO_TRACK_TYPE = "video";
   /**
    * Multiplier that turns the kbps value given to setVideoMaxBitrate into the bps value stored in
    * each encoding.
    */
   private static final int BPS_IN_KBPS = 1000;
   private static final String RTCEVENTLOG_OUTPUT_DIR_NAME = "rtc_event_log";
   /**
    * Fallback capture size used by createMediaConstraintsInternal when either dimension in the
    * parameters is 0.
    */
   private static final int HD_VIDEO_WIDTH = 1280;
   private static final int HD_VIDEO_HEIGHT = 720;
   Context context;
   PeerConnection.RTCConfiguration rtcConfig;
   PeerConnection pc;
   /**
    * Once true, the queued SDP and ICE tasks, setVideoMaxBitrate and getStats return without
    * touching the connection.
    */
   boolean isError;
   OfferAnswerEvent offerAnswerEvent;
   PCObserver pcObserver;
   //SDPObserver负责创建 setRemoteSdp CreateAnswer CreateOffer结果的回调
   SDPObserver sdpObserver;
   RtpSender rtpSender;
   RtpReceiver rtpReceiver;
   /**
    * Remote render sinks; getRemoteVideoTrack attaches each one to every remote video track whose
    * id contains the sink's callee string.
    */
   List<ProxyVideoSinkRemote> videoSinks;
   List<VideoFileRenderer> videoFileRenderers;
   RtcEventLogger rtcEventLog;
   DataChannel dataChannel;
   /**
    * Pushed into sdpObserver by setSessionId; an observer assigned after that call does not
    * receive the id until setSessionId is called again.
    */
   int sessionId;
   Timer timer;
   /**
    * Checked only by getStats, so setting it stops stats polling but not SDP or ICE work.
    */
   boolean stoped;
   PeerConnectionEvents pcEvents;
   String requestid;

   public String getRequestid() {
      return requestid;
   }

   public void setRequestid(String requestid) {
      this.requestid = requestid;
   }

   public void setSessionId(int sessionId) {
      // The observer gets the id only if it already exists, so call setSdpObserver first.
      this.sessionId = sessionId;
      if (this.sdpObserver != null) {
         sdpObserver.setSessionId(this.sessionId);
      }
   }

   public int getSessionId() {
      return sessionId;
   }

   public PeerConnection getPc() {
      return pc;
   }

   public void setPc(PeerConnection pc) {
      this.pc = pc;
      // Throws if sdpObserver is still null, so setSdpObserver must come before setPc.
      this.sdpObserver.setPeermanger(this);
   }

   public RtpSender getRtpSender() {
      return rtpSender;
   }

   public void setRtpSender(RtpSender rtpSender) {
      this.rtpSender = rtpSender;
   }

   public RtpReceiver getRtpReceiver() {
      return rtpReceiver;
   }

   public void setRtpReceiver(RtpReceiver rtpReceiver) {
      this.rtpReceiver = rtpReceiver;
   }

   public Timer getTimer() {
      return timer;
   }

   public void setTimer(Timer timer) {
      this.timer = timer;
   }

   public void setStoped(boolean stoped) {
      this.stoped = stoped;
   }

   public PeerConnectionEvents getPcEvents() {
      return pcEvents;
   }

   public void setPcEvents(PeerConnectionEvents pcEvents) {
      this.pcEvents = pcEvents;
      // Takes the random id from the events object and back-links both observers to this manager.
      // pcEvents, pcObserver and sdpObserver must all be non-null here.
      this.pcObserver.setRandomID(pcEvents.getRandomID());
      this.sdpObserver.setPeermanger(this);
      this.pcObserver.setPeermanger(this);
   }

   public OfferAnswerEvent getOfferAnswerEvent() {
      return offerAnswerEvent;
   }

   public void setOfferAnswerEvent(OfferAnswerEvent offerAnswerEvent) {
      this.offerAnswerEvent = offerAnswerEvent;
   }

   public PCObserver getPcObserver() {
      return pcObserver;
   }

   public void setPcObserver(PCObserver pcObserver) {
      this.pcObserver = pcObserver;
      // Gives the observer a back-reference so its callbacks can reach this manager's state.
      this.pcObserver.setPeermanger(this);
   }

   public SDPObserver getSdpObserver() {
      return sdpObserver;
   }

   public void setSdpObserver(SDPObserver sdpObserver) {
      this.sdpObserver = sdpObserver;
   }

   public RtcEventLogger getRtcEventLog() {
      return rtcEventLog;
   }

   public void setRtcEventLog(RtcEventLogger rtcEventLog) {
      this.rtcEventLog = rtcEventLog;
   }

   public DataChannel getDataChannel() {
      return dataChannel;
   }

   public void setDataChannel(DataChannel dataChannel) {
      this.dataChannel = dataChannel;
   }

   public List<ProxyVideoSinkRemote> getVideoSinks() {
      return videoSinks;
   }

   public void setVideoSinks(List<ProxyVideoSinkRemote> videoSinks) {
      this.videoSinks = videoSinks;
   }

   public List<VideoFileRenderer> getVideoFileRenderers() {
      return videoFileRenderers;
   }

   public void setVideoFileRenderers(List<VideoFileRenderer> videoFileRenderers) {
      this.videoFileRenderers = videoFileRenderers;
   }

   public PeerConnection.RTCConfiguration getRtcConfig() {
      return rtcConfig;
   }

   public void setRtcConfig(PeerConnection.RTCConfiguration rtcConfig) {
      this.rtcConfig = rtcConfig;
   }

   public PeerConnectionParameters getPeerConnectionParameters() {
      return peerConnectionParameters;
   }

   public void setPeerConnectionParameters(PeerConnectionParameters peerConnectionParameters) {
      this.peerConnectionParameters = peerConnectionParameters;
   }

   public SignalingParameters getSignalingParameters() {
      return signalingParameters;
   }

   public void setSignalingParameters(SignalingParameters signalingParameters) {
      this.signalingParameters = signalingParameters;
   }

   public boolean isError() {
      return isError;
   }

   public void setError(boolean error) {
      isError = error;
   }

   public boolean isInitiator() {
      return isInitiator;
   }

   public void setInitiator(boolean initiator) {
      isInitiator = initiator;
   }

   public boolean isVideoEnable() {
      return videoEnable;
   }

   public void setVideoEnable(boolean videoEnable) {
      this.videoEnable = videoEnable;
   }

   public boolean isPreferIsac() {
      return preferIsac;
   }

   public void setPreferIsac(boolean preferIsac) {
      this.preferIsac = preferIsac;
   }

   public MediaConstraints getAudioConstraints() {
      return audioConstraints;
   }

   public void setAudioConstraints(MediaConstraints audioConstraints) {
      this.audioConstraints = audioConstraints;
   }

   public MediaConstraints getSdpMediaConstraints() {
      return sdpMediaConstraints;
   }

   public void setSdpMediaConstraints(MediaConstraints sdpMediaConstraints) {
      this.sdpMediaConstraints = sdpMediaConstraints;
   }

   PeerConnectionParameters peerConnectionParameters;
   MediaConstraints audioConstraints;
   //默认都会有offerToReceiveAudio/Video
   MediaConstraints sdpMediaConstraints;
   SignalingParameters signalingParameters;
   boolean isInitiator;
   boolean videoEnable;
   boolean preferIsac;

   private static final String AUDIO_AUTO_GAIN_CONTROL_CONSTRAINT = "googAutoGainControl";
   private static final String AUDIO_ECHO_CANCELLATION_CONSTRAINT = "googEchoCancellation";
   private static final String AUDIO_HIGH_PASS_FILTER_CONSTRAINT = "googHighpassFilter";
   private static final String AUDIO_NOISE_SUPPRESSION_CONSTRAINT = "googNoiseSuppression";
   private static final String AUDIO_CODEC_ISAC = "ISAC";
   private static final String AUDIO_CODEC_OPUS = "opus";
   private static final String AUDIO_CODEC_PARAM_BITRATE = "maxaveragebitrate";
   private static final String DTLS_SRTP_KEY_AGREEMENT_CONSTRAINT = "DtlsSrtpKeyAgreement";

   /**
    * Must run after setPeerConnectionParameters and setVideoEnable, and before createOffer or
    * createAnswer, which pass sdpMediaConstraints to the connection (null if this never ran).
    */
   public void createMediaConstraintsInternal() {
      if (videoEnable) {
         int videoWidth = peerConnectionParameters.videoWidth;
         int videoHeight = peerConnectionParameters.videoHeight;
         int videoFps = peerConnectionParameters.videoFps;
         // A zero width or height replaces both, and a zero fps becomes 30. For example, 0x480@0
         // is logged as 1280x720@30. The values are only logged here.
         if (videoWidth == 0 || videoHeight == 0) {
            videoWidth = HD_VIDEO_WIDTH;
            videoHeight = HD_VIDEO_HEIGHT;
         }
         if (videoFps == 0) {
            videoFps = 30;
         }
         Log4jUtils.getInstance().debug("Capturing format: " + videoWidth + "x" + videoHeight + "@" + videoFps);
      }

      // Create audio constraints.
      audioConstraints = new MediaConstraints();
      if (peerConnectionParameters.enableEchoCancellation) {
         Log4jUtils.getInstance().debug("audioprocessing enable EchoCancellation");
         audioConstraints.mandatory.add(new MediaConstraints.KeyValuePair(AUDIO_ECHO_CANCELLATION_CONSTRAINT, "true"));
      } else {
         Log4jUtils.getInstance().debug("audioprocessing disenable EchoCancellation");
         audioConstraints.mandatory.add(new MediaConstraints.KeyValuePair(AUDIO_ECHO_CANCELLATION_CONSTRAINT, "false"));
      }
      if (peerConnectionParameters.enableAutoGainControl) {
         Log4jUtils.getInstance().debug("audioprocessing enable AutoGainControl");
         audioConstraints.mandatory.add(new MediaConstraints.KeyValuePair(AUDIO_AUTO_GAIN_CONTROL_CONSTRAINT, "true"));
      } else {
         Log4jUtils.getInstance().debug("audioprocessing disenable AutoGainControl");
         audioConstraints.mandatory.add(new MediaConstraints.KeyValuePair(AUDIO_AUTO_GAIN_CONTROL_CONSTRAINT, "false"));
      }
      if (peerConnectionParameters.enableHighpassFilter) {
         Log4jUtils.getInstance().debug("audioprocessing enable HighpassFilter");
         audioConstraints.mandatory.add(new MediaConstraints.KeyValuePair(AUDIO_HIGH_PASS_FILTER_CONSTRAINT, "true"));
      } else {
         Log4jUtils.getInstance().debug("audioprocessing disenable HighpassFilter");
         audioConstraints.mandatory.add(new MediaConstraints.KeyValuePair(AUDIO_HIGH_PASS_FILTER_CONSTRAINT, "false"));
      }
      if (peerConnectionParameters.enableNoiseSuppression) {
         Log4jUtils.getInstance().debug("audioprocessing enable NoiseSuppression");
         audioConstraints.mandatory.add(new MediaConstraints.KeyValuePair(AUDIO_NOISE_SUPPRESSION_CONSTRAINT, "true"));
      } else {
         Log4jUtils.getInstance().debug("audioprocessing disenable NoiseSuppression");
         audioConstraints.mandatory.add(new MediaConstraints.KeyValuePair(AUDIO_NOISE_SUPPRESSION_CONSTRAINT, "false"));
      }
      // Create SDP constraints.
      sdpMediaConstraints = new MediaConstraints();
      // Audio reception is always requested; video reception follows videoEnable, so an audio-only
      // manager offers or answers with "OfferToReceiveVideo" set to "false".
      sdpMediaConstraints.mandatory.add(new MediaConstraints.KeyValuePair("OfferToReceiveAudio", "true"));
      sdpMediaConstraints.mandatory.add(new MediaConstraints.KeyValuePair("OfferToReceiveVideo", Boolean.toString(videoEnable)));
   }

   /**
    * Does nothing unless logging is requested and a connection already exists, so call it after
    * setPc.
    */
   public void maybeCreateAndStartRtcEventLog(boolean isEnableLog) {
      if (!isEnableLog) {
         return;
      }
      if (pc != null) {
         rtcEventLog = new RtcEventLogger(pc);
      } else {
         Log4jUtils.getInstance().warn(" this pc not exist !");
         return;
      }

      // The logger writes into a timestamped file inside the app-private directory returned by
      // createRtcEventLogOutputFile.
      if (rtcEventLog != null) {
         rtcEventLog.start(createRtcEventLogOutputFile());
      } else {
         Log4jUtils.getInstance().warn("rtc event log not contain this key");
      }
   }

   private File createRtcEventLogOutputFile() {
      // The name combines a minute-level timestamp with a seconds field, for example
      // event_log_20240101_0305_09.Logging. Context.getDir creates the directory if it does not
      // yet exist.
      DateFormat dateFormat = new SimpleDateFormat("yyyyMMdd_hhmm_ss", Locale.getDefault());
      Date date = new Date();
      String outputFileName = "event_log_" + dateFormat.format(date) + ".Logging";
      // Uses the context field, which must be non-null when an event log is started.
      File dir = context.getDir(RTCEVENTLOG_OUTPUT_DIR_NAME, Context.MODE_PRIVATE);
      return new File(dir, outputFileName);
   }

   /**
    * The SDP text is rewritten before it is applied: optionally prefer ISAC for audio, then prefer
    * the configured video codec, then add an opus start bitrate. The result arrives asynchronously
    * through sdpObserver.
    */
   public void setRemoteDescription(String reqid, String requestid, final SessionDescription sdp) {
      TaskActor.executor.execute(() -> {
         // Both request ids are stored on the observer before the connection check, so they are
         // updated even when the task then returns early.
         sdpObserver.setRequestid(requestid);
         sdpObserver.setsdpreqid(reqid);
         Log4jUtils.getInstance().debug("Set remote SDP " + sdp.type);
         if (pc == null || isError) {
            return;
         }
         String sdpDescription = sdp.description;
         Log4jUtils.getInstance().debug("Set remote SDP preferIsac " + preferIsac);
         if (preferIsac) {
            // Each rewrite takes the output of the previous one, so the order of the three steps
            // determines the final text.
            sdpDescription = SdpManager.preferCodec(sdpDescription, AUDIO_CODEC_ISAC, true);
         }
         if (videoEnable) {
            sdpDescription = SdpManager.preferCodec(sdpDescription, SdpManager.getSdpVideoCodecName(peerConnectionParameters), false);
         }
         Log4jUtils.getInstance().debug("Set remote SDP audioStartBitrate " + peerConnectionParameters.audioStartBitrate);
         // A start bitrate of 0 or below leaves the opus parameters untouched.
         if (peerConnectionParameters.audioStartBitrate > 0) {
            sdpDescription = SdpManager.setStartBitrate(AUDIO_CODEC_OPUS, false, sdpDescription, peerConnectionParameters.audioStartBitrate);
         }
         Log4jUtils.getInstance().debug("Set remote SDP  " + sdpDescription);
         // A new description is built with the original type and the rewritten text; the incoming
         // sdp object is left unchanged.
         final SessionDescription sdpRemote = new SessionDescription(sdp.type, sdpDescription);
         if (pc != null) {
            if (sdpObserver != null) {
               pc.setRemoteDescription(sdpObserver, sdpRemote);
            } else {
               Log4jUtils.getInstance().warn(" sdp don`t contain this key: ");
            }
         } else {
            Log4jUtils.getInstance().warn(" this pc not exist !");
         }
      });
   }

   /**
    * Marks this side as the initiator inside the queued task, not at call time. When isError is
    * set on an existing connection, the task returns silently without logging.
    */
   public void createOffer(String tag) {
      TaskActor.executor.execute(() -> {
         if (pc != null && !isError) {
            Log4jUtils.getInstance().debug("PC Create OFFER");
            isInitiator = true;
            if (sdpObserver != null) {
               pc.createOffer(sdpObserver, sdpMediaConstraints);
            } else {
               Log4jUtils.getInstance().warn(tag + " sdp don`t contain this key: ");
            }
         } else if (pc == null) {
            Log4jUtils.getInstance().warn(tag + " this pc not exist !");
         }
      });
   }

   /**
    * Mirror of createOffer that marks this side as the answerer. It only makes sense after the
    * remote offer has been set; both tasks share the executor queue, so the one submitted first
    * runs first.
    */
   public void createAnswer(String tag) {
      TaskActor.executor.execute(() -> {
         Log4jUtils.getInstance().debug("PC create ANSWER before: isError=" + isError);
         if (pc != null && !isError) {
            Log4jUtils.getInstance().debug("PC create ANSWER");
            isInitiator = false;
            if (sdpObserver != null) {
               pc.createAnswer(sdpObserver, sdpMediaConstraints);
            } else {
               Log4jUtils.getInstance().warn(tag + " sdp don`t contain this key: ");
            }
         } else if (pc == null) {
            Log4jUtils.getInstance().warn(tag + " this pc not exist !");
         }
      });
   }

   public void addRemoteIceCandidate(final IceCandidate candidate) {
      TaskActor.executor.execute(() -> {
         if (pc != null && !isError) {
            // A null candidate is ignored without a log entry.
            if (candidate != null) {
               pc.addIceCandidate(candidate);
            }
         } else if (pc == null) {
            Log4jUtils.getInstance().warn(" this pc not exist !");
         }
      });
   }

   /**
    * The array is handed to the connection as given, with no null or empty check here.
    */
   public void removeRemoteIceCandidates(final IceCandidate[] candidates) {
      TaskActor.executor.execute(() -> {
         if (pc == null || isError) {
            return;
         }
         pc.removeIceCandidates(candidates);
      });
   }

   // Request some bps for the local video stream.
   public void setVideoMaxBitrate(@Nullable Integer maxBitrateKbps) {
      // Runs on the caller's thread rather than the executor. If no video sender is found below,
      // the previously stored rtpSender, possibly set through setRtpSender, is used instead.
      if (pc == null || isError) {
         return;
      }
      List<RtpSender> senderList = pc.getSenders();
      if (!ObjJudge.isNull(senderList) && senderList.size() >= 1) {
         // Every video sender overwrites rtpSender, so with several video senders only the last
         // one in the list is capped.
         for (RtpSender sender : senderList) {
            //send video
            if (!ObjJudge.isNull(sender.track())) {
               if (sender.track().kind().equals(VIDEO_TRACK_TYPE)) {
                  this.rtpSender = sender;
               }
            }
         }
      } else {
         Log4jUtils.getInstance().warn("no senders ");
      }
      Log4jUtils.getInstance().debug("Requested max video bitrate before rtpSender: " + rtpSender);
      if (ObjJudge.isNull(rtpSender)) {
         return;
      }
      Log4jUtils.getInstance().debug("Requested max video bitrate after maxBitrateKbps: " + maxBitrateKbps);
      RtpParameters parameters = rtpSender.getParameters();
      // An empty encodings list means the sender has not negotiated yet; the call returns and must
      // be repeated later.
      if (parameters.encodings.size() == 0) {
         Log4jUtils.getInstance().warn("RtpParameters are not ready.");
         return;
      }
      for (RtpParameters.Encoding encoding : parameters.encodings) {
         // Null value means no limit.
         encoding.maxBitrateBps = maxBitrateKbps == null ? null : maxBitrateKbps * BPS_IN_KBPS;
      }
      // Failure is logged, but the method still logs the requested value as configured.
      if (!rtpSender.setParameters(parameters)) {
         Log4jUtils.getInstance().error("RtpSender.setParameters failed.");
      }
      Log4jUtils.getInstance().debug("Configured max video bitrate to: " + maxBitrateKbps);
   }

   /**
    * Only logs whether a video sender exists; it stores and returns nothing.
    */
   public void findVideoSender() {
      if (pc == null) {
         Log4jUtils.getInstance().error(" is null peer");
         return;
      }
      for (final RtpSender sender : pc.getSenders()) {
         if (sender.track() != null) {
            if (sender.track().kind().equals(VIDEO_TRACK_TYPE)) {
               Log4jUtils.getInstance().debug("Found video sender.");
            }
         }
      }
   }

   /**
    * Logs each receiver id that has a track and reports video receivers; nothing is stored.
    */
   public void findVideoReceiver() {
      if (pc == null) {
         Log4jUtils.getInstance().error(" is null peer");
         return;
      }
      for (final RtpReceiver receiver : pc.getReceivers()) {
         if (receiver.track() != null) {
            Log4jUtils.getInstance().debug(" receiver id:" + receiver.id());
            if (receiver.track().kind().equals(VIDEO_TRACK_TYPE)) {
               Log4jUtils.getInstance().debug("Found video receiver.");
            }
         }
      }
   }

   /**
    * Never returns null; a missing connection yields an empty list. Transceivers whose receiver
    * has no track, or a non-video track, are skipped.
    */
   public List<VideoTrack> getRemoteVideoTrack() {
      List<VideoTrack> remoteTrackList = new LinkedList<>();
      if (pc == null) {
         Log4jUtils.getInstance().warn(" this pc not exist !");
         return remoteTrackList;
      }
      for (final RtpTransceiver transceiver : pc.getTransceivers()) {
         MediaStreamTrack mediaStreamTrack = transceiver.getReceiver().track();
         if (mediaStreamTrack != null) {
            Log4jUtils.getInstance().debug("Found video receiver. id:" + mediaStreamTrack.id() + " kind:" + mediaStreamTrack.kind() + " state:" + mediaStreamTrack.state() + " mid:" + transceiver.getMid());
            if (mediaStreamTrack instanceof VideoTrack) {
               VideoTrack vt = (VideoTrack) mediaStreamTrack;
               //图像插入渲染器
               if (ObjJudge.valid(videoSinks)) {
                  for (ProxyVideoSinkRemote vs : videoSinks) {
                     // Matching is by substring. A sink with callee "userB" is attached to a track
                     // id such as "stream_userB_v". One track may get several sinks, and calling
                     // this again attaches the matching sinks again.
                     if (mediaStreamTrack.id().contains(vs.getCallee())) {
                        vt.addSink(vs);
                     }
                  }
               }

               //加入返回的结果集
               remoteTrackList.add(vt);
            }
         }
      }
      return remoteTrackList;
   }

   /**
    * The instanceof test also filters out receivers with a null track, so no separate null check
    * is needed. The result is empty, not null, when there is no connection.
    */
   public List<AudioMediaTrack> getRemoteAudioTrack() {
      List<AudioMediaTrack> remoteTrackList = new LinkedList<>();
      if (pc == null) {
         Log4jUtils.getInstance().warn(" this pc not exist !");
         return remoteTrackList;
      }
      for (final RtpTransceiver transceiver : pc.getTransceivers()) {
         MediaStreamTrack mediaStreamTrack = transceiver.getReceiver().track();
         if (mediaStreamTrack instanceof AudioMediaTrack) {
            AudioMediaTrack at = (AudioMediaTrack) mediaStreamTrack;
            //加入返回的结果集
            remoteTrackList.add(at);
         }
      }
      return remoteTrackList;
   }


   /**
    * Skips the request when there is no connection, after an error, or after setStoped(true),
    * logging all three flags so the cause can be seen.
    */
   public void getStats() {
      if (pc == null || isError || stoped) {
         Log4jUtils.getInstance().warn(" pc=" + pc + " isError=" + isError + " stoped=" + stoped);
         return;
      }
      boolean success = pc.getStats(new StatsObserver() {
         @Override
         public void onComplete(StatsReport[] reports) {
            // pcEvents is read when the report arrives, not when it was requested, so reports are
            // dropped if it is still unset at that moment.
            if (pcEvents != null) {
               pcEvents.onPeerConnectionStatsReady(reports);
            }
         }
      }, null);
      // A false return means the request was not accepted and onComplete will not fire for this
      // call.
      if (!success) {
         Log4jUtils.getInstance().error("getStats() returns false!");
      }
   }

}
