/*
 * Tracks its own height across measure passes so listeners can react when the available height
 * shrinks or grows, for example when a soft keyboard resizes the window. Each onMeasure reports
 * the largest height seen in onSizeChanged, the height from the previous measure, and the new one,
 * before the frame measures its children. Each onSizeChanged reports the new and old size after
 * updating that maximum. Listeners are kept in a lazily created list that refuses duplicates.
 */
package com.jm.gzb.chatting.ui.view;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * @describe 软键盘
 */
public class GzbFitKeyBoardFrameLayout extends FrameLayout {

    private List<OnPreMeasureListener> mOnPreMeasureListeners;
    /**
     * Stays -1 until the first size change and after that only grows, so it holds the tallest
     * height this view has had.
     */
    private int mMaxHeight;
    /**
     * Stays -1 until the first measure pass, then holds the height given to the previous
     * onMeasure.
     */
    private int mOldHeight;

    public GzbFitKeyBoardFrameLayout(Context context) {
        this(context, null);
    }

    public GzbFitKeyBoardFrameLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public GzbFitKeyBoardFrameLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    @Override
    protected boolean fitSystemWindows(Rect insets) {
        // Drops the top inset before the default handling, so no padding is added for it while the
        // other insets still apply.
        insets.top = 0;
        return super.fitSystemWindows(insets);
    }

    private void init() {
        mMaxHeight = -1;
        mOldHeight = -1;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int nowHeight = MeasureSpec.getSize(heightMeasureSpec);
        // Listeners run before super.onMeasure, so changes they make to children take effect in
        // this same pass. For example, a max of 1920, an old height of 1920 and a new height of
        // 1100 show an 820-pixel drop.
        notifyMeasureListeners(mMaxHeight, mOldHeight, nowHeight);
        mOldHeight = nowHeight;
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // The maximum is updated before listeners are notified, so the next onMeasure already sees
        // it.
        if (h > mMaxHeight) {
            mMaxHeight = h;
        }
        notifySizeChangedListeners(w, h, oldw, oldh);
    }

    private List<OnPreMeasureListener> lazyGetOnPreMeasureListeners() {
        if (mOnPreMeasureListeners == null) {
            mOnPreMeasureListeners = new ArrayList<OnPreMeasureListener>(3);
        }
        return mOnPreMeasureListeners;
    }

    private void notifyMeasureListeners(int maxHeight, int oldHeight, int nowHeight) {
        List<OnPreMeasureListener> listeners = lazyGetOnPreMeasureListeners();
        for (OnPreMeasureListener listener : listeners) {
            listener.onMeasureForFitKeyBoard(maxHeight, oldHeight, nowHeight);
        }
    }

    private void notifySizeChangedListeners(int w, int h, int oldw, int oldh) {
        List<OnPreMeasureListener> listeners = lazyGetOnPreMeasureListeners();
        for (OnPreMeasureListener listener : listeners) {
            listener.onSizeChangedForFitKeyBoard(w, h, oldw, oldh);
        }
    }

    /**
     * Returns false for null or for a listener that is already registered, and true only when the
     * listener was added.
     */
    public boolean addOnPreMeasureListener(OnPreMeasureListener newListener) {
        boolean result = false;
        if (newListener != null) {
            List<OnPreMeasureListener> listeners = lazyGetOnPreMeasureListeners();
            if (listeners.contains(newListener)) {
                return result;
            } else {
                result = listeners.add(newListener);
            }
        }
        return result;
    }

    /**
     * Returns false for null or for an unknown listener, and otherwise the result of removing it.
     */
    public boolean removeOnPreMeasureListener(OnPreMeasureListener newListener) {
        boolean result = false;
        if (newListener != null) {
            List<OnPreMeasureListener> listeners = lazyGetOnPreMeasureListeners();
            if (!listeners.contains(newListener)) {
                return result;
            } else {
                result = listeners.remove(newListener);
            }
        }
        return result;
    }

    public static interface OnPreMeasureListener {
        void onMeasureForFitKeyBoard(int maxHeight, int oldHeight, int nowHeight);

        void onSizeChangedForFitKeyBoard(int nowWidth, int nowHeight, int oldWidth, int oldHeight);
    }

    /**
     * A base with empty methods, so users override only the callback they need.
     */
    public static class DefaultOnPreMeasureListener implements OnPreMeasureListener {

        @Override
        public void onMeasureForFitKeyBoard(int maxHeight, int oldHeight, int nowHeight) {
        }

        @Override
        public void onSizeChangedForFitKeyBoard(int nowWidth, int nowHeight, int oldWidthd, int oldHeight) {
        }
    }
}
