/*
 * Holds a paint layer that turns touches into strokes and supports undo and redo. Each gesture in
 * COLOR, ERASER or SIZE mode creates a PsPaintTrackHistory from the paint configuration, appends
 * it to a list and registers this view with the shared undo queue. A tail pointer marks the last
 * visible stroke. Undo and redo only move that pointer and force a full rebuild of an offscreen
 * bitmap, while normal drawing adds just the current stroke to it. Starting a new stroke after an
 * undo discards the strokes past the pointer.
 */
package com.renlelia.gzb.photo_shop_lib.paint;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.widget.FrameLayout;

import androidx.core.content.ContextCompat;

import com.renlelia.gzb.photo_shop_lib.PsMode;
import com.renlelia.gzb.photo_shop_lib.PsPrimitiveView;
import com.renlelia.gzb.photo_shop_lib.conf.PsGlobalConfiguration;
import com.renlelia.gzb.photo_shop_lib.conf.PsPaintConfiguration;
import com.renlelia.gzb.photo_shop_lib.editor.UnRedoAble;
import com.renlelia.gzb.photo_shop_lib.editor.UnRedoQueue;

import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

public class PsPaintView extends PsPrimitiveView implements UnRedoAble {

    private PsPaintConfiguration mPaintConf;
    private UnRedoQueue mSharedUnRedoQueue;
    private PsGlobalConfiguration mGlobalConf;

    private List<PsPaintTrackHistory> mTrackHistories;
    private PsPaintTrackHistory mTrackHistory;
    /**
     * Index of the newest visible stroke; -1 means none, and entries after it are kept for redo.
     */
    private int mTailHistoryPointer;
    private Paint mBitmapPaint;

    /**
     * Offscreen bitmap holding the rendered strokes. It is created in onSizeChanged at the view's
     * size, so drawing needs a non-zero layout first.
     */
    private Bitmap mCacheBitmap;

    /**
     * When true, the next onDraw clears the cache and replays every visible stroke instead of
     * adding only the tail stroke.
     */
    private boolean mIsCacheInvalidate;

    public PsPaintView(Context context) {
        super(context);
        init(null, 0, 0);
    }

