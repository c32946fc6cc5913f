/*
 * Manages a set of WebRTC peer connections, one per call ID. All of them share one factory, audio
 * device module, capturer, video source and set of local tracks, held in the static CommSource.
 * The constructor queues library initialization on TaskActor.executor. createPeerConnectionFactory
 * then queues building the factory with its codec factories and audio module. createPeerConnection
 * registers a PeerManager in the map at once and queues building the connection with its local
 * tracks. Stream, ICE and device methods queue their work on the executor, while offer, answer,
 * remote-description, sink and enable methods run on the caller's thread. close(callId) tears down
 * one connection, and close() queues teardown of everything including the factory.
 */
package com.dallalix.webrtc.manager;

import android.content.Context;
import android.os.Environment;
import android.os.ParcelFileDescriptor;

import androidx.annotation.Nullable;

import com.dallalix.webrtc.AudioMediaTrack;
import com.dallalix.webrtc.BasicVideoDecoderFactory;
import com.dallalix.webrtc.BasicVideoEncoderFactory;
import com.dallalix.webrtc.CameraVideoCapturer;
import com.dallalix.webrtc.CaptureTextureHelper;
import com.dallalix.webrtc.EglBase;
import com.dallalix.webrtc.EglVideoDecoderFactory;
import com.dallalix.webrtc.EglVideoEncoderFactory;
import com.dallalix.webrtc.IceCandidate;
import com.dallalix.webrtc.Logging;
import com.dallalix.webrtc.PeerConnection;
import com.dallalix.webrtc.PeerConnectionFactory;
import com.dallalix.webrtc.RtpReceiver;
import com.dallalix.webrtc.RtpSender;
import com.dallalix.webrtc.SessionDescription;
import com.dallalix.webrtc.VideoCapturer;
import com.dallalix.webrtc.VideoDecoderFactory;
import com.dallalix.webrtc.VideoEncoderFactory;
import com.dallalix.webrtc.VideoFileRenderer;
import com.dallalix.webrtc.VideoSink;
import com.dallalix.webrtc.VideoTrack;
import com.dallalix.webrtc.audio.AudioDeviceModule;
import com.dallalix.webrtc.audio.JavaAudioDeviceModule;
import com.dallalix.webrtc.log.Log4jUtils;
import com.dallalix.webrtc.pc.CommSource;
import com.dallalix.webrtc.pc.PeerManager;
import com.dallalix.webrtc.pc.TaskActor;
import com.dallalix.webrtc.pc.inter.OfferAnswerEvent;
import com.dallalix.webrtc.pc.inter.PCObserver;
import com.dallalix.webrtc.pc.inter.PeerConnectionEvents;
import com.dallalix.webrtc.pc.inter.PeerConnectionParameters;
import com.dallalix.webrtc.pc.inter.SDPObserver;
import com.dallalix.webrtc.pc.inter.SignalingParameters;
import com.dallalix.webrtc.pc.sink.ProxyVideoSinkRemote;

import java.io.File;
import java.io.IOException;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.ConcurrentHashMap;

public class PeerConnectionClient {
    private static final String VIDEO_CODEC_H264_HIGH = "H264 High";
    private static final String DISABLE_WEBRTC_AGC_FIELDTRIAL = "WebRTC-Audio-MinimizeResamplingOnMobile/Enabled/";
    private static final String VIDEO_FLEXFEC_FIELDTRIAL = "WebRTC-FlexFEC-03-Advertised/Enabled/WebRTC-FlexFEC-03/Enabled/";
    private static final String VIDEO_VP8_INTEL_HW_ENCODER_FIELDTRIAL = "WebRTC-IntelVP8/Enabled/";
    /**
     * Static flag that stopVideoSource sets and startVideoSource clears, so a stop or a restart is
     * applied only once in a row. closeInternal clears it after stopping the capturer.
     */
    private static boolean videoCapturerStopped = false;

    public static final String AUDIO_TRACK_ID = "ARDAMSa0";
    public static final String VIDEO_TRACK_ID = "ARDAMSv0";

    /**
     * Static capture state. It is -1 before any capture, 1 once createVideoTrack starts capture, 3
     * after stopVideoSource and 2 after startVideoSource. startVideoSource acts only when the
     * value is 3, so calling it without a prior stop only logs.
     */
    private static int captureStarted = -1;

    /**
     * peerConnection通用资源管理
     */
    static CommSource commSource = new CommSource();
    /**
     * Remembered enable states. createVideoTrack and createAudioTrack apply them to new tracks,
     * and setVideoEnabled and setAudioEnabled also apply them to the current shared tracks.
     */
    private boolean renderVideo = true;
    private boolean enableAudio = true;
    /**
     * Local preview sink. Each createPeerConnection call overwrites it, createVideoTrack attaches
     * it to the local track, and closeInternal drops it.
     */
    @Nullable
    private VideoSink localRender;
    /**
     * File renderer that localAddSink adds to the local video track. It is kept so that a later
     * localAddSink or localRemoveSink can detach and release it.
     */
    private VideoFileRenderer localRendertmp = null;
    /**
     * Chosen by videoCodecWay in createPeerConnectionFactoryInternal. The qp and stream-recording
     * methods use them only when they are the Egl variants.
     */
    private VideoEncoderFactory encoderFactory = null;
    private VideoDecoderFactory decoderFactory = null;
    /**
     * Audio device module built together with the factory. The mute and restart methods
     * dereference it, so createPeerConnectionFactory must have run first.
     */
    public AudioDeviceModule adm = null;

    /**
     * Static capture size and rate, overwritten by each constructor call and read by
     * createVideoTrack and by the static startVideoSource. changeCaptureFormat does not update
     * them, so a restart after stopVideoSource captures at these values again, for example
     * 1280x720 at 30 fps.
     */
    static int videoWidth = 1280;
    static int videoHeight = 720;
    static int videoFps = 30;
    /**
     * Stays -1 until setQpValue stores a value. It reaches the encoder only when
     * createPeerConnectionFactoryInternal builds an Egl encoder (videoCodecWay 0 or 1), so it must
     * be set before the factory is created.
     */
    private int qpValue = -1;

    /**
     * Set by the first reportError for any connection and cleared only when a factory is created.
     * While it is set, createPeerConnectionInternal, switchCameraInternal and
     * changeCaptureFormatInternal refuse to act, and later errors raise no event.
     */
    private boolean isError;

    /**
     * 多线程peerconn
     */
    Map<String, PeerManager> peerManagerMap = new ConcurrentHashMap<>();

