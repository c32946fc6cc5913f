package com.velreren.gzbx;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import cn.norvavio.moffice.sdk.WpsSdk;
import com.velreren.gzbx.channel.GzbChannel;
import com.velreren.gzbx.logger.MyLog;

import io.flutter.embedding.engine.FlutterEngine;

/**
 * Application of the Flutter build. It holds the one Flutter engine that MainActivity shows, the
 * GzbChannel that native parts send their events through (MainActivity creates it), and whether
 * any of the app's activities is started. It initialises the office SDK that SystemChannel opens
 * documents with.
 */
public class GzbFlutterApplication extends Application {
    private static final String TAG = "GzbFlutterApplication";

    private static GzbFlutterApplication sInstance;

    private FlutterEngine flutterEngine;

    public GzbChannel gzbChannel;

    private int startedActivities;

    public static GzbFlutterApplication instance() {
        return sInstance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        sInstance = this;
        flutterEngine = new FlutterEngine(this);
        WpsSdk.getInstance().init(this);
        registerActivityLifecycleCallbacks(new ActivityLifecycleCallbacks() {
            @Override
            public void onActivityStarted(Activity activity) {
                startedActivities++;
            }

            @Override
            public void onActivityStopped(Activity activity) {
                startedActivities--;
            }

            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
            }

            @Override
            public void onActivityResumed(Activity activity) {
            }

            @Override
            public void onActivityPaused(Activity activity) {
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
            }
        });
        MyLog.i(TAG, "onCreate");
    }

    public FlutterEngine getFlutterEngine() {
        return flutterEngine;
    }

    public boolean isRunningOnForeground() {
        return startedActivities > 0;
    }
}
