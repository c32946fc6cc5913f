/*
 * Routes Flutter method calls on one channel to a handler chosen by the part of the method name
 * before the first dot, and turns each handler's ChannelResult into a map reply. For example,
 * "nfc.read" goes to the NFC handler with action "read". It also sends native events to Flutter,
 * the IPC/launch events and the "gzb.hadCallAction" query. These go out at once after Flutter has
 * called "system.channelComplete"; before that they are queued and replayed oldest first. The push
 * handler exists from construction, but the location, NFC, share and float-window handlers are
 * created in attachActivity. Calls to those namespaces before then end in an error result from
 * handlerMethod's catch block. Activity lifecycle callbacks are forwarded to the location handler,
 * and pause also reaches the NFC handler.
 */
package com.velreren.gzbx.channel;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;

import com.velreren.gzb.R;
import com.velreren.gzbx.MainActivity;
import com.velreren.gzbx.base.LaunchBean;
import com.velreren.gzbx.base.SysIpcEvent;
import com.velreren.gzbx.base.SysLaunchEvent;
import com.velreren.gzbx.base.SysOpenChatDataEvent;
import com.velreren.gzbx.base.SysShareDataEvent;
import com.velreren.gzbx.channel.gzb.GzbConfigs;
import com.velreren.gzbx.channel.handler.FloatViewCallHandler;
import com.velreren.gzbx.channel.handler.GzbNativeLocationCallHandler;
import com.velreren.gzbx.channel.handler.NFCCallHandler;
import com.velreren.gzbx.logger.MyLog;
import com.velreren.gzbx.push.PlatformPushHandler;
import com.velreren.gzbx.share.ShareCallHandler;
import com.velreren.gzbx.watermark.WaterMarkUtils;

import io.flutter.plugin.common.BinaryMessenger;
import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.Map;

public class GzbChannel extends BaseChannel {

    public static final String TAG = "GzbChannel";

    Map<String, Object> cache = new HashMap<>();

    Context appContext;

    public static final int WRITE_COARSE_LOCATION_REQUEST_CODE = 8199848;

    /**
     * Created in the constructor, unlike the other handlers, so "push.*" calls work before any
     * activity is attached.
     */
    PlatformPushHandler pushHandler;

    /**
     * Registered once in the constructor; every incoming call on this channel goes through
     * handlerMethod.
     */
    MethodChannel.MethodCallHandler callHandler = this::handlerMethod;

    /**
     * Holds events until Flutter is ready. push adds at the head and getLastChannelResult takes
     * from the tail, so the oldest entry comes out first.
     */
    LinkedList<UnPostChannelResultRunnable> unInvokeFlutterMethodList;

    /**
     * Null until attachActivity runs, and get() returns null once the activity has been collected,
     * so the channel never keeps the activity alive.
     */
    WeakReference<MainActivity> mainActivityWeakReference;

    /**
     * False until Flutter calls "system.channelComplete", and never reset in this class;
     * onIpcMessage and hadCall use it to choose between sending now and queueing.
     */
    boolean isReadied;

    GzbNativeLocationCallHandler locationCallHandler;

    NFCCallHandler nfcCallHandler;

    ShareCallHandler shareCallHandler;

    FloatViewCallHandler floatViewCallHandler;

    /**
     * Only the push handler and the empty queue are set up here; everything tied to an activity
     * waits for attachActivity.
     */
    public GzbChannel(Context _appContext, BinaryMessenger buildMessenger) {
        super(buildMessenger, TAG);
        appContext = _appContext;
        setMethodCallHandler(callHandler);
        pushHandler = new PlatformPushHandler(_appContext);
        unInvokeFlutterMethodList = new LinkedList<>();
    }

