/*
 * Holds the parameters of one recording operation, chosen by eRecOperateType as query, download or
 * playback. It also carries the resource and request ids, start and end time strings, a reverse
 * flag, a download speed, a media id, the resolution as a number and as text, and a list of media
 * url numbers. The constructor creates the url list empty. addNmediaUrl appends to it, and
 * getMediaUrl joins it into one string, which toString prints in place of the list.
 */
package com.dallalix.webrtcsdk.struct;

import java.io.Serializable;
import java.util.LinkedList;
import java.util.List;

/**
 * 配置录像
 *
 */
public class WebrtcAppRecOperate implements Serializable {
	private static final long serialVersionUID = 1L;
	int eRecOperateType;               //BMRecOperateType 0:录像查询，1:录像下载，2:录像回放, 3 录像查询（dms）
	int nReverse;                    //是否倒放，录像回放时有效：0-正放，1-倒放
	int nDownSpeed;                   //下载速度
	String resourceId;
	String requestId;
	String strStartTime;
	String strEndTime;
	int nMediaId;                     //BMConfMediaid
	/**
	 * Kept in call order with duplicates. The getter returns this same list, so edits made through
	 * it show in getMediaUrl.
	 */
	private List<Integer> nMediaUrl;
	int nResolution;                  //OsipRESOLUTION_E
	String strResolution;

	/**
	 * Only the url list is created here; every other field starts at zero or null.
	 */
	public WebrtcAppRecOperate() {
		this.nMediaUrl = new LinkedList<>();
	}

	public int geteRecOperateType() {
		return eRecOperateType;
	}
	public void seteRecOperateType(int eRecOperateType) {
		this.eRecOperateType = eRecOperateType;
	}
	public int getnReverse() {
		return nReverse;
	}
	public void setnReverse(int nReverse) {
		this.nReverse = nReverse;
	}
	public int getnDownSpeed() {
		return nDownSpeed;
	}
	public void setnDownSpeed(int nDownSpeed) {
		this.nDownSpeed = nDownSpeed;
	}
	public String getresourceId() {
		return resourceId;
	}
	public void setresourceId(String resourceId) {
		this.resourceId = resourceId;
	}
	public String getrequestId() {
		return requestId;
	}
	public void setrequestId(String requestId) {
		this.requestId = requestId;
	}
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
	public int getnMediaId() {
		return nMediaId;
	}
	public void setnMediaId(int nMediaId) {
		this.nMediaId = nMediaId;
	}
	public void addNmediaUrl(int nMediaUrl) {
		this.nMediaUrl.add(nMediaUrl);
	}
	public List<Integer> getnMediaUrl() {
		return nMediaUrl;
	}
	/**
	 * Joins the numbers with no separator, so entries 5 and 12 give "512", the same as 51 and 2.
	 * An empty list returns the starting string unchanged.
	 */
	public String getMediaUrl() {
		String urls = "";
		for (Integer mediaUrl : this.nMediaUrl) {
			urls = urls + mediaUrl.toString();
		}
		return urls;
	}
	public int getnResolution() {
		return nResolution;
	}
	public void setnResolution(int nResolution) {
		this.nResolution = nResolution;
	}
	public String getStrResolution() {
		return strResolution;
	}
	public void setStrResolution(String strResolution) {
		this.strResolution = strResolution;
	}

	@Override
	public String toString() {
		// Prints nMediaUrl through getMediaUrl, so it shows the joined digits rather than list
		// brackets.
		return "WebrtcAppRecOperate{" +
				"eRecOperateType=" + eRecOperateType +
				", nReverse=" + nReverse +
				", nDownSpeed=" + nDownSpeed +
				", resourceId='" + resourceId + '\'' +
				", requestId='" + requestId + '\'' +
				", strStartTime='" + strStartTime + '\'' +
				", strEndTime='" + strEndTime + '\'' +
				", nMediaId=" + nMediaId +
				", nMediaUrl=" + getMediaUrl() +
				", nResolution=" + nResolution +
				", strResolution='" + strResolution + '\'' +
				'}';
	}
}
