/*
 * Shares one asynchronous load among many listeners: the first addListener starts it, later ones
 * join it, and listeners added after completion or error get the stored outcome at once.
 * Subclasses implement startLoading and report through updateProgress, complete and setError. All
 * state sits behind one lock, listeners are called while it is held, and each notification walks a
 * copy of the listener list.
 */
package com.tencent.tbs.one.impl.task;

import com.tencent.tbs.one.impl.task.LoadListener;

import java.util.ArrayList;

public abstract class AsyncLoader<T> {
  private final Object lock = new Object();

  private boolean loading;

  private T result;

  private boolean completed;

  private int progress;

  private ArrayList<LoadListener<T>> listeners = new ArrayList<>();

  private int errorCode;

  private String errorMessage;

  private Throwable error;

  public boolean cancelled;

  public abstract void startLoading();

  public final void updateProgress(int progress) {
    synchronized (lock) {
      int prevProgress = this.progress;
      // Notifies only when progress rises by more than 2 points. From 10, a report of 12 is
      // dropped without being stored, while 13 notifies with (10, 13); a decrease never notifies.
      if (progress - prevProgress > 2) {
        this.progress = progress;
        LoadListener<T>[] cloneListeners = listeners.toArray(new LoadListener[0]);
        for (LoadListener<T> listener : cloneListeners) {
          listener.onProgressChanged(prevProgress, progress);
        }
      }
    }
  }

  public void setError(int errorCode, String errorMessage, Throwable e) {
    synchronized (lock) {
      loading = false;
      progress = 0;
      this.errorCode = errorCode;
      this.errorMessage = errorMessage;
      this.error = e;
      LoadListener<T>[] cloneListeners = listeners.toArray(new LoadListener[0]);
      listeners.clear();
      for (LoadListener<T> listener : cloneListeners) {
        listener.onError(errorCode, errorMessage, e);
      }
    }
  }

  public final void addListener(LoadListener<T> listener) {
    synchronized (lock) {
      if (completed) {
        if (listener != null) {
          listener.onProgressChanged(0, 100);
          listener.onCompleted(result);
        }
      } else if (errorCode != 0) {
        if (listener != null) {
          listener.onError(errorCode, errorMessage, error);
        }
      } else {
        if (listener != null) {
          listener.onProgressChanged(0, progress);
          listeners.add(listener);
        }
        if (loading) {
          return;
        }
        loading = true;
        // Called with the lock held; a subclass that completes synchronously re-enters the lock on
        // the same thread, which Java monitors allow.
        startLoading();
      }
    }
  }

  public void complete(T result) {
    synchronized (lock) {
      loading = false;
      this.completed = true;
      int prevProgress = progress;
      this.progress = 100;
      this.result = result;
      LoadListener<T>[] cloneListeners = listeners.toArray(new LoadListener[0]);
      listeners.clear();
      for (LoadListener<T> listener : cloneListeners) {
        listener.onProgressChanged(prevProgress, 100);
        listener.onCompleted(result);
      }
    }
  }

  public void cancel() {
    cancelled = true;
  }

}
