/*
 * Maps the integer text-size setting from LocalConfigs to one of the string keywords declared
 * here.
 */
package com.jm.gzb.utils;

import android.content.Context;

import com.jm.gzb.data.LocalConfigs;

public class WebTextSizeUtils {
    public static final String TEXT_DEFAULT = "default";
    public static final String TEXT_SMALL = "small";
    public static final String TEXT_LARGE = "large";
    public static final String TEXT_XLARGE = "xlarge";

    public static String getFtsize(Context context) {
        int textSize = LocalConfigs.getTextSize(context);
        // Setting 1 maps to large and 2 to xlarge; 0 and any other value give default.
        switch (textSize) {
            case 0:
                return TEXT_DEFAULT;
            case 1:
                return TEXT_LARGE;
            case 2:
                return TEXT_XLARGE;
        }
        return TEXT_DEFAULT;
    }
}
