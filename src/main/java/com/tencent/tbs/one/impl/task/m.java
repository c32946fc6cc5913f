package com.tencent.tbs.one.impl.task;

/**
 * Listener of an AsyncLoader: progress (from, to), the loaded result, or an error.
 */
public abstract class m<T> {
  public void a(int fromProgress, int toProgress) {
  }

  public abstract void a(T result);

  public abstract void a(int errorCode, String errorMessage, Throwable error);
}
