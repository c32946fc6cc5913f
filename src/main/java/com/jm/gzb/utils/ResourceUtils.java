package com.jm.gzb.utils;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;

/** Theme attributes and the system's internal dimensions (status bar height ...). */
public class ResourceUtils {

    public static int resolveColor(Context context, int attr, int fallback) {
        TypedArray a = context.getTheme().obtainStyledAttributes(new int[]{attr});
        try {
            return a.getColor(0, fallback);
        } finally {
            a.recycle();
        }
    }

    public static int resolveDimensionPixelSize(Context context, int attr) {
        TypedArray a = context.getTheme().obtainStyledAttributes(new int[]{attr});
        try {
            return a.getDimensionPixelSize(0, 0);
        } finally {
            a.recycle();
        }
    }

    /** A dimension of the "android" package by name (e.g. "status_bar_height"), 0 if none. */
    public static int getInternalDimensionSize(Context context, String key) {
        Resources res = context.getResources();
        int id = res.getIdentifier(key, "dimen", "android");
        return id > 0 ? res.getDimensionPixelSize(id) : 0;
    }
}
