/*
 * Answers one-off location requests on Android. Each request first reuses a recent cached or
 * last-known location; otherwise it asks the GPS provider for a single new reading and falls back
 * to the network provider when GPS times out. Provider results arrive on a dedicated HandlerThread
 * and are passed to the main thread through mainHandler, while a timeout chain on timeOutHandler
 * answers the caller if no reading comes. The cached location, per-provider cancellation signals
 * and listeners, the GNSS status callback and pending timeouts are torn down by
 * releaseLocationResources before each new request and after each answer. start must run before
 * request so the thread, executor and handlers exist, and stop tears them down and blocks later
 * results.
 */
package com.velreren.gzbx.location;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.GnssStatus;
import android.location.Location;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Bundle;
import android.os.CancellationSignal;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;
import androidx.core.location.LocationListenerCompat;
import androidx.core.os.ExecutorCompat;

import com.velreren.gzbx.GzbFlutterApplication;
import com.velreren.gzbx.logger.MyLog;
import com.velreren.gzbx.utils.DeviceUtils;

import java.lang.ref.WeakReference;
import java.text.SimpleDateFormat;
import java.time.Instant;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;
import java.util.concurrent.Executor;

/**
 * A single enum constant holds all state, so every caller shares one cache and one set of pending
 * requests; a new request releases whatever the previous one left running.
 */
public enum SingleRequestLocationManager implements LocationManagerInterface {
    INSTANCE;

    //getCurrentLocation 方式获取位置信息，设置其有效性 8s
    public final static long DEFAULT_EFFECTIVE_INTERVAL = 8000;
    private final static String TAG = "SingleRequestLocationManager";
    /**
     * These codes are only copied into MyLocationListener.removeRequestCode according to the
     * listener's provider.
     */
    private static final int fused_request_code = 1000;
    private static final int gps_request_code = 1001;
    private static final int network_request_code = 1002;
    /**
     * 是否禁止本次请求
     */
    private volatile boolean forbidRequest = false;
    /**
     * 标志，是否使用CurrentLocation直接请求
     */
    private boolean isUseCurrentLocationCallBackRequest = false;
    /**
     * Filled only by refreshLocationProviders and printed by logAllLocationProviders; the request
     * path never reads it and always uses GPS.
     */
    List<String> mProviders = new ArrayList<>();
    /**
     * The handler and executor both run on mLocationThread's looper, so every provider callback
     * runs off the main thread; both are created by start and nulled by stop.
     */
    Handler mLocationHandler;
    Executor mLocationExecutor;
    /**
     * Results are posted here so that LocationResponse.onLocation runs on the main thread; when it
     * is null (before start or after stop), onLocationResponse only releases resources.
     */
    Handler mainHandler;
    /**
     * Also on the main looper, but kept apart from mainHandler because cancelTimeOut clears this
     * handler's whole queue; sharing one handler would also drop result posts still waiting in it.
     */
    Handler timeOutHandler;
    HandlerThread mLocationThread;
    /**
     * Both maps are keyed by provider name, so there is at most one live listener or cancellation
     * signal per provider, and a new request for the same provider replaces the old entry.
     */
    final Map<String, MyLocationListener> myLocationListenerMap = new HashMap<>();
    final Map<String, CancellationSignal> mCancellationSignalMap = new HashMap<>();
    /**
     * The maximum age in milliseconds for reusing a location; request overwrites it every time,
     * and the timeout runnable reads whatever value is current when it fires.
     */
    long mEffectiveInterval = 1000;
    /**
     * The last result delivered by onLocationResponse, which may be null; it is written and read
     * only through the synchronized accessors below.
     */
    private volatile Location locationTemp;

    private synchronized void setLocationTemp(Location locationTemp) {
        this.locationTemp = locationTemp;
    }

    /**
     * Returns the cached location only while it is fresh and clears it otherwise. For example,
     * with mEffectiveInterval 8000 and a location time stamped 10000 ms ago, 10000 > 8000, so the
     * field becomes null and null is returned.
     */
    private synchronized Location getLocationTemp() {
        if (locationTemp != null) {
            if (System.currentTimeMillis() - locationTemp.getTime() > mEffectiveInterval) {
                MyLog.e(TAG, "[Native-Location-#-SingleRequestLocationManager.getLocationTemp]provider:" + locationTemp.getProvider() + ",location is too old .... ");
                locationTemp = null;
            }
        }
        return locationTemp;
    }

