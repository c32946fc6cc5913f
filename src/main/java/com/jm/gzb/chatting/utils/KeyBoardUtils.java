/*
 * Wraps InputMethodManager calls that show or hide the soft keyboard, and detects keyboard
 * visibility and height by comparing the window's visible display frame with the root view height
 * minus any navigation bar. addEventListener installs one keyBoardGlobalLayoutListener per
 * activity and stores it as a tag on the content root view, so later calls find the same instance.
 * On each global layout pass that listener recomputes the height and notifies the registered
 * KeyboardVisibilityEventListeners of size and visibility changes. removeEventListener detaches it
 * once no callbacks remain. The layout listener also starts and stops a
 * NavigationBarStatusChangedListener receiver, which invalidates the root view when a navigation
 * bar broadcast for one device brand arrives.
 */
package com.jm.gzb.chatting.utils;

import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Rect;
import android.os.Build;
import android.os.IBinder;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import androidx.annotation.UiThread;

import com.jm.gzb.R;
import com.jm.gzb.ui.compatibility.SystemBarDelegate;
import com.jm.gzb.utils.DensityUtils;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * @Description 键盘工具
 */
public final class KeyBoardUtils
{
    /**
     * Log tag, used by the receiver's log line in onReceive.
     */
    private static final String TAG = KeyBoardUtils.class.getSimpleName();

    /**
     * 判断键盘显现与否的可视边界
     */
    private static final int KEYBOARD_VISIBLE_THRESHOLD_DP = 0;

    /**
     * 私有化构造方法
     */
    private KeyBoardUtils()
    {
        // Throwing instead of leaving the body empty also blocks instantiation through reflection
        // of this static-only helper.
        throw new AssertionError();
    }

    /**
     * <p>
     * Show soft-keyboard of <b>Context</b>
     *
     * @param targetEditText
     *            target editText
     */
    public static void showKeyboard(Context context, EditText targetEditText)
    {
        // A null context or view makes the call a silent no-op rather than an exception.
        if (context != null && targetEditText != null)
        {
            InputMethodManager systemService = getInputMethodManager(context);
            systemService.showSoftInput(targetEditText, InputMethodManager.SHOW_IMPLICIT);
        }
    }

