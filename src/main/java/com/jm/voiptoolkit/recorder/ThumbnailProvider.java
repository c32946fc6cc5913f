/*
 * Supplies a placeholder video source: a black frame with white text, redrawn into the recorder's
 * surface about every 30 ms on a dedicated handler thread. Text must be set to a non-empty value
 * before start, which records the surface and size and starts the draw loop. stop ends the loop
 * and quits the thread.
 */
package com.jm.voiptoolkit.recorder;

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
import android.view.Display;
import android.view.Surface;
import android.view.WindowManager;

import java.lang.ref.WeakReference;

// 缩略图数据提供者
public class ThumbnailProvider implements AVRecorder.IVideoProvider{

    private String mText;
    /**
     * The reference is weak so this provider does not keep the surface alive. Once the reference
     * is cleared, each draw does nothing, but the loop keeps running.
     */
    private WeakReference<Surface> mSurface;
    private int mWidth, mHeight;

    private Handler mHandler;
    private HandlerThread mDrawThread;
    /**
     * This runnable reschedules itself: each run draws one frame and queues the next 30 ms later.
     * Removing pending copies first keeps only one queued at a time.
     */
    private Runnable mDrawRunnable = new Runnable() {
        @Override
        public void run() {
            drawThumbnailToSurface();
            mHandler.removeCallbacks(mDrawRunnable);
            mHandler.postDelayed(mDrawRunnable, 30);
        }
    };

    public ThumbnailProvider(Context context) {
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics metrics = new DisplayMetrics();
        if(null != wm) {
            Display display = wm.getDefaultDisplay();
            display.getRealMetrics(metrics);
        } else {
            metrics = Resources.getSystem().getDisplayMetrics();
        }
        mWidth = metrics.widthPixels;
        mHeight = metrics.heightPixels;
    }

    public void setText(String text) {
        mText = text;
    }

    @Override
    public void start(Surface surface, int width, int height) {
        if(null == surface || TextUtils.isEmpty(mText))
            return;
        // The recorder's size replaces the screen size taken in the constructor and bounds the
        // black background.
        mWidth = width;mHeight = height;
        mSurface = new WeakReference<>(surface);
        // The draw thread is created when missing and reused by later start() calls until stop().
        if(null == mDrawThread) {
            mDrawThread = new HandlerThread("DrawerThread");
            mDrawThread.start();
            mHandler = new Handler(mDrawThread.getLooper());
        }
        // Removing before posting means repeated start calls do not stack up several draw loops.
        mHandler.removeCallbacks(mDrawRunnable);
        mHandler.postDelayed(mDrawRunnable, 30);
    }

    @Override
    public void stop() {
        // start() may have returned before the draw thread was created
        if (null == mHandler || null == mDrawThread)
            return;
        mHandler.removeCallbacks(mDrawRunnable);
        // The pending redraw was removed just before, so quitting ends the loop. Because this
        // field is cleared, a later start builds a new thread.
        mDrawThread.quitSafely();
        mDrawThread = null;
    }

    @Override
    public int getVideoWidth() {
        return mWidth;
    }

    @Override
    public int getVideoHeight() {
        return mHeight;
    }

    private void drawThumbnailToSurface() {
        if(null == mSurface)
            return;
        Surface surface = mSurface.get();
        if(null != surface) {
            // A null dirty rect locks the whole surface, so every frame repaints the background
            // fully.
            Canvas canvas = surface.lockCanvas(null);
            // 绘制背景
            Rect rect = new Rect(0, 0, mWidth, mHeight);
            Paint paint = new Paint();
            paint.setColor(Color.BLACK);
            paint.setStyle(Paint.Style.FILL);
            canvas.drawRect(rect, paint);
            // 绘制文本
            TextPaint textPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
            textPaint.setColor(Color.WHITE);
            textPaint.setTextSize(100.0f);
            textPaint.setStyle(Paint.Style.FILL);
            textPaint.setAntiAlias(true);
            textPaint.setTextAlign(Paint.Align.LEFT);
            // The layout is as wide as the canvas and uses centred alignment, so lines are centred
            // horizontally and the x offset below works out to zero.
            StaticLayout layout = new StaticLayout(mText, textPaint, canvas.getWidth(),
                    Layout.Alignment.ALIGN_CENTER, 1.0F, 0.0F, false);
            // This centres the text block vertically and then lifts it 350 pixels. For example, a
            // 200-pixel-high layout on a 1920-pixel canvas starts at (1920 - 200) / 2 - 350 = 510.
            canvas.translate((canvas.getWidth() - layout.getWidth()) / 2,
                    (canvas.getHeight() - layout.getHeight()) / 2 - 350);
            layout.draw(canvas);
            surface.unlockCanvasAndPost(canvas);
        }
    }
}
