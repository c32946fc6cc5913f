/*
 * Plain result record for a conference request: an error number, the request id it answers, an
 * error description and a session id. Each field is read and written through a matching getter and
 * setter with no checks.
 */
package com.dallalix.webrtcsdk.struct;

public class ConferenceResult {
    private int nError;
    private String szRequestID;
    private String szErrorDescribe;
    private String szSessionId;

    public int getnError() {
        return nError;
    }

    public void setnError(int nError) {
        this.nError = nError;
    }

    public String getSzRequestID() {
        return szRequestID;
    }

    public void setSzRequestID(String szRequestID) {
        this.szRequestID = szRequestID;
    }

    public String getSzErrorDescribe() {
        return szErrorDescribe;
    }

    public void setSzErrorDescribe(String szErrorDescribe) {
        this.szErrorDescribe = szErrorDescribe;
    }

    public String getSzSessionId() {
        return szSessionId;
    }

    public void setSzSessionId(String szSessionId) {
        this.szSessionId = szSessionId;
    }

    @Override
    public String toString() {
        // Each string is wrapped in single quotes, so an unset field shows as szSessionId='null'
        // rather than as an empty value.
        return "ConferenceResult{" +
                "nError=" + nError +
                ", szRequestID='" + szRequestID + '\'' +
                ", szErrorDescribe='" + szErrorDescribe + '\'' +
                ", szSessionId='" + szSessionId + '\'' +
                '}';
    }
}
