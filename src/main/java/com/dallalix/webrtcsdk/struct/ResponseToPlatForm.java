/*
 * Serializable general reply to the platform: a response type number plus a PlatFormAbtResponse
 * and a WSComDevInfoList. Both objects are created together with the instance.
 */
package com.dallalix.webrtcsdk.struct;

import java.io.Serializable;

public class ResponseToPlatForm implements Serializable{//通用回复的数据结构
    private int nResponseType;//响应类型
    /**
     * mResponse has no accessor, so callers reach it through this public field.
     */
    public PlatFormAbtResponse mResponse = new PlatFormAbtResponse();
    public WSComDevInfoList mDevInfoList = new WSComDevInfoList();

    public int getnResponseType() {
        return nResponseType;
    }

    public void setnResponseType(int nResponseType) {
        this.nResponseType = nResponseType;
    }

    public WSComDevInfoList getDevInfoList() {
        return mDevInfoList;
    }

    public void setDevInfoList(WSComDevInfoList devInfoList) {
        this.mDevInfoList = devInfoList;
    }

    @Override
    public String toString() {
        // Appends the text of mResponse after the type, which requires mResponse to be non-null;
        // mDevInfoList is not printed.
        return "ResponseToPlatForm{" +
                "nResponseType=" + nResponseType +
                mResponse.toString();
    }
}
