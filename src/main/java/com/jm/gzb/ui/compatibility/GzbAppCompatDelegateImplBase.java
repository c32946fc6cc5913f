/*
 * Stores the three construction arguments in final fields that the version-specific policies read
 * directly.
 */
package com.jm.gzb.ui.compatibility;

import android.content.Context;
import android.view.Window;

/**
 * {@link GzbAppCompatDelegate} 各版本实现共用的基类，持有上下文、窗口和回调
 */
abstract class GzbAppCompatDelegateImplBase extends GzbAppCompatDelegate {
    final Context mContext;
    final Window mWindow;
    /**
     * May be null; subclasses check it before calling back.
     */
    final GzbAppCompatCallback mAppCompatCallback;

    GzbAppCompatDelegateImplBase(Context context, Window window,
                                        GzbAppCompatCallback callback) {
        mContext = context;
        mWindow = window;
        mAppCompatCallback = callback;
    }

    public Context getContext() {
        return mContext;
    }

    public Window getWindow() {
        return mWindow;
    }

    public GzbAppCompatCallback getAppCompatCallback() {
        return mAppCompatCallback;
    }
}
