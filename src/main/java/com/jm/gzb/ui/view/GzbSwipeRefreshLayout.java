package com.jm.gzb.ui.view;

import android.content.Context;
import android.content.res.ColorStateList;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import androidx.core.content.ContextCompat;

/**
 * Pull-to-refresh container: pulling its content down while that content is at its top shows a
 * spinner and calls the listener (the chat loads older messages); setRefreshing(false) hides it.
 */
public class GzbSwipeRefreshLayout extends FrameLayout {
    public static final int LARGE = 0;
    public static final int DEFAULT = 1;

    public interface OnRefreshListener {
        void onRefresh();
    }

    private final ProgressBar mSpinner;
    private final int mTouchSlop;
    private final float mTrigger;
    private OnRefreshListener mListener;
    private boolean mRefreshing;
    private float mDownY;
    private boolean mPulling;

    public GzbSwipeRefreshLayout(Context context) {
        this(context, null);
    }

    public GzbSwipeRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        mTrigger = 64 * getResources().getDisplayMetrics().density;
        mSpinner = new ProgressBar(context);
        mSpinner.setVisibility(GONE);
        int size = (int) (36 * getResources().getDisplayMetrics().density);
        LayoutParams lp = new LayoutParams(size, size, Gravity.CENTER_HORIZONTAL | Gravity.TOP);
        lp.topMargin = size / 3;
        addView(mSpinner, lp);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        mSpinner.bringToFront();
    }

    public void setOnRefreshListener(OnRefreshListener listener) {
        mListener = listener;
    }

    public void setRefreshing(boolean refreshing) {
        mRefreshing = refreshing;
        mSpinner.setVisibility(refreshing ? VISIBLE : GONE);
        if (refreshing) {
            mSpinner.bringToFront();
        }
    }

    public boolean isRefreshing() {
        return mRefreshing;
    }

    /** LARGE or DEFAULT spinner size. */
    public void setSize(int size) {
        float dp = size == LARGE ? 56 : 36;
        int px = (int) (dp * getResources().getDisplayMetrics().density);
        mSpinner.getLayoutParams().width = px;
        mSpinner.getLayoutParams().height = px;
        mSpinner.requestLayout();
    }

    public void setColorSchemeResources(int... colorResIds) {
        if (colorResIds.length > 0) {
            mSpinner.setIndeterminateTintList(ColorStateList.valueOf(ContextCompat.getColor(getContext(), colorResIds[0])));
        }
    }

    private View content() {
        for (int i = 0; i < getChildCount(); i++) {
            if (getChildAt(i) != mSpinner) {
                return getChildAt(i);
            }
        }
        return null;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        View c = content();
        if (!isEnabled() || mRefreshing || c == null || c.canScrollVertically(-1)) {
            return false;
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownY = ev.getY();
                mPulling = false;
                break;
            case MotionEvent.ACTION_MOVE:
                if (ev.getY() - mDownY > mTouchSlop) {
                    mPulling = true;
                }
                break;
            default:
                break;
        }
        return mPulling;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (!mPulling) {
            return super.onTouchEvent(ev);
        }
        int action = ev.getActionMasked();
        if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
            mPulling = false;
            if (action == MotionEvent.ACTION_UP && ev.getY() - mDownY > mTrigger) {
                setRefreshing(true);
                if (mListener != null) {
                    mListener.onRefresh();
                }
            }
        }
        return true;
    }
}
