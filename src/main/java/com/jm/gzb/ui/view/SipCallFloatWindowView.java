/*
 * A draggable floating button shown as its own overlay window through WindowManager. The
 * constructor inflates the layout, sizes floatWindowParams from it and places the window at the
 * longer screen side, three quarters of the way down. onTouchEvent records the press point and
 * moves the window on each ACTION_MOVE through updateViewPosition. On ACTION_UP it either reports
 * a click to the stored listener or starts a 500 ms ValueAnimator that slides the window
 * horizontally. updateViewLayout only works on a view already added to WindowManager, so the view
 * must be added with floatWindowParams before it is dragged or animated.
 */
package com.jm.gzb.ui.view;

import android.animation.TypeEvaluator;
import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.PixelFormat;
import android.graphics.Point;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jm.gzb.R;
import com.jm.toolkit.Log;

import java.lang.reflect.Field;

public class SipCallFloatWindowView extends LinearLayout {

    private static String TAG = SipCallFloatWindowView.class.getSimpleName();

    /**
     * Shared by every instance; each constructor call overwrites it with the value read through
     * reflection, or with 0 if that lookup fails.
     */
    private static int statusBarHeight;

    private View.OnClickListener listener;

    /**
     * 用于更新小悬浮窗的位置
     */
    private WindowManager windowManager;

    private TextView percentView;

    //Content width & height
    public int viewWidth;
    public int viewHeight;

    /**
     * 记录开始的触摸位置
     */
    private float xDownInScreen;
    private float yDownInScreen;

    /**
     * 记录当前手指位置在屏幕上的横坐标值
     */
    private float xInScreen;

    /**
     * 记录当前手指位置在屏幕上的纵坐标值
     */
    private float yInScreen;

    /**
     * 记录手指按下时在小悬浮窗的View上的横坐标的值
     */
    private float xInView;

    /**
     * 记录手指按下时在小悬浮窗的View上的纵坐标的值
     */
    private float yInView;

    /**
     * 小悬浮窗的参数
     */
    public WindowManager.LayoutParams floatWindowParams;

    private ValueAnimator animator;


    public SipCallFloatWindowView(Context context, int pDrawRes) {
        super(context);
        windowManager = (WindowManager) context.getSystemService(context.WINDOW_SERVICE);
        LayoutInflater.from(context).inflate(R.layout.sipcall_float_window, this);
        View floatWindowLayout = findViewById(R.id.float_window_layout);
        // The window size comes from the inflated root's layout params, so the layout must give
        // fixed pixel sizes; MATCH_PARENT or WRAP_CONTENT would arrive here as negative constants.
        viewWidth = floatWindowLayout.getLayoutParams().width;
        viewHeight = floatWindowLayout.getLayoutParams().height;
        statusBarHeight = getStatusBarHeight();

        // A bad resource id is swallowed here, and the layout keeps its own background.
        try{
            Drawable drawable = context.getResources().getDrawable(pDrawRes);
            if (drawable != null){
                floatWindowLayout.setBackground(drawable);
            }
        }catch (Exception e){
        }

        floatWindowParams = new WindowManager.LayoutParams();
        // From Android O on, apps must use TYPE_APPLICATION_OVERLAY instead of TYPE_SYSTEM_ALERT,
        // so the window type is chosen by SDK level.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            floatWindowParams.type = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
        } else {
            floatWindowParams.type = WindowManager.LayoutParams.TYPE_SYSTEM_ALERT;
        }
        floatWindowParams.format = PixelFormat.RGBA_8888;
        // NOT_TOUCH_MODAL lets touches outside this small window reach the windows behind it.
        // NOT_FOCUSABLE leaves key events and the keyboard with the app underneath.
        floatWindowParams.flags = WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL| WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
        floatWindowParams.windowAnimations = android.R.style.Animation_Translucent;
        // With LEFT|TOP gravity, x and y are offsets from the top-left corner, and both
        // updateViewPosition and the animation rely on that.
        floatWindowParams.gravity = Gravity.LEFT | Gravity.TOP;

