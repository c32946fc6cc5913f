/*
 * Serves as the Flutter method-channel bridge for system features, taking calls named
 * "category.method", running the matching handler and replying with a ChannelResult map.
 * handlerMethod splits the name and dispatches to handlerRoute, handlerService or handlerSystem,
 * which open documents, launch apps, the home screen or an app store, install APKs, start the
 * foreground service, control ring tones, window flags and wake locks, and report disk space,
 * rotation and device info. Some state outlives a single call: foregroundServiceParamsTemp carries
 * notification settings into startForegroundService, asynRunnableMap parks an install call until
 * an EventBus permission event answers it, and agreedPrivacy must be set before sensor plugins are
 * registered.
 */
package com.velreren.gzbx.channel;

import android.Manifest;
import android.app.Activity;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.StatFs;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;
import android.view.WindowManager;

import androidx.annotation.NonNull;
import androidx.core.content.FileProvider;

import cn.norvavio.moffice.sdk.WpsSdk;
import cn.norvavio.moffice.sdk.api.bean.Result;
import cn.norvavio.moffice.sdk.api.common.EventListener;
import cn.norvavio.moffice.sdk.api.common.FileApi;

import com.velreren.gzbx.GzbFlutterApplication;
import com.velreren.gzbx.channel.system.DeviceInfo;
import com.velreren.gzbx.logger.MyLog;
import com.velreren.gzbx.notification.NotificationChannelsUtils;
import com.velreren.gzbx.office.OpenOfficeActivity;
import com.velreren.gzbx.office.PDFViewerActivity;
import com.velreren.gzbx.office.TextFileViewerActivity;
import com.velreren.gzbx.service.ForegroundService;
import com.velreren.gzbx.utils.DeviceUtils;
import com.velreren.gzbx.utils.OfficeUtils;
import com.velreren.gzbx.utils.RingToneUtils;
import com.syvitec.utils.ProcessUtils;
import com.velreren.gzbx.utils.WakeLockTools;
import com.velreren.gzbx.version.OnRequestInstallPermissionEvent;
import com.velreren.gzbx.version.VersionManager;
import com.tencent.tbs.reader.ITbsReaderCallback;
import com.tencent.tbs.reader.TbsFileInterfaceImpl;

import dev.fluttercommunity.plus.sensors.SensorsPlugin;
import dev.jeremyko.proximity_sensor.ProximitySensorPlugin;

import io.flutter.embedding.engine.FlutterEngine;
import io.flutter.embedding.engine.plugins.FlutterPlugin;
import io.flutter.plugin.common.BinaryMessenger;
import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.libreoffice.androidlib.LOActivity;

/**
 * 系统类外部接口
 */
public class SystemChannel extends BaseChannel {

    public static final String TAG = "SystemChannel";
    /**
     * Parked continuations keyed by method name; only "installApk" is stored and read in this
     * class, so there is at most one pending install call at a time.
     */
    Map<String, AsynRunnable> asynRunnableMap = new HashMap<>();

    /**
     * Compared case-insensitively against the extension from OpenOfficeActivity.getFileType to
     * pick the PDF viewer.
     */
    private static final String PDF_EXT = "pdf"; // PDF文件扩展名
    /**
     * Compared case-insensitively to route a path to TextFileViewerActivity.
     */
    private static final String TXT_EXT = "txt"; // TXT文件扩展名
    /**
     * Fallback store package for buildOppoStoreIntent when the other candidate store is too old.
     */
    private static final String OPPO_PACKAGE_NAME = "com.oppo.market";
    private static final String XIAOMI_PACKAGE_NAME = "com.xiaomi.market";
    private static final String HUAWEI_PACKAGE_NAME = "com.huawei.appmarket";
    /**
     * Set as the explicit target package of the store intent on devices matching isVivoDevice.
     */
    private static final String VIVO_PACKAGE_NAME = "com.bbk.appstore";
    /**
     * Context used for permission checks, package lookups and most activity starts; getActivity()
     * is used only where a live screen is needed.
     */
    Context appContext;

    public SystemChannel(Context context, BinaryMessenger messenger) {
        super(messenger, TAG);
        this.appContext = context;
        // callHandler is a field initializer, so it has already been assigned when the constructor
        // body runs and passes it here.
        setMethodCallHandler(callHandler);
        // Registration is what lets onEvent below receive OnRequestInstallPermissionEvent on the
        // main thread.
        EventBus.getDefault().register(this);
    }

    /**
     * Guards registerSensor and unregisterSensor so plugin setup and teardown run only once per
     * state change.
     */
    boolean hadInitSensor;

    //region 给flutter侧的接口回调
    MethodChannel.MethodCallHandler callHandler = new MethodChannel.MethodCallHandler() {

        @Override
        public void onMethodCall(@NonNull MethodCall call, @NonNull MethodChannel.Result result) {
            // Every incoming call goes through handlerMethod, which sends the reply itself or
            // leaves it to a parked continuation.
            handlerMethod(call, result);
        }
    };
    //endregion