    /**
     * Writes the context, EGL base and parameters into the static commSource, so a second instance
     * replaces what the first one set. The parameters must be stored before getFieldTrials, which
     * reads them. The data channel flag is true exactly when dataChannelParameters is non-null.
     */
    public PeerConnectionClient(Context context, EglBase rootEglBase, PeerConnectionParameters peerConnectionParameters) {
        commSource.setRootEglBase(rootEglBase);
        commSource.setContext(context);
        commSource.setPeerConnectionParameters(peerConnectionParameters);
        commSource.setDataChannelEnabled(peerConnectionParameters.dataChannelParameters != null);

        videoWidth = peerConnectionParameters.videoWidth;
        videoHeight = peerConnectionParameters.videoHeight;
        videoFps = peerConnectionParameters.videoFps;
        //初始化WebRTC
        final String fieldTrials = getFieldTrials();
        // Library initialization is queued rather than run here, so the constructor returns at
        // once. The factory build queued later by createPeerConnectionFactory goes to the same
        // executor.
        TaskActor.executor.execute(() -> {
            Log4jUtils.getInstance().debug("Initialize WebRTC. Field trials: " + fieldTrials);
            PeerConnectionFactory.initialize(
                    PeerConnectionFactory.InitializationOptions.builder(context)
                            .setFieldTrials(fieldTrials)
                            .setEnableInternalTracer(true)
                            .createInitializationOptions());
        });
    }

    public CommSource getCommSource() {
        return commSource;
    }

    /**
     * 创建 PeerConnectionFactory
     **/
    public void createPeerConnectionFactory(final PeerConnectionFactory.Options options,
                                            JavaAudioDeviceModule.AudioRecordErrorCallback audioRecordErrorCallback,
                                            JavaAudioDeviceModule.AudioTrackErrorCallback audioTrackErrorCallback) {
        // The factory is stored only by the queued build task, so this check sees a factory only
        // after that task has finished.
        if (commSource.getFactory() != null) {
            throw new IllegalStateException(" PeerConnectionFactory has already been constructed");
        }
        TaskActor.executor.execute(
                () -> createPeerConnectionFactoryInternal(options, audioRecordErrorCallback, audioTrackErrorCallback));
    }

    public void createPeerConnection(final VideoSink localRender, final VideoSink remoteSink, final VideoCapturer videoCapturer, final SignalingParameters signalingParameters, final String callID, final String reqId) {
        // With reqType 0 and no capturer this only logs a warning. The connection is still built,
        // but with no capturer isVideoCallEnabled is false and no local video track is added.
        if (commSource.getPeerConnectionParameters().reqType == 0 && videoCapturer == null) {
            Log4jUtils.getInstance().warn("Video call enabled but no video capturer provided.");
        }
        // The one remote sink is wrapped as a sink with no callee, so it takes the first remote
        // video track; the local tracks are named after reqId.
        ProxyVideoSinkRemote remoteProxy = new ProxyVideoSinkRemote("");
        remoteProxy.setTarget(remoteSink);
        // No degradation preference is passed, so the configuration keeps its default. The
        // singleton list is copied into a LinkedList because Collections.singletonList cannot be
        // modified, and close calls clear() on the PeerManager's sink list.
        createPeerConnection(callID, null, localRender, new LinkedList<>(Collections.singletonList(remoteProxy)),
                videoCapturer, signalingParameters, reqId, reqId);
    }

    /**
     * 创建PeerConnection
     * 底层使用PeerConnectionFactory.createPeerConnection创建PeerConnetion、createAudioSource,createAudioTrack创建本地 audio 采集设备、audio 信源
     **/
    public void createPeerConnection(final String callID,PeerConnection.DegradationPreference degradationPreference, final VideoSink localRender, final List<ProxyVideoSinkRemote> remoteSinks, final VideoCapturer videoCapturer, final SignalingParameters signalingParameters, final String reqId, final String cId) {
        Log4jUtils.getInstance().info("webrtc_jar version:2010101555");
        // The parameters are set in the constructor, so this returns only if they were null there,
        // and in that case no PeerManager is registered.
        if (commSource.getPeerConnectionParameters() == null) {
            Log4jUtils.getInstance().error(callID + " Creating peer connection without initializing factory.");
            return;
        }
        // The PeerManager is built and put into the map on the caller's thread, before the queued
        // task runs. Calls made right afterwards, such as setOAEvent, setPcEvent or
        // getPeerManager, therefore already find it. An existing entry for the same callID is
        // replaced without being closed.
        PeerManager peerManager = new PeerManager();
        this.localRender = localRender;

        PCObserver pcObserver = new PCObserver();
        // The same remote sink list goes to the observer, which receives remote tracks, and to the
        // PeerManager, whose list close clears.
        pcObserver.setVideoSinks(remoteSinks);
        peerManager.setPcObserver(pcObserver);
        peerManager.setSdpObserver(new SDPObserver());
        peerManager.setVideoSinks(remoteSinks);

        // The capturer is shared. Each call replaces the one in commSource, and isVideoCallEnabled
        // decides video for every connection from it.
        commSource.setVideoCapturer(videoCapturer);
        peerManager.setRequestid(callID);
        peerManager.setSignalingParameters(signalingParameters);
        peerManager.setPeerConnectionParameters(commSource.getPeerConnectionParameters());
        peerManagerMap.put(callID, peerManager);
        // Media constraints are created first, because createAudioTrack later reads the audio
        // constraints from this PeerManager. Any exception is passed to reportError and then
        // rethrown on the executor thread.
        TaskActor.executor.execute(() -> {
            try {
                peerManager.createMediaConstraintsInternal();
                createPeerConnectionInternal(callID,degradationPreference, signalingParameters, reqId, cId);
            } catch (Exception exception) {
                reportError(callID, " failed to create peer connection :" + exception.getMessage());
                throw exception;
            }
        });
    }
    /**
     * Returns the session ID stored by createAnswer, or -1 when no connection is registered under
     * callID.
     */
    public int getSessionId(String callID){
        PeerManager peerManager = peerManagerMap.get(callID);
        if (peerManager!=null){
            return peerManager.getSessionId();
        }else {
            return -1;
        }
    }
    /**
     * 获取PC管理对象
     */
    public PeerManager getPeerManager(String callID) {
        return peerManagerMap.get(callID);
    }

    /**
     * 根据是否有视频采集器判断是否需要视频通信
     */
    private boolean isVideoCallEnabled() {
        // Video is on exactly when a capturer is set. As a side effect the result is pushed into
        // every registered PeerManager, so each call refreshes all of them.
        boolean isVideoEnable = commSource.getVideoCapturer() != null;
        for (Map.Entry<String, PeerManager> entry : peerManagerMap.entrySet()) {
            if (entry.getValue() != null) {
                entry.getValue().setVideoEnable(isVideoEnable);
            }
        }
        return isVideoEnable;
    }

