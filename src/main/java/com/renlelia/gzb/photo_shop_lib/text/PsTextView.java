/*
 * Lets the user place text on an image and drag it around. In TEXT mode, a touch-down creates a
 * PsTextTrackHistory, queued in the shared undo queue when one is set, and forwards the gesture to
 * it; the history then adds an EditText at the touch point. Up or cancel drops the reference, so
 * the next down starts a new history entry. Every touch also reaches a ViewDragHelper whose
 * callback captures only EditText children, keeps them inside this view and writes their dropped
 * position into their margins. The configurations and the queue come from fluent setters that
 * ignore null.
 */
package com.renlelia.gzb.photo_shop_lib.text;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;

import androidx.core.view.MotionEventCompat;
import androidx.customview.widget.ViewDragHelper;

import com.renlelia.gzb.photo_shop_lib.PsMode;
import com.renlelia.gzb.photo_shop_lib.PsPrimitiveView;
import com.renlelia.gzb.photo_shop_lib.conf.PsGlobalConfiguration;
import com.renlelia.gzb.photo_shop_lib.conf.PsTextConfiguration;
import com.renlelia.gzb.photo_shop_lib.editor.UnRedoQueue;

public class PsTextView extends PsPrimitiveView {

    /**
     * History for the gesture in progress; it is non-null only between a TEXT-mode down and the
     * next up or cancel.
     */
    private PsTextTrackHistory mTrackHistory;
    /**
     * Queue that each new history entry is added to; while it is unset, entries are created but
     * not recorded for undo.
     */
    private UnRedoQueue mSharedUnRedoQueue;
    private ViewDragHelper mDragHelper;
    /**
     * Package-private so PsTextTrackHistory can read the text style; it must be set before a
     * TEXT-mode touch-down, because the new EditText is styled from it.
     */
    PsTextConfiguration mTextConf;
    private PsGlobalConfiguration mGlobalConf;

    public PsTextView(Context context) {
        super(context);
        init(null, 0, 0);
    }

