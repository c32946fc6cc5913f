package com.jm.gzb.conf.event;

/**
 * Posted by ConfControlPresenter when the own camera video of the conference opens or closes.
 */
public class LocalVideoEvent {

    private boolean open;

    public LocalVideoEvent(boolean open) {
        this.open = open;
    }

    public boolean isOpen() {
        return open;
    }
}
