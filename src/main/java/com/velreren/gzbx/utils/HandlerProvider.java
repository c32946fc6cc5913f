/*
 * Hands out a Handler for a name, creating and starting a dedicated HandlerThread the first time
 * that name is asked for and returning the cached Handler afterwards, so every task posted under
 * one name runs in order on one background thread.
 */
package com.velreren.gzbx.utils;

import android.os.Handler;
import android.os.HandlerThread;

import java.util.HashMap;
import java.util.Map;

public class HandlerProvider {
    private static HandlerProvider instance;
    private Map<String, Handler> handlerMap;

    private HandlerProvider() {
        handlerMap = new HashMap();
    }

    /**
     * Created lazily on the first call; later calls reuse the same instance and its map.
     */
    public static HandlerProvider getInstance() {
        if (instance == null) {
            instance = new HandlerProvider();
        }
        return instance;
    }

    public Handler obtain(String name) {
        if (handlerMap.containsKey(name)) {
            return handlerMap.get(name);
        }

        // The thread is started before getLooper, since getLooper waits for a live thread to
        // prepare its looper and returns null for one that was never started.
        HandlerThread handlerThread = new HandlerThread(name);
        handlerThread.start();
        Handler handler = new Handler(handlerThread.getLooper());

        handlerMap.put(name, handler);
        return handler;
    }
}
