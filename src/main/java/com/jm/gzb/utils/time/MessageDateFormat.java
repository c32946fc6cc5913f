package com.jm.gzb.utils.time;

import android.content.Context;

import com.jm.gzb.R;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * Times of messages and conversations: today "HH:mm", yesterday "Yesterday", this week the
 * weekday, this year "MM-dd", earlier "yyyy-MM-dd". formatForChat adds the time of day to the
 * older forms.
 */
public class MessageDateFormat {
    private static final MessageDateFormat INSTANCE = new MessageDateFormat();

    public static MessageDateFormat getInstance() {
        return INSTANCE;
    }

    private static String fmt(String pattern, Date date) {
        return new SimpleDateFormat(pattern, Locale.getDefault()).format(date);
    }

    private String dayPart(Context context, Calendar then, Calendar now) {
        Date date = then.getTime();
        Calendar yesterday = (Calendar) now.clone();
        yesterday.add(Calendar.DAY_OF_YEAR, -1);
        if (ApacheDateUtils.isSameDay(then, now)) {
            return null;
        } else if (ApacheDateUtils.isSameDay(then, yesterday)) {
            return context.getString(R.string.yesterday);
        }
        Calendar weekAgo = (Calendar) now.clone();
        weekAgo.add(Calendar.DAY_OF_YEAR, -6);
        weekAgo.set(Calendar.HOUR_OF_DAY, 0);
        weekAgo.set(Calendar.MINUTE, 0);
        weekAgo.set(Calendar.SECOND, 0);
        if (then.after(weekAgo) && then.before(now)) {
            return fmt("EEEE", date);
        } else if (then.get(Calendar.YEAR) == now.get(Calendar.YEAR)) {
            return fmt("MM-dd", date);
        }
        return fmt("yyyy-MM-dd", date);
    }

    /** Short form for lists (conversation list, search results). */
    public String format(Context context, long timeMillis) {
        Calendar then = Calendar.getInstance();
        then.setTimeInMillis(timeMillis);
        String day = dayPart(context, then, Calendar.getInstance());
        return day == null ? fmt("HH:mm", then.getTime()) : day;
    }

    /** Form with the time of day, for chat bubbles and records. */
    public CharSequence formatForChat(Context context, long timeMillis) {
        Calendar then = Calendar.getInstance();
        then.setTimeInMillis(timeMillis);
        String time = fmt("HH:mm", then.getTime());
        String day = dayPart(context, then, Calendar.getInstance());
        return day == null ? time : day + " " + time;
    }
}
