/*
 * Holds the server settings a peer and gateway use: a media server IP and port, a STUN server IP
 * and port, a platform IP, port and sub-path, a session id, a config type and two boolean
 * switches. The fields are package-private, so classes in this package can read and write them
 * directly as well as through the accessors. Nothing is validated, so ports and strings keep
 * whatever the caller sets.
 */
package com.dallalix.webrtcsdk.struct;

/**
 * peer 与网关服务配置
 *
 */

public class WSServerConfig{
    /**
     * None of these fields has an initializer, so a new config has zero ports, null strings and
     * both switches false.
     */
    int nConfigType;
    String szServerIP;  // 媒体服务IP地址
    int nServerPort;    // 媒体服务端口
    String szStunIP;    // stun服务IP
    int nStunPort;      // Stun服务端口
    String szPlatFormIP;
    int nPlatFormPort;
    /**
     * Kept apart from the platform IP and port; this class does not join them into a url.
     */
    String sPlatFormSubPath;
    String sessionId;
    boolean isKdcHacked;

    boolean enableExtraUrl;

    /**
     * Leaves every field at its Java default; callers must set the addresses before the config is
     * useful.
     */
    public WSServerConfig() {
    }

    public int getnConfigType() {
        return nConfigType;
    }

    public void setnConfigType(int nConfigType) {
        this.nConfigType = nConfigType;
    }

    public String getSzServerIP() {
        return szServerIP;
    }

    public void setSzServerIP(String szServerIP) {
        this.szServerIP = szServerIP;
    }

    public int getnServerPort() {
        return nServerPort;
    }

    public void setnServerPort(int nServerPort) {
        this.nServerPort = nServerPort;
    }

    public String getSzStunIP() {
        return szStunIP;
    }

    public void setSzStunIP(String szStunIP) {
        this.szStunIP = szStunIP;
    }

    public int getnStunPort() {
        return nStunPort;
    }

    public void setnStunPort(int nStunPort) {
        this.nStunPort = nStunPort;
    }

    public String getSzPlatFormIP() {
        return szPlatFormIP;
    }

    public void setSzPlatFormIP(String szPlatFormIP) {
        this.szPlatFormIP = szPlatFormIP;
    }

    public int getnPlatFormPort() {
        return nPlatFormPort;
    }

    public void setnPlatFormPort(int nPlatFormPort) {
        this.nPlatFormPort = nPlatFormPort;
    }

    public String getsPlatFormSubPath() {
        return sPlatFormSubPath;
    }

    public void setsPlatFormSubPath(String sPlatFormSubPath) {
        this.sPlatFormSubPath = sPlatFormSubPath;
    }

    public String getSessionId() {
        return sessionId;
    }

    public void setSessionId(String sessionId) {
        this.sessionId = sessionId;
    }

    public boolean getisKdcHacked() {
        return isKdcHacked;
    }

    public void setisKdcHacked(boolean isKdcHacked) {
        this.isKdcHacked = isKdcHacked;
    }


    /**
     * The getter and setter share the name enableExtraUrl and differ only by parameter. The
     * no-argument call reads the switch, and the boolean call sets it.
     */
    public boolean enableExtraUrl() {
        return enableExtraUrl;
    }

    public void enableExtraUrl(boolean enableExtraUrl) {
        this.enableExtraUrl = enableExtraUrl;
    }

    @Override
    public String toString() {
        // Quotes the config type and the server and STUN IP strings, but prints the sub-path and
        // session id without quotes.
        return "WSServerConfig{" +
                "nConfigType='" + nConfigType + '\'' +
                "szServerIP='" + szServerIP + '\'' +
                ", nServerPort=" + nServerPort +
                ", szStunIP='" + szStunIP + '\'' +
                ", nStunPort=" + nStunPort +
                ", szPlatFormIP='" + szPlatFormIP + '\'' +
                ", nPlatFormPort=" + nPlatFormPort +
                ", sPlatFormSubPath=" + sPlatFormSubPath +
                ", sessionId=" + sessionId +
                ", isKdcHacked=" + isKdcHacked +
                ", enableExtraUrl=" + enableExtraUrl +
                '}';
    }
}
