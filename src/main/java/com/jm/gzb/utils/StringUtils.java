package com.jm.gzb.utils;

import java.util.UUID;

/** String helpers. */
public class StringUtils {
    /** A random id without dashes (for file names). */
    public static String getUUID() {
        return UUID.randomUUID().toString().replace("-", "");
    }
}
