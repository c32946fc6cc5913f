/*
 * Receives peer-connection lifecycle and statistics callbacks for one media request and turns them
 * into signaling messages, status callbacks, error reports and quality summaries. The ICE, DTLS,
 * close and error callbacks send local ICE candidates over the WebSocket manager, report link
 * status codes through CallBack, notify PCInfoNotify and deliver the pending WSResponse to the
 * completion callback. Each stats delivery pushes audio levels at once and, at most once per
 * second, queues updateEncoderStatistics on a shared single-thread executor. That update rebuilds
 * the SsrcReport text and accumulates min, max and sum figures in AnalysisSsrc. onIceConnected
 * must run before the periodic updates do anything, and the accumulated analysis is emitted and
 * cleared on close.
 */
package com.dallalix.webrtcsdk.events;

import android.content.Context;

import com.dallalix.webrtc.IceCandidate;
import com.dallalix.webrtc.SessionDescription;
import com.dallalix.webrtc.StatsReport;
import com.dallalix.webrtc.log.Log4jUtils;
import com.dallalix.webrtc.pc.inter.PCObserver;
import com.dallalix.webrtc.pc.inter.PeerConnectionEvents;
import com.dallalix.webrtc.utils.ObjJudge;
import com.dallalix.webrtcsdk.callback.WebrtcCallback;
import com.dallalix.webrtcsdk.component.ShareDataUtils;
import com.dallalix.webrtcsdk.nMrtc.WebSocketManagerImp;
import com.dallalix.webrtcsdk.nMrtc.nMrtcMsg;
import com.dallalix.webrtcsdk.struct.AnaVal;
import com.dallalix.webrtcsdk.struct.AnalysisSsrc;
import com.dallalix.webrtcsdk.struct.AudioLevel;
import com.dallalix.webrtcsdk.struct.CommVAParam;
import com.dallalix.webrtcsdk.struct.DecodeCodecInfo;
import com.dallalix.webrtcsdk.struct.SsrcReport;
import com.dallalix.webrtcsdk.struct.WSResponse;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.apache.log4j.Level;

public class PcEvents implements PeerConnectionEvents  {

    /**
     * Prefix added by printMsg only to messages routed to the platform logger.
     */
    static final private String PEERCONNECT_STATUS = "PLATFORM_ Peerconnection_Status: ";
    private static final String PEERCONNECT_VA_STATUS = "PLATFORMVA_ VA: ";
    private static final String REQID = "REQID:";
    /**
     * Static, so every PcEvents instance shares this one worker thread; statistics tasks from all
     * connections run one at a time, in submission order.
     */
    public final static ExecutorService executor = Executors.newSingleThreadExecutor();//线程池

    /**
     * Stored and read by other code through setPcStatus and getPcStatus; nothing in this class
     * reads it.
     */
    private int pcStatus;


    /**
     * Each counter counts statistics periods in which its figure was zero, or, for cntAudioNoRecv,
     * periods with no receive-audio report. Once a counter exceeds MAX_PERMIT_ZERO_CNT, an error
     * is reported once and the counter is parked at -1, which stops further counting.
     */
    private int cntVideoSendEqualZero;
    private int cntVideoRecvEqualZero; // 统计接收帧率为0的次数
    private int cntAudioSendEqualZero;
    private int cntAudioNoRecv;
    /**
     * A counter fires on reaching 16, not 15, because the check is MAX_PERMIT_ZERO_CNT < count.
     */
    private static final int MAX_PERMIT_ZERO_CNT = 15;

    /**
     * Response waiting to be delivered to localcallback. It is set from outside, delivered and
     * cleared by onIceConnected, and filled in or created by onPeerConnectionClosed.
     */
    private WSResponse mWSResponse = null;
    /**
     * fps, targetBitrate and transmitBitrate keep their last seen value across periods and are
     * written into the encoder text at the end of each update.
     */
    private  String  fps = null;
    // Target encoder bitrate in bits per second.
    private String targetBitrate = null;
    // Transmitted bitrate in bits per second.
    private String transmitBitrate = null;

    private String audioInputLevel = null;
    private String audioOutputLevel = null;

    /**
     * Time in milliseconds of the last queued statistics update; 0 means no stats callback has
     * arrived yet.
     */
    private   long oldtimestamp = 0;

    private int nReqtype;
    public String reqId;
    private WebSocketManagerImp wsManagerImp ;
    private boolean isConference;
    private boolean isPlatform;

    private PCInfoNotify pcInfoNotify;
    private long callStartedTimeMs ;

    private WebrtcCallback.CompletionCallbackWith localcallback ;
    private boolean isEnableSsrc;
    private SsrcReport  mSsrcReport ;
    private SdpEvent.SdpInfoNotify sdpNotify;

    public boolean isStarted;
    public boolean isStoped;


    //======= analysis ssrc ========
    private final int permutation[] = { 0, 1, 2, 3, 4, 4, 5, 5, 5, 5,
            6, 6, 6, 6, 6, 7, 7, 7, 7, 8,
            8, 8, 9, 9, 9, 9, 9, 9, 9, 9,
            9, 9, 9 };
    /**
     * The permutation table above has 33 entries and is indexed by computeDB's key. The two
     * abs_max fields hold a decaying peak per direction that each computeDB call for that side
     * reads and then rewrites.
     */
    int inputLevelDB = 0;
    int in_level_abs_max_= 0;
    int outLevelDB = 0;
    int out_level_abs_max_= 0;
    /**
     * Set after the receive codec has been reported once. Close and error both clear it, so the
     * next receive video report announces the codec again.
     */
    private boolean isCallbackCodec = false;
    /**
     * Becomes true on the first stats delivery and gates the analysis dump in
     * onPeerConnectionClosed.
     */
    private boolean isStatusReady = false;
    private AnalysisSsrc mAnalysisSsrc = null;
    /**
     * Written by onIceConnected; updateEncoderStatistics returns at once while it is false.
     */
    private boolean iceConnected = false;
    /**
     * Only appended to, by addCallee; nothing in this class reads it.
     */
    private List<String> callees= new LinkedList<String>();
    private Context appcontext = null;
     /**
      * Nothing in this class changes it from true, so the per-period packet and loss deltas below
      * are always computed.
      */
     boolean period_lost_prop = true;

    /**
     * Maps callee to the random id passed to mRandomID. Audio and video share this one map, so
     * removing either kind for a callee drops that callee's single entry.
     */
    Map<String, String> randomid_cll = new HashMap<>();
    /**
     * Handed to the peer connection layer through getRandomID, so that layer can record and drop
     * random ids as tracks are added and removed.
     */
    public  PCObserver.RandomID mRandomID = new PCObserver.RandomID(){
        @Override
        public void addVideo(String randomID,String callee){
              // A second add for the same callee replaces its stored random id, whichever media
              // kind added it.
              randomid_cll.put(callee,randomID);
        }

        @Override
        public void addAudio(String randomID,String callee) {
            randomid_cll.put(callee,randomID);
        }
        @Override
        public void removeVideo(String randomID,String callee){
            // Removal is keyed by callee only; the randomID argument is not used.
            randomid_cll.remove(callee);
        }
        @Override
        public void removeAudio(String randomID,String callee){
            randomid_cll.remove(callee);
        }
    };

    /**
     * Stores the request context. The AnalysisSsrc created here lives as long as this object, and
     * its maps are cleared only when the connection closes.
     */
    public  PcEvents(int nReqtype,String reqId, WebSocketManagerImp wsManagerImp,
                     long callStartedTimeMs, WebrtcCallback.CompletionCallbackWith localcallback,
                     boolean isEnableSsrc,PCInfoNotify pcInfoNotify ,
                     SsrcReport  mSsrcReport, SdpEvent.SdpInfoNotify sdpNotify) {
        this.nReqtype = nReqtype;
        this.reqId = reqId;
        this.wsManagerImp = wsManagerImp;
        this.pcInfoNotify  = pcInfoNotify ;
        this.callStartedTimeMs = callStartedTimeMs ;
        this. localcallback  =   localcallback;
        this.isEnableSsrc = isEnableSsrc;
        this.mSsrcReport = mSsrcReport ;
        this.sdpNotify = sdpNotify;
        this.mAnalysisSsrc = new AnalysisSsrc(reqId,nReqtype);
    }

    /**
     * Context used only to read the RTC_ENABLE_REPORT_LOG preference during statistics updates.
     */
    public  void setAppcontext(Context appcontext) {
        this.appcontext = appcontext;
    }

    /**
     * Routes a message to one of three loggers. The conference flag takes precedence over the
     * platform flag, and only the platform path adds PEERCONNECT_STATUS.
     */
    private   void printMsg(String msg,Level level){
        if(isConference){
            Log4jUtils.printMsg(Log4jUtils.TypeLog.LOGGER_CONFERENCE, level, msg);
        }else{
            if(isPlatform){
                Log4jUtils.printMsg(Log4jUtils.TypeLog.LOGGER_PLATFORM, level, PEERCONNECT_STATUS+msg);
            }else{
                Log4jUtils.printMsg(Log4jUtils.TypeLog.LOGGER_JAVA, level, msg);
            }
        }
    }

    @Override
    public PCObserver.RandomID getRandomID() {
        return mRandomID;
    }

    public int getPcStatus() {
        return pcStatus;
    }