    /**
     * Resets forbidRequest and lazily creates the location thread, its executor and the two
     * main-looper handlers; calling it again keeps the existing objects.
     */
    public void start() {
        try {

            forbidRequest = false;
            if (mLocationThread == null) {
                MyLog.i(TAG, "[Native-Location-#-SingleRequestLocationManager.start]:");
                mLocationThread = new HandlerThread("LocationThread");
                mLocationThread.start();
                // Runnables posted through mLocationExecutor bypass handleMessage; only plain
                // Message objects sent to this handler reach it, and each one releases all request
                // resources when requests are forbidden or the app is in the background.
                mLocationHandler = new Handler(mLocationThread.getLooper()) {
                    @Override
                    public void handleMessage(Message msg) {

                        MyLog.i(TAG, "[Native-Location-#-SingleRequestLocationManager.mLocationHandler]:" + forbidRequest);
                        if (forbidRequest || !GzbFlutterApplication.instance().isRunningOnForeground()) {
                            releaseLocationResources("（LocationHandler forbidRequest）");
                        }
                    }
                };
                mLocationExecutor = ExecutorCompat.create(mLocationHandler);
            }

            if (mainHandler == null) {
                mainHandler = new Handler(Looper.getMainLooper());
            }

            if (timeOutHandler == null) {
                timeOutHandler = new Handler(Looper.getMainLooper());
            }
        } catch (Exception ex) {
            MyLog.e(TAG, "[Native-Location-#-SingleRequestLocationManager.start] error:" + ex.getMessage(), ex);
        }
    }

    /**
     * Releases the current request, marks requests forbidden, quits the location thread and nulls
     * every handler, so a later request needs start again.
     */
    public void stop() {
        try {
            MyLog.i(TAG, "[Native-Location-#-SingleRequestLocationManager.stop]:");
            releaseLocationResources("（stop）");

            // This is set after releasing, so callbacks already queued on the location thread see
            // true and return before posting a result.
            forbidRequest = true;
            if (mLocationThread != null) {
                if (mLocationHandler != null) {
                    mLocationHandler.removeCallbacksAndMessages(null);

                }
                // quitSafely lets messages that are already due run before the looper exits; the
                // fields are nulled so the next start builds a new thread.
                mLocationThread.getLooper().quitSafely();
                mLocationThread.quitSafely();
                mLocationHandler = null;
                mLocationThread = null;
                mLocationExecutor = null;
                MyLog.i(TAG, "[Native-Location-#-SingleRequestLocationManager.stop]:LocationThread set null.....");
            }

            if (timeOutHandler != null) {
                timeOutHandler.removeCallbacksAndMessages(null);
                timeOutHandler = null;
                MyLog.i(TAG, "[Native-Location-#-SingleRequestLocationManager.stop]:timeOutHandler set null.....");
            }

            if (mainHandler != null) {
                mainHandler.removeCallbacksAndMessages(null);
                mainHandler = null;
                MyLog.i(TAG, "[Native-Location-#-SingleRequestLocationManager.stop]:mainHandler set null.....");
            }

        } catch (Exception ex) {
            MyLog.e(TAG, "[Native-Location-#-SingleRequestLocationManager.stop] error:" + ex.getMessage(), ex);
        }
    }

    @Override
    public void stopRequest() {
        try {

            // In the background or after stop this returns without releasing anything, and any
            // pending requests stay registered until a later release.
            if (forbidRequest || !GzbFlutterApplication.instance().isRunningOnForeground()) {
                MyLog.e(TAG, "[Native-Location-#-SingleRequestLocationManager.stopRequest] is not in foreground");
                return;
            }
            MyLog.i(TAG, "[Native-Location-#-SingleRequestLocationManager.stopRequest]:");
            releaseLocationResources("（stopRequest）");
        } catch (Exception ex) {
            MyLog.e(TAG, "[Native-Location-#-SingleRequestLocationManagerstopRequest] exception:" + ex.getMessage(), ex);
        }
    }

    @Override
    public void request(LocationResponse response) {
        this.request(response, DEFAULT_EFFECTIVE_INTERVAL);
    }

