package com.jm.gzb.chatting.ui.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * Horizontal progress bar: the reached part, the unreached part and, when visible, the percentage
 * text between them.
 */
public class NumberProgressBar extends View {
    public enum ProgressTextVisibility {
        Visible, Invisible
    }

    private int max = 100;
    private int progress = 0;
    private int reachedBarColor = Color.rgb(66, 145, 241);
    private int unreachedBarColor = Color.rgb(204, 204, 204);
    private int cornerRadius = 0;
    private boolean textVisible = true;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF rect = new RectF();

    public NumberProgressBar(Context context) {
        this(context, null);
    }

    public NumberProgressBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public NumberProgressBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        paint.setTextSize(10 * context.getResources().getDisplayMetrics().scaledDensity);
    }

    public int getMax() {
        return max;
    }

    public void setMax(int max) {
        if (max > 0) {
            this.max = max;
            invalidate();
        }
    }

    public int getProgress() {
        return progress;
    }

    public void setProgress(int progress) {
        if (progress <= max && progress >= 0) {
            this.progress = progress;
            invalidate();
        }
    }

    public void setReachedBarColor(int color) {
        reachedBarColor = color;
        invalidate();
    }

    public void setUnreachedBarColor(int color) {
        unreachedBarColor = color;
        invalidate();
    }

    public void setProgressBarRoundCornerRadius(int radius) {
        cornerRadius = radius;
        invalidate();
    }

    public void setProgressTextVisibility(ProgressTextVisibility visibility) {
        textVisible = visibility == ProgressTextVisibility.Visible;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float left = getPaddingLeft();
        float right = getWidth() - getPaddingRight();
        float top = getPaddingTop();
        float bottom = getHeight() - getPaddingBottom();
        float reachedEnd = left + (right - left) * progress / max;
        String text = null;
        float textWidth = 0;
        if (textVisible) {
            text = (progress * 100 / max) + "%";
            textWidth = paint.measureText(text);
        }
        paint.setColor(reachedBarColor);
        rect.set(left, top, reachedEnd, bottom);
        canvas.drawRoundRect(rect, cornerRadius, cornerRadius, paint);
        float unreachedStart = reachedEnd;
        if (text != null) {
            canvas.drawText(text, reachedEnd, (top + bottom) / 2 - (paint.descent() + paint.ascent()) / 2, paint);
            unreachedStart += textWidth;
        }
        if (unreachedStart < right) {
            paint.setColor(unreachedBarColor);
            rect.set(unreachedStart, top, right, bottom);
            canvas.drawRoundRect(rect, cornerRadius, cornerRadius, paint);
        }
    }
}
