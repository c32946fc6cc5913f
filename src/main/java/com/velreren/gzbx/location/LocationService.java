/*
 * Keeps a started service that listens to the fused provider and, once the first fix arrives,
 * reports the last known fused location over EventBus on a repeating timer on the main thread.
 * Callers never bind; the static helpers send start commands, which carry either an interval extra
 * or a "stop" or "notify" action. onCreate and the "notify" command build the client through
 * createClient. Each non-stop command then goes foreground and registers the listener through
 * startRequestLocation. The listener's first fix posts UpdateLocationRunnable once; it reposts
 * itself until stopClient clears the handler or onDestroy sets its stop flag. The fields
 * locationManager, the two listeners, hadRequest and mainHandler are shared by all these steps,
 * and stopClient resets them together.
 */
package com.velreren.gzbx.location;

import android.Manifest;
import android.app.Notification;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Criteria;
import android.location.Geocoder;
import android.location.GnssStatus;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;

import androidx.annotation.NonNull;
import androidx.annotation.RequiresApi;
import androidx.core.app.ActivityCompat;

import com.velreren.gzb.R;
import com.velreren.gzbx.location.data.NativeLocation;
import com.velreren.gzbx.location.event.LocationEvent;
import com.velreren.gzbx.logger.MyLog;
import com.jm.sdk.jmrtc.Log;

import org.greenrobot.eventbus.EventBus;

/**
 * 前台服务：通过 fused 定位源定时上报位置
 */
public class LocationService extends Service {
    private static final String TAG = "LocationService";
    private LocationManager locationManager;
    private Geocoder geocoder;
    private static final String LOCATION_NOTIFY_ACTION = "notify";
    private static final String LOCATION_STOP_ACTION = "stop";
    private static final String EXTRA_LOCATION_INTERVAL = "interval";
    /**
     * Used when a command carries no interval, or one that is zero or negative, and by the
     * runnable while its own interval is still 0.
     */
    private static final int DEFOULT_LOCATION_INTERVAL = 10 * 1000;
    private static final String LOCATION_PROVIDER = LocationManager.FUSED_PROVIDER;
    private GnssStatus.Callback gpsListener;
    private static final int NOTIFICATION_ID = 102;
    private Handler mainHandler;
    /**
     * Its updates are not reported directly; the first fix only starts the timed loop, and each
     * report afterwards reads getLastKnownLocation.
     */
    private MyLocationListener myLocationListener;

    private UpdateLocationRunnable updateLocationRunnable;
    /**
     * True once the report loop has been posted, so later fixes do not post a second copy of the
     * runnable and stack loops; stopClient and onDestroy clear it so the next fix can start the
     * loop again.
     */
    boolean hadRequest = false;

    /**
     * Always sends an interval extra, so the command can lower the reporting interval (see
     * onStartCommand). Failures from startService are logged and swallowed, so the caller gets no
     * signal that the service did not start.
     */
    public static void startService(Context context, long interval) {
        if (context == null) {
            MyLog.e(TAG, "[Native-Location-LocationService.startService]  context is null");
            return;
        }
        Intent service = null;
        try {
            service = new Intent(context, LocationService.class);
            service.putExtra(EXTRA_LOCATION_INTERVAL, interval);
            context.startService(service);
        } catch (Exception e) {
            MyLog.e(TAG,
                    "[Native-Location-LocationService.startService] AN NOT start foreground service:"
                            + e);
        }
    }

    /**
     * Delivered as a start command with the "stop" action rather than through Context.stopService,
     * so onStartCommand can call stopForeground before stopSelf.
     */
    public static void stopService(Context context) {
        MyLog.e(TAG, "stopService : ");
        if (context == null) {
            MyLog.e(TAG, "[Native-Location-LocationService.stopService]  context is null");
            return;
        }
        Intent service = null;
        try {
            service = new Intent(context, LocationService.class);
            service.setAction(LOCATION_STOP_ACTION);
            context.startService(service);
        } catch (Exception e) {
            MyLog.e(TAG, "[Native-Location-LocationService.stopService] error:" + e);
        }
    }

