package com.jm.sdk.jmrtc.utils;

import android.os.Handler;
import android.os.Looper;

import io.flutter.plugin.common.EventChannel;

/**
 * Event sink that may be called from any thread: each event is passed on to the Flutter sink on
 * the main thread, where the channel must be used.
 */
public class AnyThreadSink implements EventChannel.EventSink {

    private final EventChannel.EventSink mEventSink;
    private final Handler mHandler = new Handler(Looper.getMainLooper());

    public AnyThreadSink(EventChannel.EventSink eventSink) {
        mEventSink = eventSink;
    }

    @Override
    public void success(final Object o) {
        post(new Runnable() {
            @Override
            public void run() {
                mEventSink.success(o);
            }
        });
    }

    @Override
    public void error(final String code, final String message, final Object details) {
        post(new Runnable() {
            @Override
            public void run() {
                mEventSink.error(code, message, details);
            }
        });
    }

    @Override
    public void endOfStream() {
        post(new Runnable() {
            @Override
            public void run() {
                mEventSink.endOfStream();
            }
        });
    }

    private void post(Runnable r) {
        if (Looper.getMainLooper() == Looper.myLooper()) {
            r.run();
        } else {
            mHandler.post(r);
        }
    }
}
