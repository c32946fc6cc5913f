package com.jm.gzb.utils;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/** Shared thread pools: IO for disk, database and network work. */
public class ThreadPoolUtils {
    public static final ExecutorService IO = new ThreadPoolExecutor(2, 4, 30, TimeUnit.SECONDS,
            new LinkedBlockingQueue<Runnable>(), new ExecutorThreadFactory("gzb-io"));
}
