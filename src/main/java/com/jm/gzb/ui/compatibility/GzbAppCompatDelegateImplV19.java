/*
 * KitKat policy: tints the status bar with the theme's default system bar color, then lets the
 * callback fit its content.
 */
package com.jm.gzb.ui.compatibility;

import android.content.Context;
import android.view.Window;

class GzbAppCompatDelegateImplV19 extends GzbAppCompatDelegateImplBase {

    private SystemBarDelegate mSystemBarDelegate;

    GzbAppCompatDelegateImplV19(Context context, Window window,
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
        final SystemBarDelegate systemBar = getSystemBarDelegate();

        // 状态栏使用主题默认颜色着色
        int defStatusbarcolor = systemBar.getDefaultSystembarColor();
        // On a non-Activity context the bar delegate has no tint manager, so this color call does
        // nothing.
        systemBar.setStatusBarColor(defStatusbarcolor);

        // 由回调方调整内容布局以适配状态栏
        if (mAppCompatCallback != null && systemBar != null) {
            mAppCompatCallback.fitContentViewInSystemBar(systemBar);
        }
    }
}
