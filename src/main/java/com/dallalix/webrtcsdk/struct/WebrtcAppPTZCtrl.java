/*
 * Holds one pan-tilt-zoom control command: whether it starts or ends, a type code, the target
 * resource and request ids, speed and zoom values, and a rectangle for positioned zoom, given by
 * its centre point and two extents. It supports Java serialization with a fixed serialVersionUID.
 * Its getters and setters do no checks, so every field keeps whatever value the caller sets.
 */
package com.dallalix.webrtcsdk.struct;

import java.io.Serializable;

/**
 * 云台控制功能具体参数
 *
 */
public class WebrtcAppPTZCtrl implements Serializable {
	private static final long serialVersionUID = 1L;
	/**
	 * No constructor sets it, so a new command defaults to false, which is the end case.
	 */
	boolean bStart;//true:start false:end
	int ePtzType;//EPTZCtrlType
	String resourceId;
	String requestId;
	int nSpeed;                     //云台移动速度
	int nLength;                    //放大焦距
	int nWidth;                     //缩小焦距
	/*定位放大及拉框变焦*/
	int nMidPoint_x;                //矩形框横轴中心点
	int nMidPoint_y;                //矩形框竖轴中心点
	/**
	 * nLength_x and nWidth_y have no units or range checks here and are stored as given.
	 */
	int nLength_x;
	int nWidth_y;
	
	public boolean isbStart() {
		return bStart;
	}
	public void setbStart(boolean bStart) {
		this.bStart = bStart;
	}
	public int getePtzType() {
		return ePtzType;
	}
	public void setePtzType(int ePtzType) {
		this.ePtzType = ePtzType;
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
	public int getnSpeed() {
		return nSpeed;
	}
	public void setnSpeed(int nSpeed) {
		this.nSpeed = nSpeed;
	}
	/**
	 * Named getnnLength while its setter is setnLength; callers reading nLength must use this
	 * name.
	 */
	public int getnnLength() {
		return nLength;
	}
	public void setnLength(int nLength) {
		this.nLength = nLength;
	}
	public int getnWidth() {
		return nWidth;
	}
	public void setnWidth(int nWidth) {
		this.nWidth = nWidth;
	}

	public int getnMidPoint_x() {
		return nMidPoint_x;
	}

	public void setnMidPoint_x(int nMidPoint_x) {
		this.nMidPoint_x = nMidPoint_x;
	}

	public int getnMidPoint_y() {
		return nMidPoint_y;
	}

	public void setnMidPoint_y(int nMidPoint_y) {
		this.nMidPoint_y = nMidPoint_y;
	}

	public int getnLength_x() {
		return nLength_x;
	}

	public void setnLength_x(int nLength_x) {
		this.nLength_x = nLength_x;
	}

	public int getnWidth_y() {
		return nWidth_y;
	}

	public void setnWidth_y(int nWidth_y) {
		this.nWidth_y = nWidth_y;
	}
}
