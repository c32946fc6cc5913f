/*
 * Lazily created, process-wide singleton over a concurrent map; get casts the value stored under a
 * key to T, or returns null when the key is absent.
 */
package sdk.core;

import java.util.concurrent.ConcurrentHashMap;

public final class ValueCache<T> {
    public static volatile ValueCache instance;
    public ConcurrentHashMap cache = new ConcurrentHashMap<>();

    public static ValueCache getInstance() {
        // The volatile field and the second check under the lock keep two threads from each
        // creating an instance.
        if (instance == null) {
            synchronized (ValueCache.class) {
                if (instance == null) {
                    instance = new ValueCache<>();
                }
            }
        }
        return instance;
    }

    public final T get(String key) {
        return (T) cache.get(key);
    }
}
