/*
 * Background thread that detects device sleep by comparing the wall clock against a fixed run of
 * short sleeps, and publishes the result through static volatile flags that other threads, such as
 * the heartbeat task, read without a lock.
 */
package com.dallalix.webrtcsdk.events;

import android.os.SystemClock;

import com.dallalix.webrtc.log.Log4jUtils;

public class CheckSleepThread extends Thread {

    private static volatile boolean keepLive = true; //是否保持
    private static volatile boolean sleeping = false;
    private static volatile boolean running = false;

    public static boolean isKeepLive() {
        return keepLive;
    }

    public static void setKeepLive(boolean keepLive) {
        CheckSleepThread.keepLive = keepLive;
    }

    public static boolean isSleeping() {
        return sleeping;
    }

    public static void setSleeping(boolean sleeping) {
        CheckSleepThread.sleeping = sleeping;
    }

    public static boolean isRunning() {
        return running;
    }

    @Override
    public void run() {

        int nSleepCount = 0;
        int nWokeUpCount = 0;
        long preWakeUpTime = 0l;

        while (keepLive) {
            running = true;
            if (nSleepCount == 0) {
                preWakeUpTime = System.currentTimeMillis();
            }
            // SystemClock.sleep counts uptime, which stops during deep sleep, while
            // System.currentTimeMillis keeps advancing, so a suspended window shows up as extra
            // wall-clock time.
            SystemClock.sleep(500);
            nSleepCount++;
            if (nSleepCount < 6) {
                continue;
            }

            // 6 次 500ms 的休眠若耗时超过 3.5 秒，认为系统处于休眠
            nWokeUpCount++;
            // Six 500 ms sleeps take about 3000 ms; with 500 ms of slack, a window measured at
            // 8000 ms marks sleeping and one at 3200 ms clears it.
            if (System.currentTimeMillis() - preWakeUpTime <= 3500) {
                sleeping = false;
            } else {
                sleeping = true;
                // nWokeUpCount grows on every window, awake or not, and resets only after a
                // warning, so the warning fires on the first sleeping window once ten windows have
                // passed since the last reset.
                if (nWokeUpCount < 10) {
                    nSleepCount = 0;
                    continue;
                }
                Log4jUtils.getInstance().warn("System keep sleeping!");
                nWokeUpCount = 0;
            }
            nSleepCount = 0;
        }
        running = false;
    }
}
