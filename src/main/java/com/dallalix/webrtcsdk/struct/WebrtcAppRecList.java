/*
 * Holds the result of one recording query: a record count, an array of start and end time entries
 * and the request id. The constructor creates the array and fills all 250 slots once. copyForm
 * then writes values into those existing entries instead of replacing them, so the array can be
 * reused.
 */
package com.dallalix.webrtcsdk.struct;

import java.io.Serializable;

/**
 * 录像查询列表
 *
 */
public class WebrtcAppRecList implements Serializable {
	private static final long serialVersionUID = 1L;
	/**
	 * A final field with a constant initializer, so it already holds 250 when the constructor
	 * sizes the array.
	 */
	final int nEachReqNum = 250;//一次请求最多请求的录像数量，该参数客户端不可修改，设为final
	int nRecNum;                    //返回录像总条数size
	WebrtcAppRecInfo[] tRecInfoList; //录像时间列表
	String strRequestID;             //请求ID号
	
	public WebrtcAppRecList() {
		// Fills every slot up front so copyForm can call copyForm on each entry without a null
		// check.
		tRecInfoList = new WebrtcAppRecInfo[nEachReqNum];
		for(int i=0;i<nEachReqNum;i++){
			tRecInfoList[i] = new WebrtcAppRecInfo();
		} 
	}
	public int getnRecNum() {
		return nRecNum;
	}
	public void setnRecNum(int nRecNum) {
		this.nRecNum = nRecNum;
	}
	public WebrtcAppRecInfo[] getRecInfoList() {
		return tRecInfoList;
	}
	public void setRecInfoList(WebrtcAppRecInfo[] tRecInfoList) {
		this.tRecInfoList = tRecInfoList;
	}
	public String getstrRequestID() {
		return strRequestID;
	}
	public void setstrRequestID(String strRequestID) {
		this.strRequestID = strRequestID;
	}
	public int getnEachReqNum(){
		return nEachReqNum;
	}
	public void copyForm(WebrtcAppRecList from){
		this.nRecNum = from.nRecNum;
		// Caps the count at 250. A list that reports 300 records copies entries 0 to 249 and
		// leaves nRecNum at 250.
		if(this.nRecNum > nEachReqNum){
			this.nRecNum = nEachReqNum;
		}
		// Copies only the first nRecNum entries; slots past that keep whatever they held before.
		for(int i=0;i<this.nRecNum;i++){
			this.tRecInfoList[i].copyForm(from.tRecInfoList[i]);
		}
		this.strRequestID = from.strRequestID;
	}
}
