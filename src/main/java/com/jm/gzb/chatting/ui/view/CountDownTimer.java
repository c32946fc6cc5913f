/*
 * Counts down from a timeout on a one-thread scheduler, ticking once per unit of the given
 * TimeUnit. Each tick and the final stop are passed to an optional CallBack through the
 * main-thread executor. start() resets the counter to the timeout and schedules the monitor task
 * at a fixed rate with no initial delay. Each tick reports the counter, stops the timer once the
 * counter reaches zero, and otherwise decrements it. stop() cancels the task, shuts the scheduler
 * down and reports the count it ended at. Both start() and stop() throw IllegalAccessError unless
 * called on the main thread.
 */
package com.jm.gzb.chatting.ui.view;

import androidx.annotation.MainThread;
import androidx.annotation.Nullable;

import com.bumptech.glide.util.Util;
import com.jm.gzb.chatting.utils.MainThreadExecutor;
import com.jm.gzb.utils.TaskRunnable;

import java.util.concurrent.Executor;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

public class CountDownTimer {

    private final long mTimeout;
    private final TimeUnit mTimeoutUnit;

    private long mCounter;

    private boolean mIsRunning = false;

    private final Executor mMainThreadExecutor;
    /**
     * One scheduler thread per timer instance. stop() shuts it down with shutdownNow.
     */
    private final ScheduledExecutorService mScheduledExecutorService = Executors.newScheduledThreadPool(1);

    private final CallBack mCallBack;


    public CountDownTimer(long timeout, TimeUnit timeoutUnit,
            @Nullable CallBack callBack) {
        mTimeout = timeout;
        mTimeoutUnit = timeoutUnit;
        mCallBack = callBack;
        mMainThreadExecutor = MainThreadExecutor.newInstance();
    }

    @MainThread
    public void start() {
        if (!Util.isOnMainThread()) {
            throw new IllegalAccessError("#start() must call in MainThread!");
        }
        if (!mIsRunning) {
            mCounter = mTimeout;
            mIsRunning = true;
            // The period is 1 in mTimeoutUnit and the first tick runs at once. For example, a
            // timeout of 5 SECONDS reports 5, 4, 3, 2, 1, 0 over about five seconds and then
            // stops.
            mScheduledExecutorService.scheduleAtFixedRate(mTimeOutMonitorTask, 0, 1, mTimeoutUnit);
        }
    }

    @MainThread
    public void stop() {
        if (!Util.isOnMainThread()) {
            throw new IllegalAccessError("#stop() must call in MainThread!");
        }
        if (mIsRunning) {
            mTimeOutMonitorTask.cancel();
            mScheduledExecutorService.shutdownNow();
            // The counter is captured before it is reset, so onStop receives where the countdown
            // ended. That is 0 for a natural finish, or the remaining count for an early stop.
            long lastCounter = mCounter;
            mCounter = mTimeout;
            mIsRunning = false;
            // notify to stop
            if (mCallBack != null) {
                mCallBack.onStop(lastCounter, mTimeoutUnit);
            }
        }
    }

    @MainThread
    public boolean isRunning() {
        return mIsRunning;
    }

    @MainThread
    public long getCurrentCounter() {
        return mCounter;
    }

    private final TaskRunnable mTimeOutMonitorTask = new TaskRunnable() {
        @Override
        protected void onCancel() {
            super.onCancel();
        }

        @Override
        protected void doRun() throws InterruptedException {
            mMainThreadExecutor.execute(
                    new Runnable() {
                        @Override
                        public void run() {
                            // Ticks already queued on the executor when stop() ran see mIsRunning
                            // false and do nothing.
                            if (!CountDownTimer.this.isRunning()) {
                                return;
                            }
                            if (mCallBack != null) {
                                mCallBack.onCountDown(mCounter, mTimeout, mTimeoutUnit);
                            }
                            // Stops once the counter reaches zero, with or without a callback.
                            if (mCounter <= 0) {
                                CountDownTimer.this.stop();
                                return;
                            }
                            mCounter--;
                        }
                    }
            );
        }
    };

    public interface CallBack {

        void onCountDown(long counter, long timeout, TimeUnit timeoutUnit);

        /**
         * 停止计数
         * @param counter
         * @param timeoutUnit
         */
        void onStop(long counter, TimeUnit timeoutUnit);
    }
}
