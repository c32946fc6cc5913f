/*
 * Video surface renderer that the user can move with a finger while dragging is enabled, kept
 * inside the screen, and that notifies an optional callback after each rendered frame. A press
 * records the view's bounds and raw touch point and sorts the touch into 40-pixel edge and corner
 * zones. Each move shifts the recorded bounds by the raw delta and lays the view out there, and
 * the lift writes the final position into the parent's layout margins so later layout passes keep
 * it. Only a press in the central zone moves the view; presses near an edge or corner are consumed
 * without changing its bounds.
 */
package com.jm.gzb.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import org.jmav.VideoRenderer;
import org.jmav.renderer.SurfaceViewRenderer;

/**
 * 可拖拽的SurfaceView
 */
public class DragSurfaceView extends SurfaceViewRenderer implements View.OnTouchListener {

    /**
     * Gap in pixels kept from the screen edges when a move is clamped; getCutWidth and
     * getCutHeight also trim it from each side.
     */
    private int offset = 5;// 如果拖出边缘,自动补回偏移

    private static final int LEFT_TOP = 17;
    private static final int RIGHT_TOP = 18;
    private static final int LEFT_BOTTOM = 19;
    private static final int RIGHT_BOTTOM = 20;

    private static final int TOP = 21;
    private static final int LEFT = 22;
    private static final int BOTTOM = 23;
    private static final int RIGHT = 24;

    private static final int CENTER = 25;

    /**
     * initW_H replaces these with the dp defaults converted to pixels; center() uses them as the
     * size to rebuild after a clamp.
     */
    private int defWidth = 220;
    private int defHeight = 120;
    private static final int DEF_WIDTH_PD = 220;
    private static final int DEF_HEIGHT_PD = 120;

    private boolean dragAble;// 是否可以拖拽

    /**
     * One of the zone constants chosen on press, or 0 after the finger lifts.
     */
    private int dragDirection;

    protected int screenWidth;//屏幕宽高
    protected int screenHeight;

    /**
     * Working bounds in parent coordinates: set on press, advanced on each move, and used both for
     * the live layout and for the margins written on lift.
     */
    private int oriLeft;
    private int oriRight;
    private int oriTop;
    private int oriBottom;

    /**
     * Last raw, screen-relative touch point; raw coordinates are used because the view itself
     * moves, which would shift view-local coordinates between events.
     */
    protected int lastX, lastY;

    private ViewCallBack mCallBack;

    public interface ViewCallBack {
        void onRenderFrame();//每渲染一帧时回调
    }

    public DragSurfaceView(Context context) throws NoSuchFieldException {
        super(context);
        setOnTouchListener(this);
        initScreenW_H();
        initW_H();
    }

    public DragSurfaceView(Context context, AttributeSet attrs) throws NoSuchFieldException {
        super(context, attrs);
        setOnTouchListener(this);
        initScreenW_H();
        initW_H();
    }

    protected void initW_H() {//防止拖拽时变形
        defWidth = (int) dp2px(getContext(), DEF_WIDTH_PD);
        defHeight = (int) dp2px(getContext(), DEF_HEIGHT_PD);
    }

    protected void initScreenW_H() {//屏幕的宽和高
        DisplayMetrics dm = getResources().getDisplayMetrics();
        screenHeight = dm.heightPixels;
        screenWidth = dm.widthPixels;
    }

    /**
     * UNSPECIFIED takes the larger of the default and the spec size, while AT_MOST and EXACTLY
     * both use the spec size as is, so the default matters only when the parent sets no limit;
     * measureHeight applies the same rules.
     */
    private int measureWidth(int defaultWidth, int measureSpec) {
        int result = defaultWidth;

        int specMode = MeasureSpec.getMode(measureSpec);//获取测量模式
        int specSize = MeasureSpec.getSize(measureSpec);//获取测量值
        Log.e("YViewWidth", "---speSize = " + specSize);

        switch (specMode) {
            case MeasureSpec.UNSPECIFIED: {//父容器没有给子视图添加任何约束，这种状态在自定义View时见到的情况不多
                Log.e("YViewWidth", "---speMode = UNSPECIFIED");
                result = Math.max(defaultWidth, specSize);
                break;
            }
            case MeasureSpec.AT_MOST:{//一个确切的int, 即父容器期望子视图最大所需要的空间为specSize
                Log.e("YViewWidth", "---speMode = AT_MOST");
                result = specSize;
                break;
            }
            case MeasureSpec.EXACTLY:// 父容器已经为子视图设置了确切的大小，specSize给出。这是你在布局文件中指定了确切的dp值或match_parent时得到的结果
                Log.e("YViewWidth", "---speMode = EXACTLY");
                result = specSize;
                break;
            default:
                break;
        }

        return result;
    }