    public void setPcStatus(int pcStatus) {
        this.pcStatus = pcStatus;
    }

    public void setConference(boolean conference) {
        isConference = conference;
    }
    public boolean isConference() {
        return isConference;
    }
    public void addCallee(String callee) {
          callees.add(callee);
    }

    public void setPlatform(boolean platform) {
        isPlatform = platform;
    }

    public void setLocalcallback(WebrtcCallback.CompletionCallbackWith localcallback) {
        this.localcallback = localcallback;
    }

    public WebrtcCallback.CompletionCallbackWith  getLocalcallback() {
        return localcallback;
    }

    public  void  setWSResponse(WSResponse obj){
        mWSResponse = obj;
    }
    public     WSResponse
    getWSResponse(){
        return mWSResponse;
    }

    /**
     * Callback fired once local SDP is created and set.
     */

    @Override
    public void onLocalDescription(final SessionDescription sdp) {
        // Only logs the description type; no signaling is sent here for local or remote
        // descriptions.
        printMsg(REQID+reqId+" type:"+sdp.type,Level.DEBUG);
    }

    @Override
    public void onRemoteDescription(final SessionDescription sdp) {
        printMsg(REQID+reqId+" type:"+sdp.type,Level.DEBUG);
    }

    @Override
    public void onIceCandidate(final IceCandidate candidate,int sdpMLineIndex) {
            // Serializes the candidate together with its m-line index through nMrtcMsg and sends
            // it on the WebSocket. When Send returns false, the failure is logged with the socket
            // URL and the candidate is not sent again.
            String msg = nMrtcMsg.candidate(candidate.sdp, sdpMLineIndex);
            if(!wsManagerImp.Send(msg)){
                printMsg(REQID+ reqId+wsManagerImp.wsUrl+" onIceCandidate send failed",Level.ERROR);
            }else{
                printMsg("PCEonIceCandidate end",Level.DEBUG);
            }

    }

    /**
     * The single-argument overload does nothing; candidates go out only through the overload that
     * carries sdpMLineIndex.
     */
    @Override
    public void onIceCandidate(IceCandidate candidate) {

    }

    /**
     * Callback fired once some ICE candidates are removed.
     */

    @Override
    public void onIceCandidatesRemoved(final IceCandidate[] candidates) {

    }

    /**
     * Callback fired once IceConnectionState is changed.
     */
    @Override
    public void  onIceConnected() {
        // delta is measured from the callStartedTimeMs given at construction, so the logged delay
        // covers everything since the call started.
        final long delta = System.currentTimeMillis() - callStartedTimeMs;

        // Lets the SDP side apply its maximum video bitrate for this request once ICE is up.
        if(sdpNotify != null) {
            sdpNotify.onSetMaxVideoBit(reqId);
        }
        // Must be set before stats updates can produce anything, because updateEncoderStatistics
        // checks this flag first.
        iceConnected = true;
        printMsg("reqId: "+ reqId + " ICE connected, delay=" + delta + "ms",Level.DEBUG);
        CallBack.callbackInt(3,"icelinkstatus",1);
        // The pending response is delivered once and then cleared, so a later close builds a fresh
        // stopped response instead of repeating this one. isStarted is set here only when a
        // response was waiting.
        if (!ObjJudge.isNull(mWSResponse)) {
            isStarted = true;
            if (!ObjJudge.isNull(localcallback)) {
                localcallback.onResult(mWSResponse);
            }
            mWSResponse = null;
        } else {
            printMsg(" mWSResponse is null .",Level.WARN);
        }

        // PCInfoNotify event codes used in this class: 1 ICE connected, 2 ICE disconnected, 3 DTLS
        // connected, 4 DTLS disconnected, 5 closed, 6 error.
        if(!ObjJudge.isNull(pcInfoNotify)){
            // Asks the owner to start stats collection for this request, passing interval 100 and
            // the SSRC flag from the constructor.
            pcInfoNotify.onEnableStatsEvents(reqId, isEnableSsrc, 100);
            pcInfoNotify.onPcStatsEvents(this,1);
        }
    }

    /**
     * Callback fired once IceConnectionState is changed.
     */
    @Override
    public void  onIceDisconnected() {
        // Reports ICE link status 2 and error 3001; no response is delivered and isStarted is left
        // unchanged.
        printMsg("REQID:"+reqId+"ICE disconnected",Level.WARN);
        if(!ObjJudge.isNull(pcInfoNotify)){
            pcInfoNotify.onPcStatsEvents(this,2);
        }
        CallBack.callbackInt(3,"icelinkstatus",2);
        CallBack.upErrInfo(reqId,nReqtype,3001,"ICE disconnected");
    }

    /**
     * Callback fired once PeerConnectionState is changed.
     */

    @Override
    public void onConnected() {
        // DTLS connection only logs, notifies event 3 and reports DTLS link status 1; the pending
        // response is delivered on ICE connection, not here.
        final long delta = System.currentTimeMillis() - callStartedTimeMs;
        printMsg("REQID:"+reqId+" DTLS connected, delay=" + delta + "ms",Level.DEBUG);
        if(!ObjJudge.isNull(pcInfoNotify)){
            pcInfoNotify.onPcStatsEvents(this,3);
        }
        CallBack.callbackInt(4,"dtlslinkstatus",1);
    }

    @Override
    public void onDisconnected() {
        // Mirrors onIceDisconnected for DTLS, with link status 2 and error 3002.
        printMsg("REQID:"+reqId+" DTLS disconnected",Level.WARN);
        if(!ObjJudge.isNull(pcInfoNotify)){
            pcInfoNotify.onPcStatsEvents(this,4);
        }
        CallBack.callbackInt(4,"dtlslinkstatus",2);
        CallBack.upErrInfo(reqId,nReqtype,3002,"DTLS disconnected");
    }

    /**
     * Closing clears isStarted and isCallbackCodec and delivers a response marked stopped to
     * localcallback whenever one is set. Then, if any stats have arrived, it emits the analysis
     * JSON as callback 12 and clears both analysis maps.
     */
    @Override
    public void onPeerConnectionClosed() {
         // 停止
        printMsg("REQID:"+reqId+" Closing peer connection done. isStarted:"+isStarted,Level.DEBUG);
        if(!ObjJudge.isNull(pcInfoNotify)){
            pcInfoNotify.onPcStatsEvents(this,5);
        }
        // Captured before isStarted is cleared, so the built response can still tell whether the
        // start response was delivered.
        boolean wasStarted = isStarted;
        if(isStarted){
            isStarted = false;
        }
        isCallbackCodec =false;
        // If no response is pending at close, a stopped response is built so the callback still
        // fires; bWsResponseed tells whether one was delivered. Otherwise the pending response is marked stopped with
        // error 0. mWSResponse is not cleared here.
        if(mWSResponse == null){
            mWSResponse = new WSResponse();
            printMsg("stop not get newMedia response !!!",Level.DEBUG);
            mWSResponse.setbPeerStoped(true);
            mWSResponse.setbWsResponseed(wasStarted);
            mWSResponse.setSzRequestID(reqId);
        }else{
            mWSResponse.setnError(0);
            mWSResponse.setbPeerStoped(true);
            mWSResponse.setSzRequestID(reqId);
            printMsg("stop get newMedia response"+mWSResponse.toString() +" and callback ",Level.DEBUG);
        }
        if (!ObjJudge.isNull(localcallback)) {
            localcallback.onResult(mWSResponse);
        }
        ////// analysis ssrc debug ///////
        if(isStatusReady){
            // Same JSON as getVAQualityReport, but here the send and receive maps are cleared
            // afterwards, so the next analysis starts empty.
            String analysis = mAnalysisSsrc.analysisPackageJson();
            printMsg(analysis,Level.INFO);
            CallBack.callbackStr(12,
                    "analysis_info ",analysis);
            mAnalysisSsrc.clearSendMap();
            mAnalysisSsrc.clearRecvMap();
        }else{
            printMsg("isStatusReady: "+isStatusReady,Level.WARN);
        }
        ////// analysis ssrc debug end //////
    }

    /**
     * Runs on the caller's thread; only the heavier encoder update is handed to the executor.
     */
    @Override
    public void onPeerConnectionStatsReady(final StatsReport[] reports) {
        // The first delivery only seeds the timestamp, so no update is queued for it. Example:
        // deliveries at 0, 400 and 1100 ms queue a single update at 1100, and the next one needs a
        // delivery at 2100 or later.
        if(oldtimestamp==0){
            oldtimestamp = System.currentTimeMillis();
        }
        // 每秒最多统计一次
        if(System.currentTimeMillis() - oldtimestamp >= 1000){
            oldtimestamp = System.currentTimeMillis();
            // The lambda captures this period's reports array; the task runs on the shared thread
            // after this method has returned.
            executor.execute(() -> {
                updateEncoderStatistics(reports);
            });
        }
        // Audio levels are pushed on every delivery, unthrottled, unlike the encoder statistics.
        ssrcReportStatus(reports);
        isStatusReady = true;
    }

