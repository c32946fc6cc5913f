/*
 * Wraps one AlarmManager, taken from the system service by from(), and chooses the one-shot
 * scheduling call by platform level; repeating alarms and cancellation pass straight through.
 */
package com.syvitec.utils.compat;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.os.Build;

public class AlarmManagerCompat {

    private AlarmManager mAlarmManager = null;

    public AlarmManagerCompat(AlarmManager alarmManager) {
        this.mAlarmManager = alarmManager;
    }

    public static AlarmManagerCompat from(Context context) {
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        return new AlarmManagerCompat(alarmManager);
    }

    public void setAlarm(int type, long triggerAtMillis, PendingIntent operation) {
        // API 23 and up uses setAndAllowWhileIdle so the alarm can fire during Doze idle; 19 to 22
        // uses setExact because plain set is inexact there; older releases use set, which is exact
        // on them.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            mAlarmManager.setAndAllowWhileIdle(type, triggerAtMillis, operation);
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            mAlarmManager.setExact(type, triggerAtMillis, operation);
        } else {
            mAlarmManager.set(type, triggerAtMillis, operation);
        }
    }

    public void setRepeatingAlarm(int type, long triggerAtTime, long intervalMillis, PendingIntent operation) {
        mAlarmManager.setInexactRepeating(type, triggerAtTime, intervalMillis, operation);
    }

    public void cancel(PendingIntent operation) {
        mAlarmManager.cancel(operation);
    }
}