    /**
     * May run again for a new activity: existing handlers are kept and re-initialized with the new
     * activity, and the weak reference is replaced.
     */
    public void attachActivity(MainActivity activity) {
        MyLog.d(TAG, "[Native-Intent-#-GzbChannel.attachActivity]");
        super.attachActivity(activity);

        if (mainActivityWeakReference!=null) {
            mainActivityWeakReference = null;
        }
        mainActivityWeakReference = new WeakReference<>(activity);

        if (locationCallHandler==null) {
            locationCallHandler = new GzbNativeLocationCallHandler();
        }
        locationCallHandler.initialize(this);

        if (nfcCallHandler == null) {
            nfcCallHandler = new NFCCallHandler();
        }
        nfcCallHandler.initialize(activity,this);

        if (shareCallHandler == null) {
            shareCallHandler = new ShareCallHandler();
        }

        if (floatViewCallHandler == null) {
            floatViewCallHandler = new FloatViewCallHandler();
        }
        floatViewCallHandler.initialize(activity,this);


        shareCallHandler.initialize(activity);

    }

    /**
     * Parses "namespace.action", dispatches, and replies synchronously unless the handler took
     * over the reply. Given "location.start", nameSpace is "location" and action is "start"; for
     * "a.b.c" the action is "b" and the rest is dropped.
     */
    public void handlerMethod(MethodCall call, MethodChannel.Result result) {
        String methodCall = call.method;
        MyLog.i(TAG, "[Native-Gzb-#-GzbChannel.handlerMethod] method:" + methodCall);

        ChannelResult methodResult = null;

        String action = "";

        Map<String, Object> methodArguments = new HashMap<>();

        try {
            // A name without a dot makes strings[1] throw ArrayIndexOutOfBoundsException, which
            // the catch below turns into an error result whose action is still "".
            String[] strings = methodCall.split("\\.");
            String nameSpace = strings[0];
            action = strings[1];

            // Non-map arguments throw ClassCastException here (caught below); null arguments leave
            // the empty map in place, so handlers never get null.
            Map<String, Object> arguments = (Map) call.arguments;

            if (arguments != null) {
                methodArguments = arguments;
            }

            MyLog.i(TAG, "[Native-Gzb-#-GzbChannel.handlerMethod] nameSpace:" + nameSpace);
            switch (nameSpace) {
                case "push":
                    methodResult = pushHandler.handle(action, methodArguments, result);
                    break;
                case "share":
                    methodResult = shareCallHandler.handle(action,methodArguments, result);
                    break;
                case "system":
                    methodResult = handleSystem(action, methodArguments, result);
                    break;
                case "watermark":
                    methodResult = handlerWatermark(action, methodArguments, result);
                    break;
                case "floatWindow":
                    methodResult = floatViewCallHandler.handle(action,methodArguments, result);
                    break;
                case "location":
                    // The activity is passed on each call because the location handler was
                    // initialized without it.
                    methodResult = locationCallHandler.handle(mainActivityWeakReference.get(), action, methodArguments, result);
                    break;
                case "gzb":
                    methodResult = handleGzb(action, methodArguments, result);
                    break;
                case "nfc":
                    methodResult = nfcCallHandler.handle(action, methodArguments, result);
                    break;
                default:
                    // An unknown namespace still gets a reply: an error result that names the
                    // namespace.
                    methodResult = new ChannelErrorResult(nameSpace, "not nameSpace");
                    break;
            }

        } catch (Exception e) {
            // Any exception from parsing or from a handler becomes an error reply carrying the
            // action parsed so far and the exception message.
            String message = e.getMessage();
            MyLog.e(TAG, "handlerMethod() Exception e:", e);
            methodResult = new ChannelErrorResult(action, message);
        }

        // A separate try block, so a failure while building the map or replying is only logged and
        // does not escape to the Flutter engine.
        try {
            // A handler that returns null leaves the call without any reply from this method.
            if (methodResult == null) {
                MyLog.e(TAG, "[Native-Gzb-#-GzbChannel.handlerMethod] methodResult == null");
                return;
            }

            // TYPE_ASYN means the handler kept `result` and will answer later itself; replying
            // here as well would answer the same call twice.
            if (ChannelResult.TYPE_ASYN.equals(methodResult.type)) {
                return;
            }

            Map<String, Object> resultMap = methodResult.toChannelResultMap();
            MyLog.i(TAG, "[Native-Gzb-#-GzbChannel.handlerMethod] resultMap:" + resultMap);

            result.success(resultMap);
        } catch (Exception e) {
            MyLog.e(TAG, "[Native-Gzb-#-GzbChannel.handlerMethod] Exception e:" + e.getMessage());
        }

    }

