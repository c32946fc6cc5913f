/*
 * Keeps a presenter's view through a WeakReference, so the presenter does not keep the view
 * reachable, and posts runnables to the main looper.
 */
package com.jm.gzb.base;

import android.os.Handler;
import android.os.Looper;

import androidx.annotation.CallSuper;
import androidx.annotation.Nullable;

import java.lang.ref.WeakReference;

public class GzbBasePresenter<V extends  IContractView> {
	protected String TAG = getClass().getSimpleName();

	private WeakReference<V> mAttachedView;
	private Handler mMainHandler;

	public GzbBasePresenter(V view) {
		mMainHandler = new Handler(Looper.getMainLooper());
		mAttachedView = new WeakReference<>(view);
	}

	@CallSuper
	public void attach(V v) {
		mAttachedView = new WeakReference<>(v);
	}

	@CallSuper
	public void detach() {
		// After detach, or once the view has been collected, getAttachView returns null until
		// attach sets a new reference.
		mAttachedView = null;
	}

	@Nullable
	public V getAttachView() {
		return mAttachedView == null ? null : mAttachedView.get();
	}

	public boolean isViewAttached() {
		return getAttachView() != null;
	}

	/**
	 * Always posts, even from the main thread, whether or not a view is attached.
	 */
	public void runOnUiThread(Runnable runnable){
		mMainHandler.post(runnable);
	}

	public void runOnUiThreadDelayed(Runnable runnable, long delayRet){
		mMainHandler.postDelayed(runnable, delayRet);
	}

	public void removeUiThreadRunnables(Runnable runnable){
		mMainHandler.removeCallbacks(runnable);
	}

}