    public PsTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(attrs, 0, 0);
    }

    public PsTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(attrs, defStyle, 0);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public PsTextView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init(attrs, defStyleAttr, defStyleRes);
    }

    @SuppressWarnings("unused")
    private void init(AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        mTrackHistory = null;
        // A sensitivity of 1f keeps the helper's normal touch slop.
        mDragHelper = ViewDragHelper.create(this, 1f, new DragHelperCallback());
    }

    /**
     * Returns the current history and creates and queues one only when none exists, so one gesture
     * adds at most one queue entry.
     */
    private PsTextTrackHistory addTrackHistorySafe() {
        PsTextTrackHistory trackHistory = mTrackHistory;
        if (trackHistory == null) {
            trackHistory = mTrackHistory = PsTextTrackHistory.obtain(this);
            if (mSharedUnRedoQueue != null)
                mSharedUnRedoQueue.add(trackHistory);
        }
        return trackHistory;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        final int action = MotionEventCompat.getActionMasked(ev);
        switch (action) {
            // Up and cancel end any drag and leave the event to the children; for other actions
            // the helper decides whether a drag on an EditText takes over.
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
                mDragHelper.cancel();
                return false;
        }
        return mDragHelper.shouldInterceptTouchEvent(ev);
    }

    @Override
    final public boolean onTouchEvent(MotionEvent event) {

        Log.w("PHOTO_SHOP", "PsTextView # onTouchEvent : " + event);

        PsTextTrackHistory trackHistory;
        boolean consumed;

        PsGlobalConfiguration gc = mGlobalConf;
        // The event is consumed only in TEXT mode; with no global configuration it is never
        // consumed, so a down returns false and this view receives nothing more of that gesture.
        consumed = gc == null ? false : PsMode.TEXT.equals(gc.getMode());
        trackHistory = mTrackHistory;

        /* 监控基础事件 */
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                if (consumed)
                    trackHistory = addTrackHistorySafe();
                break;
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
                // Only the field is cleared; the local still holds the history, so the up or
                // cancel below reaches it before the history is dropped.
                if (trackHistory != null)
                    mTrackHistory = null;
                break;
        }

        /* 响应基础事件 */
        if (trackHistory != null)
            trackHistory.onTouchEvent(event);

        postInvalidate();

        // The drag helper receives every event regardless of mode, after the text history has
        // handled it.
        mDragHelper.processTouchEvent(event);
        return consumed;
    }

    @Override
    public PsPrimitiveView copy() {
        // The copy carries only the layout params; the configurations, the queue and the child
        // EditTexts are not carried over.
        PsTextView textView = new PsTextView(getContext());
        textView.setModifiedFlag(false);
        textView.setLayoutParams(new FrameLayout.LayoutParams(getLayoutParams()));
        return textView;
    }

    /**
     * 设置文本配置
     */
    public PsTextView setTextConfiguration(PsTextConfiguration configuration) {
        if (configuration != null)
            mTextConf = configuration;
        return this;
    }

    /**
     * 设置UnRedoQueue
     */
    public PsTextView setSharedUnRedoQueue(UnRedoQueue sharedUnRedoQueue) {
        if (sharedUnRedoQueue != null)
            mSharedUnRedoQueue = sharedUnRedoQueue;
        return this;
    }

    public PsTextView setGlobalConfiguration(PsGlobalConfiguration conf) {
        if (conf != null)
            mGlobalConf = conf;
        return this;
    }

    private class DragHelperCallback extends ViewDragHelper.Callback {

        @Override
        public boolean tryCaptureView(View child, int pointerId) {
            // Only EditText children can be captured for dragging.
            return child instanceof EditText;
        }

        @Override
        public void onViewPositionChanged(View changedView, int left, int top, int dx, int dy) {
            super.onViewPositionChanged(changedView, left, top, dx, dy);
        }

        @Override
        public void onViewReleased(View releasedChild, float xvel, float yvel) {
            super.onViewReleased(releasedChild, xvel, yvel);
            if (releasedChild instanceof EditText) {
                EditText eT = (EditText) releasedChild;
                // Writing the dropped position into the margins keeps the text where it was
                // released when the parent lays out again; the cast relies on the margin params
                // that PsTextTrackHistory sets.
                ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) eT.getLayoutParams();
                layoutParams.leftMargin = eT.getLeft();
                layoutParams.topMargin = eT.getTop();
            }

        }

        @Override
        public int clampViewPositionHorizontal(View child, int left, int dx) {
            ViewGroup vG = (ViewGroup) child.getParent();
            final int leftBound = vG.getPaddingLeft();
            final int rightBound = vG.getWidth() - child.getWidth();
            // Clamps left between the parent's left padding and its width minus the child's width;
            // e.g. with a parent 500 wide and a child 100 wide, left 450 becomes 400, and left -20
            // with zero padding becomes 0.
            return Math.min(Math.max(left, leftBound), rightBound);
        }

        @Override
        public int clampViewPositionVertical(View child, int top, int dy) {
            ViewGroup vG = (ViewGroup) child.getParent();
            final int topBound = vG.getPaddingTop();
            // The vertical bounds work the same way, using top padding and the height difference.
            final int bottomBound = vG.getHeight() - child.getHeight();

            return Math.min(Math.max(top, topBound), bottomBound);
        }

        @Override
        public int getViewHorizontalDragRange(View child) {
            ViewGroup vG = (ViewGroup) child.getParent();
            // A positive range tells the helper the child can move horizontally; without a parent
            // the default range is used.
            return vG != null ? vG.getWidth() - child.getWidth() :
                    super.getViewHorizontalDragRange(child);
        }

        @Override
        public int getViewVerticalDragRange(View child) {
            ViewGroup vG = (ViewGroup) child.getParent();
            // The vertical counterpart uses the height difference between parent and child.
            return vG != null ? vG.getHeight() - child.getHeight() :
                    super.getViewVerticalDragRange(child);
        }

    }

}