    /**
     * 创建 PeerConnection 对象工厂类，初始化视频音频编解码器
     */
    private void createPeerConnectionFactoryInternal(PeerConnectionFactory.Options options,
                                                     JavaAudioDeviceModule.AudioRecordErrorCallback audioRecordErrorCallback,
                                                     JavaAudioDeviceModule.AudioTrackErrorCallback audioTrackErrorCallback) {
        // Building a factory clears the shared error flag, which allows new connections again
        // after an earlier error.
        isError = false;
        // With tracing on, the native trace goes to webrtc-trace.txt in the external storage root
        // until closeInternal stops the capture.
        if (commSource.getPeerConnectionParameters().tracing) {
            PeerConnectionFactory.startInternalTracingCapture(
                    Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator + "webrtc-trace.txt");
        }

        //输入音频保存录音机初始化
        if (commSource.getPeerConnectionParameters().saveInputAudioToFile) {
            // The saver is created before the audio device module because createJavaAudioDevice
            // passes it as the samples-ready callback. When OpenSL ES is requested or the option
            // is off, no saver is made and that callback is whatever commSource holds, null after
            // a close.
            if (!commSource.getPeerConnectionParameters().useOpenSLES) {
                Log4jUtils.getInstance().debug("Enable recording of microphone input audio to file");
                commSource.setSaveRecordedAudioToFile(new RecordedAudioSaver(TaskActor.executor));
            } else {
                Log4jUtils.getInstance().error("Recording of input audio is not supported for OpenSL ES");
            }
        }

        // isVoice is false when options is null.
        adm = createJavaAudioDevice(audioRecordErrorCallback, audioTrackErrorCallback, options != null && options.isVoice);

        commSource.setAdm(adm);

        if (options != null) {
            Log4jUtils.getInstance().debug("Factory networkIgnoreMask option: " + options.networkIgnoreMask);
        }

        // H264 High profile is enabled only when videoCodec equals VIDEO_CODEC_H264_HIGH exactly.
        final boolean enableH264HighProfile = VIDEO_CODEC_H264_HIGH.equals(commSource.getPeerConnectionParameters().videoCodec);

        int yuvFormat = commSource.getPeerConnectionParameters().yuvFormat;

        // videoCodecWay selects the codec factories. Way 0 uses the Egl encoder and decoder, 1 the
        // Egl encoder with the Basic decoder, 2 the Basic encoder with the Egl decoder, and 3 both
        // Basic. Any other value leaves both fields as they were, which is null on the first
        // build.
        switch (commSource.getPeerConnectionParameters().videoCodecWay) {
            case 0:
                encoderFactory = new EglVideoEncoderFactory(commSource.getRootEglBase().getEglBaseContext(), true, enableH264HighProfile, yuvFormat);
                decoderFactory = new EglVideoDecoderFactory(commSource.getRootEglBase().getEglBaseContext());
                break;
            case 1:
                encoderFactory = new EglVideoEncoderFactory(commSource.getRootEglBase().getEglBaseContext(), true, enableH264HighProfile, yuvFormat);
                decoderFactory = new BasicVideoDecoderFactory();
                break;
            case 2:
                encoderFactory = new BasicVideoEncoderFactory();
                decoderFactory = new EglVideoDecoderFactory(commSource.getRootEglBase().getEglBaseContext());
                break;
            case 3:
                encoderFactory = new BasicVideoEncoderFactory();
                decoderFactory = new BasicVideoDecoderFactory();
                break;
            default:
                break;
        }
        // qp applies only to the Egl encoder, hence the repeated 0-or-1 check. A setQpValue call
        // after this point does not reach the encoder.
        if (encoderFactory != null && (commSource.getPeerConnectionParameters().videoCodecWay == 0 || commSource.getPeerConnectionParameters().videoCodecWay == 1))
            encoderFactory.setQpValue(qpValue);
        commSource.setEncoderFactory(encoderFactory);
        commSource.setDecoderFactory(decoderFactory);
        // The factory is stored last, after the codec factories and the audio module. The null
        // check in createPeerConnectionInternal therefore passes only once everything it uses is
        // in place.
        commSource.setFactory(PeerConnectionFactory.builder()
                .setOptions(options)
                .setAudioDeviceModule(adm)
                .setVideoEncoderFactory(encoderFactory)
                .setVideoDecoderFactory(decoderFactory)
                .createPeerConnectionFactory());

        if (options != null) {
            Logging.enableLogToDebugOutput(options.nativeLogLevel);
        }
        Log4jUtils.getInstance().debug(" Peer connection factory created.");
    }

