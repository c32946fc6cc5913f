/*
 * KitKat-style bar handling: the window is made translucent and SystemBarTintManager draws colored
 * views behind the bars. All of that is set up only when the context is an Activity. Otherwise the
 * tint manager stays null, the color setters do nothing and the top inset is 0.
 */
package com.jm.gzb.ui.compatibility;

import android.app.Activity;
import android.content.Context;
import android.view.Window;
import android.view.WindowManager;

import com.readystatesoftware.systembartint.SystemBarTintManager;

/**
 * 使用半透明系统栏加 {@link SystemBarTintManager} 着色的实现
 */
class SystemBarDelegateImplV19 extends SystemBarDelegateImplBase {
    /**
     * Null whenever the context passed in is not an Activity.
     */
    private SystemBarTintManager mTintManager;

    SystemBarDelegateImplV19(Context context, Window window,
                             boolean isTranslucentStatusBar, boolean isTranslucentNavigationBar) {
        super(context, window);

        // The translucent flags are set before the tint manager is built, since it reads the
        // window's flags when constructed to decide which bars to tint.
        if (context instanceof Activity) {
            setStatusBarTranslucent(isTranslucentStatusBar);
            setNavigationBarTranslucent(isTranslucentNavigationBar);
            mTintManager = new SystemBarTintManager((Activity) context);
            // Tinting is turned on for both bars; the colors arrive later through
            // setStatusBarColor and setNavigationBarColor.
            mTintManager.setStatusBarTintEnabled(true);
            mTintManager.setNavigationBarTintEnabled(true);
        }
    }

    private void setSystemBarTranslucent(boolean on) {
        setStatusBarTranslucent(on);
        setNavigationBarTranslucent(on);
    }

    /**
     * Adds or clears the translucent status flag on mWindow; clearing a flag that is not set has
     * no effect.
     */
    private void setStatusBarTranslucent(boolean on) {
        if (on) {
            mWindow.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        } else {
            mWindow.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
    }
    
    private void setNavigationBarTranslucent(boolean on) {
        if (on) {
            mWindow.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
        } else {
            mWindow.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
        }
    }

    @Override
    public void setStatusBarColor(int color) {
        // 非Activity上下文时没有TintManager
        if (mTintManager != null) {
            mTintManager.setStatusBarTintColor(color);
        }
    }

    /**
     * Does nothing without a tint manager, as for the status bar.
     */
    @Override
    public void setNavigationBarColor(int color) {
        if (mTintManager != null) {
            mTintManager.setNavigationBarTintColor(color);
        }
    }

    /**
     * The inset comes from the tint manager's config and honors withActionBar; without a tint
     * manager no translucent flags were set, so the inset is 0.
     */
    @Override
    public int getPixelInsetTop(boolean withActionBar) {
        if (mTintManager == null) {
            return 0;
        }
        return mTintManager.getConfig().getPixelInsetTop(withActionBar);
    }
}
