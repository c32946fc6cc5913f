/*
 * Forwards a check change to onNoFastChange only if more than one second has passed since the last
 * forwarded change. Quicker changes are dropped, and the button's checked state is not reverted
 * here.
 */
package com.jm.gzb.listener;

import android.view.View;
import android.widget.CompoundButton;

import java.util.Calendar;

public abstract class NoFastCheckChangeListener implements CompoundButton.OnCheckedChangeListener {

    //延时
    public static final int CLICK_DELAY_TIME = 1000;
    //上次点击的时间
    private long mLastClickTime = 0;

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        long currentTime = Calendar.getInstance().getTimeInMillis();
        //在CLICK_DELAY_TIME毫秒内不再重复点击
        if (currentTime - mLastClickTime > CLICK_DELAY_TIME) {
            mLastClickTime = currentTime;
            onNoFastChange(buttonView, isChecked);
        }
    }

    protected abstract void onNoFastChange(View buttonView, boolean isChecked);
}
