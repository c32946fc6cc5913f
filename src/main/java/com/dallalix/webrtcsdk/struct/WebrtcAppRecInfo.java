/*
 * Describes one recording found by a query through its start and end time strings. copyForm copies
 * both strings over from another instance.
 */
package com.dallalix.webrtcsdk.struct;

import java.io.Serializable;

/**
 * 录像查询信息详情
 *
 */
public class WebrtcAppRecInfo implements Serializable {
	private static final long serialVersionUID = 1L;
	String strStartTime;
	String strEndTime;
	public String getstrStartTime() {
		return strStartTime;
	}
	public void setstrStartTime(String strTime) {
		this.strStartTime = strTime;
	}
	public String getstrEndTime() {
		return strEndTime;
	}
	public void setstrEndTime(String strTime) {
		this.strEndTime = strTime;
	}
	/**
	 * Copies both string references from the given record into this one; a null argument throws
	 * NullPointerException.
	 */
	public void copyForm(WebrtcAppRecInfo from){
		this.strStartTime = from.strStartTime;
		this.strEndTime = from.strEndTime;
	}
}
