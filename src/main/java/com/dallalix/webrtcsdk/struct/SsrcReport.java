/*
 * Collects per-track media statistics as strings and renders them as text reports. Callers
 * register values per track id through the add methods, set scalar fields through setters, and
 * append to the shared StringBuilders returned by the getters. toMapString walks the send-loss and
 * receive-loss maps and, for each track id found there, pulls the same id from the sibling maps
 * into one line. Values are stored exactly as given and nothing is parsed or computed, so any
 * formatting is the caller's job.
 */
package com.dallalix.webrtcsdk.struct;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

public class SsrcReport implements Serializable {
    /**
     * Read and written only through its accessors; neither toString nor toMapString prints it.
     */
    private String requestid;
    //发送
    private String vs_packetsLost;
    private String vs_AvgEncodeMs;
    private String vs_FrameRateInput;
    private String vs_FrameRateSent;
    private String vs_AdaptationChanges;
    //接收
    private String vr_packetsLost;
    private String vr_FrameRateDecoded;
    private String vr_FrameRateOutput;
    private String vr_FrameRateReceived;
    private String vr_DecodeMs;
    private String vr_MaxDecodeMs;
    //音频
    private String vs_audioInputLevel;
    private String vs_audioOutputLevel;
    //端到端链路质量
    private StringBuilder encoderStat =new StringBuilder();
    private StringBuilder bweStat =new StringBuilder();
    private StringBuilder connectionStat = new StringBuilder();
    private StringBuilder audioSendStat =new StringBuilder();
    private StringBuilder audioRecvStat =new StringBuilder();
    private StringBuilder videoSendStat=new StringBuilder();
    private StringBuilder videoRecvStat =new StringBuilder();

    /**
     * Per-track send values keyed by track id; put replaces an earlier value for the same id.
     * vs_LostMap alone decides which send tracks toMapString reports.
     */
    private Map<String,String> vs_LostMap=new HashMap<>();
    private Map<String,String> vs_AvgEncodeMsMap=new HashMap<>();
    private Map<String,String> vs_FrameInputMap=new HashMap<>();
    private Map<String,String> vs_FrameSentMap=new HashMap<>();
    /**
     * toMapString reads this map only under the fixed key "ARDAMSa0", so every send line shows
     * that same input level.
     */
    private Map<String,String> as_InputLevelMap=new HashMap<>();

    /**
     * vr_LostMap alone decides which receive tracks toMapString reports; the other receive maps
     * are looked up with the same id.
     */
    private Map<String,String> vr_LostMap=new HashMap<>();
    private Map<String,String> vr_FrameReceivedMap=new HashMap<>();
    private Map<String,String> vr_FrameDecodedMap=new HashMap<>();
    private Map<String,String> vr_FrameOutputMap=new HashMap<>();
    private Map<String,String> vr_DecodeMsMap=new HashMap<>();
    private Map<String,String> vr_MaxDecodeMsMap=new HashMap<>();

    /**
     * Read under "a_" plus the receive track id without its first two characters, e.g. id "v_17"
     * looks up "a_17".
     */
    private Map<String,String> ar_OutputLevelMap=new HashMap<>();

    /**
     * Unlike the other builders these two can be replaced through setters.
     */
    private StringBuilder recvAnalysis=new StringBuilder();
    private StringBuilder sendAnalysis=new StringBuilder();



    public String getRequestid() {
        return requestid;
    }

    public void setRequestid(String requestid) {
        this.requestid = requestid;
    }

    /**
     * Adding a loss value is what makes a send track appear in toMapString; values put only in the
     * other send maps are never printed.
     */
    public void addVsLost(String trackid, String trackLost){
        vs_LostMap.put(trackid,trackLost);
    }

    public String getVsLost(String trackid){
        return vs_LostMap.get(trackid);
    }

    public void addEnMs(String trackid, String enMsValue){
        vs_AvgEncodeMsMap.put(trackid,enMsValue);
    }

    public void addFInput(String trackid, String frameInputValue){
        vs_FrameInputMap.put(trackid,frameInputValue);
    }

    public void addFSent(String trackid, String frameSentValue){
        vs_FrameSentMap.put(trackid,frameSentValue);
    }

    public void addILevel(String trackid,String audioInputLevel) {
        as_InputLevelMap.put(trackid,audioInputLevel);
    }



    /**
     * Adding a loss value is what makes a receive track appear in toMapString.
     */
    public void addVrLost(String trackid, String trackLost){
        vr_LostMap.put(trackid,trackLost);
    }

    public String getVrLost(String trackid){
        return vr_LostMap.get(trackid);
    }


    public void addFRecv(String trackid, String frameReceiver) {
        vr_FrameReceivedMap.put(trackid,frameReceiver);
    }

    public String getFRecv(String trackid){
        return vr_FrameReceivedMap.get(trackid);
    }


    public void addFdec(String trackid, String frameDec) {
        vr_FrameDecodedMap.put(trackid,frameDec);
    }

