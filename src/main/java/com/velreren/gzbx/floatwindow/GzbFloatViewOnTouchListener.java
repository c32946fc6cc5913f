/*
 * Base class for touch listeners on a floating window. It keeps the layout params and window
 * manager it is built with for subclasses to use.
 */
package com.velreren.gzbx.floatwindow;

import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

public abstract class GzbFloatViewOnTouchListener implements View.OnTouchListener {
    ViewGroup.LayoutParams wl;
    WindowManager windowManager;
    public GzbFloatViewOnTouchListener(ViewGroup.LayoutParams layoutParam, WindowManager windowManager) {
        this.wl = layoutParam;
        this.windowManager = windowManager;
    }
}
