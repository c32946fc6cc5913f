/*
 * Serves a video source that shows a text card instead of the screen. setText must supply
 * non-empty text before start, or start does nothing. start records the target surface and size,
 * then runs a self-reposting draw loop on a dedicated HandlerThread. That loop repaints the
 * surface about every 30 ms with white centred text on black. stop cancels the loop and quits the
 * thread, and the next start creates a new thread.
 */
package com.jm.sdk.jmrtc.recorder;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.Handler;
import android.os.HandlerThread;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Surface;
import android.view.WindowManager;

import java.lang.ref.WeakReference;

/**
 * 电子缩略图提供者
 */
public class ThumbnailProvider implements AVRecorder.IVideoProvider {


    /**
     * Held weakly, so once the surface is collected each draw simply returns without painting.
     */
    private WeakReference<Surface> mSurface;

    private Handler mHandler;
    private HandlerThread mDrawThread;

    /**
     * The loop reposts itself after each draw. Removing pending copies first keeps at most one
     * draw queued, even when start also posted one.
     */
    private final Runnable mDrawRunnable = new Runnable() {
        @Override
        public void run() {
            drawThumbnailToSurface();

            mHandler.removeCallbacks(mDrawRunnable);
            mHandler.postDelayed(mDrawRunnable,30);
        }
    };

    private int mWidth;
    private int mHeight;
    private String mText;

    /**
     * The display size is only the initial value; start overwrites it with the requested size.
     */
    public ThumbnailProvider(Context context){
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics metrics = null;
        if(wm != null){
            metrics = new DisplayMetrics();
            wm.getDefaultDisplay().getRealMetrics(metrics);
        }else {
            metrics = Resources.getSystem().getDisplayMetrics();
        }
        mWidth = metrics.widthPixels;
        mHeight = metrics.heightPixels;
    }

    @Override
    public void start(Surface surface, int width, int height) {
        // A null surface or empty text leaves everything untouched, with no thread and no loop.
        if(surface == null || TextUtils.isEmpty(mText)){
            return;
        }
        mWidth = width;
        mHeight = height;
        mSurface = new WeakReference<>(surface);
        // The thread is created on the first start, and again after a stop. Other starts only swap
        // the surface and size, then restart the loop.
        if(mDrawThread == null){
            mDrawThread = new HandlerThread("DrawerThread");
            mDrawThread.start();
            mHandler = new Handler(mDrawThread.getLooper());

        }

        mHandler.removeCallbacks(mDrawRunnable);
        mHandler.postDelayed(mDrawRunnable,30);
    }

    @Override
    public void stop() {
        // The pending draw is removed before the thread quits, so the loop cannot repost. The
        // handler field is kept and replaced on the next start.
        mHandler.removeCallbacks(mDrawRunnable);
        if(mDrawThread != null){
            mDrawThread.quitSafely();
            mDrawThread = null;
        }
    }


    private void drawThumbnailToSurface(){

        if(mSurface == null){
            return;
        }

        Surface surface = mSurface.get();
        if(surface == null){
            return;
        }

        // The whole surface is locked and cleared to black over mWidth×mHeight before the text is
        // drawn.
        Canvas canvas = surface.lockCanvas(null);
        Rect rectRound = new Rect(0, 0, mWidth, mHeight);
        Paint paint = new Paint();
        paint.setColor(Color.BLACK);
        paint.setStyle(Paint.Style.FILL);
        canvas.drawRect(rectRound, paint);



        TextPaint textPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
        textPaint.setColor(Color.WHITE);
        textPaint.setTextSize(100.0f);
        textPaint.setStyle(Paint.Style.FILL);
        textPaint.setAntiAlias(true); //抗锯齿
        textPaint.setTextAlign(Paint.Align.LEFT);
        // The layout wraps the text at the full canvas width with 100 px glyphs and centres each
        // line.
        StaticLayout staticLayout = new StaticLayout(mText, textPaint, canvas.getWidth(), Layout.Alignment.ALIGN_CENTER, 1.0F, 0.0F, false);
        // The layout is as wide as the canvas, so the x offset is 0. The text is centred
        // vertically and then raised by 350 px; for example, a 1920 px canvas with a 240 px layout
        // gives (1920-240)/2-350 = 490.
        canvas.translate((canvas.getWidth() - staticLayout.getWidth()) / 2, (canvas.getHeight() - staticLayout.getHeight()) / 2 - 350);
        staticLayout.draw(canvas);
        surface.unlockCanvasAndPost(canvas);
    }

    @Override
    public int getVideoHeight() {
        return mHeight;
    }

    @Override
    public int getVideoWidth() {
        return mWidth;
    }

    /**
     * Each draw reads mText again, so a change made while the loop runs shows on the next frame;
     * start itself needs non-empty text.
     */
    public void setText(String text){
        this.mText = text;

    }
}