    /**
     * Clears the codec flag and classifies the message by substring; a message containing both ICE
     * and DTLS counts as ICE. A pending response is marked error -2 with the message and delivered
     * but not cleared, so a later close resets its error to 0 and delivers the same object again.
     */
    @Override
    public void onPeerConnectionError(String  msg) {
        isCallbackCodec =false;
        printMsg("REQID:"+reqId+" Peerconnection error: " + msg,Level.ERROR);
        if(!ObjJudge.isNull(pcInfoNotify)){
            pcInfoNotify.onPcStatsEvents(this,6);
        }
        if(msg.indexOf("ICE")!=-1){
            CallBack.callbackInt(3,"icelinkstatus",3);
            CallBack.upErrInfo(reqId,nReqtype,3003,msg);
        }else  if(msg.indexOf("DTLS")!=-1) {
            CallBack.callbackInt(4,"dtlslinkstatus",3);
            CallBack.upErrInfo(reqId,nReqtype,3004,msg);
        }

        if (!ObjJudge.isNull(mWSResponse)) {
            mWSResponse.setnError(-2);
            mWSResponse.setSzErrorDescribe(msg);
            if (!ObjJudge.isNull(localcallback)) {
                localcallback.onResult(mWSResponse);
            }
        }
    }
    /**
     * Builds and logs the same JSON as close but leaves the analysis maps intact, so it can be
     * called repeatedly during a session.
     */
    public String getVAQualityReport(){
        String analysis = mAnalysisSsrc.analysisPackageJson();
        printMsg(analysis,Level.INFO);
        return analysis;
    }
    /*=================== analysis ssrc =================*/
    private void ssrcReportStatus(StatsReport[] reports) {
        // Pushes one audio level event per matching report. Send ssrc reports whose track id
        // contains ARDAMSa0 and that carry audioInputLevel go out as callback 17. Receive ssrc
        // reports with a track id and audioOutputLevel go out as callback 18. All other reports
        // are skipped.
        for (StatsReport report : reports) {
            Map<String, String>  mapStat = getReportMap(report);
            String  googTrackId = mapStat.get("googTrackId");
            if (report.type.equals("ssrc") &&
                    report.id.contains("ssrc") &&
                    report.id.contains("send")) {
                if(googTrackId!=null && googTrackId.contains("ARDAMSa0")){
                    audioInputLevel =  mapStat.get("audioInputLevel");
                    if (audioInputLevel != null) {
                        // computeDB reads and then overwrites in_level_abs_max_, so one decaying
                        // peak is shared by all send tracks.
                        inputLevelDB = computeDB(audioInputLevel, true, in_level_abs_max_);
                        AudioLevel audioLevelSrv = new AudioLevel();
                        audioLevelSrv.setNlevel(inputLevelDB);
                        audioLevelSrv.setCallee(googTrackId);
                        audioLevelSrv.setRequestid(reqId);
                        // The callee defaults to the track id. If the track id contains a_, its
                        // first two characters are dropped, for example a_alice becomes alice.
                        // Otherwise, if the track id is a key in randomid_cll, the mapped value is
                        // used.
                        if(googTrackId.contains("a_")){
                            audioLevelSrv.setCallee(googTrackId.substring("a_".length()));
                        }else if(randomid_cll.containsKey(googTrackId)){
                            audioLevelSrv.setCallee(randomid_cll.get(googTrackId));
                        }
                        CallBack.callbackSerial(17,"audio_db ", audioLevelSrv);
                    }
                }

            } else if (report.type.equals("ssrc") &&
                    report.id.contains("ssrc") &&
                    report.id.contains("recv")) {
                // The receive side applies no track-name filter: any receive report with both a
                // track id and an output level is reported.
                audioOutputLevel =  mapStat.get("audioOutputLevel");
                if(googTrackId!=null && audioOutputLevel != null){
                    outLevelDB = computeDB(audioOutputLevel, false, out_level_abs_max_);
                    AudioLevel audioLevelSrv = new AudioLevel();
                    audioLevelSrv.setNlevel(outLevelDB);
                    audioLevelSrv.setCallee(googTrackId);
                    audioLevelSrv.setRequestid(reqId);
                    if(googTrackId.contains("a_")){
                        audioLevelSrv.setCallee(googTrackId.substring("a_".length()));
                    }else if(randomid_cll.containsKey(googTrackId)){
                        audioLevelSrv.setCallee(randomid_cll.get(googTrackId));
                    }
                    CallBack.callbackSerial(18,"audio_db ", audioLevelSrv);
                }
             }
        }
    }