    public void handlerMethod(MethodCall call, MethodChannel.Result result) {
        String method = call.method;
        MyLog.d(TAG, "[Native-System-#-SystemChannel.handlerMethod] method:" + method);
        ChannelResult methodResult = null;
        Map arguments = new HashMap();
        String methodName = "";
        try {
            // "route.openOfficePage" splits into ["route", "openOfficePage"]; a name like "a.b.c"
            // uses only "a" and "b". A name with no dot makes index 1 throw, which the catch below
            // turns into an error reply with an empty methodName.
            String[] methodSplit = method.split("\\.");
            String event = methodSplit[0]; //获取到方法的类型
            methodName = methodSplit[1]; //方法名
            if (call.arguments != null) {
                // The raw cast throws ClassCastException when arguments are not a map, and that
                // ends in the error reply below.
                arguments = (Map) call.arguments;
            }
            if (arguments == null) arguments = new HashMap();
            switch (event) {
                case "route":

                    methodResult = handlerRoute(methodName, arguments, result);
                    break;
                case "service":

                    methodResult = handlerService(methodName, arguments);
                    break;
                case "system":

                    methodResult = handlerSystem(methodName, arguments, result);
                    break;
                // This category leaves methodResult null, so the check below logs and returns
                // without calling result at all.
                case "ipc":
                    break;
                default:
                    // An unknown category is still answered, with a default ChannelResult.
                    methodResult = new ChannelResult();
                    break;
            }

        } catch (Exception e) {
            // Exceptions from any handler, from the cast above or from the split end up here, so
            // the Flutter side gets an error result instead of an unanswered call.
            methodResult = new ChannelResult(methodName, ChannelResult.TYPE_ERROR, e.getMessage());
            MyLog.e(TAG, "handlerMethod() Exception e:" + e.getMessage());
        }
        try {
            if (methodResult == null) {
                MyLog.e(TAG, "[Native-System-#-SystemChannel.handlerMethod] methodResult == null");
                return;
            }
            //异步直接退出，异步会在回调时手动返回
            if (methodResult.type == ChannelResult.TYPE_ASYN) return;
            // Synchronous results are converted and sent exactly once here; this second try keeps
            // a failing conversion or reply from escaping the handler.
            Map resultMap = methodResult.toChannelResultMap();
            MyLog.d(TAG, "[Native-System-#-SystemChannel.handlerMethod] resultMap:" + resultMap);
            result.success(resultMap);
        } catch (Exception e) {
            MyLog.e(TAG, "[Native-System-#-SystemChannel.handlerMethod] Exception e:" + e.getMessage());
        }
    }

    public ChannelResult handlerRoute(String method, Map<String, Object> arguments, MethodChannel.Result result) {
        ChannelResult methodResult = null;
        switch (method) {
            case "openOfficePage":
                // A live activity is required before anything else, even though the viewers below
                // are started with appContext.
                if (getActivity() == null) {

                    methodResult = new ChannelResult("openOfficePage", ChannelResult.TYPE_BOOL, false);

                    String errorMessage = "openOfficePage() getActivity() == null ";
                    MyLog.e(TAG, errorMessage);
                    return methodResult;
                }
                // A non-String value makes this cast throw, which handlerMethod reports as an
                // error.
                String path = (String) arguments.get("path");

                if (TextUtils.isEmpty(path) || appContext == null) {

                    methodResult = new ChannelResult("openOfficePage", ChannelResult.TYPE_BOOL, false);

                    String errorMessage = "openOfficePage() invalid arguments or context";
                    MyLog.e(TAG, errorMessage);
                    return methodResult;
                }
                // Matching ignores case, so "NOTES.TXT" opens in the text viewer and "scan.Pdf" in
                // the PDF viewer; all other extensions go to openOtherOfficeFiles.
                String ext = OpenOfficeActivity.getFileType(path);
                if (TXT_EXT.equalsIgnoreCase(ext)) {
                    TextFileViewerActivity.showTextFile(appContext, path);
                } else if (PDF_EXT.equalsIgnoreCase(ext)) {
                    PDFViewerActivity.startActivity(appContext, path);
                } else {
                    // This branch returns the fallback's own boolean directly, so a failed open
                    // replies false and logs an exception for a stack trace.
                    boolean opened = openOtherOfficeFiles(appContext, path, ext);
                    if (!opened) {
                        String errorMessage = "openOfficePage() not supported file ext:" + ext + ", full path:" + path;
                        MyLog.e(TAG, errorMessage, new Exception(errorMessage));
                    }
                    methodResult = new ChannelResult("openOfficePage", ChannelResult.TYPE_BOOL, opened);

                    return methodResult;
                }

                // Reached only for the text and PDF branches; true means the viewer activity was
                // started, as no check of the file is made here.
                methodResult = new ChannelResult("openOfficePage", ChannelResult.TYPE_BOOL, true);

                break;
            case "dismissFileViewer":
                // The reply is true whether or not any subscriber receives the event.
                EventBus.getDefault().post(new OpenOfficeActivity.DismissFileViewerEvent());

                methodResult = new ChannelResult("dismissFileViewer", ChannelResult.TYPE_BOOL, true);

                break;
            case "openApp":
                methodResult = openApp(arguments, result);
                break;
            case "openDesktop":
                // An ACTION_MAIN intent with CATEGORY_HOME brings the launcher to the front
                // without finishing this app; false is returned when no activity is attached.
                if (getActivity() != null) {
                    Intent intent = new Intent();
                    intent.setAction(Intent.ACTION_MAIN);
                    intent.addCategory(Intent.CATEGORY_HOME);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    getActivity().startActivity(intent);

                    methodResult = new ChannelResult("openDesktop", ChannelResult.TYPE_BOOL, true);
                } else {
                    methodResult = new ChannelResult("openDesktop", ChannelResult.TYPE_BOOL, false);
                }
                break;
            case "installApk":
                // May return an asynchronous result, in which case the reply is sent later from
                // onEvent.
                methodResult = installApk(arguments, result);
                break;
            default:
                // Unknown route names get an error result rather than a null that would leave the
                // call unanswered.
                return new ChannelErrorResult("had not method");
        }
        return methodResult;
    }

