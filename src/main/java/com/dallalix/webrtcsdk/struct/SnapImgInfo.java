/*
 * Serializable outcome of a snapshot: an error number, the request id it answers and the file path
 * of the image.
 */
package com.dallalix.webrtcsdk.struct;

import java.io.Serializable;

public class SnapImgInfo implements Serializable {
    int nError;
    String strRequestId;
    String strFilepath;

    /**
     * This is the only constructor and it sets all three fields, so every instance starts with the
     * caller's values rather than with defaults.
     */
    public SnapImgInfo(int nError, String reuqestId, String filepath){
        this.nError = nError;
        this.strRequestId = reuqestId;
        this.strFilepath = filepath;
    }

    public int getnError() {
        return nError;
    }

    public void setnError(int nError) {
        this.nError = nError;
    }

    public String getStrRequestId() {
        return strRequestId;
    }

    public void setStrRequestId(String strRequestId) {
        this.strRequestId = strRequestId;
    }

    public String getStrFilepath() {
        return strFilepath;
    }

    public void setStrFilepath(String strFilepath) {
        this.strFilepath = strFilepath;
    }

    @Override
    public String toString() {
        // Both strings are wrapped in single quotes, so a null path prints as strFilepath='null'.
        return "SnapImgInfo{" +
                "nError=" + nError +
                ", strRequestId='" + strRequestId + '\'' +
                ", strFilepath='" + strFilepath + '\'' +
                '}';
    }
}
