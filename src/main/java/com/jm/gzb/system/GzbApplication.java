package com.jm.gzb.system;

import android.app.Application;
import android.content.Context;
import android.os.Build;

import com.jm.gzb.BuildConfig;
import com.jm.gzb.main.presenter.BackgroundPresenter;
import com.jm.gzb.notification.NotificationChannelsUtils;
import com.jm.gzb.service.push.PushMessageHandler;
import com.jm.gzb.skin.loader.SkinManager;
import com.jm.gzb.utils.ContextUtils;
import com.jm.pushtoolkit.JMPushToolkit;
import com.jm.pushtoolkit.config.PushToolkitConfig;
import com.jm.toolkit.JMToolkit;
import com.jm.toolkit.Log;
import com.jm.voiptoolkit.JMVoIPToolkit;
import com.jm.voiptoolkit.config.VoIPToolkitConfig;
import com.syvitec.utils.ProcessUtils;
import com.jm.toolkit.config.ToolkitConfig;
import com.jm.gzb.utils.DeviceIdUtil;
import com.jm.gzb.utils.LanguageUtils;

import java.io.File;

/**
 * The application: starts the messaging core (JMToolkit), the VoIP toolkit, push, the skin and
 * the session keeper (BackgroundPresenter). Activities check isStartFromUser(): it is set once the
 * user's start (Splash → Connecting) has run in this process; a screen the system recreates
 * without it goes back to ConnectingActivity.
 */
public class GzbApplication extends Application {
    private static final String TAG = "GzbApplication";
    private static Context sContext;

    private boolean mStartFromUser = false;

    public static Context getContext() {
        return sContext;
    }

    public boolean isStartFromUser() {
        return mStartFromUser;
    }

    public void setStartFromUser() {
        mStartFromUser = true;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        sContext = this;
        ContextUtils.initialize(this);
        if (!isMainProcess()) {
            // The push process only runs PushService, which reads its own config.
            return;
        }
        NotificationChannelsUtils.createAllNotificationChannels(this);
        String baseDir = getBaseDirectory();
        initToolkit(baseDir);
        // The toolkits are process-wide singletons: each is started for this application (after
        // letting go of one an earlier application instance may have left, which holds its context).
        JMVoIPToolkit.instance().shutdown();
        JMVoIPToolkit.instance().initialize(this, new VoIPToolkitConfig("Android-" + BuildConfig.VERSION_NAME, true));
        initPush(baseDir);
        SkinManager.getInstance().init(this);
        BackgroundPresenter.instance().shutdown();
        BackgroundPresenter.instance().initialize(this);
        Log.i(TAG, "started, version " + BuildConfig.VERSION_NAME);
    }

    private boolean isMainProcess() {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.P) {
            String name = ProcessUtils.getCurrentProcessName(this);
            return name.isEmpty() || name.equals(getPackageName());
        }
        String name = Application.getProcessName();
        return name == null || name.equals(getPackageName());
    }

    /** The folder for the user's files (the core adds image/, file/, log/ ... under it). */
    private String getBaseDirectory() {
        File dir = getExternalFilesDir(null);
        if (dir == null) {
            dir = getFilesDir();
        }
        dir.mkdirs();
        return dir.getAbsolutePath();
    }

    private void initToolkit(String baseDir) {
        ToolkitConfig config = new ToolkitConfig();
        config.getPlatform().setBaseDir(baseDir);
        config.getPlatform().setAppVersion(BuildConfig.VERSION_NAME);
        config.getPlatform().setDeviceId(DeviceIdUtil.getDeviceId(this));
        config.getPlatform().setDeviceModel(Build.MANUFACTURER + " " + Build.MODEL);
        config.getPlatform().setOsVersion("Android " + Build.VERSION.RELEASE);
        config.getPlatform().setLanguage(LanguageUtils.getSuitableLocale(this).toString());
        config.getLogger().setPath(new File(baseDir, "log").getAbsolutePath());
        JMToolkit.instance().initialize(config);
    }

    private void initPush(String baseDir) {
        PushToolkitConfig config = new PushToolkitConfig();
        config.setPushHandlerClassName(PushMessageHandler.class.getName());
        config.setBaseDir(baseDir);
        config.setDeviceToken(DeviceIdUtil.getDeviceId(this));
        JMPushToolkit.instance().initialize(this, config);
    }
}