    private boolean installApk(String path) {
        // An empty or null path fails fast with false; otherwise VersionManager decides the
        // outcome, receiving getActivity() as it is.
        if (TextUtils.isEmpty(path)) return false;
        File file = new File(path);
        return VersionManager.getInstance().installApkByNative(getActivity(), file);
    }

    public ChannelResult handlerService(String method, Map<String, Object> arguments) {
        ChannelResult methodResult = null;
        switch (method) {
            case "startForegroundService":
                //region 前台服务
                try {
                    Integer type = 0;
                    // getOrDefault substitutes the default only when the key is absent; a key
                    // mapped to null yields null, and a value of the wrong type throws
                    // ClassCastException, caught below as false.
                    type = (Integer) arguments.getOrDefault("type", 0);
                    String title = (String) arguments.getOrDefault("title", "");
                    String content = (String) arguments.getOrDefault("content", "");
                    String iconUrl = (String) arguments.getOrDefault("iconUrl", "");

                    // The values are stored before the permission check, so they persist even when
                    // this call replies false and are the ones a later startForegroundService()
                    // call uses.
                    foregroundServiceParamsTemp.put("type", type);
                    foregroundServiceParamsTemp.put("title", title);
                    foregroundServiceParamsTemp.put("content", content);
                    foregroundServiceParamsTemp.put("iconUrl", iconUrl);
                    //region 33以上通知权限问题
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                        String permission = Manifest.permission.POST_NOTIFICATIONS;
                        // On API 33 and later, without POST_NOTIFICATIONS the service is not
                        // started and false is returned.
                        if (appContext.checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {

                            methodResult = new ChannelResult("startForegroundService", ChannelResult.TYPE_BOOL, false);
                            return methodResult;
                        }
                    }
                    //endregion

                    MyLog.d(TAG, "[Native-Service-#-SystemChannel.handlerService] type:" + type + ",title:" + title + ",content:" + content + ",iconUrl:" + iconUrl);
                    // This returns void and may exit early when RECORD_AUDIO is missing; the reply
                    // below is true either way.
                    startForegroundService();

                    methodResult = new ChannelResult("startForegroundService", ChannelResult.TYPE_BOOL, true);
                } catch (Exception e) {
                    MyLog.e(TAG, "[Native-Service-#-SystemChannel.handlerService] error:e" + e.getMessage(), e);

                    methodResult = new ChannelResult("startForegroundService", ChannelResult.TYPE_BOOL, false);

                }


                break;
            //endregion
            case "stopForegroundService":
                // Stopping always reports true.
                ForegroundService.stopService(appContext);

                methodResult = new ChannelResult("stopForegroundService", ChannelResult.TYPE_BOOL, true);

                break;
            default:
                return new ChannelErrorResult("had not method");
        }
        return methodResult;
    }

    /**
     * MAIN thread mode delivers the event on the UI thread, so the parked MethodChannel.Result is
     * answered from that thread.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(OnRequestInstallPermissionEvent event) {
        // Only the pending "installApk" call reacts to this event. The entry is removed once it is
        // handled, and a retry that still lacks permission parks itself again.
        AsynRunnable runnable = asynRunnableMap.remove("installApk");
        // Null when no install call is parked, for example when the event arrives twice; the event
        // is then ignored.
        if (runnable == null) return;
        // RESULT_OK reruns the whole installApk flow for the parked call; any other code answers
        // it with a "no permission" error map.
        if (event.resultCode == Activity.RESULT_OK) {
            runnable.run();
        } else {
            runnable.result.success(new ChannelErrorResult("no permission").toChannelResultMap());
        }
    }

    /**
     * Returns a synchronous boolean when installation is allowed, otherwise opens the permission
     * settings page and returns an asynchronous result whose reply is sent later.
     */
    private ChannelResult installApk(Map arguments, MethodChannel.Result result) {
        String path = (String) arguments.getOrDefault("path", "");
        // A true value here means installation may proceed, so the branch below runs only when it
        // may not.
        boolean aFalse = VersionManager.getInstance().canRequestPackageInstalls(appContext, path);
        if (!aFalse) {
            // Without an activity the settings page is not shown, but the call is still parked and
            // waits for the event.
            if (getActivity() != null) {
                VersionManager.getInstance().returnInstallPermissionSettingPage(getActivity());
            } else {
                MyLog.d(TAG, "[Native-Main-Permission-#-SystemChannel.returnInstallPermissionSettingPage] error:getActivity() == null");
            }
            // Captures the original arguments and Flutter result so the retry answers the same
            // call that started the flow.
            AsynRunnable runnable = new AsynRunnable(result) {
                @Override
                public void run() {
                    ChannelResult retryResult = SystemChannel.this.installApk(arguments, this.result);
                    // Only a completed result is sent here; an asynchronous retry has parked a new
                    // runnable that will reply later.
                    if (retryResult != null && retryResult.type != ChannelResult.TYPE_ASYN) {
                        this.result.success(retryResult.toChannelResultMap());
                    }
                }
            };
            // put replaces any runnable already parked under this key, so only the latest pending
            // install call is kept.
            asynRunnableMap.put("installApk", runnable);
            // handlerMethod sees the asynchronous type and returns without replying.
            return new ChannelAsynResult();
        }
        boolean b = installApk(path);
        return new ChannelResult("installApk", ChannelResult.TYPE_BOOL, b);
    }

