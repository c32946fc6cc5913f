/*
 * Drives a proximity screen-off wake lock from proximity sensor readings. The constructor gets the
 * sensor and power services and builds a non-reference-counted wake lock whose level is read by
 * reflection. It also caches a reflected release(int) method in a static field shared by all
 * instances. startTracking registers this object as the sensor listener. From then on each reading
 * either releases or acquires the lock and tells the optional callback screenOff or screenOn,
 * until stopTracking releases the lock and unregisters.
 */
package com.jm.gzb.utils;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.os.PowerManager;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

/**
 * 处理距离传感器
 * 接近则灭屏，离开则开屏
 */
public class SensorManager implements SensorEventListener {
    private static final String TAG = SensorManager.class.getSimpleName();

    private Sensor mProximitySensor;
    /**
     * Set only by startTracking and cleared only by stopTracking; it prevents double registration
     * and makes readings that arrive after stopTracking do nothing.
     */
    private boolean proximitySensorTracked = false;
    private PowerManager.WakeLock mProximityWakeLock;
    private android.hardware.SensorManager mSensorManager;
    private PowerManager mPowerManager;
    /**
     * Looked up at most once while it succeeds. If the lock could not be built, getClass throws,
     * the exception is caught and the field stays null. A later instance then tries again, and
     * release falls back to plain release().
     */
    private static Method mPowerLockReleaseIntMethod;
    private onSensorChangedCallBack sensorChangedCallBack;

    public interface onSensorChangedCallBack {
        void screenOn();
        void screenOff();
    }

    public SensorManager(Context context) {

        mSensorManager = (android.hardware.SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
        mPowerManager = (PowerManager) context.getSystemService(Context.POWER_SERVICE);

        if (mPowerManager != null) {
            // Look up the proximity wake lock level via reflection
            try {
                Class<?> objWeightClass = PowerManager.class;
                Field field = objWeightClass.getDeclaredField("PROXIMITY_SCREEN_OFF_WAKE_LOCK");
                int wakeLockCode = (Integer) field.get(null);
                mProximityWakeLock = mPowerManager.newWakeLock(wakeLockCode, "com.csipsimple.CallProximity");
                // Without reference counting, one release undoes any number of acquire calls.
                mProximityWakeLock.setReferenceCounted(false);

            } catch (Exception e) {
                e.printStackTrace();
            }

            if (mPowerLockReleaseIntMethod == null) {
                try {
                    mPowerLockReleaseIntMethod = mProximityWakeLock.getClass().getDeclaredMethod(
                            "release", int.class);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        // Null on devices without a proximity sensor; startTracking and stopTracking then do
        // nothing.
        mProximitySensor = mSensorManager.getDefaultSensor(
                Sensor.TYPE_PROXIMITY);
    }

    public synchronized void startTracking() {
        if (mProximitySensor != null && !proximitySensorTracked) {
            mSensorManager.registerListener(this, mProximitySensor,
                    android.hardware.SensorManager.SENSOR_DELAY_NORMAL);
            proximitySensorTracked = true;
        }
    }

    public synchronized void stopTracking() {
        if (mProximitySensor != null && proximitySensorTracked) {
            // The lock is released whenever tracking stops, whatever the last reading was.
            if (mProximityWakeLock != null) {
                mProximityWakeLock.release();
            }
            proximitySensorTracked = false;
            mSensorManager.unregisterListener(this);
        }
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        if(proximitySensorTracked){
            // Anything below the sensor's maximum range counts as near. With a 5.0 maximum, a
            // reading of 0 is near and 5.0 is far.
            boolean isNear = event.values[0] < event.sensor.getMaximumRange();
            if (isNear) {
                release(1);
                if (sensorChangedCallBack != null) {
                    sensorChangedCallBack.screenOff();
                }
            } else {
                acquire();
                if (sensorChangedCallBack != null) {
                    sensorChangedCallBack.screenOn();
                }
            }
        }
    }

    /**
     * Returns at once when there is no lock or isHeld() reports true. Otherwise it passes flag to
     * the reflected release(int); if that method is missing or throws, it turns reference counting
     * off and calls plain release().
     */
    public synchronized void release(int flag) {
        // While tracking, the held lock is what lets the system blank the screen when near;
        // stopTracking releases it.
        if(mProximityWakeLock == null ||
               mProximityWakeLock.isHeld())
            return;
        boolean success = false;
        if (mPowerLockReleaseIntMethod != null) {
            try {
                mPowerLockReleaseIntMethod.invoke(mProximityWakeLock, flag);
                success = true;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        if(!success){
            mProximityWakeLock.setReferenceCounted(false);
            mProximityWakeLock.release();
        }
    }

    /**
     * Does nothing without a lock or while it is held, so repeated far readings take it only once.
     */
    public synchronized void acquire() {
        if(mProximityWakeLock == null ||
                mProximityWakeLock.isHeld())
            return;
        mProximityWakeLock.acquire();
    }

    /**
     * Only the first non-null callback is kept and later calls are ignored; a null passed first
     * leaves the slot open.
     */
    public void setSensorChangedCallBack(onSensorChangedCallBack sensorChangedCallBack) {
        if (this.sensorChangedCallBack == null) {
            this.sensorChangedCallBack = sensorChangedCallBack;
        }
    }
}
