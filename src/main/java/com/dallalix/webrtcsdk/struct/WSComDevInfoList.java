/*
 * Pairs a device list with a separate count that is not derived from the list size.
 */
package com.dallalix.webrtcsdk.struct;

import java.util.List;

public class WSComDevInfoList {
    private int nSumNum;
    private List<WSComDevInfo> mDevInfoList;

    public int getnSumNum() {
        return nSumNum;
    }

    public void setnSumNum(int nSumNum) {
        this.nSumNum = nSumNum;
    }

    public List<WSComDevInfo> getDevInfoList() {
        return mDevInfoList;
    }

    public void setDevInfoList(List<WSComDevInfo> devInfoList) {
        mDevInfoList = devInfoList;
    }
    /**
     * The list starts null, so setDevInfoList must be called first or this throws
     * NullPointerException.
     */
    public void addDevInfo(WSComDevInfo info){
        mDevInfoList.add(info);
    }
}