    /**
     * Runs on the executor thread. It clears the per-period text buffers and walks every report
     * once, updating SsrcReport text and per-track values, AnalysisSsrc min, max, sum and delta
     * entries, and the zero counters. It then publishes mSsrcReport as callback 6, and that same
     * object is reused every period.
     */
    private void updateEncoderStatistics(final StatsReport[] reports) {
        if(!iceConnected){
            return;
        }
        // Each buffer is rebuilt from scratch every period; the receive analysis text is the
        // exception handled next.
        mSsrcReport.getVideoSendStat().setLength(0);
        mSsrcReport.getVideoRecvStat().setLength(0);
        mSsrcReport.getAudioSendStat().setLength(0);
        mSsrcReport.getAudioRecvStat().setLength(0);
        mSsrcReport.getBweStat().setLength(0);
        mSsrcReport.getConnectionStat().setLength(0);
        mSsrcReport.getEncoderStat().setLength(0);
        // Receive analysis text carries over between periods and is cleared only once it passes
        // 100 characters, so warnings from recent periods stay visible.
        if(mSsrcReport.getRecvAnalysis().length()>100){
            mSsrcReport.getRecvAnalysis().setLength(0);
        }
        mSsrcReport.getSendAnalysis().setLength(0);
        // Period counter kept in AnalysisSsrc. Logging below happens only on even periods, so at
        // most every second update, which the one-second throttle puts at least two seconds apart.
        mAnalysisSsrc.nPeriod ++;
        boolean printlog = false;
        if(mAnalysisSsrc.nPeriod%2 == 0){
            printlog=true;
        }else{
            printlog=false;
        }
        // Read on every update with default true, so detailed per-report logging stays on unless
        // the preference is set to false.
        boolean debug_log = ShareDataUtils.getSharedBooleanData(appcontext,"webrtc","RTC_ENABLE_REPORT_LOG",true);
        String  sendAnalysis = "";
        String  recvAnalysis = "";
        // Set when any receive-audio report with an output level is seen; it feeds the
        // cntAudioNoRecv check after the loop.
        boolean recvAudio = false;
        for (StatsReport report : reports) {
            Map<String, String>  mapStat = getReportMap(report);

            String  googTrackId = mapStat.get("googTrackId");
            boolean isReport = false;
            // A send ssrc report counts as video if it has googFrameRateInput, otherwise as audio
            // if it has audioInputLevel; the receive branch further down uses
            // googFrameWidthReceived and audioOutputLevel the same way.
            if (report.type.equals("ssrc") &&
                    report.id.contains("ssrc") &&
                    report.id.contains("send")) {
                String googFrameRateInput = mapStat.get("googFrameRateInput");
                String audioInputLevel =  mapStat.get("audioInputLevel");
                if (googFrameRateInput != null) { // 视频
                    fps =  mapStat.get("googFrameRateSent");

                    mSsrcReport.addEnMs(googTrackId,mapStat.get("googAvgEncodeMs"));
                    mSsrcReport.addVsLost(googTrackId,mapStat.get("packetsLost"));
                    mSsrcReport.addFInput(googTrackId,mapStat.get("googFrameRateInput"));
                    mSsrcReport.addFSent(googTrackId,mapStat.get("googFrameRateSent"));
                    // The previous adaptation count is read before being replaced, so the
                    // adaptation check further down compares this period against the last.
                    String last_adpt_str = mSsrcReport.getVs_AdaptationChanges();
                    mSsrcReport.setVs_AdaptationChanges(mapStat.get("googAdaptationChanges"));// 分辨率变化数
                    // Per-track values are stored through the add methods on every call; the
                    // single scalar fields are written only when this is not a conference.
                    if(!isConference){
                        mSsrcReport.setVs_AvgEncodeMs(mapStat.get("googAvgEncodeMs"));// 编码耗时
                        mSsrcReport.setVs_packetsLost(mapStat.get("packetsLost"));// 丢包
                        mSsrcReport.setVs_FrameRateInput(mapStat.get("googFrameRateInput"));//输入帧率
                        mSsrcReport.setVs_FrameRateSent(mapStat.get("googFrameRateSent"));// 输出帧率
                    }

                    mSsrcReport.getVideoSendStat().append(report.id).append("\n");
                    // analysis ssrc
                    mAnalysisSsrc.setSdVideoAna("ssrc",new AnaVal(report.id));
                    // 发送帧率
                    String googFrameRateSent = mapStat.get("googFrameRateSent");
                    // Counts periods with a zero sent frame rate. There is no reset branch, so
                    // zeros are counted over the whole session rather than consecutively, and
                    // after firing error 3100 the counter stays at -1.
                    if(!ObjJudge.isNull(googFrameRateSent)
                            &&Integer.valueOf(mapStat.get("googFrameRateSent"))==0){
                        if( cntVideoSendEqualZero != -1){
                            cntVideoSendEqualZero ++;
                        }
                        if(MAX_PERMIT_ZERO_CNT < cntVideoSendEqualZero){
                            printMsg("cntVideoSendEqualZero is beyond permitted maxCnt:"+
                                    MAX_PERMIT_ZERO_CNT,Level.WARN);
                            cntVideoSendEqualZero = -1;
                            CallBack.upErrInfo(reqId,nReqtype,3100,
                                    "cntVideoSendEqualZero is beyond permitted maxCnt:"+
                                            MAX_PERMIT_ZERO_CNT );
                        }
                    }
                    //帧率
                    if(!ObjJudge.isNull(googFrameRateSent)){
                        // The frame rate goes in as the int argument with 0 as the double, so a
                        // zero rate takes setVideoMMS's double branch and does not raise the
                        // count.
                        setVideoMMS(true,"maxfps","minfps","sumfps","sumfpscount",
                                Integer.valueOf(googFrameRateSent),0);
                    }
                    // 丢包率: NACK数 / (发送包数 - NACK数)
                    String googNacksReceived = mapStat.get("googNacksReceived");
                    String packetsSent =  mapStat.get("packetsSent");
                    // Loss is estimated as NACKs over packets sent minus NACKs. Example: 1000 sent
                    // and 50 NACKs give 50*100/950, about 5.26. When NACKs exceed packets sent,
                    // the negative divisor is replaced by 1.
                    if(googNacksReceived!=null && packetsSent!=null){
                        int nacks = Integer.valueOf(googNacksReceived);
                        int sent =  Integer.valueOf(packetsSent);
                        int divisor = sent - nacks;
                        if(divisor < 0){
                            divisor = 1;
                        }
                        double prop = (nacks*100)/(divisor*1.0);

                        AnaVal prop_ana = new AnaVal(prop);
                        mAnalysisSsrc.setSdVideoAna("lostprop",prop_ana);
                        // Keeps current, last and difference entries for the cumulative counters.
                        // Example: packetsSent of 1000 and then 1500 in the next period gives
                        // send_diff_value 500. The first period has no last entry, so no
                        // difference is written.
                        if(period_lost_prop){
                            mAnalysisSsrc.setSdVideoAna("send_current_packet",new AnaVal(sent));
                            AnaVal anapack = mAnalysisSsrc.getSdVideoAna("send_last_packet");
                            if(anapack != null){
                                mAnalysisSsrc.setSdVideoAna("send_diff_value",
                                        new AnaVal(sent - anapack.nVal));
                            }
                            mAnalysisSsrc.setSdVideoAna("send_last_packet",new AnaVal(sent));
                            mAnalysisSsrc.setSdVideoAna("current_lost_packet",new AnaVal(nacks));
                            AnaVal lostpack = mAnalysisSsrc.getSdVideoAna("last_lost_packet");
                            if(lostpack != null){
                                mAnalysisSsrc.setSdVideoAna("lost_diff_value",
                                        new AnaVal(nacks-lostpack.nVal));
                            }
                            mAnalysisSsrc.setSdVideoAna("last_lost_packet",new AnaVal(nacks));

                        }
                    }
                    String googAvgEncodeMs =  mapStat.get("googAvgEncodeMs");
                    //测试编码耗时
                    if(googAvgEncodeMs != null){
                        setVideoMMS(true,"maxencode","minencode","sumencode","sumencodecount",
                                Integer.valueOf(googAvgEncodeMs),0);
                    }
                   // 测试rtt 时延
                    String googRtt = mapStat.get("googRtt");
                    if(googRtt!=null){
                        int rtt = Integer.valueOf(googRtt);
                        // Only RTTs under 1000 enter the min, max and sum figures, but every RTT
                        // is stored as currrtt.
                        if(rtt < 1000){
                            setVideoMMS(true,"maxrtt","minrtt","sumrtt","sumrttcount",
                                    rtt,0);
                        }
                        mAnalysisSsrc.setSdVideoAna("currrtt",new AnaVal(rtt));
                    }
                   // 测试 codeName
                    String codeName = mapStat.get("googCodecName");
                    if(codeName!=null && !codeName.isEmpty()) {
                        mAnalysisSsrc.setSdVideoAna("codeName",new AnaVal(codeName));
                    }
                    // 测试分辨率
                    String googFrameWidthSent = mapStat.get("googFrameWidthSent");
                    if(googFrameWidthSent !=null && !googFrameWidthSent.isEmpty()){
                        mAnalysisSsrc.setSdVideoAna("width",new AnaVal( Integer.valueOf(googFrameWidthSent)));
                    }
                    String googFrameHeightSent = mapStat.get("googFrameHeightSent");
                    if(googFrameHeightSent !=null && !googFrameHeightSent.isEmpty()){
                        mAnalysisSsrc.setSdVideoAna("height",new AnaVal( Integer.valueOf(googFrameHeightSent)));
                    }

                    // 测试 nack
                    String googNacksReceivedNack = mapStat.get("googNacksReceived");
                    // Same current, last and difference pattern as the packet counters, applied to
                    // the cumulative count of NACKs received.
                    if(googNacksReceivedNack!=null){
                        int cur = Integer.parseInt(googNacksReceivedNack);
                        mAnalysisSsrc.setSdVideoAna("nack_current",new AnaVal(cur));
                        AnaVal lastvalue = mAnalysisSsrc.getSdVideoAna("nack_last");
                        if(lastvalue != null)
                         mAnalysisSsrc.setSdVideoAna("nack_diff",new AnaVal(cur - lastvalue.nVal));

                        mAnalysisSsrc.setSdVideoAna("nack_last",new AnaVal(cur));
                    }
                    // 发送端CPU的负载变化导致分辨率变高或变低
                    int vAdptn =Integer.parseInt(mapStat.get("googAdaptationChanges"));
                    // A missing previous count is taken as 0. Example: previous 2 and now 3 give a
                    // difference of 1, which appends the adaptation warning. googAdaptationChanges
                    // must be present in every video send report, because parseInt is applied to
                    // it directly.
                    int last_adpt = Integer.parseInt((last_adpt_str==null)?"0":last_adpt_str);
                    if(vAdptn-last_adpt>0){
                        mSsrcReport.getSendAnalysis().append("发送端CPU的负载变化导致分辨率变高或变低")
                                .append("\n");
                        sendAnalysis += "CPU的负载变化导致的分辨率变高或变低的次数:"+mSsrcReport.getVs_AdaptationChanges();
                    }
                    // Dumps every value of the report into the video send text, with goog removed
                    // from each name.
                    for (StatsReport.Value value : report.values) {
                        String name = value.name.replace("goog", "");
                        mSsrcReport.getVideoSendStat().append(name).append("=").append(value.value).append("\n");
                    }
                } else  if (audioInputLevel != null) { // 音频
                    audioInputLevel =  mapStat.get("audioInputLevel");
                    // Audio send reports follow the video path: a text dump, per-track input
                    // level, RTT figures, a loss rate with deltas, a zero-level counter and a
                    // cumulative bitrate.
                    mSsrcReport.getAudioSendStat().append(report.id).append("\n");
                    mAnalysisSsrc.setSdAudioAna("ssrc",new AnaVal(report.id));
                    mSsrcReport.addILevel(googTrackId,audioInputLevel);
                    if(!isConference){
                        mSsrcReport.setVs_audioInputLevel(audioInputLevel);// 输入声音级别
                    }
                    //测试 测试rtt 时延
                    String googRtt = mapStat.get("googRtt");
                    // RTT follows the same rule as video: values under 1000 go into the audio min,
                    // max and sum figures, and every value is kept as currrtt.
                    if(googRtt!=null){
                        int rtt = Integer.valueOf(googRtt);
                        if(rtt < 1000){
                            setAudioMMS(true,"maxrtt","minrtt","sumrtt","sumrttcount",
                                    rtt,0);
                        }
                        mAnalysisSsrc.setSdAudioAna("currrtt",new AnaVal(rtt));
                    }
                    // 测试 丢包率
                    String packetsLost = mapStat.get("packetsLost");
                    String packetsSent = mapStat.get("packetsSent");
                    if(packetsLost!=null && packetsSent!=null){
                        int  lost = Integer.valueOf(packetsLost);
                        // That exact reported value is treated as no loss before the baseline is
                        // taken.
                        if(lost == 8388607){
                            lost = 0;
                        }
                        // The first loss value seen becomes a baseline kept in AnalysisSsrc, so
                        // loss is counted from the start of measurement. Example: 10 lost in the
                        // first period sets the baseline; later, 30 lost with 980 sent gives
                        // 20*100/1000 = 2.0.
                        AnaVal first_value = mAnalysisSsrc.getSdAudioAna("initial_value");
                        if(first_value == null){
                           first_value = new AnaVal(lost);
                           mAnalysisSsrc.setSdAudioAna("initial_value",first_value);
                        }
                        int  sent = Integer.valueOf(packetsSent);
                        int lostSinceFirst = lost - first_value.nVal; // 相对初始值的丢包数
                        int divisor = sent+lostSinceFirst; // 发包数加丢包数
                        // Only a zero divisor is replaced by 1.
                        if(divisor == 0){
                            divisor = 1;
                        }
                        double rate = (lostSinceFirst*100)/(divisor*1.0);
                        AnaVal rate_ana = new AnaVal(rate);
                        mAnalysisSsrc.setSdAudioAna("lostprop",rate_ana);
                        if(period_lost_prop){
                            mAnalysisSsrc.setSdAudioAna("send_current_packet",new AnaVal(sent));
                            AnaVal anapack = mAnalysisSsrc.getSdAudioAna("send_last_packet");
                            if(anapack != null){
                                mAnalysisSsrc.setSdAudioAna("send_diff_value",
                                        new AnaVal(sent - anapack.nVal));
                            }
                            mAnalysisSsrc.setSdAudioAna("send_last_packet",new AnaVal(sent));
                            // The audio deltas use the baseline-relative loss lostSinceFirst, not the raw
                            // packetsLost.
                            mAnalysisSsrc.setSdAudioAna("current_lost_packet",new AnaVal(lostSinceFirst));
                            AnaVal lostpack = mAnalysisSsrc.getSdAudioAna("last_lost_packet");
                            if(lostpack != null){
                                mAnalysisSsrc.setSdAudioAna("lost_diff_value",
                                        new AnaVal(lostSinceFirst-lostpack.nVal));
                            }
                            mAnalysisSsrc.setSdAudioAna("last_lost_packet",new AnaVal(lostSinceFirst));
                        }
                    }

                   // cntAudioSendEqualZero
                    if(!ObjJudge.isNull(audioInputLevel)
                            &&Integer.valueOf(audioInputLevel)==0){
                        // Counts periods with a zero input level. Like the video send counter it
                        // has no reset branch; it fires error 3200 once, on the 16th counted
                        // period, and then stays at -1.
                        if( cntAudioSendEqualZero != -1){
                            cntAudioSendEqualZero ++;
                        }
                        if(MAX_PERMIT_ZERO_CNT < cntAudioSendEqualZero){
                            cntAudioSendEqualZero = -1;
                            printMsg(" cntAudioSendEqualZero is beyond permitted maxCnt:"+
                                    MAX_PERMIT_ZERO_CNT,Level.WARN);
                            CallBack.upErrInfo(reqId,nReqtype,3200,
                                    "cntAudioSendEqualZero is beyond permitted maxCnt:"+
                                            MAX_PERMIT_ZERO_CNT);
                        }
                    }
                    //测试 测试 codeName
                    String codeName = mapStat.get("googCodecName");
                    if(codeName!=null && !codeName.isEmpty()) {
                        mAnalysisSsrc.setSdAudioAna("codeName",new AnaVal(codeName));
                    }
                    // 测试 byte 计算输出码率
                    String bytesSent = mapStat.get("bytesSent");
                    if(bytesSent!=null){
                        double bytes = 0;
                        try{
                            bytes = Double.valueOf(bytesSent);
                        }catch (NumberFormatException e){
                            bytes = 0;
                        }
                        // 125 bytes make one kilobit, since 1000 bits are 125 bytes. Example:
                        // 250000 bytes give 2000.0. bytesSent is cumulative, so sumrate holds the
                        // latest total and is overwritten each period, while sumratecount counts
                        // the periods.
                        double kbits = bytes/(125*1.0); // 字节转换为千比特
                        // The count object returned by the getter is incremented and then stored
                        // again as a new entry; a byte string that cannot be parsed counts as 0
                        // bytes.
                        AnaVal count =  mAnalysisSsrc.getSdAudioAna("sumratecount");
                        count.nVal++;
                        mAnalysisSsrc.setSdAudioAna("sumratecount",new AnaVal(count.nVal));
                        mAnalysisSsrc.setSdAudioAna("sumrate",new AnaVal(kbits));
                    }

                    for (StatsReport.Value value : report.values) {
                        String name = value.name.replace("goog", "");
                        mSsrcReport.getAudioSendStat().append(name).append("=").append(value.value).append("\n");
                    }
                }
                // Only the CPU adaptation message feeds sendAnalysis, and it is logged only on
                // even periods.
                if(sendAnalysis.length()>0&&printlog){
                        printMsg("[SEND ABNORMAL]"+sendAnalysis,Level.WARN);
                }
                // Flags every send ssrc report, whether video, audio or neither, for the
                // per-report debug log at the end of the loop.
                isReport = true;
            } else if (report.type.equals("ssrc") &&
                    report.id.contains("ssrc") &&
                    report.id.contains("recv")) {
                String  googFrameWidthReceived = mapStat.get("googFrameWidthReceived");
                // A receive ssrc report counts as video when it carries a width; otherwise it
                // counts as audio only when it carries an output level.
                if (googFrameWidthReceived != null) { // 视频
                    // 丢包
                    String packetsLost = mapStat.get("packetsLost");
                    int non = Integer.parseInt(packetsLost);
                    // The previous loss for this track is read before addVrLost stores the new
                    // value further down, so the difference covers one period. Example: 10 lost
                    // before and 16 now give 6, which adds the large-jitter text and reports error
                    // 3151. 12 now gives 2, which adds only the jitter text. A missing previous
                    // value counts as 0.
                    int lastLost = Integer.parseInt((mSsrcReport.getVrLost(googTrackId)==null)?"0":mSsrcReport.getVrLost(googTrackId));
                    int detaLosted =  non - lastLost;
                    if(detaLosted>=5){
                        mSsrcReport.getRecvAnalysis().append("网络抖动幅度大").append("\n");
                        recvAnalysis +="网络抖动幅度大,丢包数为:"+detaLosted;
                        CallBack.upErrInfo(reqId,nReqtype,3151,recvAnalysis);
                    }else if(detaLosted>1){
                        mSsrcReport.getRecvAnalysis().append("网络抖动").append("\n");
                        recvAnalysis +="网络抖动,丢包数为:"+detaLosted;
                    }
                  // test 测试 codeName
                    String googCodecName = mapStat.get("googCodecName");
                    // Reported at most once until close or error clears the flag. SVAC, H264 and
                    // HEVC map to their codec types, and any other name is sent as CODEC_NONE, all
                    // as callback 16.
                    if(!isCallbackCodec&&googCodecName!=null && !googCodecName.isEmpty()){
                        isCallbackCodec = true ;
                        printMsg("reqId:"+reqId+" callback_codecName="+googCodecName,Level.INFO);
                        DecodeCodecInfo codecInfo = new DecodeCodecInfo();
                        CommVAParam.CodecType type  = CommVAParam.CodecType.CODEC_NONE;
                        switch (googCodecName){
                            case "SVAC":
                                type = CommVAParam.CodecType.CODEC_SVAC;
                                break;
                            case "H264":
                                type = CommVAParam.CodecType.CODEC_H264;
                                break;
                            case "HEVC":
                                type = CommVAParam.CodecType.CODEC_HEVC;
                                break;
                        }
                        codecInfo.setType(type);
                        codecInfo.setRequestid(reqId);
                        CallBack.callbackSerial(16,
                                "recv_codec ", codecInfo);
                    }



                    // These add calls must come before the threshold checks below, which read this
                    // period's values back through the getters.
                    mSsrcReport.addVrLost(googTrackId,mapStat.get("packetsLost"));
                    mSsrcReport.addFdecMs(googTrackId,mapStat.get("googDecodeMs"));
                    mSsrcReport.addFRecv(googTrackId,mapStat.get("googFrameRateReceived"));
                    mSsrcReport.addFdec(googTrackId,mapStat.get("googFrameRateDecoded"));
                    mSsrcReport.addFOut(googTrackId,mapStat.get("googFrameRateOutput"));
                    mSsrcReport.addMaxFdecMs(googTrackId,mapStat.get("googMaxDecodeMs"));

                    if(!isConference){
                        mSsrcReport.setVr_packetsLost(mapStat.get("packetsLost"));// 丢包率
                        mSsrcReport.setVr_DecodeMs(mapStat.get("googDecodeMs"));// 解码耗时
                        mSsrcReport.setVr_FrameRateReceived(mapStat.get("googFrameRateReceived"));// 接收帧率
                        mSsrcReport.setVr_FrameRateDecoded(mapStat.get("googFrameRateDecoded"));// 解码帧率
                        mSsrcReport.setVr_FrameRateOutput( mapStat.get("googFrameRateOutput"));// //解码输出帧率
                        mSsrcReport.setVr_MaxDecodeMs(mapStat.get("googMaxDecodeMs"));// 最大解码耗时
                    }
                    isReport = true;
                    mSsrcReport.getVideoRecvStat().append(report.id).append("\n");
                    // analysis ssrc
                    mAnalysisSsrc.setReVideoAna("ssrc",new AnaVal(report.id));
                    String googFrameRateReceived = mapStat.get("googFrameRateReceived");
                    String googFrameRateDecoded = mapStat.get("googFrameRateDecoded");
                   // 接收帧率
                    if(googFrameRateReceived!=null){
                        setVideoMMS(false,"maxfps","minfps","sumfps","sumfpscount",
                                Integer.valueOf(googFrameRateReceived),0);

                    }
                    // 丢包率 = 丢失包总数 / (接收包总数+丢失包总数)
                    String packetsLostRate = mapStat.get("packetsLost");
                    // Receive video loss is lost over received plus lost. Example: 990 received
                    // and 10 lost give 1.0. When both are 0 the divisor is 1 and the rate is 0.
                    String packetsReceivedRate =  mapStat.get("packetsReceived");
                    if(packetsLostRate!=null && packetsReceivedRate!=null){
                        int  lost = Integer.valueOf(packetsLostRate);
                        int received = Integer.valueOf(packetsReceivedRate);
                        int divisor = 0;
                        if((received + lost)==0){
                            divisor = 1;
                        }else{
                            divisor = (received + lost);
                        }
                        double rate = (lost*100)/(divisor*1.0);
                        AnaVal rate_ana = new AnaVal(rate);
                        mAnalysisSsrc.setReVideoAna("lostprop",rate_ana);
                        if(period_lost_prop){
                            // Example: received 1000 and then 1400 gives recv_diff_value 400; lost
                            // 10 and then 14 gives lost_diff_value 4.
                            mAnalysisSsrc.setReVideoAna("recv_current_packet",new AnaVal(received));
                            AnaVal anapack = mAnalysisSsrc.getReVideoAna("recv_last_packet");
                            if(anapack != null){
                                mAnalysisSsrc.setReVideoAna("recv_diff_value",
                                        new AnaVal(received - anapack.nVal));
                            }
                            mAnalysisSsrc.setReVideoAna("recv_last_packet",new AnaVal(received));
                            mAnalysisSsrc.setReVideoAna("current_lost_packet",new AnaVal(lost));
                            AnaVal lostpack = mAnalysisSsrc.getReVideoAna("last_lost_packet");
                            if(lostpack != null){
                                mAnalysisSsrc.setReVideoAna("lost_diff_value",
                                        new AnaVal(lost-lostpack.nVal));
                            }
                            mAnalysisSsrc.setReVideoAna("last_lost_packet",new AnaVal(lost));
                        }
                    }
                    // Jitter buffer delay and the maximum decode time below go into the receive
                    // video min, max and sum figures as ints, so zero values are not counted.
                    String googJitterBufferMs = mapStat.get("googJitterBufferMs");
                    //测试 抖动延时
                    if(googJitterBufferMs != null){
                        setVideoMMS(false,"maxjitter","minjitter","sumjitter","sumjittercount",
                                Integer.valueOf(googJitterBufferMs),0);
                    }
                    //测试 解码时延
                    String googMaxDecodeMs = mapStat.get("googMaxDecodeMs");
                    if(googMaxDecodeMs != null){
                        setVideoMMS(false,"maxdecode","mindecode","sumdecode","sumdecodecount",
                                Integer.valueOf(googMaxDecodeMs),0);
                    }
                    // 测试 codeName
                    if(googCodecName!=null
                            && !googCodecName.isEmpty()) {
                        mAnalysisSsrc.setReVideoAna("codeName",new AnaVal(googCodecName));
                    }
                    // 测试分辨率
                    String receivedWidth = mapStat.get("googFrameWidthReceived");
                    if(receivedWidth !=null && !receivedWidth.isEmpty()){
                        mAnalysisSsrc.setReVideoAna("width",new AnaVal( Integer.valueOf(receivedWidth)));
                    }
                    String googFrameHeightReceived = mapStat.get("googFrameHeightReceived");
                    if(googFrameHeightReceived !=null && !googFrameHeightReceived.isEmpty()){
                        mAnalysisSsrc.setReVideoAna("height",new AnaVal( Integer.valueOf(googFrameHeightReceived)));
                    }
                    //测试 码率计算
                    String bytesReceived = mapStat.get("bytesReceived");
                    // Same conversion as on the send side: the cumulative received bytes are
                    // divided by 125, stored as the latest sumrate, and sumratecount is raised
                    // once per period.
                    if(bytesReceived!=null) {
                        double bytes = 0;
                        try{
                            bytes = Double.valueOf(bytesReceived);
                        }catch (NumberFormatException e){
                            bytes = 0;
                        }
                        double kbits = bytes/(125*1.0); // 字节转换为千比特
                        AnaVal count =  mAnalysisSsrc.getReVideoAna("sumratecount");
                        count.nVal++;
                        mAnalysisSsrc.setReVideoAna("sumratecount",new AnaVal(count.nVal));
                        mAnalysisSsrc.setReVideoAna("sumrate",new AnaVal(kbits));
                    }
                    // 测试 nack
                    String googNacksSent = mapStat.get("googNacksSent");
                    // Cumulative NACKs sent by this receiver get the same current, last and
                    // difference entries as on the send side.
                    if(googNacksSent!=null){
                        int cur = Integer.parseInt(googNacksSent);
                        mAnalysisSsrc.setReVideoAna("nack_current",new AnaVal(cur));
                        AnaVal lastvalue = mAnalysisSsrc.getReVideoAna("nack_last");
                        if(lastvalue != null)
                            mAnalysisSsrc.setReVideoAna("nack_diff",new AnaVal(cur - lastvalue.nVal));

                        mAnalysisSsrc.setReVideoAna("nack_last",new AnaVal(cur));
                    }
                    // 接收帧率为0 给出告警
                    if(googFrameRateReceived!=null &&
                            Integer.valueOf(googFrameRateReceived)==0){
                        // Counts periods with a zero receive rate. Unlike the send counters, any
                        // period with a positive rate resets it to 0, which also revives it after
                        // it has fired error 3150 and been parked at -1.
                        if( cntVideoRecvEqualZero != -1){
                            cntVideoRecvEqualZero ++;
                        }
                        if(MAX_PERMIT_ZERO_CNT < cntVideoRecvEqualZero){
                            printMsg(" cntVideoRecvEqualZero is beyond permitted maxCnt:"+
                                    MAX_PERMIT_ZERO_CNT,Level.WARN);
                            cntVideoRecvEqualZero = -1;
                            CallBack.upErrInfo(reqId,nReqtype,3150,
                                    "cntVideoRecvEqualZero is beyond permitted maxCnt:"+MAX_PERMIT_ZERO_CNT);
                        }
                    }else  if(googFrameRateReceived!=null &&
                            Integer.valueOf(googFrameRateReceived)>0){
                        cntVideoRecvEqualZero = 0; // 重置计数
                    }

                    // 最大解码耗时超过1000ms
                    if(Integer.parseInt(mSsrcReport.getMaxFdecMs(googTrackId))>1000){
                        // Reads the googMaxDecodeMs stored for this track by addMaxFdecMs above.
                        // Above 1000 it adds text and reports error 3152 in every period where the
                        // condition holds.
                        mSsrcReport.getRecvAnalysis().append("最大解码耗时>1000ms").append("\n");
                        recvAnalysis +="最大解码耗时>1000ms";
                        CallBack.upErrInfo(reqId,nReqtype,3152,"最大解码耗时>1000ms");
                    }
                    // 接收帧-解码帧超过5
                    if((Integer.parseInt(mSsrcReport.getFRecv(googTrackId))
                            -Integer.parseInt(mSsrcReport.getFdec(googTrackId)))>=5){
                        // Received minus decoded frames of 5 or more flags decoding falling
                        // behind, and decoded minus output frames of 5 or more flags rendering
                        // falling behind. Example: 30 received and 24 decoded give 6. The stored
                        // strings must parse as integers.
                        mSsrcReport.getRecvAnalysis().append("接收帧大于解码帧:解码不足").append("\n");
                        recvAnalysis +="接收帧大于解码帧:解码不足";
                    }
                    // 解码帧-输出帧超过5
                    if((Integer.parseInt(mSsrcReport.getFdec(googTrackId))
                            -Integer.parseInt(mSsrcReport.getFOut(googTrackId)))>=5){
                        mSsrcReport.getRecvAnalysis().append("解码帧大于输出帧:渲染不足").append("\n");
                        recvAnalysis +="解码帧大于输出帧:渲染不足";
                    }
                    for (StatsReport.Value value : report.values) {
                        String name = value.name.replace("goog", "");
                        mSsrcReport.getVideoRecvStat().append(name).append("=").append(value.value).append("\n");
                    }
                    // recvAnalysis is the local string collected over all receive video reports so
                    // far in this period, and it is logged only on even periods.
                    if(recvAnalysis.length()>0&&printlog){
                        printMsg("[REC ABNORMAL]"+recvAnalysis,Level.WARN);
                    }
                } else {
                    // The output level is stored for the track even when it is null; the rest of
                    // the block runs only when it is present.
                    audioOutputLevel =  mapStat.get("audioOutputLevel");
                    mSsrcReport.addOLevel(googTrackId,audioOutputLevel);// 输出声音级别
                    if(audioOutputLevel != null){
                        isReport = true;
                        mSsrcReport.getAudioRecvStat().append(report.id).append("\n");
                        mAnalysisSsrc.setReAudioAna("ssrc",new AnaVal(report.id));
                        // 丢包率 = 丢失包总数 / 接收包总数
                        String packetsLostRate = mapStat.get("packetsLost");
                        String packetsReceivedRate =  mapStat.get("packetsReceived");
                        if(packetsLostRate!=null && packetsReceivedRate!=null){
                            int  lost = Integer.valueOf(packetsLostRate);
                            int received = Integer.valueOf(packetsReceivedRate);
                            // Receive audio loss divides by packets received only, while receive
                            // video adds the lost packets to the divisor. Example: 500 received
                            // and 5 lost give 1.0; 0 received uses 1 as the divisor.
                            double div = received;
                            if(div == 0){
                                div=1;
                            }
                            double rate = (lost*100)/(div*1.0);
                            AnaVal rate_ana = new AnaVal(rate);
                            mAnalysisSsrc.setReAudioAna("lostprop",rate_ana);
                            // Same current, last and difference entries as the receive video path,
                            // written to the receive audio map.
                            if(period_lost_prop){
                                mAnalysisSsrc.setReAudioAna("recv_current_packet",new AnaVal(received));
                                AnaVal anapack = mAnalysisSsrc.getReAudioAna("recv_last_packet");
                                if(anapack != null){
                                    mAnalysisSsrc.setReAudioAna("recv_diff_value",
                                            new AnaVal(received - anapack.nVal));
                                }
                                mAnalysisSsrc.setReAudioAna("recv_last_packet",new AnaVal(received));
                                mAnalysisSsrc.setReAudioAna("current_lost_packet",new AnaVal(lost));
                                AnaVal lostpack = mAnalysisSsrc.getReAudioAna("last_lost_packet");
                                if(lostpack != null){
                                    mAnalysisSsrc.setReAudioAna("lost_diff_value",
                                            new AnaVal(lost-lostpack.nVal));
                                }
                                mAnalysisSsrc.setReAudioAna("last_lost_packet",new AnaVal(lost));
                            }
                        }
                        //测试 抖动延时
                        String googJitterBufferMs = mapStat.get("googJitterBufferMs");
                        // Jitter buffer delay goes through setAudioMMS as an int, so a zero value
                        // does not raise the count.
                        if(googJitterBufferMs != null){
                            setAudioMMS(false,"maxjitter","minjitter","sumjitter","sumjittercount",
                                    Integer.valueOf(googJitterBufferMs),0);
                        }
                        // 测试 codeName
                        String audioCodeName = mapStat.get("googCodecName");
                        if(audioCodeName!=null && !audioCodeName.isEmpty()) {
                            mAnalysisSsrc.setReAudioAna("codeName",new AnaVal(audioCodeName));
                        }
                        //测试 码率计算
                        String bytesReceived = mapStat.get("bytesReceived");
                        if(bytesReceived!=null) {
                            double bytes = 0;
                            try{
                                bytes = Double.valueOf(bytesReceived);
                            }catch (NumberFormatException e){
                                bytes = 0;
                            }
                            double kbits = bytes/(125*1.0); // 字节转换为千比特
                            AnaVal count =  mAnalysisSsrc.getReAudioAna("sumratecount");
                            count.nVal++;
                            mAnalysisSsrc.setReAudioAna("sumratecount",new AnaVal(count.nVal));
                            mAnalysisSsrc.setReAudioAna("sumrate",new AnaVal(kbits));
                        }
                        for (StatsReport.Value value : report.values) {
                            String name = value.name.replace("goog", "");
                            mSsrcReport.getAudioRecvStat().append(name).append("=").append(value.value).append("\n");
                        }
                        // Any receive audio report with an output level counts; the no-audio check
                        // after the loop depends on this.
                        recvAudio = true; // 接收到音频包
                    }
                }
            } else if (report.id.equals("bweforvideo")) {
                // The video bandwidth report sets the bitrate fields reused in the encoder text
                // and feeds the send bitrate figures.
                targetBitrate =  mapStat.get("googTargetEncBitrate");
                transmitBitrate =  mapStat.get("googTransmitBitrate");
                mSsrcReport.getBweStat().append(report.id).append("\n");
                // test 码率测试 和 发送码率 测试
                if(transmitBitrate!=null){
                    // transmitBitrate is in bits per second, so dividing by 1000 gives kbps.
                    // Example: 1200000 gives 1200.0. It goes through setVideoMMS's double branch,
                    // so periods at 0 kbps are summed but not counted.
                    Double result = Integer.valueOf(transmitBitrate)*(1.0);
                    double kbps = result/1000;
                    if(printlog) {
                        printMsg(" requestid:"+reqId+" fKbitPerSec:"+kbps+" kbps",Level.INFO);
                    }
                    setVideoMMS(true,"maxrate","minrate","sumrate","sumratecount",
                            0,kbps);

                }

                // Each name is shortened by removing goog and Available before it is written to
                // the bandwidth text.
                for (StatsReport.Value value : report.values) {
                    // 码率
                    String name = value.name.replace("goog", "").replace("Available", "");
                    mSsrcReport.getBweStat().append(name).append("=").append(value.value).append("\n");
                }

            } else if (report.type.equals("googCandidatePair")) {// 链接

                // Only the active candidate pair is recorded. Its readable and writable states are
                // written to AnalysisSsrc only when they differ from the stored value.
                String googActiveConnection =  mapStat.get("googActiveConnection");
                if (googActiveConnection != null && googActiveConnection.equals("true")) {
                    mSsrcReport.getConnectionStat().append(report.id).append("\n");
                    for (StatsReport.Value value : report.values) {
                        if(value.name.equals("googReadable")){
                            boolean googReadable = Boolean.valueOf(value.value);
                            if(mAnalysisSsrc.getNetStatus("net_readable")!=googReadable){
                                mAnalysisSsrc.setNetStatus("net_readable",googReadable);
                            }
                        }else if(value.name.equals("googWritable")){
                            boolean googWritable = Boolean.valueOf(value.value);
                            if(mAnalysisSsrc.getNetStatus("net_writable")!=googWritable){
                                mAnalysisSsrc.setNetStatus("net_writable",googWritable);
                            }
                        }
                        String name = value.name.replace("goog", "");
                        mSsrcReport.getConnectionStat().append(name).append("=").append(value.value).append("\n");
                    }
                }
            }
            // Per-report logging needs the preference to be on, the current report to be flagged,
            // and the period to be even.
            if(debug_log && isReport && printlog){
                printMsg(" reqId="+reqId+" "+ report.toString(),Level.INFO);
            }
        }
        // These fields carry over from earlier periods, so a value missing from this period's
        // reports is still written with its last seen value.
        if (fps != null) {
            mSsrcReport.getEncoderStat().append("Fps:  ").append(fps).append("\n");
        }
        if (targetBitrate != null) {
            mSsrcReport.getEncoderStat().append("Target BR: ").append(targetBitrate).append("\n");
        }
        if (transmitBitrate != null) {
            mSsrcReport.getEncoderStat().append("Actual BR: ").append(transmitBitrate).append("\n");
        }
        // For request types 3, 4, 6 and 7, each period with no receive audio report counts toward
        // error 3250. The counter has no reset branch, so periods are counted cumulatively and the
        // error fires once.
        if((nReqtype==3
                ||nReqtype==4
                ||nReqtype==6
                ||nReqtype==7)&&recvAudio == false){
            if( cntAudioNoRecv != -1){
                cntAudioNoRecv ++;
            }
            if(MAX_PERMIT_ZERO_CNT < cntAudioNoRecv){
                cntAudioNoRecv = -1;
                CallBack.upErrInfo(reqId,nReqtype,3250,
                        "cntAudioNoRecv is beyond permitted maxCnt:"+MAX_PERMIT_ZERO_CNT);
            }
        }

        // Publishes the shared SsrcReport object itself; its buffers are cleared again at the
        // start of the next update.
        CallBack.callbackSerial(6,
                "ssrcreport", mSsrcReport);
    }

