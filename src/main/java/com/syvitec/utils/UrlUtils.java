package com.syvitec.utils;

import android.net.Uri;
import android.text.TextUtils;

import java.util.regex.Pattern;

public class UrlUtils {

    private static final String CHAT_REDIRECT = "#chat_redirect";
    private static final Pattern URL = Pattern.compile("^(https?|ftp)://\\S+$", Pattern.CASE_INSENSITIVE);

    /**
     * Turns a "#chat_redirect" web-app address into the address to open: the marker is dropped and
     * the user's identity is added as the "identify" query parameter.
     */
    public static String getIdentifyUrl(String url, String identify) {
        if (TextUtils.isEmpty(url)) {
            return url;
        }
        String base = url.replace(CHAT_REDIRECT, "");
        if (TextUtils.isEmpty(identify)) {
            return base;
        }
        String fragment = "";
        int hash = base.indexOf('#');
        if (hash >= 0) {
            fragment = base.substring(hash);
            base = base.substring(0, hash);
        }
        return base + (base.contains("?") ? "&" : "?") + "identify=" + Uri.encode(identify) + fragment;
    }

    public static boolean isUrl(String text) {
        return !TextUtils.isEmpty(text) && URL.matcher(text.trim()).matches();
    }
}