    private ChannelResult openApp(Map arguments, MethodChannel.Result result) {
        MyLog.d(TAG, "[Native-Main-Permission-#-SystemChannel.openApp]");
        String packageName = "";
        // bundleId names the package to start; extra and activityClass are optional and default to
        // empty strings.
        packageName = (String) arguments.getOrDefault("bundleId", "");
        String extra = "";
        extra = (String) arguments.getOrDefault("extra", "");
        String targetActivity = "";
        targetActivity = (String) arguments.getOrDefault("activityClass", "");
        // A missing, null or empty bundleId returns false before any package lookup.
        if (packageName == null || TextUtils.isEmpty(packageName)) {
            MyLog.e(TAG, "openApp bundleId is null");

            return new ChannelResult("openApp", ChannelResult.TYPE_BOOL, false);
        }

        try {
            // Two modes: without activityClass the package's launch intent is used, with it an
            // explicit component is started.
            if (TextUtils.isEmpty(targetActivity)) {
                PackageManager packageManager = appContext.getPackageManager();
                Log.d(TAG, "当前 App 包名: " + appContext.getPackageName());


                try {
                    // This lookup only logs a missing package and does not stop the flow; the null
                    // launch intent below then produces false.
                    packageManager.getPackageInfo(packageName, 0);
                } catch (PackageManager.NameNotFoundException e) {
                    MyLog.e(TAG, "应用未安装，包名: " + packageName);
                }
                MyLog.d(TAG, "openApp bundleId:" + packageName + ",activityClass:" + targetActivity + ",extra:" + extra);

                // getLaunchIntentForPackage returns null when the package is not installed or has
                // no launcher entry, which maps to false.
                Intent launchIntent = packageManager.getLaunchIntentForPackage(packageName);
                MyLog.d(TAG, "openApp 获取 launchIntent:" + launchIntent);
                if (launchIntent != null) {
                    // NEW_TASK is needed because the activity is started from the application
                    // context rather than an activity.
                    launchIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    if (extra != null) {
                        // The value is passed to the target app as a String extra under the key
                        // "extra".
                        launchIntent.putExtra("extra", extra);
                    }
                    appContext.startActivity(launchIntent);
                    return new ChannelResult("openApp", ChannelResult.TYPE_BOOL, true);
                } else {
                    return new ChannelResult("openApp", ChannelResult.TYPE_BOOL, false);
                }
            } else {
                Intent it = new Intent(Intent.ACTION_MAIN);
                // No existence check is made; an unknown component or a null activity throws, and
                // the catch below turns that into false.
                it.setComponent(new ComponentName(packageName, targetActivity));
                if (extra != null) {
                    it.putExtra("extra", extra);
                }
                it.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

                getActivity().startActivity(it);
                return new ChannelResult("openApp", ChannelResult.TYPE_BOOL, true);
            }
        } catch (Exception e) {
            Log.e(TAG, "openApp faild  " + e.getMessage(), e);

            return new ChannelResult("openApp", ChannelResult.TYPE_BOOL, false);
        }
    }

    /**
     * Raw map shared between handlerService, which writes it, and startForegroundService, which
     * reads it; before any write, reads return null and type falls back to 0.
     */
    Map foregroundServiceParamsTemp = new HashMap();
    /**
     * Set by the "agreedPrivacy" call and not cleared in this class; registerSensor does nothing
     * while it is false.
     */
    boolean agreedPrivacy;

    public ChannelResult handlerSystem(String method, Map<String, Object> arguments, MethodChannel.Result result) {
        ChannelResult methodResult = null;
        switch (method) {
            case "appInitialization":
                methodResult = new ChannelResult("appInitialization", ChannelResult.TYPE_BOOL, true);
                break;
            case "isBackground":
                // Negated so the reply is true when the app is not in the foreground.
                boolean isBackground = !ProcessUtils.isAppRunsOnForeground(appContext);

                methodResult = new ChannelResult("isBackground", ChannelResult.TYPE_BOOL, isBackground);

                break;
            case "getFreeDiskSpace":
                String path = "";
                path = (String) arguments.getOrDefault("path", "");
                double freeDiskSpace = 0;
                // An empty path measures default storage via getFreeDiskSpace; any other path is
                // measured directly, and StatFs throws for a path it cannot stat.
                if (TextUtils.isEmpty(path)) {
                    freeDiskSpace = getFreeDiskSpace();
                } else {
                    freeDiskSpace = getFreeDiskSpaceForPath(path);
                }

                // The value is in bytes, carried as a double.
                methodResult = new ChannelResult("getFreeDiskSpace", ChannelResult.TYPE_DOUBLE, freeDiskSpace);

                break;
            case "startRingTone":
                // Returns true regardless of type; see startRingTone for which types play.
                methodResult = startRingTone(arguments);
                break;
            case "stopRingTone":
                methodResult = stopRingTone(arguments);
                break;
            case "enableScreenInduction":
                methodResult = enableScreenInduction(arguments);
                break;
            case "getRotationSetting":
                methodResult = getRotationSetting();
                break;
            case "getDeviceInfo":
                methodResult = getDeviceInfo();
                break;
            case "setStatusBarHidden":
                methodResult = setStatusBarHidden(arguments);
                break;
            case "enableDisplayLockScreen":
                //是否在锁屏上显示
                methodResult = enableDisplayLockScreen(arguments);
                break;
            case "agreedPrivacy":
                //是否同意过隐私协议
                agreedPrivacy = true;
                // The flag is set first because registerSensor returns early while agreedPrivacy
                // is false; repeated calls are cheap since the engine and sensors are only set up
                // once.
                initTbsReader();
                initPermission();
                registerSensor();

                methodResult = new ChannelResult("agreedPrivacy", ChannelResult.TYPE_BOOL, true);

                break;
            case "openStore":
                // Returns false instead of an error when the device vendor is unsupported or the
                // intent fails.
                methodResult = openStore();
                break;
            default:
                // Unknown system method names get an error result.
                return new ChannelErrorResult("had not method");
        }
        return methodResult;
    }

