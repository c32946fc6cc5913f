/*
 * Probes a list of SBC servers in parallel by opening a TCP connection to each, and reports the
 * first one that connects. detect() cancels earlier probes, starts the preferred server's probe at
 * once and the others 20 ms later through the main looper, each on its own thread. Results are
 * handled under this object's lock. The first connection wins and cancels the rest. An unreachable
 * network restarts the round after a second while retries remain. Failure is reported once every
 * server has failed in another way, and each failure report is followed by next() on the listener.
 */
package com.jm.voiptoolkit.sbc;

import android.os.Handler;
import android.os.Looper;
import android.os.Process;
import android.text.TextUtils;

import com.renlelia.gzb.logger.Log;

import java.io.Closeable;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * SBCServer探测
 */
public class SBCServerDetect {

    private static final String TAG = SBCServerDetect.class.getSimpleName();

    /**
     * The list is parsed once in the constructor and reused by every round of detect().
     */
    private List<SBCServer> mSBCServers = new ArrayList<>();

    /**
     * Holds the probes of the current round. It is guarded by this object's lock and emptied
     * whenever a round ends or restarts.
     */
    private List<TaskRunnable> mDetactTasks = new ArrayList<>();

    /**
     * Number of whole-round retries allowed after unreachable-network errors; DetectTask uses one
     * per retry.
     */
    private int mTimes = Integer.MAX_VALUE;

    /**
     * Set by the first probe that connects and never cleared. As a result, this instance reports
     * at most one success, even across retried rounds.
     */
    private boolean mIsReturned = false;

    private boolean mInited = false;

    private IDetectManagerListener mResultCallback = null;

    /**
     * Servers that have not yet failed with an ordinary error. It is reset at the start of each
     * round; reaching zero reports failure.
     */
    private AtomicInteger mTaskNums = new AtomicInteger(0);

    private Handler mMainHandler;

    // 优先探测的服务器
    private SBCServer mPriorSBCServer;

    /**
     * Expects entries like "hostA(TLS:5061,TCP:5060)" joined by ";". An empty string leaves the
     * instance uninitialised, so detect() only reports failure.
     */
    public SBCServerDetect(String sbcServerString, SBCServer prioSBCServer, int times) {
        if(TextUtils.isEmpty(sbcServerString)) {
            Log.e(TAG, "sbcServerString is empty");
            return;
        }

        // Both flags are true here, so every TLS or TCP entry is applied and a later entry
        // overwrites an earlier one. For example, "hostA(TLS:5061,TCP:5060)" ends with port 5060
        // and type 2.
        Boolean isTCPAble = true;
        Boolean isTLSAble = true;
        mTimes = times;
        mMainHandler = new Handler(Looper.getMainLooper());
        mSBCServers.clear();
        String[] sbcStrings = sbcServerString.split(";");
        for (String sbcString: sbcStrings) {
            SBCServer sbcServer = new SBCServer();
            // The host is the text before the first "(" and the ports are the text between it and
            // the last ")".
            sbcServer.setHost(sbcString.substring(0, sbcString.indexOf("(")));
            String portString = sbcString.substring(sbcString.indexOf("(") + 1, sbcString.lastIndexOf(")"));
            for(String port: portString.split(",")) {
                //是否支持tls
                if (isTLSAble && port.startsWith("TLS")) {
                    // Type 3 is recorded for TLS entries and type 2 for TCP ones.
                    sbcServer.setPort(Integer.valueOf(port.substring(port.indexOf("TLS:") + 4)));
                    sbcServer.setType(3);
                    //是否支持TCP
                } else if (isTCPAble && port.startsWith("TCP")) {
                    sbcServer.setPort(Integer.valueOf(port.substring(port.indexOf("TCP:") + 4)));
                    sbcServer.setType(2);
                }
            }
            mSBCServers.add(sbcServer);
        }
        mTaskNums.set(mSBCServers.size());
        mPriorSBCServer = prioSBCServer;
        mInited = true;
    }

    public SBCServerDetect setResultCallback(IDetectManagerListener callback) {
        mResultCallback = callback;
        return this;
    }

