/*
 * Shows an intercom icon as an overlay window and turns touches on it into click, long-press and
 * drag actions. The view is inflated in the constructor, and its window parameters come from
 * getLayoutParams. The custom touch listener keeps a press state, the down coordinates and a moved
 * flag. It posts a delayed long-press check on down, moves the window once the finger leaves a
 * small radius, and on up reports either a long-press release or a click to motionEventListener.
 * setIntercomRoleState swaps the icon and its size for each intercom role.
 */
package com.velreren.gzbx.floatwindow.view;

import android.content.Context;
import android.graphics.PixelFormat;
import android.graphics.Point;
import android.os.Build;
import android.os.Handler;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.velreren.gzb.R;
import com.velreren.gzbx.GzbFlutterApplication;
import com.velreren.gzbx.floatwindow.GzbFloatViewOnTouchListener;
import com.velreren.gzbx.floatwindow.motion.MotionEventStrategy;
import com.syvitec.utils.DensityUtils;

public class IntercomFloatView extends GzbFloatView {

    private static final String TAG = "IntercomFloatView";

    /**
     * Delay in ms between ACTION_DOWN and the long-press check that isLongClick posts.
     */
    private static final int clickIntervalTime = 300;//定义触摸监听两次点击的时间间隔，<=0为每次都监听
    private static final int SMALL_RADIUS = 100;
    private static final int LARGE_RADIUS = 120;
    /**
     * Radius in dp that a finger may drift from its down point and still count as a click or long
     * press rather than a drag.
     */
    private static final int rangeDp = 30;
    private static final int margin = 10;//左右边缘的margin值

    /**
     * Set to 1 on ACTION_DOWN and back to 0 on up/cancel; move, up and the long-press runnable
     * ignore events while it is 0.
     */
    int state = 0;//0：未按下 1：按下中
    boolean isLongClickIng;//是否正在长按
    /**
     * Becomes true the first time a move leaves the rangeDp circle and stays true until up/cancel,
     * so a drag that comes back near the start is still not a click.
     */
    boolean everMove;
    Handler handler = new Handler();
    /**
     * Runs clickIntervalTime ms after ACTION_DOWN unless up/cancel removed it first; it only
     * starts a long press if the finger is still down and has not dragged.
     */
    Runnable onGzbFloatLongClickRunnable = new Runnable() {
        @Override
        public void run() {
            if (state == 0) {
                return;
            }
            //未移动过，且触摸点仍在按下位置附近时才触发长按
            if (!everMove && (xInScreen == 0 && yInScreen == 0
                    || isInRange(DensityUtils.dip2px(GzbFlutterApplication.instance(), rangeDp),
                    xDownInScreen, yDownInScreen, xInScreen, yInScreen))) {
                onGzbFloatLongClick();
            }
        }
    };

    public IntercomFloatView(int statusBarHeight, MotionEventStrategy motionEventStrategy) {
        super(statusBarHeight, motionEventStrategy);
        floatRootView = LayoutInflater.from(GzbFlutterApplication.instance()).inflate(R.layout.activity_float_item, null);
        floatRootView.setOnTouchListener(getGzbFloatViewOnTouchListener());
        floatRootView.setOnClickListener(this);
        floatRootView.setOnLongClickListener(this);
        // Called after floatRootView is inflated but before it has been laid out, so getWidth() is
        // still 0 and the window starts at WRAP_CONTENT.
        layoutParam = getLayoutParams();

        ImageView imageView = floatRootView.findViewById(R.id.img);
        imageView.setImageResource(R.drawable.icon_float_intercom_n);
    }

    public IntercomFloatView(int statusBarHeight, int FloatRootViewWidth, int FloatRootViewHeight, MotionEventStrategy motionEventStrategy) {
        super(statusBarHeight, motionEventStrategy);

        floatRootView = LayoutInflater.from(GzbFlutterApplication.instance()).inflate(R.layout.activity_float_item, null);

        floatRootView.setOnTouchListener(getGzbFloatViewOnTouchListener());
        floatRootView.setOnClickListener(this);
        floatRootView.setOnLongClickListener(this);
        layoutParam = getLayoutParams();
        this.floatRootViewWidth = FloatRootViewWidth;
        this.floatRootViewHeight = FloatRootViewHeight;

        //默认为空闲状态
        ImageView imageView = floatRootView.findViewById(R.id.img);
        imageView.setImageResource(R.drawable.icon_float_intercom_n);

        this.statusBarHeight = statusBarHeight;
    }

