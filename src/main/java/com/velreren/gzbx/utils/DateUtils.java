/*
 * Converts between the app's date-text layouts (slash or dash dates, with or without seconds and
 * milliseconds), epoch milliseconds, Date objects and a UTC ISO-8601 form, and builds short
 * display strings. Every parser and formatter comes from a per-thread SimpleDateFormat field, so
 * callers on different threads never share one instance. All formats except mUTCFormat read and
 * write in the device's default time zone, which is how local text becomes UTC output in
 * getUTCDateString. Most methods return an empty string, null, false or a fixed value on bad input
 * instead of throwing.
 */
package com.velreren.gzbx.utils;

import android.content.Context;
import android.text.TextUtils;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class DateUtils {

    private final static String TAG = "DateUtils";

    /**
     * SimpleDateFormat keeps mutable parse state, so each ThreadLocal builds a private instance
     * the first time a thread calls get(); Locale.ENGLISH keeps digits and separators fixed
     * whatever the device locale.
     */
    public static ThreadLocal<DateFormat> dashDateFormat = new ThreadLocal<DateFormat>() {
        @Override
        protected DateFormat initialValue() {
            return new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH);
        }
    };

    public static ThreadLocal<DateFormat> dashMinuteFormat = new ThreadLocal<DateFormat>() {
        @Override
        protected DateFormat initialValue() {
            return new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.ENGLISH);
        }
    };

    public static ThreadLocal<DateFormat> hourMinuteFormat = new ThreadLocal<DateFormat>() {
        @Override
        protected DateFormat initialValue() {
            return new SimpleDateFormat("HH:mm", Locale.ENGLISH);
        }
    };

    public static ThreadLocal<DateFormat> slashDateFormat = new ThreadLocal<DateFormat>() {
        @Override
        protected DateFormat initialValue() {
            return new SimpleDateFormat("yyyy/MM/dd", Locale.ENGLISH);
        }
    };

    public static ThreadLocal<DateFormat> hourMinuteSecondFormat = new ThreadLocal<DateFormat>() {
        @Override
        protected DateFormat initialValue() {
            return new SimpleDateFormat("HH:mm:ss", Locale.ENGLISH);
        }
    };

    public static ThreadLocal<DateFormat> dashSecondFormat = new ThreadLocal<DateFormat>() {
        @Override
        protected DateFormat initialValue() {
            return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ENGLISH);
        }
    };

    public static ThreadLocal<DateFormat> mMilliSecondFormat = new ThreadLocal<DateFormat>() {
        @Override
        protected DateFormat initialValue() {
            return new SimpleDateFormat("yyyy/MM/dd HH:mm:ss:SSS", Locale.ENGLISH);
        }
    };

    public static ThreadLocal<DateFormat> mSecondFormat = new ThreadLocal<DateFormat>() {
        @Override
        protected DateFormat initialValue() {
            return new SimpleDateFormat("yyyy/MM/dd HH:mm:ss", Locale.ENGLISH);
        }
    };

    public static final String YESTERDAY = "yesterday";

    /**
     * The only format pinned to UTC, so the trailing 'Z' it prints or expects is a literal that
     * stays correct; parsing with it treats the text as UTC time.
     */
    public static ThreadLocal<DateFormat> mUTCFormat = new ThreadLocal<DateFormat>() {
        @Override
        protected DateFormat initialValue() {
            DateFormat sdf = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.ENGLISH);
            sdf.setTimeZone(TimeZone.getTimeZone("UTC"));
            return sdf;
        }
    };

    /**
     * Reads text in the slash form with milliseconds as local time and rewrites the same instant
     * as UTC ISO text; empty or unparsable input gives "".
     */
    public static String getUTCDateString(String date) {
        if (TextUtils.isEmpty(date))
            return "";

        DateFormat df = mMilliSecondFormat.get();
        long time;
        try {
            time = df.parse(date).getTime();
            return mUTCFormat.get().format(new Date(time));
        } catch (ParseException e) {
            e.printStackTrace();
            return "";
        }
    }

    /**
     * Zero, the epoch, is accepted and gives the epoch in UTC ISO text; only negative values give
     * "".
     */
    public static String getUTCDateString(long timeInMillis) {
        if (timeInMillis < 0)
            return "";

        return mUTCFormat.get().format(new Date(timeInMillis));
    }

    /**
     * Whole-string match for the slash layout with seconds, using one or more whitespace
     * characters between date and time; a value with a trailing millisecond field does not match.
     */
    public static boolean isSecondTime(String calllogTime) {
        String sDatePattern = "[0-9]{4}\\/[0-9]{2}\\/[0-9]{2}\\s+[0-9]{2}:[0-9]{2}:[0-9]{2}";
        Pattern oPattern = Pattern.compile(sDatePattern);
        Matcher matcher = oPattern.matcher(calllogTime);
        return matcher.matches();
    }

    public static boolean isDashSecondTime(String calllogTime) {
        String sDatePattern = "[0-9]{4}\\-[0-9]{2}\\-[0-9]{2}\\s+[0-9]{2}:[0-9]{2}:[0-9]{2}";
        Pattern oPattern = Pattern.compile(sDatePattern);
        Matcher matcher = oPattern.matcher(calllogTime);
        return matcher.matches();
    }

    /**
     * Relies on Calendar being lenient: setting the day of month to 2 - 3 = -1 rolls back into the
     * previous month instead of throwing, and a negative day moves the date forward.
     */
    public static Date getDateBefore(Date d, int day) {
        Calendar now = Calendar.getInstance();

        now.setTime(d);
        now.set(Calendar.DATE, now.get(Calendar.DATE) - day);

        return now.getTime();
    }

    /**
     * Counts UTC calendar-day boundaries, not elapsed 24-hour spans, because each time is
     * truncated to whole days since the epoch: 82,800,000 ms gives day 0 and 90,000,000 ms gives
     * day 1, so the result is 1 although the two are only two hours apart. A positive result means
     * to is on a later day.
     */
    public static int compareDate(Date from, Date to) {
        long d1 = from.getTime() / (1000 * 60 * 60 * 24);
        long d2 = to.getTime() / (1000 * 60 * 60 * 24);
        return (int) (d2 - d1);
    }

    /**
     * Starts from "yyyy-MM-dd HH:mm" and trims leading fields that match the current local date:
     * the same year gives "MM-dd HH:mm", and the same month and day too gives just "HH:mm".
     */
    public static String getFriendlyFormatTimeByDate(Date date) {
        if (date == null) {
            return "";
        }
        String result = dashMinuteFormat.get().format(date);
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        Calendar now = Calendar.getInstance();
        int nowYear = now.get(Calendar.YEAR);
        int year = calendar.get(Calendar.YEAR);
        if (nowYear == year) {
            // same year: drop the year part
            result = result.substring(result.indexOf("-") + 1);

            // The month is compared only inside the same-year branch, so a matching month in
            // another year keeps the full text.
            int nowMonth = now.get(Calendar.MONTH);
            int month = calendar.get(Calendar.MONTH);
            if (nowMonth == month) {
                int nowDay = now.get(Calendar.DAY_OF_MONTH);
                int day = calendar.get(Calendar.DAY_OF_MONTH);
                //today
                if (nowDay == day) {
                    // Cutting after the first space leaves only the "HH:mm" part for a time that
                    // falls on today.
                    result = result.substring(result.indexOf(" ") + 1);
                }
            }
        }
        return result;
    }


    /**
     * Uses the first 12 characters as "yyyyMMddHHmm" in local time and returns epoch milliseconds
     * as decimal text. Input shorter than 12 characters lands in the IndexOutOfBoundsException
     * handler and returns the current time; text that fails to parse returns "240000".
     */
    public static String dateTime2Millisecond(String callTime) {
        long l = 0;
        try {
            String date = callTime.substring(0, 8) + callTime.substring(8, 10) + callTime.substring(10, 12);
            if (TextUtils.isEmpty(date)) {
                return String.valueOf(l);
            }
            SimpleDateFormat format = new SimpleDateFormat("yyyyMMddHHmm");
            Date parse = format.parse(date);
            l = parse.getTime();
        } catch (ParseException e1) {
            e1.printStackTrace();
            l = 240000;
        } catch (IndexOutOfBoundsException e) {
            l = new Date().getTime();
        }

        return String.valueOf(l);
    }

    /**
     * Works like dateTime2Millisecond but needs 14 characters, reading "yyyyMMddHHmmss" with
     * seconds; the fallbacks on short or unparsable input are the same.
     */
    public static String dateTimeWithSeconds2Millisecond(String callTime) {
        long l = 0;
        try {
            String date = callTime.substring(0, 8) + callTime.substring(8, 10) + callTime.substring(10, 12) + callTime.substring(12, 14);
            if (TextUtils.isEmpty(date)) {
                return String.valueOf(l);
            }
            SimpleDateFormat format = new SimpleDateFormat("yyyyMMddHHmmss");
            Date parse = format.parse(date);
            l = parse.getTime();
        } catch (ParseException e1) {
            e1.printStackTrace();
            l = 240000;
        } catch (IndexOutOfBoundsException e) {
            l = new Date().getTime();
        }

        return String.valueOf(l);
    }

    /**
     * Picks the seconds-only slash format when isSecondTime matches and the millisecond slash
     * format otherwise; null is returned for empty input or a failed parse.
     */
    public static Date getChangedVCardsDates(String createtime) {
        if (TextUtils.isEmpty(createtime)) {
            return null;
        }
        Date changedDate = null;
        try {
            DateFormat format1;
            if (isSecondTime(createtime)) {
                format1 = mSecondFormat.get();
            } else {
                format1 = mMilliSecondFormat.get();
            }
            changedDate = format1.parse(createtime);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return changedDate;
    }

    /**
     * With one side empty, the other is parsed alone; with both present, the later date is
     * returned, and the first one when they are equal. If either parse fails in the two-value case
     * the result is null.
     */
    public static Date getChangedVCardsDates(Context context, String createtime, String createtime2) {
        if (TextUtils.isEmpty(createtime) && TextUtils.isEmpty(createtime2)) {
            return null;
        }
        if (TextUtils.isEmpty(createtime2)) {
            try {
                DateFormat format1;
                if (isSecondTime(createtime)) {
                    format1 = mSecondFormat.get();
                } else {
                    format1 = mMilliSecondFormat.get();
                }
                return format1.parse(createtime);
            } catch (ParseException e) {
                e.printStackTrace();
            }
        } else if (TextUtils.isEmpty(createtime)) {
            try {
                DateFormat format2;
                if (isSecondTime(createtime2)) {
                    format2 = mSecondFormat.get();
                } else {
                    format2 = mMilliSecondFormat.get();
                }
                return format2.parse(createtime2);
            } catch (ParseException e2) {
                e2.printStackTrace();
            }
        } else {
            // 比较大一点的日期
            try {
                // Each value chooses its format separately, so one string with seconds and one
                // with milliseconds can still be compared.
                final Date changedDate = (isSecondTime(createtime)) ? mSecondFormat.get().parse(createtime) : mMilliSecondFormat.get().parse(createtime);
                final Date changedDate2 = (isSecondTime(createtime2)) ? mSecondFormat.get().parse(createtime2) : mMilliSecondFormat.get().parse(createtime2);
                return (changedDate.before(changedDate2)) ? changedDate2 : changedDate;
            } catch (ParseException e2) {
                e2.printStackTrace();
            }
        }
        return null;
    }

    /**
     * Both bounds must be UTC ISO text readable by mUTCFormat; the current time counts as inside
     * when it equals either bound. Empty or unparsable bounds give false.
     */
    public static boolean isIntervalTime(String beginTime, String endTime) {
        if (TextUtils.isEmpty(beginTime) || TextUtils.isEmpty(endTime)) return false;
        boolean result = false;
        try {
            long beginMills = mUTCFormat.get().parse(beginTime).getTime();
            long endMills = mUTCFormat.get().parse(endTime).getTime();
            long now = new Date().getTime();
            if (now >= beginMills && now <= endMills) {
                result = true;
            }
        } catch (ParseException e2) {
            e2.printStackTrace();
        }
        return result;
    }

    /**
     * True when the current time is at or before the given UTC ISO time, meaning that moment has
     * not yet passed; empty or unparsable text gives false.
     */
    public static boolean isBeforeTime(String beginTime) {
        if (TextUtils.isEmpty(beginTime)) return false;
        boolean result = false;
        try {
            long beginMills = mUTCFormat.get().parse(beginTime).getTime();
            long now = new Date().getTime();
            if (now <= beginMills) {
                result = true;
            }
        } catch (ParseException e2) {
            e2.printStackTrace();
        }
        return result;
    }


    /**
     * Picks the shortest clock form: 45 gives "00:45", 125 gives "02:05" and 3725 gives "01:02:05"
     * (3725 / 3600 = 1 hour, 125 / 60 = 2 minutes, 5 seconds). Negative input gives "00:00".
     */
    public static String formatTimes(int totalSeconds) {
        if (totalSeconds < 0)
            return "00:00";
        if (totalSeconds < 60)
            return String.format(Locale.ENGLISH, "00:%1$02d", totalSeconds);
        if (totalSeconds < 60 * 60)
            return String.format(Locale.ENGLISH, "%1$02d:%2$02d", totalSeconds / 60, totalSeconds % 60);
        if (totalSeconds < 60 * 60 * 24)
            return String.format(Locale.ENGLISH, "%1$02d:%2$02d:%3$02d",
                    totalSeconds / 60 / 60, totalSeconds % (60 * 60) / 60, totalSeconds % 60);
        // Values of 86,400 seconds or more skip the clock form and come back as the plain number,
        // for example "90000".
        return String.valueOf(totalSeconds);
    }

    /**
     * The epoch text is parsed in the device's zone, not UTC, so the resulting Date is offset by
     * that zone: in a zone eight hours ahead of UTC it is -28,800,000 ms.
     */
    public static Date getOriginDate() {
        try {
            return mMilliSecondFormat.get().parse(getOriginDateStr());
        } catch (ParseException e) {
            e.printStackTrace();
            return null;
        }
    }

    public static String getOriginDateStr() {
        return "1970/01/01 00:00:00:000";
    }
}
