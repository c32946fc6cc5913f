package com.jm.gzb.conf.event;

/**
 * Posted by ConfControlPresenter when the connection to the server is lost or back.
 */
public class ConnectionChangedEvent {

    private boolean connect;

    public ConnectionChangedEvent(boolean connect) {
        this.connect = connect;
    }

    public boolean isConnect() {
        return connect;
    }
}
