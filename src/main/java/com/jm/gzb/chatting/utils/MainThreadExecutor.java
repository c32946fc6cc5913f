package com.jm.gzb.chatting.utils;

import android.os.Handler;
import android.os.Looper;

import java.util.Collections;
import java.util.List;
import java.util.concurrent.AbstractExecutorService;
import java.util.concurrent.RejectedExecutionException;
import java.util.concurrent.TimeUnit;

/**
 * Runs each task on the main thread: at once when called there, else posted to the main looper.
 * After shutdown it takes no new task; shutdownNow also drops the posted ones not yet run.
 */
public class MainThreadExecutor extends AbstractExecutorService {
    private final Handler handler = new Handler(Looper.getMainLooper());
    private volatile boolean shutdown;

    public static MainThreadExecutor newInstance() {
        return new MainThreadExecutor();
    }

    @Override
    public void execute(Runnable command) {
        if (shutdown) {
            throw new RejectedExecutionException("executor is shut down");
        }
        if (Looper.myLooper() == Looper.getMainLooper()) {
            command.run();
        } else {
            handler.post(command);
        }
    }

    @Override
    public void shutdown() {
        shutdown = true;
    }

    @Override
    public List<Runnable> shutdownNow() {
        shutdown = true;
        handler.removeCallbacksAndMessages(null);
        return Collections.emptyList();
    }

    @Override
    public boolean isShutdown() {
        return shutdown;
    }

    @Override
    public boolean isTerminated() {
        return shutdown;
    }

    @Override
    public boolean awaitTermination(long timeout, TimeUnit unit) {
        return shutdown;
    }
}