    /**
     * Writes each non-empty text buffer of mSsrcReport to the default logger at debug level; empty
     * buffers are skipped.
     */
    private void printSsrcReport(){
        if (mSsrcReport.getVideoSendStat().length() != 0) {
            Log4jUtils.getInstance().debug("videoSendStat: " + mSsrcReport.getVideoSendStat().toString());
        }
        if (mSsrcReport.getVideoRecvStat().length() != 0) {
            Log4jUtils.getInstance().debug("videoRecvStat: " + mSsrcReport.getVideoRecvStat().toString());
        }
        if (mSsrcReport.getAudioSendStat().length() != 0) {
            Log4jUtils.getInstance().debug("audioSendStat: " + mSsrcReport.getAudioSendStat().toString());
        }
        if (mSsrcReport.getAudioRecvStat().length() != 0) {
            Log4jUtils.getInstance().debug("audioRecvStat: " + mSsrcReport.getAudioRecvStat().toString());
        }
        if (mSsrcReport.getBweStat().length() != 0) {
            Log4jUtils.getInstance().debug("bweStat: " + mSsrcReport.getBweStat().toString());
        }
        if (mSsrcReport.getConnectionStat().length() != 0) {
            Log4jUtils.getInstance().debug("connectionStat: " + mSsrcReport.getConnectionStat().toString());
        }
        if (mSsrcReport.getEncoderStat().length() != 0) {
            Log4jUtils.getInstance().debug("encoderStat: " + mSsrcReport.getEncoderStat().toString());
        }
    }

