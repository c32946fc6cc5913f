/*
 * Base for method channels that keeps a weak reference to the attached activity, runs background
 * work on a thread pool owned by each instance, and offers empty lifecycle hooks for subclasses to
 * override. getActivity returns null until attachActivity has been called, or once the activity
 * has been garbage collected.
 */
package com.velreren.gzbx.channel;

import android.app.Activity;

import io.flutter.plugin.common.BinaryMessenger;
import io.flutter.plugin.common.MethodChannel;
import io.flutter.plugin.common.MethodCodec;

import java.lang.ref.WeakReference;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public abstract class BaseChannel extends MethodChannel {

    public static final String GZB_ASYN_TAG = "GZB_ASYN_TAG";
    public static final String KEY_RESULT = "result";
    public static final String KEY_ERROR = "error";
    public static final String TAG = "GzbChannel";

    WeakReference<Activity> activityWeakReference;
    public static final int poolSize = 8;

    /**
     * Because the queue is unbounded, at most eight threads ever run and further tasks wait in the
     * queue, so the maximum pool size and the one-minute keep-alive never take effect.
     */
    ThreadPoolExecutor threadPoolExecutor = new ThreadPoolExecutor(poolSize, Integer.MAX_VALUE, 1, TimeUnit.MINUTES, new LinkedBlockingQueue<Runnable>());

    public BaseChannel(BinaryMessenger messenger, String name) {
        super(messenger, name);
    }

    public BaseChannel(BinaryMessenger messenger, String name, MethodCodec codec) {
        super(messenger, name, codec);
    }

    public BaseChannel(BinaryMessenger messenger, String name, MethodCodec codec, BinaryMessenger.TaskQueue taskQueue) {
        super(messenger, name, codec, taskQueue);
    }

    public void attachActivity(Activity context) {
        activityWeakReference = new WeakReference<>(context);
    }

    public Activity getActivity() {
        return activityWeakReference != null ? activityWeakReference.get() : null;
    }

    public void runOnBackground(Runnable runnable) {
        threadPoolExecutor.execute(runnable);
    }

    public void onResume() {
    }

    public void onPause() {
    }

    public void onStart() {
    }

    public void onStop() {
    }

    public void onDestroy() {
    }


}