    /**
     * <p>
     * Show soft-keyboard of <b>Dialog</b>
     *
     * @param targetEditText
     *            target editText
     */
    public static void showKeyboardInDialog(Dialog dialog, EditText targetEditText)
    {
        // Instead of calling the input manager directly, this sets the window's soft input state
        // to visible and gives the field focus, so the keyboard appears when the dialog window has
        // focus; dialog.getWindow() is dereferenced without a check.
        if (dialog != null && targetEditText != null)
        {
            // 让对话框窗口获得焦点时显示软键盘
            dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);

            targetEditText.requestFocus();
        }
    }

    /**
     * <p>
     * Hide soft-keyboard of <b>Context</b>
     *
     * @param targetEditText
     *            target editText
     */
    public static void hideKeyboard(Context context, View targetEditText)
    {
        if (context != null && targetEditText != null)
        {
            InputMethodManager systemService = getInputMethodManager(context);
            // Hiding is keyed by the window token, so any view attached to the window works, not
            // only an EditText.
            IBinder windowToken = targetEditText.getWindowToken();
            systemService.hideSoftInputFromWindow(windowToken, 0);
        }
    }

    public static void hideKeyboard(Activity activity)
    {
        // Uses whichever view currently holds focus; if none does, nothing is hidden. The activity
        // itself must not be null.
        View v = activity.getCurrentFocus();
        if (v != null)
        {
            hideKeyboard(activity, v);
        }
    }

    private static InputMethodManager getInputMethodManager(Context context)
    {
        return ((InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE));
    }

    /**
     * 添加SoftKeyboard显现/隐藏事件的监听器
     *
     * @param activity
     * @param listener
     */
    @UiThread
    public static void addEventListener(Activity activity, KeyboardVisibilityEventListener listener)
    {
        // Unlike the show and hide helpers, registration throws on null arguments instead of
        // ignoring them.
        if (activity == null) throw new NullPointerException("Parameter:activity must not be null");
        if (listener == null) throw new NullPointerException("Parameter:listener must not be null");

        addLayoutListener(activity, listener);
    }

    /**
     * 移除SoftKeyboard显现/隐藏事件的监听器<br>
     * 如果指定的监听器<code>listener</code>已不存在，则忽略
     *
     * @param activity
     * @param listener
     */
    @UiThread
    public static void removeEventListener(Activity activity, KeyboardVisibilityEventListener listener)
    {
        if (activity == null) throw new NullPointerException("Parameter:activity must not be null");
        if (listener == null) throw new NullPointerException("Parameter:listener must not be null");

        removeLayoutListener(activity, listener);
    }

    /**
     * <ul>
     * 1.检测SoftKeyboard显现状态<br>
     * 2.触发键盘显现状态变更的事件通知
     *
     * @param activity
     * @param listener
     */
    private static void addLayoutListener(Activity activity, KeyboardVisibilityEventListener listener)
    {
        if (activity == null || listener == null) return;

        // Reusing the listener tagged on the root means repeated calls for one activity share a
        // single layout listener and a single ViewTreeObserver registration.
        keyBoardGlobalLayoutListener layoutListener = getLayoutListener(activity);
        if (layoutListener == null)
        {
            layoutListener = new keyBoardGlobalLayoutListener(activity);
            View contentView = getActivityRoot(activity);
            // The tag is set before registration so that getLayoutListener and
            // removeLayoutListener can find this instance later.
            contentView.setTag(R.id.global_layout_listener_id, layoutListener);
            contentView.getViewTreeObserver()
                       .addOnGlobalLayoutListener(layoutListener);
        }
        // Duplicates, matched by equals, are rejected inside addListener.
        layoutListener.addListener(listener);
    }

    private static void removeLayoutListener(Activity activity, KeyboardVisibilityEventListener listener)
    {
        if (activity == null || listener == null) return;

        keyBoardGlobalLayoutListener layoutListener = getLayoutListener(activity);
        if (layoutListener != null)
        {
            layoutListener.removeListener(listener);
            View contentView = getActivityRoot(activity);
            // The observer is detached and the tag cleared only when the last callback is gone;
            // otherwise the layout listener keeps running for the remaining callbacks.
            if (layoutListener.getListenerSize() <= 0)
            {
                contentView.setTag(R.id.global_layout_listener_id, null);
                // Below API 16 only the older removeGlobalOnLayoutListener name exists.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN)
                {
                    contentView.getViewTreeObserver()
                               .removeOnGlobalLayoutListener(layoutListener);
                } else
                {
                    contentView.getViewTreeObserver()
                               .removeGlobalOnLayoutListener(layoutListener);
                }
            }
        }
    }

    private static keyBoardGlobalLayoutListener getLayoutListener(Activity activity)
    {
        View contentView = KeyBoardUtils.getActivityRoot(activity);
        Object obj = contentView.getTag(R.id.global_layout_listener_id);
        // The cast relies on nothing but this class storing values under global_layout_listener_id
        // on the root view.
        return (obj == null ? null : (keyBoardGlobalLayoutListener) obj);
    }

    /**
     * 记录最后一次检测到的键盘高度（目前不做处理）
     *
     * @param activity
     * @param newKeyBoardHeight
     */
    private static void recordLastKeyBoardHeight(final Context activity, final int newKeyBoardHeight)
    {
    }

    /**
     * 获取最后一次检测到的键盘高度<br>
     * 如果尚未检测到有效的键盘高度，则返回默认高度（250dp）
     *
     * @param activity
     * @return
     */
    public static int getLastKeyBoardHeight(Activity activity)
    {
        // Returns the last measured height, or 250dp converted to pixels by DensityUtils.dip2px
        // when no layout listener is attached or the stored height is not above zero.
        keyBoardGlobalLayoutListener layoutListener = getLayoutListener(activity);

        // 此处还是要提供默认值，防止获取不到判定键盘的高度，导致无法正常变更对话框界面
        int result = -1;
        int defVal = Math.round(DensityUtils.dip2px(activity, 250));
        if (layoutListener != null)
        {
            result = layoutListener.getLastKeyBoardHeight();
        }
        if (result <= 0)
        {
            result = defVal;
        }
        return result;
    }

    /**
     * 判断键盘是否已显示
     *
     * @return
     */
    public static boolean isKeyboardVisible(Activity activity)
    {
        // Keyboard height is the root view height, minus the navigation bar height when one
        // exists, minus the bottom of the visible frame. Example: root 2000 px, navigation bar 100
        // px and frame bottom 1100 px give 800 px, so the keyboard counts as visible if 800
        // exceeds the internal navigation bar height plus the 0dp threshold. A frame bottom of
        // 1900 px gives 0 and returns false.
        final Rect r = new Rect();
        View activityRoot = getActivityRoot(activity);
        int visibleThreshold = DensityUtils.dip2px(activity, KEYBOARD_VISIBLE_THRESHOLD_DP);
        activityRoot.getWindowVisibleDisplayFrame(r);

        int decorViewheight = activityRoot.getRootView().getHeight();

        // 存在导航虚拟按键时，扣除导航虚拟按键的高度
        if (SystemBarDelegate.hasNavigationBar(activity))
        {
            decorViewheight -= SystemBarDelegate.getNavigationBarHeight(activity);
        }
        int keyBoardHeight = decorViewheight - r.bottom;
        if (keyBoardHeight > (SystemBarDelegate.getInternalMavigationBarHeight(activity) + visibleThreshold))
        {
            return true;
        }
        return false;
    }

    private static View getActivityRoot(Activity activity)
    {
        // Returns the first child of android.R.id.content, which is the layout set through
        // setContentView. It returns null if that container has no child; only onGlobalLayout
        // checks for null.
        return ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
    }

    /**
     * <p>
     * Listener implementation class of the keyboard events
     */
    public static class DefaultKeyboardVisibilityEventListener implements KeyboardVisibilityEventListener
    {
        /**
         * Both callbacks do nothing, so a subclass can override just the one it needs.
         */
        @Override
        public void onVisibilityChangedOfKB(boolean isShow)
        {

        }

        @Override
        public void onSizeChangedOfKB(int newKeyBoardWidth, int newKeyBoardHeight)
        {

        }
    }

    /**
     * <p>
     * Listener interface of the keyboard events.
     */
    public interface KeyboardVisibilityEventListener
    {
        /**
         * 键盘显现/隐藏状态变更
         *
         * @param isVisible <ul>
         *                  <li><b>true</b>Keyboard is Visible</li>
         *                  <li><b>false</b>Keyboard is not Visible</li>
         *                  </ul>
         */
        void onVisibilityChangedOfKB(boolean isVisible);

        /**
         * 键盘尺寸变更
         *
         * @param newKeyBoardWidth  最新的键盘宽度
         * @param newKeyBoardHeight 最新的键盘高度
         */
        void onSizeChangedOfKB(int newKeyBoardWidth, int newKeyBoardHeight);
    }

    /**
     * <pre>
     * 检测键盘高度
     * 存储键盘高度
     * </pre>
     */
    private static final class keyBoardGlobalLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener
    {
        /**
         * 默认判定上一次键盘是不存在的
         */
        private boolean mWasShowed = false;
        /**
         * 记录上一次键盘显现的高度
         */
        private int mLastKeyBoardHeight = -1;
        /**
         * Created lazily by getKBVEventListeners with room for three entries. It is a plain
         * unsynchronized list used from UI-thread callbacks.
         */
        private List<KeyboardVisibilityEventListener> mKBVEventListeners;
        /**
         * onGlobalLayout returns early once the activity has been garbage collected.
         */
        private WeakReference<Activity> mActivityRef;
        /**
         * One Rect is reused on every layout pass instead of being allocated each time.
         */
        private final Rect mVisibleFrame;
        /**
         * Pixel threshold computed once from KEYBOARD_VISIBLE_THRESHOLD_DP; with 0dp it adds
         * nothing to the comparison.
         */
        private final int visibleThreshold;

        /**
         * Started on every addListener call and stopped on every removeListener call.
         */
        private NavigationBarStatusChangedListener mNavigationBarStatusChangedListener;

        public keyBoardGlobalLayoutListener(Activity activity)
        {
            mActivityRef = new WeakReference<>(activity);
            // Seeding the state from the current screen means the first layout pass notifies only
            // if visibility differs from what it was at registration.
            mWasShowed = isKeyboardVisible(activity);
            // The constructor runs before addLayoutListener sets the tag, so getLayoutListener
            // finds nothing here and this stores the 250dp default rather than -1.
            mLastKeyBoardHeight = KeyBoardUtils.getLastKeyBoardHeight(activity);
            visibleThreshold = DensityUtils.dip2px(activity, KEYBOARD_VISIBLE_THRESHOLD_DP);
            mVisibleFrame = new Rect();
            mNavigationBarStatusChangedListener = new NavigationBarStatusChangedListener(activity);
        }

        @Override
        public void onGlobalLayout()
        {
            Activity activity = mActivityRef.get();
            if (activity == null) return;

            final View contentView = getActivityRoot(activity);
            if (contentView == null) return;

            // 华为设备单独处理
            if (!Build.BRAND.equalsIgnoreCase("huawei"))
            {
                onNormalKeyBoardStateChanged(activity, contentView);
            } else
            {
                onHuaWeiKeyBoardStateChanged(activity, contentView);
            }
        }

        private void onNormalKeyBoardStateChanged(Activity activity, View contentView)
        {
            contentView.getWindowVisibleDisplayFrame(mVisibleFrame);
            int decorViewheight = contentView.getRootView().getHeight();

            // 存在导航虚拟按键时，扣除导航虚拟按键的高度
            if (SystemBarDelegate.hasNavigationBar(activity))
            {
                decorViewheight -= SystemBarDelegate.getNavigationBarHeight(activity);
            }
            // Computed the same way as in isKeyboardVisible, but into the reused mVisibleFrame.
            int newKeyBoardHeight = decorViewheight - mVisibleFrame.bottom;
            boolean isShow = false;
            if (newKeyBoardHeight > (visibleThreshold + SystemBarDelegate.getInternalMavigationBarHeight(activity)))
            {
                isShow = true;
            }
            // A size event fires only while the keyboard is shown and its height differs from the
            // stored one, and it fires before the visibility event. Hiding never resets
            // mLastKeyBoardHeight. Example: showing at 800 px sends size(width, 800) and then
            // visibility(true); hiding sends only visibility(false); showing again at 800 px sends
            // only visibility(true).
            if (isShow && mLastKeyBoardHeight != newKeyBoardHeight)
            {
                mLastKeyBoardHeight = newKeyBoardHeight;
                recordLastKeyBoardHeight(activity, newKeyBoardHeight);
                // Width reported is the visible frame width, not a measured keyboard width.
                notifySizeChanged(mVisibleFrame.width(), newKeyBoardHeight);
            }
            // Visibility events fire only on a transition, so layout passes that do not change the
            // state send nothing.
            if (isShow != mWasShowed)
            {
                // 更新键盘状态
                this.mWasShowed = isShow;
                notifyVisibilityChanged(isShow);
            }
        }

        private void onHuaWeiKeyBoardStateChanged(Activity activity, View contentView)
        {
            contentView.getWindowVisibleDisplayFrame(mVisibleFrame);
            int decorViewheight = contentView.getRootView().getHeight();
            // 存在导航虚拟按键时，扣除导航虚拟按键的高度
            if (SystemBarDelegate.hasNavigationBar(activity))
            {
                decorViewheight -= SystemBarDelegate.getNavigationBarHeight(activity);
            }
            int newKeyBoardHeight = decorViewheight - mVisibleFrame.bottom;
            boolean isShow = false;
            if (newKeyBoardHeight > (visibleThreshold + SystemBarDelegate.getInternalMavigationBarHeight(activity)))
            {
                isShow = true;
            }
            // Same rule as the normal handler: size changes are reported only while shown, then
            // any visibility transition.
            if (isShow && mLastKeyBoardHeight != newKeyBoardHeight)
            {
                mLastKeyBoardHeight = newKeyBoardHeight;
                recordLastKeyBoardHeight(activity, newKeyBoardHeight);
                notifySizeChanged(mVisibleFrame.width(), newKeyBoardHeight);
            }
            if (isShow != mWasShowed)
            {
                // 更新键盘状态
                this.mWasShowed = isShow;
                notifyVisibilityChanged(isShow);
            }
        }

        private void notifySizeChanged(int newKeyBoardWidth, int newKeyBoardHeight)
        {
            List<KeyboardVisibilityEventListener> listeners = getKBVEventListeners();
            // Callbacks run in registration order, directly over the live list.
            for (KeyboardVisibilityEventListener listener : listeners)
            {
                listener.onSizeChangedOfKB(newKeyBoardWidth, newKeyBoardHeight);
            }
        }

        private void notifyVisibilityChanged(boolean isShow)
        {
            List<KeyboardVisibilityEventListener> listeners = getKBVEventListeners();
            for (KeyboardVisibilityEventListener listener : listeners)
            {
                listener.onVisibilityChangedOfKB(isShow);
            }
        }

        public boolean addListener(KeyboardVisibilityEventListener newListener)
        {
            // Runs even when the listener is rejected as a duplicate. startListen unregisters
            // first, so the receiver ends up registered at most once.
            mNavigationBarStatusChangedListener.startListen();
            boolean result = false;
            if (newListener != null && !containsListener(newListener))
            {
                List<KeyboardVisibilityEventListener> listeners = getKBVEventListeners();
                // Returns true only when the listener was actually added.
                result = listeners.add(newListener);
            }
            return result;
        }

        public boolean removeListener(KeyboardVisibilityEventListener newListener)
        {
            mNavigationBarStatusChangedListener.stopListen();
            boolean result = false;
            if (newListener != null)
            {
                List<KeyboardVisibilityEventListener> listeners = getKBVEventListeners();
                Iterator<KeyboardVisibilityEventListener> iterator = listeners.iterator();
                // Removes every entry equal to the argument rather than stopping at the first, and
                // returns true if any was removed.
                while (iterator.hasNext())
                {
                    KeyboardVisibilityEventListener oldListener = iterator.next();
                    if (newListener.equals(oldListener))
                    {
                        iterator.remove();
                        result = true;
                    }
                }
            }
            return result;
        }

        /**
         * 判断指定的监听器是否已存在<br>
         * 一般判定事件回调注册的唯一性
         *
         * @param newListener
         * @return
         */
        public boolean containsListener(KeyboardVisibilityEventListener newListener)
        {
            boolean result = false;
            if (newListener != null)
            {
                List<KeyboardVisibilityEventListener> listeners = getKBVEventListeners();
                Iterator<KeyboardVisibilityEventListener> iterator = listeners.iterator();
                while (iterator.hasNext())
                {
                    KeyboardVisibilityEventListener oldListener = iterator.next();
                    // Matching uses equals on the given listener, so a listener class that
                    // overrides equals can match different instances.
                    if (newListener.equals(oldListener))
                    {
                        result = true;
                        break;
                    }
                }
            }
            return result;
        }

        /**
         * 获取最后一次检测到的键盘高度
         *
         * @return
         */
        public int getLastKeyBoardHeight()
        {
            return mLastKeyBoardHeight;
        }

        /**
         * 获取SoftKeyboard显现隐藏的回调事件数量
         *
         * @return
         */
        public int getListenerSize()
        {
            List<KeyboardVisibilityEventListener> listeners = getKBVEventListeners();
            // Forces creation of the list, so this returns 0 rather than failing when nothing was
            // ever added.
            return listeners.size();
        }

        private List<KeyboardVisibilityEventListener> getKBVEventListeners()
        {
            if (mKBVEventListeners == null)
            {
                mKBVEventListeners = new ArrayList<KeyboardVisibilityEventListener>(3);
            }
            return mKBVEventListeners;
        }
    }

    /**
     * 监听华为设备导航栏状态变更的广播，收到后重绘根视图
     */
    public static class NavigationBarStatusChangedListener extends BroadcastReceiver
    {
        /**
         * Broadcast action that onReceive reacts to; startListen registers for it only on the
         * matching device brand.
         */
        private static final String ACTION_HUAWEI_NAVIGATIONBAR_STATUS_CHANGED = "com.huawei.navigationbar.statuschange";

        private Activity mActivity;

        /**
         * Tracks registration so that unregisterReceiver, which throws IllegalArgumentException
         * for a receiver that is not registered, runs only after a successful register.
         */
        private boolean isRegistered;

        public NavigationBarStatusChangedListener(Activity activity)
        {
            mActivity = activity;
            isRegistered = false;
        }

        @Override
        public void onReceive(Context context, Intent intent)
        {
            if (ACTION_HUAWEI_NAVIGATIONBAR_STATUS_CHANGED.equals(intent.getAction()))
            {
                // Logs the current root height, then invalidates the root view to force a redraw
                // after the navigation bar changes.
                int decorViewheight = getActivityRoot(mActivity).getRootView().getHeight();
                Log.w(TAG, "decorViewheight = " + decorViewheight);
                getActivityRoot(mActivity).getRootView().invalidate();
            }
        }

        public void startListen()
        {
            // Unregistering first makes repeated startListen calls leave a single registration
            // instead of stacking them.
            if (isRegistered)
            {
                mActivity.unregisterReceiver(this);
                isRegistered = false;
            }
            // On other brands this only clears any earlier registration and registers nothing.
            if (Build.BRAND.equalsIgnoreCase("huawei"))
            {
                IntentFilter filter = new IntentFilter(ACTION_HUAWEI_NAVIGATIONBAR_STATUS_CHANGED);
                mActivity.registerReceiver(this, filter);
                isRegistered = true;
            }
        }

        public void stopListen()
        {
            // Safe to call repeatedly; it does nothing once unregistered.
            if (isRegistered)
            {
                mActivity.unregisterReceiver(this);
                isRegistered = false;
            }
        }
    }
}
