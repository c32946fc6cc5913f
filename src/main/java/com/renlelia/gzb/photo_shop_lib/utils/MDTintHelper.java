package com.renlelia.gzb.photo_shop_lib.utils;

import android.content.res.ColorStateList;
import android.widget.SeekBar;

public class MDTintHelper {

    /** Tints the seek bar's progress and thumb with the colour. */
    public static void setTint(SeekBar seekBar, int color) {
        ColorStateList list = ColorStateList.valueOf(color);
        seekBar.setProgressTintList(list);
        seekBar.setThumbTintList(list);
    }
}
