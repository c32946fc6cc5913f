/*
 * A singleton registry of the floating windows now on screen, keyed by kind so that at most one
 * window of each kind exists. The show methods build a window through the factory, record it in
 * the map and add it to the window manager. The hide methods remove it from the screen and from
 * the map, which lets that kind be shown again later. It also forwards intercom role changes to a
 * shown intercom window and checks or requests the overlay permission these windows need.
 */
package com.velreren.gzbx.floatwindow;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;

import com.velreren.gzbx.floatwindow.motion.MotionEventStrategy;
import com.velreren.gzbx.floatwindow.view.FloatViewFactory;
import com.velreren.gzbx.floatwindow.view.GzbFloatView;
import com.velreren.gzbx.floatwindow.view.IntercomFloatView;
import com.velreren.gzbx.logger.MyLog;
import com.velreren.gzbx.permission.PermissionCode;

import java.util.HashMap;
import java.util.Map;

public enum FloatWindowManager {

    INSTANCE;

    private static final String TAG = "FloatWindowManager";

    /**
     * Holds only windows that have been shown. An entry is removed whenever its window is hidden
     * through this manager.
     */
    Map<FloatViewType, GzbFloatView> viewMap = new HashMap<>();

    FloatViewFactory floatViewFactory = FloatViewFactory.INSTANCE;

    public boolean showFloat(Activity activity, FloatViewType floatViewType, int viewWidth, int viewHeight, MotionEventStrategy motionEventListener) {
        // Showing a kind that is already shown does nothing and still returns true. The new size
        // and listener are ignored.
        if (viewMap.containsKey(floatViewType)) {
            return true;
        }
        GzbFloatView gzbFloatView = floatViewFactory.getGzbFloatView(activity, floatViewType, motionEventListener);
        // The sizes are in dp, and the view converts them to pixels.
        gzbFloatView.setFloatRootViewWidth(viewWidth);
        gzbFloatView.setFloatRootViewHeight(viewHeight);
        viewMap.put(floatViewType, gzbFloatView);
        gzbFloatView.show();
        return true;
    }

    public boolean showFloat(Activity activity, FloatViewType floatViewType, MotionEventStrategy motionEventListener) {
        // Same no-op rule as the sized overload. Here the view keeps its default size of 0 pixels.
        if (viewMap.containsKey(floatViewType)) {
            MyLog.e(TAG, "[Native-FloatView-#-FloatWindowManager.showFloat] had show");
            return true;
        }
        MyLog.i(TAG, "[Native-FloatView-#-FloatWindowManager.showFloat]");
        GzbFloatView gzbFloatView = floatViewFactory.getGzbFloatView(activity, floatViewType, motionEventListener);
        viewMap.put(floatViewType, gzbFloatView);
        gzbFloatView.show();
        return true;
    }

    /**
     * Hides every window first and then clears the map in one step. Removing entries inside this
     * loop would throw ConcurrentModificationException.
     */
    public void hideFloat() {
        for (Map.Entry<FloatViewType, GzbFloatView> item : viewMap.entrySet()) {
            item.getValue().hide();
        }
        viewMap.clear();
    }

    public void hideFloat(FloatViewType floatViewType) {
        MyLog.i(TAG, "[Native-FloatView-#-FloatWindowManager.hideFloat] floatViewType:" + floatViewType);
        GzbFloatView floatView = viewMap.get(floatViewType);
        // Hiding a kind that is not shown does nothing.
        if (floatView != null) {
            floatView.hide();
            viewMap.remove(floatViewType);
        }
    }

    public void setIntercomRoleState(int roleState) {
        // Role changes are dropped when no intercom window is shown. The instanceof check skips
        // any other view stored under this key.
        GzbFloatView floatView = viewMap.get(FloatViewType.INTERCOME);
        if (floatView == null){
            return;
        }
        if (floatView instanceof IntercomFloatView) {
            IntercomFloatView intercomFloatView = (IntercomFloatView) floatView;
            intercomFloatView.setIntercomRoleState(roleState);
        }

    }


    /**
     * Returns false for a null activity instead of asking Settings.
     */
    public boolean canDrawOverlays(Activity activity) {
        if (activity == null) {
            return false;
        }
        return Settings.canDrawOverlays(activity);
    }

    /**
     * 未授权时跳转到悬浮窗权限设置页，返回是否已有权限
     */
    public boolean requestOverlaysPermission(Activity activity) {
        // When the permission is missing, this opens the system overlay-permission page for this
        // package and returns false. The outcome later reaches the activity's onActivityResult
        // under this request code.
        if (!Settings.canDrawOverlays(activity)) {

            Intent intent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION,
                    Uri.parse("package:" + activity.getPackageName()));
            activity.startActivityForResult(intent, PermissionCode.PERMISSIONS_REQUEST_OVERLAY_PERMISSION);
            return false;
        }
        return true;
    }
}
