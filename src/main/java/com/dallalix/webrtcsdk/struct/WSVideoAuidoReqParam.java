/*
 * Carries everything a video or audio call request needs: a request type from RequestType,
 * call-direction and call-mode bytes, a multi-stream flag, a bitrate cap, a resolution, resource,
 * caller, callee and request ids, a list of media url numbers, third-party parameters, a
 * degradation preference, and the EGL context and local and remote SurfaceViewRenderer views for
 * display. The constructor creates the third-party holder and an empty media-url list, so both
 * start non-null. Media url numbers are added one at a time through addNmediaUrl. They are read
 * back either as the list or joined into one string by getMediaUrl, which toString also uses.
 */
package com.dallalix.webrtcsdk.struct;

import com.dallalix.webrtc.EglBase;
import com.dallalix.webrtc.PeerConnection;
import com.dallalix.webrtc.SurfaceViewRenderer;

import java.util.LinkedList;
import java.util.List;

/**
 * 视频、语音（接收，发送，收发）请求参数
 *
 */

public class WSVideoAuidoReqParam{
    /**
     * Stored as a byte, while the RequestType constants are ints, so callers cast. For example,
     * setByRequestType((byte) RequestType.VIDEO_RECV) stores 1.
     */
    private byte byRequestType; //见 RequestType
    private byte byP2pType;     //P2P方式1:表示本端为主叫方；0:表示本端被被叫方
    private byte byAudioType;   //语音接入呼叫类型0:调用第三方终端；1:调用用户终端
    private byte byVideoType;   //视频呼叫类型，0:直连呼叫；1:调用平台反向邀请呼叫，使用requestid来区分webrtc连接
    private boolean isMulti;    // 多流播放
    /**
     * Zero is the default and passes through unchanged; this class sets no range on it.
     */
    private int maxSendBitrate; //发送码流上限，kbps
    private int width;          //分别率宽
    private int height;         //分别率高
    private boolean enablePeerReportPrint;  //显示底部状态栏   true:是，false:否

    /**
     * Package-private, unlike most fields here, so code in the same package can set it without the
     * setter.
     */
    boolean useExtraUrl;    //是否使用多URL连接方式  true:是，false:否
    private int nNmediaid;
    /**
     * Ordered list of integers. addNmediaUrl appends without checking, so duplicates are kept in
     * call order.
     */
    private List<Integer> nMediaUrl;
    private String szResourceID;
    private String szCalleeID;
    private String szCallerID;
    private String szRequestID;
    private String szViResolution;

    //3rd param
    public ThirdReqParam mThirdReqParam;
    /**
     * Public, like mThirdReqParam above it, and used directly with no accessor; the constructor
     * does not set it, so it starts null.
     */
    public String strMapHistoryMsg; // 第三方接口历史信息


    /**
     * Null until setDegradePre is called; the constructor does not choose a preference.
     */
    private PeerConnection.DegradationPreference degradePre; //用户体验优先级，见 PeerConnection.DegradationPreference

    //显示
    private EglBase eglBase;
    /**
     * localView and remoteView are package-private and start null; toString prints null for the
     * hash of an absent view.
     */
    SurfaceViewRenderer localView;
    SurfaceViewRenderer remoteView;

    /**
     * isMulti, width and height are set to the values Java already gives them; only the two object
     * fields add state here.
     */
    public WSVideoAuidoReqParam(){
        mThirdReqParam = new ThirdReqParam();
        nMediaUrl = new LinkedList<>();
        isMulti = false;
        width = 0;
        height = 0;
    }

    public EglBase getEglBase() {
        return this.eglBase;
    }
    public void setEglBase(EglBase eglbase) {
        this.eglBase = eglbase;
    }
    public byte getByRequestType() {
        return this.byRequestType;
    }

    public byte getByAudioType(){
        return byAudioType;
    }

    public byte getByVideoType(){
        return byVideoType;
    }

    public String getSzResourceID() {
        return szResourceID;
    }

    public String getSzCalleeID() {
        return szCalleeID;
    }

    public String getSzCallerID() {
        return szCallerID;
    }

    public String getSzRequestID() {
        return szRequestID;
    }

    public String getSzViResolution() {
        return szViResolution;
    }

    public void setSzViResolution(String szViResolution) {
        this.szViResolution = szViResolution;
    }

    public SurfaceViewRenderer getLocalView() {
        return localView;
    }

    public SurfaceViewRenderer getRemoteView() {
        return remoteView;
    }

    public int getnNmediaid() {
        return nNmediaid;
    }

    public void setnNmediaid(int nNmediaid) {
        this.nNmediaid = nNmediaid;
    }

    /**
     * Appends the boxed number at the end of the list, so call order is the order getMediaUrl
     * joins them in.
     */
    public void addNmediaUrl(int mediaUrl){
        this.nMediaUrl.add(mediaUrl);
    }

