/*
 * Declares what a push core supplies: user extra, ping, connection state and Context.
 */
package com.jm.pushtoolkit;

import android.content.Context;

public interface IPushCore {

    String getUserExtra();

    void onConnectionUnavailable();

    void sendPing();

    boolean isConnected();

    Context getContext();
}
