/*
 * Lollipop policy: asks the window to draw system bar backgrounds and hands the bar delegate to
 * the callback. No bar color is set here, so colors come from the theme or later calls.
 */
package com.jm.gzb.ui.compatibility;

import android.content.Context;
import android.view.Window;
import android.view.WindowManager;

class GzbAppCompatDelegateImplV21 extends GzbAppCompatDelegateImplBase {

    private SystemBarDelegate mSystemBarDelegate;

    GzbAppCompatDelegateImplV21(Context context, Window window,
                               GzbAppCompatCallback callback, SystemBarDelegate systemBarDelegate) {
        super(context,window,callback);

        mSystemBarDelegate = systemBarDelegate;
    }

    @Override
    public SystemBarDelegate getSystemBarDelegate() {
        return mSystemBarDelegate;
    }

    @Override
    public void makeSystemBarPolicy() {
        // 由窗口绘制系统栏背景
        mWindow.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);

        // The flag added above is what lets the V21 bar delegate's Window.setStatusBarColor and
        // setNavigationBarColor calls take effect.
        SystemBarDelegate systemBar = getSystemBarDelegate();
        if (mAppCompatCallback != null && systemBar != null) {
            mAppCompatCallback.fitContentViewInSystemBar(systemBar);
        }
    }
}
