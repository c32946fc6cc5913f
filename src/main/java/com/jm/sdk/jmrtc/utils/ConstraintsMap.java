package com.jm.sdk.jmrtc.utils;

import java.util.HashMap;
import java.util.Map;

/**
 * Typed builder of the argument maps sent to the Dart side over the method and event channels.
 */
public class ConstraintsMap {

    private final Map<String, Object> mMap;

    public ConstraintsMap() {
        mMap = new HashMap<>();
    }

    public ConstraintsMap(Map<String, Object> map) {
        mMap = map;
    }

    public Map<String, Object> toMap() {
        return mMap;
    }

    public void putString(String key, String value) {
        mMap.put(key, value);
    }

    public void putInt(String key, int value) {
        mMap.put(key, value);
    }

    public void putLong(String key, long value) {
        mMap.put(key, value);
    }

    public void putDouble(String key, double value) {
        mMap.put(key, value);
    }
}
