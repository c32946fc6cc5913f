/*
 * Draws a square volume indicator: a background circle, a filled bar whose top rises with mVolume
 * relative to mMaxVolume, and the speaker icon drawable stretched over the whole view. Size comes
 * from EXACTLY measure specs or from setSize. It is forced square on each measure until the first
 * global layout callback sets isMeasure. Every measure also reloads the drawable and bitmap that
 * onDraw uses. The VolumeCtrl overload of setVolume chains itself through the listener installed
 * in init: after each control's interval, it polls mVolumeQueue and applies the next entry until
 * the queue is empty.
 */
package com.jm.gzb.conf.ui.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PixelFormat;
import android.graphics.Point;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewTreeObserver;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import com.jm.gzb.R;
import com.jm.gzb.conf.model.VolumeCtrlPkg;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.LinkedBlockingQueue;

public class VolumeWaveView2 extends View {
    private final String TAG = "VolumeWaveView2";
    private int WAVE_COLOR = 0xff00ff00;
    private int BG_COLOR = 0xff888888;
    private float VIEW_WIDTH = 0;
    private float VIEW_HEIGHT = 0;
    private float WAVE_WIDTH = 0;
    private float WAVE_HEIGHT = 6;
    public static float SPEED_NORMAL = 3;
    private Context mContext;
    private Paint mPaint;
    private Paint wavePaint;
    private Path wavePath;
    private final PorterDuffXfermode mPorterDuffXfermode = new PorterDuffXfermode(PorterDuff.Mode.SRC_ATOP);
    private Bitmap mBitmap;
    private Drawable mDrawable;
    private Path shadPath;// 阴影Path
    private List<Point> pointList = new ArrayList<>();// 按顺序形成的点集合
    private List<Point> shadpointList = new ArrayList<>();// 与上面 对称点集合
    /**
     * Cleared by the first initPoint call, so the point lists are built only once per instance.
     */
    private boolean isInitPoint = true;

    /**
     * Returns how far the unfilled height sum_dy*(1-progressRatio) moved since the previous call,
     * and stores the new value in beforDy. With sum_dy 100 and beforDy 0, ratio 0.25 gives 75; a
     * following call at ratio 0.5 gives 50-75 = -25. sum_dy is taken from VIEW_HEIGHT only while
     * it is zero and the window has focus.
     */
    private int updateDyData() {
        if (sum_dy == 0 && isHasWindowFocus) {
            sum_dy = VIEW_HEIGHT;
        }
        int deltaDy = (int) (sum_dy - (sum_dy * progressRatio) - beforDy);
        beforDy = (sum_dy - (sum_dy * progressRatio));
        return deltaDy;
    }

    public VolumeWaveView2(Context context) {
        this(context, null);
    }

    public VolumeWaveView2(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public VolumeWaveView2(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    private void init(Context context, AttributeSet attrs) {
        if (attrs != null) {
            // Attributes are read by index 0, 1 and 2, so this order must match the declared order
            // of the VolumeWaveView styleable; missing attributes keep the current field defaults.
            TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.VolumeWaveView);
            int bgColor = a.getColor(0, BG_COLOR);
            int maxVolume = a.getInt(1, mMaxVolume);
            int volume = a.getInteger(2, mVolume);

            BG_COLOR = bgColor;
            mMaxVolume = maxVolume;
            mVolume = volume;
            a.recycle();
        }
        wavePath = new Path();
        shadPath = new Path();
        wavePath.setFillType(Path.FillType.EVEN_ODD);
        mContext = context;
        mPaint = new Paint();
        mPaint.setColor(BG_COLOR);
        mPaint.setStrokeWidth(1);
        mPaint.setStyle(Paint.Style.FILL);
        mPaint.setAntiAlias(true);

        wavePaint = new Paint();
        wavePaint.setColor(WAVE_COLOR);
        wavePaint.setStrokeWidth(1);
        wavePaint.setStyle(Paint.Style.FILL);
        wavePaint.setAntiAlias(true);

        getViewTreeObserver().addOnGlobalLayoutListener(
                new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        // Runs after layout, when the size is known. The listener removes itself
                        // and sets isMeasure only if the volume does not exceed the maximum;
                        // otherwise it stays and retries on every later layout.
                        if (mMaxVolume >= mVolume) {
                            progressRatio = (float) mVolume / mMaxVolume;
                            dy = updateDyData();
                            getViewTreeObserver().removeOnGlobalLayoutListener(
                                    this);
                            // From here on, onMeasure no longer reads the specs or forces a square
                            // size.
                            isMeasure = true;
                        }
                    }
                });

