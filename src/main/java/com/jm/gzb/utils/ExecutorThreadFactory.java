package com.jm.gzb.utils;

import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

/** Names the pool's threads "name-N" and keeps them from blocking the process exit. */
public class ExecutorThreadFactory implements ThreadFactory {
    private final String mName;
    private final AtomicInteger mCount = new AtomicInteger(1);

    public ExecutorThreadFactory(String name) {
        mName = name;
    }

    public ExecutorThreadFactory() {
        this("gzb-pool");
    }

    @Override
    public Thread newThread(Runnable r) {
        Thread t = new Thread(r, mName + "-" + mCount.getAndIncrement());
        t.setDaemon(true);
        return t;
    }
}
