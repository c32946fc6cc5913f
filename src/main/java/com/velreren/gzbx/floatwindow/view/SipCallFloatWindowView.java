/*
 * Shows a draggable overlay view for a SIP call that snaps sideways when released. The constructor
 * inflates the layout, applies the given background and builds floatWindowParams, starting at x
 * equal to the longer screen side and y at three quarters of the screen height. onTouchEvent
 * records the down offsets and drags the window on move. On up it calls the stored listener if the
 * finger moved under 10 px on each axis; otherwise scroll animates the window over 500 ms toward x
 * equal to the longer screen side. updateViewLayout only takes effect once this view has been
 * added to the window manager with floatWindowParams.
 */
package com.velreren.gzbx.floatwindow.view;

import android.animation.TypeEvaluator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.PixelFormat;
import android.graphics.Point;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.velreren.gzb.R;

public class SipCallFloatWindowView extends LinearLayout {
    private static String TAG = "SipCallFloatWindowView";

    public int viewWidth;
    public int viewHeight;
    private float xInView;
    private float yInView;
    private float xInScreen;
    private float yInScreen;
    private float xDownInScreen;
    private float yDownInScreen;
    public int statusBarHeight;
    public WindowManager.LayoutParams floatWindowParams;
    private TextView percentView;
    private WindowManager windowManager;
    private OnClickListener listener;
    private ValueAnimator animator;

    public SipCallFloatWindowView(Context context, int statusBHeight, int backgroundId) {
        super(context);
        windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);

        LayoutInflater.from(context).inflate(R.layout.sipcall_float_window, this);

        View view = findViewById(R.id.float_window_layout);
        // These are the sizes declared in the layout, since the view has not been measured yet;
        // they become the window's width and height.
        viewWidth = view.getLayoutParams().width;
        viewHeight = view.getLayoutParams().height;

        statusBarHeight = statusBHeight;
        // If the resource cannot be loaded, the exception is ignored and the layout's own
        // background stays.
        try {
            Drawable backgroundDarwable = context.getResources().getDrawable(backgroundId);
            if (backgroundDarwable != null) {
                view.setBackground(backgroundDarwable);
            }
        } catch (Exception e) {

        }


        floatWindowParams = new WindowManager.LayoutParams();

        //8.0 后改用TYPE_APPLICATION_OVERLAY进行兼容
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            floatWindowParams.type = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
        } else {
            floatWindowParams.type = WindowManager.LayoutParams.TYPE_SYSTEM_ALERT;
        }

        floatWindowParams.format = PixelFormat.RGBA_8888;
        floatWindowParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL;
        floatWindowParams.windowAnimations = android.R.style.Animation_Translucent;
        floatWindowParams.gravity = Gravity.TOP | Gravity.LEFT;
        floatWindowParams.width = viewWidth;
        floatWindowParams.height = viewHeight;
        // Using the longer side keeps the start position at or beyond the right edge in either
        // orientation.
        floatWindowParams.x = (int) getScreenLongerSize();
        //悬浮窗默认显示以屏幕左上角为原点，显示坐标为（x，y）
        int screenHeight = ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getHeight();
        floatWindowParams.y = screenHeight - screenHeight / 4;
    }

    private float getScreenLongerSize() {
        Point point = new Point();
        this.windowManager.getDefaultDisplay().getSize(point);
        float longer = Math.max(point.y, point.x); //获取最新长边
        return longer;
    }

    /**
     * DOWN的时候记录坐标，
     * MOVE的时候移动window，
     * UP时位置基本未变则处理点击，否则以动画滚动至屏幕长边所在位置
     */

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                //触摸点坐标
                this.xInView = event.getX();
                this.yInView = event.getY();
                this.xDownInScreen = event.getRawX();
                this.yDownInScreen = event.getRawY() - statusBarHeight;
                break;
            case MotionEvent.ACTION_MOVE:
                //触摸点相对于屏幕左上角坐标
                this.xInScreen = event.getRawX();
                this.yInScreen = event.getRawY() - statusBarHeight;
                this.updateViewPosition();
                break;
            case MotionEvent.ACTION_UP:
                // A release within 10 px of the down point on both axes counts as a click, e.g. a
                // down at (200,300) and an up at (208,305) clicks, while an up at (215,300) starts
                // the scroll.
                if (Math.abs(this.xDownInScreen - event.getRawX()) < 10 && Math.abs(this.yDownInScreen - (event.getRawY() - statusBarHeight)) < 10) {
                    if (listener != null) {
                        listener.onClick(this);
                    }
                } else {
                    // The start point uses the raw y including the status bar, which is why the
                    // animation update subtracts statusBarHeight.
                    MyPoint startPoint = new MyPoint(event.getRawX(), event.getRawY());
                    MyPoint endPoint = new MyPoint(getScreenLongerSize(), event.getRawY());
                    scroll(startPoint, endPoint);
                }
            default:
                break;
        }
        return true;
    }

    public void setText(int text) {
        if (percentView != null) {
            percentView.setText(text);
        }
    }

    private void updateViewPosition() {
        floatWindowParams.x = (int) (this.xInScreen - this.xInView);
        floatWindowParams.y = (int) (this.yInScreen - this.yInView);
        windowManager.updateViewLayout(this, floatWindowParams);
    }

    private void scroll(MyPoint startPoint, MyPoint endPoint) {
        animator = ValueAnimator.ofObject(new MyTypeEvaluator(), startPoint, endPoint);
        animator.setDuration(500);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                try {
                    MyPoint point = (MyPoint) animation.getAnimatedValue();
                    // Subtracting the grab offsets keeps the same point of the view under the
                    // animated position, matching the drag formula in updateViewPosition.
                    floatWindowParams.x = (int) (point.x - xInView);
                    floatWindowParams.y = (int) (point.y - yInView - statusBarHeight);
                    windowManager.updateViewLayout(SipCallFloatWindowView.this, floatWindowParams);
                } catch (Exception e) {
                    Log.e(TAG, "onAnimationUpdate failed");
                }
            }
        });
        animator.start();
    }

    @Override
    public void setOnClickListener(OnClickListener l) {
        this.listener = l;
    }

    class MyTypeEvaluator implements TypeEvaluator<MyPoint> {

        @Override
        public MyPoint evaluate(float fraction, MyPoint startValue, MyPoint endValue) {
            // Moves the start point by the given fraction of its remaining distance to the end
            // point and returns that same object, so each animation frame builds on the previous
            // one.
            startValue.x += (endValue.x - startValue.x) * fraction;
            startValue.y += (endValue.y - startValue.y) * fraction;
            return startValue;
        }
    }

    class MyPoint {
        float x;
        float y;

        public MyPoint(float x, float y) {
            this.x = x;
            this.y = y;
        }

        @Override
        public String toString() {
            return "MyPoint{" + "x=" + x + ", y=" + y + '}';
        }
    }
}
