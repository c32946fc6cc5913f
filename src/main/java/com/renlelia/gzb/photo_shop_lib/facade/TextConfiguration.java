/*
 * Supplies fixed text-tool defaults: green text at size 17, an empty initial text, and a hint read
 * from a string resource through the given context.
 */
package com.renlelia.gzb.photo_shop_lib.facade;

import android.content.Context;
import android.graphics.Color;

import com.renlelia.gzb.photo_shop_lib.R;
import com.renlelia.gzb.photo_shop_lib.conf.PsTextConfiguration;

class TextConfiguration implements PsTextConfiguration {

    @Override
    public int getTextColor() {
        return Color.GREEN;
    }

    @Override
    public float getTextSize() {
        return 17.0f;
    }

    @Override
    public CharSequence getDefaultText() {
        return "";
    }

    @Override
    public CharSequence getHint(Context context) {
        return context.getString(R.string.please_enter_text);
    }
}