    /**
     * 创建PeerConneciton 对象
     * 创建 RTCConfiguration，用于PeerConnectionFactory.createPeerConnecion，并添加本地音视频轨道
     */
    private void createPeerConnectionInternal(String callID,PeerConnection.DegradationPreference degradationPreference, SignalingParameters signalingParameters, String reqId, String cId) {
        // Without a factory (the build task has not run, or closeInternal disposed it), or after
        // an error, the PeerManager stays registered but gets no PeerConnection.
        if (commSource.getFactory() == null || isError) {
            Log4jUtils.getInstance().error(" Peerconnection factory is not created");
            return;
        }
        Log4jUtils.getInstance().debug(callID + " create peer conn start !");
        PeerConnection.RTCConfiguration rtcConfig =
                new PeerConnection.RTCConfiguration(signalingParameters.iceServers);
        rtcConfig.tcpCandidatePolicy = PeerConnection.TcpCandidatePolicy.DISABLED;
        rtcConfig.bundlePolicy = PeerConnection.BundlePolicy.MAXBUNDLE;
        rtcConfig.rtcpMuxPolicy = PeerConnection.RtcpMuxPolicy.REQUIRE;
        rtcConfig.continualGatheringPolicy = PeerConnection.ContinualGatheringPolicy.GATHER_CONTINUALLY;
        rtcConfig.keyType = PeerConnection.KeyType.ECDSA;
        rtcConfig.enableDtlsSrtp = commSource.getPeerConnectionParameters().enableDtls;
        rtcConfig.sdpSemantics = PeerConnection.SdpSemantics.UNIFIED_PLAN;
        // A null preference leaves the configuration's default in place.
        if (degradationPreference!=null) rtcConfig.degradationPreference = degradationPreference;
        // Looked up again rather than passed in; createPeerConnection put the entry into the map
        // before queuing this task.
        PeerManager peerManager = peerManagerMap.get(callID);
        peerManager.setRtcConfig(rtcConfig);
        peerManager.setSignalingParameters(signalingParameters);

        // The connection reports to the PCObserver set up in createPeerConnection, which already
        // holds the remote sink list.
        peerManager.setPc(commSource.getFactory().createPeerConnection(rtcConfig,peerManager.getPcObserver()));
        peerManager.maybeCreateAndStartRtcEventLog(commSource.getPeerConnectionParameters().enableRtcEventLog);
        Log4jUtils.getInstance().debug(callID + " peer conn creating !");
        // Every local track is added under this same single stream label.
        List<String> mediaStreamLabels = Collections.singletonList("ARDAMS");
        // The shared capture pipeline is built only when neither a texture helper nor a video
        // source exists yet, so only the first video connection gets a local video track. Later
        // ones add none until those shared objects are disposed, either by close for certain
        // reqType values or by closeInternal.
        if (isVideoCallEnabled() && commSource.getSurfaceTextureHelper() == null && commSource.getVideoSource() == null) {
            peerManager.getPc().addTrack(createVideoTrack(commSource.getVideoCapturer(), "v_" + reqId), mediaStreamLabels, "v_" + cId);
        } else {
            Log4jUtils.getInstance().debug(" isVideoEnable=" + isVideoCallEnabled() + " helper=" + commSource.getSurfaceTextureHelper() + " source=" + commSource.getVideoSource());
        }
        int reqType = commSource.getPeerConnectionParameters().reqType;
        // Audio is added for reqType 2, 4, 6 or 8, and for 1001 only while no shared audio source
        // exists. Each addition creates a new audio source and track and replaces the shared ones
        // in commSource.
        if (reqType == 2 || reqType == 4 || reqType == 6 || reqType == 8 || (reqType == 1001 && commSource.getAudioSource() == null))
            peerManager.getPc().addTrack(createAudioTrack(callID, "a_" + reqId), mediaStreamLabels, "a_" + cId);
        else
            Log4jUtils.getInstance().debug(" reqtype=" + reqType + " audiosource=" + commSource.getAudioSource());
        // Runs after the tracks are added, when the connection's senders exist.
        if (isVideoCallEnabled()) {
            findVideoSender(callID);
        }

        if (commSource.getPeerConnectionParameters().aecDump) {
            try {
                // The dump goes to Download/audio.aecdump in external storage and is truncated on
                // each start. detachFd hands the raw descriptor to the native side, so the
                // ParcelFileDescriptor wrapper no longer owns or closes it.
                ParcelFileDescriptor aecDumpFileDescriptor = ParcelFileDescriptor.open(
                        new File(Environment.getExternalStorageDirectory().getPath() + File.separator + "Download/audio.aecdump"),
                        ParcelFileDescriptor.MODE_READ_WRITE | ParcelFileDescriptor.MODE_CREATE | ParcelFileDescriptor.MODE_TRUNCATE);
                commSource.getFactory().startAecDump(aecDumpFileDescriptor.detachFd(), -1);
            } catch (IOException e) {
                Log4jUtils.getInstance().error("Can not open aecdump file", e);
            }
        }
        if (commSource.getSaveRecordedAudioToFile() != null) {
            if (commSource.getSaveRecordedAudioToFile().isActive()) {
                Log4jUtils.getInstance().debug("Recording input audio to file is activated");
            }
        }
        Log4jUtils.getInstance().debug(callID + " peer conn created");
    }

    /**
     * 向PC中设置远端的SDP
     */
    public void setRemoteDescription(String callId, String sdpType, SessionDescription sdp) {
        // Runs on the caller's thread; an unknown callId only logs.
        PeerManager peerManager = peerManagerMap.get(callId);
        if (peerManager == null) {
            Log4jUtils.getInstance().warn(callId + " peerManager is null");
            return;
        }
        peerManager.setRemoteDescription(callId, sdpType, sdp);
    }

    /**
     * 创建answer
     */
    public void createAnswer(String callId, int sessionId) {
        PeerManager peerManager = peerManagerMap.get(callId);
        if (peerManager == null) {
            Log4jUtils.getInstance().warn(callId + " peerManager is null");
            return;
        }
        // The session ID is stored after the answer is requested, both on the PeerManager, where
        // getSessionId reads it, and on its observer.
        peerManager.createAnswer(callId);
        peerManager.setSessionId(sessionId);
        peerManager.getPcObserver().setSession_id(sessionId);
    }

    /**
     * 创建offer
     */
    public void createOffer(String callId) {
        PeerManager peerManager = peerManagerMap.get(callId);
        if (peerManager == null) {
            Log4jUtils.getInstance().warn(callId + " peerManager is null");
            return;
        }
        peerManager.createOffer(callId);
    }


    public void close() {
        // Queued on the executor like the build tasks; the caller does not wait for the teardown
        // to finish.
        TaskActor.executor.execute(this::closeInternal);
    }

    /**
     * 关闭指定连接并释放其资源
     */
    public boolean close(String callId) {
        // Runs on the caller's thread and frees only this connection's resources, plus the shared
        // texture helper and video source for reqType 0, 5, 6 or 8. The factory, audio module and
        // capturer stay up for the other connections.
        PeerManager peerManager = peerManagerMap.get(callId);
        if (peerManager == null) {
            Log4jUtils.getInstance().warn("reqId:" + callId + " peerManager is null");
            return false;
        }

        // purge removes cancelled tasks from the timer's queue, and cancel ends the timer thread,
        // so no more stats polls are scheduled.
        if (peerManager.getTimer() != null) {
            peerManager.setStoped(true);
            peerManager.getTimer().purge();
            peerManager.getTimer().cancel();
        }

        if (peerManager.getDataChannel() != null) {
            peerManager.getDataChannel().dispose();
        }

        if (peerManager.getRtcEventLog() != null) {
            peerManager.getRtcEventLog().stop();
        }
        if (peerManager.getVideoSinks() != null) {
            peerManager.getVideoSinks().clear();
        }
        // The connection is disposed before the closed callback fires, so a listener never sees a
        // live connection.
        if (peerManager.getPc() != null) {
            peerManager.getPc().dispose();
            peerManagerMap.get(callId).setPc(null);
        }
        // Only for these reqType values are the shared video objects disposed here. After that,
        // createPeerConnectionInternal builds a new capture pipeline for the next video
        // connection.
        if (commSource.getPeerConnectionParameters().reqType == 8 || commSource.getPeerConnectionParameters().reqType == 6 || commSource.getPeerConnectionParameters().reqType == 0 || commSource.getPeerConnectionParameters().reqType == 5) {
            if (commSource.getSurfaceTextureHelper() != null) {
                commSource.getSurfaceTextureHelper().dispose();
                commSource.setSurfaceTextureHelper(null);
            }
            if (commSource.getVideoSource() != null) {
                commSource.getVideoSource().dispose();
                commSource.setVideoSource(null);
            }
        }
        // The closed callback fires before the entry is removed, so a listener calling
        // getPeerManager(callId) still gets the manager.
        if (peerManager.getPcEvents() != null) {
            peerManager.getPcEvents().onPeerConnectionClosed();
        }
        peerManagerMap.remove(callId);
        return true;
    }

