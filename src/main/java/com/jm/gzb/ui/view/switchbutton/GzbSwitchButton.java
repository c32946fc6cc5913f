package com.jm.gzb.ui.view.switchbutton;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.SwitchCompat;

/** The app's on/off switch in settings rows. */
public class GzbSwitchButton extends SwitchCompat {
    public GzbSwitchButton(Context context) {
        super(context);
    }

    public GzbSwitchButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public GzbSwitchButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
