/*
 * Result of a download: an error number, a description, a URL, the local File and the request id
 * it answers. All are plain fields with getters and setters that do no checks.
 */
package com.dallalix.webrtcsdk.struct;

import java.io.File;

public class DownLoadResult {
    /**
     * Fields are package-private, so other classes in this package can read or set them without
     * going through the accessors.
     */
    int nErr;
    String des;
    String url;
    File file;
    String requesid;

    public int getnErr() {
        return nErr;
    }

    public void setnErr(int nErr) {
        this.nErr = nErr;
    }

    public String getDes() {
        return des;
    }

    public void setDes(String des) {
        this.des = des;
    }

    public String getRequesid() {
        return requesid;
    }

    public void setRequesid(String requesid) {
        this.requesid = requesid;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public File getFile() {
        return file;
    }

    public void setFile(File file) {
        this.file = file;
    }

    @Override
    public String toString() {
        // file is printed unquoted through File.toString, which gives its path.
        return "DownLoadResult{" +
                "nErr=" + nErr +
                ", des='" + des + '\'' +
                ", url='" + url + '\'' +
                ", file=" + file +
                ", requesid='" + requesid + '\'' +
                '}';
    }
}
