package com.jm.pushtoolkit.policy;

import android.content.Context;

/**
 * Operations a heartbeat strategy calls back into: context, connecting, closing, pinging, wake-up
 * and success reports.
 */
public interface ISmartHeartBeatExecutor {
    Context context();

    void connectToWebSocket();

    void closeConnection();

    void pingForHeartBeat();

    void pingForWakeUp();

    void wakeUpSuccess();

    void pingSuccess();
}
