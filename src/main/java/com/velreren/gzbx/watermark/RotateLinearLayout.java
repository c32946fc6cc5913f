/*
 * Lays out its children as a row that is drawn rotated by a set angle and shifted down by a set
 * offset. Its measured width is widened so the tilted row still spans the view. The two-argument
 * constructor reads the degree and offset from the GzbRotateTextView attributes, and setDegrees
 * and setTranslate can change them later.
 */
package com.velreren.gzbx.watermark;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import com.velreren.gzb.R;

public class RotateLinearLayout extends LinearLayout {

    private static final int DEFAULT_DEGREES = 0 ;

    private static final String TAG = "RotateLinearLayout";
    /**
     * Angle passed to Canvas.rotate; radian keeps only its remainder modulo 90, for measuring.
     */
    private int mDegrees = 90;
    private double radian = 0;

    float translate=0;

    public RotateLinearLayout(Context context) {
        super(context);
        // A layout with no background otherwise skips onDraw, and the rotation would never be
        // applied.
        setWillNotDraw(false);
    }

    public RotateLinearLayout(Context context, AttributeSet attr) {
        super(context, attr);
        setWillNotDraw(false);
        TypedArray a = context.obtainStyledAttributes(attr, R.styleable.GzbRotateTextView);
        mDegrees = a.getInteger(R.styleable.GzbRotateTextView_degree, DEFAULT_DEGREES);
        radian = (mDegrees % 90) / 180d * Math.PI;
        translate = a.getDimension(R.styleable.GzbRotateTextView_translate, 0);
        a.recycle();
    }
    public RotateLinearLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setWillNotDraw(false);
    }



    public void setDegrees(int degress) {
        mDegrees = degress;
        radian = (mDegrees % 90) / 180d * Math.PI;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // widen the width so the rotated content still spans the view
        int modeWidth = MeasureSpec.getMode(widthMeasureSpec);
        // Example: 330 degrees leaves 60 modulo 90, and cos of that is 0.5, so a 1080 px width is
        // measured as 2160. At 90 degrees the remainder is 0 and the width stays as given.
        int sizeWidth = (int) (MeasureSpec.getSize(widthMeasureSpec) / Math.cos(radian));
        widthMeasureSpec = MeasureSpec.makeMeasureSpec(sizeWidth, modeWidth);

        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }


    @Override
    protected void onDraw(Canvas canvas) {

        // Translating before rotating makes the row turn about the shifted origin rather than the
        // view's top-left corner.
        canvas.translate(0,translate);
        canvas.rotate(mDegrees);

        super.onDraw(canvas);
    }

    public void setTranslate(float translate) {
        this.translate = translate;
    }
}
