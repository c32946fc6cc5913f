package com.velreren.gzbx.channel;

import io.flutter.plugin.common.MethodChannel;

// Runnable for background work that keeps the channel result to answer with
public abstract class AsynRunnable implements Runnable {

    /**
     * Public so the background code can reply through it once its work is done.
     */
    public MethodChannel.Result result;


    /**
     * Package-private, so only code in this package can create these runnables.
     */
    AsynRunnable(MethodChannel.Result result) {
        this.result = result;
    }

}