    private int measureHeight(int defaultHeight, int measureSpec) {
        int result = defaultHeight;

        int specMode = MeasureSpec.getMode(measureSpec);
        int specSize = MeasureSpec.getSize(measureSpec);
        Log.e("YViewHeight", "---speSize = " + specSize);

        switch (specMode) {
            case MeasureSpec.UNSPECIFIED: {
                result = Math.max(defaultHeight, specSize);
                Log.e("YViewHeight", "---speSize = UNSPECIFIED");
                break;
            }
            case MeasureSpec.AT_MOST: {
                result = specSize;
                Log.e("YViewHeight", "---speMode = AT_MOST");
                break;
            }
            case MeasureSpec.EXACTLY: {
                result = specSize;
                Log.e("YViewHeight", "---speSize = EXACTLY");
                break;
            }
            default :
                break;
        }

        return result;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if (!dragAble) {
            return false;
        }
        int action = event.getAction();
        if (action == MotionEvent.ACTION_DOWN) {
            oriLeft = v.getLeft();//view当前在parent里面的坐标
            oriRight = v.getRight();
            oriTop = v.getTop();
            oriBottom = v.getBottom();
            lastY = (int) event.getRawY();//获取手指第一次按下的位置
            lastX = (int) event.getRawX();
            // The zone is taken from view-local coordinates because it depends on where inside the
            // view the finger lands.
            dragDirection = getDirection(v, (int) event.getX(), (int) event.getY());
        }
        delDrag(v, event, action);
        //抬起时重置拖拽方向
        if(action == MotionEvent.ACTION_UP) {
            // Clearing the zone means a move that arrives without a fresh press does not drag the
            // view.
            dragDirection = 0;
        }
        invalidate();
        // Returning true while dragging is enabled keeps the move and up events of the gesture
        // coming to this listener.
        return true;
    }

    /**
     * 根据触摸点判断拖动的边
     */
    protected int getDirection(View v, int x, int y) {
        // Corners are tested before edges, so a point inside two 40-pixel bands counts as a
        // corner. For a 300x200 view, a touch at (280, 10) gives 300-280=20 and 10, both under 40,
        // so RIGHT_TOP; a touch at (150, 100) falls in no band and gives CENTER.
        int left = v.getLeft();
        int right = v.getRight();
        int bottom = v.getBottom();
        int top = v.getTop();
        if (x < 40 && y < 40) {
            return LEFT_TOP;
        }
        if (y < 40 && right - left - x < 40) {
            return RIGHT_TOP;
        }
        if (x < 40 && bottom - top - y < 40) {
            return LEFT_BOTTOM;
        }
        if (right - left - x < 40 && bottom - top - y < 40) {
            return RIGHT_BOTTOM;
        }
        if (x < 40) {
            return LEFT;
        }
        if (y < 40) {
            return TOP;
        }
        if (right - left - x < 40) {
            return RIGHT;
        }
        if (bottom - top - y < 40) {
            return BOTTOM;
        }
        return CENTER;
    }