        floatWindowParams.width = viewWidth;
        floatWindowParams.height = viewHeight;
        // The starting x is the longer display side, which is the same target the release
        // animation uses; on a 1080x1920 display x starts at 1920.
        floatWindowParams.x = (int)getScreenLongerSize();
        int screenHeight = ((WindowManager) context.getSystemService(context.WINDOW_SERVICE)).getDefaultDisplay().getHeight();
        // y starts at three quarters of the display height, e.g. 1920 - 1920/4 = 1440.
        floatWindowParams.y = screenHeight - screenHeight / 4;
    }

    /**
     * Returns the larger of the display's width and height, so the value is the same in either
     * orientation.
     */
    private float getScreenLongerSize() {
        Point outSize = new Point();
        windowManager.getDefaultDisplay()
                .getSize(outSize);
        return (float)(outSize.y > outSize.x ? outSize.y : outSize.x);
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Cancelling a running slide keeps it from moving the window again while the
                // finger takes over.
                if (animator != null) {
                    animator.cancel();
                }
                // This is the finger's offset inside the view. Keeping it means the window keeps
                // the same spot under the finger instead of jumping its corner there.
                xInView = event.getX();
                yInView = event.getY();

                xDownInScreen = event.getRawX();
                // The status bar height is removed from raw y here and on every move, so the press
                // and move positions share one y origin.
                yDownInScreen = event.getRawY() - statusBarHeight;

                break;
            case MotionEvent.ACTION_MOVE:
                xInScreen = event.getRawX();
                yInScreen = event.getRawY() - statusBarHeight;
                updateViewPosition();
                break;
            case MotionEvent.ACTION_UP:
                // Movement under 10 px on both axes between press and release counts as a tap. The
                // release y is reduced by the same status bar height as the press y.
                if (Math.abs(xDownInScreen - event.getRawX()) < 10
                        && Math.abs(yDownInScreen - (event.getRawY() - getStatusBarHeight()) ) < 10) {
                    if (listener != null) {
                        listener.onClick(this);
                    }
                } else {
                    // A drag ends with a slide from the release point to x equal to the longer
                    // screen side, at the same raw y. Each animation frame then subtracts the
                    // in-view offset and the status bar height.
                    scroll(new MyPoint(event.getRawX(), event.getRawY()), new MyPoint(getScreenLongerSize(), event.getRawY()));
                }
                break;
            default:
                break;
        }
        // Consuming every event keeps the MOVE and UP events coming to this view.
        return true;
    }

    @Override
    public void setOnClickListener(OnClickListener listener) {
        this.listener = listener;
    }

    public void setText(int buttonStr) {
        if (percentView != null){
            percentView.setText(buttonStr);
        }
    }

    private void updateViewPosition() {
        // Places the window's top-left so the finger keeps its in-view offset: a finger at
        // (500,800) with offset (30,40) gives (470,760).
        floatWindowParams.x = (int) (xInScreen - xInView);
        floatWindowParams.y = (int) (yInScreen - yInView);
        windowManager.updateViewLayout(this, floatWindowParams);
    }

    /**
     * 用于获取状态栏的高度。
     *
     * @return 返回状态栏高度的像素值。
     */
    private int getStatusBarHeight() {
        int result = 0;
        try {
            // Looks up the platform's internal status_bar_height dimension id through reflection.
            // Any failure is printed and yields 0, and positions then use raw y unchanged.
            Class<?> c = Class.forName("com.android.internal.R$dimen");
            Object o = c.newInstance();
            Field field = c.getField("status_bar_height");
            int x = (Integer) field.get(o);
            result = getResources().getDimensionPixelSize(x);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    class MyPoint {
        float x, y;

        public MyPoint(float x, float y) {
            this.x = x;
            this.y = y;
        }

        @Override
        public String toString() {
            return "MyPoint{" +
                    "x=" + x +
                    ", y=" + y +
                    '}';
        }
    }

    class MyTypeEvaluator implements TypeEvaluator<MyPoint> {
        @Override
        public MyPoint evaluate(float fraction, MyPoint startValue, MyPoint endValue) {
            // Linear interpolation of both coordinates, returning a new point each frame; at
            // fraction 0.5 from (100,800) to (1920,800) it gives (1010,800).
            MyPoint point = new MyPoint(startValue.x, startValue.y);
            point.x = startValue.x + (endValue.x - (startValue.x)) * fraction;
            point.y = startValue.y + (endValue.y - (startValue.y)) * fraction;
            return point;
        }
    }

    //滚动动画
    private void scroll(MyPoint start, MyPoint end) {
        // Stored in the field so the next ACTION_DOWN can cancel it.
        animator = ValueAnimator.ofObject(new MyTypeEvaluator(), start, end);
        animator.setDuration(500);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                try{
                    MyPoint point = (MyPoint) animation.getAnimatedValue();
                    floatWindowParams.x = (int) (point.x - xInView);
                    // The status bar height is looked up through reflection again on every frame.
                    // If updateViewLayout throws, the error is logged and that frame is skipped.
                    floatWindowParams.y = (int) (point.y - yInView - getStatusBarHeight());
                    windowManager.updateViewLayout(SipCallFloatWindowView.this, floatWindowParams);
                }catch (Exception e){
                    Log.e(TAG, "onAnimationUpdate failed");
                }

            }
        });
        animator.start();
    }
}
