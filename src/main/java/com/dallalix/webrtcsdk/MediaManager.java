/*
 * Keeps the shared media state the SDK reads and writes from many places: app and EGL contexts,
 * peer connection client and parameters, audio manager, capturer, preview renderer and assorted
 * flags. Nearly every member is a bare getter or setter with no checks, so a value must be set
 * before anyone reads it; until then fields stay null or at their defaults. The local video sink
 * is built once with the manager, and its listener is attached lazily on first access. A
 * per-request map records each request id's multi flag, with unknown ids reading as false.
 */
package com.dallalix.webrtcsdk;

import android.content.Context;

import androidx.annotation.Nullable;

import com.dallalix.webrtc.EglBase;
import com.dallalix.webrtc.SurfaceViewRenderer;
import com.dallalix.webrtc.VideoCapturer;
import com.dallalix.webrtc.log.Log4jUtils;
import com.dallalix.webrtc.manager.AppRTCAudioManager;
import com.dallalix.webrtc.manager.PeerConnectionClient;
import com.dallalix.webrtc.pc.inter.PeerConnectionParameters;
import com.dallalix.webrtc.pc.sink.ProxyVideoSinkLocal;
import com.dallalix.webrtc.utils.ObjJudge;
import com.dallalix.webrtcsdk.EventNotify.LocalVideoSinkEvent;
import com.dallalix.webrtcsdk.events.CheckSleepThread;
import com.dallalix.webrtcsdk.struct.VADefaultConfig;

import java.util.HashMap;
import java.util.Map;

public class MediaManager {

    private Context appContext = null;
    private EglBase eglBase = null;
    private boolean enableLogcat = true;
    private PeerConnectionClient peerConnectionClient = null;
    private PeerConnectionParameters peerConnectionParameters;
    @Nullable
    private SurfaceViewRenderer pipRenderer = null;
    /**
     * Created with the manager and never replaced; only its listen field is filled in later by
     * getLocalProxyVideoSink.
     */
    private final ProxyVideoSinkLocal localProxyVideoSink = new ProxyVideoSinkLocal();
    private AppRTCAudioManager audioManager = null;
    private VideoCapturer videoCapturer = null;
    private boolean isFrontCam = true;
    private boolean inited = false;
    private String sGlobalLogPath;
    private boolean multi = false;
    /**
     * Maps a request id to its multi flag; setMulti adds or overwrites entries, removeMulti drops
     * them, and isMulti treats a missing id as false.
     */
    private Map<String, Boolean> reqId_Multi = new HashMap<String, Boolean>();
    private boolean enableSet = false;
    /**
     * Starts at VADefaultConfig.QP_VALUE and holds whatever setQpValue stored last.
     */
    private String qpValue = VADefaultConfig.QP_VALUE;
    private CheckSleepThread checkSleep = null;

    public Context getAppContext() {
        return appContext;
    }

    public void setAppContext(Context appContext) {
        this.appContext = appContext;
    }

    public EglBase getEglBase() {
        return eglBase;
    }

    public void setEglBase(EglBase eglBase) {
        this.eglBase = eglBase;
    }

    public boolean isEnableLogcat() {
        return enableLogcat;
    }

    public void setEnableLogcat(boolean enableLogcat) {
        this.enableLogcat = enableLogcat;
    }

    public String getGlobalLogPath() {
        return sGlobalLogPath;
    }

    public void setGlobalLogPath(String sGlobalLogPath) {
        this.sGlobalLogPath = sGlobalLogPath;
    }

    public PeerConnectionClient getPeerConnectionClient() {
        return peerConnectionClient;
    }

    public void setPeerConnectionClient(PeerConnectionClient peerConnectionClient) {
        this.peerConnectionClient = peerConnectionClient;
    }

    public PeerConnectionParameters getPeerConnectionParameters() {
        return peerConnectionParameters;
    }

    public void setPeerConnectionParameters(PeerConnectionParameters peerConnectionParameters) {
        this.peerConnectionParameters = peerConnectionParameters;
    }

    @Nullable
    public SurfaceViewRenderer getPipRenderer() {
        return pipRenderer;
    }

    public void setPipRenderer(@Nullable SurfaceViewRenderer pipRenderer) {
        this.pipRenderer = pipRenderer;
    }

    /**
     * The first caller to find no listener attaches a LocalVideoSinkEvent, so every caller gets
     * the same sink with a listener set; a listener already present, whatever its type, is left
     * alone.
     */
    public ProxyVideoSinkLocal getLocalProxyVideoSink() {
        if (ObjJudge.isNull(localProxyVideoSink.listen)) {
            localProxyVideoSink.listen = new LocalVideoSinkEvent();
            Log4jUtils.getInstance().debug(" set localProxyVideoSink.listen");
        }

        return localProxyVideoSink;
    }

    public AppRTCAudioManager getAudioManager() {
        return audioManager;
    }

    public void setAudioManager(AppRTCAudioManager audioManager) {
        this.audioManager = audioManager;
    }

    public VideoCapturer getVideoCapturer() {
        return videoCapturer;
    }

    public void setVideoCapturer(VideoCapturer videoCapturer) {
        this.videoCapturer = videoCapturer;
    }

    public boolean isIsFrontCam() {
        return isFrontCam;
    }

    public void setIsFrontCam(boolean isFrontCam) {
        this.isFrontCam = isFrontCam;
    }

    public boolean isInited() {
        return inited;
    }

    public void setInited(boolean inited) {
        this.inited = inited;
    }


    /**
     * Looks up reqId and logs the answer; an id never passed to setMulti, or since removed, yields
     * false. Example: after setMulti("a", true) then removeMulti("a"), isMulti("a") returns false.
     */
    public boolean isMulti(String reqId){
        boolean multi = false;

        if(reqId_Multi.containsKey(reqId)){
            multi = reqId_Multi.get(reqId);
        }
        Log4jUtils.getInstance().debug("requestid="+reqId+" multi="+multi);
        return multi;
    }

    /**
     * A second call for the same id replaces the earlier flag rather than adding an entry.
     */
    public void setMulti(String reqId, boolean multi) {
        reqId_Multi.put(reqId,multi);
    }

    public void removeMulti(String reqId) {
        reqId_Multi.remove(reqId);
    }

    /**
     * Returns the stored map itself, not a copy, so changes made through it alter what isMulti
     * reports.
     */
    public Map<String, Boolean> getReqId_Multi() {
        return reqId_Multi;
    }

    public boolean isEnableSet() {
        return enableSet;
    }

    public void setEnableSet(boolean enableSet) {
        this.enableSet = enableSet;
    }

    public String getQpValue() {
        return qpValue;
    }

    public void setQpValue(String qpValue) {
        this.qpValue = qpValue;
    }
    public CheckSleepThread getCheckSleep() {
        return checkSleep;
    }

    public void setCheckSleep(CheckSleepThread checkSleep) {
        this.checkSleep = checkSleep;
    }
}
