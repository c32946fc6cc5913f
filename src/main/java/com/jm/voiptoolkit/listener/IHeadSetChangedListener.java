/*
 * Callbacks for a wired headset being plugged in or pulled out, and for a Bluetooth headset
 * connecting or disconnecting.
 */
package com.jm.voiptoolkit.listener;

/**
 * 耳机状态
 */
public interface IHeadSetChangedListener {

    void onWiredHeadSetPullOut();

    void onWiredHeadSetPlugin();

    void onBtHeadSetConnected();

    void onBtHeadSetDisconnected();
}
