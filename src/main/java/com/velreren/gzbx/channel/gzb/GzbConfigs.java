/*
 * Holds the server connection settings and feature switches for the gzb channel: inner and outer
 * host addresses and ports, each with a second set, plus three flags. Addresses and ports are
 * plain strings, and nothing here checks or parses them. The flags start with custom app off,
 * version update on and agreement off, so an object that is never set up keeps those values.
 * Values come in through the setters or by writing the fields directly from the same package, and
 * the getters return them unchanged.
 */
package com.velreren.gzbx.channel.gzb;

public class GzbConfigs {

    /**
     * These fields are package-private, so classes in this package can read and write them without
     * the accessors.
     */
    String innerIP;
    String innerIP2;
    /**
     * Ports are strings, so "8080" and "abc" are stored alike; any number conversion happens in
     * callers.
     */
    String innerPort;
    String innerPort2;
    String outerIP;
    String outerIP2;
    String outerPort;
    String outerPort2;

    // 定制应用开关
    boolean customApp = false;
    // 站点的版本更新开关
    boolean enableVersionUpdate = true;

    // 服务器协议开关
    boolean enableAgreement = false;

    /**
     * Prints the first inner and outer address and port together with the three flags.
     */
    @Override
    public String toString() {
        return "GzbConfigs{" +
                "innerIP='" + innerIP + '\'' +
                ", innerPort='" + innerPort + '\'' +
                ", outerIP='" + outerIP + '\'' +
                ", outerPort='" + outerPort + '\'' +
                ", customApp=" + customApp +
                ", enableVersionUpdate=" + enableVersionUpdate +
                ", enableAgreement=" + enableAgreement +
                '}';
    }

    /**
     * Getters return the stored value as is, which is null for any address or port that was never
     * set.
     */
    public String getInnerIP() {
        return innerIP;
    }

    public String getInnerIP2() {
        return innerIP2;
    }

    public String getInnerPort() {
        return innerPort;
    }

    public String getInnerPort2() {
        return innerPort2;
    }

    public String getOuterIP() {
        return outerIP;
    }

    public String getOuterIP2() {
        return outerIP2;
    }

    public String getOuterPort() {
        return outerPort;
    }

    public String getOuterPort2() {
        return outerPort2;
    }

    public boolean isCustomApp() {
        return customApp;
    }

    public boolean isEnableAgreement() {
        return enableAgreement;
    }

    public boolean isEnableVersionUpdate() {
        return enableVersionUpdate;
    }

    public void setCustomApp(boolean customApp) {
        this.customApp = customApp;
    }

    public void setEnableAgreement(boolean enableAgreement) {
        this.enableAgreement = enableAgreement;
    }

    public void setEnableVersionUpdate(boolean enableVersionUpdate) {
        this.enableVersionUpdate = enableVersionUpdate;
    }

    public void setInnerIP(String innerIP) {
        this.innerIP = innerIP;
    }

    public void setInnerIP2(String innerIP2) {
        this.innerIP2 = innerIP2;
    }

    public void setInnerPort(String innerPort) {
        this.innerPort = innerPort;
    }

    public void setInnerPort2(String innerPort2) {
        this.innerPort2 = innerPort2;
    }

    public void setOuterIP(String outerIP) {
        this.outerIP = outerIP;
    }

    public void setOuterIP2(String outerIP2) {
        this.outerIP2 = outerIP2;
    }

    public void setOuterPort(String outerPort) {
        this.outerPort = outerPort;
    }

    public void setOuterPort2(String outerPort2) {
        this.outerPort2 = outerPort2;
    }
}
