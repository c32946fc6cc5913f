/*
 * Registers the app with one vendor push service chosen by device brand or capability and returns
 * the resulting token or alias to Flutter over a method channel. handle dispatches the
 * "initialize", "setup" and "setBadgerCount" calls. initialize prepares the vendor SDK, and only
 * in the main process. setupConfig adds a sync account, schedules a background job, then asks one
 * vendor for a token. Each vendor path reports through IResultCallback, sometimes from a worker
 * thread or SDK callback, so handle reposts the outcome to the main looper before answering
 * Flutter.
 */
package com.velreren.gzbx.push;

import android.app.ActivityManager;
import android.app.job.JobInfo;
import android.app.job.JobScheduler;
import android.content.ComponentName;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;
import android.text.TextUtils;

import com.heytap.msp.push.HeytapPushManager;
import com.heytap.msp.push.callback.ICallBackResultService;
import com.hihonor.push.sdk.HonorPushCallback;
import com.hihonor.push.sdk.HonorPushClient;
import com.huawei.agconnect.AGConnectInstance;
import com.huawei.agconnect.AGConnectOptionsBuilder;
import com.huawei.hms.aaid.HmsInstanceId;
import com.huawei.hms.api.HuaweiApiAvailability;
import com.huawei.hms.common.ApiException;
import com.velreren.gzb.R;
import com.velreren.gzbx.channel.ChannelAsynResult;
import com.velreren.gzbx.channel.ChannelErrorResult;
import com.velreren.gzbx.channel.ChannelResult;
import com.velreren.gzbx.logger.MyLog;
import com.velreren.gzbx.push.entity.PushResult;
import com.velreren.gzbx.push.huawei.HwPushService;
import com.velreren.gzbx.push.syncadapter.AccountHelper;
import com.velreren.gzbx.utils.DeviceUtils;
import com.vivo.push.IPushActionListener;
import com.vivo.push.PushClient;
import com.vivo.push.PushConfig;
import com.vivo.push.util.VivoPushException;
import com.xiaomi.mipush.sdk.MiPushClient;

import io.flutter.plugin.common.MethodChannel;

import java.io.IOException;
import java.util.List;
import java.util.Map;

import me.leolin.shortcutbadger.ShortcutBadger;

public class PlatformPushHandler {
    private final static String TAG = "PlatformPushHandler";

    /**
     * Receives the outcome of a vendor setup, either a PushResult holding brand, token and app id,
     * or an error code and message.
     */
    interface IResultCallback {
        void onSuccess(PushResult result);
        void onError(int errCode, String errMsg);
    }

    /**
     * Used when no vendor applies, when a token or registration id comes back empty, or when the
     * Honor token request throws.
     */
    public static final int ERR_NOT_SUPPORTED = -1;
    public static final int ERR_UNKNOWN = -2;
    private Context mContext;

    public PlatformPushHandler(Context context) {
        this.mContext = context;
    }

    /**
     * Reads a manifest meta-data entry for this package and converts any type to text, so an
     * integer entry 123 yields "123". It returns an empty string when the key is absent, there is
     * no meta-data, or the lookup throws.
     */
    public static String getMetaDataValue(Context context, String key) {
        PackageManager packageManager = context.getPackageManager();
        Object value = null;
        try {
            ApplicationInfo applicationInfo = packageManager.getApplicationInfo(
                    context.getPackageName(), PackageManager.GET_META_DATA);
            if (null != applicationInfo && null != applicationInfo.metaData) {
                value = applicationInfo.metaData.get(key);
            }
        } catch (Exception ignore) {
        }
        if (null == value) {
            value = "";
        }
        return value.toString();
    }


