// Stand-in for the Tencent TBS One SDK (vendor library), which can't be had here.
package com.tencent.tbs.one;

/** Told of a component load's progress and its outcome. */
public abstract class TBSOneCallback<T> {
    public void onProgressChanged(int timeSpent, int progress) {
    }

    public void onCompleted(T result) {
    }

    public void onError(int errorType, String errorMessage) {
    }
}
