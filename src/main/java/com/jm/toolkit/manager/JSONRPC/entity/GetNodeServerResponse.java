package com.jm.toolkit.manager.JSONRPC.entity;

public class GetNodeServerResponse {
    private String innerHost;
    private int innerPort;
    private String outerHost;
    private int outerPort;

    public String getInnerHost() {
        return innerHost;
    }

    public void setInnerHost(String innerHost) {
        this.innerHost = innerHost;
    }

    public int getInnerPort() {
        return innerPort;
    }

    public void setInnerPort(int innerPort) {
        this.innerPort = innerPort;
    }

    public String getOuterHost() {
        return outerHost;
    }

    public void setOuterHost(String outerHost) {
        this.outerHost = outerHost;
    }

    public int getOuterPort() {
        return outerPort;
    }

    public void setOuterPort(int outerPort) {
        this.outerPort = outerPort;
    }
}