    /**
     * 关闭所有连接、进行资源回收
     */
    private void closeInternal() {
        // Shared resources go first: the AEC dump, audio source, capturer, video source, audio
        // module, texture helper and audio saver. Per-connection teardown follows, then the
        // factory and tracer, and the closed callbacks come last.
        if (commSource.getFactory() != null && commSource.getPeerConnectionParameters().aecDump) {
            commSource.getFactory().stopAecDump();
        }
        Log4jUtils.getInstance().debug(" closing peer conn");
        Log4jUtils.getInstance().debug(" closing audio source.");
        if (commSource.getAudioSource() != null) {
            commSource.getAudioSource().dispose();
            commSource.setAudioSource(null);
        }
        Log4jUtils.getInstance().debug(" stopping capture");
        if (commSource.getVideoCapturer() != null) {
            try {
                // An InterruptedException from stopCapture is rethrown as a RuntimeException on
                // the executor thread, and the rest of this teardown does not run.
                commSource.getVideoCapturer().stopCapture();
            } catch (InterruptedException e) {
                Log4jUtils.getInstance().error(e.toString());
                throw new RuntimeException(e);
            }
            // Cleared so that a later stopVideoSource on a new capturer is not skipped.
            videoCapturerStopped = false;
            commSource.getVideoCapturer().dispose();
            commSource.setVideoCapturer(null);
        }
        Log4jUtils.getInstance().debug(" closing video source.");
        if (commSource.getVideoSource() != null) {
            commSource.getVideoSource().dispose();
            commSource.setVideoSource(null);
        }
        if (commSource.getAdm() != null) {
            commSource.getAdm().release();
        }
        if (commSource.getSurfaceTextureHelper() != null) {
            commSource.getSurfaceTextureHelper().dispose();
            commSource.setSurfaceTextureHelper(null);
        }
        if (commSource.getSaveRecordedAudioToFile() != null) {
            Log4jUtils.getInstance().debug("Closing audio file for recorded input audio.");
            commSource.getSaveRecordedAudioToFile().close();
            commSource.setSaveRecordedAudioToFile(null);
        }
        localRender = null;
        Log4jUtils.getInstance().debug(" closing peer conn factory.");
        // Repeats the steps of close(callId) for each connection and also drops the offer/answer
        // listener. Shared video objects and callbacks are handled separately here.
        if (peerManagerMap != null) {
            for (Map.Entry<String, PeerManager> entry : peerManagerMap.entrySet()) {
                PeerManager peerManager = entry.getValue();
                if (peerManager != null) {
                    if (peerManager.getTimer() != null) {
                        peerManager.setStoped(true);
                        peerManager.getTimer().purge();
                        peerManager.getTimer().cancel();
                    }

                    if (peerManager.getDataChannel() != null) {
                        peerManager.getDataChannel().dispose();
                    }

                    if (peerManager.getRtcEventLog() != null) {
                        peerManager.getRtcEventLog().stop();
                    }
                    if (peerManager.getVideoSinks() != null) {
                        peerManager.getVideoSinks().clear();
                    }
                    if (peerManager.getOfferAnswerEvent() != null) {
                        peerManager.setOfferAnswerEvent(null);
                    }
                    if (peerManager.getPc() != null) {
                        peerManager.getPc().dispose();
                        peerManager.setPc(null);
                    }
                } else {
                    Log4jUtils.getInstance().warn(entry.getKey() + " this pc not exist !");
                }
            }
        }

        // The factory is disposed only after every PeerConnection it created has been disposed in
        // the loop above.
        if (commSource.getFactory() != null) {
            commSource.getFactory().dispose();
            commSource.setFactory(null);
        }
        PeerConnectionFactory.stopInternalTracingCapture();
        PeerConnectionFactory.shutdownInternalTracer();

        // Listeners are told only after the factory and tracer are shut down. The map is then
        // cleared, so getPeerManager returns null for every call ID.
        if (peerManagerMap != null) {
            for (Map.Entry<String, PeerManager> entry : peerManagerMap.entrySet()) {
                PeerManager peerManager = entry.getValue();
                if (peerManager != null) {
                    if (peerManager.getPcEvents() != null) {
                        peerManager.getPcEvents().onPeerConnectionClosed();
                    }
                }
            }
            peerManagerMap.clear();
        }
        Log4jUtils.getInstance().debug(" close peer conn done");
    }

    /**
     * 每intervalMs毫秒统计peerConnection状态
     * enableStats为是否开启统计
     */
    public void enableStatsEvents(final String callID, final boolean enableStats, final int intervalMs) {
        TaskActor.executor.execute(() -> {
            final PeerManager peerManager = peerManagerMap.get(callID);
            if (peerManager == null) {
                return;
            }
            // The timer is created and stored even when stats are off, so close can always cancel
            // it. A repeat call cancels the old timer before replacing it.
            if (peerManager.getTimer() != null) {
                peerManager.getTimer().cancel();
            }
            Timer timer = new Timer();
            // intervalMs is the period, and the first getStats runs at once; for example, 1000
            // gives polls at 0 ms, 1000 ms, 2000 ms and so on. Timer.schedule rejects a period of
            // zero or less with IllegalArgumentException, which is caught and logged, and the idle
            // timer is still stored.
            if (enableStats) {
                try {
                    timer.schedule(new TimerTask() {
                        @Override
                        public void run() {
                            peerManager.getStats();
                        }
                    }, 0, intervalMs);
                } catch (Exception e) {
                    Log4jUtils.getInstance().error("Can not schedule statistics timer", e);
                }
            }
            peerManager.setTimer(timer);
        });
    }

    /**
     * Toggles only the shared local audio track, so it affects every connection sending that
     * track; the stored flag also sets the state of tracks created later.
     */
    public void setAudioEnabled(final boolean enable) {
        TaskActor.executor.execute(() -> {
            enableAudio = enable;
            if (commSource.getLocalAudioTrack() != null) {
                commSource.getLocalAudioTrack().setEnabled(enableAudio);
            }
        });
    }

    /**
     * Toggles the shared local video track for every connection that sends it; the stored flag
     * also sets the state of tracks created later.
     */
    public void setVideoEnabled(final boolean enable) {
        TaskActor.executor.execute(() -> {
            renderVideo = enable;
            if (commSource.getLocalVideoTrack() != null) {
                commSource.getLocalVideoTrack().setEnabled(renderVideo);
            }
        });
    }