    @SuppressLint({"WrongConstant", "MissingPermission"})
    public void request(LocationResponse response, long effectiveInterval) {

        try {
            MyLog.i(TAG, "[Native-Location-#-SingleRequestLocationManagerrequest]  Build.VERSION.SDK_INT:" + Build.VERSION.SDK_INT + "type:" + getNetworkType() + ",effectiveInterval:" + effectiveInterval);
            mEffectiveInterval = effectiveInterval;
            // The age limit is raised to at least 1000 ms; for example, a request with
            // effectiveInterval 300 accepts locations up to 1000 ms old.
            if (mEffectiveInterval < 1000) {
                mEffectiveInterval = 1000;
            }
            // The previous request's timeout, signals and listeners are cleared first, so its late
            // results cannot answer this new caller.
            releaseLocationResources("request");

            // Without fine or coarse permission the caller is answered immediately with null.
            if (ActivityCompat.checkSelfPermission(GzbFlutterApplication.instance(), Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(GzbFlutterApplication.instance(), Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                MyLog.i(TAG, "[Native-Location-#-SingleRequestLocationManagerrequest]  permission fail !!!!!!" + Build.VERSION.SDK_INT);
                response.onLocation(null);
                return;
            }

            // In the background or after stop the method returns without calling response at all,
            // so callers must not wait for an answer in that state.
            if (forbidRequest || !GzbFlutterApplication.instance().isRunningOnForeground()) {
                MyLog.e(TAG, "[Native-Location-#-SingleRequestLocationManager.request] is not in foreground");
                return;
            }

            if (gpsListener != null) {
                getLocationSystemService().unregisterGnssStatusCallback(gpsListener);
                gpsListener = null;
            }

            // If a result delivered within the age limit exists, it is returned directly and no
            // provider is asked.
            Location location = getLocationTemp();
            if (location != null) {
                MyLog.i(TAG, "[Native-Location-#-SingleRequestLocationManagerrequest] response last temp location:latitude:" + location.getLatitude() + ",longitude:" + location.getLongitude()+" effectiveInterval:"+mEffectiveInterval);
                response.onLocation(location);
                return;
            }

            // GPS last-known is tried before network; each is accepted only when its time stamp is
            // within mEffectiveInterval of now.
            location = getLastKnownEnabledLocation(LocationManager.GPS_PROVIDER);
            if (location != null) {
                MyLog.i(TAG, "[Native-Location-#-SingleRequestLocationManagerrequest] response last effective gps location:latitude:" + location.getLatitude() + ",longitude:" + location.getLongitude()+ "  effectiveInterval:"+mEffectiveInterval);
                response.onLocation(location);
                return;
            }
            location = getLastKnownEnabledLocation(LocationManager.NETWORK_PROVIDER);
            if (location != null) {
                MyLog.i(TAG, "[Native-Location-#-SingleRequestLocationManagerrequest] response last effective network location:latitude:" + location.getLatitude() + ",longitude:" + location.getLongitude() + "  effectiveInterval:"+mEffectiveInterval);
                response.onLocation(location);
                return;
            }

            // The status callback only logs GNSS events while the live request runs;
            // releaseLocationResources unregisters it.
            getLocationSystemService().registerGnssStatusCallback(createGpsStatusListener());
            MyLog.d(TAG, "[Native-Location-#-SingleRequestLocationManager.request] had not effective request new location start,network,start");
            requestLocationFromCurrentIndex(response);


        } catch (Exception e) {
            MyLog.e(TAG, "[Native-Location-#-SingleRequestLocationManagerrequest] exception:" + e.getMessage(), e);
        }
    }

    public LocationManager getLocationSystemService() {
        return (LocationManager) GzbFlutterApplication.instance().getSystemService(Context.LOCATION_SERVICE);
    }

    /**
     * Android S added the FUSED_PROVIDER constant, so older versions pass the provider name as a
     * literal.
     */
    private boolean isFusedEnabled() {
        boolean fuse;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            fuse = isProviderEnabled(LocationManager.FUSED_PROVIDER);
        } else {
            fuse = isProviderEnabled("fused");
        }
        MyLog.i(TAG, "[Native-Location-#-SingleRequestLocationManager.isFusedEnabled] :" + fuse);
        return fuse;
    }

    private boolean isProviderEnabled(String provider) {
        return getLocationSystemService().isProviderEnabled(provider);
    }

    /**
     * Removes every pending timeout runnable, because timeOutHandler holds nothing else.
     */
    private void cancelTimeOut() {

        MyLog.d(TAG, "[Native-Location-#-SingleRequestLocationManager.cancelTimeOut]");
        if (timeOutHandler == null) {
            MyLog.e(TAG, "[Native-Location-#-SingleRequestLocationManager.cancelTimeOut]  timeOutHandler == null");
            return;
        }
        timeOutHandler.removeCallbacksAndMessages(null);
    }

    /**
     * GPS gets 6000 ms and any other provider 2000 ms. Without start, or after stop, the handler
     * is null and no timeout is scheduled, so a request that never gets a result is never
     * answered.
     */
    private void scheduleTimeOut(String provider, LocationResponse response) {
        if (timeOutHandler == null) {
            MyLog.e(TAG, "[Native-Location-#-SingleRequestLocationManager.scheduleTimeOut]  timeOutHandler == null");
            return;
        }
        long millis = 2 * 1000;
        if (provider.equals(LocationManager.GPS_PROVIDER)) {
            millis = 6 * 1000;
        }

        MyLog.d(TAG, "[Native-Location-#-SingleRequestLocationManager.scheduleTimeOut] provider:" + provider + ",delayMillis:" + millis);
        timeOutHandler.postDelayed(new LocationTimeOutRunnable(provider, response), millis);
    }

    @SuppressLint("MissingPermission")
    private void requestLocationFromCurrentIndex(LocationResponse response) {
        try {

            // Always GPS; the network provider is reached only through the fallback in
            // LocationTimeOutRunnable.
            String provider = getSuitableProviders();
            cancelTimeOut();
            scheduleTimeOut(provider, response);
            cancelLocationRequest(provider);
            setLocationTemp(null);
            MyLog.d(TAG, "[Native-Location-#-SingleRequestLocationManager.requestLocationFromCurrentIndex] provider:" + provider);
            requestLocation(provider, response);

        } catch (Exception e) {
            MyLog.e(TAG, "[Native-Location-#-SingleRequestLocationManager.requestLocationFromCurrentIndex] exception:" + e.getMessage(), e);
        }
    }

    @SuppressLint("MissingPermission")
    private void requestLocation(String provider, LocationResponse response) {
        if (ActivityCompat.checkSelfPermission(GzbFlutterApplication.instance(), Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(GzbFlutterApplication.instance(), Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            MyLog.e(TAG, "[Native-Location-#-SingleRequestLocationManager.requestLocation]  permission fail !!!!!!" + Build.VERSION.SDK_INT, new Exception("permission fail !!!!!!"));
            response.onLocation(null);
            return;
        }

        // The provider callback holds the response only weakly, so the caller must keep its
        // LocationResponse reachable until it is answered; otherwise the result is ignored.
        WeakReference<LocationResponse> callbackRef = new WeakReference<>(response);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R && !DeviceUtils.isXiaoMiDevice()) {
            MyLog.i(TAG, "[Native-Location-#-SingleRequestLocationManager.requestLocation] >= Android11: provider:" + provider);
            CancellationSignal cancellationSignal = new CancellationSignal();
            cancellationSignal.setOnCancelListener(() -> MyLog.e(TAG, "[Native-Location-#-SingleRequestLocationManager.cancellationSignal] onCancel ....."));
            // The signal is stored before the executor check, so releaseLocationResources can
            // still cancel it even when this method returns early.
            mCancellationSignalMap.put(provider, cancellationSignal);
            if (mLocationExecutor == null) {
                MyLog.e(TAG, "[Native-Location-#-SingleRequestLocationManager.requestLocation] >= Build.VERSION_CODES.R Android 11 mLocationExecutor is null", new Exception("mLocationExecutor is null"));
                return;
            }
            isUseCurrentLocationCallBackRequest = true;

            // getCurrentLocation delivers at most one result, and it may be null when no location
            // can be obtained; a null result is forwarded and answers the caller with null.
            getLocationSystemService().getCurrentLocation(provider, cancellationSignal, mLocationExecutor, location -> {
                if (forbidRequest || !GzbFlutterApplication.instance().isRunningOnForeground()) {
                    MyLog.e(TAG, "[Native-Location-#-SingleRequestLocationManager.requestLocation] forbidRequest");
                    return;
                }
                LocationResponse cb = callbackRef.get();
                if (cb != null) {
                    onLocationResponse("getCurrentLocation", provider, location, cb);
                } else {
                    MyLog.i(TAG, "[getCurrentLocation] callback already GC'ed, ignore result");
                }
            });
        } else {
            MyLog.i(TAG, "[Native-Location-#-SingleRequestLocationManager.requestLocation] < Android11 || is MIUI :  use requestSingleUpdate .......Suitable Providers :" + provider);
            // Without a live location thread (before start or after stop) no request is made, and
            // only the timeout, if scheduled, can answer.
            if (mLocationThread != null && mLocationThread.getLooper() != null) {
                isUseCurrentLocationCallBackRequest = false;
                MyLocationListener myLocationListener = new MyLocationListener(provider, response);
                myLocationListenerMap.put(provider, myLocationListener);
                getLocationSystemService().requestSingleUpdate(provider, myLocationListener, mLocationThread.getLooper());
            }
        }
    }

    /**
     * Uses the same API-level and device test as requestLocation, so it undoes whichever kind of
     * request that method made for this provider and drops its map entry.
     */
    private void cancelLocationRequest(String provider) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R && !DeviceUtils.isXiaoMiDevice()) {
            MyLog.d(TAG, "[Native-Location-#-SingleRequestLocationManager.cancelLocationRequest]  >= Android11: provider:" + provider);
            CancellationSignal cancellationSignal = mCancellationSignalMap.get(provider);
            if (cancellationSignal != null && !cancellationSignal.isCanceled()) {
                cancellationSignal.cancel();
            }
            mCancellationSignalMap.remove(provider);
        } else {
            MyLog.d(TAG, "[Native-Location-#-SingleRequestLocationManager.cancelLocationRequest] < Android11: provider:" + provider);
            MyLocationListener listener = myLocationListenerMap.get(provider);
            if (listener != null) {
                getLocationSystemService().removeUpdates(listener);
            }
            myLocationListenerMap.remove(provider);
        }
    }


