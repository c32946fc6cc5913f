/*
 * Shows number pickers for year, month, day, hour and minute, and turns the chosen values back
 * into a string in a pattern the caller gives. The four-argument constructor picks a
 * SimpleDateFormat pattern from the type and parses the starting date into a Calendar. onCreate
 * copies that Calendar's fields into the pickers and shows the date row, the time row or both.
 * Picker listeners write each change into static fields, and the static getters write those fields
 * back into the Calendar and format it. The pattern, calendar, type and chosen values are static,
 * so getPickDate reflects the last constructed and shown dialog.
 */
package com.jm.gzb.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.NumberPicker;

import com.jm.gzb.R;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

public class DateTimePickerDialog extends Dialog {

	private NumberPicker mMonthPicker;
	private NumberPicker mDayPicker;
	/**
	 * These hold the chosen values and are static ints shared by every instance. Month is 1-based
	 * (1 to 12) and hour runs 0 to 23. The starting numbers are replaced from mDate in onCreate.
	 */
	private static int mYearStr = 1999, mMonthStr = 1, mDayStr = 1, mHourStr = 1, mMinuteStr = 1;
	private int style;
	private Context mContext;
	private NumberPicker mYearPicker;
	private LinearLayout mDateLayout;
	private LinearLayout mTimeLayout;
	private NumberPicker mHourPicker;
	private NumberPicker mMinutePicker;

	/**
	 * These are static, so constructing another dialog replaces the pattern, calendar and type
	 * that the static getters use.
	 */
	private static SimpleDateFormat mDateFormat;
	private static Calendar mDate;
	private static int mType;
	/**
	 * Type codes are only compared with ==. An unknown type formats with the whole pattern through
	 * getDateTime, but onCreate shows only the date row for it.
	 */
	public static final int TYPE_TIME = 0x1;
	public static final int TYPE_DATE = 0x2;
	public static final int TYPE_DATE_TIME = 0x4;
	private DialogInterface.OnClickListener backButtonClickListener;
	private DialogInterface.OnClickListener confirmButtonClickListener;
	private String backButtonText;
	private String confirmButtonText;

	/**
	 * This sets no type, pattern or date, so the static values left by the last four-argument
	 * construction are the ones used.
	 */
	public DateTimePickerDialog(Context context) {
		super(context);
		this.mContext = context;
	}

	/**
	 * format is split on spaces. TYPE_TIME uses the second token, or "HH:mm" when there is none,
	 * and TYPE_DATE uses the first. For example, "yyyy-MM-dd HH:mm" gives "HH:mm" for time and
	 * "yyyy-MM-dd" for date.
	 */
	public DateTimePickerDialog(Context context, int type, String format, String date) {
		super(context);
		this.mContext = context;
		this.mType = type;
		// Starts from the current time, so a null, empty or unparseable date leaves the pickers at
		// now.
		mDate = Calendar.getInstance();
		if (mType == TYPE_TIME) {
			if (format.split(" ").length > 1) {
				mDateFormat = new SimpleDateFormat(format.split(" ")[1], Locale.ENGLISH);
			} else {
				mDateFormat = new SimpleDateFormat("HH:mm", Locale.ENGLISH);
			}
		} else if (mType == TYPE_DATE) {
			// If the format has no space, split(" ")[0] is the whole format.
			mDateFormat = new SimpleDateFormat(format.split(" ")[0], Locale.ENGLISH);
		} else {
			mDateFormat = new SimpleDateFormat(format, Locale.ENGLISH);
		}
		// Parsing uses the pattern chosen for the type. For TYPE_TIME with "HH:mm", "09:30" fills
		// only hour and minute, and the date part of the parsed Date is 1 January 1970.
		if (!TextUtils.isEmpty(date))
			try {
				mDate.setTime(mDateFormat.parse(date));
			} catch (ParseException e) {
				e.printStackTrace();
			}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog_data_picker);
		mDateLayout = (LinearLayout) findViewById(R.id.pick_date_layout);
		mTimeLayout = (LinearLayout) findViewById(R.id.pick_time_layout);

		// Month is stored 1-based, so a Calendar.MONTH of 1 (February) becomes 2. getDate and
		// getDateTime subtract one again.
		mYearStr = mDate.get(Calendar.YEAR);
		mMonthStr = mDate.get(Calendar.MONTH) + 1;
		mDayStr = mDate.get(Calendar.DAY_OF_MONTH);
		mHourStr = mDate.get(Calendar.HOUR_OF_DAY);
		mMinuteStr = mDate.get(Calendar.MINUTE);

