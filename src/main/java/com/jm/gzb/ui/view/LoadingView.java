package com.jm.gzb.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * A button that can show a spinner next to its text while an action runs (login, next step).
 * The text comes from android:text in the layout or from setText.
 */
public class LoadingView extends FrameLayout {
    private static final String ANDROID_NS = "http://schemas.android.com/apk/res/android";
    private TextView mTextView;
    private ProgressBar mProgressBar;

    public LoadingView(Context context) {
        this(context, null);
    }

    public LoadingView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LoadingView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        LinearLayout row = new LinearLayout(context);
        row.setOrientation(LinearLayout.HORIZONTAL);
        row.setGravity(Gravity.CENTER);
        mProgressBar = new ProgressBar(context);
        int size = (int) (20 * getResources().getDisplayMetrics().density);
        LinearLayout.LayoutParams plp = new LinearLayout.LayoutParams(size, size);
        plp.rightMargin = size / 2;
        mProgressBar.setVisibility(View.GONE);
        row.addView(mProgressBar, plp);
        mTextView = new TextView(context);
        mTextView.setGravity(Gravity.CENTER);
        mTextView.setDuplicateParentStateEnabled(true);
        row.addView(mTextView);
        addView(row, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, Gravity.CENTER));
        if (attrs != null) {
            int textRes = attrs.getAttributeResourceValue(ANDROID_NS, "text", 0);
            if (textRes != 0) {
                mTextView.setText(textRes);
            } else {
                String text = attrs.getAttributeValue(ANDROID_NS, "text");
                if (text != null) {
                    mTextView.setText(text);
                }
            }
        }
        setClickable(true);
    }

    public void setText(CharSequence text) {
        mTextView.setText(text);
    }

    public void setText(int resId) {
        mTextView.setText(resId);
    }

    public CharSequence getText() {
        return mTextView.getText();
    }

    public TextView getTextView() {
        return mTextView;
    }

    public void setTextColor(int color) {
        mTextView.setTextColor(color);
    }

    public void showProgressBar() {
        mProgressBar.setVisibility(View.VISIBLE);
    }

    public void hideProgressBar() {
        mProgressBar.setVisibility(View.GONE);
    }

    public boolean isProgressShowing() {
        return mProgressBar.getVisibility() == View.VISIBLE;
    }

    public void hide() {
        setVisibility(View.GONE);
    }

    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        mTextView.setEnabled(enabled);
        setAlpha(enabled ? 1f : 0.5f);
    }
}
