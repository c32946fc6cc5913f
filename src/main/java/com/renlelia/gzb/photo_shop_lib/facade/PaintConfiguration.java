/*
 * Stores pen and eraser settings for drawing. The pen color is black by default, and the pen
 * stroke width is clamped between bounds derived from 1 and 20 dp through the context's density.
 * The paint mode starts as NONE.
 */
package com.renlelia.gzb.photo_shop_lib.facade;

import android.content.Context;
import android.graphics.Color;
import android.view.ViewConfiguration;

import androidx.annotation.ColorInt;

import com.renlelia.gzb.photo_shop_lib.conf.PsPaintConfiguration;
import com.renlelia.gzb.photo_shop_lib.paint.PsPaintMode;
import com.renlelia.gzb.photo_shop_lib.utils.DensityUtil;

class PaintConfiguration implements PsPaintConfiguration {

    private Context mAppContext;

    private final float MIN_PEN_STEOKE_WIDTH;
    private final float MAX_PEN_STEOKE_WIDTH;

    private int mPenColor;
    private float mPenStrokeWidth;
    private PsPaintMode mPaintMode = PsPaintMode.NONE;

    public PaintConfiguration(Context context) {
        mAppContext = context;

        MIN_PEN_STEOKE_WIDTH = DensityUtil.dip2px(context, 1);
        MAX_PEN_STEOKE_WIDTH = DensityUtil.dip2px(context, 20);

        // The default width is a quarter of the span between the bounds; if those come out as 2
        // and 40 px, it is 9.5 px.
        mPenStrokeWidth = (MAX_PEN_STEOKE_WIDTH - MIN_PEN_STEOKE_WIDTH) / 4f;
        mPenColor = Color.BLACK;
    }

    @Override
    public void changePenColor(@ColorInt int color) {
        mPenColor = color;
    }

    @Override
    public int getPenColor() {
        return mPenColor;
    }

    @Override
    public int getEraserColor() {
        return Color.TRANSPARENT;
    }

    @Override
    public float getMinPenStrokeWidth() {
        return MIN_PEN_STEOKE_WIDTH;
    }

    @Override
    public float getPenStrokeWidth() {
        return mPenStrokeWidth;
    }

    @Override
    public float getMaxPenStrokeWidth() {
        return MAX_PEN_STEOKE_WIDTH;
    }

    @Override
    public void changePenStrokeWidth(float w) {
        // Values outside the range are clamped: with bounds of 2 and 40, a width of 1 becomes 2
        // and a width of 50 becomes 40.
        if (w < MIN_PEN_STEOKE_WIDTH ) {
            w = MIN_PEN_STEOKE_WIDTH;
        }
        mPenStrokeWidth = w > MAX_PEN_STEOKE_WIDTH ? MAX_PEN_STEOKE_WIDTH : w;
    }

    @Override
    public float getEraserStrokeWidth() {
        // A fixed value, not scaled by density like the pen bounds.
        return 20.0F;
    }

    @Override
    public int getScaledTouchSlop() {
        // Read from the platform on each call rather than cached.
        return ViewConfiguration.get(mAppContext).getScaledTouchSlop();
    }

    @Override
    public PsPaintMode getPaintMode() {
        return mPaintMode;
    }

    @Override
    public PsPaintMode changePaintMode(PsPaintMode mode) {
        if (mode == null) {
            mode = PsPaintMode.NONE;
        }

        if (!mode.equals(mPaintMode)) {
            PsPaintMode old = mPaintMode;
            mPaintMode = mode;
            return old;
        }

        return PsPaintMode.NONE;
    }

}
