/*
 * Parses, formats and compares date strings in several fixed patterns, and formats second counts
 * as clock text. Shared per-thread formatters hold the patterns. All but mUTCFormat use the
 * default time zone, while mUTCFormat writes ISO-style UTC text, so converting between them shifts
 * the clock by the local offset. Stamp strings are told apart by shape with isSecondTime before
 * the seconds or milliseconds formatter is chosen. Parse failures are printed and turned into
 * empty strings, null, false or fixed values rather than thrown.
 */
package com.jm.gzb.utils;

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

    public static final String YESTERDAY = "yesterday";

    private static final String TAG = DateUtils.class.getSimpleName();

    /**
     * Each pattern is held in a ThreadLocal because SimpleDateFormat keeps mutable parsing state
     * and is not thread-safe, so every thread gets its own instance. Locale.ENGLISH keeps digits
     * and text ASCII whatever the device locale.
     */
    public static ThreadLocal<DateFormat> dashDateFormat = new ThreadLocal<DateFormat>() {
        protected DateFormat initialValue() {
            return new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH);
        }
    };
    public static ThreadLocal<DateFormat> dashMinuteFormat = new ThreadLocal<DateFormat>() {
        protected DateFormat initialValue() {
            return new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.ENGLISH);
        }
    };
    public static ThreadLocal<DateFormat> hourMinuteFormat = new ThreadLocal<DateFormat>() {
        protected DateFormat initialValue() {
            return new SimpleDateFormat("HH:mm", Locale.ENGLISH);
        }
    };
    public static ThreadLocal<DateFormat> slashDateFormat = new ThreadLocal<DateFormat>() {
        protected DateFormat initialValue() {
            return new SimpleDateFormat("yyyy/MM/dd", Locale.ENGLISH);
        }
    };
    public static ThreadLocal<DateFormat> hourMinuteSecondFormat = new ThreadLocal<DateFormat>() {
        protected DateFormat initialValue() {
            return new SimpleDateFormat("HH:mm:ss", Locale.ENGLISH);
        }
    };
    public static ThreadLocal<DateFormat> dashSecondFormat = new ThreadLocal<DateFormat>() {
        protected DateFormat initialValue() {
            return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ENGLISH);
        }
    };

    /**
     * The milliseconds are joined with a colon, so stamps look like "HH:mm:ss:SSS". isSecondTime
     * separates these from the seconds-only form below.
     */
    public static ThreadLocal<DateFormat> mMilliSecondFormat = new ThreadLocal<DateFormat>() {
        protected DateFormat initialValue() {
            return new SimpleDateFormat("yyyy/MM/dd HH:mm:ss:SSS", Locale.ENGLISH);
        }
    };

    public static ThreadLocal<DateFormat> mSecondFormat = new ThreadLocal<DateFormat>() {
            protected DateFormat initialValue() {
                return new SimpleDateFormat("yyyy/MM/dd HH:mm:ss", Locale.ENGLISH);
            }
        };

    public static ThreadLocal<DateFormat> mUTCFormat = new ThreadLocal<DateFormat>() {
            protected DateFormat initialValue() {
                // The 'T' and 'Z' are literals, and the trailing Z matches the text only because
                // the zone is set to UTC on the next line.
                DateFormat utcFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.ENGLISH);
                utcFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
                return utcFormat;
            }
        };

    /**
     * Reads a local "yyyy/MM/dd HH:mm:ss:SSS" stamp and rewrites the same instant as UTC text. In
     * a UTC+8 zone, a stamp at 08:00:00:000 becomes 00:00:00.000Z on the same day. Empty or
     * unparseable input yields "".
     */
    public static String getUTCDateString(String lastTimeStamp) {
        if (TextUtils.isEmpty(lastTimeStamp)) {
            return "";
        }
        try {
            long lastTime = mMilliSecondFormat.get().parse(lastTimeStamp).getTime();

            return mUTCFormat.get().format(new Date(lastTime));
        }catch (ParseException e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * Zero is accepted and gives the epoch instant, and only negative values are rejected.
     */
    public static String getUTCDateString(long timeStamp) {
        if (timeStamp < 0L) {
            return "";
        }
        return mUTCFormat.get().format(new Date(timeStamp));
    }

    /**
     * matches() needs the whole string to fit, so a stamp with a trailing ":SSS" milliseconds
     * field fails. \s+ allows one or more whitespace characters between the date and the time.
     */
    public static boolean isSecondTime(String timeStamp) {
        String regex = "[0-9]{4}\\/[0-9]{2}\\/[0-9]{2}\\s+[0-9]{2}:[0-9]{2}:[0-9]{2}";
        Pattern p = Pattern.compile(regex);
        Matcher m = p.matcher(timeStamp);
        return m.matches();
    }

    /**
     * Same whole-string shape check as isSecondTime, but with dashes between the date fields.
     */
    public static boolean isDashSecondTime(String timeStamp) {
        String regex = "[0-9]{4}\\-[0-9]{2}\\-[0-9]{2}\\s+[0-9]{2}:[0-9]{2}:[0-9]{2}";
        Pattern p = Pattern.compile(regex);
        Matcher m = p.matcher(timeStamp);
        return m.matches();
    }

    /**
     * Relies on the lenient default Calendar to roll over month and year boundaries, so taking 3
     * days from the 1st lands near the end of the previous month. A negative day moves forward,
     * and the time of day is kept.
     */
    public static Date getDateBefore(Date d, int day) {
        Calendar now = Calendar.getInstance();
        now.setTime(d);
        now.set(Calendar.DATE, now.get(Calendar.DATE) - day);
        return now.getTime();
    }

    /**
     * 比较两个日期相隔天数
     *
     * @param date1
     * @param date2
     * @return
     */
    public static int compareDate(Date date1, Date date2) {
        // 一天的毫秒数
        final long daySpan = 24 * 60 * 60 * 1000;

        // Both instants are floored to whole local days since the epoch. For example, 1 ms before
        // and 1 ms after a local midnight differ by 1.
        final long date1Millis = (date1.getTime() + TimeZone.getDefault().getOffset(date1.getTime())) / daySpan;
        final long date2Millis = (date2.getTime() + TimeZone.getDefault().getOffset(date2.getTime())) / daySpan;

        // Positive when date2 falls on a later local day than date1, and negative when it falls on
        // an earlier one.
        return (int) (date2Millis - date1Millis);
    }

    /**
     * 将日期转换成友好的格式：今天显示 HH:mm，
     * 今年显示 MM-dd HH:mm，
     * 其他显示 yyyy-MM-dd HH:mm
     *
     * @param date
     * @return
     */
    public static String getFriendlyFormatTimeByDate(Date date) {
        if (date == null) {
            return "";
        }

        // Starts from the full "yyyy-MM-dd HH:mm" text. The year, month and day checks below
        // decide how much of the front to cut.
        String friendlyTime = dashMinuteFormat.get().format(date);

        // 利用Calendar获取年月日
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);

        Calendar curCalendar = Calendar.getInstance();
        int year = curCalendar.get(Calendar.YEAR);
        int recentYear = calendar.get(Calendar.YEAR);

        if (year == recentYear) {

            // Drops "yyyy-" up to the first dash, leaving "MM-dd HH:mm".
            friendlyTime = friendlyTime.substring(friendlyTime.indexOf("-") + 1);
            int month = curCalendar.get(Calendar.MONTH);
            int recentMonth = calendar.get(Calendar.MONTH);
            if (month == recentMonth) {
                int today = curCalendar.get(Calendar.DAY_OF_MONTH);
                int recentToday = calendar.get(Calendar.DAY_OF_MONTH);
                // The same year, month and day means today, so only the "HH:mm" after the space is
                // kept.
                if (today == recentToday) {
                    friendlyTime = friendlyTime.substring(friendlyTime.indexOf(" ") + 1);
                }
            } else if ((month - 1) == recentMonth) {
                int today = curCalendar.get(Calendar.DAY_OF_MONTH);
                int recentToday = calendar.get(Calendar.DAY_OF_MONTH);
                int maxDay = calendar.getActualMaximum(Calendar.DAY_OF_MONTH);
            }
        } else if ((year - 1) == recentYear) {
            int thisMonth = curCalendar.get(Calendar.MONTH);
            int recentMonth = calendar.get(Calendar.MONTH);
            if (recentMonth == 11 && thisMonth == 0) {
                int today = curCalendar.get(Calendar.DAY_OF_MONTH);
                int recentToday = calendar.get(Calendar.DAY_OF_MONTH);
                int maxDay = calendar.getActualMaximum(Calendar.DAY_OF_MONTH);
            }
        }

        return friendlyTime;
    }

    /**
     * Takes characters 0-12 (yyyyMMddHHmm) of the input and parses them in the default zone. Input
     * shorter than 12 characters yields the current time. A parse failure yields the fixed value
     * below, and a null argument throws.
     */
    public static String dateTime2Millisecond(String dateTime){
        long millionSeconds = 0L;
        try {
            // yyyyMMddHHmm
            String s = dateTime.substring(0,8) + dateTime.substring(8,10) + dateTime.substring(10,12);
            if (TextUtils.isEmpty(s)){
                return String.valueOf(millionSeconds);
            }
            // Built per call with the default locale and zone, so the result is epoch milliseconds
            // for that local wall time.
            SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmm");
            millionSeconds = sdf.parse(s).getTime();
        } catch (ParseException e) {
            e.printStackTrace();
            millionSeconds = 240000L;
        } catch (IndexOutOfBoundsException e) {
            millionSeconds = new Date().getTime();
        }
        return String.valueOf(millionSeconds);
    }

    /**
     * Works like dateTime2Millisecond but reads 14 characters as yyyyMMddHHmmss. Shorter input
     * yields the current time, a parse failure yields 240000, a null argument throws, and
     * characters after the 14th are ignored.
     */
    public static String dateTimeWithSeconds2Millisecond(String dateTime){
        long millionSeconds = 0L;
        try {
            // yyyyMMddHHmmss
            String s = dateTime.substring(0,8) + dateTime.substring(8,10) + dateTime.substring(10,12) + dateTime.substring(12,14);

            if (TextUtils.isEmpty(s)){
                return String.valueOf(millionSeconds);
            }

            SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmmss");
            millionSeconds = sdf.parse(s).getTime();
        } catch (ParseException e) {
            e.printStackTrace();
            millionSeconds = 240000L;
        } catch (IndexOutOfBoundsException e) {
            millionSeconds = new Date().getTime();
        }
        return String.valueOf(millionSeconds);
    }

    /**
     * Returns null for empty input or when parsing fails. Seconds-only stamps go to mSecondFormat,
     * and any other stamp is tried with the millisecond pattern.
     */
    public static Date getChangedVCardsDates(String lastFetchVcardStamp) {
        Date startDate = null;
        if (TextUtils.isEmpty(lastFetchVcardStamp)) {
            return null;
        }

        try {
            startDate = (isSecondTime(lastFetchVcardStamp)  ? mSecondFormat.get() : mMilliSecondFormat.get()).parse(lastFetchVcardStamp);
        } catch (ParseException e) {
            e.printStackTrace();

        }

        return startDate;
    }

    /**
     * Returns the later of the two parsed stamps. When only one is non-empty that one alone is
     * parsed, and null comes back when both are empty.
     */
    public static Date getChangedVCardsDates(Context context, String lastRecvMsgStamp, String lastFetchVcardStamp) {
        Date startDate = null;
        if (TextUtils.isEmpty(lastRecvMsgStamp) && TextUtils.isEmpty(lastFetchVcardStamp)) {
            return null;
        }

        if (TextUtils.isEmpty(lastFetchVcardStamp)) {
            try {
                startDate = (isSecondTime(lastRecvMsgStamp)  ? mSecondFormat.get() : mMilliSecondFormat.get()).parse(lastRecvMsgStamp);
            } catch (ParseException e) {
                e.printStackTrace();

            }
        } else if (TextUtils.isEmpty(lastRecvMsgStamp)) {
            try {
                startDate = (isSecondTime(lastFetchVcardStamp)  ? mSecondFormat.get() : mMilliSecondFormat.get()).parse(lastFetchVcardStamp);
            } catch (ParseException e) {
                e.printStackTrace();

            }
        } else {
            try {
                Date recvDate = (isSecondTime(lastRecvMsgStamp)  ? mSecondFormat.get() : mMilliSecondFormat.get()).parse(lastRecvMsgStamp);
                Date fetchDate = (isSecondTime(lastFetchVcardStamp)  ? mSecondFormat.get() : mMilliSecondFormat.get()).parse(lastFetchVcardStamp);
                // When the two instants are equal, recvDate is returned, which is the same
                // instant. If either stamp fails to parse, the result stays null.
                startDate = recvDate.before(fetchDate) ? fetchDate : recvDate;
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }

        return startDate;
    }

    /**
     * Both bounds must be UTC ISO strings in the mUTCFormat layout, and the check includes both
     * ends. Empty or unparseable input gives false, and so does a start later than the end, since
     * no time can fit.
     */
    public static boolean isIntervalTime(String startTime, String endTime) {
        boolean result = false;
        if (TextUtils.isEmpty(startTime) || TextUtils.isEmpty(endTime)) {
            return false;
        }

        try {
            long longStartTime = mUTCFormat.get().parse(startTime).getTime();
            long longEndTime = mUTCFormat.get().parse(endTime).getTime();

            long curTime = new Date().getTime();

            if (curTime >= longStartTime && curTime <= longEndTime) {
                result = true;
            }
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * True when the current time is at or before startTime, so a start still in the future or
     * exactly now counts.
     */
    public static boolean isBeforeTime(String startTime) {
        boolean result = false;
        if (TextUtils.isEmpty(startTime) ) {
            return false;
        }
        try {
            long longStartTime = mUTCFormat.get().parse(startTime).getTime();

            long curTime = new Date().getTime();

            if (curTime <= longStartTime) {
                result = true;
            }
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Examples: 59 gives "00:59", 3599 gives "59:59" and 3661 gives "01:01:01". From 86400 (one
     * day) upward the raw number is returned, for example "86400".
     */
    public static String formatTimes(int second) {

        if (second < 0) {
            return "00:00";
        }

        if (second < 60) {
            return String.format(Locale.ENGLISH, "00:%1$02d", second);
        }

        if (second < 60 * 60) {
            return String.format(Locale.ENGLISH, "%1$02d:%2$02d", (second / 60), (second % 60));
        }

        if (second < 60 * 60 * 24) {
            int hour = second / 3600;
            int minute = second % 3600 / 60;
            int sec = second % 60;
            return String.format(Locale.ENGLISH, "%1$02d:%2$02d:%3$02d", hour, minute, sec);
        }

        return String.valueOf(second);
    }


    public static String getOriginDateStr() {
        return "1970/01/01 00:00:00:000";
    }

    /**
     * Parsed in the default zone, so the result is local midnight on the epoch day. In a UTC+8
     * zone, getTime() is -28800000 rather than 0, and null comes back only if parsing fails.
     */
    public static Date getOriginDate() {

        try {
            return mMilliSecondFormat.get().parse(getOriginDateStr());
        }catch (ParseException e) {
            e.printStackTrace();
        }
        return null;
    }

}
