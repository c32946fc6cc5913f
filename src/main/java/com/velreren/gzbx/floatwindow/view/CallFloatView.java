/*
 * Floating window for a call: a SipCallFloatWindowView with the call icon whose taps go to the
 * motion listener.
 */
package com.velreren.gzbx.floatwindow.view;

import android.util.Log;
import android.view.View;
import android.view.WindowManager;

import com.velreren.gzb.R;
import com.velreren.gzbx.GzbFlutterApplication;
import com.velreren.gzbx.floatwindow.motion.MotionEventStrategy;

public class CallFloatView extends GzbFloatView {
    public CallFloatView(int statusBarHeight, MotionEventStrategy motionEventListener) {
        super(statusBarHeight, motionEventListener);
        // The view built here supplies both the root view and its window layout params, and it
        // receives the status bar height.
        SipCallFloatWindowView sipCallFloatWindowView = new SipCallFloatWindowView(GzbFlutterApplication.instance(), statusBarHeight, R.drawable.icon_min_call);
        layoutParam = sipCallFloatWindowView.floatWindowParams;
        floatRootView = sipCallFloatWindowView;
        floatRootView.setOnClickListener(this);
        Log.e("FloatWindowManager", "addView");
    }

    @Override
    WindowManager.LayoutParams getLayoutParams() {
        // show() calls this, so the params added to the window manager are always the root view's
        // own floatWindowParams.
        return ((SipCallFloatWindowView) floatRootView).floatWindowParams;
    }

    @Override
    View.OnTouchListener getGzbFloatViewOnTouchListener() {
        // No touch listener is provided; only clicks are handled.
        return null;
    }

    @Override
    public void onClick(View v) {
        // With a null listener, taps are ignored.
        if (motionEventListener != null) {
            motionEventListener.onClick();
        }
    }

    @Override
    public boolean onLongClick(View v) {
        // Returns false, so a long press is not consumed.
        return false;
    }
}