		// Only TYPE_TIME hides the date row and only TYPE_DATE_TIME shows both rows. Every other
		// type shows just the date row.
		if (mType == TYPE_TIME) {
			mDateLayout.setVisibility(View.GONE);
			mTimeLayout.setVisibility(View.VISIBLE);
		} else if (mType == TYPE_DATE_TIME) {
			mDateLayout.setVisibility(View.VISIBLE);
			mTimeLayout.setVisibility(View.VISIBLE);
		} else {
			mDateLayout.setVisibility(View.VISIBLE);
			mTimeLayout.setVisibility(View.GONE);
		}

		mYearPicker = (NumberPicker) findViewById(R.id.year_picker);
		mMonthPicker = (NumberPicker) findViewById(R.id.month_picker);
		mDayPicker = (NumberPicker) findViewById(R.id.day_picker);
		mHourPicker = (NumberPicker) findViewById(R.id.hour_picker);
		mMinutePicker = (NumberPicker) findViewById(R.id.minute_picker);

		// Years span 1970 to 2999.
		mYearPicker.setMaxValue(2999);
		mYearPicker.setMinValue(1970);
		mYearPicker.setValue(mYearStr);
		// When the year changes, the day range is recomputed for the stored month, so February
		// follows the leap rule. 2000 is divisible by 400 and gets 29 days, 1900 is divisible by
		// 100 but not by 400 and gets 28, and 2024 gets 29.
		mYearPicker.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
			@Override
			public void onValueChange(NumberPicker numberPicker, int oldVal, int newVal) {
				mYearStr = mYearPicker.getValue();
				if ((mYearStr % 4 == 0 && mYearStr % 100 != 0) || (mYearStr % 400 == 0)) {
					if (mMonthStr == 1 || mMonthStr == 3 || mMonthStr == 5 || mMonthStr == 7 || mMonthStr == 8 || mMonthStr == 10 || mMonthStr == 12) {
						mDayPicker.setMaxValue(31);
						mDayPicker.setMinValue(1);
					} else if (mMonthStr == 4 || mMonthStr == 6 || mMonthStr == 9 || mMonthStr == 11) {
						mDayPicker.setMaxValue(30);
						mDayPicker.setMinValue(1);
					} else {
						mDayPicker.setMaxValue(29);
						mDayPicker.setMinValue(1);
					}
				} else {
					if (mMonthStr == 1 || mMonthStr == 3 || mMonthStr == 5 || mMonthStr == 7 || mMonthStr == 8 || mMonthStr == 10 || mMonthStr == 12) {
						mDayPicker.setMaxValue(31);
						mDayPicker.setMinValue(1);
					} else if (mMonthStr == 4 || mMonthStr == 6 || mMonthStr == 9 || mMonthStr == 11) {
						mDayPicker.setMaxValue(30);
						mDayPicker.setMinValue(1);
					} else {
						mDayPicker.setMaxValue(28);
						mDayPicker.setMinValue(1);
					}
				}
				// the day picker clamps its value silently when the range shrinks
				mDayStr = mDayPicker.getValue();

			}
		});
		mMonthPicker.setMaxValue(12);
		mMonthPicker.setMinValue(1);
		mMonthPicker.setValue(mMonthStr);
		// When the month changes, months 1, 3, 5, 7, 8, 10 and 12 get 31 days and 4, 6, 9 and 11
		// get 30. February gets 29 or 28 by the same leap test on the stored year.
		mMonthPicker.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
			@Override
			public void onValueChange(NumberPicker numberPicker, int oldVal, int newVal) {
				mMonthStr = mMonthPicker.getValue();
				if (mMonthStr == 1 || mMonthStr == 3 || mMonthStr == 5 || mMonthStr == 7 || mMonthStr == 8 || mMonthStr == 10 || mMonthStr == 12) {
					mDayPicker.setMaxValue(31);
					mDayPicker.setMinValue(1);
				} else if (mMonthStr == 4 || mMonthStr == 6 || mMonthStr == 9 || mMonthStr == 11) {
					mDayPicker.setMaxValue(30);
					mDayPicker.setMinValue(1);
				} else {
					if ((mYearStr % 4 == 0 && mYearStr % 100 != 0) || (mYearStr % 400 == 0)) {
						mDayPicker.setMaxValue(29);
						mDayPicker.setMinValue(1);
					} else {
						mDayPicker.setMaxValue(28);
						mDayPicker.setMinValue(1);
					}
				}
				// the day picker clamps its value silently when the range shrinks
				mDayStr = mDayPicker.getValue();
			}
		});
		// The day range starts at 1 to 31 and is narrowed only by the year and month listeners.
		mDayPicker.setMaxValue(31);
		mDayPicker.setMinValue(1);
		mDayPicker.setValue(mDayStr);
		mDayPicker.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
			@Override
			public void onValueChange(NumberPicker numberPicker, int oldVal, int newVal) {
				mDayStr = mDayPicker.getValue();
			}
		});
		mHourPicker.setMaxValue(23);
		mHourPicker.setMinValue(0);
		mHourPicker.setValue(mHourStr);
		mHourPicker.setFormatter(mFormatter);
		mHourPicker.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
			@Override
			public void onValueChange(NumberPicker numberPicker, int oldVal, int newVal) {
				mHourStr = mHourPicker.getValue();
			}
		});

		mMinutePicker.setMaxValue(59);
		mMinutePicker.setMinValue(0);
		mMinutePicker.setValue(mMinuteStr);
		mMinutePicker.setFormatter(mFormatter);
		mMinutePicker.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
			@Override
			public void onValueChange(NumberPicker numberPicker, int oldVal, int newVal) {
				mMinuteStr = mMinutePicker.getValue();
			}
		});

		// onCreate reads the button text and listeners once, so setBackButton and setConfirmButton
		// take effect only when called before the first show(). A button whose text is null is
		// hidden. A button with text but no listener is shown without a click handler.
		if (backButtonText != null) {
			Button bckButton = (Button) findViewById(R.id.dialog_cancel);
			bckButton.setText(backButtonText);
			if (backButtonClickListener != null) {
				bckButton.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						backButtonClickListener.onClick(new DateTimePickerDialog(getContext()), -2);
						dismiss();
					}
				});
			}
		} else findViewById(R.id.dialog_cancel).setVisibility(View.GONE);

		// Follows the same rules as the back button: hidden without text, and dismissed after its
		// listener runs.
		if (confirmButtonText != null) {
			Button cfmButton = (Button) findViewById(R.id.dialog_confirm);
			cfmButton.setText(confirmButtonText);
			if (confirmButtonClickListener != null) {
				cfmButton.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						confirmButtonClickListener.onClick(new DateTimePickerDialog(getContext()), -2);
						dismiss();
					}
				});
			}
		} else findViewById(R.id.dialog_confirm).setVisibility(View.GONE);
	}

	/**
	 * Pads single-digit values with one leading zero for the hour and minute pickers, so 5 shows
	 * as "05" and 12 stays "12".
	 */
	private NumberPicker.Formatter mFormatter = new NumberPicker.Formatter() {
		@Override
		public String format(int value) {
			String Str = String.valueOf(value);
			if (value < 10) {
				Str = "0" + Str;
			}
			return Str;
		}
	};

	/**
	 * Only stores the text and listener; onCreate applies them.
	 */
	public void setBackButton(String backButtonText, DialogInterface.OnClickListener listener) {
		this.backButtonText = backButtonText;
		this.backButtonClickListener = listener;
	}

	public void setConfirmButton(String confirmButtonText, DialogInterface.OnClickListener listener) {
		this.confirmButtonText = confirmButtonText;
		this.confirmButtonClickListener = listener;
	}

	/**
	 * @return 获取当前选中的时间
	 */
	public static String getPickDate() {
		// Dispatches on the static type. Any type other than TYPE_TIME or TYPE_DATE falls through
		// to getDateTime.
		if (mType == TYPE_TIME) {
			return getTime();
		} else if (mType == TYPE_DATE) {
			return getDate();
		} else {
			return getDateTime();
		}
	}

	public static String getTime() {
		// Writes only hour and minute into the shared calendar and keeps its date. With hour 9,
		// minute 5 and "HH:mm" the result is "09:05".
		mDate.set(Calendar.HOUR_OF_DAY, mHourStr);
		mDate.set(Calendar.MINUTE, mMinuteStr);
		return mDateFormat.format(mDate.getTimeInMillis());
	}

	public static String getDate() {
		// Month goes back to 0-based. Calendar is lenient by default, so a day past the month's
		// end rolls over: month 2, day 30 in a non-leap year computes as 2 March.
		mDate.set(Calendar.YEAR, mYearStr);
		mDate.set(Calendar.MONTH, mMonthStr - 1);
		mDate.set(Calendar.DAY_OF_MONTH, mDayStr);
		return mDateFormat.format(mDate.getTimeInMillis());
	}

	public static String getDateTime() {
		// Sets all five picked fields. Seconds and milliseconds keep whatever mDate held from
		// parsing or from Calendar.getInstance().
		mDate.set(Calendar.YEAR, mYearStr);
		mDate.set(Calendar.MONTH, mMonthStr - 1);
		mDate.set(Calendar.DAY_OF_MONTH, mDayStr);
		mDate.set(Calendar.HOUR_OF_DAY, mHourStr);
		mDate.set(Calendar.MINUTE, mMinuteStr);
		return mDateFormat.format(mDate.getTimeInMillis());
	}

	@Override
	public void show() {
		super.show();
	}
}