    public String getFdec(String trackid){
        return vr_FrameDecodedMap.get(trackid);
    }


    public void addFOut(String trackid, String frameOut) {
        vr_FrameOutputMap.put(trackid,frameOut);
    }

    public String getFOut(String trackid){
        return vr_FrameOutputMap.get(trackid);
    }

    /**
     * No getter exists for this map; its values show up only in toMapString.
     */
    public void addFdecMs(String trackid, String frameDecMs) {
        vr_DecodeMsMap.put(trackid,frameDecMs);
    }

    public void addMaxFdecMs(String trackid,String frameDecMs){
        vr_MaxDecodeMsMap.put(trackid,frameDecMs);
    }

    public String getMaxFdecMs(String trackid){
        return vr_MaxDecodeMsMap.get(trackid);
    }

    public void addOLevel(String trackid,String audioOutputLevel) {
        ar_OutputLevelMap.put(trackid,audioOutputLevel);
    }




    public String getVs_packetsLost() {
        return vs_packetsLost;
    }

    public void setVs_packetsLost(String vs_packetsLost) {
        this.vs_packetsLost = vs_packetsLost;
    }

    public String getVs_AvgEncodeMs() {
        return vs_AvgEncodeMs;
    }

    public void setVs_AvgEncodeMs(String vs_AvgEncodeMs) {
        this.vs_AvgEncodeMs = vs_AvgEncodeMs;
    }

    public String getVs_FrameRateInput() {
        return vs_FrameRateInput;
    }

    public void setVs_FrameRateInput(String vs_FrameRateInput) {
        this.vs_FrameRateInput = vs_FrameRateInput;
    }

    public void setVs_audioInputLevel(String audioInputLevel) {
        this.vs_audioInputLevel = audioInputLevel;
    }

    public void setVs_audioOutputLevel(String audioOutputLevel) {
        this.vs_audioOutputLevel = audioOutputLevel;
    }

    public String getVs_FrameRateSent() {
        return vs_FrameRateSent;
    }

    public void setVs_FrameRateSent(String vs_FrameRateSent) {
        this.vs_FrameRateSent = vs_FrameRateSent;
    }

    public String getVs_AdaptationChanges() {
        return vs_AdaptationChanges;
    }

    public void setVs_AdaptationChanges(String vs_AdaptationChanges) {
        this.vs_AdaptationChanges = vs_AdaptationChanges;
    }

    public String getVr_packetsLost() {
        return vr_packetsLost;
    }

    public void setVr_packetsLost(String vr_packetsLost) {
        this.vr_packetsLost = vr_packetsLost;
    }

    public String getVr_FrameRateDecoded() {
        return vr_FrameRateDecoded;
    }

    public void setVr_FrameRateDecoded(String vr_FrameRateDecoded) {
        this.vr_FrameRateDecoded = vr_FrameRateDecoded;
    }

    public String getVr_FrameRateOutput() {
        return vr_FrameRateOutput;
    }

    public void setVr_FrameRateOutput(String vr_FrameRateOutput) {
        this.vr_FrameRateOutput = vr_FrameRateOutput;
    }

    public StringBuilder getEncoderStat(){
        return encoderStat;
    }
    public StringBuilder getBweStat(){
        return bweStat;
    }

    public StringBuilder getConnectionStat(){
        return connectionStat;
    }
    public StringBuilder getVideoSendStat(){
        return videoSendStat;
    }
    public StringBuilder getVideoRecvStat(){
        return videoRecvStat;
    }


    public StringBuilder getAudioSendStat(){
        return audioSendStat;
    }
    public StringBuilder getAudioRecvStat(){
        return audioRecvStat;
    }

    public StringBuilder getRecvAnalysis() {
        return recvAnalysis;
    }

    /**
     * Replaces the builder; a caller still holding the old one keeps appending to an object this
     * report no longer prints or returns.
     */
    public void setRecvAnalysis(StringBuilder recvAnalysis) {
        this.recvAnalysis = recvAnalysis;
    }

    public StringBuilder getSendAnalysis() {
        return sendAnalysis;
    }

    public void setSendAnalysis(StringBuilder sendAnalysis) {
        this.sendAnalysis = sendAnalysis;
    }

    public String getVr_FrameRateReceived() {
        return vr_FrameRateReceived;
    }

    public void setVr_FrameRateReceived(String vr_FrameRateReceived) {
        this.vr_FrameRateReceived = vr_FrameRateReceived;
    }

    public String getVr_DecodeMs() {
        return vr_DecodeMs;
    }

    public void setVr_DecodeMs(String vr_DecodeMs) {
        this.vr_DecodeMs = vr_DecodeMs;
    }

    public String getVr_MaxDecodeMs() {
        return vr_MaxDecodeMs;
    }

    public void setVr_MaxDecodeMs(String vr_MaxDecodeMs) {
        this.vr_MaxDecodeMs = vr_MaxDecodeMs;
    }

