package com.jm.voiptoolkit.entity;

import com.jm.voiptoolkit.recorder.AVRecorder;

/**
 * One SIP call as SipCallManager tracks it: the engine's call id, both numbers, direction
 * (0 incoming, 1 outgoing), type (0 call, 1 conference), state, how it ended, the times it rang,
 * connected and ended, the dialog info, video state and its recorder.
 */
public class SipPhoneCall {

    private final int cid;
    private String frStr;
    private String toStr;
    private String pai;
    private int callDirection;
    private int callType;
    private CallState callState = CallState.IDLE;
    private CallAction callAction;
    private long startTime;
    private long startRingTime;
    private long connectedTime;
    private long endTime;
    private long autoOpenMyVideoTime;
    private String callId;
    private String cdrId;
    private String confSerialNumber;
    private boolean yjhs;
    private boolean muted;
    private CallNumber callNumber;
    private CallNumber callNumberExtInfo;
    private CallInfo callInfo;
    private VideoState videoState = VideoState.VIDEO_STOP;
    private SharedVideoState sharedVideoState = SharedVideoState.SLIDES_STOP;
    private Object userData;
    private AVRecorder recorder;

    public SipPhoneCall(int cid) {
        this.cid = cid;
    }

    public int getCid() { return cid; }

    public String getFrStr() { return frStr; }

    public void setFrStr(String frStr) { this.frStr = frStr; }

    public String getToStr() { return toStr; }

    public void setToStr(String toStr) { this.toStr = toStr; }

    public String getPai() { return pai; }

    public void setPai(String pai) { this.pai = pai; }

    public int getCallDirection() { return callDirection; }

    public void setCallDirection(int callDirection) { this.callDirection = callDirection; }

    public int getCallType() { return callType; }

    public void setCallType(int callType) { this.callType = callType; }

    public CallState getCallState() { return callState; }

    public void setCallState(CallState callState) { this.callState = callState; }

    public CallAction getCallAction() { return callAction; }

    public void setCallAction(CallAction callAction) { this.callAction = callAction; }

    public long getStartTime() { return startTime; }

    public void setStartTime(long startTime) { this.startTime = startTime; }

    public long getStartRingTime() { return startRingTime; }

    public void setStartRingTime(long startRingTime) { this.startRingTime = startRingTime; }

    public long getConnectedTime() { return connectedTime; }

    public void setConnectedTime(long connectedTime) { this.connectedTime = connectedTime; }

    public long getEndTime() { return endTime; }

    public void setEndTime(long endTime) { this.endTime = endTime; }

    public long getAutoOpenMyVideoTime() { return autoOpenMyVideoTime; }

    public void setAutoOpenMyVideoTime(long autoOpenMyVideoTime) { this.autoOpenMyVideoTime = autoOpenMyVideoTime; }

    public String getCallId() { return callId; }

    public void setCallId(String callId) { this.callId = callId; }

    public String getCdrId() { return cdrId; }

    public void setCdrId(String cdrId) { this.cdrId = cdrId; }

    public String getConfSerialNumber() { return confSerialNumber; }

    public void setConfSerialNumber(String confSerialNumber) { this.confSerialNumber = confSerialNumber; }

    public boolean isYjhs() { return yjhs; }

    public void setYjhs(boolean yjhs) { this.yjhs = yjhs; }

    public boolean isMuted() { return muted; }

    public void setMuted(boolean muted) { this.muted = muted; }

    public CallNumber getCallNumber() { return callNumber; }

    public void setCallNumber(CallNumber callNumber) { this.callNumber = callNumber; }

    public CallNumber getCallNumberExtInfo() { return callNumberExtInfo; }

    public void setCallNumberExtInfo(CallNumber callNumberExtInfo) { this.callNumberExtInfo = callNumberExtInfo; }

    public CallInfo getCallInfo() { return callInfo; }

    public void setCallInfo(CallInfo callInfo) { this.callInfo = callInfo; }

    public VideoState getVideoState() { return videoState; }

    public void setVideoState(VideoState videoState) { this.videoState = videoState; }

    public SharedVideoState getSharedVideoState() { return sharedVideoState; }

    public void setSharedVideoState(SharedVideoState sharedVideoState) { this.sharedVideoState = sharedVideoState; }

    public Object getUserData() { return userData; }

    public void setUserData(Object userData) { this.userData = userData; }

    /**
     * The recorder exists once a recording has been started on this call.
     */
    public AVRecorder getRecorder() { return recorder; }

    /**
     * True while a recording started on this call is running.
     */
    public boolean isRecording() { return recorder != null && recorder.isRecording(); }

    /**
     * Starts recording the given video source with the call audio into dstPath; the call's one
     * recorder is made on the first start.
     */
    public boolean startRecordVideo(String dstPath, AVRecorder.IVideoProvider provider,
                                    AVRecorder.OnRecordListener listener) {
        if (recorder == null) {
            recorder = new AVRecorder();
        }
        recorder.setMicMute(muted);
        return recorder.startRecordVideo(dstPath, provider, listener);
    }

    /**
     * Ends the running recording; the recorder writes the file and calls its listener.
     */
    public void stopRecordVideo() {
        if (recorder != null) {
            recorder.stopRecord();
        }
    }

    @Override
    public String toString() {
        return "SipPhoneCall{cid=" + cid + ", from=" + frStr + ", to=" + toStr + ", state=" + callState
                + ", direction=" + callDirection + ", type=" + callType + "}";
    }
}
