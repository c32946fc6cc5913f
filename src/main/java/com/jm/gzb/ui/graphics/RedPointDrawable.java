package com.jm.gzb.ui.graphics;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.view.Gravity;

/** Draws a picture with a small red dot in one corner (an update or unread mark). */
public class RedPointDrawable extends LayerDrawable {
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float mRadius;
    private int mGravity = Gravity.TOP | Gravity.RIGHT;
    private boolean mShowRedPoint;

    public RedPointDrawable(Context context, Drawable drawable) {
        super(new Drawable[]{drawable});
        mRadius = 4 * context.getResources().getDisplayMetrics().density;
        mPaint.setColor(Color.RED);
    }

    public void setGravity(int gravity) {
        mGravity = gravity;
        invalidateSelf();
    }

    public void setShowRedPoint(boolean show) {
        mShowRedPoint = show;
        invalidateSelf();
    }

    @Override
    public void draw(Canvas canvas) {
        super.draw(canvas);
        if (!mShowRedPoint) {
            return;
        }
        Rect b = getBounds();
        int vertical = mGravity & Gravity.VERTICAL_GRAVITY_MASK;
        int horizontal = mGravity & Gravity.HORIZONTAL_GRAVITY_MASK;
        float cx = horizontal == Gravity.LEFT ? b.left + mRadius : b.right - mRadius;
        float cy = vertical == Gravity.BOTTOM ? b.bottom - mRadius : b.top + mRadius;
        canvas.drawCircle(cx, cy, mRadius, mPaint);
    }
}
