package com.jm.gzb.utils.operation;

import android.accessibilityservice.AccessibilityService;
import android.view.accessibility.AccessibilityNodeInfo;

/**
 * One step of an automated settings walk done through the accessibility service: steps are
 * chained (pre/next); run() does the step until it reports itself finished, then passes on to
 * the next step.
 */
public abstract class Action {
    protected final String TAG = getClass().getSimpleName();

    private Action pre;
    private Action next;
    private boolean finish;
    private AccessibilityService accessibilityService;
    private AccessibilityNodeInfo rootNodeInfo;

    /** The step's work; it calls setFinish(true) when done. */
    protected abstract void doRun();

    /** Does the step if it isn't finished yet, else runs the next step with the same window. */
    public void run() {
        if (!finish) {
            doRun();
        } else if (next != null) {
            next.setPre(this);
            next.setAccessibilityService(accessibilityService);
            next.setRootNodeInfo(rootNodeInfo);
            next.run();
        }
    }

    /** Does the step again even if it had finished. */
    public void forceRun() {
        finish = false;
        doRun();
    }

    public Action getPre() {
        return pre;
    }

    public void setPre(Action pre) {
        this.pre = pre;
    }

    public Action getNext() {
        return next;
    }

    /** Appends a step after this one; returns it, so chains read a.setNext(b).setNext(c). */
    public Action setNext(Action next) {
        this.next = next;
        if (next != null) {
            next.setPre(this);
        }
        return next;
    }

    public boolean isFinish() {
        return finish;
    }

    public void setFinish(boolean finish) {
        this.finish = finish;
    }

    public AccessibilityService getAccessibilityService() {
        return accessibilityService;
    }

    public void setAccessibilityService(AccessibilityService accessibilityService) {
        this.accessibilityService = accessibilityService;
    }

    public AccessibilityNodeInfo getRootNodeInfo() {
        return rootNodeInfo;
    }

    public void setRootNodeInfo(AccessibilityNodeInfo rootNodeInfo) {
        this.rootNodeInfo = rootNodeInfo;
    }
}
