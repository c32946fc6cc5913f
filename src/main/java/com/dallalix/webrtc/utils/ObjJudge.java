package com.dallalix.webrtc.utils;

import java.util.Collection;
import java.util.Map;

/**
 * Null and emptiness checks used across the media SDK.
 */
public class ObjJudge {

    private ObjJudge() {
    }

    public static boolean isNull(Object obj) {
        return obj == null;
    }

    /**
     * True for a non-null object; a collection, map, string or array must also hold something.
     */
    public static boolean valid(Object obj) {
        if (obj == null) {
            return false;
        }
        if (obj instanceof Collection) {
            return !((Collection<?>) obj).isEmpty();
        }
        if (obj instanceof Map) {
            return !((Map<?, ?>) obj).isEmpty();
        }
        if (obj instanceof CharSequence) {
            return ((CharSequence) obj).length() > 0;
        }
        if (obj.getClass().isArray()) {
            return java.lang.reflect.Array.getLength(obj) > 0;
        }
        return true;
    }
}
