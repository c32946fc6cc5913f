/*
 * Keeps one process-wide partial wake lock, which keeps the CPU running while the screen may turn
 * off, behind static synchronized methods. initWakeLock must run first with a Context; until then
 * acquire and release only log a warning. Both check isHeld, so repeated calls neither take the
 * lock twice nor release a lock that is not held.
 */
package com.dallalix.webrtcsdk.events;

import android.content.Context;
import android.os.PowerManager;

import com.dallalix.webrtc.log.Log4jUtils;

public class WakeLock {
    private static PowerManager.WakeLock wakeLock = null;
    public static synchronized void initWakeLock(Context context) {
        Log4jUtils.getInstance().debug("initWakeLock");

        // Created once; later calls only log, so the first Context's PowerManager is used. The tag
        // is this class's canonical name.
        if(null == wakeLock) {
            PowerManager pm = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
            wakeLock = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, WakeLock.class.getCanonicalName());
        }else{
            Log4jUtils.getInstance().debug("wakeLock is valid, isHeld:" + wakeLock.isHeld());
        }
    }

    public static synchronized void acquireWakeLock(){
        if(null != wakeLock) {
            Log4jUtils.getInstance().debug("wakeLock before isHeld:" + wakeLock.isHeld());
        }
        if (null != wakeLock) {
            // Android wake locks are reference counted by default, so acquiring twice would need
            // two releases; this check keeps at most one hold.
            if (!wakeLock.isHeld()) {
                Log4jUtils.getInstance().debug("acquireWakeLock!");
                wakeLock.acquire();
            }
        } else {
            Log4jUtils.getInstance().warn("wakeLock is invalid");
        }

        if(null != wakeLock) {
            Log4jUtils.getInstance().debug("wakeLock after isHeld:" + wakeLock.isHeld());
        }
    }

    public static synchronized void releaseWakeLock(){
        if (null != wakeLock) {
            if (wakeLock.isHeld()) {
                Log4jUtils.getInstance().debug("releaseWakeLock!");
                wakeLock.release();
            } else {
                Log4jUtils.getInstance().warn("already release!");
            }
        }else {
            Log4jUtils.getInstance().warn("wakeLock is invalid");
        }
    }
}