    /**
     * Maps a raw level string to an entry of permutation and updates that side's decaying peak.
     * key comes from the raw value divided by 1000. The peak matters only for raising key 0 to 1,
     * when the larger of value and peak exceeds 250. The peak is then set to that larger value
     * shifted right by 2.
     */
    private int computeDB(String value,boolean isInput,int absmax) {
            int nValue = Integer.parseInt(value);
            int key = nValue/1000;
            // Example: input 3200 with peak 0 gives key 3 and peak 800. Next, input 100 starts at
            // key 0, but 800 is over 250, so key becomes 1 and the peak drops to 200. A further
            // input 100 uses 200, so key stays 0 and the peak drops to 50.
            nValue = ((nValue>absmax)?nValue:absmax);
            if((key == 0)&&(nValue>250)){
                key = 1;
            }
            if(isInput){
                // 更新电平最大值
                in_level_abs_max_ = nValue>>2;
            }else{
                out_level_abs_max_ = nValue>>2;
            }
            // Valid keys are 0 to 32, one per table entry, so the parsed value must stay below
            // 33000.
            return permutation[key];
    }

    /**
     * Converts the values of a StatsReport into a name-to-value map.
     */
    private Map<String, String> getReportMap(StatsReport report) {
        // When a report carries the same name twice, the later value wins.
        Map<String, String> reportMap = new HashMap<>();
        for (StatsReport.Value value : report.values) {
            reportMap.put(value.name, value.value);
        }
        return reportMap;
    }