    /**
     * Every branch builds a "gzb.onIpcMessage" JSON result with the event itself as content. The
     * branches differ only in the static type of the content, and a null event is dropped without
     * logging anything further.
     */
    public void onIpcMessage(SysLaunchEvent event) {
        MyLog.i(TAG, "onIpcMessage() event:" + event+",channel isReadied:"+isReadied);
        if (event == null) {
            return;
        }

        ChannelResult methodResult = null;

        if (event instanceof SysIpcEvent) {
            SysIpcEvent ipcEvent = (SysIpcEvent)event;
            methodResult = new ChannelResult("gzb.onIpcMessage", ChannelResult.TYPE_JSON, ipcEvent);
        }else if (event instanceof SysOpenChatDataEvent) {
            SysOpenChatDataEvent ipcEvent = (SysOpenChatDataEvent)event;
            methodResult = new ChannelResult("gzb.onIpcMessage", ChannelResult.TYPE_JSON, ipcEvent);
        } else if (event instanceof SysShareDataEvent) {
            SysShareDataEvent ipcEvent = (SysShareDataEvent)event;
            methodResult = new ChannelResult("gzb.onIpcMessage", ChannelResult.TYPE_JSON, ipcEvent);
        }else {
            methodResult = new ChannelResult("gzb.onIpcMessage", ChannelResult.TYPE_JSON, event);
        }

        MyLog.i(TAG, "onIpcMessage() methodResult:"+methodResult.content);

        if (isReadied) {
            Map<String, Object> resultMap = methodResult.toChannelResultMap();
            MyLog.i(TAG, "[Native-Gzb-#-GzbChannel.onIpcMessage] resultMap:" + resultMap);
            invokeMethod(methodResult.method, resultMap);
        } else {
            // Before channelComplete, queued entries are delivered later, oldest first (see
            // getLastChannelResult).
            pushUnInvokeFlutterMethodList(new UnPostChannelResultRunnable(methodResult));
        }
    }

    /**
     * Drops a null runnable or one without a result, so the replay loop in handleSystem can always
     * read channelResult. LinkedList.push inserts at the head.
     */
    void pushUnInvokeFlutterMethodList(UnPostChannelResultRunnable runnable) {

        if (runnable == null) {
            MyLog.e(TAG, "[Native-FLUTTER-#-GzbChannel.pushChannelResult] error:runnable == null ");
            return;
        }

        if (runnable.channelResult == null) {
            MyLog.e(TAG, "[Native-FLUTTER-#-GzbChannel.pushChannelResult] error:runnable.channelResult == null ");
            return;
        }

        MyLog.i(TAG, "[Native-FLUTTER-#-GzbChannel.pushChannelResult] runnable:" + runnable.channelResult.method);

        unInvokeFlutterMethodList.push(runnable);
    }

    /**
     * Removes the tail, which is the oldest pushed entry, and leaves newer entries in the
     * list. Returns null when the list is empty. The loop only logs.
     */
    UnPostChannelResultRunnable getLastChannelResult() {

        MyLog.i(TAG, "[Native-FLUTTER-#-GzbChannel.getLastChannelResult] unPostChannelResultList.size:" + unInvokeFlutterMethodList.size());
        for (UnPostChannelResultRunnable r : unInvokeFlutterMethodList) {
            if (r.channelResult != null) {
                MyLog.i(TAG, "[Native-FLUTTER-#-GzbChannel.getLastChannelResult] for result:" + r.channelResult.method);
            }
        }

        if (unInvokeFlutterMethodList.size() > 0) {
            return unInvokeFlutterMethodList.removeLast();
        }

        return null;
    }

