/*
 * Serializable request about a recording download: which action to take, the request id it belongs
 * to and the File to save into. All three are plain fields with getters and setters.
 */
package com.dallalix.webrtcsdk.struct;

import java.io.File;
import java.io.Serializable;

public class DownLoadReq implements Serializable {
    RecordType recordType;
    String reuqestid;
    File saveFile;

    /**
     * The three actions a request can carry; recordType stays null on a new request until
     * setRecordType is called.
     */
    public enum RecordType{
        START,CANCEL,STOP
    }

    public RecordType getRecordType() {
        return recordType;
    }

    public void setRecordType(RecordType recordType) {
        this.recordType = recordType;
    }

    public String getReuqestid() {
        return reuqestid;
    }

    public void setReuqestid(String reuqestid) {
        this.reuqestid = reuqestid;
    }

    public File getSaveFile() {
        return saveFile;
    }

    public void setSaveFile(File saveFile) {
        this.saveFile = saveFile;
    }

    @Override
    public String toString() {
        return "DownLoadReq{" +
                "recordType=" + recordType +
                ", reuqestid='" + reuqestid + '\'' +
                ", saveFile=" + saveFile +
                '}';
    }
}
