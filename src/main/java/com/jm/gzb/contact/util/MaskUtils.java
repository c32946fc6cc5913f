/*
 * Produces a row of asterisks to hide content, as long as the content but at most 11.
 */
package com.jm.gzb.contact.util;

import android.text.TextUtils;

public class MaskUtils {
    public static String getMask(String content) {
        String mask = "****************";
        if (TextUtils.isEmpty(content)) {
            return "";
        } else {
            // "abc" gives "***", anything of 11 or more characters gives 11; empty or null gives
            // "".
            return mask.substring(0, content.length() < 11 ? content.length() : 11);
        }
    }
}
