package com.jm.toolkit.manager.JSONRPC.entity;

public class GetDomainResponse {
    private String corpName;
    private String innerIp;
    private int innerPort;
    private String outerIp;
    private int outerPort;

    public String getCorpName() {
        return corpName;
    }

    public void setCorpName(String corpName) {
        this.corpName = corpName;
    }

    public String getInnerIp() {
        return innerIp;
    }

    public void setInnerIp(String innerIp) {
        this.innerIp = innerIp;
    }

    public int getInnerPort() {
        return innerPort;
    }

    public void setInnerPort(String innerPort) {
        this.innerPort = innerPort == null || innerPort.isEmpty() ? 0 : Integer.parseInt(innerPort.trim());
    }

    public String getOuterIp() {
        return outerIp;
    }

    public void setOuterIp(String outerIp) {
        this.outerIp = outerIp;
    }

    public int getOuterPort() {
        return outerPort;
    }

    public void setOuterPort(String outerPort) {
        this.outerPort = outerPort == null || outerPort.isEmpty() ? 0 : Integer.parseInt(outerPort.trim());
    }
}
