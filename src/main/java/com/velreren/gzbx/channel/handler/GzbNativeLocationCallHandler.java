/*
 * Connects a Flutter method channel to Android location: "start" and "stop" calls pick either the
 * background LocationService or a single foreground fix, and each fix goes back to Dart as a
 * "location.onLocation" invocation. initialize must run first, because it sets the channel and the
 * main-thread handler and registers for EventBus events; until then, sends are logged and dropped.
 * The Activity overload of handle checks the system location switch and the providers before
 * passing the call to the plain handle. LocationEvents from EventBus and callbacks from
 * SingleRequestLocationManager both end in the NativeLocation sender, which turns the value into
 * JSON and posts the call onto the main looper.
 */
package com.velreren.gzbx.channel.handler;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;

import com.alibaba.fastjson.JSONObject;
import com.velreren.gzbx.GzbFlutterApplication;
import com.velreren.gzbx.channel.BaseChannel;
import com.velreren.gzbx.channel.ChannelErrorResult;
import com.velreren.gzbx.channel.ChannelResult;
import com.velreren.gzbx.channel.Native2FlutterArguments;
import com.velreren.gzbx.location.LocationService;
import com.velreren.gzbx.location.SingleRequestLocationManager;
import com.velreren.gzbx.location.data.NativeLocation;
import com.velreren.gzbx.location.event.LocationEvent;
import com.velreren.gzbx.logger.MyLog;

import io.flutter.plugin.common.MethodChannel;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import java.util.List;
import java.util.Map;

public class GzbNativeLocationCallHandler implements BaseHandler {
    private static final String TAG = "GzbNativeLocationCallHandler";
    /**
     * Set only by initialize. While it is null, every send reaches isChannelNull and is dropped.
     */
    private BaseChannel mChannel;
    /**
     * Bound to the main looper, so that channel invocations run on Android's main thread, which
     * Flutter requires for platform channel calls.
     */
    Handler mainHandler;



    public void initialize(BaseChannel channel) {
        MyLog.i(TAG, "[Native-Location-#-" + TAG + ".initialize] :");
        // On re-initialization, sends still queued on the old handler are discarded instead of
        // being delivered later.
        if( mainHandler != null ){
            mainHandler.removeCallbacksAndMessages(null);
            mainHandler = null;
        }

        mainHandler = new Handler(Looper.getMainLooper());
        mChannel = channel;
        // The guard makes repeated initialize calls harmless, since greenrobot EventBus throws if
        // the same subscriber registers twice.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    /**
     * Returns only the immediate start/stop outcome. Location data reaches Dart later through a
     * separate invocation from sendLocationToFlutter. Any method name other than "start" or "stop"
     * gets a ChannelErrorResult.
     */
    @Override
    public ChannelResult handle(String method, Map<String, Object> args, MethodChannel.Result rawResult) {
        // 注意：
        // 返回值一定不能为空
        // 返回值为bool返回值类型=ChannelResult.TYPE_BOOL

        switch (method) {
            case "start":
                return handleStart(args, rawResult);
            case "stop":
                return handleStop(args, rawResult);
            default:
                return new ChannelErrorResult("had not method");
        }
    }

    /**
     * Pre-checks run only for "start". If they fail, the user is sent to the system location
     * settings when an Activity is given and the app is in the foreground, and an error is
     * returned without starting anything. For example, with GPS and network both off on Android 8,
     * the first check is skipped, the provider check fails, and "!isAnyLocationProviderEnabled" is
     * returned.
     */
    public ChannelResult handle(Activity activity,String method, Map<String, Object> args, MethodChannel.Result rawResult) {
        MyLog.i(TAG, "[Native-Location-#-" + TAG + ".handlerMethod] method:" + method);

        try {
            if( "start".equals(method) ){
                checkLocationMode();

                LocationManager locationManager = (LocationManager) GzbFlutterApplication.instance().getSystemService(Context.LOCATION_SERVICE);
                // LocationManager.isLocationEnabled exists only from API 28, so older devices rely
                // on the provider check alone.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P && !locationManager.isLocationEnabled()){
                    MyLog.e(TAG, "[Native-Location-#-" + TAG + "!isAnyLocationProviderEnabled]  !!!!!! not open location switch!!!!",new Exception("not open location switch!!!!"));
                    if( activity != null && GzbFlutterApplication.instance().isRunningOnForeground()){
                        Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                        activity.startActivity(intent);
                    }
                    return new ChannelErrorResult("!isLocationEnabled");
                }

                // Runs on every API level. Start is allowed if either the GPS or the network
                // provider is on.
                if (!isAnyLocationProviderEnabled()) {
                    MyLog.e(TAG, "[Native-Location-#-" + TAG + "!isAnyLocationProviderEnabled]  !!!!!! not open location switch!!!!",new Exception("not open location switch!!!!"));

                    if( activity != null && GzbFlutterApplication.instance().isRunningOnForeground()){
                        Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                        activity.startActivity(intent);
                    }
                    return new ChannelErrorResult("!isAnyLocationProviderEnabled");
                }


            }
        }catch (Exception e ){
            // An exception from any check, such as a failed system-service lookup, is only logged.
            // Execution then falls through and the start still goes ahead.
            MyLog.e(TAG, "[Native-Location-#-" + TAG + "checkLocationMode]  error:" + e.getMessage(),e);
        }

        return handle(method,args,rawResult);
    }

