/*
 * Bridges Flutter method calls about floating windows to FloatWindowManager and reports taps on
 * those windows back to Flutter. initialize must run first: it stores the Activity and the
 * BaseChannel and creates one strategy per window kind, which showFloatingWindow later hands to
 * FloatWindowManager. handle turns a method name into a small code, runs the matching action and
 * wraps its outcome in a ChannelResult, turning any exception into a ChannelErrorResult. When a
 * floating window is tapped, its strategy calls back into this handler, which brings MainActivity
 * forward and sends the event over the channel; only the intercom strategy also forwards long
 * presses.
 */
package com.velreren.gzbx.channel.handler;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.SystemClock;

import androidx.core.content.ContextCompat;

import com.velreren.gzbx.GzbFlutterApplication;
import com.velreren.gzbx.MainActivity;
import com.velreren.gzbx.channel.BaseChannel;
import com.velreren.gzbx.channel.ChannelErrorResult;
import com.velreren.gzbx.channel.ChannelResult;
import com.velreren.gzbx.floatwindow.FloatViewType;
import com.velreren.gzbx.floatwindow.FloatWindowManager;
import com.velreren.gzbx.floatwindow.motion.MotionEventStrategy;
import com.velreren.gzbx.logger.MyLog;

import io.flutter.plugin.common.MethodChannel;

import java.util.HashMap;
import java.util.Map;

public class FloatViewCallHandler implements BaseHandler {

    private static final String TAG = "FloatViewCallHandler";

    /**
     * Pushes float window events to Flutter. It is null until initialize runs, so a callback
     * before that throws NullPointerException at invokeMethod.
     */
    private BaseChannel mChannel;

    Activity mActivity;

    public FloatViewCallHandler() {
    }

    /**
     * Can run more than once: the Activity and channel are replaced each time, but the three
     * strategies are built only on the first call, so the same strategy objects are reused
     * afterwards.
     */
    public void initialize(Activity activity, BaseChannel channel) {
        MyLog.i(TAG, "[Native-FloatView-#-FloatViewCallHandler.initialize] :");
        mActivity = activity;
        mChannel = channel;
        if (callMotionEventStrategy == null) {
            callMotionEventStrategy = new CallMotionEventStrategy();
        }
        if (confMotionEventStrategy == null) {
            confMotionEventStrategy = new ConfMotionEventStrategy();
        }
        if (intercomeMotionEventStrategy == null) {
            intercomeMotionEventStrategy = new IntercomeMotionEventStrategy();
        }
    }

    @Override
    public ChannelResult handle(String method, Map<String, Object> arguments, MethodChannel.Result result) {
        MyLog.i(TAG, "[Native-FloatView-#-FloatViewCallHandler.handle] :");
        try {
            // Stays -1 for any name not listed, which falls through every branch to the "had not
            // method" error result.
            int type = -1;
            if (method.equals("requestOverlaysPermission")) {
                type = 0;
            } else if (method.equals("canDrawOverlays")) {
                type = 1;
            } else if (method.equals("removeFloatWindow")) {
                type = 2;
            } else if (method.equals("showFloatingWindow")) {
                type = 3;
            } else if (method.equals("setIntercomRoleState")) {
                type = 4;
            }
            if (type == 0){//申请悬浮窗权限
                boolean canDrawOverlays = FloatWindowManager.INSTANCE.requestOverlaysPermission(mActivity);
                return new ChannelResult("requestOverlaysPermission", ChannelResult.TYPE_BOOL, canDrawOverlays);
            } else if (type == 1){//判断悬浮是否有权限
                boolean canDrawOverlays = FloatWindowManager.INSTANCE.canDrawOverlays(mActivity);
                return new ChannelResult("canDrawOverlays", ChannelResult.TYPE_BOOL, canDrawOverlays);
            } else if (type == 2){//删除对应悬浮窗
                // A missing "type" gives 0. A value that is not an Integer, or null arguments,
                // throws and is caught below, which returns an error result.
                int floatViewType = (int)arguments.getOrDefault("type", 0);
                MyLog.i(TAG, "[Native-FloatView-#-FloatViewCallHandler.removeFloatWindow] type:" + floatViewType);
                // -1 selects the untyped hideFloat instead of mapping the value through
                // FloatViewType.fromValue.
                if (floatViewType == -1){
                    FloatWindowManager.INSTANCE.hideFloat();
                }else {
                    FloatWindowManager.INSTANCE.hideFloat(FloatViewType.fromValue(floatViewType));
                }
                return new ChannelResult("removeFloatWindow", ChannelResult.TYPE_BOOL, true);
            } else if (type == 3){//显示悬浮窗口
                int floatViewType = (int)arguments.getOrDefault("type", 0);
                MyLog.i(TAG, "[Native-FloatView-#-FloatViewCallHandler.showFloatingWindow] type:" + floatViewType);
                // The reply carries showFloatingWindow's boolean, which is false if showing threw.
                boolean showFloat = showFloatingWindow(mActivity, FloatViewType.fromValue(floatViewType));
                return new ChannelResult("showCallFloatingWindow", ChannelResult.TYPE_BOOL, showFloat);
            } else if (type == 4){//设置对讲角色状态
                // A missing "roleState" defaults to 0 before it is passed to FloatWindowManager.
                int roleState = (int)arguments.getOrDefault("roleState", 0);
                FloatWindowManager.INSTANCE.setIntercomRoleState(roleState);
                return new ChannelResult("setIntercomRoleState", ChannelResult.TYPE_BOOL, true);
            }
        } catch (Exception e) {
            // Any exception in the dispatch, including a failed argument cast, is logged and
            // returned as an error result rather than rethrown.
            MyLog.e(TAG, "[Native-FloatView-#-FloatViewCallHandler.] " + method + " exception:" + e.getMessage(), e);
            return new ChannelErrorResult("exception:" + e.getMessage());
        }
        return new ChannelErrorResult("had not method");
    }

