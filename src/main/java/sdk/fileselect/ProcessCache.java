/*
 * Lazily created, process-wide singleton over an untyped concurrent map.
 */
package sdk.fileselect;

import java.util.concurrent.ConcurrentHashMap;

public final class ProcessCache {
    public static volatile ProcessCache instance;
    public ConcurrentHashMap cache = new ConcurrentHashMap<>();

    public static ProcessCache getInstance() {
        if (instance == null) {
            synchronized (ProcessCache.class) {
                // The check inside the lock keeps two racing threads from each creating an
                // instance.
                if (instance == null) {
                    instance = new ProcessCache();
                }
            }
        }
        return instance;
    }
}
