/*
 * Supplies text color, size, a hint shown while there is no content, and default text for text
 * input.
 */
package com.renlelia.gzb.photo_shop_lib.conf;

import android.content.Context;

import androidx.annotation.ColorInt;

public interface PsTextConfiguration {

    @ColorInt
    int getTextColor();

    float getTextSize();

    //提示信息（当无任何内容时）
    CharSequence getHint(Context context);

    //默认文字
    CharSequence getDefaultText();
}
