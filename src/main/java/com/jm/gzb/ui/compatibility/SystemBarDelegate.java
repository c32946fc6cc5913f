/*
 * Version-aware access to status and navigation bar colors and sizes. Static create methods pick a
 * subclass from the SDK level and device brand. Static helpers read bar heights from the
 * platform's internal dimension resources and from the theme. The abstract methods are what each
 * subclass supplies: default colors, color setters, cached heights and the top inset for content.
 */
package com.jm.gzb.ui.compatibility;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Build;
import android.view.KeyCharacterMap;
import android.view.KeyEvent;
import android.view.ViewConfiguration;
import android.view.Window;

import com.jm.gzb.utils.ResourceUtils;

import java.lang.reflect.Method;

/**
 * 系统栏（状态栏、导航栏）的兼容处理，按系统版本选择不同实现
 */
public abstract class SystemBarDelegate {
    public static final String TAG = SystemBarDelegate.class.getSimpleName();

    /**
     * Resource names looked up among the platform's internal dimensions by
     * ResourceUtils.getInternalDimensionSize.
     */
    public static final String STATUS_BAR_HEIGHT_RES_NAME = "status_bar_height";

    public static final String NAV_BAR_HEIGHT_RES_NAME = "navigation_bar_height";

    public static final String NAV_BAR_HEIGHT_LANDSCAPE_RES_NAME
            = "navigation_bar_height_landscape";

    public static final String NAV_BAR_WIDTH_RES_NAME = "navigation_bar_width";

    private static final String SHOW_NAV_BAR_RES_NAME = "config_showNavigationBar";

    /**
     * The value of "qemu.hw.mainkeys" : 1 - don't show nav bar, 0 - show nav bar.
     */
    private static String sNavBarOverride;

    static {
        // Reads the hidden SystemProperties.get through reflection, only on KitKat and up. Any
        // failure, including a missing class or method, leaves the value null.
        if ((Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT)) {
            try {
                Class<?> c = Class.forName("android.os.SystemProperties");
                // 反射调用隐藏api读取系统属性
                Method m = c.getDeclaredMethod("get", String.class);
                m.setAccessible(true);
                sNavBarOverride = (String) m.invoke(null, "qemu.hw.mainkeys");
            } catch (Throwable e) {
                sNavBarOverride = null;
            }
        }
    }

    public static SystemBarDelegate create(Activity hostActivity) {
        return create(hostActivity, hostActivity.getWindow());
    }

    public static SystemBarDelegate create(Dialog hostDialog) {
        return create(hostDialog.getContext(), hostDialog.getWindow());
    }

    /**
     * 按系统版本（魅族在5.0以上仍使用4.4的方式）创建对应实现
     */
    static SystemBarDelegate create(Context context, Window window) {
        // Example: a Meizu phone on 5.0 gets the V19 delegate with a translucent status bar and an
        // opaque navigation bar, while other 5.0 devices get V21.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            if (Build.BRAND.equalsIgnoreCase("meizu")) {
                return new SystemBarDelegateImplV19(context, window, true,false);
            }

            return new SystemBarDelegateImplV21(context, window);
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            return new SystemBarDelegateImplV19(context, window, true, false);
        } else {
            // Before KitKat the delegate can only log color requests.
            return new SystemBarDelegateImplV7(context, window);
        }
    }

    /**
     * 读取系统内部资源中的状态栏高度
     */
    @TargetApi(14)
    static public final int getInternalStatusBarHeight(Context context) {
        // Delegates to ResourceUtils with the platform's status bar height resource name.
        return ResourceUtils.getInternalDimensionSize(context, STATUS_BAR_HEIGHT_RES_NAME);
    }

    /**
     * 读取主题中的ActionBar高度
     */
    @TargetApi(14)
    static public final int getInternalActionBarHeight(Context context) {
        // Resolves android.R.attr.actionBarSize from the context's theme into pixels.
        return ResourceUtils.resolveDimensionPixelSize(context, android.R.attr.actionBarSize);
    }

    /**
     * Detect the navigation bar height. (Excerpt from AOSP 4.1.x)
     */
    @TargetApi(14)
    static public final int getInternalMavigationBarHeight(Context context) {
        // Unlike getNavigationBarHeight, this does not check hasNavigationBar, so it returns the
        // dimension even on devices with hardware keys.
        Resources res = context.getResources();
        int result = 0;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
            String key;
            // Any orientation other than portrait, including undefined, uses the landscape
            // resource name.
            if (res.getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
                key = NAV_BAR_HEIGHT_RES_NAME;
            } else {
                key = NAV_BAR_HEIGHT_LANDSCAPE_RES_NAME;
            }
            return ResourceUtils.getInternalDimensionSize(context, key);
        }
        // Zero below Ice Cream Sandwich.
        return result;
    }

    /**
     * Check whether there is a navigation bar. (Excerpt from AOSP 4.1.x)
     * 判断虚拟按键的存在
     */
    @TargetApi(14)
    static public final boolean hasNavigationBar(Context context) {
        boolean hasMenuKey = ViewConfiguration.get(context).hasPermanentMenuKey();
        boolean hasBackKey = KeyCharacterMap.deviceHasKey(KeyEvent.KEYCODE_BACK);

        // True only when there is neither a permanent menu key nor a back key. A device with just
        // a hardware back key reports no navigation bar.
        return !hasMenuKey && !hasBackKey;
    }

    /**
     * Detect whether there is a navigation bar and its height. (Excerpt from AOSP 4.1.x)
     * 判断虚拟按键的存在，没有时返回0
     */
    @TargetApi(14)
    static public final int getNavigationBarHeight(Context context) {
        Resources res = context.getResources();
        int result = 0;
        // Returns 0 when the API level is below 14 or hasNavigationBar is false; otherwise it does
        // the same lookup as getInternalMavigationBarHeight.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH && hasNavigationBar(context)) {
            String key;
            if (res.getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
                key = NAV_BAR_HEIGHT_RES_NAME;
            } else {
                key = NAV_BAR_HEIGHT_LANDSCAPE_RES_NAME;
            }
            return ResourceUtils.getInternalDimensionSize(context, key);
        }
        return result;
    }

    /**
     * Package-private constructor keeps subclasses inside this package.
     */
    SystemBarDelegate() {
    }

    public abstract int getDefaultStatusbarColor();

    public abstract int getDefaultNavigationbarColor();

    public abstract int getDefaultSystembarColor();

    public abstract void setStatusBarColor(int color);

    public abstract void setNavigationBarColor(int color);

    public abstract int getStatusBarHeight();

    abstract int getActionBarHeight();

    /**
     * Top space in pixels that content should leave for the bars. V19 reads it from the tint
     * manager, while V21 and V7 use a fixed 25 dp.
     */
    public abstract int getPixelInsetTop(boolean withActionBar);
}
