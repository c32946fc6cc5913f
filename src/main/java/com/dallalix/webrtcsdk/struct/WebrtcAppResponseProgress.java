/*
 * Reports the progress of a recording download as a whole-second value, a float progress and the
 * request id it belongs to. It has plain accessors, Java serialization support and a toString that
 * prints all three fields.
 */
package com.dallalix.webrtcsdk.struct;

import java.io.Serializable;

/***
 * 录像下载进度
 *
 */
public class WebrtcAppResponseProgress implements Serializable{
	private static final long serialVersionUID = 1L;
	/**
	 * Neither nSecond nor fProgress is bounded or checked here; both start at zero.
	 */
	int nSecond;
	float fProgress;
	String szRequestID;
	
	public int getnSecond() {
		return nSecond;
	}
	public void setnSecond(int nSecond) {
		this.nSecond = nSecond;
	}
	public float getfProgress() {
		return fProgress;
	}
	public void setfProgress(float fProgress) {
		this.fProgress = fProgress;
	}
	public String getszRequestID() {
		return szRequestID;
	}
	public void setszRequestID(String szRequestID) {
		this.szRequestID = szRequestID;
	}

	@Override
	public String toString() {
		return "WebrtcAppResponseProgress{" +
				"nSecond=" + nSecond +
				", fProgress=" + fProgress +
				", szRequestID='" + szRequestID + '\'' +
				'}';
	}
}