    /**
     * Keeps count, sum, max and min entries for one video figure on the send or receive side. A
     * positive val_int takes the int branch; otherwise val_double is used. Callers pass 0 for
     * whichever form they are not using.
     */
    private void setVideoMMS(boolean sendOrRecv,String max,String min,String sum,String count,
                             int val_int,double val_double){
        if(val_int>0){
            AnaVal max_ana = new AnaVal(val_int);
            if(sendOrRecv){
                // The count object returned by the getter is incremented in place, so the getter
                // must return a stored entry for each key used here.
                if(mAnalysisSsrc.getSdVideoAna( count).nVal==0){
                    mAnalysisSsrc.setSdVideoAna(count,new AnaVal(0));
                }
                mAnalysisSsrc.getSdVideoAna(count).nVal++;
                // The sum adds the int onto the long field. Example: fps 25 and then 30 give count
                // 2, sum 55, max 30 and min 25.
                mAnalysisSsrc.setSdVideoAna(sum,new AnaVal(
                        mAnalysisSsrc.getSdVideoAna(sum).lVal+max_ana.nVal));
                if(max_ana.nVal>mAnalysisSsrc.getSdVideoAna(max).nVal){
                    mAnalysisSsrc.setSdVideoAna(max,max_ana);
                }
                // A stored minimum of 0 means none has been set yet, so the first positive value
                // always becomes the minimum.
                int old_nVal = mAnalysisSsrc.getSdVideoAna(min).nVal;
                if(max_ana.nVal>0&&(max_ana.nVal<old_nVal||old_nVal==0)){
                    mAnalysisSsrc.setSdVideoAna(min,max_ana);
                }
            }else{
                if(mAnalysisSsrc.getReVideoAna( count).nVal==0){
                    mAnalysisSsrc.setReVideoAna(count,new AnaVal(0));
                }
                mAnalysisSsrc.getReVideoAna(count).nVal++;
                mAnalysisSsrc.setReVideoAna(sum,new AnaVal(
                        mAnalysisSsrc.getReVideoAna(sum).lVal+max_ana.nVal));
                if(max_ana.nVal>mAnalysisSsrc.getReVideoAna(max).nVal){
                    mAnalysisSsrc.setReVideoAna(max,max_ana);
                }
                int old_nVal = mAnalysisSsrc.getReVideoAna(min).nVal;
                if(max_ana.nVal>0&&(max_ana.nVal<old_nVal||old_nVal==0)){
                    mAnalysisSsrc.setReVideoAna(min,max_ana);
                }
            }
        }else{
            AnaVal max_ana = new AnaVal(val_double);
            if(sendOrRecv){
                // In the double branch only positive values raise the count, while the sum, max
                // and min updates always run; 0 is never taken as a minimum.
                if(val_double > 0){
                    if(mAnalysisSsrc.getSdVideoAna( count).nVal==0){
                        mAnalysisSsrc.setSdVideoAna(count,new AnaVal(0));
                    }
                    mAnalysisSsrc.getSdVideoAna( count).nVal++;
                }
                mAnalysisSsrc.setSdVideoAna(sum,new AnaVal(
                        mAnalysisSsrc.getSdVideoAna(sum).dVal+max_ana.dVal));
                if(max_ana.dVal > mAnalysisSsrc.getSdVideoAna(max).dVal){
                    mAnalysisSsrc.setSdVideoAna(max,max_ana);
                }
                double old_nVal = mAnalysisSsrc.getSdVideoAna(min).dVal;
                if(max_ana.dVal>0&&(max_ana.dVal<old_nVal||old_nVal==0)){
                    mAnalysisSsrc.setSdVideoAna(min,max_ana);
                }
            }else{
                if(val_double > 0){
                    if(mAnalysisSsrc.getReVideoAna( count).nVal==0){
                        mAnalysisSsrc.setReVideoAna(count,new AnaVal(0));
                    }
                    mAnalysisSsrc.getReVideoAna( count).nVal++;
                }
                mAnalysisSsrc.setReVideoAna(sum,new AnaVal(
                        mAnalysisSsrc.getReVideoAna(sum).dVal+max_ana.dVal));
                if(max_ana.dVal > mAnalysisSsrc.getReVideoAna(max).dVal){
                    mAnalysisSsrc.setReVideoAna(max,max_ana);
                }
                double old_nVal = mAnalysisSsrc.getReVideoAna(min).dVal;
                if(max_ana.dVal>0&&(max_ana.dVal<old_nVal||old_nVal==0)){
                    mAnalysisSsrc.setReVideoAna(min,max_ana);
                }
            }
        }
    }
    /**
     * Same count, sum, max and min bookkeeping as setVideoMMS, applied to the audio send or
     * receive entries of AnalysisSsrc.
     */
    private void setAudioMMS(boolean sendOrRecv,String max,String min,String sum,String count,
                             int val_int,double val_double){
        if(val_int>0){
            AnaVal max_ana = new AnaVal(val_int);
            if(sendOrRecv){
                if(mAnalysisSsrc.getSdAudioAna( count).nVal==0){
                    mAnalysisSsrc.setSdAudioAna(count,new AnaVal(0));
                }
                mAnalysisSsrc.getSdAudioAna(count).nVal++;
                mAnalysisSsrc.setSdAudioAna(sum,new AnaVal(
                        mAnalysisSsrc.getSdAudioAna(sum).lVal+max_ana.nVal));
                if(max_ana.nVal>mAnalysisSsrc.getSdAudioAna(max).nVal){
                    mAnalysisSsrc.setSdAudioAna(max,max_ana);
                }
                int old_nVal = mAnalysisSsrc.getSdAudioAna(min).nVal;
                if(max_ana.nVal>0&&(max_ana.nVal<old_nVal||old_nVal==0)){
                    mAnalysisSsrc.setSdAudioAna(min,max_ana);
                }

            }else{
                if(mAnalysisSsrc.getReAudioAna( count).nVal==0){
                    mAnalysisSsrc.setReAudioAna(count,new AnaVal(0));
                }
                mAnalysisSsrc.getReAudioAna(count).nVal++;
                mAnalysisSsrc.setReAudioAna(sum,new AnaVal(
                        mAnalysisSsrc.getReAudioAna(sum).lVal+max_ana.nVal));
                if(max_ana.nVal>mAnalysisSsrc.getReAudioAna(max).nVal){
                    mAnalysisSsrc.setReAudioAna(max,max_ana);
                }
                int old_nVal = mAnalysisSsrc.getReAudioAna(min).nVal;
                if(max_ana.nVal>0&&(max_ana.nVal<old_nVal||old_nVal==0)){
                    mAnalysisSsrc.setReAudioAna(min,max_ana);
                }
            }
        }else{
            AnaVal max_ana = new AnaVal(val_double);
            if(sendOrRecv){
                if(val_double > 0){
                    if(mAnalysisSsrc.getSdAudioAna( count).nVal==0){
                        mAnalysisSsrc.setSdAudioAna(count,new AnaVal(0));
                    }
                    mAnalysisSsrc.getSdAudioAna( count).nVal++;
                }
                mAnalysisSsrc.setSdAudioAna(sum,new AnaVal(
                        mAnalysisSsrc.getSdAudioAna(sum).dVal+max_ana.dVal));
                if(max_ana.dVal > mAnalysisSsrc.getSdAudioAna(max).dVal){
                    mAnalysisSsrc.setSdAudioAna(max,max_ana);
                }
                int old_nVal = mAnalysisSsrc.getSdAudioAna(min).nVal;
                if(max_ana.nVal>0&&(max_ana.nVal<old_nVal||old_nVal==0)){
                    mAnalysisSsrc.setSdAudioAna(min,max_ana);
                }

            }else{
                if(val_double > 0){
                    if(mAnalysisSsrc.getReAudioAna( count).nVal==0){
                        mAnalysisSsrc.setReAudioAna(count,new AnaVal(0));
                    }
                    mAnalysisSsrc.getReAudioAna( count).nVal++;
                }
                mAnalysisSsrc.setReAudioAna(sum,new AnaVal(
                        mAnalysisSsrc.getReAudioAna(sum).dVal+max_ana.dVal));
                if(max_ana.dVal > mAnalysisSsrc.getReAudioAna(max).dVal){
                    mAnalysisSsrc.setReAudioAna(max,max_ana);
                }
                double old_nVal = mAnalysisSsrc.getReAudioAna(min).dVal;
                if(max_ana.dVal>0&&(max_ana.dVal<old_nVal||old_nVal==0)){
                    mAnalysisSsrc.setReAudioAna(min,max_ana);
                }
            }
        }
    }

     /**
      * Implemented by the owner of this object. onEnableStatsEvents is asked to start stats for a
      * request id at an interval, and onPcStatsEvents receives this object with event codes 1 to 6
      * from the lifecycle callbacks.
      */
     public interface PCInfoNotify{
        void onPcStatsEvents(PcEvents pcEvents, int type);
        void onEnableStatsEvents(String uuid, boolean enable,int interval);
    }
}
