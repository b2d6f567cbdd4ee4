/*
 * Binds five wheel pickers inside a given view to one Calendar and writes each finished scroll
 * back into it. The constructor seeds the wheels from the Calendar, then attaches the scroll
 * listeners. Year and month changes rebuild the day wheel's range before the write-back. Each
 * write-back changes the held Calendar in place and hands that same instance to the optional
 * ICalendarInterface.
 */
package com.android.bc.playback;

import android.view.View;

import com.android.bc.R;
import com.android.bc.calendar.NumericWheelAdapter;
import com.android.bc.calendar.OnWheelScrollListener;
import com.android.bc.calendar.WheelView;

import java.util.Calendar;

public class PlayBackCalendarItem {
	String TAG = "PlayBackCalendarItem";
	private View mContentView;
	private Calendar mCalendarInfo;

	private WheelView years;
	private WheelView months;
	private WheelView days;
	private WheelView hours;
	private WheelView mins;

	private ICalendarInterface mCalendarInterface;

	public static interface ICalendarInterface {
		/**
		 * Receives the item's own Calendar object, so later wheel changes keep altering what the
		 * receiver holds.
		 */
		void refreshCalendar(Calendar calendarInfo);
	}

	/**
	 * contentView must contain the year, month, day, hour and mins wheels, and calendarInfo must
	 * be non-null, because initViews reads both right away.
	 */
	public PlayBackCalendarItem(Calendar calendarInfo, View contentView) {
		mContentView = contentView;
		mCalendarInfo = calendarInfo;
		initViews();
	}

	public void initViews() {
		findView();
		setListener();
	}

	public Calendar getCalendar() {
		return mCalendarInfo;
	}

	/**
	 * Only swaps the reference, so the wheels keep showing the old values. The next scroll then
	 * overwrites the new Calendar's fields with what the wheels show.
	 */
	public void setCalendar(Calendar calendarInfo) {
		this.mCalendarInfo = calendarInfo;
	}

	public void findView() {
		years = (WheelView) mContentView.findViewById(R.id.year);
		// The year wheel's index is set and read as the year itself, so its range starts at 0.
		NumericWheelAdapter numericWheelAdapter1 = new NumericWheelAdapter(0, 2100);
		years.setAdapter(numericWheelAdapter1);

		months = (WheelView) mContentView.findViewById(R.id.month);
		NumericWheelAdapter numericWheelAdapter2 = new NumericWheelAdapter(1, 12, "%02d");
		months.setAdapter(numericWheelAdapter2);
		months.setCyclic(true);

		days = (WheelView) mContentView.findViewById(R.id.day);

		hours = (WheelView) mContentView.findViewById(R.id.hour);
		NumericWheelAdapter numericWheelAdapter4 = new NumericWheelAdapter(0, 23, "%02d");
		hours.setAdapter(numericWheelAdapter4);
		hours.setCyclic(true);

		mins = (WheelView) mContentView.findViewById(R.id.mins);
		NumericWheelAdapter numericWheelAdapter5 = new NumericWheelAdapter(0, 59, "%02d");
		mins.setAdapter(numericWheelAdapter5);
		mins.setCyclic(true);

		int yearSel = mCalendarInfo.get(Calendar.YEAR);
		int monSel = mCalendarInfo.get(Calendar.MONTH);
		// Calendar.MONTH is already 0-based, so January maps to index 0 shown as "01". The day is
		// shifted by one so the 1st lands on index 0.
		int dayStr = mCalendarInfo.get(Calendar.DAY_OF_MONTH) - 1;
		int hourSel = mCalendarInfo.get(Calendar.HOUR_OF_DAY);
		int mintSel = mCalendarInfo.get(Calendar.MINUTE);
		years.setCurrentItem(yearSel);
		months.setCurrentItem(monSel);
		hours.setCurrentItem(hourSel);
		mins.setCurrentItem(mintSel);

		// The day wheel has no adapter until setAndGetDays builds one from the year and month just
		// selected, so it must run before the day index is set.
		setAndGetDays();
		days.setCurrentItem(dayStr);
	}

	public void setCalendarInterface(ICalendarInterface calendarInterface) {
		mCalendarInterface = calendarInterface;
	}

