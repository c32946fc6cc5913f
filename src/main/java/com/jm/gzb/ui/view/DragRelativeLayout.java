/*
 * A RelativeLayout that lets chosen direct children be dragged with a ViewDragHelper and,
 * optionally, slide back to a stored position after release. Children are picked through XML id
 * attributes, which are cached in the constructor and resolved in onFinishInflate, or added later
 * through addCapturedView. The layout owns one ViewDragHelper and one ViewDragHelperCallback; each
 * captured child gets its own VdhCbDelegator, stored in a view tag, and the callback forwards each
 * helper event to the delegator of the view involved. Layout-wide drag flags are copied into each
 * new delegator and pushed to existing ones by the setters. The delayed return is run by
 * AutoBackRunnable on the main looper.
 */
package com.jm.gzb.ui.view;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Point;
import android.os.Looper;
import android.os.Message;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.annotation.IdRes;
import androidx.annotation.MainThread;
import androidx.core.view.MotionEventCompat;
import androidx.customview.widget.ViewDragHelper;

import com.syvitec.utils.Preconditions;
import com.syvitec.utils.WeakReferenceHandler;
import com.jm.gzb.R;

import java.lang.ref.WeakReference;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.Set;

public class DragRelativeLayout extends RelativeLayout {
    private static final String TAG = DragRelativeLayout.class.getSimpleName();
    /** 初始待拖拽视图 id缓存容量：5 */
    private static final int CAPACITY = 5;

    /**
     * Ids read from XML, kept in insertion order until onFinishInflate turns them into views and
     * sets this back to null.
     */
    private Set<Integer> mCapturedViewsIdsCache;
    /**
     * Views that currently have a registered delegator; created lazily by getCapturedViews, so it
     * is never null once read through that getter.
     */
    private Set<View> mCapturedViews;
    private ViewDragHelperCallback<VdhCbDelegator> mDragHelperCallBack; // ViewDragHelper#Callback 回调
    private ViewDragHelper mDragHelper; // 拖拽辅助
    private OnViewPositionChanged mViewPositionChangedListener; // 位置变化回调

    private boolean mIsDragEdgeEnable; // 是否启用边缘拖拽功能，默认 false
    private int mAffectedDragEdgeFlag; // 启用边缘拖拽功能时，影响的边缘(上、下、左、右边缘)，默认 ViewDragHelper.EDGE_LEFT(1)
    private boolean mIsDragHorizontalEnabled; // 是否启用水平方向拖拽能力
    private boolean mIsDragVerticalEnabled; // 是否启用纵向方向拖拽能力
    private boolean mIsDragCaptureEnabled; // 是否启用拖拽捕获

    public DragRelativeLayout(Context context) {
        this(context, null);
    }