    /**
     * Every result path funnels through here. The answer is posted to the main thread, cached, and
     * then all resources are released, which also removes the pending timeout so each request is
     * answered once.
     */
    private void onLocationResponse(String action, String provider, Location location, LocationResponse response) {
        // After stop the main handler is gone, so the result is discarded and resources are freed
        // instead of answering.
        if (mainHandler == null) {
            MyLog.i(TAG, "[Native-Location-#-SingleRequestLocationManager.onLocationResponse] mainHandler == null !!!!!!!!!!");
            releaseLocationResources("（onLocationResponse）");
            return;
        }
        mainHandler.post(() -> {
            try {
                if (response != null) {
                    // The cache is overwritten even with null, so a failed attempt also erases an
                    // older cached location.
                    setLocationTemp(location);
                    if (location == null) {
                        MyLog.e(TAG, "[Native-Location-#-SingleRequestLocationManager.onLocationResponse] from:" + action + ".onResult location == null !!!!!!!!!!");
                        response.onLocation(null);
                        return;
                    }
                    MyLog.i(TAG, "[Native-Location-#-SingleRequestLocationManager.onLocationResponse] from:" + action + ".onResult use provider:" + provider + ",location: " + "location.getProvider():" + location.getProvider() + ",location.getLatitude():" + location.getLatitude() + ",location.getLongitude():" + location.getLongitude() + ",location.data:" + formatLocationTime(location));
                    response.onLocation(location);
                } else {
                    MyLog.d(TAG, "[Native-Location-#-SingleRequestLocationManager.onLocationResponse] from:" + action + ".onResult Response == null ?????");
                    releaseLocationResources("（onLocationResponse null）");
                }
            } catch (Exception e) {
                MyLog.e(TAG, "[Native-Location-#-SingleRequestLocationManager.onLocationResponse] from:" + action + ",error:" + e.getMessage(), e);
            } finally {
                // Runs after every branch, including exceptions, so a delivered answer always
                // cancels the timeout, the GNSS callback and any still-registered provider
                // requests.
                releaseLocationResources("（onLocationResponse）finally");
            }
        });
    }