        setVolumeUpdateListener(new IVolumeUpdateListener() {
            public void onVolumeUpdate(final int interval) {
                // Waits for the finished control's interval, then applies the next queued control.
                // setVolume(VolumeCtrl) calls back into this listener, so the chain continues
                // until poll returns null on an empty queue.
                postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        VolumeCtrlPkg.VolumeCtrl volumeCtrl = mVolumeQueue.poll();
                        if (volumeCtrl != null) {
                            setVolume(volumeCtrl);
                        }
                    }
                }, interval);
            }
        });
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // VIEW_WIDTH and VIEW_HEIGHT are set from the specs only until the layout listener sets
        // isMeasure; after that they keep their values and the super measurement stands.
        if (!isMeasure) {
            getRealWidthMeasureSpec(widthMeasureSpec);
            getRealHeightMeasureSpec(heightMeasureSpec);
            // Takes the larger side. If both stay 0, initBitmap creates no bitmap, since
            // Bitmap.createBitmap rejects a zero width or height.
            if (VIEW_HEIGHT >VIEW_WIDTH) {
                VIEW_WIDTH = VIEW_HEIGHT;
            } else {
                VIEW_HEIGHT = VIEW_WIDTH;
            }
            setMeasuredDimension((int) VIEW_WIDTH, (int) VIEW_HEIGHT);
        }
        // Points are built only on the first measure, but a new bitmap is created on every
        // measure with a non-zero size.
        initPoint();
        initBitmap();
    }

    /**
     * 为了适应所有的手机，每2.5个正玄就一个点，还需要密集处理，形成波形
     */
    private void initPoint() {
        if (isInitPoint) {
            isInitPoint = false;
            pointList.clear();
            shadpointList.clear();
            // WAVE_WIDTH is two fifths of the width. With width 100 it is 40, and pointCount is
            // Math.round(2.5) = 3, giving 13 points per list. A zero width gives 0/0 = NaN, which
            // Math.round turns into 0, so each list then holds one point.
            WAVE_WIDTH = (float) (VIEW_WIDTH / 2.5);
            dy = VIEW_HEIGHT;
            int pointCount = Math.round(VIEW_WIDTH / WAVE_WIDTH);
            // 点线
            for (int i = 0, j = 0; j < pointCount * 4 + 1; j++) {// 这里不用 +1长度不够
                Point p = new Point();
                p.y = (int) dy;
                if (j == 0) {
                    p.x = i;
                } else {
                    // i is an int, so the compound assignment truncates each step; with width 100,
                    // x runs 0, 40, 80 … 480.
                    p.x = i += WAVE_WIDTH;
                }
                pointList.add(p);
            }
            // 阴影线
            for (int i = (int) VIEW_WIDTH, j = 0; j < pointCount * 4 + 1; j++) {
                Point p = new Point();
                p.y = (int) dy;
                if (j == 0) {
                    p.x = i;
                } else {
                    // Starts at the right edge and steps left into negative values; with width
                    // 100, x runs 100, 60, 20, -20 … -380.
                    p.x = i -= WAVE_WIDTH;// 反方向的阴影
                }
                shadpointList.add(p);
            }
        }
    }

    interface IVolumeUpdateListener {
        void onVolumeUpdate(int interval);

    }

    public void setVolumeUpdateListener(IVolumeUpdateListener listener) {
        this.mUpdateListener = listener;
    }

    /**
     * The volume is set before the listener is notified, so the delay for the next queued control
     * starts after this volume is applied.
     */
    public void setVolume(VolumeCtrlPkg.VolumeCtrl volumeCtrl) {
        setVolume(volumeCtrl.getVolume());
        if (mUpdateListener != null) {
            mUpdateListener.onVolumeUpdate(volumeCtrl.getInterval());
        }
    }

    /**
     * No range check is done here; onDraw caps the bar height at a ratio of 1.
     */
    public void setVolume(int volume) {
        mPaint.setColor(BG_COLOR);
        this.mVolume = volume;
        invalidate();
    }
    public long getVolume() {
        return this.mVolume;
    }

    private int mVolume = 0;
    private int mMaxVolume = 8;
    private float progressRatio = 0; // 0~1
    private float dy = 0, sum_dy = 0, beforDy = 0;
    private boolean  isMeasure = false;
    boolean isHasWindowFocus = true;

    /**
     * These values only matter for a side whose measure spec is not EXACTLY, since onMeasure
     * overwrites each side that has an EXACTLY spec.
     */
    public void setSize(float width, float height) {
        VIEW_WIDTH = width;
        VIEW_HEIGHT = height;
    }
    private LinkedBlockingQueue<VolumeCtrlPkg.VolumeCtrl> mVolumeQueue = new LinkedBlockingQueue<>();
    private IVolumeUpdateListener mUpdateListener;

    /**
     * Only EXACTLY updates VIEW_WIDTH; with AT_MOST or UNSPECIFIED, the previous value from
     * setSize or an earlier measure is kept.
     */
    private int getRealWidthMeasureSpec(int width) {
        int specSize = MeasureSpec.getSize(width);
        switch (MeasureSpec.getMode(width)) {
            case MeasureSpec.UNSPECIFIED:
                // 不支持这么个模式的测量
                break;
            case MeasureSpec.AT_MOST:
                break;
            case MeasureSpec.EXACTLY:
                VIEW_WIDTH = specSize;
                break;
        }
        return (int) VIEW_WIDTH;
    }
    /**
     * 得到真正的高度 在onMeasure()中调用
     *
     * @param height , 系统给定的height
     * @return 设定真实的高度
     */
    private int getRealHeightMeasureSpec(int height) {
        int specSize = MeasureSpec.getSize(height);
        switch (MeasureSpec.getMode(height)) {
            case MeasureSpec.UNSPECIFIED:
                // 不支持这么个模式的测量
                break;
            case MeasureSpec.AT_MOST:
                break;
            case MeasureSpec.EXACTLY:
                VIEW_HEIGHT = specSize;
                break;
        }
        // With focus, dy and sum_dy are reset to the full height; without it, updateDyData
        // advances beforDy against the current sum_dy.
        if (!isHasWindowFocus) {
            // 页面 不可见 时 才执行这个
            this.updateDyData();
        } else {
            this.dy = VIEW_HEIGHT;
            this.sum_dy = this.dy;
        }

        return (int) VIEW_HEIGHT;
    }
    @Override
    protected void onDraw(Canvas canvas) {
        mPaint.setColor(BG_COLOR);
        mPaint.setAlpha(255);
        // The circle fills the square side minus a 2-pixel margin; with side 100 it is centred at
        // 50,50 with radius 48.
        float radius = (VIEW_WIDTH - 4) / 2f;
        canvas.drawCircle(VIEW_WIDTH / 2f, VIEW_HEIGHT / 2f, radius, mPaint);

        mPaint.setColor(WAVE_COLOR);
        int leftOffset = (int) (VIEW_WIDTH / 3);
        int rightOffset = (int) (VIEW_WIDTH - leftOffset);
        int bottom = (int) (VIEW_HEIGHT - (int)(VIEW_HEIGHT / 4));
        // volumeRatio is capped at 1. With side 100 the bar spans x 33 to 67 with bottom 75.
        // Volume 4 of 8 gives top 100-5-45 = 50, while volume 0 gives 95, which min pulls back to
        // 75, leaving an empty bar.
        float volumeRatio = (float) mVolume / mMaxVolume > 1 ? 1 : (float) mVolume / mMaxVolume;
        int top = (int) VIEW_HEIGHT - 5 - (int) ((VIEW_HEIGHT  -10) * volumeRatio);
        top = Math.min(top, bottom);
        Rect r = new Rect(leftOffset ,top, rightOffset, bottom);
       canvas.drawRect(r, mPaint);
        Drawable di = ContextCompat.getDrawable(mContext, R.drawable.icon_meet_speak);
        drawableToBitamp(di, canvas);
    }

    private void drawableToBitamp(Drawable drawable, Canvas canvas) {
        int w = (int) VIEW_WIDTH;
        int h = (int)VIEW_HEIGHT;

        // mBitmap is created blank in initBitmap and stays null until a measure with a non-zero
        // size.
        if (mBitmap != null) {
            canvas.drawBitmap(mBitmap, 0, 0, mPaint);
        }
        // mDrawable is loaded in initBitmap, so a measure must run before the first draw; the icon
        // is stretched to the full view bounds.
        mDrawable.setBounds(0, 0, w, h);
        mDrawable.draw(canvas);
    }

    private void initBitmap() {
        int w = (int) VIEW_WIDTH;
        int h = (int)VIEW_HEIGHT;
        // Reloaded on every measure, even when the size check below returns early, so a drawable
        // is present after any measure.
        mDrawable = ContextCompat.getDrawable(mContext, R.drawable.icon_meet_speak);
        Bitmap.Config config =
                mDrawable.getOpacity() != PixelFormat.OPAQUE ? Bitmap.Config.ARGB_8888
                        : Bitmap.Config.RGB_565;
        // 不透明的图标用 RGB_565，否则用 ARGB_8888
        if (w <= 0 || h <= 0) {
            return;
        }
        mBitmap = Bitmap.createBitmap(w, h, config);
    }

}
