/*
 * Data holder for a server address configuration, filled by fastjson from JSON and read back
 * through plain getters and setters. The @JSONField names map dotted JSON keys such as
 * "xmpp.login.ip" onto Java fields, since dots cannot appear in field names. All addresses and
 * ports are kept as strings exactly as received, with no parsing or checks. A list of source and
 * destination URL pairs rides along in the nested AdjustUrl type.
 */
package com.jm.pushtoolkit.entity;

import com.alibaba.fastjson.annotation.JSONField;

import java.util.ArrayList;
import java.util.List;

public class ServerAddrConfigResult {
    /**
     * fastjson reads and writes this field under the key "xmpp.login.ip", not under the field
     * name.
     */
    @JSONField(name = "xmpp.login.ip")
    private String xmppLoginIp;

    @JSONField(name = "xmpp.login.port")
    private String xmppLoginPort;

    @JSONField(name = "xmpp.domain")
    private String xmppDomain;

    @JSONField(name = "eim.http.port")
    private String eimHttpPort;

    @JSONField(name = "eimfs.baseUrl")
    private String eimfsBaseUrl;

    @JSONField(name = "eimfs.baseUrlSafe")
    private String eimfsBaseUrlSafe;

    @JSONField(name = "pushUrl")
    private String pushUrl;

    private List<AdjustUrl> adjustUrlList = new ArrayList<AdjustUrl>();

    public String getEimfsBaseUrl() {
        return eimfsBaseUrl;
    }

    public void setEimfsBaseUrl(String eimfsBaseUrl) {
        this.eimfsBaseUrl = eimfsBaseUrl;
    }

    public String getEimfsBaseUrlSafe() {
        return eimfsBaseUrlSafe;
    }

    public void setEimfsBaseUrlSafe(String eimfsBaseUrlSafe) {
        this.eimfsBaseUrlSafe = eimfsBaseUrlSafe;
    }

    public String getPushUrl() {
        return pushUrl;
    }

    public void setPushUrl(String pushUrl) {
        this.pushUrl = pushUrl;
    }

    public String getXmppLoginIp() {
        return xmppLoginIp;
    }

    public void setXmppLoginIp(String xmppLoginIp) {
        this.xmppLoginIp = xmppLoginIp;
    }

    public String getXmppLoginPort() {
        return xmppLoginPort;
    }

    public void setXmppLoginPort(String xmppLoginPort) {
        this.xmppLoginPort = xmppLoginPort;
    }

    public String getXmppDomain() {
        return xmppDomain;
    }

    public void setXmppDomain(String xmppDomain) {
        this.xmppDomain = xmppDomain;
    }

    public String getEimHttpPort() {
        return eimHttpPort;
    }

    public void setEimHttpPort(String eimHttpPort) {
        this.eimHttpPort = eimHttpPort;
    }

    public List<AdjustUrl> getAdjustUrlList() {
        return adjustUrlList;
    }

    public void setAdjustUrlList(List<AdjustUrl> adjustUrlList) {
        this.adjustUrlList = adjustUrlList;
    }

    /**
     * One source and destination URL pair; both values are plain strings, and either may be null
     * if absent from the JSON.
     */
    public static class AdjustUrl {
        private String srcUrl;

        private String dstUrl;

        public String getSrcUrl() {
            return srcUrl;
        }

        public void setSrcUrl(String srcUrl) {
            this.srcUrl = srcUrl;
        }

        public String getDstUrl() {
            return dstUrl;
        }

        public void setDstUrl(String dstUrl) {
            this.dstUrl = dstUrl;
        }
    }
}