    /**
     * Joins provider names with ", " for one log line; for example, the list [fused, gps] logs
     * "fused, gps".
     */
    private void logAllLocationProviders() {
        if (mProviders == null || mProviders.isEmpty()) {
            MyLog.i(TAG, "[Native-Location-#-SingleRequestLocationManager.logAllLocationProviders] No providers available.");
            return;
        }
        StringBuilder logBuilder = new StringBuilder();

        for (String provider : mProviders) {
            if (logBuilder.length() > 0) {
                logBuilder.append(", ");
            }
            logBuilder.append(provider);
        }
        MyLog.i(TAG, "[Native-Location-#-SingleRequestLocationManager.logAllLocationProviders] All providers: " + logBuilder);
    }

    @Deprecated
    private void refreshLocationProviders() {
        MyLog.i(TAG, "[Native-Location-#-SingleRequestLocationManager.refreshLocationProviders]");
        if (mProviders == null) {
            mProviders = new ArrayList<>();
        }
        mProviders.clear();
        List<String> providers = getLocationSystemService().getProviders(true);
        for (String provider : providers) {

            if (!DeviceUtils.isXiaoMiDevice() && !DeviceUtils.isOnePlusDevice()) {
                if (LocationManager.FUSED_PROVIDER.equals(provider) || provider.equals(LocationManager.GPS_PROVIDER) || provider.equals(LocationManager.NETWORK_PROVIDER)) {

                    mProviders.add(provider);
                }

            } else {
                if (provider.equals(LocationManager.GPS_PROVIDER) || provider.equals(LocationManager.NETWORK_PROVIDER)) {

                    mProviders.add(provider);
                }
            }
        }
        // compare subtracts provider1's priority from provider2's, so higher priorities sort
        // first; for example, [network, gps, fused] scores 2, 3, 4 and becomes [fused, gps,
        // network].
        Collections.sort(mProviders, new Comparator<String>() {
            final String FUSED_PROVIDER = LocationManager.FUSED_PROVIDER;
            final String GPS_PROVIDER = LocationManager.GPS_PROVIDER;
            final String NETWORK_PROVIDER = LocationManager.NETWORK_PROVIDER;
            final String PASSIVE_PROVIDER = LocationManager.PASSIVE_PROVIDER;

            @Override
            public int compare(String provider1, String provider2) {
                return getPriority(provider2) - getPriority(provider1);
            }

            private int getPriority(String provider) {
                switch (provider) {
                    case FUSED_PROVIDER:
                        return 4; // 最高优先级
                    case GPS_PROVIDER:
                        return 3; // 次高优先级
                    case NETWORK_PROVIDER:
                        return 2; // 第三优先级
                    case PASSIVE_PROVIDER:
                        return 1; // 第四优先级
                    default:
                        return 0; // 最低优先级
                }
            }
        });
        logAllLocationProviders();
    }

