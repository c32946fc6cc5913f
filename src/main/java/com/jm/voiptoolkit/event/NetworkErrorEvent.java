/*
 * Mutable holder reporting which stream type had a network problem; the int is stored as given and
 * is 0 by default.
 */
package com.jm.voiptoolkit.event;

/**
 * 网络状态差事件
 */

public class NetworkErrorEvent {

    private int streamType;

    public int getStreamType() {
        return streamType;
    }

    public void setStreamType(int streamType) {
        this.streamType = streamType;
    }
}