    /**
     * Inner (non-static) class so run() can call the enclosing channel's invokeMethod. By default
     * it sends the stored result without waiting for a reply; hadCall overrides run() to resend
     * through itself instead.
     */
    class UnPostChannelResultRunnable implements Runnable {

        ChannelResult channelResult;

        public UnPostChannelResultRunnable(ChannelResult _channelResult) {
            channelResult = _channelResult;
        }

        @Override
        public void run() {
            Map<String, Object> resultMap = channelResult.toChannelResultMap();
            MyLog.i(TAG, "[Native-Share-#-GzbChannel.UnPostChannelResultRunnable] run invokeMethod -> resultMap:" + resultMap);
            invokeMethod(channelResult.method, resultMap);
        }
    }

    /**
     * Only "channelComplete" is handled; any other action gets an error result. A repeated
     * channelComplete finds the queue empty and just returns the launch info again.
     */
    public ChannelResult handleSystem(String func, Map<String, Object> arguments, MethodChannel.Result result) {
        MyLog.i(TAG, "[Native-System-#-GzbChannel.handleSystem] method:" + func);
        LaunchBean launchBean = null;
        switch (func) {
            case "channelComplete":
                // isReadied is set first, then all queued entries are sent, before this call's
                // own reply goes back.
                isReadied = true;
                // Setting the flag before draining matters for queued hadCall entries. Their run()
                // calls hadCall again, which now sends directly instead of pushing itself back and
                // making this loop never end.
                UnPostChannelResultRunnable unPostChannelResultRunnable = getLastChannelResult();
                while (unPostChannelResultRunnable != null) {
                    unPostChannelResultRunnable.run();
                    unPostChannelResultRunnable = getLastChannelResult();
                }

                // The reply tells Flutter whether an activity is attached, and if so its launch
                // source. With no live activity it returns LaunchBean(false, 0).
                if (mainActivityWeakReference!=null&&mainActivityWeakReference.get()!=null) {
                    int launchFrom = mainActivityWeakReference.get().getLaunchFrom();
                    launchBean = new LaunchBean(true,launchFrom);
                }else {
                    launchBean = new LaunchBean(false,0);
                }

                return new ChannelResult(func, ChannelResult.TYPE_JSON, launchBean);
            default:
                return new ChannelErrorResult("had not method");
        }
    }


    /**
     * Only "getConfigs" is supported. It copies the default inner and outer addresses and ports
     * (two sets) and three feature flags from app resources into a GzbConfigs reply.
     */
    public ChannelResult handleGzb(String func, Map<String, Object> arguments, MethodChannel.Result result) {
        MyLog.i(TAG, "[Native-Gzb-#-GzbChannel.handleGzb] method:" + func);
        switch (func) {
            case "getConfigs":
                // Guards against a null context; a missing resource id would instead throw
                // Resources.NotFoundException, which handlerMethod turns into an error reply.
                if (appContext == null) {
                    return new ChannelErrorResult("getConfigs error: context is null");
                }
                Resources resources = appContext.getResources();
                GzbConfigs configs = new GzbConfigs();
                configs.setInnerIP(resources.getString(R.string.config_default_in_ip));
                configs.setInnerPort(resources.getString(R.string.config_default_in_port));

                configs.setOuterIP(resources.getString(R.string.config_default_out_ip));
                configs.setOuterPort(resources.getString(R.string.config_default_out_port));

                configs.setInnerIP2(resources.getString(R.string.config_default_in_ip2));
                configs.setInnerPort2(resources.getString(R.string.config_default_in_port2));

                configs.setOuterIP2(resources.getString(R.string.config_default_out_ip2));
                configs.setOuterPort2(resources.getString(R.string.config_default_out_port2));

                configs.setCustomApp(resources.getBoolean(R.bool.config_customized));

                configs.setEnableAgreement(resources.getBoolean(R.bool.config_show_agreement));

                configs.setEnableVersionUpdate(resources.getBoolean(R.bool.config_show_version_update));

                MyLog.i(TAG, "getConfigs config:" + configs.toString());

                MyLog.i(TAG, "xiaomi_push_app_id:"+resources.getString(R.string.xiaomi_push_app_id));
                MyLog.i(TAG, "oppo_push_app_id:"+resources.getString(R.string.oppo_push_app_id));
                MyLog.i(TAG, "vivo_push_app_id:"+resources.getString(R.string.vivo_push_app_id));
                MyLog.i(TAG, "honor_push_app_id:"+resources.getString(R.string.honor_push_app_id));
                MyLog.i(TAG, "huawei_push_app_id:"+resources.getString(R.string.huawei_push_app_id));

                // The reply's method is "getConfigs" without the "gzb." prefix the call came in
                // with.
                return new ChannelResult("getConfigs", ChannelResult.TYPE_JSON, configs);

            default:
                return new ChannelErrorResult("had not method");
        }
    }