    /**
     * Returns the field itself, so changes made through it show up in getMediaUrl and toString.
     */
    public List<Integer> getnMediaUrl(){
        return nMediaUrl;
    }


    //附属设置
    public void setByRequestType(byte byRequestType){
        this.byRequestType = byRequestType;
    }

    public void setByAudioType(byte byAudioType){
        this.byAudioType = byAudioType;
    }

    public void setLocalView(SurfaceViewRenderer localView) {
        this.localView = localView;
    }

    public void setRemoteView(SurfaceViewRenderer remoteView) {
        this.remoteView = remoteView;
    }

    public void setByVideoType(byte byVideoType){
        this.byVideoType = byVideoType;
    }
    public void setSzResourceID(String szResourceID){
        this.szResourceID = szResourceID;
    }
    public void setSzCalleeID(String szCalleeID){
        this.szCalleeID = szCalleeID;
    }
    public void setSzCallerID(String szCallerID){
        this.szCallerID = szCallerID;
    }

    public void setSzRequestID(String szRequestID) {
        this.szRequestID = szRequestID;
    }

    public PeerConnection.DegradationPreference getDegradePre() {
        return degradePre;
    }

    public void setDegradePre(PeerConnection.DegradationPreference degradePre) {
        this.degradePre = degradePre;
    }

    public int getMaxSendBitrate() {
        return maxSendBitrate;
    }

    public void setMaxSendBitrate(int maxSendBitrate) {
        this.maxSendBitrate = maxSendBitrate;
    }

    public byte getByP2pType() {
        return byP2pType;
    }

    public void setByP2pType(byte byP2pType) {
        this.byP2pType = byP2pType;
    }

    public boolean isMulti() {
        return isMulti;
    }

    public void setMulti(boolean multi) {
        isMulti = multi;
    }

    public int getWidth() {
        return width;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public int getHeight() {
        return height;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public boolean isEnablePeerReportPrint() {
        return enablePeerReportPrint;
    }

    public void setEnablePeerReportPrint(boolean enablePeerReportPrint) {
        this.enablePeerReportPrint = enablePeerReportPrint;
    }

    public boolean isUseExtraUrl() {
        return useExtraUrl;
    }

    public void setUseExtraUrl(boolean useExtraUrl) {
        this.useExtraUrl = useExtraUrl;
    }

    /**
     * The local nMediaUrl shadows the field, so the loop reaches the list through this.nMediaUrl.
     * The numbers are joined with no separator, so entries 1, 23 and 4 give "1234", the same text
     * that 12, 3 and 4 would give. An empty list returns the starting string unchanged.
     */
    public String getMediaUrl() {
        String nMediaUrl = "";
        for(Integer mediaUrl : this.nMediaUrl){
            nMediaUrl = nMediaUrl+mediaUrl.toString();
        }
        return nMediaUrl;
    }

    /**
     * Values for byRequestType, numbered 0 to 8, so each fits in the byte field.
     */
    public interface RequestType {
        int VIDEO_SEND = 0;          //视频发送
        int VIDEO_RECV = 1;          //视频接送
        int AUDIO_SEND = 2;          //语音发送
        int AUDIO_RECV = 3;          //语音接收
        int AUDIO_SENDRECV = 4;      //语音收发
        int VIDEO_SENDRECV = 5;      //视频收发
        int VIDEO_AUDIO_SENDRECV = 6;//音视频收法
        int VIDEO_AUDIO_RECV = 7;  //音视频接送
        int VIDEO_AUDIO_SEND = 8; //音视频发送
    }

    @Override
    public String toString() {
        // Prints each view twice, once through its own toString and once as its hashCode. The
        // media urls are printed joined by getMediaUrl rather than as a list.
        String a =  "WSVideoAuidoReqParam{" +
                "byRequestType=" + byRequestType +
                " isMulti=" + isMulti +
                " useExtraUrl=" + useExtraUrl +
                " enablePeerReportPrint=" + enablePeerReportPrint +
                " width=" + width +
                " height=" + height +
                ", byP2pType=" + byP2pType +
                ", byAudioType=" + byAudioType +
                ", byVideoType=" + byVideoType +
                ", maxSendBitrate=" + maxSendBitrate +
                ", szResourceID='" + szResourceID + '\'' +
                ", szCalleeID='" + szCalleeID + '\'' +
                ", szCallerID='" + szCallerID + '\'' +
                ", szRequestID='" + szRequestID + '\'' +
                ", szViResolution='" + szViResolution + '\'' +
                ", localView=" + localView +
                ", localViewHash=" + (localView == null ? null : localView.hashCode()) +
                ", remoteView=" + remoteView +
                ", remoteViewHash=" + (remoteView == null ? null : remoteView.hashCode()) +
                ", eglBase=" + eglBase +
                ", nNmediaid=" + nNmediaid +
                ", nMediaUrl=" + getMediaUrl() +
                '}';
        return a;
    }
}
