package com.jm.gzb.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * A frame that shows either its content, a spinner, or an error text (the FrameLayout form of
 * ProgressConstraintLayout).
 */
public class ProgressLayout extends FrameLayout {
    private static final String TAG_ERROR = "ProgressLayout.TAG_ERROR";
    private static final String TAG_PROGRESS = "ProgressLayout.TAG_PROGRESS";

    private final List<View> mContentViews = new ArrayList<>();
    private View mProgressView;
    private TextView mErrorTextView;

    public ProgressLayout(Context context) {
        this(context, null);
    }

    public ProgressLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ProgressLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        ProgressBar bar = new ProgressBar(context);
        bar.setTag(TAG_PROGRESS);
        bar.setVisibility(GONE);
        mProgressView = bar;
        addView(bar, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        mErrorTextView = new TextView(context);
        mErrorTextView.setTag(TAG_ERROR);
        mErrorTextView.setGravity(Gravity.CENTER);
        mErrorTextView.setText(android.R.string.dialog_alert_title);
        mErrorTextView.setVisibility(GONE);
        addView(mErrorTextView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
    }

    @Override
    public void addView(View child, int index, ViewGroup.LayoutParams params) {
        super.addView(child, index, params);
        Object tag = child.getTag();
        if (!TAG_PROGRESS.equals(tag) && !TAG_ERROR.equals(tag)) {
            mContentViews.add(child);
        }
    }

    private void setContentVisible(boolean visible) {
        for (View v : mContentViews) {
            v.setVisibility(visible ? VISIBLE : GONE);
        }
    }

    public void showContent() {
        mProgressView.setVisibility(GONE);
        mErrorTextView.setVisibility(GONE);
        setContentVisible(true);
    }

    public void showProgress() {
        setContentVisible(false);
        mErrorTextView.setVisibility(GONE);
        mProgressView.setVisibility(VISIBLE);
    }

    public void showErrorText() {
        setContentVisible(false);
        mProgressView.setVisibility(GONE);
        mErrorTextView.setVisibility(VISIBLE);
    }

    public void showErrorText(CharSequence text) {
        mErrorTextView.setText(text);
        showErrorText();
    }
}
