/*
 * Holds the parameters of a third-party request: a request type, a party id and a resolution type
 * string, plus a public history-message field.
 */
package com.dallalix.webrtcsdk.struct;

public class ThirdReqParam {

    /**
     * Starts at 0 until set.
     */
    private int nThirdReq=0;//三方请求类型
    private String sThirdPartId;//三方id
    private String szResolutionType;//分辨率类型


    public int getnThirdReq() {
        return nThirdReq;
    }

    public void setnThirdReq(int nThirdReq) {
        this.nThirdReq = nThirdReq;
    }

    public String getsThirdPartId() {
        return sThirdPartId;
    }

    public void setsThirdPartId(String sThirdPartId) {
        this.sThirdPartId = sThirdPartId;
    }

    public String getSzResolutionType() {
        return szResolutionType;
    }

    public void setSzResolutionType(String szResolutionType) {
        this.szResolutionType = szResolutionType;
    }

    @Override
    public String toString() {
        return "ThirdReqParam{" +
                "nThirdReq=" + nThirdReq +
                ", sThirdPartId='" + sThirdPartId + '\'' +
                ", szResolutionType=" + szResolutionType +
                '}';
    }
    /**
     * Public field with no accessors, written and read directly; toString does not print it.
     */
    public String strMapHistoryMsg;
}