    private void initPermission() {
    }

    /**
     * 在隐私协议同意后，注册距离传感器和传感器插件
     */
    private void registerSensor() {
        Log.d(TAG, "registerSensor  agreedPrivacy:" + agreedPrivacy + ",hadInitSensor:" + hadInitSensor);
        // A second call after a successful setup returns here, so plugins are not set up twice.
        if (hadInitSensor) return;
        if (!agreedPrivacy) {
            return;
        }
        try {
            // Plugins are looked up by class on the application's FlutterEngine; an absent plugin
            // fails the instanceof check and is skipped.
            FlutterEngine flutterEngine = GzbFlutterApplication.instance().getFlutterEngine();
            FlutterPlugin flutterPlugin = flutterEngine.getPlugins().get(ProximitySensorPlugin.class);
            if (flutterPlugin instanceof ProximitySensorPlugin) {
                ProximitySensorPlugin proximitySensorPlugin = (ProximitySensorPlugin) flutterPlugin;
                proximitySensorPlugin.setup(appContext);
                MyLog.d(TAG, "注册 proximitySensor 成功");
            }
            flutterPlugin = flutterEngine.getPlugins().get(SensorsPlugin.class);
            if (flutterPlugin instanceof SensorsPlugin) {
                SensorsPlugin sensorsPlugin = (SensorsPlugin) flutterPlugin;
                //这里如果失败了，没必要抛到flutter侧，打印下日志就好了。
                sensorsPlugin.setupEventChannels(appContext);
                MyLog.d(TAG, "注册 sensorsPlugin 成功");
            }
            // Set even when neither plugin was found; if an exception is thrown it stays false, so
            // the next "agreedPrivacy" call tries again.
            hadInitSensor = true;
        } catch (Exception e) {
            MyLog.e(TAG, "注册 sensorsPlugin 失败 " + e.getMessage(), e);
        }
    }

    /**
     * 解除距离传感器和传感器插件的注册
     */
    private void unregisterSensor() {
        Log.d(TAG, "registerSensor  agreedPrivacy:" + agreedPrivacy + ",hadInitSensor:" + hadInitSensor);
        // Nothing to tear down unless registerSensor completed.
        if (!hadInitSensor) return;
        try {
            FlutterEngine flutterEngine = GzbFlutterApplication.instance().getFlutterEngine();
            FlutterPlugin flutterPlugin = flutterEngine.getPlugins().get(ProximitySensorPlugin.class);
            if (flutterPlugin instanceof ProximitySensorPlugin) {
                ProximitySensorPlugin proximitySensorPlugin = (ProximitySensorPlugin) flutterPlugin;
                proximitySensorPlugin.setDown();
                MyLog.d(TAG, "解注册 proximitySensor 成功");
            }
            flutterPlugin = flutterEngine.getPlugins().get(SensorsPlugin.class);
            if (flutterPlugin instanceof SensorsPlugin) {
                SensorsPlugin sensorsPlugin = (SensorsPlugin) flutterPlugin;
                sensorsPlugin.teardownEventChannels();
                MyLog.d(TAG, "解注册 sensorsPlugin 成功");
            }
            // Clearing the flag lets registerSensor set the plugins up again later.
            hadInitSensor = false;
        } catch (Exception e) {
            MyLog.e(TAG, "解注册 sensorsPlugin 失败 " + e.getMessage(), e);
        }
    }

