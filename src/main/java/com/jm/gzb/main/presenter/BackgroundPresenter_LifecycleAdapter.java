/*
 * Routes lifecycle events from a LifecycleOwner to BackgroundPresenter. Resume, pause and destroy
 * go to the matching onApp methods, start goes to onMoveToForeground and stop to
 * onMoveToBackground. Create and the any-event pass reach no method.
 */
package com.jm.gzb.main.presenter;

import androidx.lifecycle.GeneratedAdapter;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.MethodCallsLogger;

public class BackgroundPresenter_LifecycleAdapter implements GeneratedAdapter {

    final BackgroundPresenter mReceiver;

    BackgroundPresenter_LifecycleAdapter(BackgroundPresenter receiver) {
        this.mReceiver = receiver;
    }

    @Override
    public void callMethods(LifecycleOwner owner, Lifecycle.Event event, boolean onAny, MethodCallsLogger logger) {
        boolean hasLogger = logger != null;
        // The any-event pass returns at once because no method here listens to every event; only
        // the specific-event pass dispatches.
        if (onAny) {
            return;
        }
        if (event == Lifecycle.Event.ON_RESUME) {
            // When a logger is given, approveCall lets each method run only once per dispatch,
            // even if several adapters observe the same owner.
            if (!hasLogger || logger.approveCall("onAppResume", 1)) {
                mReceiver.onAppResume();
            }
            return;
        }
        if (event == Lifecycle.Event.ON_PAUSE) {
            if (!hasLogger || logger.approveCall("onAppPause", 1)) {
                mReceiver.onAppPause();
            }
            return;
        }
        if (event == Lifecycle.Event.ON_DESTROY) {
            if (!hasLogger || logger.approveCall("onAppDestroy", 1)) {
                mReceiver.onAppDestroy();
            }
            return;
        }
        if (event == Lifecycle.Event.ON_START) {
            if (!hasLogger || logger.approveCall("onMoveToForeground", 1)) {
                mReceiver.onMoveToForeground();
            }
            return;
        }
        if (event == Lifecycle.Event.ON_STOP) {
            if (!hasLogger || logger.approveCall("onMoveToBackground", 1)) {
                mReceiver.onMoveToBackground();
            }
            return;
        }
    }
}
