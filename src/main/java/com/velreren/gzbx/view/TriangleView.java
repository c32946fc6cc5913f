/*
 * Reads its fill color once at construction from the TriangleView_Color attribute, falling back to
 * black, and recomputes the shape from the current size and padding on each draw.
 */
package com.velreren.gzbx.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

import com.velreren.gzb.R;

/**
 * Draws a filled, upward-pointing triangle inside the view's padding.
 */
public class TriangleView extends View {


    /**
     * Used when neither the attributes, the style nor the theme set the color.
     */
    private int mFillColor = Color.BLACK;

    public TriangleView(Context context) {
        super(context);
        init(null, 0);
    }

    public TriangleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(attrs, 0);
    }

    public TriangleView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(attrs, defStyle);
    }

    /**
     * attrs is null for code-created views; the lookup then relies only on defStyle and the theme.
     */
    private void init(AttributeSet attrs, int defStyle) {
        // Load attributes
        final TypedArray a = getContext().obtainStyledAttributes(
                attrs, R.styleable.TriangleView, defStyle, 0);


        mFillColor = a.getColor(
                R.styleable.TriangleView_Color,
                mFillColor);

        // TypedArray instances are pooled, so it must be recycled once read and not touched
        // afterwards.
        a.recycle();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        int paddingLeft = getPaddingLeft();
        int paddingTop = getPaddingTop();
        int paddingRight = getPaddingRight();
        int paddingBottom = getPaddingBottom();

        // Goes negative when padding exceeds the view's size.
        int contentWidth = getWidth() - paddingLeft - paddingRight;
        int contentHeight = getHeight() - paddingTop - paddingBottom;

        // Integer division: with contentWidth 101 and paddingLeft 4, the apex sits at x = 54.
        int centerX = (contentWidth / 2) + paddingLeft;

        Paint paint = new Paint();

        // The default paint style is FILL, so the closed path is drawn solid.
        paint.setColor(mFillColor);

        Path path = new Path();

        path.moveTo(centerX, paddingTop);
        path.lineTo(paddingLeft, paddingTop + contentHeight);
        path.lineTo(paddingLeft + contentWidth, paddingTop + contentHeight);
        path.close();

        canvas.drawPath(path, paint);
    }
}
