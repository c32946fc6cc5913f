package com.velreren.gzbx.base;

/**
 * An event the native side hands to Flutter as "gzb.onIpcMessage". type tells the kinds apart:
 * 0 open chat, 1 share, 2 IPC (single sign-on URL).
 */
public class SysLaunchEvent {
    public int type;

    public int getType() {
        return type;
    }

    @Override
    public String toString() {
        return "SysLaunchEvent{type=" + type + '}';
    }
}
