/*
 * Serializable bundle of stream-control parameters: a control type number, a request id, a
 * recording video type, an extra-URL flag and four nested parameter objects. The nested objects
 * cover playback, PTZ, recording operations and audio/video requests. They are created together
 * with the instance, so their getters return a non-null object unless a setter has put null in its
 * place. Each setter swaps in a whole nested object rather than copying values into the existing
 * one.
 */
package com.dallalix.webrtcsdk.struct;

import java.io.Serializable;

public class NMSStreamCtrlParam implements Serializable{
    /**
     * A fixed serialVersionUID lets serialized forms still load after a rebuild, as long as the
     * field layout stays compatible.
     */
    private static final long serialVersionUID = 1L;

    int nCtrlType;
    String requestId;
    int recVideoType;
    boolean useExtraUrl;
    WebrtcAppPlayCtrl mPlayCtrl = new WebrtcAppPlayCtrl();
    WebrtcAppPTZCtrl mPTZCtrl = new WebrtcAppPTZCtrl();
    WebrtcAppRecOperate mRecOperate = new WebrtcAppRecOperate();
    WSVideoAuidoReqParam mVideoAuidoReqParam = new WSVideoAuidoReqParam();

    public boolean isUseExtraUrl() {
        return useExtraUrl;
    }

    public void setUseExtraUrl(boolean useExtraUrl) {
        this.useExtraUrl = useExtraUrl;
    }

    public int getnCtrlType() {
        return nCtrlType;
    }

    public void setnCtrlType(int nCtrlType) {
        this.nCtrlType = nCtrlType;
    }

    public String getRequestId() {
        return requestId;
    }

    public void setRequestId(String requestId) {
        this.requestId = requestId;
    }

    public int getRecVideoType() {
        return recVideoType;
    }

    public void setRecVideoType(int recVideoType) {
        this.recVideoType = recVideoType;
    }

    public WebrtcAppPlayCtrl getPlayCtrl() {
        return mPlayCtrl;
    }

    public void setPlayCtrl(WebrtcAppPlayCtrl mPlayCtrl) {
        this.mPlayCtrl = mPlayCtrl;
    }

    public WebrtcAppPTZCtrl getPTZCtrl() {
        return mPTZCtrl;
    }

    public void setPTZCtrl(WebrtcAppPTZCtrl mPTZCtrl) {
        this.mPTZCtrl = mPTZCtrl;
    }

    public WebrtcAppRecOperate getRecOperate() {
        return mRecOperate;
    }

    public void setRecOperate(WebrtcAppRecOperate mRecOperate) {
        this.mRecOperate = mRecOperate;
    }

    public WSVideoAuidoReqParam getVideoAuidoReqParam() {
        return mVideoAuidoReqParam;
    }

    public void setVideoAuidoReqParam(WSVideoAuidoReqParam param) {
        this.mVideoAuidoReqParam = param;
    }


    @Override
    public String toString() {
        // The nested objects print through their own toString; useExtraUrl and the audio/video
        // request parameter are not part of this text.
        return "NMSStreamCtrlParam{" +
                "nCtrlType=" + nCtrlType +
                ", requestId='" + requestId + '\'' +
                ", recVideoType=" + recVideoType +
                ", mPlayCtrl=" + mPlayCtrl +
                ", mPTZCtrl=" + mPTZCtrl +
                ", mRecOperate=" + mRecOperate +
                '}';
    }
}