    /**
     * peerConnection中添加远程IceCandidate
     */
    public void addRemoteIceCandidate(final String callID, final IceCandidate candidate) {
        // A candidate for an unregistered callID is dropped silently; isError is logged here but
        // not checked.
        TaskActor.executor.execute(() -> {
            Log4jUtils.getInstance().debug("reqId:" + callID + " isError:" + isError);
            PeerManager peerManager = peerManagerMap.get(callID);
            if (peerManager != null) {
                peerManager.addRemoteIceCandidate(candidate);
            }
        });
    }

    /**
     * 删除远程IceCandidate
     */
    public void removeRemoteIceCandidates(final String callID, final IceCandidate[] candidates) {
        TaskActor.executor.execute(() -> {
            PeerManager peerManager = peerManagerMap.get(callID);
            if (peerManager != null) {
                peerManager.removeRemoteIceCandidates(candidates);
            }
        });
    }

    /**
     * 调节视频最大码率
     */
    public void setVideoMaxBitrate(final String callID, @Nullable final Integer maxBitrateKbps) {
        // The value, null included, is passed to the PeerManager unchanged; an unknown callID does
        // nothing.
        TaskActor.executor.execute(() -> {

            PeerManager peerManager = peerManagerMap.get(callID);
            if (peerManager != null) {
                peerManager.setVideoMaxBitrate(maxBitrateKbps);
            }
        });
    }
    /**
     * Both mute methods queue the call and dereference adm when the task runs, so the factory must
     * exist by then.
     */
    public void setMicrophoneMute(final boolean mute){
        TaskActor.executor.execute(() -> adm.setMicrophoneMute(mute));
    }

    public void setSpeakerMute(final boolean mute) {
        TaskActor.executor.execute(() -> adm.setSpeakerMute(mute));
    }

    public void reStartAudioRecording() {
        TaskActor.executor.execute(() -> {
            // Casts adm to JavaAudioDeviceModule and restarts the platform AudioRecord in place,
            // stop then startRecording, without re-creating it.
            if (((JavaAudioDeviceModule) adm).getAudioInput().getAudioRecord() != null) {
                ((JavaAudioDeviceModule) adm).getAudioInput().getAudioRecord().stop();
                ((JavaAudioDeviceModule) adm).getAudioInput().getAudioRecord().startRecording();
            } else {
                Log4jUtils.getInstance().warn("audio record is null");
            }
        });

    }

    public void reStartInOut(final boolean isRecord) {
        TaskActor.executor.execute(() -> {
            Log4jUtils.getInstance().debug("isRecord:" + isRecord);
            // true restarts the input side and false the output side; each side is stopped,
            // re-initialized and started again in that order.
            if (isRecord) {
                ((JavaAudioDeviceModule) adm).getAudioInput().stopRecord();
                ((JavaAudioDeviceModule) adm).getAudioInput().init();
                ((JavaAudioDeviceModule) adm).getAudioInput().startRecord();
            } else {
                ((JavaAudioDeviceModule) adm).getAudioOutput().stopOut();
                ((JavaAudioDeviceModule) adm).getAudioOutput().init();
                ((JavaAudioDeviceModule) adm).getAudioOutput().startOut();
            }
        });
    }

    /**
     * Each call creates a fresh audio source from this connection's audio constraints and a new
     * track on it, replacing the shared source and track in commSource. Returns null when callID
     * is unregistered.
     */
    @Nullable
    private AudioMediaTrack createAudioTrack(String callID, String label) {
        PeerManager peerManager = peerManagerMap.get(callID);
        if (peerManager == null) {
            Log4jUtils.getInstance().warn(callID + " peerManager is null");
            return null;
        }
        commSource.setAudioSource(commSource.getFactory().createAudioSource(peerManager.getAudioConstraints()));
        commSource.setLocalAudioTrack(commSource.getFactory().createAudioTrack(AUDIO_TRACK_ID, commSource.getAudioSource()));
        commSource.getLocalAudioTrack().setEnabled(enableAudio);
        return commSource.getLocalAudioTrack();
    }

    /**
     * The capturer must be initialized with the texture helper and the video source's capturer
     * observer before startCapture, since captured frames are delivered to that observer. Capture
     * starts at the static size and rate.
     */
    @Nullable
    private VideoTrack createVideoTrack(VideoCapturer capturer, String label) {
        commSource.setSurfaceTextureHelper(CaptureTextureHelper.create("CaptureThread", commSource.getRootEglBase().getEglBaseContext()));
        commSource.setVideoSource(commSource.getFactory().createVideoSource(capturer.isScreencast()));
        capturer.initialize(commSource.getSurfaceTextureHelper(), commSource.getContext(), commSource.getVideoSource().getCapturerObserver());
        capturer.startCapture(videoWidth, videoHeight, videoFps);
        // captureStarted becomes 1 here; startVideoSource ignores this state until stopVideoSource
        // sets 3.
        captureStarted = 1;
        commSource.setLocalVideoTrack(commSource.getFactory().createVideoTrack(VIDEO_TRACK_ID, commSource.getVideoSource()));
        commSource.getLocalVideoTrack().setEnabled(renderVideo);
        // localRender is the sink from the latest createPeerConnection call.
        commSource.getLocalVideoTrack().addSink(localRender);
        return commSource.getLocalVideoTrack();
    }

    public void enableRecvStream(String callId, String kind, boolean enable) {
        // Runs on the caller's thread. kind is compared with each receiver track's kind (for
        // example "audio" or "video"), and every match is toggled. An unknown callId or a missing
        // connection does nothing.
        if (peerManagerMap.containsKey(callId) && peerManagerMap.get(callId).getPc() != null) {
            List<RtpReceiver> rtpReceivers = peerManagerMap.get(callId).getPc().getReceivers();
            for (RtpReceiver rtpReceiver : rtpReceivers) {
                if (rtpReceiver.track() != null && rtpReceiver.track().kind().equals(kind)) {
                    Log4jUtils.getInstance().debug("enableStream type=" + kind + " enable=" + enable);
                    rtpReceiver.track().setEnabled(enable);
                }
            }
        }
    }

    /**
     * 启用/禁用指定类型的发送轨道
     */
    public void enableSendStream(String callId, String kind, boolean enable) {
        // Uses the same matching as enableRecvStream, applied to the tracks this connection sends.
        if (peerManagerMap.containsKey(callId) && peerManagerMap.get(callId).getPc() != null) {
            List<RtpSender> rtpSenders = peerManagerMap.get(callId).getPc().getSenders();
            for (RtpSender rtpSender : rtpSenders) {
                if (rtpSender.track() != null && rtpSender.track().kind().equals(kind)) {
                    Log4jUtils.getInstance().debug("enableStream type=" + kind + " enable=" + enable);
                    rtpSender.track().setEnabled(enable);
                }
            }
        }
    }

