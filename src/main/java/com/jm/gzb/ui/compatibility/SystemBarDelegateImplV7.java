/*
 * Bar handling for releases before KitKat: the color setters only log, and the top inset is a
 * fixed 25 dp whatever is asked.
 */
package com.jm.gzb.ui.compatibility;

import android.content.Context;
import android.util.Log;
import android.view.Window;

import com.jm.gzb.utils.DensityUtils;

/**
 * 4.4以下不支持系统栏着色的实现
 */
class SystemBarDelegateImplV7 extends SystemBarDelegateImplBase {

    public static final String TAG = SystemBarDelegateImplV7.class.getSimpleName();

    SystemBarDelegateImplV7(Context context, Window window) {
        super(context, window);
    }

    /**
     * below api-19 can't set ,set function is empty.
     */
    @Override
    public void setStatusBarColor(int color) {
        // Logs at error level and returns; callers get no exception.
        Log.e(TAG, "below Api-19 is not support setStatusBarColor.");
    }

    /**
     * below api-19 can't set ,set function is empty.
     */
    @Override
    public void setNavigationBarColor(int color) {
        Log.e(TAG, "below Api-19 is not support setNavigationBarColor.");
    }

    /**
     * withActionBar is ignored, and the cached status bar height is not used.
     */
    @Override
    public int getPixelInsetTop(boolean withActionBar){
        return DensityUtils.dip2px(mContext, 25f);
    }
}
