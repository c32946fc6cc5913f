package com.jm.pushtoolkit.policy;

import android.content.Intent;

/**
 * Lifecycle of a keep-alive strategy: start, stop, incoming commands and connection changes.
 */
public interface IKeepAlivePolicy {
    public void start();

    public void stop();

    public void onReceiveCommand(Intent intent);

    public void onConnected();

    public void onDisconnected();
}
