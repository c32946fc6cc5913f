/*
 * Image view that blinks by animating its own alpha back and forth between two values until
 * stopped, showing itself on start and hiding on stop. The bounds and duration come from styled
 * attributes, with defaults of 0.4, 1.0 and 500 ms. mRunning remembers that blinking was asked
 * for, so an animation cancelled when the view leaves the window resumes when the view is attached
 * again.
 */
package com.jm.gzb.ui.view;

import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;

import com.jm.gzb.R;

/**
 * <h1>让 ImageView 实现闪烁效果</h1>
 */
public class FlickerImageView extends AppCompatImageView {

    private static final String TAG = FlickerImageView.class.getSimpleName();

    private static final float DEFAULT_FROM_ALPHA = 0.4f;
    private static final float DEFAULT_TO_ALPHA = 1.0f;
    private static final int DEFAULT_DURATION = 500;

    private float mFromAlpha;
    private float mToAlpha;
    private long mDuration;

    private ValueAnimator mValueAnimator;

    private boolean mRunning;

    public FlickerImageView(Context context) {
        this(context, null);
    }

    public FlickerImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FlickerImageView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        final TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.FlickerImageView, defStyleAttr, 0);

        // Values are read by attribute index from the styled array, and an absent attribute falls
        // back to its default.
        mFromAlpha = typedArray.getFloat(1, DEFAULT_FROM_ALPHA);
        mToAlpha = typedArray.getFloat(2, DEFAULT_TO_ALPHA);
        mDuration = typedArray.getInt(0, DEFAULT_DURATION);

        typedArray.recycle();

        mValueAnimator = ValueAnimator.ofFloat(mFromAlpha, mToAlpha);
        mValueAnimator.setDuration(mDuration);
        // Infinite repeats in REVERSE mode fade one way and then back, so with the 500 ms default
        // one full blink takes 1000 ms.
        mValueAnimator.setRepeatCount(ValueAnimator.INFINITE);
        mValueAnimator.setRepeatMode(ValueAnimator.REVERSE);
        mValueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {

            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                final Float alpha = (Float) animation.getAnimatedValue();
                FlickerImageView.this.setAlpha(alpha);
            }

        });
    }

    public boolean isStarted() {
        return this.mValueAnimator.isStarted();
    }

    public void start() {
        setVisibility(VISIBLE);
        // Set before starting so that a later reattach knows to resume.
        mRunning = true;
        mValueAnimator.start();
    }

    public void stop() {
        mRunning = false;
        mValueAnimator.cancel();
        setVisibility(GONE);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // The isStarted check keeps an animator that is already running from being restarted.
        if (mRunning && !mValueAnimator.isStarted()) {
            mValueAnimator.start();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        // Only the animator is cancelled; mRunning stays true so onAttachedToWindow can restart
        // it.
        mValueAnimator.cancel();
        super.onDetachedFromWindow();
    }

}