    /**
     * The "notify" action makes onStartCommand call createClient again. That rebuilds the manager
     * and listeners after stopClient has nulled them, for example after the provider was disabled.
     */
    public static void notifyService(Context context) {
        if (context == null) {
            MyLog.e(TAG, "[Native-Location-LocationService.notifyService]  context is null");
            return;
        }
        Intent service = null;
        try {
            service = new Intent(context, LocationService.class);
            service.setAction(LOCATION_NOTIFY_ACTION);
            context.startService(service);
        } catch (Exception e) {
            MyLog.e(TAG, "[Native-Location-LocationService.notifyService] error:" + e);
        }
    }

    /**
     * Sends the same intent as startService. Because onStartCommand keeps the shortest interval it
     * has seen, this can shorten the interval but never lengthen it.
     */
    public static void setInterval(Context context, long interval) {
        if (context == null) {
            MyLog.e(TAG, "[Native-Location-LocationService.setInterval]  context is null");
            return;
        }
        Intent service = null;
        try {
            service = new Intent(context, LocationService.class);
            service.putExtra(EXTRA_LOCATION_INTERVAL, interval);
            context.startService(service);
        } catch (Exception e) {
            MyLog.e(TAG,
                    "[Native-Location-LocationService.setInterval] AN NOT start foreground service:"
                            + e);
        }
    }

    @Override
    public void onCreate() {
        MyLog.d(TAG, "[Native-Location-#-LocationService.onCreate]");
        // The handler is bound to the main looper, so the report runnable and its reposts all run
        // on the main thread.
        mainHandler = new Handler(Looper.getMainLooper());
        createClient();
    }

    @Override
    public void onDestroy() {
        MyLog.d(TAG, "[Native-Location-#-LocationService.onDestroy]");
        // Setting the stop flag covers a run that is already queued elsewhere; removeCallbacks
        // drops the pending repost from this handler.
        if (updateLocationRunnable != null) {
            updateLocationRunnable.stop();
            if (mainHandler != null) {
                mainHandler.removeCallbacks(updateLocationRunnable);
            }
        }
        hadRequest = false;
        stopClient();
        // Nulled last, because stopClient still uses mainHandler to clear pending messages.
        mainHandler = null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        MyLog.d(TAG, "[Native-Location-#-LocationService.onStartCommand]");
        // A null intent comes with a sticky restart; the service then stops itself instead of
        // running without a configured interval.
        if (intent == null) {
            stopSelf();
            return START_STICKY;
        }
        if (LOCATION_STOP_ACTION.equals(intent.getAction())) {
            MyLog.d(TAG, "[Native-Location-#-LocationService.stop]");

            stopForeground(true);

            stopSelf();
        } else {

            if (LOCATION_NOTIFY_ACTION.equals(intent.getAction())) {
                createClient();
            }
            // An interval of zero or below falls back to 10000 ms. For example, a value of 0
            // becomes 10000.
            long interval = intent.getLongExtra(EXTRA_LOCATION_INTERVAL, DEFOULT_LOCATION_INTERVAL);
            if (interval <= 0) {
                interval = DEFOULT_LOCATION_INTERVAL;
            }
            // Created once per service instance and kept across commands, so its interval collects
            // the values of all commands.
            if (updateLocationRunnable == null) {
                updateLocationRunnable = new UpdateLocationRunnable();
            }
            // 多次请求时取最短的上报间隔
            if (!intent.hasExtra(EXTRA_LOCATION_INTERVAL)) {
                // A command without an interval keeps the current one.
            } else if (updateLocationRunnable.interval == 0) {
                // The first explicit interval is taken as is. After that only a smaller value
                // replaces it: 30000 then 5000 gives 5000, and a later 20000 leaves 5000.
                updateLocationRunnable.interval = interval;
            } else {
                if (interval < updateLocationRunnable.interval) {
                    updateLocationRunnable.interval = interval;
                }
            }
            // Runs on every non-stop command, including "notify", so the GNSS callback and the
            // location listener are registered again each time.
            startForegroundCompat();
        }
        return START_STICKY;
    }