    public ChannelResult handleNfc(String func, Map<String, Object> arguments, MethodChannel.Result result) {
        MyLog.i(TAG, "[Native-Gzb-#-GzbChannel.handleNfc] method:" + func);

        switch (func) {
            case "getConfigs":
                if (appContext == null) {
                    return new ChannelErrorResult("getConfigs error: context is null");
                }
                Resources resources = appContext.getResources();
                GzbConfigs configs = new GzbConfigs();
                configs.setInnerIP(resources.getString(R.string.config_default_in_ip));
                configs.setInnerPort(resources.getString(R.string.config_default_in_port));

                configs.setOuterIP(resources.getString(R.string.config_default_out_ip));
                configs.setOuterPort(resources.getString(R.string.config_default_out_port));

                configs.setInnerIP2(resources.getString(R.string.config_default_in_ip2));
                configs.setInnerPort2(resources.getString(R.string.config_default_in_port2));

                configs.setOuterIP2(resources.getString(R.string.config_default_out_ip2));
                configs.setOuterPort2(resources.getString(R.string.config_default_out_port2));

                configs.setCustomApp(resources.getBoolean(R.bool.config_customized));

                configs.setEnableAgreement(resources.getBoolean(R.bool.config_show_agreement));

                configs.setEnableVersionUpdate(resources.getBoolean(R.bool.config_show_version_update));

                MyLog.i(TAG, "getConfigs config:" + configs.toString());

                MyLog.i(TAG, "xiaomi_push_app_id:"+resources.getString(R.string.xiaomi_push_app_id));
                MyLog.i(TAG, "oppo_push_app_id:"+resources.getString(R.string.oppo_push_app_id));
                MyLog.i(TAG, "vivo_push_app_id:"+resources.getString(R.string.vivo_push_app_id));
                MyLog.i(TAG, "honor_push_app_id:"+resources.getString(R.string.honor_push_app_id));
                MyLog.i(TAG, "huawei_push_app_id:"+resources.getString(R.string.huawei_push_app_id));

                return new ChannelResult("getConfigs", ChannelResult.TYPE_JSON, configs);

            default:
                return new ChannelErrorResult("had not method");
        }
    }

