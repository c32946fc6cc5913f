/*
 * Carries a request to switch the shown renderer: which view to select, one of the three
 * constants, the request id and the SurfaceViewRenderer, plus a callee that can be set afterwards.
 */
package com.dallalix.webrtcsdk.struct;

import com.dallalix.webrtc.SurfaceViewRenderer;

/**
 * @ClassName SwapViewParam
 * 视图切换参数
 */
public class SwapViewParam {
    final public static  int NULL_VIEWRENDER=0;//无效
    final public static  int LOCAL_VIEWRENDER=1;//切换Local
    final public static  int REMOTE_VIEWRENDER=2;//切换远端
    private int which;//select which viewRender;
    private String  reqId;//promise request id;
    private String callee;
    private SurfaceViewRenderer mView;

    /**
     * callId is stored as reqId; callee stays null until setCallee is called.
     */
    public SwapViewParam(int which, String callId, SurfaceViewRenderer mView) {
        this.which = which;
        this.reqId = callId;
        this.mView = mView;
    }

    public int getWhich() {
        return which;
    }

    public void setWhich(int which) {
        this.which = which;
    }

    public SurfaceViewRenderer getView() {
        return mView;
    }

    public void setView(SurfaceViewRenderer mView) {
        this.mView = mView;
    }

    public String getReqId() {
        return reqId;
    }

    public void setReqId(String reqId) {
        this.reqId = reqId;
    }

    public String getCallee() {
        return callee;
    }

    public void setCallee(String callee) {
        this.callee = callee;
    }
}
