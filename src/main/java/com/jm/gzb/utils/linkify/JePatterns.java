package com.jm.gzb.utils.linkify;

import android.util.Patterns;

import java.util.regex.Pattern;

/** Patterns for links in messages and in edited contact fields. */
public class JePatterns {
    /** Web addresses, including ones with non-Latin host names (Android's pattern). */
    public static final Pattern WEB_URL = Patterns.WEB_URL;

    /** Web addresses written only with ASCII characters (with or without a scheme). */
    public static final Pattern WEB_URL_ONLY_ENGLISH = Pattern.compile(
            "((?:(?:https?|ftp)://)?"
                    + "(?:[a-zA-Z0-9](?:[a-zA-Z0-9\\-]{0,61}[a-zA-Z0-9])?\\.)+[a-zA-Z]{2,63}"
                    + "|(?:(?:https?|ftp)://)?(?:\\d{1,3}\\.){3}\\d{1,3})"
                    + "(?::\\d{1,5})?"
                    + "(?:[/?#][a-zA-Z0-9;/?:@&=+$,\\-_.!~*'()%#]*)?");

    public static final Pattern EMAIL_ADDRESS = Patterns.EMAIL_ADDRESS;
}
