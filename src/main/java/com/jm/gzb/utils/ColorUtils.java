package com.jm.gzb.utils;

import android.graphics.Color;

/** Colour helpers. */
public class ColorUtils {
    /** The colour with its alpha scaled by alpha (0..1). */
    public static int getColorWithAlpha(float alpha, int baseColor) {
        int a = Math.min(255, Math.max(0, (int) (Color.alpha(baseColor) * alpha)));
        return (a << 24) | (baseColor & 0x00FFFFFF);
    }
}
