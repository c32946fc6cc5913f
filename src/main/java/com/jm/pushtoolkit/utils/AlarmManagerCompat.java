/*
 * Wraps the system AlarmManager so callers schedule alarms through one API on any Android version.
 * One-shot alarms use the most exact call the running version offers, while repeating alarms and
 * cancellation pass straight through. Instances come from from(Context), which looks up the alarm
 * service.
 */
package com.jm.pushtoolkit.utils;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.os.Build;

/**
 * 支持Android版本的 AlarmManager
 */
public class AlarmManagerCompat {
    private AlarmManager mAlarmManager = null;

    public AlarmManagerCompat(AlarmManager mAlarmManager) {
        this.mAlarmManager = mAlarmManager;
    }

    public static AlarmManagerCompat from(Context context) {
        AlarmManager alarmManager = (AlarmManager)context.getSystemService(Context.ALARM_SERVICE);

        return new AlarmManagerCompat(alarmManager);
    }

    /**
     * API 23+ uses setExactAndAllowWhileIdle so the alarm can fire in Doze, API 19-22 uses
     * setExact, and older versions use set, which is already exact there.
     */
    public void setAlarm(int type ,long timeInMillis, PendingIntent operation){
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            mAlarmManager.setExactAndAllowWhileIdle(type, timeInMillis, operation);
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            mAlarmManager.setExact(type, timeInMillis, operation);
        } else {
            mAlarmManager.set(type, timeInMillis, operation);
        }

    }

    public void setRepeatingAlarm(int type ,long timeInMillis, long intervalTimeMillis, PendingIntent operation){
        mAlarmManager.setInexactRepeating(type, timeInMillis, intervalTimeMillis, operation);
    }

    public void cancel(PendingIntent operation){
        mAlarmManager.cancel(operation);
    }



}
