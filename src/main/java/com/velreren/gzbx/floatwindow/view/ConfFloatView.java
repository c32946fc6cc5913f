/*
 * Floating window for a meeting: the same SipCallFloatWindowView as a call, but with the meeting
 * icon. Taps are forwarded to the motion listener.
 */
package com.velreren.gzbx.floatwindow.view;

import android.util.Log;
import android.view.View;
import android.view.WindowManager;

import com.velreren.gzb.R;
import com.velreren.gzbx.GzbFlutterApplication;
import com.velreren.gzbx.floatwindow.motion.MotionEventStrategy;

public class ConfFloatView extends GzbFloatView {
    public ConfFloatView(int statusBarHeight, MotionEventStrategy motionEventListener) {
        super(statusBarHeight, motionEventListener);
        // The status bar height passes through to the view, which also owns the layout params used
        // below.
        SipCallFloatWindowView floatWindowView = new SipCallFloatWindowView(GzbFlutterApplication.instance(), statusBarHeight,
                R.drawable.icon_float_window_metting);
        layoutParam = floatWindowView.floatWindowParams;
        floatRootView = floatWindowView;
        floatRootView.setOnClickListener(this);
        Log.e("FloatWindowManager", "addView");
    }

    @Override
    WindowManager.LayoutParams getLayoutParams() {
        // Read from the root view at show time, so the window uses exactly the params that view
        // built.
        return ((SipCallFloatWindowView) floatRootView).floatWindowParams;
    }

    @Override
    View.OnTouchListener getGzbFloatViewOnTouchListener() {
        // Returns null because this window handles clicks only, not touch moves.
        return null;
    }

    @Override
    public void onClick(View v) {
        // Without a listener, a tap has no effect.
        if (motionEventListener != null) {
            motionEventListener.onClick();
        }
    }

    @Override
    public boolean onLongClick(View v) {
        // A long press is left unconsumed.
        return false;
    }
}
