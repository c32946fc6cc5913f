/*
 * Shows the superclass image masked by a nine-patch bitmap. In an offscreen layer the content is
 * drawn first, then the nine-patch, stretched to the view's bounds, is drawn with DST_IN, so
 * content survives only where the mask is opaque. With no mask set, onDraw draws nothing at all.
 */
package com.jm.gzb.chatting.ui.view;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.NinePatch;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;

import pl.droidsonroids.gif.GifImageView;

public class MaskImageView extends GifImageView {
	NinePatch mPatch;
	Rect mCanvasRect;
	RectF mCanvasRectF;
	Bitmap mMaskBitmap;
	Paint mPaint;

	PorterDuffXfermode mXfermode;

	public MaskImageView(Context context) {
		super(context);
		init();

	}

	public MaskImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public MaskImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	@TargetApi(21)
	public MaskImageView(Context context, AttributeSet attrs, int defStyle,
						 int defStyleRes) {
		super(context, attrs, defStyle, defStyleRes);
		init();
	}

	private void init() {
		mCanvasRect = new Rect(0, 0, 0, 0);
		mCanvasRectF = new RectF(0f, 0f, 0f, 0f);
		mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		// DST_IN keeps the already-drawn content scaled by the alpha of the mask being drawn.
		mXfermode = new PorterDuffXfermode(PorterDuff.Mode.DST_IN);

		mPaint.setXfermode(mXfermode);
		// Makes sure onDraw is called for this view.
		setWillNotDraw(false);
	}

	public void setMaskBitmap(Bitmap bitmap) {
		if (bitmap != mMaskBitmap) {
			mMaskBitmap = bitmap;
		}

		if (mMaskBitmap != null) {
			// The NinePatch is rebuilt on every call, even when the same bitmap is passed again.
			mPatch = new NinePatch(mMaskBitmap, mMaskBitmap.getNinePatchChunk(), null);
		} else {
			mPatch = null;
		}
	}

	@Override
	protected void onDraw(Canvas canvas) {
		if (mPatch == null) {
			return;
		}

		mCanvasRect.set(0, 0, canvas.getWidth(), getHeight());
		mCanvasRectF.set(0f, 0f, canvas.getWidth(), canvas.getHeight());

		// The separate layer confines DST_IN to this view's content, not to whatever was drawn
		// beneath it. restore then composites the masked result.
		canvas.saveLayer(mCanvasRectF, null, Canvas.ALL_SAVE_FLAG);

		super.onDraw(canvas);

		mPatch.draw(canvas, mCanvasRect, mPaint);

		canvas.restore();
	}
}
