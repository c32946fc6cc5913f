/*
 * Single process-wide entry point that turns an SdkConfig into global state. init stores the
 * config in SdkConfigHolder, sets up WpsLog, copies the target package and the dialog-disable
 * option into WpsConfig, then starts the services. getApi looks services up through
 * ServiceManager, but only after sdkReady is set, so init must run first, typically from
 * Application.onCreate. Outcomes of init are reported through a ResultCallback rather than
 * exceptions.
 */
package cn.norvavio.moffice.sdk;

import sdk.config.SdkConfigHolder;

import sdk.core.WpsConfig;

import sdk.log.WpsLog;

import sdk.license.LicenseVerifier;

import android.app.Application;
import android.content.Context;

import cn.norvavio.moffice.sdk.api.bean.Result;
import cn.norvavio.moffice.sdk.api.callback.ResultCallback;
import cn.norvavio.moffice.sdk.bean.SdkConfig;

import com.xiaojinzi.component.impl.service.ServiceManager;

import java.text.SimpleDateFormat;

/**
 * Description: WpsSdk初始化
 * <br>
 */
public final class WpsSdk {
    private static volatile WpsSdk instance;

    private WpsSdk() {

    }

    /**
     * Double-checked locking. The volatile field makes a fully constructed instance visible to
     * other threads, and the second null check inside the lock stops two racing callers from each
     * creating one.
     */
    public static WpsSdk getInstance() {
        if (instance == null) {
            synchronized (WpsSdk.class) {
                if (instance == null) {
                    instance = new WpsSdk();
                }
            }
        }
        return instance;
    }


    /**
     * 使用默认配置初始化
     */
    public void init(Application application) {
        // Defaults are debug off, the install dialog allowed, and "cn.norvavio.moffice_eng" as the
        // target package.
        SdkConfig sdkConfig = new SdkConfig.Builder()
                .setEnableDebug(false)
                .setDisableShowInstallWpsDialog(false)
                .setWpsPackageName("cn.norvavio.moffice_eng")
                .build();
        init(application, sdkConfig);
    }

    public void init(Application application, SdkConfig sdkConfig) {
        // Without a caller-supplied callback, the result of init is only written to the debug log.
        init(application, sdkConfig, result -> WpsLog.debug("WpsSdk init : " + result));

    }

    public void init(final Application application, SdkConfig config, ResultCallback callback) {
        Result result = new Result<>();
        try {
            // The config is stored first because the lines below read the target package back from
            // SdkConfigHolder.sdkConfig rather than from the parameter.
            SdkConfigHolder.sdkConfig = config;

            Context context = application.getApplicationContext();

            boolean debug = config.isEnableDebug();
            WpsLog.context = context;
            WpsLog.debugEnabled = debug;
            // Log dates use the compact yyyyMMdd pattern, which gives eight digits with no
            // separators.
            WpsLog.dateFormat = new SimpleDateFormat("yyyyMMdd");

            String pkgName = application.getPackageName();
            WpsConfig.wpsPackage = SdkConfigHolder.sdkConfig.getWpsPackageName();
            SdkConfigHolder.sdkConfig.isEnableDebug();
            WpsLog.debug("SdkInner init wpsPackageName:" + WpsConfig.wpsPackage);

            WpsConfig.installDialogShown = config.isDisableShowInstallWpsDialog();
            // 初始化服务
            SdkConfigHolder.initialize(application, config);

            // 授权校验
            LicenseVerifier verifier = ServiceManager.get(LicenseVerifier.class);
            // When a LicenseVerifier is registered, init returns right after verify(). That path
            // leaves sdkReady unchanged and does not invoke the callback here, so getApi keeps
            // returning null unless sdkReady is set elsewhere.
            if (verifier != null) {
                WpsLog.debug("SdkInner license 授权校验..");
                application.getApplicationContext();
                verifier.verify();
                return;
            }

            // Reached only when no verifier was found. This is the point after which getApi starts
            // resolving services.
            SdkConfigHolder.sdkReady = true;
            result.code = 0;
            result.msg = "success";

            if (callback != null) {
                callback.onCallback(result);
            }
        } catch (Exception e) {
            // Any exception during init, including one thrown by verify(), is logged as an error
            // and reported to the callback with code -1, without rethrowing.
            String message = "SdkInner init error=" + e;
            WpsLog.error("SdkInner init error=" + e);

            result.code = -1;
            result.msg = message;

            if (callback != null) {
                callback.onCallback(result);
            }
        }
    }


    /**
     * Returns null instead of throwing when init has not set sdkReady, and logs why. Otherwise it
     * returns whatever ServiceManager resolves for the class, which may itself be null.
     */
    public <T> T getApi(Class<T> clazz) {
        T service = null;
        if (!SdkConfigHolder.sdkReady) {
            String message = "获取服务失败，请先在Application中onCreate方法中调用WpsSdk#init(...)方法进行初始化";
            WpsLog.error(message);
            return service;
        } else {
            service = ServiceManager.get(clazz);
        }
        return service;
    }
}
