/*
 * Turns the screen off while something is near the proximity sensor, between registerWakeLock and
 * unRegisterWakeLock, and separately wakes and unlocks the device. The singleton's managers,
 * sensor and wake lock are shared by the register methods and the sensor listener. The listener
 * acquires the wake lock on a near reading and releases it on any other.
 */
package com.velreren.gzbx.utils;

import android.app.KeyguardManager;
import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.PowerManager;
import android.util.Log;

public class WakeLockTools {
    public static final String TAG = "WakeLockTools";

    PowerManager mPowerManager;

    PowerManager.WakeLock mWakeLock;

    SensorManager mSensorManager;

    Sensor mSensor;


    private WakeLockTools(){}
    /**
     * The holder class makes the JVM create the instance lazily and only once, on the first
     * getInstance call.
     */
    private static class WakeLockToolsInstance{
        private static final WakeLockTools instance = new WakeLockTools();
    }

    public static WakeLockTools getInstance(){
        return WakeLockToolsInstance.instance;
    }

    public void registerWakeLock(Context context){
        mSensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
        mSensor = mSensorManager.getDefaultSensor(Sensor.TYPE_PROXIMITY);
        mPowerManager = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
        // A PROXIMITY_SCREEN_OFF_WAKE_LOCK blanks the screen while held and the sensor reports
        // near; here it is held only between a near and a far reading.
        mWakeLock = mPowerManager.newWakeLock(PowerManager.PROXIMITY_SCREEN_OFF_WAKE_LOCK, TAG);
        // Without a proximity sensor the wake lock is still created but never acquired, since no
        // events arrive.
        if (mSensor != null){
            // 灵敏度：普通
            mSensorManager.registerListener(mWakeLockSensorListener, mSensor, SensorManager.SENSOR_DELAY_NORMAL);
        }
    }

    public void unRegisterWakeLock(){
        if(mSensorManager == null){
            return;
        }

        if (mWakeLock == null){
            return ;
        }

        mSensorManager.unregisterListener(mWakeLockSensorListener);

        if(mWakeLock.isHeld()){
            mWakeLock.release();   // 释放 wakeLock
        }
        // mSensorManager and mSensor are kept. A null lock makes later unRegisterWakeLock calls
        // and late sensor events return early.
        mWakeLock = null;
        mPowerManager = null;
    }

    SensorEventListener mWakeLockSensorListener = new SensorEventListener() {
        @Override
        public void onSensorChanged(SensorEvent event) {
            if (mWakeLock == null){
                return;
            }

            // Only a distance of exactly 0.0 counts as near; any other reading releases the lock.
            if (event.values[0] == 0.0){  // 贴近手机
                if (!mWakeLock.isHeld()){  // 尚未持有
                    mWakeLock.acquire();  // 获取 wakeLock
                }
            }else {
                if (mWakeLock.isHeld()){
                    mWakeLock.release();
                }
            }
        }

        @Override
        public void onAccuracyChanged(Sensor sensor, int accuracy) {

        }
    };

    /**
     * 点亮屏幕并解锁
     */
    public static void wakeUpAndUnlock(Context context){
        try {
            KeyguardManager keyguardManager = (KeyguardManager) context.getSystemService(Context.KEYGUARD_SERVICE);
            KeyguardManager.KeyguardLock keyguardLock = keyguardManager.newKeyguardLock("unLock");
            // 屏幕锁定解锁
            keyguardLock.disableKeyguard();
            PowerManager powerManager = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
            // 判断屏幕是否点亮
            if(!powerManager.isInteractive()){
                PowerManager.WakeLock wl = powerManager.newWakeLock(
                        PowerManager.SCREEN_DIM_WAKE_LOCK |
                                PowerManager.ACQUIRE_CAUSES_WAKEUP, "bright");
                wl.acquire();
                wl.release();
            }
        }catch (Exception e){
            Log.e(TAG,"CAN NOT WAKE UP AN UNLOCK:" + e);
        }
    }

}
