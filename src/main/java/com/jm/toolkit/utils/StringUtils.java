/*
 * Maps null to an empty string and returns any other string unchanged.
 */
package com.jm.toolkit.utils;

public class StringUtils {

    public static String getSafeString(String string) {
        if (string == null) {
            return "";
        }

        return string;
    }
}
