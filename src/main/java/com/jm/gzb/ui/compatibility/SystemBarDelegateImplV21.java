/*
 * Lollipop bar handling that sets bar colors straight on the window and reports a fixed top inset.
 */
package com.jm.gzb.ui.compatibility;

import android.annotation.TargetApi;
import android.content.Context;
import android.view.Window;

import com.jm.gzb.utils.DensityUtils;

/**
 * 5.0以上直接通过窗口设置系统栏颜色的实现
 */
class SystemBarDelegateImplV21 extends SystemBarDelegateImplBase {

    SystemBarDelegateImplV21(Context context, Window window) {
        super(context, window);
    }

    @Override
    @TargetApi(21)
    public void setStatusBarColor(int color) {
        // The color shows only when the window draws system bar backgrounds, a flag the V21 policy
        // delegate adds.
        mWindow.setStatusBarColor(color);//设置状态栏背景色
    }

    @Override
    @TargetApi(21)
    public void setNavigationBarColor(int color) {
        mWindow.setNavigationBarColor(color);
    }

    /**
     * Ignores withActionBar and the cached status bar height, returning 25 dp converted to pixels.
     */
    @Override
    public int getPixelInsetTop(boolean withActionBar) {
        //系统顶部fit区域的高度，主要对应为状态栏
        return DensityUtils.dip2px(mContext, 25f);
    }
}
