/*
 * Runs SBC server detections one at a time, keeping at most one waiting detection behind the
 * running one. Each request wraps the caller's callback in a listener that reports results to the
 * caller. Through next(), that listener clears the running slot and starts the waiting detection.
 * A success also discards the waiting one.
 */
package com.jm.voiptoolkit.sbc;

import com.renlelia.gzb.logger.Log;

import java.util.ArrayDeque;

/**
 * Manager of detect SBC
 */
public class SBCDetectManager {

    private static final String TAG = SBCDetectManager.class.getSimpleName();
    private static SBCDetectManager sDetectManager;
    /**
     * The queue is cleared on every new request, so the newest request replaces any waiting one.
     */
    private ArrayDeque<SBCServerDetect> mTaskQueue = new ArrayDeque<>();
    private SBCServerDetect mCurrentTask = null;

    public static SBCDetectManager getInstance() {
        if (sDetectManager == null) {
            sDetectManager = new SBCDetectManager();
        }
        return sDetectManager;
    }

    public synchronized void detect(String sbcServerString, SBCServer prioSBCServer, int times, final IDetectResult callback) {
        Log.i(TAG, "detect --- " + sbcServerString);
        SBCServerDetect detect = new SBCServerDetect(sbcServerString, prioSBCServer, times);
        detect.setResultCallback(new IDetectManagerListener() {
            @Override
            public void next() {
                Log.i(TAG, "detect --- scheduleNext");
                synchronized (SBCDetectManager.this) {
                    mCurrentTask = null;
                    scheduleNext();
                }
            }

            @Override
            public void onSuccess(SBCServer sbcServer) {
                Log.i(TAG, "detect --- onSuccess");
                synchronized (SBCDetectManager.this) {
                    mCurrentTask = null;
                    mTaskQueue.clear();
                }
                // The caller is told outside the manager lock. onFail below only forwards, because
                // SBCServerDetect follows it with next(), which does the scheduling.
                callback.onSuccess(sbcServer);
            }

            @Override
            public void onFail() {
                Log.i(TAG, "detect --- onFail");
                callback.onFail();
            }
        });
        mTaskQueue.clear();
        mTaskQueue.offer(detect);
        // If a detection is running, the new one waits for that detection's next(). If the running
        // one succeeds instead, the waiting one is discarded.
        if (mCurrentTask == null) {
            scheduleNext();
        }
    }

    public synchronized void scheduleNext() {
        mCurrentTask = mTaskQueue.poll();
        if (mCurrentTask != null) {
            mCurrentTask.detect();
        }
    }
}