    /**
     * Replies with a TYPE_BOOL result telling whether the watermark or secure-window change was
     * applied; unknown actions get an error result.
     */
    private ChannelResult handlerWatermark(String func, Map<String, Object> arguments, MethodChannel.Result result) {
        MyLog.i(TAG, "[Native-System-#-GzbChannel.handlerWatermark] method:" + func);
        boolean success = false;
        switch (func) {
            case "setupWatermarkConfig":
                try {
                    // A missing "config" key passes "" to WaterMarkUtils; a non-String value
                    // throws ClassCastException, which is caught here and reported as false.
                    String config = (String) arguments.getOrDefault("config", "");
                    MyLog.i(TAG, "setupWatermarkConfig config:" + config);
                    WaterMarkUtils.setWaterMarkString(config);
                    success = true;
                } catch (Exception e) {
                    MyLog.e(TAG, "setupWatermarkConfig failed.", e);
                    success = false;
                }
                return new ChannelResult(func, ChannelResult.TYPE_BOOL, success);
            case "setWindowSecure":
                // Needs a live activity because the secure setting is applied to its window;
                // without one the reply is false and an exception is logged for its stack trace.
                if (mainActivityWeakReference!=null&&mainActivityWeakReference.get()!=null) {
                    // A missing key means false. A non-Boolean value throws outside any local try,
                    // so handlerMethod answers with an error result instead of false.
                    boolean isSecure = (Boolean)arguments.getOrDefault("isSecure",false);
                    // Both records the flag in WaterMarkUtils and applies it to the current
                    // activity's window.
                    WaterMarkUtils.setSecureEnabled(isSecure);
                    WaterMarkUtils.setWindowSecure(mainActivityWeakReference.get(), isSecure);
                    success = true;
                }else {
                    MyLog.e(TAG, "[Native-System-#-GzbChannel.handlerWatermark] method:" + func+"error: activity is null", new Exception("setWindowSecure activity is null"));
                    success = false;
                }
                return new ChannelResult(func, ChannelResult.TYPE_BOOL, success);
            default:
                return new ChannelErrorResult("had not method");
        }
    }

    /**
     * Sends "gzb.hadCallAction" to Flutter and passes Flutter's Boolean reply to the callback. A
     * call made before channelComplete is queued and replayed with this callback once Flutter is
     * ready.
     */
    public void hadCall(final FlutterCallbackResult<Boolean> flutterCallbackResult){
        // The content is an empty string; the call only asks Flutter a question, and the answer
        // comes back through the Result below.
        final ChannelResult methodResult = new ChannelResult("gzb.hadCallAction", ChannelResult.TYPE_STRING,"");

        if (isReadied) {
            Map<String, Object> resultMap = methodResult.toChannelResultMap();
            MyLog.i(TAG, "[Native-Gzb-#-GzbChannel.hadCall] resultMap:" + resultMap);
            invokeMethod(methodResult.method, resultMap, new MethodChannel.Result() {
                @Override
                public void success(Object o) {
                    if (flutterCallbackResult!=null){
                        MyLog.i(TAG, "[Native-Gzb-#-GzbChannel.hadCall] success:"+o);
                        // Flutter must reply with a Boolean; a non-Boolean reply would throw
                        // ClassCastException here. On error or notImplemented the callback is
                        // never invoked.
                        flutterCallbackResult.onResult((Boolean)o);
                    }
                }

                @Override
                public void error(String errorCode, String errorMessage, Object errorDetails) {

                }

                @Override
                public void notImplemented() {

                }
            });
        } else {
            // The stored methodResult only satisfies the null checks in
            // pushUnInvokeFlutterMethodList. On replay, run() calls hadCall again, which sends
            // directly because isReadied is true by then.
            pushUnInvokeFlutterMethodList(new UnPostChannelResultRunnable(methodResult) {
                @Override
                public void run() {
                    hadCall(flutterCallbackResult);
                }
            });
        }

    }

    /**
     * Ignored until attachActivity has created the NFC handler; the handler gets the application
     * context, not the activity.
     */
    public void onNFCAction(Intent intent) {
        if (nfcCallHandler!=null) {
            nfcCallHandler.onNFCIntent(appContext, intent);
        }
    }

    /**
     * Each lifecycle override calls super first and then forwards to the location handler if
     * attachActivity has created it.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (locationCallHandler!=null) {
            locationCallHandler.onResume();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (locationCallHandler!=null) {
            locationCallHandler.onPause();
        }

        // Only pause is forwarded to the NFC handler among the lifecycle callbacks.
        if (nfcCallHandler!=null) {
            nfcCallHandler.onPause();
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        if (locationCallHandler!=null) {
            locationCallHandler.onStart();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (locationCallHandler!=null) {
            locationCallHandler.onDestroy();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        if (locationCallHandler!=null) {
            locationCallHandler.onStop();
        }
    }
}