    /**
     * The channel id "other_notification_channel" is only referenced here, not created.
     */
    private static Notification obtainNotification(Service service) {
        Notification mNotification;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            String NOTIFICATION_CHANNEL_ID = "other_notification_channel";
            Notification.Builder builder = new Notification.Builder(service.getApplicationContext(), NOTIFICATION_CHANNEL_ID);
            builder.setContentTitle(service.getString(R.string.location_being_reported))
                    .setSmallIcon(R.mipmap.ic_launcher)
                    .setContentText(service.getString(R.string.intercom_reporting_location));

            mNotification = builder.build();
        } else {
            mNotification = new Notification();
        }
        return mNotification;
    }


    /**
     * Any exception from startForeground or from registering updates is only logged. The service
     * then keeps running without location updates.
     */
    private void startForegroundCompat() {
        try {
            // 适配 8.0 service
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                // Below Android O startForeground is not called, so the service runs as a plain
                // started service there.
                startForeground(NOTIFICATION_ID, obtainNotification(this));
            }
            startRequestLocation();
        } catch (Exception e) {
            MyLog.e(TAG, "[Native-Location-LocationService.startForegroundCompat] error:" + e);
        }
    }

    @Override
    public IBinder onBind(Intent intent) {

        throw new UnsupportedOperationException("Not yet implemented");
    }


    /**
     * Each step is lazy: the manager and both listeners are built only when they are null. Calling
     * this twice is harmless, and calling it after stopClient rebuilds everything. The best
     * provider for the altitude criteria is only logged; updates always use the fused provider.
     */
    private void createClient() {
        try {
            MyLog.d(TAG,
                    "[Native-Location-#-LocationService.createClient] locationManager is null?:"
                            + (locationManager == null));
            if (locationManager == null) {
                locationManager =
                        (LocationManager) getApplication().getSystemService(Context.LOCATION_SERVICE);

                MyLog.d(TAG, "[Native-Location-#-LocationService.createClient] locationManager new");
            }

            Criteria criteria = new Criteria();
            criteria.setAltitudeRequired(true);
            MyLog.d(TAG, "[Native-Location-#-LocationService.createClient] bestProvider:"
                    + locationManager.getBestProvider(criteria, false));

            if (myLocationListener == null) {
                //初始化定位
                myLocationListener = new MyLocationListener();
            }
            if (gpsListener == null) {
                gpsListener = new GnssStatus.Callback() {
                    @Override
                    public void onStarted() {
                        super.onStarted();
                        MyLog.i(TAG, "[Native-Location-#-LocationService.GnssStatus onStarted]");
                    }

                    @Override
                    public void onStopped() {
                        super.onStopped();
                        MyLog.i(TAG, "[Native-Location-#-LocationService.GnssStatus onStopped]");
                    }

                    @Override
                    public void onFirstFix(int ttffMillis) {
                        super.onFirstFix(ttffMillis);
                        MyLog.i(TAG, "[Native-Location-#-LocationService.GnssStatus onFirstFix:]" + ttffMillis);
                    }

                    @Override
                    public void onSatelliteStatusChanged(GnssStatus status) {
                        super.onSatelliteStatusChanged(status);
                        MyLog.i(TAG,
                                "[Native-Location-#-LocationService.GnssStatus status.getSatelliteCount:]" + status.getSatelliteCount());
                    }
                };
            }
            MyLog.i(TAG,
                    "[Native-Location-#-LocationService.createClient] fused enabled:"
                            + locationManager.isProviderEnabled(LOCATION_PROVIDER)
                            + ", gps enabled:" + locationManager.isProviderEnabled(
                            LocationManager.GPS_PROVIDER));
        } catch (Exception e) {
            MyLog.e(TAG,
                    "[Native-Location-#-LocationService.createClient] error :" + e.getMessage());
        }
    }

    private void startRequestLocation() {
        // Only fine location is accepted here, while UpdateLocationRunnable also accepts coarse.
        // With coarse permission alone, no listener is registered and the loop never starts.
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION)
                != PackageManager.PERMISSION_GRANTED) {
            MyLog.e(TAG,
                    "[Native-Location-#-LocationService.startRequestLocation] error : not PERMISSION");
            return;
        }

        // This is null after stopClient until a "notify" command runs createClient, so plain start
        // commands do nothing in that state.
        if (locationManager == null) {
            MyLog.e(TAG,
                    "[Native-Location-#-LocationService.startRequestLocation] error : locationManager == null");
            return;
        }
        MyLog.d(TAG, "[Native-Location-#-LocationService.startRequestLocation]");

        // Only logged here; the first report comes from the runnable once a live fix arrives.
        Location lastKnownLocation = locationManager.getLastKnownLocation(LOCATION_PROVIDER);
        if (lastKnownLocation != null) {
            MyLog.d(TAG,
                    "[Native-Location-#-LocationService.startRequestLocation lastKnownLocation:"
                            + NativeLocation.Location2NativeLocation("WGS84", lastKnownLocation));
        }

        // 注册 GNSS 状态回调
        locationManager.unregisterGnssStatusCallback(gpsListener);
        // Unregistering first keeps repeated commands from registering the same GNSS callback
        // twice.
        locationManager.registerGnssStatusCallback(gpsListener);
        locationManager.removeUpdates(myLocationListener);
        // Removing and then requesting replaces the earlier registration. With minTime 0 and
        // minDistance 0, fixes arrive as often as the provider produces them.
        locationManager.requestLocationUpdates(LOCATION_PROVIDER, 0, 0, myLocationListener);
    }

    /**
     * Converts the fix to a NativeLocation tagged "WGS84" and posts it as a LocationEvent on the
     * default EventBus, on the calling thread. A null location is posted as error code 202 instead
     * of being dropped.
     */
    private void buildAndPostNativeLocation(Location location) {
        MyLog.d(TAG,
                "[Native-Location-#-LocationService.buildAndPostNativeLocation]");
        NativeLocation nativeLocation;
        if (location == null) {
            nativeLocation = new NativeLocation();
            nativeLocation.setErrorCode(202);
            nativeLocation.setErrorInfo("Android Native could not get location");
        } else {
            nativeLocation = NativeLocation.Location2NativeLocation("WGS84", location);
        }
        MyLog.d(TAG,
                "[Native-Location-#-LocationService.buildAndPostNativeLocation] EventBus post location:"
                        + location);
        EventBus.getDefault().post(new LocationEvent(nativeLocation));
    }

    public class MyLocationListener implements LocationListener {

        @Override
        public void onLocationChanged(@NonNull Location location) {
            // The parameter is annotated NonNull, but the null check still ends early so a null
            // fix cannot start the loop.
            if (location == null) {
                MyLog.e(TAG,
                        "[Native-Location-#-LocationService-MyLocationListener.onLocationChanged] location: " +
                                "location is null");
                return;
            }
            MyLog.d(TAG,
                    "[Native-Location-#-LocationService-MyLocationListener.onLocationChanged] " +
                            "location: longitude:" + location.getLongitude()
                            + ", latitude: " + location.getLatitude());
            // 首次收到位置后启动定时上报
            if (!hadRequest && updateLocationRunnable != null) {
                // The runnable is posted without a delay, so the first report goes out at once and
                // later ones follow every interval. If onStartCommand has not yet created the
                // runnable, the loop waits for a later fix.
                mainHandler.post(updateLocationRunnable);
                hadRequest = true;
            }
        }

        @RequiresApi(api = Build.VERSION_CODES.S)
        @Override
        public void onFlushComplete(int requestCode) {
            // Called when requestFlush from stopClient completes; it only logs.
            LocationListener.super.onFlushComplete(requestCode);
            MyLog.e(TAG,
                    "[Native-Location-#-LocationService-MyLocationListener.onFlushComplete]"
            );
        }

        @Override
        public void onStatusChanged(String provider, int status, Bundle extras) {
            LocationListener.super.onStatusChanged(provider, status, extras);
            MyLog.e(TAG,
                    "[Native-Location-#-LocationService-MyLocationListener.onStatusChanged]"
            );
        }

        @Override
        public void onProviderDisabled(@NonNull String provider) {
            MyLog.e(TAG,
                    "[Native-Location-#-LocationService-MyLocationListener.onProviderDisabled] " +
                            "provider:" + provider
            );
            // Tears down the client and the report loop. The service stays idle, though still
            // started, until a "notify" command rebuilds it; onProviderEnabled does not restart
            // anything.
            stopClient();
        }

        @Override
        public void onProviderEnabled(@NonNull String provider) {
            MyLog.e(TAG,
                    "[Native-Location-#-LocationService-MyLocationListener.onProviderEnabled] " +
                            "provider:" + provider
            );
        }
    }

    public void stopClient() {
        MyLog.e(TAG, "[Native-Location-#-LocationService.stopClient] ");
        if (mainHandler != null) {
            // Passing null removes every pending callback and message on this handler, which stops
            // the report loop.
            mainHandler.removeCallbacksAndMessages(null);
        }
        // The next fix after createClient starts the report loop again.
        hadRequest = false;
        if (locationManager != null) {
            if (gpsListener != null) {
                locationManager.unregisterGnssStatusCallback(gpsListener);
                gpsListener = null;
            }
            if (myLocationListener != null) {

                // On Android S and later, buffered fixes are flushed before the listener is
                // removed; a failed flush is logged and removal still goes ahead.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                    try {
                        locationManager.requestFlush(LOCATION_PROVIDER, myLocationListener, 0);
                    } catch (Exception e) {
                        Log.e(TAG,
                                "[Native-Location-#-LocationService.requestFlush] error:" + e.getMessage(),
                                e);
                    }
                }

                locationManager.removeUpdates(myLocationListener);
                myLocationListener = null;
            }
        }
        // Nulled even when it was already null. Both startRequestLocation and the runnable check
        // for null, so they become no-ops until createClient runs.
        locationManager = null;
    }

    /**
     * Each run reads the last known fused location, posts it if there is one, and then reposts
     * itself after the interval. The loop is not rescheduled when the stop flag is set or when
     * both location permissions are missing, so it ends for good in those cases until the listener
     * posts it again.
     */
    class UpdateLocationRunnable implements Runnable {
        public long interval = 0;
        /**
         * Once set it is never cleared; onDestroy sets it, and a new service instance creates a
         * new runnable.
         */
        public boolean stop;

        @Override
        public void run() {
            MyLog.d(TAG,
                    "[Native-Location-#-UpdateLocationRunnable.run] stop:" + stop);
            if (stop) {
                return;
            }
            if (ActivityCompat.checkSelfPermission(getApplicationContext(),
                    Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED
                    && ActivityCompat.checkSelfPermission(getApplicationContext(),
                    Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                MyLog.e(TAG,
                        "[Native-Location-#-UpdateLocationRunnable.run] not permission");
                return;
            }

            // A missing manager skips only this report; the loop still reposts below.
            if (locationManager == null) {
                MyLog.e(TAG,
                        "[Native-Location-#-UpdateLocationRunnable.run] locationManager == null");
            } else {

                Location location = locationManager.getLastKnownLocation(LOCATION_PROVIDER);
                if (location != null) {
                    buildAndPostNativeLocation(location);
                    MyLog.d(TAG,
                            "[Native-Location-#-UpdateLocationRunnable.run] location:" + location);
                }
            }
            // An interval of 0 means no command set one yet, so 10000 ms is used. With 5000 set,
            // the next run is posted 5000 ms later.
            long interval = this.interval == 0 ? DEFOULT_LOCATION_INTERVAL : this.interval;
            mainHandler.postDelayed(this, interval);
        }

        public void stop() {
            stop = true;
        }
    }

}
