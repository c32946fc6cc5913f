package com.velreren.gzbx.channel;

/**
 * Callback that receives one value of type R through onResult.
 */
public interface FlutterCallbackResult<R> {
    void onResult(R r);
}