    /**
     * 处理拖动
     * event.getRawX()是距离当前屏幕左上侧顶点的距离
     */
    protected void delDrag(View v, MotionEvent event, int action) {
        switch (action) {
            case MotionEvent.ACTION_MOVE://每一次移动事件都更新view的位置
                // This is the delta since the previous event, not since the press, because lastX
                // and lastY move forward after each move.
                int dx = (int) event.getRawX() - lastX;//当前事件的位置-前一次的位置=这次移动事件移动的距离
                int dy = (int) event.getRawY() - lastY;
                // 更新view
                switch (dragDirection) {
                    case CENTER:
                        center(defWidth, defHeight, dx,dy);
                        break;
                    default:
                        break;
                }
                // This runs for every zone; outside CENTER it lays out the bounds recorded on
                // press again, unchanged.
                v.layout(oriLeft, oriTop, oriRight, oriBottom);//上面更新了oriLeft、oriTop等值
                lastX = (int) event.getRawX();//更新lastX和lastY，记录当前event的位置（这次move后的位置）
                lastY = (int) event.getRawY();
                Log.i("DragViewTAG", "DragSurfaceView.delDrag:ACTION_MOVE " +
                        "direction=" + dragDirection + ", " +
                        "left=" + oriLeft + ", top=" + oriTop + ", " +
                        "right=" + oriRight + ", bottom=" + oriBottom);
                break;
            case MotionEvent.ACTION_UP:
                // A position set only through layout() is lost at the parent's next layout pass,
                // so the final position is stored as margins.
                ViewGroup.LayoutParams layoutParams = getNewLayoutParams();
                if (layoutParams != null) {
                    Log.i("DragViewTAG", "DragSurfaceView.delDrag:ACTION_UP width="+layoutParams.width+", height="+layoutParams.height);
                    setLayoutParams(layoutParams);
                } else {
                    Log.e("DragViewTAG", "DragSurfaceView.delDrag: 父组件类型？");
                    v.layout(oriLeft, oriTop, oriRight, oriBottom);
                }
                break;
            default:
                break;
        }
    }