    private void findVideoSender(String callID) {
        PeerManager peerManager = peerManagerMap.get(callID);
        if (peerManager != null) {
            peerManager.findVideoSender();
        }
    }

    /**
     * Appends the FlexFEC trials when videoFlexfecEnabled, always the Intel VP8 trial, then the
     * resampling trial when enableWebRtcAGCAndHPF is set. Each constant ends in a slash, so plain
     * concatenation keeps the name/value pairs separated. For example, with only the second flag
     * set the result is the VP8 trial followed by the resampling trial.
     */
    private String getFieldTrials() {
        String fieldTrials = "";
        if (commSource.getPeerConnectionParameters().videoFlexfecEnabled) {
            fieldTrials += VIDEO_FLEXFEC_FIELDTRIAL;
            Log4jUtils.getInstance().debug("Enable FlexFEC field trial.");
        }
        fieldTrials += VIDEO_VP8_INTEL_HW_ENCODER_FIELDTRIAL;
        if (commSource.getPeerConnectionParameters().enableWebRtcAGCAndHPF) {
            fieldTrials += DISABLE_WEBRTC_AGC_FIELDTRIAL;
            Log4jUtils.getInstance().debug("Disable WebRTC AGC field trial.");
        }
        return fieldTrials;
    }

    /**
     * 创建 AudioDeviceModule
     */
    AudioDeviceModule createJavaAudioDevice(JavaAudioDeviceModule.AudioRecordErrorCallback audioRecordErrorCallback,
                                            JavaAudioDeviceModule.AudioTrackErrorCallback audioTrackErrorCallback, boolean isVoice) {
        // In this method useOpenSLES only decides whether this line is logged; the Java module is
        // built either way.
        if (!commSource.getPeerConnectionParameters().useOpenSLES) {
            Log4jUtils.getInstance().warn("External OpenSLES ADM not implemented yet.");
        }

        // Input and output both run at 16000 Hz. The samples-ready callback is the saver that
        // createPeerConnectionFactoryInternal sets just before this, or null.
        return JavaAudioDeviceModule.builder(commSource.getContext())
                .setInputSampleRate(16000)
                .setOutputSampleRate(16000)
                .setSamplesReadyCallback(commSource.getSaveRecordedAudioToFile())
                .setUseHardwareAcousticEchoCanceler(commSource.getPeerConnectionParameters().enableBuiltInAEC)
                .setUseHardwareNoiseSuppressor(commSource.getPeerConnectionParameters().enableBuiltInNS)
                .setAudioRecordErrorCallback(audioRecordErrorCallback)
                .setAudioTrackErrorCallback(audioTrackErrorCallback)
                .createAudioDeviceModule(isVoice);
    }


    /**
     * Runs on the caller's thread. captureStarted becomes 3 even when there is no capturer or it
     * is already stopped, which lets the next startVideoSource reach its capturer check.
     */
    public void stopVideoSource() {
        captureStarted = 3;
        if (commSource.getVideoCapturer() != null && !videoCapturerStopped) {
            Log4jUtils.getInstance().debug("Stop video source.");
            try {
                commSource.getVideoCapturer().stopCapture();
            } catch (InterruptedException e) {
                Log4jUtils.getInstance().debug(" stopVideoSource " + e.toString());
            }
            videoCapturerStopped = true;
        }
    }

    /**
     * Static, so it can be called without an instance; it uses the static commSource and capture
     * size. It acts only after stopVideoSource, and it sets 2 even when no stopped capturer is
     * found, so a second call only logs.
     */
    public static void startVideoSource() {
        if (captureStarted == 3) {
            captureStarted = 2;
            if (commSource.getVideoCapturer() != null && videoCapturerStopped) {
                Log4jUtils.getInstance().debug("Restart video source.");
                commSource.getVideoCapturer().startCapture(videoWidth, videoHeight, videoFps);
                videoCapturerStopped = false;
            } else {
                Log4jUtils.getInstance().debug(" commSource.getVideoCapturer() is null.");
            }
        } else {
            Log4jUtils.getInstance().debug("captureStarted=" + captureStarted);
        }
    }

    /**
     * 切换前后摄像头
     */
    public void switchCamera(final CameraVideoCapturer.CameraSwitchHandler cameraSwitchHandler) {
        TaskActor.executor.execute(() -> switchCameraInternal(cameraSwitchHandler));
    }

    private void switchCameraInternal(CameraVideoCapturer.CameraSwitchHandler cameraSwitchHandler) {
        Log4jUtils.getInstance().debug("switchCameraInternal ...");
        // A camera capturer is non-null, so isVideoCallEnabled is true inside this branch, and in
        // practice only the error flag blocks the switch.
        if (commSource.getVideoCapturer() instanceof CameraVideoCapturer) {
            if (!isVideoCallEnabled() || isError) {
                Log4jUtils.getInstance().error(
                        "Failed to switch camera. Video: " + isVideoCallEnabled() + ". Error : " + isError);
                return; // No video is sent or error happened.
            }
            Log4jUtils.getInstance().debug("Switch camera");
            CameraVideoCapturer cameraVideoCapturer = (CameraVideoCapturer) commSource.getVideoCapturer();
            // Both branches pass the handler through unchanged, null included.
            if (cameraSwitchHandler != null)
                cameraVideoCapturer.switchCamera(cameraSwitchHandler);
            else
                cameraVideoCapturer.switchCamera(null);
        } else {
            Log4jUtils.getInstance().debug("Will not switch camera, video caputurer is not a camera");
        }
    }

    /**
     * 改变捕获格式
     */
    public void changeCaptureFormat(final int width, final int height, final int framerate) {
        TaskActor.executor.execute(() -> changeCaptureFormatInternal(width, height, framerate));
    }

    private void changeCaptureFormatInternal(int width, int height, int framerate) {
        // Adapts the video source's output toward the given size and rate rather than restarting
        // capture; videoWidth, videoHeight and videoFps stay unchanged.
        if (!isVideoCallEnabled() || isError || commSource.getVideoCapturer() == null) {
            Log4jUtils.getInstance().error(
                    "Failed to change capture format. Video: " + isVideoCallEnabled() + ". Error : " + isError);
            return;
        }
        Log4jUtils.getInstance().debug("changeCaptureFormat: " + width + "x" + height + "@" + framerate);
        commSource.getVideoSource().adaptOutputFormat(width, height, framerate);
    }


