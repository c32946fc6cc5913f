package com.tencent.tbs.one.impl.task;

/**
 * Listener of an AsyncLoader: progress (from, to), the loaded result, or an error.
 */
public abstract class LoadListener<T> {
  public void onProgressChanged(int fromProgress, int toProgress) {
  }

  public abstract void onCompleted(T result);

  public abstract void onError(int errorCode, String errorMessage, Throwable error);
}
