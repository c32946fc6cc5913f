/*
 * A draggable floating button that lives inside the app's own view hierarchy and moves through
 * setX/setY instead of a separate window. The constructor inflates the same layout as the window
 * version and applies an optional background, which setDrawableId can swap later. onTouchEvent
 * records the view's position and the raw press point, then shifts the view by the finger's travel
 * on each move. On release, a position change under 10 px counts as a tap. Otherwise the view is
 * animated for 500 ms to the right edge of the display, with y limited so the view stays above the
 * bottom.
 */
package com.jm.gzb.ui.view;

import android.animation.TypeEvaluator;
import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Point;
import android.graphics.drawable.Drawable;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jm.gzb.R;
import com.jm.gzb.utils.OSUtils;
import com.jm.toolkit.Log;

public class SipCallInLayoutFloatView extends LinearLayout {

    private static String TAG = SipCallFloatWindowView.class.getSimpleName();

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
     * 记录手指按下时小悬浮窗View的横坐标的值
     */
    private float xInView;

    /**
     * 记录手指按下时小悬浮窗View的纵坐标的值
     */
    private float yInView;

    /**
     * 小悬浮窗的参数
     */
    public RelativeLayout.LayoutParams floatWindowParams;

    private ValueAnimator animator;

    /**
     * Kept for resource and WindowManager lookups after construction.
     */
    private Context mContext;

    private View mView;

    private OnClickListener listener;

    public SipCallInLayoutFloatView(Context context, int pDrawRes) {
        super(context);
        mContext = context;
        LayoutInflater.from(context).inflate(R.layout.sipcall_float_window, this);
        mView = findViewById(R.id.float_window_layout);
        viewWidth = mView.getLayoutParams().width;
        viewHeight = mView.getLayoutParams().height;

        try{
            Drawable drawable = context.getResources().getDrawable(pDrawRes);
            if (drawable != null){
                mView.setBackground(drawable);
            }
        }catch (Exception e){
        }
    }


    /**
     * Unlike in the constructor, a bad id here is not caught, so the Resources exception reaches
     * the caller.
     */
    public void setDrawableId(int pDrawRes){
        Drawable drawable = mContext.getResources().getDrawable(pDrawRes);
        if (drawable != null){
            mView.setBackground(drawable);
        }
    }

    /**
     * The target x puts the view's right edge at the display width: a 1080 px display with a 200
     * px view gives 880. On devices matched by the OSUtils check, the target is 100 px further
     * left.
     */
    private float getScreenEndX() {
        Point outSize = new Point();
        Display display = ((WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
        display.getSize(outSize);
        if(OSUtils.isMate30()) {
            return (display.getWidth() - getWidth() - 100);
        } else {
            return (display.getWidth() - getWidth());
        }
    }

    /**
     * Only the bottom is clamped. A y beyond the display height minus the view height becomes that
     * limit, e.g. 1900 on a 1920 px display with a 200 px view becomes 1720. A smaller or negative
     * y comes back unchanged.
     */
    private float getScreenEndY(float currY) {
        Point outSize = new Point();
        Display display = ((WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
        display.getSize(outSize);
        if(currY > (display.getHeight() - getHeight())) {
            return display.getHeight() - getHeight();
        }
        return currY;
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                if (animator != null) {
                    animator.cancel();
                }
                // Unlike in the window version, these hold the view's own position at press, not
                // the finger's offset inside it.
                xInView = getX();
                yInView = getY();

                xDownInScreen = event.getRawX();
                yDownInScreen = event.getRawY() ;

                break;
            case MotionEvent.ACTION_UP:
                // The tap test compares the view's position at press and at release. A press with
                // no MOVE therefore always counts as a tap, and so does movement under 10 px on
                // both axes.
                if (Math.abs(xInView - getX()) < 10
                        && Math.abs(yInView - (getY()) ) < 10) {
                    if (listener != null) {
                        listener.onClick(this);
                    }
                } else {
                    // Slides from the current position to the right edge, keeping y unless it is
                    // past the bottom limit.
                    scroll(new MyPoint(getX(), getY()),
                            new MyPoint(getScreenEndX(), getScreenEndY(getY())));
                }
                break;
            case MotionEvent.ACTION_MOVE:
                xInScreen = event.getRawX();
                yInScreen = event.getRawY();
                updateViewPosition();
                break;
            default:
                break;
        }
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
        // The new position is the press position plus the finger's travel: a view at (100,500)
        // with the finger moved from (150,600) to (250,650) goes to (200,550).
        int left = (int) (xInView + (xInScreen - xDownInScreen));
        int top = (int) (yInView + (yInScreen - yDownInScreen));
        setX(left);
        setY(top);
    }

    class MyTypeEvaluator implements TypeEvaluator<MyPoint> {
        @Override
        public MyPoint evaluate(float fraction, MyPoint startValue, MyPoint endValue) {
            MyPoint point = new MyPoint(startValue.x, startValue.y);
            point.x = startValue.x + (endValue.x - (startValue.x)) * fraction;
            point.y = startValue.y + (endValue.y - (startValue.y)) * fraction;
            return point;
        }
    }

    //滚动动画
    private void scroll(MyPoint start, MyPoint end) {
        // Kept in the field so the next press cancels it before dragging.
        animator = ValueAnimator.ofObject(new MyTypeEvaluator(), start, end);
        animator.setDuration(500);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                try{
                    MyPoint point = (MyPoint) animation.getAnimatedValue();
                    // The animated values are already view coordinates, so no finger offset or
                    // status bar height is subtracted as in SipCallFloatWindowView.
                    int left = (int)point.x;
                    int top = (int)point.y;
                    Log.e(TAG, "x:"+left);
                    Log.e(TAG, "y:"+top);
                    setX(left);
                    setY(top);
                }catch (Exception e){
                    Log.e(TAG, "onAnimationUpdate failed");
                }
            }
        });
        animator.start();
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
}
