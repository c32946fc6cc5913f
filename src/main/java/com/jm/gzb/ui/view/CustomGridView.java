/*
 * Grid view that, when its height is wrap_content, measures itself tall enough to show every row
 * instead of scrolling, and reports a finger lifted over empty grid space to an optional listener.
 * While no listener is set, every touch goes straight to the standard GridView handling.
 */
package com.jm.gzb.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.GridView;

public class CustomGridView extends GridView {

    OnTouchBlankPositionListener mTouchBlankPosListener;

    public void setOnTouchBlankPositionListener(OnTouchBlankPositionListener listener){
        mTouchBlankPosListener = listener;
    }

    public CustomGridView(Context context){
        super(context);
    }

    public CustomGridView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public CustomGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * 设置不滚动 */
    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Other heights pass the parent's spec through unchanged; for wrap_content the spec
        // becomes AT_MOST with a bound so large that GridView adds up the heights of all rows, so
        // the grid shows every item inside a scrolling parent.
        int expandSpec = heightMeasureSpec;
        if (getLayoutParams().height == ViewGroup.LayoutParams.WRAP_CONTENT) {
            // 只有在layout_height设置为wrap_content才特殊处理
            expandSpec = MeasureSpec.makeMeasureSpec((1 << 29) - 1, MeasureSpec.AT_MOST);
        }
        super.onMeasure(widthMeasureSpec, expandSpec);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (mTouchBlankPosListener != null) {
            if (!isEnabled()) {
                // A disabled view that is clickable still consumes the touch
                // events, it just doesn't respond to them.
                return isClickable() || isLongClickable();
            }

            if (ev.getActionMasked() == MotionEvent.ACTION_UP) {
                // The lift point is in view coordinates; INVALID_POSITION means no item lies under
                // the finger.
                final int motionPosition = pointToPosition((int)ev.getX(), (int)ev.getY());
                if (motionPosition == INVALID_POSITION) {
                    // The base handler still runs so the grid can finish its own touch state, but
                    // its return value is replaced by the listener's answer.
                    super.onTouchEvent(ev);
                    return mTouchBlankPosListener.onTouchBlankPosition();
                }
            }
        }

        return super.onTouchEvent(ev);
    }

    public static interface OnTouchBlankPositionListener {
        /**
         * @return true if the callback consumed the touch event, false otherwise.
         */
        boolean onTouchBlankPosition();
    }


}