    public DragRelativeLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public DragRelativeLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs, defStyleAttr, 0);
    }

    @TargetApi(21)
    public DragRelativeLayout(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init(context, attrs, defStyleAttr, defStyleRes);
    }

    /**
     * Fields are given their defaults before the attributes are read, so any attribute missing
     * from XML keeps that default; the drag-capture flag is not read from XML and stays true.
     */
    private void init(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        mDragHelperCallBack = new ViewDragHelperCallback<>();
        mDragHelper = ViewDragHelper.create(this,1.0f, mDragHelperCallBack);
        mIsDragEdgeEnable = false;
        mAffectedDragEdgeFlag = ViewDragHelper.EDGE_LEFT;
        mIsDragHorizontalEnabled = true;
        mIsDragVerticalEnabled = true;
        mIsDragCaptureEnabled = true;

        // 获取 View 定义的属性
        Resources res = getResources();
        // Attributes are read by index into R.styleable.ViewDragHelper: 0 edge flag, 1 edge
        // enable, 2 horizontal, 3 vertical, 4 a reference to an array of ids, 5 a single id.
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.ViewDragHelper, defStyleAttr, defStyleRes);
        TypedArray capturedViewsIdsArray = null;
        try {
            mIsDragEdgeEnable = typedArray.getBoolean(1, mIsDragEdgeEnable);
            mAffectedDragEdgeFlag = typedArray.getInt(0, mAffectedDragEdgeFlag);
            mIsDragHorizontalEnabled = typedArray.getBoolean(2, mIsDragHorizontalEnabled);
            mIsDragVerticalEnabled = typedArray.getBoolean(3, mIsDragVerticalEnabled);

            // 获取 id 数组，并缓存
            int capturedViewsIdsArrayId = typedArray.getResourceId(4, 0);
            // A zero resource id means the attribute was absent, so no id array is loaded.
            if(capturedViewsIdsArrayId > 0) {
                capturedViewsIdsArray = res.obtainTypedArray(capturedViewsIdsArrayId);
                int len = capturedViewsIdsArray.length();
                Log.i(TAG, "The id's name of captured views defined by 'Attribute:multiple_captured_views' int XML: " + "\n" + "(Total count = " + len + ")");
                int[] capturedViewsIds = new int[len];
                for(int index = 0; index < len; ++index) {
                    // An array entry that is not a resource reference yields 0, which is still
                    // cached and later just fails the findViewById lookup.
                    int currentId = capturedViewsIdsArray.getResourceId(index, 0);
                    capturedViewsIds[index] = currentId;
                    Log.i(TAG, "capturedViewsIds[" + index + "]" + " = " + res.getResourceName(currentId) + "(" + Integer.toHexString(currentId) + ")");
                    // 本次扫描到的待拖拽子视图 id 缓存，待需要的时候（onFinishInflate）再进行搜索关联 View
                    cacheCapturedViewId(currentId);
                }
            }

            // 单个待拖拽视图 id
            int singleCapturedViewId = typedArray.getResourceId(5, 0);
            // The single id is cached after the array ids, so with a LinkedHashSet it is resolved
            // last, or dropped as a duplicate if the array already named it.
            if(singleCapturedViewId > 0) {
                Log.i(TAG, "The id's name of single captured view defined by 'Attribute:single_captured_view' int XML: " + "\n" + res.getResourceName(singleCapturedViewId) + "(" + Integer.toHexString(singleCapturedViewId) + ")");
                // 本次扫描到的待拖拽子视图 id 缓存，待需要的时候（onFinishInflate）再进行搜索关联 View
                cacheCapturedViewId(singleCapturedViewId);
            }
        } finally {
            if(null != capturedViewsIdsArray) {
                capturedViewsIdsArray.recycle();
            }
            typedArray.recycle();
        }
    }

    /**
     * 功能：保存待拖拽子视图 ID
     * 参数：@param viewId
     * 返回: void
     */
    private void cacheCapturedViewId(@IdRes int viewId) {
        // The LinkedHashSet ignores repeated ids and keeps the order they were read in.
        if(mCapturedViewsIdsCache == null) {
            mCapturedViewsIdsCache = new LinkedHashSet<>(CAPACITY);
        }
        // 添加缓存
        mCapturedViewsIdsCache.add(viewId);
    }

    /**
     * 功能：依据<code>mCapturedViewsIdsCache</code>查找子视图
     * 返回: void
     */
    private void addCapturedViewFromIdsCache() {
        // Returns early when no XML ids were given or the cache was already consumed, so a second
        // call does nothing.
        if(null == mCapturedViewsIdsCache || mCapturedViewsIdsCache.isEmpty()) {
            return;
        }
        for(final Iterator<Integer> iterator = mCapturedViewsIdsCache.iterator(); iterator.hasNext(); ) {
            int cvIdDefinedInXml = iterator.next();
            // Ids that match no view make addCapturedView return false and are skipped silently;
            // an id found deeper than a direct child makes it throw.
            addCapturedView(cvIdDefinedInXml);
        }
        // 清空缓存
        mCapturedViewsIdsCache.clear();
        // The cache is dropped once resolved; later additions go through addCapturedView directly.
        mCapturedViewsIdsCache = null;
    }

    /**
     * 功能：添加待拖拽子视图
     * 参数：@param viewId
     * 返回: boolean
     */
    public boolean addCapturedView(@IdRes int viewId) {
        // findViewById searches all descendants, but the View overload requires a direct child, so
        // an id matching a grandchild leads to an IllegalArgumentException rather than false.
        View v = findViewById(viewId);
        if(null != v) {
            // The resource name is stored as the view_name tag and used in log and exception text.
            String name = getResources().getResourceName(viewId);
            return addCapturedView(v, name);
        } else {
            return false;
        }
    }

    /**
     * Requires the view to be a direct child of this layout; then it builds a delegator with the
     * current layout-wide flags and registers it in the view's tag so the shared callback can find
     * it.
     */
    protected boolean addCapturedView(View view) {
        if(null != view.getParent() && indexOfChild(view) != -1) {
            // 拖拽事件回调派发者
            VdhCbDelegator delegator = new VdhCbDelegator(view, mDragHelper);
            // 进度隐藏
            delegator.hideProgress();
            delegator.setDragEdgeEnable(mIsDragEdgeEnable);
            delegator.setDragCaptureEnabled(mIsDragCaptureEnabled);
            delegator.setDragHorizontalEnabled(mIsDragHorizontalEnabled);
            delegator.setDragVerticalEnabled(mIsDragVerticalEnabled);
            // The position listener is copied now, so a listener set later reaches only views
            // added after that call.
            if(null != mViewPositionChangedListener) {
                delegator.setOnViewPositionChangedListener(mViewPositionChangedListener);
            }
            // 回调（位置变化回调、拖拽捕获回调、水平拖拽、垂直拖拽等）事件处理
            mDragHelperCallBack.registerDelegator(view, delegator);
            // Returns false if the view was already in the set; its tag still holds the new
            // delegator, which replaces the earlier one.
            return getCapturedViews().add(view);
        } else {
            // Here the view is either detached or has a different parent; the exception message
            // tells these two cases apart.
            if(null == view.getParent()) {
                throw new IllegalArgumentException("captureChildView(parent == null): parameter(" + view.getTag(R.id.view_name) + " must be a descendant of the ViewDragHelper's tracked parent view (" + this.toString() + ")");
            } else {
                if(indexOfChild(view) == -1) {
                    throw new IllegalArgumentException("captureChildView(parent == other ViewGroup): parameter(" + view.getTag(R.id.view_name) + " must be a descendant of the ViewDragHelper's tracked parent view (" + this.toString() + ")");
                } else {
                    return false;
                }
            }
        }

    }

    /**
     * Tags the view with a display name before registering, so exception and log text can name it.
     */
    public boolean addCapturedView(View view, String name) {
        view.setTag(R.id.view_name, name);
        return addCapturedView(view);
    }

    /**
     * 功能：去除待拖拽子视图
     * 参数：@param viewId
     * 返回: boolean
     */
    public boolean removeCapturedView(@IdRes int viewId) {
        View v = findViewById(viewId);
        if(null != v) {
            return removeCapturedView(v);
        } else {
            return false;
        }
    }

    /**
     * The tag is cleared first so the shared callback stops routing helper events to this view,
     * then it leaves the set; returns false if it was not captured.
     */
    public boolean removeCapturedView(View view) {
        Preconditions.checkNotNull(view);
        mDragHelperCallBack.unRegisterDelegator(view);
        return getCapturedViews().remove(view);
    }

    /**
     * 功能：待拖拽子视图集合容器
     * 返回: Set<View>
     */
    protected Set<View> getCapturedViews() {
        if (mCapturedViews == null) {
            mCapturedViews = new LinkedHashSet<>(CAPACITY);
        }
        return mCapturedViews;
    }

    /**
     * Exposes the helper shared by all captured views.
     */
    public ViewDragHelper getDragHelper() {return mDragHelper;}

    /**
     * 功能：返回待拖拽子视图快照
     * 返回: View[]
     */
    public View[] getCapturedViewsSnap() {
        // Returns a copy in the set's insertion order; changing the array does not change the
        // captured set.
        return getCapturedViews().toArray(new View[0]);
    }

    /**
     * Children are attached only after inflation finishes, so the XML ids are resolved here; abort
     * then resets the helper's tracking state.
     */
    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        addCapturedViewFromIdsCache();
        mDragHelper.abort();
    }

    /**
     * 设置水平
     * @param enabled
     */
    public void setDragHorizontalEnabled(boolean enabled) {
        this.mIsDragHorizontalEnabled = enabled;
        final Set<View> capturedViews = getCapturedViews();
        // getCapturedViews never returns null, so this early return only skips the loop when
        // nothing is captured.
        if(null == capturedViews || capturedViews.isEmpty()) {
            return;
        }
        for(final Iterator<View> it = capturedViews.iterator(); it.hasNext();) {
            final View capturedView = it.next();
            // Each captured view has a delegator in its tag, because addCapturedView and
            // removeCapturedView keep the set and the tags in step.
            VdhCbDelegator delegator = mDragHelperCallBack.getDelegator(capturedView);
            delegator.setDragHorizontalEnabled(enabled);
        }
    }

    /**
     * Same pattern as the horizontal setter, for the vertical axis.
     */
    public void setDragVerticalEnabled(boolean enabled) {
        this.mIsDragVerticalEnabled = enabled;
        final Set<View> capturedViews = getCapturedViews();
        if(null == capturedViews || capturedViews.isEmpty()) {
            return;
        }
        for(final Iterator<View> it = capturedViews.iterator(); it.hasNext();) {
            final View capturedView = it.next();
            VdhCbDelegator delegator = mDragHelperCallBack.getDelegator(capturedView);
            delegator.setDragVerticalEnabled(enabled);
        }
    }

    /**
     * Enabling applies the stored edge flags to the helper; disabling passes 0, which turns off
     * edge tracking on all edges. The delegators only store the flag.
     */
    public void setDragEdgeEnabled(boolean enabled) {
        this.mIsDragEdgeEnable = enabled;
        mDragHelper.setEdgeTrackingEnabled(enabled ? mAffectedDragEdgeFlag : 0);
        for(final Iterator<View> it = getCapturedViews().iterator(); it.hasNext();) {
            VdhCbDelegator delegator = mDragHelperCallBack.getDelegator(it.next());
            delegator.setDragEdgeEnable(enabled);
        }
    }

    /**
     * The new flags are applied to the helper immediately, even when edge dragging is currently
     * disabled, and become the flags used by a later setDragEdgeEnabled(true).
     */
    public void setEdgeTrackingEnabled(int edgeFlags) {
        mAffectedDragEdgeFlag = edgeFlags;
        mDragHelper.setEdgeTrackingEnabled(edgeFlags);
    }

    /**
     * 功能：启用/禁用切换所有待拖拽子视图的拖拽捕获能力
     * 参数：@param enabled
     * 返回: void
     */
    public void setDragCaptureEnabled(boolean enabled) {
        // The delegator's tryCaptureView returns this flag, so false makes the helper refuse to
        // capture any captured child.
        this.mIsDragCaptureEnabled = enabled;
        final Set<View> capturedViews = getCapturedViews();
        if(null == capturedViews || capturedViews.isEmpty()) {
            return;
        }
        for(final Iterator<View> it = capturedViews.iterator(); it.hasNext();) {
            final View capturedView = it.next();
            VdhCbDelegator delegator = mDragHelperCallBack.getDelegator(capturedView);
            delegator.setDragCaptureEnabled(enabled);
        }
    }

    public boolean getDragCaptureEnabled() {
        return mIsDragCaptureEnabled;
    }

    /**
     * 功能：<code>enabled == true</code>: 启用所选待拖拽子视图的拖拽后自动回弹功能；反之<code>enabled == false</code>, 则禁用所选<code>view</code>的拖拽回弹功能。
     * 参数：@param view 待操作的待拖拽子视图
     * 参数：@param enabled 启用/禁用
     * 返回: boolean
     */
    public boolean setAutoBackEnabledFor(View view, boolean enabled) {
        Preconditions.checkNotNull(view);
        boolean result = false;
        if(this.getCapturedViews().contains(view)) {
            VdhCbDelegator delegator = mDragHelperCallBack.getDelegator(view);
            if(null != delegator) {
                delegator.setAutoBackEnabled(enabled);
                result = true;
            }
        }
        return result;
    }

    /**
     * <p>
     * <code>enabled == true</code>: 启用所选待拖拽子视图的拖拽后自动回弹功能; 等等, 我们所要做的是：回弹到当前位置， 而不是你之前的位置哦。 <br />
     * <code>enabled == false</code>, 则禁用所选<code>view</code>的拖拽回弹功能。
     * </p>
     * 参数：@param view 待操作的待拖拽子视图
     * 参数：@param enabled 启用/禁用
     * 返回: boolean
     */
    public boolean setAutoToCurrentTopEnabledFor(View view, boolean enabled) {
        // setAutoToCurrentTop also turns auto-back on or off, and the delay is set to 0 in both
        // cases, so the next release slides the view back at once: horizontally to the origin x,
        // vertically staying at the top it was released at.
        Preconditions.checkNotNull(view);
        boolean result = false;
        if(this.getCapturedViews().contains(view)) {
            VdhCbDelegator delegator = mDragHelperCallBack.getDelegator(view);
            if(null != delegator) {
                // 自动回弹到当前位置（此时是垂直方向）
                delegator.setAutoToCurrentTop(enabled);
                // 时延设置为 0 ， 即瞬间回弹到当前位置
                delegator.setAutoBackDelayMillis(0);
                result = true;
            }
        }
        return result;
    }

    /**
     * Returns false when no descendant has this id; otherwise the same membership checks as the
     * View overload apply.
     */
    public boolean setAutoBackEnabledFor(@IdRes int viewId, boolean enabled) {
        View v = findViewById(viewId);
        if(null != v) {
            return setAutoBackEnabledFor(v, enabled);
        } else {
            return false;
        }
    }

    /**
     * Both abort methods stop any drag or settle in progress and leave the view where it is.
     */
    public void abortCapture() {
        mDragHelper.abort();
    }

    public void cancleCapture() {
        mDragHelper.abort();
    }

    /**
     * 无论是否已启用自动回弹功能，是否已启动拖拽功能，都尝试回弹到拖拽之前的位置
     */
    public void smoothSlideCaptureViewToOriginPos() {
        final Set<View> capturedViews = getCapturedViews();
        if(null == capturedViews || capturedViews.isEmpty()) {
            return;
        }
        for(final Iterator<View> it = capturedViews.iterator(); it.hasNext();) {
            final View capturedView = it.next();
            VdhCbDelegator delegator = mDragHelperCallBack.getDelegator(capturedView);
            // Targets the stored origin, or the view's current top on the vertical axis when
            // auto-to-current-top is on.
            delegator.smoothSlideViewTo(capturedView);
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // On up or cancel the helper's tracking is cleared and the event is not intercepted, so
        // children still get the end of the gesture.
        final int action = MotionEventCompat.getActionMasked(ev);
        if(action == MotionEvent.ACTION_CANCEL || action == MotionEvent.ACTION_UP) {
            mDragHelper.cancel();
            return false;
        }
        // Intercepts once the helper decides a drag of a capturable child has begun past its touch
        // slop.
        return mDragHelper.shouldInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // Returning true claims the whole gesture for this layout so the helper keeps getting move
        // events.
        mDragHelper.processTouchEvent(ev);
        return true;
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // RelativeLayout puts children back at their rule-based positions here, so each delegator
        // then either records that position as its origin or moves the view back to where it was
        // dragged.
        super.onLayout(changed, l, t, r, b);
        final Set<View> capturedViews = getCapturedViews();
        if(null == capturedViews || capturedViews.isEmpty()) {
            return;
        }
        for(final Iterator<View> it = capturedViews.iterator(); it.hasNext();) {
            final View capturedView = it.next();
            // A captured view that was detached or moved to another parent causes an exception
            // during layout instead of being skipped.
            if(null != capturedView.getParent() && indexOfChild(capturedView) != -1) {
                VdhCbDelegator delegator = mDragHelperCallBack.getDelegator(capturedView);
                delegator.onLayout();
            } else {
                if(null == capturedView.getParent()) {
                    throw new IllegalArgumentException("captureChildView(parent == null): parameter(" + capturedView.getTag(R.id.view_name) + " must be a descendant of the ViewDragHelper's tracked parent view (" + this.toString() + ")");
                } else if(indexOfChild(capturedView) == -1) {
                    throw new IllegalArgumentException("captureChildView(parent == other ViewGroup): parameter(" + capturedView.getTag(R.id.view_name) + " must be a descendant of the ViewDragHelper's tracked parent view (" + this.toString() + ")");
                }
            }
        }
    }

    @Override
    public void computeScroll() {
        // continueSettling moves the settling view one step; the redraw it requests calls
        // computeScroll again until the animation ends.
        if(mDragHelper.continueSettling(true)) {
            postInvalidate();
        }
    }

    /**
     * Affects only views captured after this call; existing delegators keep the listener they were
     * given.
     */
    public void setOnViewPositionChangedListener(OnViewPositionChanged listener) {
        mViewPositionChangedListener = listener;
    }

    /**
     * 功能：拖拽后自动回弹委托执行器
     */
    @MainThread
    public static class AutoBackRunnable<DELEGATOR extends VdhCbDelegator> implements Runnable {
        /**
         * The message's obj is this runnable, which lets hasMessages and removeMessages target
         * just this instance's pending message.
         */
        private static final int MSG_AUTO_BACK = 7;
        private WeakReferenceHandler<AutoBackRunnable> mUIHandler;

        private WeakReference<DELEGATOR> mDelegator;
        private WeakReference<View> mReleasedChild;

        public AutoBackRunnable(DELEGATOR delegator) {
            mDelegator = new WeakReference<>(delegator);
            // The WeakReferenceHandler holds this runnable and calls run when a matching message
            // arrives on the main thread.
            mUIHandler = new WeakReferenceHandler<AutoBackRunnable>(this, Looper.getMainLooper()) {
                @Override
                protected void handleMessage(AutoBackRunnable reference, Message msg) {
                    if(MSG_AUTO_BACK == msg.what && msg.obj == reference) {
                        reference.run();
                    }
                }
            };
        }

        /**
         * Replaces the stored view and queues a message; a second call before the first runs
         * queues another, so run can fire twice.
         */
        public boolean postDelayedSelf(View releasedChild, long delayMillis) {
            setReleasedChild(releasedChild);
            Message msg = mUIHandler.obtainMessage(MSG_AUTO_BACK, this);
            return mUIHandler.sendMessageDelayed(msg, delayMillis);
        }

        /**
         * Removes every pending message of this instance and reports whether any was pending; the
         * view argument does not affect which messages are removed.
         */
        public boolean removeSelf(View view) {
            if(mUIHandler.hasMessages(MSG_AUTO_BACK, this)) {
                mUIHandler.removeMessages(MSG_AUTO_BACK, this);
                return true;
            }
            return false;
        }

        @Override
        public void run() {
            // Either reference may have been cleared; the slide is skipped in that case.
            DELEGATOR delegator = mDelegator.get();
            View v = mReleasedChild.get();
            if(null != delegator && null != v) {
                delegator.smoothSlideViewTo(v);
            }
        }

        public void setReleasedChild(View releasedChild) {
            this.mReleasedChild = new WeakReference<>(releasedChild);
        }
    }

    /**
     * 功能：自定义拖拽事件回调处理代理者
     */
    public static class VdhCbDelegator extends ViewDragHelper.Callback {
        private WeakReference<View> mCapturedView; // 待拖拽捕获视图
        private WeakReference<ViewDragHelper> mViewDragHelper;
        private AutoBackRunnable<VdhCbDelegator> mAutoBackRunnable;

        /** {@link ViewDragHelper} 是否成功捕获过至少一次 */
        private static boolean IS_DRAGED_AT_LEAST_ONCE = false;
        /** 本视图是否被成功捕获过至少一次 */
        private boolean mIsDragedAtLeastOnce = false;
        /** 默认时延 2000ms 执行{@link #smoothSlideViewTo(View)} */
        public static final long DEFAULT_AUTO_BACK_DELAY_MILLIS = 2000;

        private boolean mIsDragEdgeEnable;
        private boolean mIsDragHorizontalEnabled;
        private boolean mIsDragVerticalEnabled;
        private boolean mIsDragCaptureEnabled;
        private OnViewPositionChanged mViewPositionChangedListener;
        private boolean mIsAutoBackEnabled; // 是否启动自动回弹
        private boolean mIsAutoToCurrentTop; // 是否启动自动回弹到当前位置
        private long mAutoBackDelayMillis; // 自动回弹执行周期：x 毫秒后
        /** 自动回弹目标定位点 */
        private Point mAutoBackOriginPos;
        /**
         * Updated on every helper move so layout passes can put the view back where it was
         * dragged.
         */
        private Point mLastPos; // {@link View} 最后一次位置

        public VdhCbDelegator(View capturedView, ViewDragHelper viewDragHelper) {
            this.mCapturedView = new WeakReference<>(capturedView);
            this.mViewDragHelper = new WeakReference<>(viewDragHelper);
            // Each delegator owns one runnable, so cancelling on capture removes only this view's
            // pending return.
            this.mAutoBackRunnable = new AutoBackRunnable<>(this);
            IS_DRAGED_AT_LEAST_ONCE = false;
            mIsAutoBackEnabled = false; // 默认禁用自动回弹功能
            mIsAutoToCurrentTop = false; // 默认禁用回弹到当前点功能
            mAutoBackOriginPos = new Point(0, 0);
            mAutoBackDelayMillis = DEFAULT_AUTO_BACK_DELAY_MILLIS; // 默认 x 毫秒后自动回弹
            mLastPos = new Point(0, 0);
        }

        public void setOnViewPositionChangedListener(OnViewPositionChanged listener) {
            this.mViewPositionChangedListener = listener;
        }

        @Override
        public boolean tryCaptureView(View child, int pointerId) {
            return mIsDragCaptureEnabled;
        }

        @Override
        public void onViewPositionChanged(View changedView, int left, int top, int dx, int dy) {
            super.onViewPositionChanged(changedView, left, top, dx, dy);
            // 更新视图最后的位置.
            this.setLastPos(left, top);
            if(null != mViewPositionChangedListener) {
                mViewPositionChangedListener.onPositionChanged(changedView, left, top, dx, dy);
            }
        }

        @Override
        public void onViewCaptured(View capturedChild, int activePointerId) {
            super.onViewCaptured(capturedChild, activePointerId);
            if(!IS_DRAGED_AT_LEAST_ONCE) {
                IS_DRAGED_AT_LEAST_ONCE = true;
            }
            mIsDragedAtLeastOnce = true;
            // 进入拖拽状态之前：移除准备：延时 xs 开始自动复位的计划
            if(mAutoBackRunnable.removeSelf(capturedChild)) {
                Log.i(TAG, "cancel the previous \"auto back animation\" schedule(" + capturedChild.getTag(R.id.view_name) + " success !");
                // 隐藏原计划动画演示进度
                hideProgress();
            }

            // 强制更新本次拖拽所捕获的 child 视图，以便立即响应拖拽
            ViewGroup parent = (ViewGroup) capturedChild.getParent();
            if(null != parent) {
                parent.postInvalidate();
            }
        }

        @Override
        public void onViewReleased(View releasedChild, float xvel, float yvel) {
            super.onViewReleased(releasedChild, xvel, yvel);
            // With auto-back on, the return is queued after the delay and the presenter is told
            // the same delay so it can show it; with a 0 delay the message still goes through the
            // handler queue.
            if(mIsAutoBackEnabled) {
                // 若启用则延时 x ms 之后开始自动回到预设的原始位置
                mAutoBackRunnable.postDelayedSelf(releasedChild, mAutoBackDelayMillis);
                showProgress(mAutoBackDelayMillis);
            } else {
                // 强制更新本次拖拽所捕获的 child 视图，以便立即响应拖拽
                ViewGroup parent = (ViewGroup) releasedChild.getParent();
                if(null != parent) {
                    parent.postInvalidate();
                }
            }
        }

        @Override
        public void onEdgeTouched(int edgeFlags, int pointerId) {
            super.onEdgeTouched(edgeFlags, pointerId);
        }

        @Override
        public void onEdgeDragStarted(int edgeFlags, int pointerId) {
        }

        @Override
        public int clampViewPositionHorizontal(View child, int left, int dx) {
            ViewGroup parent = (ViewGroup) child.getParent();
            if(null != parent) {
                if(mIsDragHorizontalEnabled) {
                    final int leftBound = parent.getPaddingLeft();
                    final int rightBound = parent.getWidth() - child.getWidth();
                    return Math.min(Math.max(left, leftBound), rightBound);
                } else {
                    return child.getLeft();
                }
            } else {
                return super.clampViewPositionHorizontal(child, left, dx);
            }
        }

        @Override
        public int clampViewPositionVertical(View child, int top, int dy) {
            ViewGroup parent = (ViewGroup) child.getParent();
            if(null != parent) {
                if(mIsDragVerticalEnabled) {
                    final int topBound = parent.getPaddingTop();
                    final int bottomBound = parent.getHeight() - child.getHeight();
                    return Math.min(Math.max(top, topBound), bottomBound);
                } else {
                    return child.getTop();
                }
            } else {
                return super.clampViewPositionVertical(child, top, dy);
            }
        }

        @Override
        public int getViewHorizontalDragRange(View child) {
            ViewGroup parent = (ViewGroup) child.getParent();
            if(null != parent) {
                return parent.getWidth() - child.getWidth();
            } else {
                return super.getViewHorizontalDragRange(child);
            }
        }

        @Override
        public int getViewVerticalDragRange(View child) {
            ViewGroup parent = (ViewGroup) child.getParent();
            if(null != parent) {
                return parent.getHeight() - child.getHeight();
            } else {
                return super.getViewVerticalDragRange(child);
            }
        }

        /**
         * Called from the layout's onLayout for each captured view after children are placed.
         */
        public final void onLayout() {
            if(!mIsDragedAtLeastOnce) {
                // 首次拖拽之前，初始化数据
                initialize();
            } else {
                // 再次拖拽时：更新至拖拽冷却时保存的位置
                reapplyCapturedViewPos();
            }
        }

        /**
         * Until the first drag, each layout pass updates the origin, so layout changes before a
         * drag move the return target too.
         */
        protected void initialize() {
            if(null == mCapturedView || null == mCapturedView.get()) {
                return;
            }
            final View capturedView = mCapturedView.get();

            int firstTimeLeft = capturedView.getLeft();
            int firstTimeTop = capturedView.getTop();
            setAutoBackOriginPos(firstTimeLeft, firstTimeTop);
            // 初始化最后位置信息
            setLastPos(firstTimeLeft, firstTimeTop);
        }

        /**
         * Moves the view by the gap between its laid-out and last dragged positions: laid out at
         * (0,100) with last position (300,500) gives dx 300 and dy 400.
         */
        protected void reapplyCapturedViewPos() {
            if(null == mCapturedView || null == mCapturedView.get()) {
                return;
            }

            View capturedView = mCapturedView.get();
            // A local alias of the field; the coordinates are read from it once for both offsets.
            Point lastPos = mLastPos; // 读取一次即可
            int dx = lastPos.x - capturedView.getLeft();
            int dy = lastPos.y - capturedView.getTop();
            if (dx != 0) {
                capturedView.offsetLeftAndRight(dx);
            }
            if (dy != 0) {
                capturedView.offsetTopAndBottom(dy);
            }
        }

        /**
         * Posted to the view so the presenter runs on its thread after the current event; the weak
         * reference is read again inside because it may be cleared by then.
         */
        public void showProgress(final long timeMillis) {
            if(null == mCapturedView || null == mCapturedView.get()) {
                return;
            }
            mCapturedView.get().post(new Runnable() {
                @Override
                public void run() {
                    View capturedView = mCapturedView.get();
                    if(capturedView instanceof IProgressPresenter) {
                        ((IProgressPresenter) capturedView).showProgress(timeMillis);
                    }
                }
            });
        }

        public void hideProgress() {
            if(null == mCapturedView || null == mCapturedView.get()) {
                return;
            }
            mCapturedView.get().post(new Runnable() {
                @Override
                public void run() {
                    View capturedView = mCapturedView.get();
                    if(capturedView instanceof IProgressPresenter) {
                        ((IProgressPresenter) capturedView).hideProgress();
                    }
                }
            });
        }

        /**
         * Does nothing if the helper was collected; otherwise starts a settle animation that
         * computeScroll drives to its end.
         */
        protected final void smoothSlideViewTo(View view) {
            if(null == mViewDragHelper || null == mViewDragHelper.get()) {
                return;
            }
            // 尝试滑动回预设的原始位置，若成功则强制更新本次拖拽所捕获的child视图，以便立即响应拖拽
            if(mViewDragHelper.get().smoothSlideViewTo(view, mAutoBackOriginPos.x, mIsAutoToCurrentTop ? view.getTop() : mAutoBackOriginPos.y)) {
                ViewGroup parent = (ViewGroup) view.getParent();
                if(null != parent) {
                    parent.postInvalidate();
                }
            }
        }

        /**
         * STATE_SETTLING belongs to the shared helper, so this is true while any view is
         * animating, not only this one.
         */
        public final boolean isAutoBackAniRunning() {
            if(null == mViewDragHelper || null == mViewDragHelper.get()) {
                return false;
            }
            return mViewDragHelper.get().getViewDragState() == ViewDragHelper.STATE_SETTLING;
        }

        /**
         * Reflects captures since the most recent delegator was created, because construction
         * resets the shared flag.
         */
        public static final boolean isDragedAtLeastOnce() {
            return IS_DRAGED_AT_LEAST_ONCE;
        }

        public void setLastPos(int x, int y) {
            mLastPos.set(x, y);
        }

        /**
         * Returns a copy so callers cannot change the stored position.
         */
        public Point getLastPos() {
            return new Point(mLastPos);
        }

        public void setAutoBackEnabled(boolean enabled) {
            this.mIsAutoBackEnabled = enabled;
        }

        /**
         * Turns auto-back on or off together with the current-top mode.
         */
        public void setAutoToCurrentTop(boolean enabled) {
            this.mIsAutoBackEnabled = enabled;
            this.mIsAutoToCurrentTop = enabled;
        }

        public boolean getAutoBackEnabled() {
            return this.mIsAutoBackEnabled;
        }

        public void setAutoBackOriginPos(int x, int y) {
            this.mAutoBackOriginPos.set(x, y);
        }

        /**
         * Returns a copy, like getLastPos.
         */
        public Point getAutoBackOriginPos() {
            return new Point(this.mAutoBackOriginPos);
        }

        /**
         * @param delayMillis 自动回弹执行周期：x 毫秒后
         */
        public void setAutoBackDelayMillis(long delayMillis) {
            this.mAutoBackDelayMillis = delayMillis;
        }

        public long getAutoBackDelayMillis() {
            return this.mAutoBackDelayMillis;
        }

        public void setDragCaptureEnabled(boolean enabled) {
            this.mIsDragCaptureEnabled = enabled;
        }

        public void setDragEdgeEnable(boolean enabled) {
            this.mIsDragEdgeEnable = enabled;
        }

        public void setDragVerticalEnabled(boolean enabled) {
            this.mIsDragVerticalEnabled = enabled;
        }

        public void setDragHorizontalEnabled(boolean enabled) {
            this.mIsDragHorizontalEnabled = enabled;
        }

        @Override
        public int getOrderedChildIndex(int index) {
            if (null == mCapturedView || null == mCapturedView.get() || null == mCapturedView.get().getParent()) {
                return index;
            }
            final View capturedView = mCapturedView.get();
            View view = ((ViewGroup) capturedView.getParent()).getChildAt(index);
            if (view.getId() == R.id.cl_operation_bar) {
                for (int i = 0; i < ((ViewGroup) capturedView.getParent()).getChildCount(); i++) {
                    View viewTemp = ((ViewGroup) capturedView.getParent()).getChildAt(i);
                    if (viewTemp == capturedView) {
                        return i;
                    }
                }
                return index;
            } else {
                return index;
            }
        }
    }

    /**
     * Receives every position change of a captured view, forwarded by its delegator with the
     * helper's left, top and deltas.
     */
    interface OnViewPositionChanged {
        /**
         * The callback function of the position change
         *
         * @param changedView [in] The view whose position has changed
         * @param left [in] 新位置
         * @param top [in] 新位置
         * @param dx [in]
         * @param dy [in]
         */
        void onPositionChanged(View changedView, int left, int top, int dx, int dy);
    }

    /**
     * 功能：{@link ViewDragHelper.Callback} 回调处理
     */
    public static class ViewDragHelperCallback<DELEGATOR extends VdhCbDelegator> extends ViewDragHelper.Callback {
        /**
         * Holds the delegator of the most recent lookup; getOrderedChildIndex has no view argument
         * and uses this one.
         */
        DELEGATOR mCbDelegator;

        /**
         * The tag holds a delegator only after registerDelegator; otherwise null is returned, and
         * the cast is unchecked.
         */
        public DELEGATOR getDelegator(View child) {
            mCbDelegator = (DELEGATOR) child.getTag(R.id.viewdraghelper_callback_delegator);
            return mCbDelegator;
        }

        public void registerDelegator(View child, DELEGATOR vdhCbDelegator) {
            child.setTag(R.id.viewdraghelper_callback_delegator, vdhCbDelegator);
        }

        public void unRegisterDelegator(View child) {
            child.setTag(R.id.viewdraghelper_callback_delegator, null);
        }

        @Override
        public boolean tryCaptureView(View child, int pointerId) {
            // 关联到该处理者
            mCbDelegator = this.getDelegator(child);
            return mCbDelegator != null && mCbDelegator.tryCaptureView(child, pointerId);
        }

        @Override
        public void onViewPositionChanged(View changedView, int left, int top, int dx, int dy) {
            super.onViewPositionChanged(changedView, left, top, dx, dy);
            mCbDelegator = this.getDelegator(changedView);
            if(null != mCbDelegator) {
                mCbDelegator.onViewPositionChanged(changedView, left, top, dx, dy);
            }
        }

        @Override
        public void onViewCaptured(View capturedChild, int activePointerId) {
            super.onViewCaptured(capturedChild, activePointerId);
            mCbDelegator = this.getDelegator(capturedChild);
            if(null != mCbDelegator) {
                mCbDelegator.onViewCaptured(capturedChild, activePointerId);
            }
        }

        @Override
        public void onViewReleased(View releasedChild, float xvel, float yvel) {
            super.onViewReleased(releasedChild, xvel, yvel);
            mCbDelegator = this.getDelegator(releasedChild);
            if(null != mCbDelegator) {
                mCbDelegator.onViewReleased(releasedChild, xvel, yvel);
            }
        }

        @Override
        public void onEdgeDragStarted(int edgeFlags, int pointerId) {
            super.onEdgeDragStarted(edgeFlags, pointerId);
        }

        @Override
        public int getViewHorizontalDragRange(View child) {
            mCbDelegator = this.getDelegator(child);
            return mCbDelegator != null? mCbDelegator.getViewHorizontalDragRange(child) : super.getViewHorizontalDragRange(child);
        }

        @Override
        public int getViewVerticalDragRange(View child) {
            mCbDelegator = this.getDelegator(child);
            return mCbDelegator != null? mCbDelegator.getViewVerticalDragRange(child) : super.getViewVerticalDragRange(child);
        }

        @Override
        public int clampViewPositionHorizontal(View child, int left, int dx) {
            mCbDelegator = this.getDelegator(child);
            return mCbDelegator != null? mCbDelegator.clampViewPositionHorizontal(child, left, dx) : super.clampViewPositionHorizontal(child, left, dx);
        }

        @Override
        public int clampViewPositionVertical(View child, int top, int dy) {
            mCbDelegator = this.getDelegator(child);
            return mCbDelegator != null? mCbDelegator.clampViewPositionVertical(child, top, dy) : super.clampViewPositionVertical(child, top, dy);
        }

        @Override
        public int getOrderedChildIndex(int index) {
            if(null != mCbDelegator) {
                return mCbDelegator.getOrderedChildIndex(index);
            }
            return super.getOrderedChildIndex(index);
        }
    }

    /**
     * 给拖拽捕获子视图一个进度表现的接口标准
     */
    public interface IProgressPresenter {
        void showProgress(long timeMillis);
        void hideProgress();
    }
}
