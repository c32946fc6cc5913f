/*
 * Builds a JSON quality report for one media session from stream statistics that other code stores
 * here under string keys. The setters put AnaVal entries into two maps, one for sending and one
 * for receiving, with "video_" or "audio_" in front of each key; the getters read them back.
 * analysisPackageJson walks the direction and media type fixed by the constructor and calls
 * getVideoInfo and getAudioInfo. Those two turn each sum/count pair into an average and round
 * values with remainScale. getVideoInfo also scores the network for video. The maps and nPeriod
 * are shared mutable state, and a report call writes some derived values back into the maps, so
 * running it again can change later output.
 */
package com.dallalix.webrtcsdk.struct;

import com.dallalix.webrtc.log.Log4jUtils;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AnalysisSsrc implements Serializable {

    private static final int UNIT_MS=0;

    private static final int UNIT_PERCENT=0;

    private static final int UNIT_KBPS=0;

    /**
     * Audio and video entries share sendMap and recvMap, so this prefix and PRE_KEY_VIDEO keep the
     * same metric name from colliding; a count key is the metric plus CAL_CNT, e.g. "video_" +
     * "sumfps" + "count" gives "video_sumfpscount".
     */
    private static final String PRE_KEY_AUDIO="audio_";

    private static final String PRE_KEY_VIDEO="video_";
    public static final String MEDIA_DIR_SEND ="send";
    public static final String MEDIA_DIR_RECV ="recv";
    /**
     * This holds both "send" and "recv" as substrings, so the contains checks in
     * analysisPackageJson match it for both sections.
     */
    public static final String MEDIA_DIR_BOTH ="send-recv";
    public static final String MEDIA_TYPE_AUDIO ="audio";
    public static final String MEDIA_TYPE_VIDEO ="video";
    /**
     * Like MEDIA_DIR_BOTH, this holds both "video" and "audio" as substrings, so one contains test
     * per type picks up both reports.
     */
    public static final String MEDIA_TYPE_BOTH ="video-audio";
    /**
     * Network flags keyed by NET_READABLE and NET_WRITEABLE; a key that was never set reads as
     * false in getNetStatus.
     */
    public Map<String, Boolean> netStatus =new HashMap<>();
    //发送分析值
    public Map<String, AnaVal> sendMap=new HashMap<>();
    //接收分析值
    public Map<String, AnaVal> recvMap=new HashMap<>();

    //请求的session ID
    private String strReqId;
    //请求的类型
    private int nReqType;
    //媒体数据是发送send或者接收recv或者send-recv
    private String strMediaDir;
    //msgtype请求的媒体类型，有音频，视频，音视频三种,type
    private String strMediaType;

    /**
     * 这里是码流分析的字段，用双引号包起来以示区分
     */
    //开始结束计数
    public static final String  CAL_CNT="count";
    //包数
    public static final String  SSRC="ssrc";
    /**
     * Per-period packet counters. Of the groups below, this class reads only the *_DIFFVAL and
     * nack diff keys, to compute period loss and the retransmit score.
     */
    public static final String PACKET_SEND_LAST ="send_last_packet";
    public static final String PACKET_SEND_CURRENT ="send_current_packet";
    public static final String PACKET_SEND_DIFFVAL ="send_diff_value";
    public static final String PACKET_RECV_LAST ="recv_last_packet";
    public static final String PACKET_RECV_CURRENT ="recv_current_packet";
    public static final String PACKET_RECV_DIFFVAL ="recv_diff_value";

    public static final String PACKET_LOST_INITIAL ="initial_value";
    public static final String PACKET_LOST_LAST ="last_lost_packet";
    public static final String PACKET_LOST_CURRENT ="current_lost_packet";
    public static final String PACKET_LOST_DIFFVAL ="lost_diff_value";

    public static final String PACKET_NACK_LAST ="nack_last";
    public static final String PACKET_NACK_CURRENT ="nack_current";
    public static final String PACKET_NACK_DIFF ="nack_diff";
    //丢包率
    public static final String PAC_LOST_PROP ="lostprop";
    public static final String PAC_LOST_PERIOD_PROP ="period_lostprop";

    //接收抖动
    public static final String JITTER_SUM="sumjitter";
    public static final String JITTER_MAX="maxjitter";
    public static final String JITTER_MIN="minjitter";
    public static final String JITTER_AVE="avejitter";
    //平均编码时延
    public static final String ENCODE_SUM="sumencode";
    public static final String ENCODE_MAX="maxencode";
    public static final String ENCODE_MIN="minencode";
    public static final String ENCODE_AVE="aveencode";
    //平均解码时延
    public static final String DECODE_SUM="sumdecode";
    public static final String DECODE_MAX="maxdecode";
    public static final String DECODE_MIN="mindecode";
    public static final String DECODE_AVE="avedecode";
    //分辨率的宽，高(video)
    public static final String VID_WIDTH="width";
    public static final String VID_HEIGHT="height";

    //平均帧率
    public static final String FPS_SUM="sumfps";
    public static final String FPS_MAX="maxfps";
    public static final String FPS_MIN="minfps";
    public static final String FPS_AVE="avefps";
    //编解码器
    public static final String CODECNAME="codeName";

    /**
     * Bit-rate keys; rates are read from dVal and rounded to one decimal, unlike the integer delay
     * and jitter values.
     */
    public static final String RATE_SUM="sumrate";
    public static final String RATE_MAX="maxrate";
    public static final String RATE_MIN="minrate";
    public static final String RATE_AVE="averate";


    public static final String RTT_SUM="sumrtt";
    public static final String RTT_MAX="maxrtt";
    public static final String RTT_MIN="minrtt";
    public static final String RTT_AVE="avertt";
    public static final String RTT_CURR="currrtt";

    /**
     * Divisor shared by every average in both report methods and kept across calls. Each average
     * sets it from its own count lookup just before dividing, and a zero count divides by 1
     * instead.
     */
    public long nPeriod;

    //质量对应的分数
    public static final int EXCELLENT =90;
    public static final int GOOD =75;
    public static final int BAD =60;

    //网络状态
    public static final String NET_STATUS_VALUE = "net_status";
    public static final String NET_READABLE="net_readable";
    public static final String NET_WRITEABLE="net_writable";

    /**
     * Derives direction and media type from the request number. 0, 2 and 8 mean send; 1, 3 and 7
     * mean recv; 4, 5 and 6 mean both. For the media type, 0, 1 and 5 mean video; 2, 3 and 4 mean
     * audio; 6, 7 and 8 mean both. For example, 6 yields send-recv with video-audio.
     */
    public AnalysisSsrc(String sessionId,int nReqType ){
        this.strReqId=sessionId;
        this.nReqType=nReqType;
        //根据请求类型确定媒体方向
        if(this.nReqType==0
                ||this.nReqType==2
                ||this.nReqType==8){
            this.strMediaDir =MEDIA_DIR_SEND;
        }else if(this.nReqType==1
                ||this.nReqType==3
                ||this.nReqType==7){
            this.strMediaDir =MEDIA_DIR_RECV;
        }else if(this.nReqType==4
                ||this.nReqType==5
                ||this.nReqType==6){
            this.strMediaDir =MEDIA_DIR_BOTH;
        }
        //根据请求类型确定媒体类型
        if(this.nReqType==0
                ||this.nReqType==1
                ||this.nReqType==5){
            this.strMediaType =MEDIA_TYPE_VIDEO;
        }else if(this.nReqType==2
                ||this.nReqType==3
                ||this.nReqType==4){
            this.strMediaType =MEDIA_TYPE_AUDIO;
        }else if(this.nReqType==8
                ||this.nReqType==7
                ||this.nReqType==6){
            this.strMediaType =MEDIA_TYPE_BOTH;
        }
    }

    public void setNetStatus(String netType ,boolean status){
        netStatus.put(netType, status);
    }

    /**
     * A missing key reports false, so the scoring treats an unreported link as down.
     */
    public boolean getNetStatus(String netType){
        boolean status=false;
        if(netStatus.containsKey(netType)){
            status=netStatus.get(netType);
        }
        return status;
    }


    public void setSdVideoAna(String keyName ,AnaVal anaVal){

        sendMap.put(PRE_KEY_VIDEO+keyName, anaVal);
    }

    /**
     * A missing key yields a fresh AnaVal(0) that is not stored in the map, so callers get a value
     * back rather than null unless null itself was put under that key. The three other getters
     * follow the same rule.
     */
    public AnaVal getSdVideoAna(String keyName ){

        AnaVal val=null;
        if(sendMap.containsKey(PRE_KEY_VIDEO+keyName)){
            val=sendMap.get(PRE_KEY_VIDEO+keyName);
        }else{
            val=new AnaVal(0);
        }
        return val;
    }

    public void setSdAudioAna(String keyName ,AnaVal anaVal){

        sendMap.put(PRE_KEY_AUDIO+keyName, anaVal);
    }

    public AnaVal getSdAudioAna(String keyName ){

        AnaVal val=null;
        if(sendMap.containsKey(PRE_KEY_AUDIO+keyName)){
            val=sendMap.get(PRE_KEY_AUDIO+keyName);
        }else{
            val=new AnaVal(0);
        }
        return val;
    }


    /**
     * After clearing, every send-side getter falls back to new AnaVal(0) until values are set
     * again.
     */
    public void clearSendMap(){
        sendMap.clear();
    }

    //////////////////////////////////////////////////////////////////////////

    public void setReVideoAna(String keyName ,AnaVal anaVal){

        recvMap.put(PRE_KEY_VIDEO+keyName, anaVal);
    }

    public AnaVal getReVideoAna(String keyName ){

        AnaVal val=null;
        if(recvMap.containsKey(PRE_KEY_VIDEO+keyName)){
            val=recvMap.get(PRE_KEY_VIDEO+keyName);
        }else{
            val=new AnaVal(0);
        }
        return val;
    }

    public void setReAudioAna(String keyName ,AnaVal anaVal){

        recvMap.put(PRE_KEY_AUDIO +keyName, anaVal);
    }

    public AnaVal getReAudioAna(String keyName ){

        AnaVal val=null;
        if(recvMap.containsKey(PRE_KEY_AUDIO +keyName)){
            val=recvMap.get(PRE_KEY_AUDIO +keyName);
        }else{
            val=new AnaVal(0);
        }
        return val;
    }


    public void clearRecvMap(){
        recvMap.clear();
    }


    /**
     * Produces an object with reqId, reqType, mediaType and mediaDir, plus mediaSendInfo and/or
     * mediaRecvInfo arrays holding one video and/or one audio entry each. Building the video
     * entries writes averages and period loss back into the maps as a side effect.
     */
    public String analysisPackageJson() {

        String strAnlJson = null;

        JSONObject json_Root = new JSONObject();
        //session id
        jsonPut(json_Root, "reqId", strReqId);
        //请求类型
        jsonPut(json_Root, "reqType", nReqType);
        //请求的当前是类型
        jsonPut(json_Root, "mediaType", strMediaType);
        //请求的方向类型
        jsonPut(json_Root, "mediaDir", strMediaDir);

        // The header fields are already put at this point, but an unrecognised request type still
        // returns null instead of a partial report.
        if (strMediaDir == null) {
            return null;
        }
        // Send and recv are separate ifs, not else-if, so send-recv gets both arrays, the send
        // array first.
        if (strMediaDir.contains(MEDIA_DIR_SEND)) {
            JSONArray jsonArr_Media = new JSONArray();
            if (strMediaType.contains(MEDIA_TYPE_VIDEO)) {
                JSONObject jsonVideoSend = getVideoInfo(true);
                jsonArr_Media.put(jsonVideoSend);
            }
            if (strMediaType.contains(MEDIA_TYPE_AUDIO)) {
                JSONObject jsonAudioSend = getAudioInfo(true);
                jsonArr_Media.put(jsonAudioSend);
            }
            jsonPut(json_Root, "mediaSendInfo", jsonArr_Media);
        }

        if (strMediaDir.contains(MEDIA_DIR_RECV)) {
            JSONArray jsonArr_Media = new JSONArray();
            if (strMediaType.contains(MEDIA_TYPE_VIDEO)) {
                JSONObject jsonVideoRecv = getVideoInfo(false);
                jsonArr_Media.put(jsonVideoRecv);
            }
            if (strMediaType.contains(MEDIA_TYPE_AUDIO)) {
                JSONObject jsonAudioRecv = getAudioInfo(false);
                jsonArr_Media.put(jsonAudioRecv);
            }
            jsonPut(json_Root, "mediaRecvInfo", jsonArr_Media);
        }


        strAnlJson = json_Root.toString();

        return strAnlJson;

    }

    /**
     * Fields depend on direction. Frame rate, bit-rate average, size, codec, ssrc and loss are
     * reported both ways. Rate min/max, encode delay and RTT are reported only when sending, and
     * jitter and decode delay only when receiving. The ternaries yield null for the other side so
     * those blocks are skipped. The scoring at the end reads values this method stores above it,
     * so their order matters.
     */
    private JSONObject getVideoInfo(boolean bSend) {

        JSONObject jsonVideo =new JSONObject();
        jsonPut(jsonVideo, "type", "video");


        //同步源SSRC
        AnaVal analVal_vid_ssrc=bSend?getSdVideoAna(SSRC):getReVideoAna(SSRC);
        if (null != analVal_vid_ssrc) {
            jsonPut(jsonVideo,  SSRC, analVal_vid_ssrc.strVal);
        }

          //最大视频帧率
        AnaVal analVal_vid_fpsmax=bSend?getSdVideoAna(FPS_MAX):getReVideoAna(FPS_MAX);
        if (null != analVal_vid_fpsmax) {
            jsonPut(jsonVideo,  FPS_MAX, analVal_vid_fpsmax.nVal);
        }
        //最小视频帧率
        AnaVal analVal_vid_fpsmin=bSend?getSdVideoAna(FPS_MIN):getReVideoAna(FPS_MIN);
        if (null != analVal_vid_fpsmin) {
            jsonPut(jsonVideo,  FPS_MIN, analVal_vid_fpsmin.nVal);
        }

        //平均视频帧率
        AnaVal analVal_vid_fpssum=bSend?getSdVideoAna(FPS_SUM):getReVideoAna(FPS_SUM);
        if (null != analVal_vid_fpssum) {
            AnaVal analVal_vid_fpscount=bSend?getSdVideoAna(FPS_SUM+CAL_CNT):getReVideoAna(FPS_SUM+CAL_CNT);
            if (null != analVal_vid_fpscount) {
                nPeriod= analVal_vid_fpscount.nVal;
            }
            // Integer division of the long sum by the count truncates, e.g. sum 95 over count 4
            // gives 23.
            jsonPut(jsonVideo, FPS_AVE,    (analVal_vid_fpssum.lVal/ (nPeriod != 0 ? nPeriod : 1)));
        }

        //最大发送速率
        AnaVal analVal_vid_sendrateMax=bSend?getSdVideoAna(RATE_MAX):null;
        if (null != analVal_vid_sendrateMax) {
            jsonPut(jsonVideo,  RATE_MAX,    (remainScale(analVal_vid_sendrateMax.dVal,1)+0.0));
        }
        //最小发送速率
        AnaVal analVal_vid_sendrateMin=bSend?getSdVideoAna(RATE_MIN):null;
        if (null != analVal_vid_sendrateMin) {
            jsonPut(jsonVideo,  RATE_MIN,    (remainScale(analVal_vid_sendrateMin.dVal,1)+0.0));
        }

        //平均发送速率
        AnaVal analVal_vid_sendratesum=bSend?getSdVideoAna(RATE_SUM):getReVideoAna(RATE_SUM);
        if (null != analVal_vid_sendratesum) {
            AnaVal analVal_vid_rateCount=bSend?getSdVideoAna(RATE_SUM+CAL_CNT):getReVideoAna(RATE_SUM+CAL_CNT);
            if (null != analVal_vid_rateCount) {
                nPeriod= analVal_vid_rateCount.nVal;
            }
            // The rate sum is a double, so the average keeps a fraction and is rounded to one
            // place, e.g. 1234.56 over 4 gives 308.64 and is reported as 308.6.
            jsonPut(jsonVideo,  RATE_AVE,    (remainScale(analVal_vid_sendratesum.dVal/( nPeriod != 0 ? nPeriod : 1),1)+0.0));
        }


        //最大编码延时
        AnaVal analVal_vid_tencomax=bSend?getSdVideoAna(ENCODE_MAX):null;
        if (null != analVal_vid_tencomax) {
            jsonPut(jsonVideo,  ENCODE_MAX,    ((analVal_vid_tencomax.nVal)+0));
        }

        //最小编码延时
        AnaVal analVal_vid_tencomin=bSend?getSdVideoAna(ENCODE_MIN):null;
        if (null != analVal_vid_tencomin) {
            jsonPut(jsonVideo,  ENCODE_MIN,    ((analVal_vid_tencomin.nVal)+0));
        }

        //平均编码延时
        AnaVal analVal_vid_tencosum=bSend?getSdVideoAna(ENCODE_SUM):null;
        if (null != analVal_vid_tencosum) {
            AnaVal analVal_vid_encodeCount=bSend?getSdVideoAna(ENCODE_SUM+CAL_CNT):null;
            if (null != analVal_vid_encodeCount) {
                nPeriod= analVal_vid_encodeCount.nVal;
            }
            jsonPut(jsonVideo,  ENCODE_AVE,    ((analVal_vid_tencosum.lVal/(nPeriod != 0 ? nPeriod : 1))+0L));
        }


        //最大接收抖动(接收端)
        AnaVal analVal_vid_jitterMax=!bSend?getReVideoAna(JITTER_MAX):null;
        if (null != analVal_vid_jitterMax) {
            jsonPut(jsonVideo,  JITTER_MAX,    ((analVal_vid_jitterMax.nVal)+0));
        }

        //最小接收抖动(接收端)
        AnaVal analVal_vid_jittermin=!bSend?getReVideoAna(JITTER_MIN):null;
        if (null != analVal_vid_jittermin) {
            jsonPut(jsonVideo,  JITTER_MIN,    ((analVal_vid_jittermin.nVal)+0));
        }
        //平均接收抖动(接收端)
        AnaVal analVal_vid_jittersum=!bSend?getReVideoAna(JITTER_SUM):null;
        if (null != analVal_vid_jittersum) {
            AnaVal analVal_vid_jitterCount=bSend?null:getReVideoAna(JITTER_SUM+CAL_CNT);
            if (null != analVal_vid_jitterCount) {
                nPeriod= analVal_vid_jitterCount.nVal;
            }
            // The jitter average is stored as JITTER_AVE in recvMap before scoring, because the
            // receive-side delay score below reads that key rather than recomputing it.
            long jitterAverage=(analVal_vid_jittersum.lVal/(nPeriod != 0 ? nPeriod : 1));
            if(bSend==false){
                setReVideoAna(JITTER_AVE,new AnaVal(jitterAverage));
            }
            jsonPut(jsonVideo,  JITTER_AVE,    ((analVal_vid_jittersum.lVal/(nPeriod != 0 ? nPeriod : 1))+0L));
        }


        //最大解码延时
        AnaVal analVal_vid_decodeMax=!bSend?getReVideoAna(DECODE_MAX):null;
        if (null != analVal_vid_decodeMax) {
            jsonPut(jsonVideo,  DECODE_MAX,    ((analVal_vid_decodeMax.nVal)+0));
        }
        //最小解码延时
        AnaVal analVal_vid_decodemin=!bSend?getReVideoAna(DECODE_MIN):null;
        if (null != analVal_vid_decodemin) {
            jsonPut(jsonVideo,  DECODE_MIN,    ((analVal_vid_decodemin.nVal)+0));
        }
        //平均解码延时
        AnaVal analVal_vid_decodesum=!bSend?getReVideoAna(DECODE_SUM):null;
        if (null != analVal_vid_decodesum) {
            AnaVal analVal_vid_decodeCount=bSend?null:getReVideoAna(DECODE_SUM+CAL_CNT);
            if (null != analVal_vid_decodeCount) {
                nPeriod= analVal_vid_decodeCount.nVal;
            }
            jsonPut(jsonVideo,  DECODE_AVE,    ((analVal_vid_decodesum.lVal/(nPeriod != 0 ? nPeriod : 1))+0L));
        }


        //最大往返时延
        AnaVal analVal_vid_maxrtt=bSend?getSdVideoAna(RTT_MAX):null;
        if (null != analVal_vid_maxrtt) {
            jsonPut(jsonVideo,  RTT_MAX,    ((analVal_vid_maxrtt.nVal)+0));
        }

        //最小往返时延
        AnaVal analVal_vid_minrtt=bSend?getSdVideoAna(RTT_MIN):null;
        if (null != analVal_vid_minrtt) {
            jsonPut(jsonVideo,  RTT_MIN,    ((analVal_vid_minrtt.nVal)+0));
        }
        //平均往返时延
        AnaVal analVal_vid_sumrtt=bSend?getSdVideoAna(RTT_SUM):null;
        if (null != analVal_vid_sumrtt) {
            AnaVal analVal_vid_rttCount=bSend?getSdVideoAna(RTT_SUM+CAL_CNT):null;
            if (null != analVal_vid_rttCount) {
                nPeriod= analVal_vid_rttCount.nVal;
            }
            // The average RTT is saved as RTT_AVE, but the send-side score below reads RTT_CURR,
            // so this stored value does not affect the label.
            long vid_aveRtt=(analVal_vid_sumrtt.lVal/(nPeriod != 0 ? nPeriod : 1));
            if(bSend){
                setSdVideoAna(RTT_AVE,new AnaVal(vid_aveRtt));
            }else{
                setReVideoAna(RTT_AVE,new AnaVal(vid_aveRtt));
            }
            jsonPut(jsonVideo,  RTT_AVE,    (vid_aveRtt+0L));
        }


        AnaVal analVal_vid_w=bSend?getSdVideoAna(VID_WIDTH):getReVideoAna(VID_WIDTH);
        if (null != analVal_vid_w) {
            jsonPut(jsonVideo,  VID_WIDTH,    analVal_vid_w.nVal);
        }

        AnaVal analVal_vid_h=bSend?getSdVideoAna(VID_HEIGHT):getReVideoAna(VID_HEIGHT);
        if (null != analVal_vid_h) {
            jsonPut(jsonVideo,  VID_HEIGHT,    analVal_vid_h.nVal);
        }


        //编解码器
        AnaVal analVal_vid_codeName=bSend?getSdVideoAna(CODECNAME):getReVideoAna(CODECNAME);
        if (null != analVal_vid_codeName) {
            jsonPut(jsonVideo,  CODECNAME,    analVal_vid_codeName.strVal);
        }
        AnaVal analVal_vid_lost=bSend?getSdVideoAna(PAC_LOST_PROP):getReVideoAna(PAC_LOST_PROP);
        if (null != analVal_vid_lost) {
            jsonPut(jsonVideo,  PAC_LOST_PROP,    (remainScale(analVal_vid_lost.dVal,3)+0.0));
        }

        // Packet diff and lost diff are per-period counts: the sent diff when sending, the
        // received diff when receiving.
        AnaVal analVal_vid_sendPacket=bSend?getSdVideoAna(PACKET_SEND_DIFFVAL):getReVideoAna(PACKET_RECV_DIFFVAL);
        AnaVal analVal_vid_lostdiff=bSend?getSdVideoAna(PACKET_LOST_DIFFVAL):getReVideoAna(PACKET_LOST_DIFFVAL);
        double periodLosProp=0d;
        if(analVal_vid_sendPacket!=null&&analVal_vid_lostdiff!=null) {
            if (analVal_vid_sendPacket.nVal != 0) {
                // Lost over lost plus delivered for this period, e.g. 3 lost and 97 delivered
                // gives 3/100 = 0.03. With a zero packet diff the ratio stays 0 and no division
                // happens.
                periodLosProp=analVal_vid_lostdiff.nVal/(double)(analVal_vid_sendPacket.nVal+analVal_vid_lostdiff.nVal);
            }

            // Converted to a percent rounded to three places, so 0.03 becomes 3.0. The result is
            // stored under PAC_LOST_PERIOD_PROP for the loss score that follows.
            periodLosProp=remainScale(periodLosProp*100,3 );
            if(bSend){
                setSdVideoAna(PAC_LOST_PERIOD_PROP,new AnaVal(periodLosProp));
            }else{
                setReVideoAna(PAC_LOST_PERIOD_PROP,new AnaVal(periodLosProp));
            }
            jsonPut(jsonVideo,  PAC_LOST_PERIOD_PROP,    periodLosProp+0.0);
        }

        //网络状态评分：丢包占50%，时延/抖动占40%，重传占10%
        boolean isReadable=getNetStatus(NET_READABLE);
        boolean isWritable=getNetStatus(NET_WRITEABLE);

        int nSocreLoss=BAD;
        int nScoreRtt=BAD;
        int nScoreNack=BAD;

        // With neither flag set, all three factors keep BAD, so the weighted total is 60 and the
        // label is "bad".
        if(isReadable||isWritable) {
            //丢包得分
            AnaVal analVal_period_lost_val = bSend ? getSdVideoAna(PAC_LOST_PERIOD_PROP) : getReVideoAna(PAC_LOST_PERIOD_PROP);
            // Loss is in percent. Above 1 is BAD, 0.2 to 1 is GOOD, and below 0.2 is EXCELLENT.
            // The better grades need a non-zero packet diff, so a period with no packets stays BAD
            // even at 0 loss.
            if (null == analVal_period_lost_val || analVal_period_lost_val.dVal > 1) {
                nSocreLoss = BAD;
            } else if (analVal_period_lost_val != null && analVal_vid_sendPacket != null && analVal_vid_sendPacket.nVal != 0) {
                if (analVal_period_lost_val.dVal >= 0.2 && analVal_period_lost_val.dVal <= 1) {
                    nSocreLoss = GOOD;
                } else if (analVal_period_lost_val.dVal < 0.2) {
                    nSocreLoss = EXCELLENT;
                }
            }

            //发送端看当前往返时延，接收端看平均抖动
            AnaVal analVal_tmp = bSend ? getSdVideoAna(RTT_CURR) : getReVideoAna(JITTER_AVE);
            if (bSend) {
                if (null == analVal_tmp || analVal_tmp.nVal > 30 || analVal_tmp.nVal == 0) {
                    nScoreRtt = BAD;
                } else if (analVal_tmp.nVal >= 10 && analVal_tmp.nVal <= 30) {
                    nScoreRtt = GOOD;
                } else if (analVal_tmp.nVal < 10) {
                    nScoreRtt = EXCELLENT;
                }
            } else {
                if (null == analVal_tmp || analVal_tmp.lVal > 100 || analVal_tmp.lVal == 0) {
                    nScoreRtt = BAD;
                } else if (analVal_tmp.lVal >= 50 && analVal_tmp.lVal <= 100) {
                    nScoreRtt = GOOD;
                } else if (analVal_tmp.lVal < 50) {
                    nScoreRtt = EXCELLENT;
                }
            }

            //重传得分
            AnaVal analVal_tmpNack = bSend ? getSdVideoAna(PACKET_NACK_DIFF) : getReVideoAna(PACKET_NACK_DIFF);
            if (analVal_tmpNack == null || analVal_tmpNack.nVal > 5) {
                nScoreNack = BAD;
            } else if (analVal_tmpNack.nVal >= 2 && analVal_tmpNack.nVal <= 5) {
                nScoreNack = GOOD;
            } else if (analVal_tmpNack.nVal < 2) {
                nScoreNack = EXCELLENT;
            }
        }else{
            Log4jUtils.getInstance().debug("net disconnected!!!");
        }

        // Loss weighs 50%, delay or jitter 40%, retransmit 10%, and the cast truncates. For
        // example GOOD loss with both others EXCELLENT gives 37.5 + 36 + 9 = 82.5, which becomes
        // 82 and is labelled "good".
        int nScoreRes=(int)(0.5*nSocreLoss+0.4*nScoreRtt+0.1*nScoreNack);

        // This local String shadows the netStatus map field, so from here on the name means the
        // label, not the flags.
        String netStatus="bad";
        if(nScoreRes>=EXCELLENT){
            netStatus="excellent";
        }else if(nScoreRes>=GOOD&&nScoreRes<EXCELLENT){
            netStatus="good";
        }
        jsonPut(jsonVideo,  NET_STATUS_VALUE,    netStatus);
        return jsonVideo;
    }

    /**
     * Reports ssrc, average rate, codec, loss and period loss both ways, jitter only when
     * receiving, and RTT only when sending. Unlike the video path it computes no score, and it
     * stores nothing back into the maps apart from nPeriod.
     */
    private JSONObject getAudioInfo(boolean bSend) {

        JSONObject jsonVideo =new JSONObject();
        jsonPut(jsonVideo, "type", "audio");


        //同步源SSRC
        AnaVal analVal_vid_ssrc=bSend?getSdAudioAna(SSRC):getReAudioAna(SSRC);
        if (null != analVal_vid_ssrc) {
            jsonPut(jsonVideo,  SSRC, analVal_vid_ssrc.strVal);
        }

        //平均发送速率
        AnaVal analVal_vid_sendratesum=bSend?getSdAudioAna(RATE_SUM):getReAudioAna(RATE_SUM);
        if (null != analVal_vid_sendratesum) {
            AnaVal analVal_vid_rateCount=bSend?getSdAudioAna(RATE_SUM+CAL_CNT):getReAudioAna(RATE_SUM+CAL_CNT);
            if (null != analVal_vid_rateCount) {
                nPeriod= analVal_vid_rateCount.nVal;
            }
            jsonPut(jsonVideo,  RATE_AVE,    (remainScale(analVal_vid_sendratesum.dVal/( nPeriod != 0 ? nPeriod : 1),1)+0.0));
        }

        //最大接收抖动(接收端)
        AnaVal analVal_vid_jitterMax=!bSend?getReAudioAna(JITTER_MAX):null;
        if (null != analVal_vid_jitterMax) {
            jsonPut(jsonVideo,  JITTER_MAX,    ((analVal_vid_jitterMax.nVal)+0));
        }

        //最小接收抖动(接收端)
        AnaVal analVal_vid_jittermin=!bSend?getReAudioAna(JITTER_MIN):null;
        if (null != analVal_vid_jittermin) {
            jsonPut(jsonVideo,  JITTER_MIN,    ((analVal_vid_jittermin.nVal)+0));
        }
        //平均接收抖动(接收端)
        AnaVal analVal_vid_jittersum=!bSend?getReAudioAna(JITTER_SUM):null;
        if (null != analVal_vid_jittersum) {
            AnaVal analVal_aud_jitterCount=bSend?null:getReAudioAna(JITTER_SUM+CAL_CNT);
            if (null != analVal_aud_jitterCount) {
                nPeriod= analVal_aud_jitterCount.nVal;
            }
            jsonPut(jsonVideo,  JITTER_AVE,    ((analVal_vid_jittersum.lVal/(nPeriod != 0 ? nPeriod : 1))+0L));
        }



        //最大往返时延
        AnaVal analVal_vid_maxrtt=bSend?getSdAudioAna(RTT_MAX):null;
        if (null != analVal_vid_maxrtt) {
            jsonPut(jsonVideo,  RTT_MAX,    ((analVal_vid_maxrtt.nVal)+0));
        }

        //最小往返时延
        AnaVal analVal_vid_minrtt=bSend?getSdAudioAna(RTT_MIN):null;
        if (null != analVal_vid_minrtt) {
            jsonPut(jsonVideo,  RTT_MIN,    ((analVal_vid_minrtt.nVal)+0));
        }
        //平均往返时延
        AnaVal analVal_vid_sumrtt=bSend?getSdAudioAna(RTT_SUM):null;
        if (null != analVal_vid_sumrtt) {
            AnaVal analVal_vid_rttCount=bSend?getSdAudioAna(RTT_SUM+CAL_CNT):null;
            if (null != analVal_vid_rttCount) {
                nPeriod= analVal_vid_rttCount.nVal;
            }
            jsonPut(jsonVideo,  RTT_AVE,    ((analVal_vid_sumrtt.lVal/(nPeriod != 0 ? nPeriod : 1))+0L));
        }



        //编解码器
        AnaVal analVal_vid_codeName=bSend?getSdAudioAna(CODECNAME):getReAudioAna(CODECNAME);
        if(null!=analVal_vid_codeName){
            jsonPut(jsonVideo,  CODECNAME,    analVal_vid_codeName.strVal);
        }

        AnaVal analVal_vid_lost=bSend?getSdAudioAna(PAC_LOST_PROP):getReAudioAna(PAC_LOST_PROP);
        if (null != analVal_vid_lost) {
            jsonPut(jsonVideo,  PAC_LOST_PROP,    (remainScale(analVal_vid_lost.dVal,3)+0.0));
        }

        // Same percent formula as for video, e.g. 1 lost and 49 delivered gives 2.0. The result is
        // only put in the JSON and not stored back under PAC_LOST_PERIOD_PROP.
        AnaVal analVal_vid_sendPacket=bSend?getSdAudioAna(PACKET_SEND_DIFFVAL):getReAudioAna(PACKET_RECV_DIFFVAL);
        AnaVal analVal_vid_lostdiff=bSend?getSdAudioAna(PACKET_LOST_DIFFVAL):getReAudioAna(PACKET_LOST_DIFFVAL);
        double periodLosProp=0d;
        if(analVal_vid_sendPacket!=null&&analVal_vid_lostdiff!=null) {
            if (analVal_vid_sendPacket.nVal != 0) {
                periodLosProp=analVal_vid_lostdiff.nVal/(double)(analVal_vid_sendPacket.nVal+analVal_vid_lostdiff.nVal);
            }
            jsonPut(jsonVideo,  PAC_LOST_PERIOD_PROP,    (remainScale(periodLosProp*100,3)+0.0));
        }

        return jsonVideo;
    }

    /**
     * Rethrows the checked JSONException from put as an unchecked RuntimeException, so the report
     * builders can call it without try blocks and any failure aborts the whole report.
     */
    public static void jsonPut(JSONObject obj, String strKey, Object value) {
        try {
            obj.put(strKey, value);
        } catch (JSONException e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * The int argument is the number of decimal places, rounded half up. Because new
     * BigDecimal(double) takes the exact binary value, 2.675 with two places gives 2.67, since its
     * stored value lies just below 2.675. A NaN or infinite input makes the BigDecimal constructor
     * throw NumberFormatException.
     */
    public static double remainScale(double src,int unit){
        return  new BigDecimal(src).setScale(unit,BigDecimal.ROUND_HALF_UP).doubleValue();
    }
}
