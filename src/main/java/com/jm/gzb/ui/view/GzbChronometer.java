package com.jm.gzb.ui.view;

import android.content.Context;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.widget.Chronometer;

/**
 * Call timer. setMsElapsed moves the start back by the time already passed, so a call connected
 * a minute ago shows 01:00 at once.
 */
public class GzbChronometer extends Chronometer {
    public GzbChronometer(Context context) {
        super(context);
    }

    public GzbChronometer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public GzbChronometer(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setMsElapsed(long msElapsed) {
        setBase(SystemClock.elapsedRealtime() - Math.max(0, msElapsed));
    }
}
