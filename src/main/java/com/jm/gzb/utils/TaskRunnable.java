package com.jm.gzb.utils;

import java.util.concurrent.atomic.AtomicBoolean;

/**
 * A Runnable that can be cancelled before or during execution. Cancelling interrupts the thread
 * that is running it.
 */
public abstract class TaskRunnable implements Runnable {

    private static final String TAG = "TaskRunnable";

    /** flag whether this task is canceled. */
    private final AtomicBoolean mCancelled = new AtomicBoolean();

    /** the current thread which is executing this task. */
    private Thread mCurrentThread;

    /**
     * Gets the current thread which is executing this task. Note: This method
     * may return <tt>null</tt>.
     */
    private synchronized Thread getCurrentThread() {
        return mCurrentThread;
    }

    /**
     * set the current thread which is executing this task.
     */
    private synchronized void setCurrentThread(Thread thread) {
        mCurrentThread = thread;
    }

    @Override
    public final void run() {
        // The thread is recorded before the cancelled check, so a cancel that arrives during doRun
        // can interrupt it.
        setCurrentThread(Thread.currentThread());
        android.os.Process.setThreadPriority(android.os.Process.THREAD_PRIORITY_BACKGROUND);

        try {
            // A task cancelled before it starts never calls doRun.
            if (!mCancelled.get()) {
                doRun();
            }
        } catch (InterruptedException e) {
        } finally {
            // The thread reference is cleared before the interrupt flag. A cancel arriving after
            // this finds no thread, and a pooled worker does not carry an interrupt into its next
            // task.
            setCurrentThread(null);
            Thread.interrupted(); // clear interrupt flag of worker thread.
        }
    }

    /**
     * Cancel the task and interrupt it's current thread.
     */
    public synchronized void cancel() {
        // Only the first cancel interrupts the thread and calls onCancel.
        if (!mCancelled.get()) {
            mCancelled.set(true);

            Thread thread = getCurrentThread();
            if (thread != null) {
                thread.interrupt();
            }
            onCancel();
        }
    }

    /**
     * Call back when task is cancelled.
     */
    protected void onCancel(){}

    /**
     * do the business logic here.
     */
    protected abstract void doRun() throws InterruptedException;

    /**
     * Gets the state of the current thread.
     */
    public synchronized Thread.State getState() {
        Thread thread = getCurrentThread();
        if (thread != null) {
            // Returns null when no thread is running the task.
            return thread.getState();
        }
        return null;
    }

    /**
     * Gets the id of this current thread.
     */
    public synchronized long getThreadId() {
        // Returns -1 when no thread is running the task.
        return (mCurrentThread == null) ? -1 : mCurrentThread.getId();
    }

    /**
     * Gets whether this task is canceled.
     */
    public synchronized boolean isCanceled() {
        return mCancelled.get();
    }

    @Override
    public String toString() {
        final StringBuffer sb = new StringBuffer(super.toString());
        sb.append("{");
        sb.append("mCancelled=").append(mCancelled);
        sb.append(", mCurrentThread = ").append(String.valueOf(mCurrentThread));
        sb.append(", Thread.State = ").append(String.valueOf(getState()));
        sb.append('}');
        return sb.toString();
    }


}