    /**
     * The constants serve only as printed labels through name().
     */
    enum  DataType{
        VS_LOST,
        VS_ENMS,
        VS_F_INPUT,
        VS_F_SENT,
        /**
         * 接收
         */
        VR_LOST,
        VR_F_RECV,
        VR_F_DEC,
        VR_F_OUT,
        VR_DECMS,
        VR_MAX_DECMS,
        /**
         * audio
         */
        AS_INPUT_LEVEL,
        AR_OUT_LEVEL,
    }

    /**
     * Produces e.g. "VS_LOST【t1=3】【t2=0】" in HashMap iteration order, which is not fixed; an empty
     * map yields just the constant name.
     */
    private String getMapStr(DataType dataType,Map<String,String> checkMap){
        String resultStr=dataType.name();
        for (Map.Entry<String, String> entry : checkMap.entrySet()) {
            resultStr+="【"+entry.getKey()+"="+entry.getValue()+"】";
        }
        return resultStr;
    }

    /**
     * Emits one CRLF-terminated line per track, all send tracks first, then all receive tracks;
     * empty loss maps give "". A missing sibling entry prints as "null". Example: vs_LostMap
     * {v1=2} and vs_AvgEncodeMsMap {v1=5} give " VA_SEND trackid=v1【VS_LOST=2 VS_ENMS=5
     * VS_F_INPUT=null VS_F_SENT=null AS_INPUT_LEVEL=null】".
     */
    private String getMapStr(){
        String rStr="";
        for (Map.Entry<String, String> entry : vs_LostMap.entrySet()) {
            String trackId=entry.getKey();
            rStr+=" VA_SEND trackid="+trackId;
            rStr+="【";
            rStr+=DataType.VS_LOST.name()+"="+entry.getValue()+" ";
            rStr+=DataType.VS_ENMS.name()+"="+vs_AvgEncodeMsMap.get(trackId)+" ";
            rStr+=DataType.VS_F_INPUT.name()+"="+vs_FrameInputMap.get(trackId)+" ";
            rStr+=DataType.VS_F_SENT.name()+"="+vs_FrameSentMap.get(trackId)+" ";
            rStr+=DataType.AS_INPUT_LEVEL.name()+"="+as_InputLevelMap.get("ARDAMSa0");
            rStr+="】\r\n";
        }
        for (Map.Entry<String, String> entry : vr_LostMap.entrySet()) {
            String trackId=entry.getKey();
            rStr+=" VA_RECV trackid="+trackId;
            rStr+="【";
            rStr+=DataType.VR_LOST.name()+"="+entry.getValue()+" ";
            rStr+=DataType.VR_F_RECV.name()+"="+vr_FrameReceivedMap.get(trackId)+" ";
            rStr+=DataType.VR_F_DEC.name()+"="+vr_FrameDecodedMap.get(trackId)+" ";
            rStr+=DataType.VR_F_OUT.name()+"="+vr_FrameOutputMap.get(trackId)+" ";
            rStr+=DataType.VR_DECMS.name()+"="+vr_DecodeMsMap.get(trackId)+" ";
            rStr+=DataType.VR_MAX_DECMS.name()+"="+vr_MaxDecodeMsMap.get(trackId)+" ";
            // substring(2) throws StringIndexOutOfBoundsException for a receive track id shorter
            // than two characters.
            rStr+=DataType.AR_OUT_LEVEL.name()+"="+ar_OutputLevelMap.get("a_"+trackId.substring(2));
            rStr+="】\r\n";
        }
        return rStr;
    }

    /**
     * Rebuilds the text from the current map contents on every call.
     */
    public String toMapString(){
        return getMapStr();
    }

    @Override
    public String toString() {
        // Prints twelve scalar String fields; requestid, vs_AdaptationChanges, the maps and the
        // builders do not appear.
        return "SsrcReport{" +
                "vs_packetsLost='" + vs_packetsLost + '\'' +
                ", vs_AvgEncodeMs='" + vs_AvgEncodeMs + '\'' +
                ", vs_FrameRateInput='" + vs_FrameRateInput + '\'' +
                ", vs_FrameRateSent='" + vs_FrameRateSent + '\'' +
                ", vr_packetsLost='" + vr_packetsLost + '\'' +
                ", vr_FrameRateDecoded='" + vr_FrameRateDecoded + '\'' +
                ", vr_FrameRateOutput='" + vr_FrameRateOutput + '\'' +
                ", vr_FrameRateReceived='" + vr_FrameRateReceived + '\'' +
                ", vr_DecodeMs='" + vr_DecodeMs + '\'' +
                ", vr_MaxDecodeMs='" + vr_MaxDecodeMs + '\'' +
                ", vs_audioInputLevel='" + vs_audioInputLevel + '\'' +
                ", vs_audioOutputLevel='" + vs_audioOutputLevel + '\'' +
                '}';
    }
}