    public void detect() {

        Log.i(TAG, "execute detect task !");
        // An uninitialised or empty instance fails right away. It also calls next() so a scheduler
        // does not stall.
        if (!mInited || mSBCServers.isEmpty()) {
            if (mResultCallback != null) {
                mResultCallback.onFail();
                mResultCallback.next();
            }
            return;
        }

        // Cancelling the previous round's probes first stops stale threads from counting against
        // the new round. The failure counter restarts at the server count.
        synchronized (SBCServerDetect.this) {
            for (TaskRunnable detectTask: mDetactTasks) {
                detectTask.cancel();
            }
            mDetactTasks.clear();
            mTaskNums.set(mSBCServers.size());
        }

        for (SBCServer sbcServer : mSBCServers) {

            synchronized (SBCServerDetect.this) {

                final TaskRunnable task = new DetectTask(sbcServer, mResultCallback);
                mDetactTasks.add(task);
                // Only the server equal to the preferred one starts at once. Every other probe is
                // posted 20 ms later on the main looper and only then gets its own thread, which
                // gives the preferred server a head start.
                if (sbcServer.equals(mPriorSBCServer)) {
                    new Thread(task, "DetectPriorSBCServerThread").start();
                } else {
                    mMainHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            new Thread(task, "DetectSBCServerThread").start();

                        }
                    }, 20);
                }
            }
        }
    }

    /**
     * Runtime exceptions pass through, while I/O errors on close are printed and dropped.
     */
    public static void close(final Closeable socket) {
        if (socket != null) {
            try {
                socket.close();
            } catch (RuntimeException re) {
                throw re;
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * One probe: it connects to a single server on its own thread and turns the outcome into
     * success, retry or failure under the outer object's lock.
     */
    private class DetectTask extends TaskRunnable {
        private SBCServer mServer;
        private Socket socket = null;
        IDetectManagerListener mCallback;

        DetectTask(SBCServer server, IDetectManagerListener callback) {
            mServer = server;
            mCallback = callback;
        }

        @Override
        protected void doRun() throws InterruptedException {
            try {
                Log.d(TAG, "to detect " + mServer.toString() + threadLog());
                socket = new Socket();
                // This blocks for up to 2000 ms. A timeout or refusal lands in the catch below
                // like any other error.
                socket.connect(new InetSocketAddress(mServer.getHost(), mServer.getPort()), 2000);

                synchronized (SBCServerDetect.this) {
                    Log.d(TAG, "host " + mServer.toString() + " is reachable" + threadLog());
                    if (!mIsReturned) {
                        mIsReturned = true;
                        Log.d(TAG, "detect success, we use " + mServer.toString() + ", and finish other detect tasks" + threadLog());
                        // The winner is removed first so the loop below cancels only the other
                        // probes.
                        mDetactTasks.remove(this);//成功之后移除此任务
                        for (TaskRunnable detectTask: mDetactTasks) {
                            detectTask.cancel();
                        }
                        mDetactTasks.clear();
                        if (mCallback != null) {
                            mCallback.onSuccess(mServer);
                        }
                    } else {
                        Log.d(TAG, "another sbc is connected, " + mServer.toString() + " is ignored" + threadLog());
                    }
                }
            } catch (Exception ex) {
                synchronized (SBCServerDetect.this) {
                    Log.w(TAG, ex.getMessage() + threadLog());
                    // A cancelled probe's error is ignored, because cancelling closes its socket
                    // and makes a pending connect fail.
                    if (isCanceled()) {
                        Log.d(TAG, "catched Exception, task is TERMINATED, ignore me" + threadLog());
                        return;
                    }

                    Log.d(TAG, "catched Exception, task is RUNNABLE" + threadLog());
                    String errMsg = ex.getMessage();
                    // An unreachable-network error stops the whole round instead of counting
                    // against one server.
                    if (errMsg.contains("ENETUNREACH")) {
                        Log.w(TAG, "network ENETUNREACH, cancel all tasks" + threadLog());

                        mDetactTasks.remove(this);
                        for (TaskRunnable detectTask: mDetactTasks) {
                            detectTask.cancel();
                        }
                        mDetactTasks.clear();
                        // This is a post-decrement. With times set to 2, the first and second such
                        // errors schedule a retry (leaving 1, then 0), and the third reports
                        // failure.
                        if (mTimes-- > 0) {
                            //网络地址不可达 1秒后重试
                            Log.i(TAG, "postDelayed <<detactSBCServer>> after 1000ms, times: " + mTimes + threadLog());
                            // The retry runs on the main looper and calls detect() again, which
                            // restarts all probes with a fresh counter.
                            mMainHandler.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    detect();
                                }
                            }, 1000L);
                        } else {
                            Log.w(TAG, "detect failed several times, cancel this detect task. And try next schedule task." + threadLog());
                            if(mCallback != null) {
                                mCallback.onFail();
                                mCallback.next();
                            }
                        }

                    } else {
                        // Each ordinary failure uses up one server, and the failure that brings
                        // the count to zero reports failure. For example, with three servers,
                        // failure is reported on the third such error.
                        int taskNums = mTaskNums.decrementAndGet();
                        if (taskNums <= 0) {
                            Log.w(TAG, "detect failed, try next schedule task." + threadLog());
                            if(mCallback != null) {
                                mCallback.onFail();
                                mCallback.next();
                            }
                        }
                    }
                }
            } finally {
                // The socket is closed after every outcome, success included, because a probe only
                // tests reachability.
                close(socket);
            }
        }

        @Override
        protected void onCancel() {
            Log.w(TAG, "Task to detect " + mServer.toString() + " is canceled" + threadLog());
            // Closing the socket makes a connect still in progress fail, which ends the probe
            // early.
            close(socket);
        }

        private String threadLog() {
            return " --- on thread[" + getThreadId() + "]";
        }
    }

    /**
     * A cancellable Runnable that remembers which thread runs it, so cancel() can interrupt that
     * thread and then run the subclass's onCancel hook.
     */
    private abstract static class TaskRunnable implements Runnable {
        private static final String TAG = "TaskRunnable";
        private final AtomicBoolean mCancelled = new AtomicBoolean();
        private Thread mCurrentThread;

        protected abstract void doRun() throws InterruptedException;

        protected void onCancel() {
        }

        private synchronized Thread getCurrentThread() {
            return mCurrentThread;
        }

        private synchronized void setCurrentThread(Thread thread) {
            mCurrentThread = thread;
        }

        @Override
        public final void run() {
            // The thread is recorded before the cancel check, so a cancel arriving during doRun
            // can interrupt it.
            setCurrentThread(Thread.currentThread());
            Process.setThreadPriority(Process.THREAD_PRIORITY_BACKGROUND);
            try {
                // A task cancelled before its thread starts never runs doRun.
                if (!mCancelled.get()) {
                    doRun();
                }
            } catch (InterruptedException e) {
            } finally {
                setCurrentThread(null);
                // Clears any interrupt flag left by cancel() once the task is finished with the
                // thread.
                Thread.interrupted();
            }
        }

        public synchronized void cancel() {
            // The flag makes cancel idempotent: the interrupt and onCancel happen at most once.
            if (!mCancelled.get()) {
                mCancelled.set(true);
                Thread current = getCurrentThread();
                if (current != null) {
                    current.interrupt();
                }
                onCancel();
            }
        }

        /**
         * Returns null when no thread is running the task.
         */
        public synchronized Thread.State getState() {
            Thread current = getCurrentThread();
            if (current != null) {
                return current.getState();
            }

            return null;
        }

        public synchronized long getThreadId() {
            return mCurrentThread == null ? -1 : mCurrentThread.getId();
        }

        public synchronized boolean isCanceled() {
            return mCancelled.get();
        }

        @Override
        public String toString() {

            StringBuffer sb = new StringBuffer(super.toString());
            sb.append("{")
                    .append("mCancelled=").append(mCancelled)
                    .append(", mCurrentThread = ").append(String.valueOf(mCurrentThread))
                    .append(", Thread.State = ").append(String.valueOf(this.getState()))
                    .append('}');

            return sb.toString();
        }
    }
}