    /**
     * Error handling
     **/
    private void reportError(String callID, String errorMessage) {
        // Logs at once, then queues the notification. Only the first error across all connections
        // reaches a listener, because isError belongs to the client and stays set until a new
        // factory is built.
        Log4jUtils.getInstance().error("Peerconnection error: " + errorMessage);
        PeerManager peerManager = peerManagerMap.get(callID);
        if (peerManager == null) {
            return;
        }
        TaskActor.executor.execute(() -> {
            if (!isError) {
                if (peerManager.getPcEvents() != null) {
                    peerManager.getPcEvents().onPeerConnectionError(errorMessage);
                }
                isError = true;
                peerManagerMap.get(callID).setError(true);
            }
        });
    }

    public void setPcEvent(String callId, PeerConnectionEvents events) {
        // Queued on the executor, unlike setOAEvent, which sets its listener at once on the
        // caller's thread.
        TaskActor.executor.execute(() -> {
            PeerManager peerManager = peerManagerMap.get(callId);

            if (peerManager == null) {
                Log4jUtils.getInstance().warn(callId + " peerManager is null");
                return;
            }
            peerManager.setPcEvents(events);
        });

    }

    public void setOAEvent(String callId, OfferAnswerEvent oaEvent) {
        if (peerManagerMap.get(callId) != null) {
            peerManagerMap.get(callId).setOfferAnswerEvent(oaEvent);
        } else {
            Log4jUtils.getInstance().warn(" peerManagerMap not contain reqId: " + callId);
        }
    }

    public void startRecordDeStream(String path) {
        // Recording decoded streams needs the Egl decoder (videoCodecWay 0 or 2). With any other
        // way, or before the factory exists, this does nothing.
        if (decoderFactory != null) {
            if (commSource.getPeerConnectionParameters().videoCodecWay == 0 || commSource.getPeerConnectionParameters().videoCodecWay == 2)
                decoderFactory.startRecordStream(path);
        }
    }

    public void stopRecordDeStream() {
        if (decoderFactory != null) {
            if (commSource.getPeerConnectionParameters().videoCodecWay == 0 || commSource.getPeerConnectionParameters().videoCodecWay == 2)
                decoderFactory.stopRecordStream();
        }
    }

    /**
     * Recording encoded streams needs the Egl encoder (videoCodecWay 0 or 1). With any other way,
     * or before the factory exists, this does nothing.
     */
    public void startRecordEnStream(String path) {
        if (encoderFactory != null) {
            if (commSource.getPeerConnectionParameters().videoCodecWay == 0 || commSource.getPeerConnectionParameters().videoCodecWay == 1)
                encoderFactory.startRecordStream(path);
        }
    }

    public void stopRecordEnStream() {
        if (encoderFactory != null) {
            if (commSource.getPeerConnectionParameters().videoCodecWay == 0 || commSource.getPeerConnectionParameters().videoCodecWay == 1)
                encoderFactory.stopRecordStream();
        }
    }

    /**
     * This needs a local video track. A second call detaches and releases the earlier renderer
     * before replacing localRendertmp.
     */
    public boolean localAddSink(String yuvFile, int height, int width) {
        if (localRendertmp != null) {
            commSource.getLocalVideoTrack().removeSink(localRendertmp);
            localRendertmp.release();
            localRendertmp = null;
        }
        try {
            // The method takes height before width, but the renderer receives width first.
            localRendertmp = new VideoFileRenderer(yuvFile, width, height, commSource.getRootEglBase().getEglBaseContext());
        } catch (IOException e) {
            Log4jUtils.getInstance().error(e.toString());
            // If the open fails, the earlier renderer has already been released, so no file sink
            // remains on the track.
            return false;
        }
        commSource.getLocalVideoTrack().addSink(localRendertmp);
        return true;
    }

    public boolean localRemoveSink() {
        // Returns false when localAddSink never succeeded or the renderer was already removed.
        if (localRendertmp == null) {
            return false;
        } else {
            commSource.getLocalVideoTrack().removeSink(localRendertmp);
            localRendertmp.release();
            localRendertmp = null;
            return true;
        }
    }

    public boolean remoteAddSink(String callId, String yuvFile, int height, int width) {
        PeerManager peerManager = peerManagerMap.get(callId);
        if (peerManager == null) {
            return false;
        }
        // Each call hands a new one-element list to the PeerManager, replacing the previous list.
        // This method does not attach the renderer to any track itself.
        List<VideoFileRenderer> videoFileRenderers = new LinkedList<>();
        VideoFileRenderer videoFileRenderer = null;
        try {
            videoFileRenderer = new VideoFileRenderer(yuvFile, width, height, commSource.getRootEglBase().getEglBaseContext());
            videoFileRenderers.add(videoFileRenderer);
            peerManager.setVideoFileRenderers(videoFileRenderers);
            return true;
        } catch (IOException e) {
            Log4jUtils.getInstance().error(e.toString());
            return false;
        }
    }

    public boolean remoteRemoveSink(String callID) {
        PeerManager peerManager = peerManagerMap.get(callID);
        if (peerManager == null) {
            Log4jUtils.getInstance().warn(callID + " peerManager is null");
            return false;
        }
        // Returns true whenever the sink list exists, even when no file renderer was set. Only the
        // first renderer and the first remote video track are touched.
        if (peerManager.getVideoSinks() != null) {
            if (peerManager.getVideoFileRenderers() != null) {
                peerManager.getVideoFileRenderers().get(0).release();
                peerManager.getRemoteVideoTrack().get(0).removeSink(peerManager.getVideoFileRenderers().get(0));
            } else {
                Log4jUtils.getInstance().warn(callID + " this video yuv is null");
            }
            return true;
        } else {
            return false;
        }
    }

    /**
     * Only stores the value, which is applied the next time the factory is built; it always
     * returns true.
     */
    public boolean setQpValue(int qp) {
        qpValue = qp;
        return true;
    }

    public int getQpValue() {
        // Reads the value back from the Egl encoder, so it reports what the encoder holds rather
        // than qpValue; returns -1 with a Basic encoder or no factory.
        if (encoderFactory != null) {
            if (commSource.getPeerConnectionParameters().videoCodecWay == 0 || commSource.getPeerConnectionParameters().videoCodecWay == 1)
                return encoderFactory.getQpValue();
        }
        return -1;
    }

    /**
     * Changes the shared parameters. This affects which tracks later connections add and what
     * close(callId) disposes, for every connection.
     */
    public void setReqType(int reqType) {
        commSource.getPeerConnectionParameters().reqType = reqType;
    }
}