    private String getSuitableProviders() {
        return LocationManager.GPS_PROVIDER;
    }

    /**
     * Idempotent teardown of everything one request can leave behind. It is safe to call with
     * nothing pending because every step checks for null or iterates possibly empty maps, and
     * exceptions are logged rather than thrown to the caller.
     */
    private void releaseLocationResources(String from) {
        try {

            MyLog.i(TAG, "[Native-Location-#-SingleRequestLocationManager.releaseLocationResources] from:" + from + ",isUseCurrentLocationCallBackRequest:" + isUseCurrentLocationCallBackRequest);
            //取消：本次请求后续的操作
            cancelTimeOut();

            if (gpsListener != null) {
                getLocationSystemService().unregisterGnssStatusCallback(gpsListener);
                gpsListener = null;
            }

            // Both maps are cleared after the loops, so a later cancelLocationRequest for the same
            // provider finds nothing to undo.
            for (CancellationSignal cancellationSignal : mCancellationSignalMap.values()) {
                if (cancellationSignal != null && !cancellationSignal.isCanceled()) {
                    cancellationSignal.cancel();
                }
            }
            mCancellationSignalMap.clear();

            for (MyLocationListener myLocationListener : myLocationListenerMap.values()) {
                if (myLocationListener != null) {
                    getLocationSystemService().removeUpdates(myLocationListener);
                }
            }
            myLocationListenerMap.clear();
        } catch (Exception ex) {
            MyLog.e(TAG, "[Native-Location-#-SingleRequestLocationManager.releaseLocationResources] exception:" + ex.getMessage(), ex);
        }
    }

    private GnssStatus.Callback gpsListener;

    /**
     * Returns the existing callback if one is registered, so repeated calls reuse one object that
     * releaseLocationResources can unregister.
     */
    private GnssStatus.Callback createGpsStatusListener() {
        if (gpsListener != null) {
            return gpsListener;
        } else {
            gpsListener = new GnssStatus.Callback() {
                @Override
                public void onStarted() {
                    super.onStarted();
                    MyLog.i(TAG, "[Native-Location-#-SingleRequestLocationManager.gpsListener.onStarted]:");
                }

                @Override
                public void onStopped() {
                    super.onStopped();
                    MyLog.i(TAG, "[Native-Location-#-SingleRequestLocationManager.gpsListener.onStopped]:");
                }

                @Override
                public void onFirstFix(int ttffMillis) {
                    super.onFirstFix(ttffMillis);
                    MyLog.i(TAG, "[Native-Location-#-SingleRequestLocationManager.gpsListener.onFirstFix] ttffMillis:" + ttffMillis);
                }

                @Override
                public void onSatelliteStatusChanged(GnssStatus status) {
                    super.onSatelliteStatusChanged(status);
                    MyLog.i(TAG, "[Native-Location-#-SingleRequestLocationManager.gpsListener.onSatelliteStatusChanged] count:" + status.getSatelliteCount());
                }
            };
            return gpsListener;
        }
    }



