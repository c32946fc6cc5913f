/*
 * Runs background tasks on a shared four-thread pool that the first execute builds and stop tears
 * down, after which a later execute builds a fresh pool. Both methods synchronize on the class, so
 * creation and shutdown never interleave.
 */
package com.jm.gzb.utils;

import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class ExecutorHelper {

    public static final String TAG = ExecutorHelper.class.getSimpleName();

    private static ThreadPoolExecutor executorService;
    private static int THREAD_POOL_SIZE= Runtime.getRuntime().availableProcessors();

    public synchronized static void execute(final Runnable r) {
        if (executorService == null) {
            //创建一个线程池
            executorService = new ThreadPoolExecutor(4, 4,
                    30L, TimeUnit.SECONDS, new LinkedBlockingQueue<Runnable>(),
                    new ExecutorThreadFactory(TAG + " Executor"));
            // Core threads end after 30 idle seconds, so an idle pool holds no threads.
            executorService.allowCoreThreadTimeOut(true);
        }

        //只需要直接把Runnable对象扔给线程池去执行,其他的交给线程池来管理
        executorService.execute(r);
    }

    public synchronized static void stop() {
        if (executorService != null) {
            executorService.shutdownNow();
            executorService = null;
        }
    }
}
