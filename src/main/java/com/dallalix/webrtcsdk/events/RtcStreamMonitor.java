/*
 * Holds a request id, request type, callback and AnalysisSsrc, each set through a setter, and
 * rtcStreamAnalysis scans one batch of StatsReport objects. When an AnalysisSsrc is set, the
 * method first asks it to analyse its package JSON. It then reads the sent frame rate and audio
 * input level from send-side ssrc reports, and the received frame width and audio output level
 * from receive-side ones, into local variables.
 */
package com.dallalix.webrtcsdk.events;

import com.dallalix.webrtc.StatsReport;
import com.dallalix.webrtc.utils.ObjJudge;
import com.dallalix.webrtcsdk.callback.WebrtcCallback;
import com.dallalix.webrtcsdk.struct.AnalysisSsrc;

import java.util.HashMap;
import java.util.Map;

public class RtcStreamMonitor {
  String requestid;
  int requestType;
  WebrtcCallback.CompletionCallbackWith mCallback ;
  AnalysisSsrc mAnalysisSsrc ;
  
  /**
   * Integer codes 0 to 8 that combine a direction (send, receive or both) with the media (audio,
   * video or both).
   */
  public interface RequestType{
    int VIDEO_SEND = 0;
    int VIDEO_RECV = 1;
    int AUDIO_SEND = 2;
    int AUDIO_RECV = 3;
    int AUDIO_SENDRECV = 4;
    int VIDEO_SENDRECV = 5;
    int VIDEO_AUDIO_SENDRECV = 6;
    int VIDEO_AUDIO_RECV = 7;
    int VIDEO_AUDIO_SEND = 8;
  }

  public void setRequestid(String requestid) {
    this.requestid = requestid;
  }

  public void setRequestType(int requestType) {
    this.requestType = requestType;
  }

  public void setCallback(WebrtcCallback.CompletionCallbackWith callback) {
    this.mCallback = callback;
  }

  public void setAnalysisSsrc(AnalysisSsrc mAnalysisSsrc) {
    this.mAnalysisSsrc = mAnalysisSsrc;
  }

  public RtcStreamMonitor(){}

  public void rtcStreamAnalysis(StatsReport[] stats){
    StatsReport mStatsReport = null;
    String mGoogFrameRateSent="0",mAudioInputLevel="0",mGoogFrameWidthReceived = "0",mAudioOutputLevel="0";

    if(!ObjJudge.isNull(mAnalysisSsrc)) {
      mAnalysisSsrc.analysisPackageJson();
    }
    // Reports are visited in array order, so with several matching send or receive reports the
    // last one's values win; a key missing from its map yields null and replaces the "0" default.
    for (int i = 0; i < stats.length; i++){
      mStatsReport = stats[i];
      Map<String,String> mTempMap = getReportMap(mStatsReport);
      // A report matches only if its type is exactly "ssrc" and its id contains both "ssrc" and
      // "send"; the receive test runs only when this one fails.
      if(mStatsReport.type.equals("ssrc") && mStatsReport.id.contains("ssrc") && mStatsReport.id.contains("send")){
        mGoogFrameRateSent = mTempMap.get("googFrameRateSent");
        mAudioInputLevel   = mTempMap.get("audioInputLevel");
      }
      else if(mStatsReport.type.equals("ssrc") && mStatsReport.id.contains("ssrc") && mStatsReport.id.contains("recv")){
        mGoogFrameWidthReceived = mTempMap.get("googFrameWidthReceived");
        mAudioOutputLevel = mTempMap.get("audioOutputLevel");
      }
    }
  }


  /**
   * Flattens the report's name/value pairs into a map; if a name repeats, the last value is kept.
   */
  private Map<String,String> getReportMap(StatsReport report) {
    Map<String,String> mTempMap =  new HashMap<>();
    StatsReport.Value[] values = report.values;

    for (int i = 0; i < values.length; i++) {
      StatsReport.Value v = values[i];
      mTempMap.put(v.name, v.value);
    }

    return mTempMap;
  }
}
