// Stand-in for the xiaojinzi Component service registry (jitpack), which can't be had here.
package com.xiaojinzi.component.impl.service;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/** Services by their interface class. */
public class ServiceManager {
    private static final Map<Class<?>, Object> SERVICES = new ConcurrentHashMap<>();

    public static <T> void register(Class<T> type, T service) {
        SERVICES.put(type, service);
    }

    public static <T> void unregister(Class<T> type) {
        SERVICES.remove(type);
    }

    public static <T> T get(Class<T> type) {
        return type.cast(SERVICES.get(type));
    }
}
