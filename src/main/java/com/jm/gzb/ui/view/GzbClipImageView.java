package com.jm.gzb.ui.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;

import androidx.appcompat.widget.AppCompatImageView;

/**
 * Avatar cropper: the picture can be moved and zoomed under a square frame in the middle;
 * clip() returns the part inside the frame.
 */
public class GzbClipImageView extends AppCompatImageView {
    private final Matrix mMatrix = new Matrix();
    private final Paint mShade = new Paint();
    private final Paint mBorder = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final ScaleGestureDetector mScale;
    private float mLastX;
    private float mLastY;
    private boolean mFitted;

    public GzbClipImageView(Context context) {
        this(context, null);
    }

    public GzbClipImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setScaleType(ScaleType.MATRIX);
        mShade.setColor(0x99000000);
        mBorder.setColor(Color.WHITE);
        mBorder.setStyle(Paint.Style.STROKE);
        mBorder.setStrokeWidth(2 * getResources().getDisplayMetrics().density);
        mScale = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                mMatrix.postScale(detector.getScaleFactor(), detector.getScaleFactor(), detector.getFocusX(), detector.getFocusY());
                setImageMatrix(mMatrix);
                return true;
            }
        });
    }

    /** The square crop frame: 80% of the smaller side, centred. */
    private RectF frame() {
        float side = Math.min(getWidth(), getHeight()) * 0.8f;
        float left = (getWidth() - side) / 2f;
        float top = (getHeight() - side) / 2f;
        return new RectF(left, top, left + side, top + side);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        if (!mFitted && getDrawable() != null && getWidth() > 0) {
            RectF f = frame();
            float dw = getDrawable().getIntrinsicWidth();
            float dh = getDrawable().getIntrinsicHeight();
            if (dw > 0 && dh > 0) {
                float scale = Math.max(f.width() / dw, f.height() / dh);
                mMatrix.setScale(scale, scale);
                mMatrix.postTranslate(f.centerX() - dw * scale / 2f, f.centerY() - dh * scale / 2f);
                setImageMatrix(mMatrix);
                mFitted = true;
            }
        }
    }

    @Override
    public void setImageBitmap(Bitmap bm) {
        mFitted = false;
        mMatrix.reset();
        super.setImageBitmap(bm);
        requestLayout();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        mScale.onTouchEvent(event);
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mLastX = event.getX();
                mLastY = event.getY();
                return true;
            case MotionEvent.ACTION_MOVE:
                if (!mScale.isInProgress() && event.getPointerCount() == 1) {
                    mMatrix.postTranslate(event.getX() - mLastX, event.getY() - mLastY);
                    setImageMatrix(mMatrix);
                }
                mLastX = event.getX();
                mLastY = event.getY();
                return true;
            case MotionEvent.ACTION_POINTER_UP:
                int remaining = event.getActionIndex() == 0 ? 1 : 0;
                mLastX = event.getX(remaining);
                mLastY = event.getY(remaining);
                return true;
            default:
                return true;
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        RectF f = frame();
        Path shade = new Path();
        shade.setFillType(Path.FillType.EVEN_ODD);
        shade.addRect(0, 0, getWidth(), getHeight(), Path.Direction.CW);
        shade.addRect(f, Path.Direction.CW);
        canvas.drawPath(shade, mShade);
        canvas.drawRect(f, mBorder);
    }

    /** The picture inside the frame as a new bitmap. */
    public Bitmap clip() {
        RectF f = frame();
        Bitmap out = Bitmap.createBitmap(Math.max(1, (int) f.width()), Math.max(1, (int) f.height()), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(out);
        canvas.translate(-f.left, -f.top);
        canvas.concat(mMatrix);
        if (getDrawable() != null) {
            getDrawable().draw(canvas);
        }
        return out;
    }
}
