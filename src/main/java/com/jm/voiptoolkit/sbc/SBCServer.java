package com.jm.voiptoolkit.sbc;

/**
 * One SBC address: host, port and transport type (2 TCP, 3 TLS) as SBCServerDetect parses them.
 */
public class SBCServer {

    private String mHost;
    private int mPort;
    private int mType;

    public String getHost() {
        return mHost;
    }

    public void setHost(String host) {
        mHost = host;
    }

    public int getPort() {
        return mPort;
    }

    public void setPort(int port) {
        mPort = port;
    }

    public int getType() {
        return mType;
    }

    public void setType(int type) {
        mType = type;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof SBCServer)) {
            return false;
        }
        SBCServer other = (SBCServer) o;
        return mPort == other.mPort && mType == other.mType
                && (mHost == null ? other.mHost == null : mHost.equals(other.mHost));
    }

    @Override
    public int hashCode() {
        return ((mHost == null ? 0 : mHost.hashCode()) * 31 + mPort) * 31 + mType;
    }

    @Override
    public String toString() {
        return "SBCServer{" + mHost + ":" + mPort + ", type=" + mType + "}";
    }
}
