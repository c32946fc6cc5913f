/*
 * Contract for the pen and eraser settings a painting surface reads: touch slop, pen width bounds,
 * current widths and colors, and the paint mode, with setters for mode, pen width and pen color.
 */
package com.renlelia.gzb.photo_shop_lib.conf;

import androidx.annotation.ColorInt;

import com.renlelia.gzb.photo_shop_lib.paint.PsPaintMode;

public interface PsPaintConfiguration {

    int getScaledTouchSlop();

    float getMinPenStrokeWidth();

    float getMaxPenStrokeWidth();

    PsPaintMode getPaintMode();

    PsPaintMode changePaintMode(PsPaintMode mode);

    float getPenStrokeWidth();
    float getEraserStrokeWidth();

    @ColorInt
    int getEraserColor();

    @ColorInt
    int getPenColor();

    void changePenStrokeWidth(float strokeWidth);

    void changePenColor(@ColorInt int penColor);

}
