/*
 * Holds one playback control command for a recording: a control type code, a speed scale, a seek
 * time and the request id it applies to, with plain accessors and Java serialization support.
 */
package com.dallalix.webrtcsdk.struct;

import java.io.Serializable;

/**
 * 回放控制功能参数
 *
 */
public class WebrtcAppPlayCtrl implements Serializable {
	private static final long serialVersionUID = 1L;
	int ePlayCtrlType;                //EPlayCtrlType 1-倒放，2-正放，3-跳转到，4-暂停，5-恢复/正常，6-停止，7-慢放，8-快放
	/**
	 * Defaults to 0.0f when never set, and the setter accepts any float, including values outside
	 * the listed speeds.
	 */
	float fScale;                       //速度 2.0，4.0，16.0，0.125，0.25，1.0
	/**
	 * Stored as given; this class does not check it against any recording's length.
	 */
	int nSeekTime;                    //跳转时间
	String requestId;
	public int getePlayCtrlType() {
		return ePlayCtrlType;
	}
	public void setePlayCtrlType(int ePlayCtrlType) {
		this.ePlayCtrlType = ePlayCtrlType;
	}
	public float getfScale() {
		return fScale;
	}
	public void setfScale(float fScale) {
		this.fScale = fScale;
	}
	public int getnSeekTime() {
		return nSeekTime;
	}
	public void setnSeekTime(int nSeekTime) {
		this.nSeekTime = nSeekTime;
	}
	public String getrequestId() {
		return requestId;
	}
	public void setrequestId(String requestId) {
		this.requestId = requestId;
	}
	
}