    /**
     * 对LayoutParams进行改变，为了移动自己的位置,而不是改变尺寸
     */
    private ViewGroup.LayoutParams getNewLayoutParams() {
        // Zeroing the right and bottom margins and dropping the end-, right- and bottom-aligned
        // rules leaves the left and top margins as the only placement, so the view stays where it
        // was dragged.
        if (getLayoutParams() instanceof RelativeLayout.LayoutParams) {
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) getLayoutParams();
            layoutParams.bottomMargin = 0;//清除bottomMargin和rightMargin，会覆盖在xml里设置的值
            layoutParams.rightMargin = 0;
            layoutParams.leftMargin = oriLeft;//oriLeft之类为拖动中一直在更新、记录的数值
            layoutParams.topMargin = oriTop;
            Log.e("--------", "getNewLayoutParams:leftMargin:" + layoutParams.leftMargin + "topMargin:" + layoutParams.topMargin);
            layoutParams.removeRule(RelativeLayout.ALIGN_PARENT_END);//清除靠右、靠底的RelativeLayout布局RULE
            layoutParams.removeRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            layoutParams.removeRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            return layoutParams;
        } else if (getLayoutParams() instanceof FrameLayout.LayoutParams) {
            FrameLayout.LayoutParams layoutParams
                    = (FrameLayout.LayoutParams) getLayoutParams();
            layoutParams.bottomMargin = 0;
            layoutParams.rightMargin = 0;
            layoutParams.leftMargin = oriLeft;
            layoutParams.topMargin = oriTop;
            Log.e("--------", "getNewLayoutParams:leftMargin:" + layoutParams.leftMargin + "topMargin:" + layoutParams.topMargin);
            return layoutParams;
        }
        return null;
    }

    /**
     * 整体偏移
     */
    private void center(int defWidth, int defHeight, int dx,int dy) {
        // The bounds first move by the whole delta, then each side is clamped, and a clamp
        // rebuilds the opposite side from the default size. With screenWidth 1080, offset 5 and
        // defWidth 660, an oriRight of 1100 exceeds 1075, so oriRight becomes 1075 and oriLeft
        // becomes 415.
        oriLeft += dx;
        oriTop += dy;
        oriRight += dx;
        oriBottom += dy;
        Log.i("DragViewTAG", "DragSurfaceView.center: v.left=" + defWidth + ", v.top=" + defHeight);
        if (oriLeft < offset) {
            Log.e("DragViewTAG", "DragSurfaceView.center: 左侧越界, left="+oriLeft+", offset="+offset);
            oriLeft = offset;
            oriRight = oriLeft + defWidth;
        }
        if (oriRight > screenWidth - offset) {
            Log.e("DragViewTAG", "DragSurfaceView.center: 右侧越界, right="+oriRight+", screenWidth="+screenWidth+", offset="+offset);
            oriRight = screenWidth - offset;
            oriLeft = oriRight - defWidth;
        }
        if (oriTop < offset) {
            Log.e("DragViewTAG", "DragSurfaceView.center: 顶部越界, top="+oriTop+", offset="+offset);
            oriTop = offset;
            oriBottom = oriTop + defHeight;
        }
        if (oriBottom > screenHeight - offset) {
            Log.e("DragViewTAG", "DragSurfaceView.center: 底部越界, bottom="+oriBottom+", screenHeight="+screenHeight+", offset="+offset);
            oriBottom = screenHeight - offset;
            oriTop = oriBottom - defHeight;
        }
    }

    /**
     * 上下左右拉伸
     */
    private void top(View v, int dy) {
        // Moves the top edge, stopping offset pixels above the screen, and keeps at least 200
        // pixels between the edges once offset is removed from both: with oriBottom 500 and a new
        // oriTop 400, 500-400-10=90 is under 200, so oriTop becomes 290.
        oriTop += dy;
        if (oriTop < 0 - offset) {
            oriTop = 0 - offset;
        }
        if ((oriBottom - oriTop - offset * 2) < 200) {
            oriTop = oriBottom - offset * 2 - 200;
        }
    }

    /**
     * Mirror of top() for the bottom edge: at most offset pixels past the screen height, with the
     * same 200-pixel minimum measured from the top.
     */
    private void bottom(View v, int dy) {
        oriBottom += dy;
        if (oriBottom > screenHeight + offset) {
            oriBottom = screenHeight + offset;
        }
        if ((oriBottom - oriTop - offset * 2) < 200) {
            oriBottom = oriTop + 200 + offset * 2;
        }
    }

    /**
     * Same rules as bottom(), applied horizontally against the screen width.
     */
    private void right(View v, int dx) {
        oriRight += dx;
        if (oriRight > screenWidth + offset) {
            oriRight = screenWidth + offset;
        }
        if ((oriRight - oriLeft - offset * 2) < 200) {
            oriRight = oriLeft + offset * 2 + 200;
        }
    }

    /**
     * Same rules as top(), applied to the left edge.
     */
    private void left(View v, int dx) {
        oriLeft += dx;
        if (oriLeft < 0 - offset) {
            oriLeft = 0 - offset;
        }
        if ((oriRight - oriLeft - offset * 2) < 200) {
            oriLeft = oriRight - offset * 2 - 200;
        }
    }

    @Override
    public void renderFrame(VideoRenderer.I420Frame i420Frame) {
        // The frame goes to the renderer first, so the callback runs after each frame is handed
        // over.
        super.renderFrame(i420Frame);
        if (mCallBack == null) {
            return;
        }
        if (mCallBack != null)
            mCallBack.onRenderFrame();
    }

    /**
     * Size without offset pixels on each side; a 670-pixel-wide view gives 660.
     */
    public int getCutWidth() {
        return getWidth() - offset * 2;
    }

    public int getCutHeight() {
        return getHeight() - offset * 2;
    }

    public void setViewCallBack(ViewCallBack viewCallBack) {
        mCallBack = viewCallBack;
    }

    public boolean isDragAble() {
        return dragAble;
    }

    public void setDragAble(boolean dragAble) {
        this.dragAble = dragAble;
    }

    /**
     * Adding 0.5 makes the caller's int cast round to nearest: at density 2.625, 220 dp gives
     * 577.5 + 0.5 = 578.0, cast to 578.
     */
    public float dp2px(Context context, float dp) {
        float density = context.getResources().getDisplayMetrics().density;
        return density * dp + 0.5f;
    }
}
