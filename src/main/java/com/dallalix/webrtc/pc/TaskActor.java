package com.dallalix.webrtc.pc;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * The single thread on which the peer-connection work of the SDK runs, in the order it is queued.
 */
public class TaskActor {
    public static final ExecutorService executor = Executors.newSingleThreadExecutor();
}