    /**
     * Conversion, the channel null check and the invocation all happen inside the posted runnable.
     * mChannel is therefore read when the runnable runs, not when this method is called. The
     * Dart-side outcome is only logged and is never reported back to the caller.
     */
    private void sendLocationToFlutter(NativeLocation location) {
        MyLog.i(TAG, "[Native-Location-#-" + TAG + ".sendLocationToFlutter] start...");

        if (mainHandler != null) {
            mainHandler.post(() -> {
                MyLog.i(TAG, "[Native-Location-#-" + TAG + ".sendLocationToFlutter] runOnUiThread...");
                try {
                    String json = JSONObject.toJSONString(location);

                    Native2FlutterArguments argu = new Native2FlutterArguments("location.onLocation", json);

                    MyLog.i(TAG, "[Native-Location-#-" + TAG + ".sendLocationToFlutter] prepare json:" + json);
                    // Checked inside the post because initialize can replace or set mChannel
                    // between posting and running.
                    if (isChannelNull()) {
                        MyLog.e(TAG, "[Native-Location-#-" + TAG + ".sendLocationToFlutter] fail mChannel is null..");
                        return;
                    }

                    mChannel.invokeMethod("location.onLocation", argu.toArgumentsMap(), new MethodChannel.Result() {
                        @Override
                        public void success(Object result) {
                            MyLog.i(TAG, "[Native-Location-#-" + TAG + ".sendLocationToFlutter] end... invokeMethod -> callback -> success:");
                        }

                        @Override
                        public void error(String errorCode, String errorMessage, Object errorDetails) {
                            MyLog.e(TAG, "[Native-Location-#-" + TAG + ".sendLocationToFlutter] end... invokeMethod -> callback -> error:" + errorMessage, new Exception(errorMessage));
                        }

                        @Override
                        public void notImplemented() {
                            MyLog.e(TAG, "[Native-Location-#-" + TAG + ".sendLocationToFlutter] end... invokeMethod -> callback -> notImplemented", new Exception());
                        }
                    });
                } catch (Exception e) {
                    MyLog.e(TAG, "[Native-Location-#-" + TAG + ".sendLocationToFlutter] exception:" + e.getMessage(), e);
                }
            });
        } else {
            MyLog.e(TAG, "[Native-Location-#-" + TAG + ".sendLocationToFlutter] fail mainHandler is null..");
        }

    }

