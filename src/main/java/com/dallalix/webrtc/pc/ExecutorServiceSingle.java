package com.dallalix.webrtc.pc;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * A second single thread, for the SDP results, so they never wait behind peer-connection work.
 */
public class ExecutorServiceSingle {
    public static final ExecutorService executor = Executors.newSingleThreadExecutor();
}