    /**
     * 是否允许在锁屏上显示
     */
    private ChannelResult enableDisplayLockScreen(Map arguments) {
        if (getActivity() != null) {

            // The cast unboxes a Boolean; a non-boolean value throws ClassCastException and an
            // explicit null throws NullPointerException, both reported as errors by handlerMethod.
            boolean enable = (boolean) arguments.getOrDefault("enable", false);
            if (enable) {
                // The flag applies only to the current activity's window.
                getActivity().getWindow().addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED);
            } else {
                getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED);
            }
            return new ChannelResult("enableDisplayLockScreen", ChannelResult.TYPE_BOOL, true);
        }

        String errorMessage = "enableDisplayLockScreen getActivity() == null";
        // Without an activity no window can be changed, so an error result naming the method is
        // returned.
        return new ChannelErrorResult("enableDisplayLockScreen", errorMessage);
    }

    /**
     * 设置全屏时是否显示状态栏
     */
    private ChannelResult setStatusBarHidden(Map arguments) {
        if (getActivity() != null) {

            // true hides the status bar by going fullscreen; false restores the normal layout.
            boolean enable = (boolean) arguments.getOrDefault("hidden", false);
            if (enable) {
                getActivity().getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
                // The attributes are read after the flag change, edited and written back with
                // setAttributes; editing the copy alone would not take effect.
                WindowManager.LayoutParams lp = getActivity().getWindow().getAttributes();

                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                    Log.d(TAG, "   lp.layoutInDisplayCutoutMode :" + lp.layoutInDisplayCutoutMode);
                    // From API 28 the window may draw into the display cutout on the short edges
                    // while fullscreen; older versions only get the flag.
                    lp.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
                }
                getActivity().getWindow().setAttributes(lp);
            } else {
                getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
                WindowManager.LayoutParams lp = getActivity().getWindow().getAttributes();

                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                    Log.d(TAG, "   lp.layoutInDisplayCutoutMode :" + lp.layoutInDisplayCutoutMode);
                    // Restores the default cutout handling so content stays clear of the cutout
                    // again.
                    lp.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_DEFAULT;
                }
                getActivity().getWindow().setAttributes(lp);
            }

            return new ChannelResult("setStatusBarHidden", ChannelResult.TYPE_BOOL, true);
        } else {
            String errorMessage = "setStatusBarHidden getActivity() == null";
            return new ChannelErrorResult("setStatusBarHidden", errorMessage);
        }
    }

    private ChannelResult getDeviceInfo() {


        DeviceInfo info = DeviceInfo.getDeviceInfo(appContext);

        // Sent as a JSON-typed result so the Flutter side receives the DeviceInfo as structured
        // data.
        return new ChannelResult("getDeviceInfo", ChannelResult.TYPE_JSON, info);

    }

    private void initTbsReader() {
        // Skips engine setup when no context is available.
        if (appContext == null) {
            return;
        }
        try {
            PackageManager pkgManager = appContext.getPackageManager();
            // GET_META_DATA is needed for metaData to be filled; when the manifest has no
            // meta-data, metaData is null and the resulting exception is only logged.
            ApplicationInfo appInfo = pkgManager.getApplicationInfo(appContext.getPackageName(), PackageManager.GET_META_DATA);
            String licenseKey = appInfo.metaData.getString("TBS_LICENSE_KEY");
            // The license key is set before the engine is initialized; a missing key passes null.
            TbsFileInterfaceImpl.setLicenseKey(licenseKey);
            ITbsReaderCallback callback = new ITbsReaderCallback() {
                @Override
                public void onCallBackAction(Integer integer, Object o, Object o1) {
                    MyLog.i(TAG, "initEngineAsync onCallBackAction actionType=" + integer + "，args=" + o + "，result=" + o1);
                    if (7002 == integer) {
                        if ((Integer) o == 0) {
                            MyLog.i(TAG, "init tbs reader success");
                        } else {
                            MyLog.i(TAG, "init tbs reader failed");
                        }
                    }
                }
            };
            // The engine is initialized only when not already loaded, so repeated calls do not
            // start it twice; the callback only logs the result.
            if (!TbsFileInterfaceImpl.isEngineLoaded()) {
                TbsFileInterfaceImpl.initEngineAsync(appContext, callback);
            }
        } catch (Exception e) {
            e.printStackTrace();
            MyLog.e(TAG, "init tbs reader failed,e:" + e);
        }
    }

    private ChannelResult getRotationSetting() {
        try {
            // Reads the system auto-rotate setting, 1 when rotation follows the sensor and 0 when
            // locked.
            int accelerometerRotation = Settings.System.getInt(appContext.getContentResolver(), Settings.System.ACCELEROMETER_ROTATION);

            return new ChannelResult("getRotationSetting", ChannelResult.TYPE_INT, accelerometerRotation);

        } catch (Settings.SettingNotFoundException e) {
            e.printStackTrace();
        }
        // Reached only when the setting is missing, returning an error instead of a number.
        return new ChannelErrorResult("getRotationSetting", "had not method");
    }

    private ChannelResult enableScreenInduction(Map arguments) {
        if (getActivity() != null) {

            // Same boolean unboxing rules as enableDisplayLockScreen; true acquires the wake lock,
            // false releases it.
            boolean enable = (boolean) arguments.getOrDefault("enable", false);
            if (enable) {

                // The wake lock is tied to appContext; the activity check above only gates the
                // call.
                WakeLockTools.getInstance().registerWakeLock(appContext);
            } else {
                WakeLockTools.getInstance().unRegisterWakeLock();
            }
            return new ChannelResult("enableScreenInduction", ChannelResult.TYPE_BOOL, true);
        } else {
            String errorMessage = "enableScreenInduction getActivity() == null";
            return new ChannelErrorResult("enableScreenInduction", errorMessage);
        }
    }

    private ChannelResult startRingTone(Map arguments) {

        // Only an Integer type is acted on; the Flutter standard codec sends small ints as
        // Integer, so a Long or missing type skips playback.
        if (arguments.get("type") instanceof Integer) {
            int type = (int) arguments.get("type");
            // Both default to true when the Flutter side omits them.
            boolean ring = true;
            boolean vibration = true;
            try {
                // A missing key unboxes null and throws; the empty catch keeps defaults, so if
                // ring parses but vibration is missing, vibration stays true.
                ring = (boolean) arguments.get("ring");
                vibration = (boolean) arguments.get("vibration");
            } catch (Exception e) {
            }
            // Only type 0 starts the call ring tone; other types do nothing, yet the reply is
            // still true.
            if (type == 0) {
                RingToneUtils.startCallRingTone(appContext, ring, vibration);
            }
        }
        return new ChannelResult("startRingTone", ChannelResult.TYPE_BOOL, true);
    }

    private ChannelResult stopRingTone(Map arguments) {
        if (arguments.get("type") instanceof Integer) {
            int type = (int) arguments.get("type");
            // Mirrors startRingTone: only an Integer type of 0 stops the call ring tone, and the
            // reply is always true.
            if (type == 0) {
                RingToneUtils.stopCallRingTone();
            }
        }
        return new ChannelResult("stopRingTone", ChannelResult.TYPE_BOOL, true);
    }

    private double getFreeDiskSpace() {
        MyLog.d(TAG, "getFreeDiskSpaceForPath():");
        // With external storage mounted, its root is measured; otherwise the app's external files
        // directory is used, which needs an attached activity.
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            String path = Environment.getExternalStorageDirectory().getPath();
            return getFreeDiskSpaceForPath(path);
        } else {
            String path = getActivity().getExternalFilesDir(null).getPath();
            return getFreeDiskSpaceForPath(path);
        }
    }

    private double getFreeDiskSpaceForPath(String path) {
        MyLog.d(TAG, "getFreeDiskSpaceForPath():" + path);

        StatFs statFs = new StatFs(path);
        // Both factors are long, so the product is exact before widening to double, e.g. 4096-byte
        // blocks times 1,000,000 available blocks gives 4,096,000,000 bytes.
        return statFs.getBlockSizeLong() * statFs.getAvailableBlocksLong();
    }

    /**
     * 使用 Wps SDK 打开文件
     *
     * @param fileUri 文件uri
     */
    private boolean openFileByWps(Uri fileUri) {
        MyLog.i(TAG, "openOtherOfficeFiles openFileByWps:uri" + fileUri);


        // FileApi comes from the WpsSdk singleton and may be null, in which case false is
        // returned.
        FileApi fileApi = WpsSdk.getInstance().getApi(FileApi.class);

        MyLog.i(TAG, "openOtherOfficeFiles openFileByWps:fileApi" + fileApi);
        // Both listeners are added on every open and only log the action name; an activity is
        // required because they and openFile are bound to it.
        if (fileApi != null && getActivity() != null) {
            // 注册事件监听器（每次重新打开文件之前注册）
            fileApi.addEventListener(
                    getActivity(),
                    "DocumentAfterSave",
                    new EventListener() {
                        @Override
                        public void onEvent(String action, Bundle bundle) {
                            MyLog.i(TAG, "openOtherOfficeFiles wps onEvent:" + action);
                        }
                    });

            fileApi.addEventListener(
                    getActivity(),
                    "DocumentAfterClose",
                    new EventListener() {
                        @Override
                        public void onEvent(String action, Bundle bundle) {
                            MyLog.i(TAG, "openOtherOfficeFiles wps onEvent:" + action);
                        }
                    });
            // Opens the content Uri with an empty options Bundle.
            cn.norvavio.moffice.sdk.api.bean.Result result = fileApi.openFile(getActivity(), fileUri, new Bundle());


            Log.d("WpsSdk", "result:" + result);
            // Only code 0 counts as success; any other code falls through to false so the caller
            // can try the fallback.
            if (result.code == 0) {
                return true;
            }
        }
        return false;
    }

    public boolean isWpsSupportFile(String ext) {

        // Fifteen extensions are accepted, ignoring case; a null extension matches none of them
        // and yields false.
        return "doc".equalsIgnoreCase(ext) || "docx".equalsIgnoreCase(ext) || "xls".equalsIgnoreCase(ext) || "xlsx".equalsIgnoreCase(ext) || "ppt".equalsIgnoreCase(ext) || "pptx".equalsIgnoreCase(ext)
                || "rtf".equalsIgnoreCase(ext) || "wps".equalsIgnoreCase(ext) || "wpt".equalsIgnoreCase(ext) || "et".equalsIgnoreCase(ext) || "ett".equalsIgnoreCase(ext) || "dps".equalsIgnoreCase(ext)
                || "dpt".equalsIgnoreCase(ext) || "dotx".equalsIgnoreCase(ext) || "ofd".equalsIgnoreCase(ext);
    }

    /**
     * 优先用 WPS 打开，WPS 不支持或打开失败时跳转到 LOActivity 中打开
     */
    private boolean openOtherOfficeFiles(Context context, String path, String ext) {

        MyLog.i(TAG, "openOtherOfficeFiles");
        final File file = new File(path);
        // The authority is the package name plus ".fileprovider"; a file outside the provider's
        // configured paths makes this throw, and handlerMethod reports the error.
        Uri fileUri = FileProvider.getUriForFile(context, context.getPackageName() + ".fileprovider", file);

        boolean isWpsSupportFile = isWpsSupportFile(ext);
        MyLog.i(TAG, "openOtherOfficeFiles isWpsSupportFile:" + isWpsSupportFile);
        if (isWpsSupportFile) {

            // WPS is tried first; returning here skips the LOActivity fallback.
            boolean isOpenFileByWps = openFileByWps(fileUri);
            MyLog.i(TAG, "openOtherOfficeFiles openFileByWps:isOpenFileByWps" + isOpenFileByWps);
            if (isOpenFileByWps) {
                return true;
            }
        }
        // Reached when WPS does not support the extension or failed to open the file.
        boolean isSupporLOActivity = LOActivity.isSupportFile(ext);

        MyLog.i(TAG, "openOtherOfficeFiles isSupporLOActivity:" + isSupporLOActivity);
        if (isSupporLOActivity) {
            Intent intent = OfficeUtils.getIntentToEdit(context, fileUri);
            // The raw path is passed along with the content Uri under "filePath".
            intent.putExtra("filePath", path);
            // Started from the context passed in, the application context when called from
            // handlerRoute.
            context.startActivity(intent);
            return true;
        }
        // false makes handlerRoute log the unsupported extension and reply false.
        return false;
    }

    public void startForegroundService() {
        //region 权限判断
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            String permission = Manifest.permission.RECORD_AUDIO;
            // On API 33 and later the service is not started without RECORD_AUDIO, and the method
            // returns silently.
            if (appContext.checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
                MyLog.d(TAG, "[Native-Service-#-SystemChannel.startForegroundService] AUDIO permission had null...");
                return;
            }
        }
        //endregion
        Integer type = (Integer) foregroundServiceParamsTemp.get("type");
        // Values come from foregroundServiceParamsTemp as last stored by handlerService; a missing
        // type becomes 0 below.
        String title = (String) foregroundServiceParamsTemp.get("title");
        String content = (String) foregroundServiceParamsTemp.get("content");
        String iconUrl = (String) foregroundServiceParamsTemp.get("iconUrl");
        // Notification channels are created before the service starts so its notification has a
        // channel to post to.
        NotificationChannelsUtils.createAllNotificationChannels(appContext);
        ForegroundService.startService(appContext, type == null ? 0 : type, title, content, iconUrl);

    }

    /**
     * 安卓14 请求全屏通知意图权限
     */
    void requestAppUseFullScreenIntent() {
        // Only on API 34 and later, and only when full-screen intents are not already allowed, is
        // the settings page opened for this package; without an activity nothing happens.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE
                && !((NotificationManager) (GzbFlutterApplication.instance().getSystemService(Context.NOTIFICATION_SERVICE))).canUseFullScreenIntent()) {
            Intent open_notification = new Intent(Settings.ACTION_MANAGE_APP_USE_FULL_SCREEN_INTENT);
            if (getActivity() != null) {
                open_notification.setData(Uri.fromParts("package", getActivity().getPackageName(), null));
                getActivity().startActivity(open_notification);
            }
        }
    }

    /**
     * 打开应用市场界面
     */

    public ChannelResult openStore() {
        // Any exception while building or starting the intent, including from
        // activityWeakReference, is caught and reported as false.
        try {
            // 判断是否支持该厂商，不支持的直接返回 false
            if (!isSupportDevicetMarket()) {
                return new ChannelResult("openStore", ChannelResult.TYPE_BOOL, false);
            }

            // 构建目标 Intent
            Intent intent = buildStoreIntent(appContext.getPackageName(), appContext);

            // 启动 Intent
            activityWeakReference.get().startActivity(intent);

            return new ChannelResult("openStore", ChannelResult.TYPE_BOOL, true);
        } catch (Exception e) {
            // 捕获并记录异常日志
            Log.e(TAG, "Failed to open store", e);
            return new ChannelResult("openStore", ChannelResult.TYPE_BOOL, false);
        }
    }

    /**
     * 构建 oppo 平台应用市场选择跳转逻辑
     */
    private Intent buildOppoStoreIntent(String packageName, Context context) {
        long heyapVer = DeviceUtils.getVersionCode(context, "com.heytap.market");
        long oppoVer = DeviceUtils.getVersionCode(context, OPPO_PACKAGE_NAME);
        Uri uri = Uri.parse("market://details?id=" + packageName);

        // The first candidate whose version code from DeviceUtils is at least 84000 is targeted;
        // otherwise no package is set and the system resolves any matching handler.
        if (heyapVer >= 84000) {
            return createMarketIntent(uri, "com.heytap.market");
        } else if (oppoVer >= 84000) {
            return createMarketIntent(uri, OPPO_PACKAGE_NAME);
        } else {
            return createMarketIntent(uri, null);
        }
    }

    /**
     * 构建通用的市场跳转 Intent
     */
    private Intent createMarketIntent(Uri uri, String packageName) {
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        // A null package leaves the intent implicit so any market handler can open it.
        if (packageName != null) {
            intent.setPackage(packageName);
        }
        return intent;
    }

    /**
     * 根据设备信息构建商店跳转Intent
     */
    private Intent buildStoreIntent(String packageName, Context context) {
        String uriPrefix = "market://details?id=";
        String targetPackage = null;

        if (DeviceUtils.isHuaWeiDevice()) {
            uriPrefix = "appmarket://details?id=";
        } else if (DeviceUtils.isVivoDevice()) {
            targetPackage = VIVO_PACKAGE_NAME;
        } else if (DeviceUtils.isOppoDevice()) {
            return buildOppoStoreIntent(packageName, context);
        } else {
            uriPrefix = "market://details?id=";
        }

        // Honor 设备使用标准Market协议
        if (DeviceUtils.isHonorDevice()) {
            uriPrefix = "market://details?id=";
        }

        // 拼接完整URI
        String uriString = uriPrefix + packageName;
        if (DeviceUtils.isXiaoMiDevice()) {
            uriString = "market://details/detailmini?id=" + packageName;
        }
        Uri uri = Uri.parse(uriString);

        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        // These devices also get CLEAR_TOP and NEW_TASK on the intent.
        if (DeviceUtils.isXiaoMiDevice()) {
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }

        if (targetPackage != null) {
            intent.setPackage(targetPackage);
        }
        return intent;
    }

    /**
     * 是否支持设备的应用商店
     */
    private boolean isSupportDevicetMarket() {
        // openStore only proceeds when one of these five vendor checks matches; every other device
        // gets false.
        return DeviceUtils.isXiaoMiDevice() ||
                DeviceUtils.isHuaWeiDevice() ||
                DeviceUtils.isOppoDevice() ||
                DeviceUtils.isVivoDevice() ||
                DeviceUtils.isHonorDevice();
    }
}