	/**
	 * Gregorian rule: 2024 (divisible by 4, not by 100) and 2000 (divisible by 400) are leap
	 * years, while 1900 is not.
	 */
	private Boolean getIsLeapYear(int year) {
		if ((year % 4 == 0 && year % 100 != 0) || year % 400 == 0) {
			return true;
		} else {
			return false;
		}
	}

	private void setAndGetDays() {
		int selectedYear = years.getCurrentItem();
		// Made 1-based so the checks below read as calendar months, e.g. index 1 becomes 2 for
		// February.
		int selectedMonth = months.getCurrentItem() + 1;

		// Leap year
		if (getIsLeapYear(selectedYear) == true) {
			if (selectedMonth == 2) {
				NumericWheelAdapter numericWheelAdapter3 = new NumericWheelAdapter(1, 29, "%02d");
				days.setAdapter(numericWheelAdapter3);
				days.setCyclic(true);
			}
		} else {
			if (selectedMonth == 2) {
				NumericWheelAdapter numericWheelAdapter3 = new NumericWheelAdapter(1, 28, "%02d");
				days.setAdapter(numericWheelAdapter3);
				days.setCyclic(true);
			}
		}

		// Judging big month and small month
		if (selectedMonth == 1 || selectedMonth == 3 || selectedMonth == 5 || selectedMonth == 7 || selectedMonth == 8 || selectedMonth == 10 || selectedMonth == 12) {
			NumericWheelAdapter numericWheelAdapter3 = new NumericWheelAdapter(1, 31, "%02d");
			days.setAdapter(numericWheelAdapter3);
			days.setCyclic(true);
		} else if (selectedMonth == 2) {
			// February is handled above
		} else {
			NumericWheelAdapter numericWheelAdapter3 = new NumericWheelAdapter(1, 30, "%02d");
			days.setAdapter(numericWheelAdapter3);
			days.setCyclic(true);
		}
	}

	public void refreshTimeSel() {
		int selectedYear = years.getCurrentItem();
		int selectedMonth = months.getCurrentItem();
		// The month index goes to Calendar.set unchanged because both are 0-based. Only the day
		// needs the +1 back, e.g. index 14 becomes the 15th.
		int selectedDay = days.getCurrentItem() + 1;
		int selectedHour = hours.getCurrentItem();
		int selectedMint = mins.getCurrentItem();

		mCalendarInfo.set(selectedYear, selectedMonth, selectedDay);
		mCalendarInfo.set(Calendar.HOUR_OF_DAY, selectedHour);
		// Seconds and milliseconds are not touched, so they keep whatever the Calendar held
		// before.
		mCalendarInfo.set(Calendar.MINUTE, selectedMint);

		if (mCalendarInterface != null) {
			mCalendarInterface.refreshCalendar(mCalendarInfo);
		}
	}

	public void setListener() {

		years.addScrollingListener(new OnWheelScrollListener() {
			@Override
			public void onScrollingStarted(WheelView wheel) {

			}

			@Override
			public void onScrollingFinished(WheelView wheel) {
				// Rebuilding the day range before writing back keeps the day count in step with
				// the newly chosen year or month.
				setAndGetDays();
				refreshTimeSel();
			}
		});

		months.addScrollingListener(new OnWheelScrollListener() {
			@Override
			public void onScrollingStarted(WheelView wheel) {

			}

			@Override
			public void onScrollingFinished(WheelView wheel) {
				setAndGetDays();
				refreshTimeSel();
			}
		});

		days.addScrollingListener(new OnWheelScrollListener() {
			@Override
			public void onScrollingStarted(WheelView wheel) {

			}

			@Override
			public void onScrollingFinished(WheelView wheel) {
				// Day, hour and minute changes cannot alter the number of days in the month, so
				// they only write back.
				refreshTimeSel();
			}
		});

		hours.addScrollingListener(new OnWheelScrollListener() {
			@Override
			public void onScrollingStarted(WheelView wheel) {

			}

			@Override
			public void onScrollingFinished(WheelView wheel) {
				refreshTimeSel();
			}
		});

		mins.addScrollingListener(new OnWheelScrollListener() {
			@Override
			public void onScrollingStarted(WheelView wheel) {

			}

			@Override
			public void onScrollingFinished(WheelView wheel) {
				refreshTimeSel();
			}
		});

	}
}
