/*
 * Converts between timestamp strings, Date objects, epoch milliseconds and short display strings,
 * mostly for the slash-separated millisecond stamps "yyyy/MM/dd HH:mm:ss:SSS" and the UTC form
 * "yyyy-MM-dd'T'HH:mm:ss.SSS'Z'". Every formatter is held in a ThreadLocal, so each thread lazily
 * builds and reuses its own SimpleDateFormat. Parsers choose between the seconds and millisecond
 * formats by testing the input against a regular expression first. Parse failures are printed and
 * turned into an empty string, null, false or a fixed fallback number instead of being thrown.
 */
package com.syvitec.utils;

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
	
	private static final String TAG = DateUtils.class.getSimpleName();

	public static final String YESTERDAY = "yesterday";
	//格式化1 ==>"yyyy-MM-dd"
	public static ThreadLocal<DateFormat> dashDateFormat = new ThreadLocal < DateFormat >() {
			@Override
			protected DateFormat initialValue() {
				// SimpleDateFormat keeps mutable parse state, so each thread gets its own instance
				// on first get() rather than sharing one across threads.
				return new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH);
			}
		};
	//格式化2 ==>"yyyy-MM-dd HH:mm"
	public static ThreadLocal<DateFormat> dashMinuteFormat = new ThreadLocal < DateFormat >() {
			@Override
			protected DateFormat initialValue() {
				return new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.ENGLISH);
			}
		};

	//格式化3 ==>"HH:mm"
	public static ThreadLocal<DateFormat> hourMinuteFormat = new ThreadLocal < DateFormat >() {
		@Override
		protected DateFormat initialValue() {
			return new SimpleDateFormat("HH:mm", Locale.ENGLISH);
		}
	};

	//格式化4 ==>"yyyy/MM/dd"
	public static ThreadLocal<DateFormat> slashDateFormat = new ThreadLocal < DateFormat >() {
		@Override
		protected DateFormat initialValue() {
			return new SimpleDateFormat("yyyy/MM/dd", Locale.ENGLISH);
		}
	};
	
	//格式化5 ==>"HH:mm:ss"
	public static ThreadLocal<DateFormat> hourMinuteSecondFormat = new ThreadLocal < DateFormat >() {
			@Override
			protected DateFormat initialValue() {
				return new SimpleDateFormat("HH:mm:ss", Locale.ENGLISH);
			}
		};
	//提供经过特殊配置的线程安全的SimpleDateFormat
		public static ThreadLocal<DateFormat> mMilliSecondFormat =
				new ThreadLocal < DateFormat >() {
					@Override
					protected DateFormat initialValue() {
						// Milliseconds follow a colon, not a dot, so a stamp such as
						// "hh:mm:ss.SSS" does not parse here.
						return new SimpleDateFormat("yyyy/MM/dd HH:mm:ss:SSS", Locale.ENGLISH);
					}
				};

	//格式化 ==>"yyyy/MM/dd HH:mm:ss"
	public static ThreadLocal<DateFormat> mSecondFormat = new ThreadLocal < DateFormat >() {
			@Override
			protected DateFormat initialValue() {
				return new SimpleDateFormat("yyyy/MM/dd HH:mm:ss", Locale.ENGLISH);
			}
		};
		
	//格式化 ==>"yyyy-MM-dd'T'HH:mm:ss.SSS'Z'"
	public static ThreadLocal<DateFormat> mUTCFormat = new ThreadLocal < DateFormat >() {
			@Override
			protected DateFormat initialValue() {
				DateFormat utcFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.ENGLISH);
				// The 'Z' in the pattern is only literal text, so output is true UTC only because
				// the zone is set here; without this line local time would be printed with a Z
				// suffix.
				utcFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
				return utcFormat;
			}
		};

	/**
	 * 获取零时区时间，如2018-01-01T12:00:03.000Z
	 * @param lastTimeStamp
	 * @return
	 */
	public static String getUTCDateString(String lastTimeStamp) {
		if(TextUtils.isEmpty(lastTimeStamp)) {
			return "";
		}
		try {
			// The input is read as local time in the default zone and then printed in UTC, so in a
			// UTC+8 zone a local 20:00 becomes 12:00 with a Z suffix. A seconds-only stamp without
			// ":SSS" throws ParseException and yields "".
			long lastTime = mMilliSecondFormat.get().parse(lastTimeStamp).getTime();
			return mUTCFormat.get().format(new Date(lastTime));
		} catch (ParseException e) {
			e.printStackTrace();
		}
		return "";
	}
	/**
	 * 获取零时区时间，如2018-01-01T12:00:03.000Z
	 * @param timeStamp
	 * @return
	 */
	public static String getUTCDateString(long timeStamp) {
		// Zero is allowed and formats the epoch itself; only negative values give "".
		if (timeStamp < 0) {
			return "";
		}
		return mUTCFormat.get().format(new Date(timeStamp));
	}

	public static boolean isSecondTime(String timeStamp) {
		// matches() requires the whole string to fit: slash date, at least one whitespace
		// character, then HH:mm:ss. A millisecond stamp with a trailing ":SSS" fails, which is how
		// callers choose mSecondFormat over mMilliSecondFormat.
		Pattern p = Pattern.compile("[0-9]{4}\\/[0-9]{2}\\/[0-9]{2}\\s+[0-9]{2}:[0-9]{2}:[0-9]{2}");
		Matcher m = p.matcher(timeStamp);                             
		return m.matches();
	}

	public static boolean isDashSecondTime(String timeStamp) {
		// Same test as isSecondTime but with dashes in the date part.
		Pattern p = Pattern.compile("[0-9]{4}\\-[0-9]{2}\\-[0-9]{2}\\s+[0-9]{2}:[0-9]{2}:[0-9]{2}");
		Matcher m = p.matcher(timeStamp);
		return m.matches();
	}
	/**
	 * 获取指定日期之前若干天的日期
	 * @param d
	 * @param day
	 * @return
	 */
	public static Date getDateBefore(Date d, int day) {
		Calendar now = Calendar.getInstance();
		now.setTime(d);
		// The Calendar is lenient, so an out-of-range day rolls into the neighbouring month: day 3
		// minus 5 sets day -2, which lands on the third-to-last day of the previous month. A
		// negative count moves the date forward.
		now.set(Calendar.DAY_OF_MONTH, now.get(Calendar.DAY_OF_MONTH) - day);
		return now.getTime();
	}

	//比较date1和date2之间相差的天的个数
	public static int compareDate(Date date1, Date date2) {
		// Both values are floored to whole local days counted from the epoch, so two times on the
		// same local day give 0.
		long date1Days = (date1.getTime() + TimeZone.getDefault().getOffset(date1.getTime())) / (1000 * 60 * 60 * 24);
		long date2Days = (date2.getTime() + TimeZone.getDefault().getOffset(date2.getTime())) / (1000 * 60 * 60 * 24);
		// Because days are floored rather than measured, 23:00 on one day and 01:00 on the next
		// give 1, while 00:10 and 23:50 on the same day give 0. The result is positive when date2
		// is on a later day.
		return (int) (date2Days - date1Days);
	}

	/**
	 * 根据基准时间获取时间
	 */
	public static String getFriendlyFormatTimeByDate(Date date) {
		if (date == null) {
			return "";
		}

		//获取时间格式:"yyyy-MM-dd HH:mm"
		String friendlyTime = dashMinuteFormat.get().format(date);
		// Only year, month and day-of-month are compared against now; the string is shortened by
		// cutting at its first '-' and then its first space.
		Calendar calendar = Calendar.getInstance();
		calendar.setTime(date);
		Calendar curCalendar = Calendar.getInstance();

		int current = curCalendar.get(Calendar.YEAR);
		int recent = calendar.get(Calendar.YEAR);
		if (current == recent) {
			//获取时间格式:"MM-dd HH:mm"
			friendlyTime = friendlyTime.substring(friendlyTime.indexOf("-") + 1);
			current = curCalendar.get(Calendar.MONTH);
			recent = calendar.get(Calendar.MONTH);
			if (current == recent) {
				current = curCalendar.get(Calendar.DAY_OF_MONTH);
				recent = calendar.get(Calendar.DAY_OF_MONTH);
				// Same year, month and day: "MM-dd HH:mm" is cut after the space, leaving "HH:mm".
				if (current == recent) {
					//获取时间格式:"HH:mm"
					friendlyTime = friendlyTime.substring(friendlyTime.indexOf(" ") + 1);
				}
			}
			else{
				if ((current - 1) == recent) {
					curCalendar.get(Calendar.DAY_OF_MONTH);
					calendar.get(Calendar.DAY_OF_MONTH);
					calendar.getActualMaximum(Calendar.DAY_OF_MONTH);
				}
			}
		}
		else {
			if ((current - 1) == recent) {
				current = curCalendar.get(Calendar.MONTH);
				int currentMonth = calendar.get(Calendar.MONTH);
				if (currentMonth == Calendar.DECEMBER && current == Calendar.JANUARY) {
					curCalendar.get(Calendar.DAY_OF_MONTH);
					calendar.get(Calendar.DAY_OF_MONTH);
					calendar.getActualMaximum(Calendar.DAY_OF_MONTH);
				}
			}
		}
		// When the year differs, the full "yyyy-MM-dd HH:mm" string is returned; in the same year
		// but a different month or day, the result is "MM-dd HH:mm".
		return friendlyTime;
	}

	/**
	 * 根据datatime获取时间
	 */
	public static String dateTime2Millisecond(String dateTime) {
		long millionSeconds = 0;
		try {
			// The three substrings just rejoin the first 12 characters, so "202401021530xx"
			// becomes "202401021530"; input shorter than 12 characters throws
			// IndexOutOfBoundsException.
			String s = dateTime.substring(0, 8) + dateTime.substring(8,10) + dateTime.substring(10,12);
			if (TextUtils.isEmpty(s)) {
				return String.valueOf(millionSeconds);
			}
			// This formatter uses the default locale and time zone, so the same text gives
			// different milliseconds on devices in different zones.
			SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmm");
			millionSeconds = sdf.parse(s).getTime();
		} catch (ParseException e){
			e.printStackTrace();
			// A parse failure returns the fixed value 240000, whereas input that is too short
			// returns the current time.
			millionSeconds = 240000;
		} catch (IndexOutOfBoundsException e){
			millionSeconds = new Date().getTime();
		}
		return String.valueOf(millionSeconds);
	}


	/**
	 * 根据datatime获取时间
	 */
	public static String dateTimeWithSeconds2Millisecond(String dateTime) {
		long millionSeconds = 0;
		try {
			// Works like dateTime2Millisecond but keeps 14 characters, adding seconds; shorter
			// input falls back to the current time and unparsable input to 240000.
			String s = dateTime.substring(0, 8) + dateTime.substring(8, 10) + dateTime.substring(10, 12) + dateTime.substring(12,14);
			if (TextUtils.isEmpty(s)) {
				return String.valueOf(millionSeconds);
			}
			SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmmss");
			millionSeconds = sdf.parse(s).getTime();
		} catch (ParseException e){
			e.printStackTrace();
			millionSeconds = 240000;
		} catch (IndexOutOfBoundsException e){
			millionSeconds = new Date().getTime();
		}
		return String.valueOf(millionSeconds);
	}

	public static Date getChangedVCardsDates(String lastFetchVcardStamp) {
		if (TextUtils.isEmpty(lastFetchVcardStamp)) {
			return null;
		}

		Date startDate = null;

		try {
			// Stamps that fit the seconds regex use mSecondFormat and all others are tried as
			// millisecond stamps; null is returned if that parse fails.
			DateFormat format = isSecondTime(lastFetchVcardStamp) ?
					mSecondFormat.get() : mMilliSecondFormat.get();
			startDate = format.parse(lastFetchVcardStamp);
		} catch (ParseException e) {
			e.printStackTrace();
		}

		return startDate;
	}

	//获取vCard最新变更时间戳
	public static Date getChangedVCardsDates(Context context, String lastRecvMsgStamp, String
			lastFetchVcardStamp) {
		// With both stamps present, the later of the two is returned; if either fails to parse,
		// the result is null.
		if (TextUtils.isEmpty(lastRecvMsgStamp) && TextUtils.isEmpty(lastFetchVcardStamp)) {
			return null;
		}

		Date startDate = null;
		if (TextUtils.isEmpty(lastFetchVcardStamp)) {
			try {
				DateFormat fomat = isSecondTime(lastRecvMsgStamp) ? mSecondFormat.get() :
						mMilliSecondFormat.get();
				startDate = fomat.parse(lastRecvMsgStamp);
			} catch (ParseException e) {
				e.printStackTrace();
			}

		} else if (TextUtils.isEmpty(lastRecvMsgStamp)) {
			try {
				DateFormat fomat = isSecondTime(lastFetchVcardStamp) ? mSecondFormat.get() :
						mMilliSecondFormat.get();
				startDate = fomat.parse(lastFetchVcardStamp);
			} catch (ParseException e) {
				e.printStackTrace();
			}

		} else {
			try {
				DateFormat fomat = isSecondTime(lastRecvMsgStamp) ? mSecondFormat.get() :
						mMilliSecondFormat.get();
				Date recvDate = fomat.parse(lastRecvMsgStamp);

				fomat = isSecondTime(lastFetchVcardStamp) ? mSecondFormat.get() :
						mMilliSecondFormat.get();
				Date fetchDate = fomat.parse(lastFetchVcardStamp);
				if (recvDate.before(fetchDate)) {
					startDate = fetchDate;
				} else {
					startDate = recvDate;
				}
			} catch (ParseException e) {
				e.printStackTrace();
			}

		}


		return startDate;
	}

	public static boolean isIntervalTime(String startTime,String endTime) {
		boolean result = false;
		if(TextUtils.isEmpty(startTime) || TextUtils.isEmpty(endTime)) {
			return false;
		}
		try {
			// Both bounds must be in the UTC 'Z' format; a parse failure leaves the result false.
			long longStartTime = mUTCFormat.get().parse(startTime).getTime();
			long longEndTime = mUTCFormat.get().parse(endTime).getTime();
			long curTime = new Date().getTime();
			// Both ends are inclusive: now equal to the start or the end still counts as inside.
			if(curTime < longStartTime || curTime > longEndTime) {
				result = false;
			} else {
				result = true;
			}
		} catch (ParseException e) {
			e.printStackTrace();
		}
		return result;
	}

	public static boolean isBeforeTime(String startTime) {
		boolean result = false;
		if(TextUtils.isEmpty(startTime)) {
			return false;
		}

		try {
			long longStartTime = mUTCFormat.get().parse(startTime).getTime();
			long curTime = new Date().getTime();
			// True while the start has not yet passed, including when now equals it exactly;
			// unparsable input gives false.
			if(curTime > longStartTime) {
				result = false;
			} else {
				result = true;
			}
		} catch (ParseException e) {
			e.printStackTrace();
		}
		return result;
	}

	/**
	 * 格式化时间，通过给定的秒数，换算进时分秒
	 *
	 * @param second
	 *            总秒数
	 * @return 时分秒的格式为00:00:00
	 */
	public static String formatTimes(int second) {
		// Negative input gives "00:00"; under a minute gives "00:ss", for example 45 gives
		// "00:45".
		if (second < 0) {
			return "00:00";
		}


		if (second < 60) {
			return String.format(Locale.ENGLISH, "00:%1$02d", second);
		} else if(second <  3600) {
			// Under an hour gives "mm:ss": 75 gives 75/60 = 1 and 75%60 = 15, so "01:15".
			return String.format(Locale.ENGLISH, "%1$02d:%2$02d", second / 60, second % 60);
		}

		if (second < 86400 ) {
			// Example: 3725 gives hour 1, 125/60 = 2 minutes and 5 seconds, so "01:02:05".
			int hour = second / 3600;
			int minute = (second % 3600) / 60;
			int sec = second % 60;
			return String.format(Locale.ENGLISH, "%1$02d:%2$02d:%3$02d", hour, minute, sec);
		} else {
			// From 86400 seconds upward the raw count is returned unformatted, for example
			// "90000".
			return String.valueOf(second);
		}
	}

	//返回初始的时间
	public static String getOriginDateStr() {
		return "1970/01/01 00:00:00:000";
	}

	public static Date getOriginDate() {
		try {
			// The origin string is parsed in the default zone, so the resulting Date is the epoch
			// minus the zone offset: in UTC+8 getTime() is -28800000.
			return mMilliSecondFormat.get().parse(getOriginDateStr());
		} catch (ParseException e) {
			e.printStackTrace();
			return null;
		}
	}
}