    /**
     * Formats the location's epoch-millisecond time in the device's default zone as "yyyy-MM-dd
     * HH:mm:ss", using java.time from Android O onward and SimpleDateFormat before it; a null
     * location gives an empty string.
     */
    private String formatLocationTime(Location location) {
        if (location == null) {
            return "";
        }
        String formattedDate = "";
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            Instant instant = Instant.ofEpochMilli(location.getTime());
            ZoneId zoneId = ZoneId.systemDefault();
            DateTimeFormatter formatter = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss").withZone(zoneId);
            formattedDate = formatter.format(instant);
        } else {
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            sdf.setTimeZone(TimeZone.getDefault());
            formattedDate = sdf.format(new Date(location.getTime()));
        }
        return formattedDate;
    }

    /**
     * Returns the provider's last-known location only if it is no older than mEffectiveInterval,
     * and null when permission is missing, nothing is known, or it is stale. For example, with an
     * interval of 8000 ms, a reading from 5000 ms ago is returned and one from 9000 ms ago is not.
     */
    private Location getLastKnownEnabledLocation(String provider) {
        if (ActivityCompat.checkSelfPermission(GzbFlutterApplication.instance(), Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(GzbFlutterApplication.instance(), Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            MyLog.e(TAG, "[Native-Location-#-SingleRequestLocationManagergetLastKnownEnabledLocation]  permission fail !!!!!!" + Build.VERSION.SDK_INT);
            return null;
        }
        Location location = getLocationSystemService().getLastKnownLocation(provider);
        Location finalLocation = null;
        if (location == null) {
            MyLog.e(TAG, "[Native-Location-#-SingleRequestLocationManager.getLastKnownEnabledLocation]provider:" + provider + ",location is null");

        } else {
            if (System.currentTimeMillis() - location.getTime() > mEffectiveInterval) {
                MyLog.e(TAG, "[Native-Location-#-SingleRequestLocationManager.getLastKnownEnabledLocation]provider:" + provider + ",location is too old .... ");
            } else {

                finalLocation = location;
            }
        }
        return finalLocation;
    }

    /**
     * Maps the active network's legacy type constant to a label used only in request's log line;
     * other types become "Unknown".
     */
    public String getNetworkType() {
        ConnectivityManager connectivityManager = (ConnectivityManager) GzbFlutterApplication.instance().getSystemService(Context.CONNECTIVITY_SERVICE);
        if (connectivityManager != null) {
            NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();// 获取当前网络状态
            if (networkInfo != null) {
                int networkType = networkInfo.getType();
                switch (networkType) {
                    case ConnectivityManager.TYPE_MOBILE:
                        return "Mobile Data";
                    case ConnectivityManager.TYPE_WIFI:
                        return "Wi-Fi";
                    case ConnectivityManager.TYPE_ETHERNET:
                        return "Ethernet";
                    case ConnectivityManager.TYPE_BLUETOOTH:
                        return "Bluetooth";
                    default:
                        return "Unknown";
                }
            } else {
                return "No active network";
            }
        }
        return "ConnectivityManager is null";
    }

    /**
     * Listener for the requestSingleUpdate path. It forwards the first delivered location to
     * onLocationResponse while the response is still reachable and requests are allowed.
     */
    class MyLocationListener implements LocationListenerCompat {

        int removeRequestCode;
        String provider;
        WeakReference<LocationResponse> locationResponseWeakReference;

        public MyLocationListener(String provider, LocationResponse response) {
            this.provider = provider;
            // Providers other than gps, fused and network leave removeRequestCode at 0.
            if (LocationManager.GPS_PROVIDER.equals(provider)) {
                removeRequestCode = gps_request_code;
            } else if (LocationManager.FUSED_PROVIDER.equals(provider)) {
                removeRequestCode = fused_request_code;
            } else if (LocationManager.NETWORK_PROVIDER.equals(provider)) {
                removeRequestCode = network_request_code;
            }
            locationResponseWeakReference = new WeakReference<>(response);
        }

        @Override
        public void onFlushComplete(int requestCode) {

            MyLog.i(TAG, "[Native-Location-#-SingleRequestLocationManagerLocationListener-onFlushComplete] :" + requestCode);
            getLocationSystemService().removeUpdates(this);
        }

        @Override
        public void onLocationChanged(@NonNull List<Location> locations) {
            LocationResponse callback = locationResponseWeakReference.get();
            if (callback == null) {
                MyLog.i(TAG, "[Native-Location-#-SingleRequestLocationManager.LocationListener.onLocationChanged] GC'ed, ignore");
                return;
            }
            if (forbidRequest || !GzbFlutterApplication.instance().isRunningOnForeground()) {
                MyLog.i(TAG, "[Native-Location-#-SingleRequestLocationManager.LocationListener.onLocationChanged] forbidRequest");
                return;
            }
            MyLog.i(TAG, "[Native-Location-#-SingleRequestLocationManagerLocationListener-onLocationChanged] foreground locations.size:" + locations.size());
            if (!locations.isEmpty()) {
                onLocationResponse("LocationListener.onLocationChanged<List>", provider, locations.get(0), callback);
            }
        }

        @Override
        public void onLocationChanged(@NonNull Location location) {
            if (forbidRequest || !GzbFlutterApplication.instance().isRunningOnForeground()) {
                MyLog.i(TAG, "[Native-Location-#-SingleRequestLocationManager.LocationListener.onLocationChanged] forbidRequest");
                return;
            }
            LocationResponse cb = locationResponseWeakReference.get();
            if (cb == null) {
                MyLog.i(TAG, "[MyLocationListener.onLocationChanged] callback GC'ed, ignore");
                return;
            }
            onLocationResponse("LocationListener.onLocationChanged", provider, location, cb);
        }

        @Override
        public void onProviderDisabled(@NonNull String provider) {
            MyLog.e(TAG, "[Native-Location-#-SingleRequestLocationManagerLocationListener-onProviderDisabled] foreground provider:" + provider);
        }

        @Override
        public void onProviderEnabled(@NonNull String provider) {
            MyLog.e(TAG, "[Native-Location-#-SingleRequestLocationManagerLocationListener-onProviderEnabled] foreground provider:" + provider);
        }

        @Override
        public void onStatusChanged(@NonNull String provider, int status, Bundle extras) {
            MyLog.e(TAG, "[Native-Location-#-SingleRequestLocationManagerLocationListener-onStatusChanged] foreground provider:" + provider + ",status:" + status + ",extras:");
        }
    }

    /**
     * Runs on the main thread when a provider has produced nothing in time. It answers from the
     * cache or last-known location, switches from GPS to network once, or answers null.
     */
    class LocationTimeOutRunnable implements Runnable {


        String provider;
        WeakReference<LocationResponse> locationResponseRef;

        public LocationTimeOutRunnable(String provider, LocationResponse response) {
            this.provider = provider;
            locationResponseRef = new WeakReference<>(response);
        }

        @Override
        public void run() {


            LocationResponse response = locationResponseRef.get();
            // Once the caller's response has been garbage-collected there is nobody to answer, so
            // nothing is cancelled or retried.
            if (response == null) {
                // callback 已经被GC，直接返回
                MyLog.i(TAG, "[LocationTimeOutRunnable] callback GC'ed, skip timeout handling");
                return;
            }
            try {
                // The last-known lookup uses the provider that timed out, with the age limit
                // current at the moment the timeout runs.
                Location mLastKnownLocationTmp = getLocationTemp();
                if (null == mLastKnownLocationTmp) {
                    mLastKnownLocationTmp = getLastKnownEnabledLocation(provider);
                }
                if (null == mLastKnownLocationTmp) {
                    MyLog.e(TAG, "[Native-Location-#-SingleRequestLocationManager.onTimeOut]  provider:" + provider + ",timeOut !!!!!!!!!! location is null ");
                    // Worked example: GPS times out after 6000 ms with network enabled, so GPS is
                    // cancelled, network is requested and a 2000 ms network timeout is posted; if
                    // that also finds nothing, the caller gets null about 8000 ms after the live
                    // request began.
                    if (LocationManager.GPS_PROVIDER.equals(provider) && isProviderEnabled(LocationManager.NETWORK_PROVIDER)) {
                        MyLog.d(TAG, "[Native-Location-#-SingleRequestLocationManager.schedule]  provider:" + LocationManager.NETWORK_PROVIDER + ".request ....");
                        cancelLocationRequest(provider);
                        requestLocation(LocationManager.NETWORK_PROVIDER, response);
                        scheduleTimeOut(LocationManager.NETWORK_PROVIDER, response);
                    } else {
                        MyLog.e(TAG, "[Native-Location-#-SingleRequestLocationManager.onTimeOut]  provider:" + provider + "but last location is not null !");
                        onLocationResponse("timeOut", provider, mLastKnownLocationTmp, response);
                    }
                } else {
                    MyLog.e(TAG, "[Native-Location-#-SingleRequestLocationManager.onTimeOut]  provider:" + provider + ",timeOut !!!!!!!!!!  but location is not null ");
                    onLocationResponse("timeOut", provider, mLastKnownLocationTmp, response);
                }
            } catch (Exception e) {
                MyLog.e(TAG, "[Native-Location-#-SingleRequestLocationManager.onTimeOut]  provider:" + provider + ",timeOut !!!!!!!!! error: " + e.getMessage(), e);
                onLocationResponse("timeOut", provider, null, response);
            }

        }
    }
}