    /**
     * A missing key yields defValue, so {} gives true for a default of true. A key present with a
     * null or non-boolean value fails on the cast, and the surrounding try in handleStart or
     * handleStop turns that into a false result.
     */
    private boolean getBooleanArgument(Map<String, Object> args, String key, boolean defValue) {
        if (args.containsKey(key)) {
            return (boolean) args.get(key);
        }
        return defValue;
    }


    /**
     * Defaults are singleShot=true and allowBackgrounds=false, which means a single foreground
     * fix. A true result means only that the request was issued, not that a fix was obtained.
     */
    private ChannelResult handleStart(Map<String, Object> args, MethodChannel.Result result) {
        try{
            boolean singleShot = getBooleanArgument(args, "singleShot", true);
            boolean allowBackgrounds = getBooleanArgument(args, "allowBackgrounds", false);

            MyLog.i(TAG, "[Native-Location-#-" + TAG + ".handleStart] singleShot:" + singleShot + ",allowBackgrounds:" + allowBackgrounds );

             // The background path ignores singleShot and always starts the service.
             if( allowBackgrounds ){
                 requestBackgroundLocation(singleShot);
             }else{
                 requestForegroundLocation(singleShot);
             }


            return new ChannelResult("start",ChannelResult.TYPE_BOOL,true);
        }catch (Exception e) {
            MyLog.e(TAG,"[Native-Location-#-" + TAG + ".handleStart] error:" + e.getMessage(),e);
            return new ChannelResult("start",ChannelResult.TYPE_BOOL,false);
        }
    }

    /**
     * Callers must pass the same allowBackgrounds value they used for "start", or the stop goes to
     * the other location source. A missing application instance is reported as an error result
     * before any arguments are read.
     */
    private ChannelResult handleStop(Map<String, Object> args, MethodChannel.Result result) {

        try{
            if( isContextNull() ){
                MyLog.e(TAG, "[Native-Location-#-" + TAG + ".handleStop] isContextNull:",new Exception());
                return new ChannelErrorResult("stop","context is null");
            }

            boolean singleShot = getBooleanArgument(args, "singleShot", true);
            boolean allowBackgrounds = getBooleanArgument(args, "allowBackgrounds", false);

            MyLog.i(TAG, "[Native-Location-#-" + TAG + ".handleStop] singleShot:" + singleShot + ",allowBackgrounds:" + allowBackgrounds );
            if( allowBackgrounds ){
                releaseBackgroundLocation(singleShot);
            }else{
                releaseForegroundLocation(singleShot);
            }


            return new ChannelResult("stop",ChannelResult.TYPE_BOOL,true);
        }catch (Exception e) {
            MyLog.e(TAG,"[Native-Location-#-" + TAG + ".handleStop] exception:" + e.getMessage(),e);
            return new ChannelResult("stop",ChannelResult.TYPE_BOOL,false);
        }

    }

    private void requestBackgroundLocation(boolean singleShot) {
        // The service is started with 0 as its extra argument. singleShot is not consulted.
        LocationService.startService(GzbFlutterApplication.instance(), 0);
    }


    private void releaseBackgroundLocation(boolean singleShot) {
        MyLog.d(TAG, "[Native-Location-#-" + TAG + ".releaseBackgroundLocation]");
        // Stops the service whether or not it is running. isLocationServiceRunning is not checked
        // here.
        LocationService.stopService(GzbFlutterApplication.instance());
    }

    /** The periodic reports of LocationService. */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(LocationEvent event) {
        // ThreadMode.MAIN already delivers this on the main thread. The send still posts through
        // mainHandler, so the invocation reaches Dart one message-queue turn later.
        sendLocationToFlutter(event.getLocation());
    }

    private void releaseForegroundLocation(boolean singleShot) {
        // Acts only when the app is in the foreground and singleShot is true. In every other case
        // this is a no-op that still reports success.
        MyLog.d(TAG, "[Native-Location-#-" + TAG + ".releasetForegroundLocation] singleShot:" + singleShot);

        if( GzbFlutterApplication.instance().isRunningOnForeground() ){
            if( singleShot ){
                SingleRequestLocationManager.INSTANCE.stopRequest();
            }
        }
    }

