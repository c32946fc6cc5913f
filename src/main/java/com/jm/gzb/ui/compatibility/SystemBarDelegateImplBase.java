/*
 * Shared part of the bar delegates. It keeps the context and window, caches the action bar and
 * status bar heights once in the constructor, and derives every default bar color from
 * colorPrimaryDark. Subclasses add only the color setters and the top inset.
 */
package com.jm.gzb.ui.compatibility;

import android.content.Context;
import android.view.Window;

import com.jm.gzb.R;
import com.jm.gzb.utils.ResourceUtils;

/**
 * 汇总共用的方法，不做跟第三方框架有关的接触
 */
abstract class SystemBarDelegateImplBase extends SystemBarDelegate {

    final Context mContext;
    final Window mWindow;

    /**
     * Read once at construction; later configuration changes are not reflected unless a new
     * delegate is made.
     */
    private final int mActionBarHeight;
    private final int mStatusBarHeight;

    SystemBarDelegateImplBase(Context context, Window window) {
        mContext = context;
        mWindow = window;
        mActionBarHeight = SystemBarDelegate.getInternalActionBarHeight(context);
        mStatusBarHeight = SystemBarDelegate.getInternalStatusBarHeight(context);
    }

    public Context getContext() {
        return mContext;
    }

    public Window getWindow() {
        return mWindow;
    }

    @Override
    public final int getDefaultSystembarColor() {
        // 优先取主题中的colorPrimaryDark，否则使用资源中的颜色
        int defSystembarcolor = mContext.getResources().getColor(R.color.colorPrimaryDark);
        // The resource color is passed as the fallback for when the theme attribute does not
        // resolve.
        return ResourceUtils.resolveColor(mContext, R.attr.colorPrimaryDark, defSystembarcolor);
    }

    @Override
    public final int getDefaultStatusbarColor() {
        // Status and navigation defaults are the same color, and all three default-color methods
        // are final.
        return getDefaultSystembarColor();
    }

    @Override
    public final int getDefaultNavigationbarColor() {
        return getDefaultSystembarColor();
    }

    @Override
    public final int getStatusBarHeight() {
        return mStatusBarHeight;
    }

    @Override
    public final int getActionBarHeight() {
        return mActionBarHeight;
    }

}
