/*
 * Builds the floating-window object for a given kind after measuring the top inset, which each
 * view constructor receives. On Android P and later the height comes from the window insets,
 * either the display cutout's safe top or the system window top. Earlier versions read the
 * platform's internal status bar dimension through reflection. Every path that fails leaves the
 * height at 0.
 */
package com.velreren.gzbx.floatwindow.view;

import android.app.Activity;
import android.os.Build;
import android.util.Log;
import android.view.DisplayCutout;
import android.view.WindowInsets;

import com.velreren.gzbx.floatwindow.FloatViewType;
import com.velreren.gzbx.floatwindow.motion.MotionEventStrategy;

import java.lang.reflect.Field;

public enum  FloatViewFactory{
    INSTANCE;
    private static final String TAG = "FloatViewFactory";
    public GzbFloatView getGzbFloatView(Activity activity,FloatViewType floatViewType, MotionEventStrategy motionEventListener) {
        // Measured from the activity's decor view. If the window is not attached yet, its root
        // insets are null and the height stays 0.
        int statusBarHeight = getStatusBarHeight(activity);
        GzbFloatView gzbFloatView = null;
        switch (floatViewType) {
            case CALL:
                gzbFloatView = new CallFloatView(statusBarHeight,motionEventListener);
                break;
            case INTERCOME:
                gzbFloatView = new IntercomFloatView(statusBarHeight, motionEventListener);
                break;
            case CONF:
                gzbFloatView = new ConfFloatView(statusBarHeight, motionEventListener);
                break;
            // No view is built for YJHS, so null is returned for that kind.
            case YJHS:

                break;
        }
        return gzbFloatView;
    }

    int getStatusBarHeight(Activity activity) {
        int statusBarHeight = 0;
        if (Build.VERSION.SDK_INT>=Build.VERSION_CODES.P) {
            WindowInsets rootWindowInsets = activity.getWindow().getDecorView().getRootWindowInsets();
            if (rootWindowInsets !=null) {
                DisplayCutout displayCutout = rootWindowInsets.getDisplayCutout();
                // Devices without a cutout have none, so the top system window inset is used.
                if (displayCutout != null) {
                    int safeInsetLeft = displayCutout.getSafeInsetLeft();
                    // Only the safe top inset is returned. Left, right and bottom are read just
                    // for the log.
                    statusBarHeight = displayCutout.getSafeInsetTop();
                    int safeInsetRight = displayCutout.getSafeInsetRight();
                    int safeInsetBottom = displayCutout.getSafeInsetBottom();
                    Log.d(TAG, "left:" + safeInsetLeft + "，top:" + statusBarHeight+ "，right:" + safeInsetRight+"，bottom:"+safeInsetBottom );
                } else {
                    // Used when there is no cutout, as the comment above notes.
                    statusBarHeight = rootWindowInsets.getSystemWindowInsetTop();
                    Log.d(TAG, "displayCutout is null" );
                }

            }
        } else {
            try {
                // Looks up the resource id of the internal status_bar_height dimension by
                // reflection and resolves it to pixels with this activity's resources. Any failure
                // is printed, and the height stays 0.
                Class<?> c = Class.forName("com.android.internal.R$dimen");
                Object obj = c.newInstance();
                Field field = c.getField("status_bar_height");
                int x = (Integer) field.get(obj);
                statusBarHeight = activity.getResources().getDimensionPixelSize(x);
            } catch (Exception e1) {
                e1.printStackTrace();
            }
        }
        Log.d(TAG, "statusBarHeight:" + statusBarHeight);
        return statusBarHeight;
    }
}