    /**
     * cancelAll removes every job this app has scheduled, not just id 1, so repeated setup calls
     * leave exactly one pending job. The job may start after 4 minutes (240000 ms) and is forced
     * by 15 minutes (900000 ms).
     */
    private static void setupJobScheduler(Context context) {
        try {
            JobScheduler scheduler = (JobScheduler)context.getSystemService(Context.JOB_SCHEDULER_SERVICE);
            scheduler.cancelAll();
            JobInfo.Builder builder = new JobInfo.Builder(1,
                    new ComponentName(context.getPackageName(), PushScheduleService.class.getName()));
            builder.setMinimumLatency(4 * 60 * 1000);
            builder.setOverrideDeadline(15 * 60 * 1000);//保证不论什么情况下，都会在这个时间后执行
            // Persisted jobs survive a reboot. Any exception, including one thrown by schedule, is
            // caught below and only logged.
            builder.setPersisted(true);
            builder.setRequiredNetworkType(JobInfo.NETWORK_TYPE_ANY);
            // schedule returns a positive result on success and 0 on failure, so any value up to
            // zero is logged as an error.
            if (scheduler.schedule(builder.build()) <= 0) {//开始设定
                MyLog.e(TAG, "schedule error！");
            } else {
                MyLog.i(TAG, "setup job scheduler");
            }
        }catch (Exception e) {
            MyLog.e(TAG, "can not set up scheduler:", e);
        }
    }

    /**
     * The token reported here is the alias itself, a plain string concatenation: uid "42" and
     * deviceId "abc" give "42abc". Success is reported on the caller's thread right after setAlias
     * is requested, without waiting for any confirmation from the SDK.
     */
    public static void setupXiaoMiPush(Context context, String uid, String deviceId, IResultCallback callback) {
        MyLog.i(TAG, "setupXiaoMiPush begin");
        String pushToken = uid + deviceId;
        MiPushClient.setAlias(context, pushToken, null);
        PushResult result = new PushResult();
        result.setBrand("XIAOMI");
        result.setToken(pushToken);
        String xiaomi_push_app_id = context.getString(R.string.xiaomi_push_app_id);
        result.setAppId(xiaomi_push_app_id);
        MyLog.i(TAG, "setupXiaoMiPush alias:" + pushToken);
        callback.onSuccess(result);
    }

