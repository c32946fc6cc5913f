/*
 * Base class for floating windows drawn over other apps through the window manager. A subclass
 * sets the root view in its constructor and provides layout params. show() adds that view with
 * those params, and hide() removes the same view, so each show needs exactly one matching hide.
 * Width and height are passed in dp and stored as pixels.
 */
package com.velreren.gzbx.floatwindow.view;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import com.velreren.gzbx.GzbFlutterApplication;
import com.velreren.gzbx.floatwindow.motion.MotionEventStrategy;
import com.syvitec.utils.DensityUtils;

public abstract class GzbFloatView implements View.OnClickListener, View.OnLongClickListener {
    public static final String TAG = "GzbFloatView";
    WindowManager windowManager = null;
    View floatRootView = null;
    ViewGroup.LayoutParams layoutParam = null;
    DisplayMetrics outMetrics = new DisplayMetrics();
    MotionEventStrategy motionEventListener = null;
    int statusBarHeight;
    float xInScreen = 0;
    float yInScreen = 0;
    float xDownInScreen = 0;
    float yDownInScreen = 0;
    float xInView = 0;
    float yInView = 0;
    double touchDownTimes = 0;
    int floatRootViewWidth = 0;
    int floatRootViewHeight = 0;

    public GzbFloatView(int statusBarHeight, MotionEventStrategy motionEventListener) {
        this.statusBarHeight = statusBarHeight;
        // Taken from the application context, not from the activity that the factory receives.
        windowManager = (WindowManager) GzbFlutterApplication.instance().getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics metrics = new DisplayMetrics();
        windowManager.getDefaultDisplay().getMetrics(metrics);

        this.motionEventListener = motionEventListener;
    }

    abstract WindowManager.LayoutParams getLayoutParams();

    public void show() {
        // The params are fetched at show time and stored in layoutParam, replacing whatever the
        // subclass set earlier.
        WindowManager.LayoutParams params = getLayoutParams();
        layoutParam = params;
        windowManager.addView(floatRootView, params);
    }

    public void hide() {
        // Needs the view that show() added. If the view is not currently attached, the window
        // manager throws.
        windowManager.removeView(floatRootView);
    }

    public void setFloatRootViewWidth(int dpWidth) {
        // Stores the pixel result of DensityUtils.dip2px for the application context. The getters
        // return this pixel value, not the dp argument.
        floatRootViewWidth = DensityUtils.dip2px(GzbFlutterApplication.instance(), dpWidth);
    }

    public void setFloatRootViewHeight(int dpHeight) {
        floatRootViewHeight = DensityUtils.dip2px(GzbFlutterApplication.instance(), dpHeight);
    }

    public int getFloatRootViewHeight() {
        return floatRootViewHeight;
    }

    public int getFloatRootViewWidth() {
        return floatRootViewWidth;
    }

    abstract View.OnTouchListener getGzbFloatViewOnTouchListener();


}