    @Override
    WindowManager.LayoutParams getLayoutParams() {
        WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams();

        //8.0 后改用TYPE_APPLICATION_OVERLAY进行兼容
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            layoutParams.type = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
        } else {
            layoutParams.type = WindowManager.LayoutParams.TYPE_SYSTEM_ALERT;
        }

        layoutParams.format = PixelFormat.RGBA_8888;
        layoutParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
                | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL;

        // With WRAP_CONTENT the width is the constant -2, so x comes out slightly past screenWidth
        // - px, e.g. screenWidth 1080 and a 30 px margin give x = 1080 + 2 - 30 = 1052.
        if (floatRootView == null || floatRootView.getWidth() == 0) {
            layoutParams.width = WindowManager.LayoutParams.WRAP_CONTENT;
            layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
        } else {
            layoutParams.width = floatRootView.getWidth();
            layoutParams.height = floatRootView.getHeight();
        }

        layoutParams.gravity = Gravity.TOP | Gravity.LEFT;
        //悬浮窗默认显示以屏幕左上角为原点，显示坐标为（x，y）
        int screenHeight = ((WindowManager) GzbFlutterApplication.instance().getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getHeight();
        int screenWidth = ((WindowManager) GzbFlutterApplication.instance().getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getWidth();
        int px = DensityUtils.dip2px(GzbFlutterApplication.instance(), margin);
        Log.d(TAG, "px : " + px);
        Log.d(TAG, "width : " + screenWidth);
        // Places the window's left edge so its right edge sits margin dp in from the right side of
        // the screen when the width is known.
        layoutParams.x = screenWidth - layoutParams.width - px;
        Log.d(TAG, "layoutParam.x : layoutParam.x" + layoutParams.x);
        // Puts the top of the window three quarters of the way down, e.g. a 1920 px high display
        // gives y = 1440.
        layoutParams.y = screenHeight - screenHeight / 4;
        return layoutParams;
    }

    /**
     * Returns the larger of the display's current width and height, so the value stays the same
     * when the screen rotates.
     */
    private float getScreenLongerSize() {
        Point point = new Point();
        this.windowManager.getDefaultDisplay().getSize(point);
        float longer = Math.max(point.y, point.x); //获取最新长边
        return longer;
    }

    @Override
    View.OnTouchListener getGzbFloatViewOnTouchListener() {
        return new GzbFloatViewOnTouchListener(layoutParam, windowManager) {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        // A down arriving less than 800 ms after the recorded touchDownTimes is
                        // consumed without starting a press; touchDownTimes is cleared to 0 on
                        // up/cancel.
                        if ((System.currentTimeMillis() - touchDownTimes) < 800) {//点击间隔太近，忽略
                            return true;
                        }
                        state = 1;
                        //触摸点相对于触摸控件左上角的坐标
                        xInView = event.getX();
                        yInView = event.getY();
                        xDownInScreen = event.getRawX();
                        // Screen coordinates exclude the status bar so they match the window's y
                        // coordinate.
                        yDownInScreen = event.getRawY() - statusBarHeight;
                        touchDownTimes = System.currentTimeMillis();
                        isLongClick(clickIntervalTime);
                        break;
                    case MotionEvent.ACTION_MOVE:
                        if (state == 0) {
                            return true;
                        }
                        state = 1;
                        //触摸点相对于屏幕左上角的坐标
                        float rawX = event.getRawX();
                        float rawY = event.getRawY() - statusBarHeight;
                        // Example: with rangeDp giving 60 px, a down at (100,100) and a move to
                        // (136,148) is exactly 60 px away, which is not strictly inside, so the
                        // touch becomes a drag.
                        if (!isInRange(DensityUtils.dip2px(GzbFlutterApplication.instance(), rangeDp), xDownInScreen, yDownInScreen, rawX, rawY)) {
                            everMove = true;
                        }

                        if (everMove) {
                            xInScreen = rawX;
                            yInScreen = rawY;
                            updateViewPosition();
                        }
                        break;
                    case MotionEvent.ACTION_UP:
                    case MotionEvent.ACTION_CANCEL:
                        //未处于按下状态时忽略
                        if (state == 0) {
                            return true;
                        }
                        state = 0;

                        // Removing the pending runnable keeps a release that comes before
                        // clickIntervalTime from being reported as a long press afterwards.
                        handler.removeCallbacks(onGzbFloatLongClickRunnable);
                        // Once a long press has started, the release is reported only as
                        // onLongClickUp and never also as a click.
                        if (isLongClickIng) {
                            motionEventListener.onLongClickUp();
                        } else {
                            // A cancelled touch is no click.
                            if (!everMove && event.getAction() == MotionEvent.ACTION_UP) {
                                onGzbFloatClick(v);
                            }
                        }
                        //重置为初始未点击状态
                        isLongClickIng = false;
                        everMove = false;
                        touchDownTimes = 0;
                        xInView = 0;
                        yInView = 0;
                        xDownInScreen = 0;
                        yDownInScreen = 0;
                        xInScreen = 0;
                        yInScreen = 0;
                        break;
                }
                // Returning false lets the view's own click handling run as well; onClick does
                // nothing here and onLongClick only consumes the system long press.
                return false;
            }
        };
    }

    private void isLongClick(int interval) {
        handler.postDelayed(onGzbFloatLongClickRunnable, interval);
    }

    public void onGzbFloatClick(View v) {
        // The click reaches motionEventListener 100 ms after the release rather than inside the
        // touch callback.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                motionEventListener.onClick();
            }
        }, 100);
    }

    public void onGzbFloatMove() {
    }

    public void onGzbFloatLongClick() {
        isLongClickIng = true;
        motionEventListener.onLongClickDown();
    }

    @Override
    public void onClick(View view) {
    }

    @Override
    public boolean onLongClick(View v) {
        return true;
    }

    /**
     * 更新FloatView的位置
     */
    private void updateViewPosition() {

        //更新UI
        WindowManager.LayoutParams layoutParam = (WindowManager.LayoutParams) this.layoutParam;
        // The window's top-left is the finger's screen position minus where the finger touched
        // inside the view, so the grabbed point stays under the finger, e.g. finger at (500,800)
        // grabbed 40,30 into the view gives x=460, y=770.
        layoutParam.x = (int) (xInScreen - xInView);
        layoutParam.y = (int) (yInScreen - yInView);
        windowManager.updateViewLayout(floatRootView, layoutParam);
    }

    /**
     * 设置view的背景
     *
     * @param intercomRoleState 0：空闲 1、2：放大显示的状态 3：重连中 其他：默认图标
     */
    public void setIntercomRoleState(int intercomRoleState) {
        if (floatRootView == null) {
            return;
        }
        ImageView view = floatRootView.findViewById(R.id.img);
        ImageView view_gif = floatRootView.findViewById(R.id.img_sub);
        TextView textView = floatRootView.findViewById(R.id.textShow);
        int imgRes = R.drawable.icon_float_intercom_n;//空闲的背景
        int wh = SMALL_RADIUS;
        // Only states 1 and 2 use the larger LARGE_RADIUS size; any value other than 0 to 3 keeps
        // the idle icon and small size but leaves the gif and text visibility as they were.
        switch (intercomRoleState) {
            case 3:
                imgRes = R.drawable.icon_float_intercom_reconnect;
                view_gif.setVisibility(View.VISIBLE);
                textView.setVisibility(View.VISIBLE);
                textView.setText(R.string.intercom_reconnecting_2);

                Glide.with(GzbFlutterApplication.instance()).load("file:///android_asset/loading.gif").into(view_gif);
                break;
            case 1:
                wh = LARGE_RADIUS;
                imgRes = R.drawable.icon_float_intercom_s;
                view_gif.setVisibility(View.GONE);
                textView.setVisibility(View.GONE);
                break;
            case 2:
                imgRes = R.drawable.icon_float_intercom_d;
                view_gif.setVisibility(View.GONE);
                textView.setVisibility(View.GONE);
                wh = LARGE_RADIUS;
                break;
            case 0:
                view_gif.setVisibility(View.GONE);
                textView.setVisibility(View.GONE);
                break;


        }
        view.setImageResource(imgRes);
        // The dp size is converted to pixels and applied to both width and height, so the icon
        // stays square.
        int w = DensityUtils.dip2px(GzbFlutterApplication.instance(), wh);
        ViewGroup.LayoutParams lp = view.getLayoutParams();
        lp.width = w;
        lp.height = w;
        view.setLayoutParams(lp);


    }


    public boolean isInRange(int range, float x1, float y1, float x2, float y2) {
        double result = (Math.pow((double) (x2 - x1), 2D) + Math.pow((double) (y2 - y1), 2D));
        // Compares squared distances, which avoids a square root; a point exactly range away
        // counts as outside.
        return (result < Math.pow((double) range, 2D));
    }
}
