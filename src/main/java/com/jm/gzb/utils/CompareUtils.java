/*
 * Orders two strings by the collation rules of the device's default locale instead of by raw char
 * values.
 */
package com.jm.gzb.utils;

import java.text.Collator;
import java.util.Locale;

public class CompareUtils {
    private static final String TAG = "CompareUtils";

    public static int compareStringByLocale(String str1,String str2) {

        Collator myCollator = Collator.getInstance(Locale.getDefault());
        return myCollator.compare(str1, str2);

    }



}
