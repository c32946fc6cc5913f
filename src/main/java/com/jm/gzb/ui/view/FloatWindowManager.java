/*
 * Holds at most one call floating window, added to and removed from the system WindowManager, and
 * passes click, text and visibility changes to it while it exists. The shared instance comes from
 * getInstance, which keeps the context of its first call. createFloatWindow must run before the
 * setters have any effect, and removeFloatWindow clears the reference so a later create builds a
 * new view. checkOp reports whether the app is allowed to draw over other apps.
 */
package com.jm.gzb.ui.view;

import android.annotation.TargetApi;
import android.app.AppOpsManager;
import android.content.Context;
import android.os.Binder;
import android.os.Build;
import android.view.View;
import android.view.WindowManager;

import com.jm.toolkit.Log;

import java.lang.reflect.Method;

public class FloatWindowManager {
    private static final String TAG = "FloatWindowManager";
    private SipCallFloatWindowView sipCallWindow;
    private static FloatWindowManager floatWindowManager;
    private WindowManager mWindowManager;
    private Context context;

    public FloatWindowManager(Context context) {
        this.context = context;
    }

    public static FloatWindowManager getInstance(Context context) {
        // Created lazily on the first call; contexts passed on later calls are ignored.
        if (floatWindowManager == null) {
            floatWindowManager = new FloatWindowManager(context);
        }
        return floatWindowManager;
    }

    public void createFloatWindow(Context context, int string) {


        WindowManager windowManager = getWindowManager();
        try {
            // A second create while a window exists does nothing, so the view is never added
            // twice.
            if (sipCallWindow == null) {
                sipCallWindow = new SipCallFloatWindowView(context,string);
                Log.e(TAG, "addView");
                windowManager.addView(sipCallWindow, sipCallWindow.floatWindowParams);
            }
        } catch (Exception e) {
            Log.e(TAG, "can not create float window.", e);
            // Dropping the reference after a failed add lets the next call try again.
            sipCallWindow = null;
        }
    }

    /**
     * 移除通话浮动窗口
     */
    public void removeFloatWindow() {
        if (sipCallWindow != null) {
            WindowManager windowManager = getWindowManager();
            Log.e(TAG, "removeView()");
            windowManager.removeView(sipCallWindow);
            sipCallWindow = null;
        }
    }

    public void setOnClickListener(View.OnClickListener listener){
        if(sipCallWindow != null){
            sipCallWindow.setOnClickListener(listener);
        }
    }

    public void setButtonText(int resId){
        if(sipCallWindow != null){
            sipCallWindow.setText(resId);
        }
    }

    public boolean isWindowShowing() {
        // False when no window exists, and also while one exists but is hidden or gone.
        return sipCallWindow != null && sipCallWindow.getVisibility() == View.VISIBLE;
    }

    public void setFloatWindowVisibility(int floatWindowVisibility) {
        if(sipCallWindow != null){
            sipCallWindow.setVisibility(floatWindowVisibility);
        }
    }

    // 获取WindowManager
    private WindowManager getWindowManager() {
        if (mWindowManager == null) {
            mWindowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        }
        return mWindowManager;
    }

    //检测悬浮窗权限是否开启
    @TargetApi(Build.VERSION_CODES.KITKAT)
    public  boolean checkOp(Context context) {
        final int OP_SYSTEM_ALERT_WINDOW = 24;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            AppOpsManager manager = (AppOpsManager) context.getSystemService(Context.APP_OPS_SERVICE);
            try {
                Method method = AppOpsManager.class.getDeclaredMethod("checkOp", int.class, int.class, String.class);
                // The hidden checkOp is called through reflection with the op constant, the
                // calling uid and this package. Only MODE_ALLOWED counts as granted, and any
                // failure in the lookup or the call returns false.
                int result = (int) method.invoke(manager, OP_SYSTEM_ALERT_WINDOW, Binder.getCallingUid(), context.getPackageName());
                Log.d(TAG,"checkOp: "+result);
                return result == AppOpsManager.MODE_ALLOWED;
            } catch (Exception e) {
                Log.e(TAG, "checkOp failed:", e);
                return false;
            }
        } else {
            Log.e(TAG, "Below API 19 cannot invoke!");
        }
        return false;
    }
}