    /**
     * Created once in initialize. Before then they are null, so a window shown earlier gets a null
     * strategy.
     */
    CallMotionEventStrategy callMotionEventStrategy;
    ConfMotionEventStrategy confMotionEventStrategy;
    IntercomeMotionEventStrategy intercomeMotionEventStrategy;

    /**
     * Picks the strategy that matches the window kind; any kind other than CALL, CONF or INTERCOME
     * is shown with a null strategy. Exceptions here are logged and reported as false.
     */
    private boolean showFloatingWindow(Activity activity, FloatViewType floatViewType) {
        try {
            MyLog.i(TAG, "[Native-FloatView-#-FloatViewCallHandler.showCallFloatingWindow] :");
            MotionEventStrategy strategy;
            if (floatViewType == FloatViewType.CALL){
                strategy = callMotionEventStrategy;
            } else if (floatViewType == FloatViewType.CONF){
                strategy = confMotionEventStrategy;
            } else if (floatViewType == FloatViewType.INTERCOME){
                strategy = intercomeMotionEventStrategy;
            } else {
                strategy = null;
            }
            return FloatWindowManager.INSTANCE.showFloat(activity, floatViewType, strategy);
        } catch (Exception ex){
            MyLog.e(TAG, "[Native-FloatView-#-FloatViewCallHandler.showCallFloatingWindow] error:" + ex.getMessage(), ex);
            return false;
        }
    }

    /**
     * These are inner, non-static classes, so each strategy can call this handler's callbacks and
     * reach its channel.
     */
    class CallMotionEventStrategy implements MotionEventStrategy{

        private static final String TAG = "CallMotionEventStrategy";

        @Override
        public void onClick() {
            MyLog.i(TAG, "[Native-FloatView-#-CallMotionEventStrategy.onClick]");
            onFloatViewClick(getType());
        }

        @Override
        public int getType() {
            return FloatViewType.CALL.getValue();
        }
    }

    class ConfMotionEventStrategy implements MotionEventStrategy{
        private static final String TAG = "CallMotionEventStrategy";

        @Override
        public void onClick() {
            MyLog.i(TAG, "[Native-FloatView-#-CallMotionEventStrategy.onClick] type:");
            onFloatViewClick(getType());
        }

        @Override
        public int getType() {
            return FloatViewType.CONF.getValue();
        }
    }

    /**
     * Unlike the call and conference strategies, this one also forwards long-press down and up. It
     * declares no TAG of its own, so it logs under the handler's TAG.
     */
    class IntercomeMotionEventStrategy implements MotionEventStrategy{

        @Override
        public int getType() {
            return FloatViewType.INTERCOME.getValue();
        }

