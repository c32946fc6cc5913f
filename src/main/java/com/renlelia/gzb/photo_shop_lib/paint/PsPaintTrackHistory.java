/*
 * Records one finger stroke as a smoothed Path with its own Paint and draws it onto a canvas.
 * obtain builds a new Paint from the colour, width and eraser mode the configuration reports when
 * the stroke begins, so each stroke keeps its own look. Touch events extend the path, and draw can
 * be called at any point to render the path so far.
 */
package com.renlelia.gzb.photo_shop_lib.paint;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.view.MotionEvent;

import com.renlelia.gzb.photo_shop_lib.conf.PsPaintConfiguration;

/**
 * 涂鸦路径绘制记录历史<br>
 * {@link #obtain(PsPaintConfiguration)}<br>
 * {@link #onTouchEvent(MotionEvent)}<br>
 * {@link #draw(Canvas)}<br>
 */
public class PsPaintTrackHistory {

	private static final String TAG = PsPaintTrackHistory.class.getSimpleName();

	private Path mPath;
	private Paint mPaint;
	private float mLastPosX;
	private float mLastPosY;
	/**
	 * Minimum movement in pixels, on either axis, before a move event adds a curve segment.
	 */
	private int mScaledTouchSlop;

	protected PsPaintTrackHistory(int scaledTouchSlop, Paint paint) {
		mPath = new Path();
		mLastPosX = 0f;
		mLastPosY = 0f;
		mScaledTouchSlop = scaledTouchSlop;
		mPaint = paint;
	}

	public static PsPaintTrackHistory obtain(PsPaintConfiguration conf) {
		final Paint paint = new Paint();
		paint.setAntiAlias(true);
		paint.setDither(true);
		paint.setColor(conf.getPenColor());
		paint.setStyle(Paint.Style.STROKE);
		paint.setStrokeJoin(Paint.Join.ROUND);
		paint.setStrokeCap(Paint.Cap.ROUND);
		// In eraser mode the paint uses the eraser width, and the CLEAR transfer mode makes the
		// path wipe pixels where it is drawn instead of laying down colour.
		if (PsPaintMode.ERASER.equals(conf.getPaintMode())) {
			paint.setStrokeWidth(conf.getEraserStrokeWidth());
			paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
		} else {
			paint.setStrokeWidth(conf.getPenStrokeWidth());
		}
		return new PsPaintTrackHistory(conf.getScaledTouchSlop(), paint);
	}

	protected void release() {
		// do nothing.
	}

	@Override
	protected void finalize() throws Throwable {
		super.finalize();
		release();
	}

	public void onTouchEvent(MotionEvent event) {
		float x = event.getX();
		float y = event.getY();

		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			getPath().moveTo(x, y);
			setLastPosXY(x, y);
			break;
		case MotionEvent.ACTION_MOVE:
			final float prevX = getLastPosX();
			final float prevY = getLastPosY();
			final float dx = Math.abs(x - prevX);
			final float dy = Math.abs(y - prevY);
			final int touchSlop = getScaledTouchSlop();
			// Small moves are skipped. The previous point becomes the control point and the
			// midpoint becomes the end point. With slop 8, last point (10,10) and a move to
			// (30,14), dx is 20, so quadTo(10,10,20,12) is added and (30,14) becomes the last
			// point.
			if (dx >= touchSlop || dy >= touchSlop) {
				getPath().quadTo(prevX, prevY, (x + prevX) / 2f, (y + prevY) / 2f);
				setLastPosXY(x, y);
			}
			break;
		case MotionEvent.ACTION_UP:
			// The up event joins the last midpoint to the lifted finger with a straight line.
			getPath().lineTo(x, y);
			setLastPosXY(x, y);
			break;
		default:
			break;
		}

	}

	public void draw(Canvas canvas) {
		canvas.drawPath(getPath(), getPaint());
	}

	public Path getPath() {
		return mPath;
	}

	protected void setLastPosXY(float x, float y) {
		this.mLastPosX = x;
		this.mLastPosY = y;
	}

	public float getLastPosX() {
		return mLastPosX;
	}

	public float getLastPosY() {
		return mLastPosY;
	}

	protected Paint getPaint() {
		return mPaint;
	}

	public int getScaledTouchSlop() {
		return mScaledTouchSlop;
	}

}
