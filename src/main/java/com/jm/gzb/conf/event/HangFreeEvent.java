/*
 * Wraps a single hang-free flag, given to the constructor and read or replaced through the getter
 * and setter.
 */
package com.jm.gzb.conf.event;

public class HangFreeEvent {

    boolean hangFree;

    public HangFreeEvent(boolean hangFree) {
        this.hangFree = hangFree;
    }

    public boolean isHangFree() {
        return hangFree;
    }

    public void setHangFree(boolean hangFree) {
        this.hangFree = hangFree;
    }
}
