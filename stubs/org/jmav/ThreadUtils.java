// Stand-in for the media engine (a renamed WebRTC build, package org.jmav) that cannot be had here.
// Plain Java, only the members the app calls.
package org.jmav;

import android.os.Looper;

import java.util.concurrent.CountDownLatch;

public class ThreadUtils {

    public static void checkIsOnMainThread() {
        if (Thread.currentThread() != Looper.getMainLooper().getThread()) {
            throw new IllegalStateException("Not on main thread!");
        }
    }

    public static void awaitUninterruptibly(CountDownLatch latch) {
        boolean interrupted = false;
        while (true) {
            try {
                latch.await();
                break;
            } catch (InterruptedException e) {
                interrupted = true;
            }
        }
        if (interrupted) {
            Thread.currentThread().interrupt();
        }
    }
}
