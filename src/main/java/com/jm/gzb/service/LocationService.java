package com.jm.gzb.service;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.text.TextUtils;

import androidx.core.content.ContextCompat;

import com.alibaba.fastjson.JSONObject;
import com.jm.toolkit.JMResult;
import com.jm.toolkit.JMToolkit;
import com.jm.toolkit.Log;
import com.jm.toolkit.callbacks.IJMCallback;
import com.jm.toolkit.manager.callback.entity.ReportCallbackData;

import java.util.HashMap;
import java.util.Map;

/**
 * Reports the device's location to the web apps that subscribed to it: for each subscribing app
 * (appId) every interval ms, as a callback event of the subscription's name. Stops when the last
 * app unsubscribes (stopService with an empty appId stops all).
 */
public class LocationService extends Service {
    private static final String TAG = "LocationService";
    private static final String EXTRA_COMMAND = "command";
    private static final String EXTRA_EVENT = "event";
    private static final String EXTRA_APP_ID = "appId";
    private static final String EXTRA_NETWORK_ID = "networkId";
    private static final String EXTRA_NETWORK_TYPE = "networkType";
    private static final String EXTRA_NETWORK_NAME = "networkName";
    private static final String EXTRA_INTERVAL = "interval";
    private static final long MIN_INTERVAL = 5000;

    public static volatile boolean isRunning = false;

    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private final Map<String, Subscription> mSubscriptions = new HashMap<>();

    private static final class Subscription implements Runnable {
        final LocationService service;
        final String event;
        final String appId;
        final String networkId;
        final String networkType;
        final String networkName;
        final long interval;

        Subscription(LocationService service, Intent i) {
            this.service = service;
            event = i.getStringExtra(EXTRA_EVENT);
            appId = i.getStringExtra(EXTRA_APP_ID);
            networkId = i.getStringExtra(EXTRA_NETWORK_ID);
            networkType = i.getStringExtra(EXTRA_NETWORK_TYPE);
            networkName = i.getStringExtra(EXTRA_NETWORK_NAME);
            interval = Math.max(MIN_INTERVAL, i.getLongExtra(EXTRA_INTERVAL, 60 * 1000));
        }

        @Override
        public void run() {
            service.report(this);
            service.mHandler.postDelayed(this, interval);
        }
    }

    public static void startService(Context context, String eventName, String appId, String networkId,
                                    String networkType, String networkName, long interval) {
        Intent intent = new Intent(context, LocationService.class);
        intent.putExtra(EXTRA_COMMAND, "start");
        intent.putExtra(EXTRA_EVENT, eventName);
        intent.putExtra(EXTRA_APP_ID, appId);
        intent.putExtra(EXTRA_NETWORK_ID, networkId);
        intent.putExtra(EXTRA_NETWORK_TYPE, networkType);
        intent.putExtra(EXTRA_NETWORK_NAME, networkName);
        intent.putExtra(EXTRA_INTERVAL, interval);
        try {
            context.startService(intent);
        } catch (Exception e) {
            Log.e(TAG, "startService failed:" + e);
        }
    }

    public static void stopService(Context context, String appId) {
        if (!isRunning) {
            return;
        }
        Intent intent = new Intent(context, LocationService.class);
        intent.putExtra(EXTRA_COMMAND, "stop");
        intent.putExtra(EXTRA_APP_ID, appId);
        try {
            context.startService(intent);
        } catch (Exception e) {
            Log.e(TAG, "stopService failed:" + e);
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();
        isRunning = true;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent == null) {
            return START_NOT_STICKY;
        }
        String appId = intent.getStringExtra(EXTRA_APP_ID);
        if ("start".equals(intent.getStringExtra(EXTRA_COMMAND))) {
            Subscription old = mSubscriptions.remove(appId);
            if (old != null) {
                mHandler.removeCallbacks(old);
            }
            Subscription s = new Subscription(this, intent);
            mSubscriptions.put(appId, s);
            mHandler.post(s);
        } else {
            if (TextUtils.isEmpty(appId)) {
                for (Subscription s : mSubscriptions.values()) {
                    mHandler.removeCallbacks(s);
                }
                mSubscriptions.clear();
            } else {
                Subscription s = mSubscriptions.remove(appId);
                if (s != null) {
                    mHandler.removeCallbacks(s);
                }
            }
            if (mSubscriptions.isEmpty()) {
                stopSelf();
            }
        }
        return START_NOT_STICKY;
    }

    @SuppressLint("MissingPermission")
    private Location lastLocation() {
        boolean fine = ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED;
        boolean coarse = ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED;
        LocationManager lm = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
        if (lm == null || (!fine && !coarse)) {
            return null;
        }
        Location best = null;
        for (String provider : lm.getProviders(true)) {
            Location l = lm.getLastKnownLocation(provider);
            if (l != null && (best == null || l.getTime() > best.getTime())) {
                best = l;
            }
        }
        return best;
    }

    private void report(Subscription s) {
        Location location = lastLocation();
        if (location == null) {
            Log.w(TAG, "no location to report for " + s.appId);
            return;
        }
        JSONObject data = new JSONObject(true);
        data.put("networkId", s.networkId);
        data.put("networkType", s.networkType);
        data.put("networkName", s.networkName);
        data.put("latitude", location.getLatitude());
        data.put("longitude", location.getLongitude());
        data.put("accuracy", location.getAccuracy());
        data.put("time", location.getTime());
        JMToolkit.instance().getCallbackManager().reportCallbackEvent(s.event, s.appId, data.toJSONString(),
                new IJMCallback<ReportCallbackData, JMResult>() {
                    @Override
                    public void onSuccess(ReportCallbackData result) {
                    }

                    @Override
                    public void onError(JMResult error) {
                        Log.w(TAG, "report location failed: " + error);
                    }
                });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        mHandler.removeCallbacksAndMessages(null);
        mSubscriptions.clear();
        isRunning = false;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