        @Override
        public void onClick() {
            MyLog.i(TAG, "[Native-FloatView-#-FloatViewCallHandler.onClick] type:");
            onFloatViewClick(getType());
        }

        @Override
        public void onLongClickDown() {
            MyLog.i(TAG, "[Native-FloatView-#-FloatViewCallHandler.onLongClickDown]");
            onFloatViewLongClickDown(getType());
        }

        @Override
        public void onLongClickUp() {
            MyLog.i(TAG, "[Native-FloatView-#-FloatViewCallHandler.onLongClickUp]");
            onFloatViewLongClickUp(getType());
        }
    }

    /**
     * Debounced: a tap within 500 ms of the last accepted one is dropped entirely, with no
     * activity start and no Flutter event.
     */
    public void onFloatViewClick(int type){
        MyLog.i(TAG, "[Native-FloatView-#-FloatViewCallHandler.onFloatWindowClick] type:" + type);
        if (isFastClick()) {
            return;
        }
        try{
            Intent intent = new Intent(GzbFlutterApplication.instance(), MainActivity.class);
            // The start comes from the application context, not an Activity, and Android requires
            // FLAG_ACTIVITY_NEW_TASK for that.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            // An SDK above P means Android 10 or later, where ContextCompat.startActivity is used;
            // older versions call startActivity on the application directly.
            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.P) {//Android 10 适配
                ContextCompat.startActivity(GzbFlutterApplication.instance(), intent, null);
            } else {
                GzbFlutterApplication.instance().startActivity(intent);
            }
        } catch (Exception ex){
            // A failed start is only logged, and the click event below is still sent to Flutter.
            MyLog.e(TAG, "[Native-FloatView-#-FloatViewCallHandler.floatWindow.onClick] error:" + ex.getMessage(), ex);
            ex.printStackTrace();
        }
        Map<String, Object> params = new HashMap<>();
        params.put("type", type);
        // The type goes out as an int result named floatWindow.onClick, converted to a map for the
        // channel.
        Map channelResult = new ChannelResult("floatWindow.onClick", ChannelResult.TYPE_INT, type).toChannelResultMap();
        MyLog.i(TAG, "[Native-FloatView-#-FloatViewCallHandler.floatWindow.onClick] resultMap:" + channelResult);
        mChannel.invokeMethod("floatWindow.onClick",channelResult);
    }

    /**
     * Long-press events are not debounced, so every down and up reaches Flutter.
     */
    public void onFloatViewLongClickDown(int type){
        Map<String, Object> params = new HashMap<>();
        params.put("type", type);
        Map channelResult = new ChannelResult("floatWindow.onLongClickDown", ChannelResult.TYPE_INT, type).toChannelResultMap();
        MyLog.i(TAG, "[Native-FloatView-#-FloatViewCallHandler.floatWindow.onLongClickDown] resultMap:" + channelResult);
        mChannel.invokeMethod("floatWindow.onLongClickDown",channelResult);
    }

    public void onFloatViewLongClickUp(int type){
        Map<String, Object> params = new HashMap<>();
        params.put("type", type);
        Map channelResult = new ChannelResult("floatWindow.onLongClickUp", ChannelResult.TYPE_INT, type).toChannelResultMap();
        MyLog.i(TAG, "[Native-FloatView-#-FloatViewCallHandler.floatWindow.onLongClickUp] resultMap:" + channelResult);
        mChannel.invokeMethod("floatWindow.onLongClickUp",channelResult);
    }

    /**
     * Static, so one 500 ms window is shared by every handler instance and every window kind.
     */
    private static long lastClickTime;
    // 防止快速重复点击
    private static final long MIN_CLICK_INTERVAL = 500;
    /**
     * Returns true when the call comes less than 500 ms after the last accepted one. Example:
     * after a tap accepted at 10,000 ms, a tap at 10,300 gives 300 < 500 and is rejected without
     * moving lastClickTime. A tap at 10,500 gives 500 >= 500, so it is accepted and becomes the
     * new reference.
     */
    public static boolean isFastClick() {
        // elapsedRealtime counts from boot and does not follow wall-clock changes, so a user
        // changing the time does not skew the interval.
        long time = SystemClock.elapsedRealtime();
        if (time - lastClickTime >= MIN_CLICK_INTERVAL) {
            lastClickTime = time;
            return false;
        }
        return true;
    }
}
