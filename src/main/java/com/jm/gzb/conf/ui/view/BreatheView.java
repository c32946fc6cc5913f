/*
 * Draws a breathing circle whose radius comes from measurement: onMeasure sets it to half the
 * measured width, then onSizeChanged centres the gradient on the view. setCoordinate can move the
 * centre and swap in a fixed red-to-green gradient. An animator drives mFraction between 0.25 and
 * 0.8, and onDraw turns it into alpha and invalidates again while the window is focused. A Handler
 * with a self-reposting runnable, rebuilt on attach and cleared on detach or onDestroy, restarts
 * the animation every three seconds.
 */
package com.jm.gzb.conf.ui.view;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RadialGradient;
import android.graphics.Shader;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

import com.jm.gzb.R;

import java.lang.ref.WeakReference;

public class BreatheView extends AppCompatImageView implements
        ValueAnimator.AnimatorUpdateListener {
    private static final String TAG = "BreatheView";
    // 半径，单位px
    private float mCoreRadius = 30.0f;
    // 扩散动画播放的总时长
    private static final long HEART_BEAT_RATE = 3000;
    // 透明度基准值
    private int color = 220;
    /**
     * Centre and edge colours for the resource-based gradient; setBreathing replaces them, and
     * setCoordinate does not use them.
     */
    private int mColor;
    private int mEndColor;
    // 画笔
    private Paint mPaint;
    // 圆心x坐标
    private float circleX;
    // 圆心y坐标
    private float circleY;
    // 渐变
    RadialGradient mRadialGradient;

    // 扩散的透明度
    private float mFraction;
    // 是否在扩散中
    private boolean mIsDiffuse = false;
    // 动画
    private ValueAnimator mAnimator;
    private BreatheViewHandler mHandler;
    /**
     * Reposts itself every HEART_BEAT_RATE ms after restarting the animation; onAttachedToWindow
     * swaps in BreatheViewRunnable only after this field has been cleared.
     */
    private Runnable heartBeatRunnable = new Runnable() {
        @Override
        public void run() {
            start();
            mHandler.postDelayed(this, HEART_BEAT_RATE);
        }
    };

    public void setBreathing(int colorId, int colorEndId) {
        mColor = colorId;
        mEndColor = colorEndId;
    }

    public BreatheView(Context context,
                       AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    public BreatheView(Context context) {
        this(context, null);
    }

    public BreatheView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    private void init() {
        mColor = getResources().getColor(R.color.breathing_lamp);
        mEndColor = getResources().getColor(R.color.breathing_lamp_end);
        mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mPaint.setAntiAlias(true);
        // Progress splits into three equal parts per 3000 ms cycle: rise from 0.25 to 0.8, hold,
        // then fall back to 0.25.
        mAnimator = ValueAnimator.ofFloat(0.25f, 0.8f, 0.8f, 0.25f)
                .setDuration(HEART_BEAT_RATE);
        mAnimator.addUpdateListener(this);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        circleX = w / 2;
        circleY = h / 2;
        // Uses the radius onMeasure set beforehand, so the gradient spans the drawn disc; integer
        // division centres it, e.g. w = 121 gives 60.
        mRadialGradient = new RadialGradient(circleX, circleY, mCoreRadius, mColor, mEndColor, Shader.TileMode.REPEAT);
    }

    public void setCoreRadius(float r) {
        this.mCoreRadius = r;
    }

    public void setCoordinate(float x, float y) {
        this.circleX = x;
        this.circleY = y;
        // Sets the centre until the next size change and builds the gradient from fixed red and
        // green rather than mColor and mEndColor.
        mRadialGradient = new RadialGradient(circleX, circleY, mCoreRadius, Color.RED, Color.GREEN, Shader.TileMode.REPEAT);
    }

    @Override
    public void invalidate() {
        // Redraw requests pass only while focused; onWindowFocusChanged restarts the loop when
        // focus returns.
        if (hasWindowFocus()) {
            super.invalidate();
        }
    }

    @Override
    public void onWindowFocusChanged(boolean hasWindowFocus) {
        super.onWindowFocusChanged(hasWindowFocus);
        if (hasWindowFocus) {
            invalidate();
        }
    }

    /**
     * Clears the drawing flag, pending posts, handler and runnable; reattaching recreates the last
     * two.
     */
    public void onDestroy() {
        mIsDiffuse = false;
        mHandler.removeCallbacks(heartBeatRunnable);
        mHandler.removeCallbacksAndMessages(null);
        mHandler = null;
        heartBeatRunnable = null;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // The replacement runnable refers to the view only through a WeakReference.
        if (heartBeatRunnable == null) {
            heartBeatRunnable = new BreatheViewRunnable(this);
        }
        if (mHandler == null) {
            mHandler = new BreatheViewHandler(this);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Nulling mHandler after removing its posts stops BreatheViewRunnable, which reposts only
        // while a handler exists.
        mIsDiffuse = false;
        mAnimator.cancel();
        if (mHandler != null) {
            mHandler.removeCallbacks(heartBeatRunnable);
            mHandler.removeCallbacksAndMessages(null);
        }
        mHandler = null;
        heartBeatRunnable = null;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // 半径取测量宽度的一半
        int width = measureWidth(widthMeasureSpec);

        // Radius follows the measured width: EXACTLY 120 gives 60, AT_MOST 500 gives min(200, 500)
        // / 2 = 100, and UNSPECIFIED gives 100.
        mCoreRadius = width / 2;

    }

    /**
     * EXACTLY returns the spec size; otherwise 200 px, capped by the spec size under AT_MOST.
     */
    private int measureWidth(int measureSpec) {
        int result = 0;
        int specModel = MeasureSpec.getMode(measureSpec);
        int specSize = MeasureSpec.getSize(measureSpec);
        if (specModel == MeasureSpec.EXACTLY) {
            result = specSize;
        } else {
            result = 200;
            if (specModel == MeasureSpec.AT_MOST) {
                result = Math.min(result, specSize);
            }
        }
        return result;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (mIsDiffuse) {
            mPaint.setColor(mColor);
            mPaint.setShader(mRadialGradient);
            // Alpha = 220 − 220 × fraction, from 165 at 0.25 down to 44 at 0.8.
            mPaint.setAlpha((int) (color - color * mFraction));
            canvas.drawCircle(circleX, circleY, mCoreRadius, mPaint);
        }
        // Self-invalidation keeps frames coming for as long as the window is focused.
        invalidate();
    }

    public void start() {
        mIsDiffuse = true;
        // Repeats indefinitely until end() or cancel(); end() also snaps to the final value.
        mAnimator.setRepeatCount(-1);
        mAnimator.start();
        invalidate();
    }

    public void end() {
        mIsDiffuse = false;
        mAnimator.end();
        invalidate();
    }

    @Override
    public void onAnimationUpdate(ValueAnimator valueAnimator) {
        // Cached for the next onDraw, which reads it as the fade amount.
        mFraction = (float) valueAnimator.getAnimatedValue();
    }

    /**
     * Holds the view weakly and keeps default message handling; here it only carries posts of the
     * heartbeat runnable.
     */
    private static class BreatheViewHandler extends Handler {

        private WeakReference<BreatheView> weakReference;

        public BreatheViewHandler(BreatheView breatheView) {
            weakReference = new WeakReference<>(breatheView);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
        }
    }

    private static class BreatheViewRunnable implements Runnable {

        private WeakReference<BreatheView> weakReference;

        public BreatheViewRunnable(BreatheView view) {
            weakReference = new WeakReference<>(view);
        }

        @Override
        public void run() {
            // Returns once the view is collected; otherwise restarts the animation and reposts
            // only if the view still has a handler.
            if (weakReference.get() == null) return;
            weakReference.get().start();
            if (weakReference.get().mHandler != null) {
                weakReference.get().mHandler.postDelayed(this, HEART_BEAT_RATE);
            }
        }
    }

}
