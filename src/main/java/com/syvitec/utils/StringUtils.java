package com.syvitec.utils;

import android.text.TextUtils;

import java.util.UUID;
import java.util.regex.Pattern;

public class StringUtils {

    private static final Pattern EMAIL = Pattern.compile("^[A-Za-z0-9._%+-]+@[A-Za-z0-9.-]+\\.[A-Za-z]{2,}$");

    public static boolean isEmail(String text) {
        return !TextUtils.isEmpty(text) && EMAIL.matcher(text).matches();
    }

    /** Length where a CJK or other non-ASCII character counts 2 and an ASCII character 1. */
    public static int countStringLength(String text) {
        if (text == null) {
            return 0;
        }
        int length = 0;
        for (int i = 0; i < text.length(); i++) {
            length += text.charAt(i) < 0x80 ? 1 : 2;
        }
        return length;
    }

    public static String getUUID() {
        return UUID.randomUUID().toString().replace("-", "");
    }
}