    /**
     * A missing application instance produces an immediate error payload. When the app is in the
     * background or singleShot is false, nothing is requested and nothing is sent, yet handleStart
     * still returns true.
     */
    private void requestForegroundLocation(boolean singleShot) {

        if (isContextNull()) {
            MyLog.e(TAG, "[Native-Location-#-" + TAG + ".requestForegroundLocation] error: mContext == null",new Exception());
            sendLocationToFlutter(getErrorNativeLocation());
            return;
        }

        if (GzbFlutterApplication.instance().isRunningOnForeground()) {
            if (singleShot) {
                // A null result becomes the 202 error payload, so Dart gets an answer for every
                // completed single request.
                SingleRequestLocationManager.INSTANCE.request(location -> {
                    if( location == null ){
                        sendLocationToFlutter(getErrorNativeLocation());
                        return;
                    }

                    sendLocationToFlutter(location);
                });
            }
        }

    }

    /**
     * Logs on null, so callers only need to return.
     */
    boolean isChannelNull() {
        if (mChannel == null) {
            MyLog.e(TAG, "[Native-Location-#-" + TAG + ".isChannelNull] error:mChannel == null)");
            return true;
        }
        return false;
    }

    /**
     * Converts a platform Location into a NativeLocation tagged "WGS84". A null input becomes the
     * error payload instead.
     */
    private void sendLocationToFlutter(Location location) {
        if (location == null) {
            MyLog.e(TAG, "[Native-Location-#-" + TAG + ".requestForegroundLocation] error: location == null");
            sendLocationToFlutter(getErrorNativeLocation());
            return;
        }

        MyLog.i(TAG, "[Native-Location-#-" + TAG + ".requestForegroundLocation]  prepare send to flutter  Build.VERSION.SDK_INT < 33 ");
        sendLocationToFlutter(NativeLocation.Location2NativeLocation("WGS84", location));
    }

    /**
     * Checks the application singleton that every system-service lookup in this class depends on.
     */
    boolean isContextNull() {
        if (GzbFlutterApplication.instance() == null) {
            MyLog.e(TAG, "[Native-Location-#-" + TAG + ".isContextNull] error:mContext == null)");
            return true;
        }
        return false;
    }


    /**
     * Reports false when the application instance is missing, rather than treating the service
     * state as unknown.
     */
    boolean isLocationServiceRunning() {
        if (isContextNull()) {
            MyLog.e(TAG, "[Native-Location-#-" + TAG + ".isServiceRunning] error:mContext == null)");
            return false;
        }

        boolean isRunning = isServiceRunning(GzbFlutterApplication.instance(), LocationService.class.getName());
        MyLog.i(TAG,"[Native-Location-#-" + TAG + ".isServiceRunning] result:" + isRunning);
        return isRunning;
    }


    /**
     * Matches by fully qualified class name across at most 200 entries. The loop does not stop at
     * a match, but the result is the same because isRun only ever changes to true. Since Android
     * 8, getRunningServices returns only the caller's own services, which is enough here.
     */
    public static boolean isServiceRunning(Context context, String serviceName) {
        boolean isRun = false;
//        获取 ActivityManager
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);

//        getRunningServices 获取当前正在运行的服务，参数代表服务的最大个数
        List<ActivityManager.RunningServiceInfo> serviceList = manager.getRunningServices(200);

//        size 最大为 200
        if (serviceList.size() != 0) {
            for (ActivityManager.RunningServiceInfo runningServiceInfo : serviceList) {
//                service.getClassName() 以字符串的形式返回，组件名称的类名

                if (runningServiceInfo.service.getClassName().equals(serviceName)) {
                    isRun = true;
                }

            }
        }
        MyLog.i(TAG,"[Native-Location-#-" + TAG + ".isServiceRunning] result:" + isRun);