    /**
     * Runs the token request on a new thread. The SDK then answers through HonorPushCallback,
     * which forwards either a result tagged HONOR with the app id from resources or the SDK's own
     * error code. uid and deviceId are not part of this token.
     */
    public static void setupHonorPush(Context context, String uid, String deviceId, IResultCallback cb) {
        Thread getTokenThread = new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                MyLog.d(TAG, "begin to get honor pushToken");
                HonorPushClient.getInstance().getPushToken(new HonorPushCallback<String>() {
                    @Override
                    public void onSuccess(String pushToken) {
                        MyLog.i(TAG, "get honor push token success:" + pushToken);
                        PushResult result = new PushResult();
                        result.setBrand("HONOR");
                        result.setToken(pushToken);
                        String honor_push_app_id = context.getString(R.string.honor_push_app_id);
                        result.setAppId(honor_push_app_id);
                        cb.onSuccess(result);
                    }

                    @Override
                    public void onFailure(int errorCode, String errorString) {
                        MyLog.i(TAG, "get honor push token failed code:" + errorCode+", message:"+errorString);
                        cb.onError(errorCode, errorString);
                    }
                });
                } catch (Exception e) {
                    MyLog.e(TAG, "HMS getToken failed, use gzb push instead of huawei push:", e);
                    cb.onError(ERR_NOT_SUPPORTED, e.getMessage());
                }
            }
        });
        getTokenThread.start();
    }
    /**
     * Runs on a new thread because getToken blocks. The app id comes from the AGConnect options
     * that initialize loads from agconnect-services.json, falling back to the string resource when
     * the key is absent.
     */
    public static void setupHuaWeiPush(Context context, String uid, String deviceId, IResultCallback cb) {
        Thread getTokenThread = new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    MyLog.d(TAG, "begin to get huawei pushToken");
                    String hwAppId = AGConnectInstance.getInstance().getOptions().
                            getString("client/app_id", context.getString(R.string.huawei_push_app_id));
                    MyLog.d(TAG, "hwAppId:"+ hwAppId);
                    String pushToken = HmsInstanceId.getInstance(context).getToken(hwAppId, "HCM");
                    // The timer starts after getToken returns, so the 5 second budget covers only
                    // polling: about 50 checks of HwPushService.getNewToken at 100 ms intervals.
                    long begin = System.currentTimeMillis();
                    // wait up to 5 seconds for the token to arrive through HwPushService
                    while (TextUtils.isEmpty(pushToken)) {
                        if ((System.currentTimeMillis() - begin) >= 5000) {
                            break;
                        }
                        try {
                            Thread.sleep(100);
                        } catch (Exception ignored) { }
                        pushToken = HwPushService.getNewToken();
                    }

                    MyLog.d(TAG, "on get huawei appId:"+ hwAppId+", pushToken:"+ pushToken);
                    // A token still empty after polling is reported as ERR_NOT_SUPPORTED rather
                    // than as a success with an empty token.
                    if (TextUtils.isEmpty(pushToken)) {
                        cb.onError(ERR_NOT_SUPPORTED, "Can not get token");
                    } else {
                        PushResult result = new PushResult();
                        result.setBrand("HUAWEI");
                        result.setToken(pushToken);
                        result.setAppId(hwAppId);
                        cb.onSuccess(result);
                    }
                } catch (ApiException e) {
                    MyLog.e(TAG, "HMS getToken failed, use gzb push instead of huawei push:", e);
                    cb.onError(e.getStatusCode(), e.getMessage());
                }
            }
        });
        getTokenThread.start();
    }

    /**
     * Two chained asynchronous steps: turnOnPush must report state 0 before bindAlias is
     * attempted, and any non-zero state from either step is passed on as the error code.
     */
    public static void setupVivoPush(final Context context, String uid, String deviceId, IResultCallback cb) {
        PushClient.getInstance(context.getApplicationContext())
                .turnOnPush(new IPushActionListener() {
                    @Override
                    public void onStateChanged(int state) {
                        MyLog.i(TAG, "vivo push turnOnPush " + (state == 0 ? "successful" : "failed(" + state + ")"));
                        if (state != 0) {
                            cb.onError(state, "turnOnPush failed");
                            return;
                        }
                        // This local shadows the deviceId parameter, so the alias is uid plus the
                        // device's ANDROID_ID, not the id passed in by the caller.
                        String deviceId = Settings.Secure.getString(
                                context.getContentResolver(), Settings.Secure.ANDROID_ID);
                        String alias = uid + deviceId;
                        PushClient.getInstance(context).bindAlias(alias, new IPushActionListener() {
                            @Override
                            public void onStateChanged(int state) {
                                MyLog.i(TAG, "vivo push bindAlias " + (state == 0 ? "successful" : "failed(" + state + "), alias:") + alias);
                                if (state == 0) {
                                    PushResult result = new PushResult();
                                    result.setBrand("VIVO");
                                    // As with Xiaomi, the reported token is the alias rather than
                                    // a server-issued id.
                                    result.setToken(alias);
                                    String apId = context.getString(R.string.vivo_push_app_id);
                                    result.setAppId(apId);
                                    cb.onSuccess(result);
                                } else {
                                    cb.onError(state, "turnOnPush bindAlias failed");
                                }
                            }
                        });
                    }
                });
    }


    /**
     * Registers with the app key and secret from resources. Only onRegister and onError reach the
     * callback; the other SDK callbacks just log. An empty registerID is turned into
     * ERR_NOT_SUPPORTED even when the SDK calls onRegister.
     */
    public static void setupOppoPush(Context context, String uid, String deviceId, IResultCallback cb) {
        MyLog.i(TAG, "setupOppoPush");
        HeytapPushManager.register(context, context.getString(R.string.oppo_push_app_key),
                context.getString(R.string.oppo_push_app_secret), new ICallBackResultService() {
            @Override
            public void onRegister(int responseCode, String registerID, String packageName, String miniPackageName) {
                MyLog.d(TAG, "oppo push onRegister state:"+ responseCode+", registerID:" + registerID);
                if (!TextUtils.isEmpty(registerID)) {
                    PushResult result = new PushResult();
                    result.setBrand("OPPO");
                    result.setToken(registerID);
                    result.setAppId(context.getString(R.string.oppo_push_app_id));
                    cb.onSuccess(result);
                }
                else {
                    cb.onError(ERR_NOT_SUPPORTED, "registerID is empty");
                }
            }

            @Override
            public void onUnRegister(int responseCode, String packageName, String miniPackageName) {
                MyLog.d(TAG, "oppo push onUnRegister state:");
            }

            @Override
            public void onSetPushTime(int responseCode, String pushTime) {
                MyLog.d(TAG, "oppo push onSetPushTime i:" + responseCode+", s:"+ pushTime);
            }

            @Override
            public void onGetPushStatus(int responseCode, int status) {
                MyLog.d(TAG, "oppo push onGetPushStatus state:"+ responseCode+", i1:"+ status);
            }

            @Override
            public void onGetNotificationStatus(int responseCode, int status) {
                MyLog.d(TAG, "oppo push onGetNotificationStatus state:");
            }

            @Override
            public void onError(int errorCode, String message, String packageName, String miniProgramPkg) {
                MyLog.e(TAG, "oppo push onError a:"+ errorCode+", b:"+ message+", d:"+ miniProgramPkg);
                cb.onError(errorCode, message);
            }
        });
    }

    /**
     * Matches this pid against running processes whose name equals the package name. Secondary
     * processes, named like "package:suffix", never match, so vendor SDKs are not initialised in
     * them.
     */
    private static boolean isMainProcess(Context context) {
        ActivityManager am = ((ActivityManager)context.getSystemService(Context.ACTIVITY_SERVICE));
        List<ActivityManager.RunningAppProcessInfo> processInfos = am.getRunningAppProcesses();
        String mainProcessName = context.getPackageName();
        int pid = android.os.Process.myPid();
        for (ActivityManager.RunningAppProcessInfo info : processInfos) {
            if (info.pid == pid && mainProcessName.equals(info.processName)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Requires both an Honor brand check and the SDK's own support check, so an Honor device
     * without the push service falls through to the next vendor.
     */
    public static boolean isSupportHonorPush(Context context) {
        if (DeviceUtils.isHonorDevice()) {
            boolean isSupport = HonorPushClient.getInstance().checkSupportHonorPush(context);
            MyLog.i(TAG, "isSupportHonorDevice:" + isSupport);
            return isSupport;
        }
        return false;
    }

    public static boolean isSupportOppoPush(Context context) {
        return HeytapPushManager.isSupportPush(context);
    }

    /**
     * Any Huawei-branded device is accepted without checking HMS. Other devices are accepted only
     * when the availability check returns 0, meaning HMS is usable.
     */
    public static boolean isSupportHuaweiPush(Context context) {
        if (DeviceUtils.isHuaWeiDevice()) {
            return true;
        }
        int checkResult = HuaweiApiAvailability.getInstance().isHuaweiMobileServicesAvailable(context);
        MyLog.i(TAG, "isSupportHuaweiPush available:" + checkResult);
        return checkResult == 0;
    }


    /**
     * The vendor order here is Xiaomi, Honor, Huawei brand, Vivo, Oppo. AGConnect is set up only
     * on Huawei-branded devices, whereas setupConfig also reaches setupHuaWeiPush on other devices
     * where HMS is available. Failures are logged and never reach the caller.
     */
    public static void initialize(final Context context) {
        try {
            if (!isMainProcess(context)) {
                return;
            }
            if (DeviceUtils.isXiaoMiDevice()) {
                final String xmPushAppId = context.getString(R.string.xiaomi_push_app_id);
                final String xmPushAppKey = context.getString(R.string.xiaomi_push_app_key);
                // Xiaomi registration is posted to the main looper, so it runs after the current
                // main-thread work and not inline.
                Handler handler = new Handler(Looper.getMainLooper());
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        MyLog.i(TAG, "initialize xiaomi push, appId:" + xmPushAppId + "， appKey:" + xmPushAppKey);
                        MiPushClient.registerPush(context.getApplicationContext(), xmPushAppId, xmPushAppKey);
                    }
                });
            } else if (isSupportHonorPush(context)) {
                HonorPushClient.getInstance().init(context, true);
            } else if (DeviceUtils.isHuaWeiDevice()) {
                try {
                    AGConnectOptionsBuilder builder = new AGConnectOptionsBuilder();
                    // Loads the AGConnect configuration from the app assets. setupHuaWeiPush later
                    // reads client/app_id from it.
                    builder.setInputStream(context.getAssets().open("agconnect-services.json"));
                    AGConnectInstance.initialize(context, builder);
                } catch (IOException e) {
                    MyLog.e(TAG, "init huawei push failed.", e);
                }
            } else if (DeviceUtils.isVivoDevice()) {
                try {
                    PushConfig config = new PushConfig.Builder()
                            .agreePrivacyStatement(true).build();
                    PushClient.getInstance(context).initialize(config);
                    MyLog.i(TAG, "initialize vivo push");

                } catch (VivoPushException e) {
                    MyLog.e(TAG, "init vivo push failed.", e);
                }
            } else if (isSupportOppoPush(context)) {
                Handler handler = new Handler(Looper.getMainLooper());
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            HeytapPushManager.init(context, true);
                            MyLog.i(TAG, "init oppo push");
                        } catch (Exception e) {
                            MyLog.e(TAG, "init oppo push failed.", e);
                        }
                    }
                });
            }
        } catch (Exception e) {
            MyLog.e(TAG, "initialize failed.", e);
        }
    }

    /**
     * The sync account and job are set up before any vendor is chosen, so they happen even when
     * the platform is unsupported. The order is Xiaomi, Honor, Vivo, Oppo, then Huawei. For
     * example, an Honor device that passes the Honor check takes that branch even if HMS is also
     * available.
     */
    public static void setupConfig(Context context, String uid, String deviceId, IResultCallback callback) {
        AccountHelper.addSyncAccount(context);
        setupJobScheduler(context);
        if (DeviceUtils.isXiaoMiDevice()) {
            setupXiaoMiPush(context, uid, deviceId, callback);
        } else if (isSupportHonorPush(context)) {
            setupHonorPush(context, uid, deviceId, callback);
        } else if (DeviceUtils.isVivoDevice()) {
            setupVivoPush(context, uid, deviceId, callback);
        } else if (isSupportOppoPush(context)) {
            setupOppoPush(context, uid, deviceId, callback);
        } else if (isSupportHuaweiPush(context)) {
            setupHuaWeiPush(context, uid, deviceId, callback);
        } else {
            MyLog.e(TAG, "setup push failed, not supported at this platform");
            // The callback gets an error synchronously here, while other branches may answer later
            // from another thread.
            callback.onError(ERR_NOT_SUPPORTED, "Platform not supported");
        }
    }

    /**
     * Applies the launcher badge number through ShortcutBadger. A failure is only logged, so
     * callers get no signal that the badge was not set.
     */
    public void setBadgerCount(int count) {
        try {
            ShortcutBadger.applyCount(mContext, count);
        }catch (Exception e) {
            MyLog.e(TAG, "setBadgerCount failed." + e);
        }
    }

    /**
     * For "setup" the method returns ChannelAsynResult and answers later through the Flutter
     * result. The other methods return a result at once, and unknown method names get an empty
     * ChannelResult.
     */
    public ChannelResult handle(final String method, Map<String, Object> args, final MethodChannel.Result callback) {
        MyLog.i(TAG, "handle method:" + method);
        if ("initialize".equals(method)) {
            initialize(mContext);
        } else if ("setup".equals(method)) {
            // These are unchecked casts from the argument map. A missing key yields null, which
            // then appears as "null" inside Xiaomi aliases.
            String uid = (String) args.get("uid");
            String deviceId = (String) args.get("deviceId");
            setupConfig(mContext, uid, deviceId, new IResultCallback() {
                @Override
                public void onSuccess(final PushResult result) {
                    // Vendor callbacks may arrive on worker or SDK threads, while the Flutter
                    // result must be answered on the platform main thread, hence the post.
                    Handler handler = new Handler(Looper.getMainLooper());
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                ChannelResult channelResult = new ChannelResult("setup",
                                        ChannelResult.TYPE_JSON, result);
                                callback.success(channelResult.toChannelResultMap());
                            } catch (Exception e) {
                                MyLog.e(TAG, "notify push result(success) failed.", e);
                            }
                        }
                    });
                }

                @Override
                public void onError(final int errCode, final String errMsg) {
                    Handler handler = new Handler(Looper.getMainLooper());
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                // Errors are delivered through success as an error map tagged with
                                // the method name, so the Dart side gets them as a normal reply
                                // rather than a channel error.
                                ChannelErrorResult err = new ChannelErrorResult(errCode, method, errMsg);
                                callback.success(err.toChannelResultMap());

                            } catch (Exception e) {
                                MyLog.e(TAG, "notify push result(error) failed.", e);
                            }
                        }
                    });
                }
            });
            return new ChannelAsynResult();
        } else if ("setBadgerCount".equals(method)) {
            try {
                // A missing or non-integer count throws here, during unboxing or the cast, and is
                // returned as a ChannelErrorResult carrying the exception text.
                int count = (Integer) args.get("count");
                setBadgerCount(count);
            } catch (Exception e) {
                MyLog.e(TAG, "handle setBadgerCount failed.", e);
                return new ChannelErrorResult(e.toString());
            }
        }
        return new ChannelResult();
    }
}
