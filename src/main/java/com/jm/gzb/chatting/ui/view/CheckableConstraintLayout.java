package com.jm.gzb.chatting.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.constraintlayout.widget.ConstraintLayout;

/**
 * Message row layout. While checkable (multi-select mode) the row takes every touch itself, so a
 * tap anywhere on it toggles the row instead of reaching the bubble inside.
 */
public class CheckableConstraintLayout extends ConstraintLayout {
    private boolean checkable;

    public CheckableConstraintLayout(Context context) {
        super(context);
    }

    public CheckableConstraintLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CheckableConstraintLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setCheckable(boolean checkable) {
        this.checkable = checkable;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return checkable || super.onInterceptTouchEvent(ev);
    }
}
