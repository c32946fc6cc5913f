/*
 * Turns the saved text-size setting into a UiSize holding a font scale and a view proportion.
 * UIModeUtils uses these for the configuration's font scale and density.
 */
package com.jm.gzb.utils;

import android.content.Context;

import com.jm.gzb.data.LocalConfigs;
import com.jm.gzb.data.UiSize;

public class UISizeUtils {
    /**
     * 默认文字大小
     */
    public static final int TEXT_SIZE_VALUE_DEFAULT = 0;

    /**
     * 大
     */
    public static final int TEXT_SIZE_VALUE_LARGE = 1;

    /**
     * 特大
     */
    public static final int TEXT_SIZE_VALUE_EXTRA_LARGE = 2;

    /**
     * 根据设置的文字大小返回字体缩放和控件缩放比例
     */
    public static UiSize getUiSize(Context context) {
        int textSizeValue = LocalConfigs.getTextSize(context);
        UiSize uiSize = new UiSize();
        switch (textSizeValue) {
            case TEXT_SIZE_VALUE_DEFAULT:
                uiSize.fontScale = 1.0f;
                uiSize.viewProportion = 1.0f;
                break;
            case TEXT_SIZE_VALUE_LARGE:
                uiSize.fontScale = 1.1f;
                uiSize.viewProportion = 1.1f;
                break;
            // At the largest setting, views grow less than text: 1.12 against 1.2.
            case TEXT_SIZE_VALUE_EXTRA_LARGE:
                uiSize.fontScale = 1.2f;
                uiSize.viewProportion = 1.12f;
                break;
            // Any other stored value returns the UiSize as constructed, with neither field set
            // here.
            default:
                break;
        }
        return uiSize;
    }
}