    public PsPaintView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(attrs, 0, 0);
    }

    public PsPaintView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(attrs, defStyle, 0);
    }

    @TargetApi(21)
    public PsPaintView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init(attrs, defStyleAttr, defStyleRes);
    }

    private void init(AttributeSet attrs, int defStyle, int defStyleRes) {
        setWillNotDraw(false);
        initTrackHistories();
        mBitmapPaint = new Paint(Paint.DITHER_FLAG);
        mIsCacheInvalidate = false;
    }

    private void initTrackHistories() {
        mTrackHistory = null;
        mTrackHistories = new LinkedList<PsPaintTrackHistory>();
        mTailHistoryPointer = mTrackHistories.size() - 1;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        if (w > 0 && h > 0) {
            // A resize replaces the cache with an empty bitmap, so every visible stroke must be
            // replayed into it.
            mCacheBitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
            postCacheInvalidate();
        }
    }

    /**
     * Creates a stroke only if none is in progress. Example: with strokes A and B and the pointer
     * undone to 0, the pointer becomes 1, subList(0,1) keeps only A, and the new stroke goes in at
     * index 1, so B can no longer be redone.
     */
    private PsPaintTrackHistory addTrackHistorySafe() {
        PsPaintTrackHistory trackHistory = mTrackHistory;
        if (mTrackHistory == null) {
            mTailHistoryPointer += 1;
            mTrackHistories = mTrackHistories.subList(0, mTailHistoryPointer);
            if (mTrackHistories == null) {
                initTrackHistories();
            }
            // The paint configuration must be set before the first stroke, since obtain reads it.
            trackHistory = mTrackHistory = PsPaintTrackHistory.obtain(mPaintConf);
            mTrackHistories.add(mTailHistoryPointer, trackHistory);
            if (mSharedUnRedoQueue != null) {
                mSharedUnRedoQueue.add(this);
            }
        }
        return trackHistory;
    }

    @Override
    public final boolean onTouchEvent(MotionEvent event) {
        Log.w("PHOTO_SHOP", "PsPaintView # onTouchEvent : " + event);
        // 是否应该获取Touch事件
        boolean dispatchTouchEvent = (mGlobalConf != null) && (PsMode.COLOR.equals(mGlobalConf.getMode())
                || PsMode.ERASER.equals(mGlobalConf.getMode()) || PsMode.SIZE.equals(mGlobalConf.getMode()));
        PsPaintTrackHistory trackHistory = mTrackHistory;
        switch (event.getAction()) {
        case MotionEvent.ACTION_DOWN:
            if (dispatchTouchEvent) {
                trackHistory = addTrackHistorySafe();
            }
            break;
        case MotionEvent.ACTION_UP:
        case MotionEvent.ACTION_CANCEL:
            // 判断一笔是否结束
            if (trackHistory != null) {
                mTrackHistory = null;
            }
        }
        if (trackHistory != null) {
            trackHistory.onTouchEvent(event);
        }
        postInvalidate();
        return dispatchTouchEvent;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        List<PsPaintTrackHistory> trackHistories = mTrackHistories;
        if (!trackHistories.isEmpty()) {
            Canvas cacheBmpCanvas = new Canvas(mCacheBitmap);
            if (mIsCacheInvalidate) {
                reDrawTrackHistories(cacheBmpCanvas, trackHistories);
                mIsCacheInvalidate = false;
            } else if (-1 < mTailHistoryPointer && mTailHistoryPointer < trackHistories.size()) {
                PsPaintTrackHistory curTrackHistory = trackHistories.get(mTailHistoryPointer);
                if (curTrackHistory != null) {
                    curTrackHistory.draw(cacheBmpCanvas);
                }
            }
            canvas.drawBitmap(mCacheBitmap, 0, 0, mBitmapPaint);
        }
    }

    protected final void postCacheInvalidate() {
        mIsCacheInvalidate = true;
        postInvalidate();
    }

    private void reDrawTrackHistories(Canvas cacheBmpCanvas, List<PsPaintTrackHistory> trackHistories) {
        // clear and save the bitmap transparent.
        cacheBmpCanvas.drawColor(ContextCompat.getColor(getContext(), android.R.color.transparent), PorterDuff.Mode.CLEAR);
        // 编辑历史栈指针的前一位位于编辑历史栈中
        Iterator<PsPaintTrackHistory> it = trackHistories.iterator();
        // Replays the first pointer+1 strokes in order; with the pointer at 1, strokes 0 and 1 are
        // drawn and later redo entries are skipped.
        int j = mTailHistoryPointer + 1;
        while (it.hasNext() && j > 0) {
            PsPaintTrackHistory trackHistory = it.next();
            if (trackHistory != null) {
                trackHistory.draw(cacheBmpCanvas);
            }
            j -= 1;
        }
    }

    @Override
    public void undo() {
        onUndo();
    }

    private void onUndo() {
        if (canUndo()) {
            // Only the pointer moves. The stroke stays in the list for redo, and the cache is
            // rebuilt without it.
            mTailHistoryPointer -= 1;
            postCacheInvalidate();
        }
    }

    @Override
    public void redo() {
        onRedo();
    }

    private void onRedo() {
        if (canRedo()) {
            mTailHistoryPointer += 1;
            postCacheInvalidate();
        }
    }

    @Override
    public boolean canUndo() {
        return mTailHistoryPointer > -1;
    }

    @Override
    public boolean canRedo() {
        return mTailHistoryPointer < mTrackHistories.size() - 1;
    }

    @Override
    public PsPrimitiveView copy() {
        // Returns an empty paint layer with a copy of this view's layout params; no strokes or
        // configuration are carried over.
        PsPaintView paintView = new PsPaintView(getContext());
        paintView.setModifiedFlag(false);
        FrameLayout.LayoutParams selfLp = new FrameLayout.LayoutParams(getLayoutParams());
        paintView.setLayoutParams(selfLp);
        return paintView;
    }

    /**
     * A null argument is ignored and leaves the previous configuration in place; each setter
     * returns this for chaining.
     */
    public PsPaintView setPaintConfiguration(PsPaintConfiguration configuration) {
        if (configuration != null) {
            mPaintConf = configuration;
        }
        return this;
    }

    public PsPaintView setSharedUnRedoQueue(UnRedoQueue queue) {
        if (queue != null) {
            mSharedUnRedoQueue = queue;
        }
        return this;
    }

    public PsPaintView setGlobalConfiguration(PsGlobalConfiguration conf) {
        if (conf != null) {
            mGlobalConf = conf;
        }
        return this;
    }
}
