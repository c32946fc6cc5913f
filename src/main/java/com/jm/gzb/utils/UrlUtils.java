package com.jm.gzb.utils;

import android.text.TextUtils;
import android.util.Patterns;

/** URL checks. */
public class UrlUtils {
    /** True for an http(s)/ftp link (web address), false for a local path. */
    public static boolean isUrl(String text) {
        if (TextUtils.isEmpty(text)) {
            return false;
        }
        String lower = text.trim().toLowerCase();
        return (lower.startsWith("http://") || lower.startsWith("https://") || lower.startsWith("ftp://"))
                && Patterns.WEB_URL.matcher(text.trim()).matches();
    }
}