        return isRun;
    }


    /**
     * errorCode 202 is what tells Dart that no fix is available. All other NativeLocation fields
     * keep their defaults.
     */
    private NativeLocation getErrorNativeLocation() {
        NativeLocation location = new NativeLocation();
        location.setErrorCode(202);
        location.setErrorInfo("Android Native could not get location");
        return location;
    }

    /**
     * Logging only. Resuming does not restart any request.
     */
    public void onResume() {
        MyLog.i(TAG, "[Native-Location-#-" + TAG + ".onResume] ");
    }

    public void onPause() {
        MyLog.i(TAG, "[Native-Location-#-" + TAG + ".onPause] ");
    }

    /**
     * Starts SingleRequestLocationManager together with the host lifecycle. onStop pairs with this
     * call and stops it.
     */
    public void onStart() {
        MyLog.i(TAG, "[Native-Location-#-" + TAG + ".onStart] ");
        SingleRequestLocationManager.INSTANCE.start();
    }

    public void onStop() {
        MyLog.i(TAG, "[Native-Location-#-" + TAG + ".onStop] ");
        SingleRequestLocationManager.INSTANCE.stop();
    }

    public void onDestroy() {
        MyLog.i(TAG, "[Native-Location-#-" + TAG + ".onDestroy] ");
    }


    /**
     * A single enabled provider is enough. For example, GPS off with network on still returns
     * true.
     */
    public boolean isAnyLocationProviderEnabled() {
        return isGPSEnabled() || isNetworkEnabled();
    }

    /**
     * A null LocationManager counts as disabled instead of throwing.
     */
    public boolean isGPSEnabled() {
        LocationManager locationManager = (LocationManager) GzbFlutterApplication.instance().getSystemService(Context.LOCATION_SERVICE);

        if (locationManager != null) {
            return locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
        }

        return false;
    }

    public boolean isNetworkEnabled() {
        LocationManager locationManager = (LocationManager) GzbFlutterApplication.instance().getSystemService(Context.LOCATION_SERVICE);
        if (locationManager != null) {
            return locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
        }
        return false;
    }

    /**
     * Diagnostic only: the mode is logged and never changes the start decision.
     * Settings.Secure.getInt without a default throws when the setting is absent, and that
     * exception is caught here and logged at info level. Mode values outside the four listed cases
     * are not logged.
     */
    public void checkLocationMode() {
        try {
            int locationMode = Settings.Secure.getInt(GzbFlutterApplication.instance().getContentResolver(), Settings.Secure.LOCATION_MODE);

            switch (locationMode) {
                case Settings.Secure.LOCATION_MODE_OFF:
                    // 定位被禁用
                    MyLog.i(TAG, "[Native-Location-#-" + TAG + ".checkLocationMode]  LOCATION_MODE_OFF");
                    break;
                case Settings.Secure.LOCATION_MODE_BATTERY_SAVING:
                    // 仅用WLAN和移动网络
                    MyLog.i(TAG, "[Native-Location-#-" + TAG + ".checkLocationMode]  LOCATION_MODE_BATTERY_SAVING");
                    break;
                case Settings.Secure.LOCATION_MODE_SENSORS_ONLY:
                    // 仅使用GPS
                    MyLog.i(TAG, "[Native-Location-#-" + TAG + ".checkLocationMode]  LOCATION_MODE_SENSORS_ONLY");
                    break;
                case Settings.Secure.LOCATION_MODE_HIGH_ACCURACY:
                    // 高精确度定位
                    MyLog.i(TAG, "[Native-Location-#-" + TAG + ".checkLocationMode]  LOCATION_MODE_HIGH_ACCURACY");
                    break;
            }

        } catch (Exception e) {

            MyLog.i(TAG, "[Native-Location-#-" + TAG + ".checkLocationMode]  error:" + e.getMessage());
        }
    }


}
