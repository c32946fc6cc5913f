package com.jm.gzb.watermark;

import android.content.Context;
import android.graphics.Canvas;
import android.widget.LinearLayout;

/**
 * One watermark row: drawn moved down by translate and rotated by the degrees, and measured wider
 * so the rotated row still reaches across the parent.
 */
public class RotateLinearLayout extends LinearLayout {
    private int mDegrees = 90;
    private double radian = 0;
    private float translate = 0;

    public RotateLinearLayout(Context context) {
        super(context);
        setWillNotDraw(false);
    }

    public void setDegrees(int degrees) {
        mDegrees = degrees;
        radian = (mDegrees % 90) / 180d * Math.PI;
    }

    public void setTranslate(float translate) {
        this.translate = translate;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int modeWidth = MeasureSpec.getMode(widthMeasureSpec);
        int sizeWidth = (int) (MeasureSpec.getSize(widthMeasureSpec) / Math.cos(radian));
        super.onMeasure(MeasureSpec.makeMeasureSpec(sizeWidth, modeWidth), heightMeasureSpec);
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        canvas.save();
        canvas.translate(0, translate);
        canvas.rotate(mDegrees);
        super.dispatchDraw(canvas);
        canvas.restore();
    }
}
