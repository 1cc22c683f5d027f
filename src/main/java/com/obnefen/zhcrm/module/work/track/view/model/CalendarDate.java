package com.obnefen.zhcrm.module.work.track.view.model;

import java.util.Calendar;

/**
 * One day of the calendar views (month 1-12), with the column it stands in and its mark
 * (0 none, 1 task, 2 schedule, 3 both).
 */
public class CalendarDate {
	public int year;
	public int month;
	public int day;
	public int weekIndex;
	/**
	 * markType starts at 0, no mark.
	 */
	private int markType;

	/** Today. */
	public CalendarDate() {
		Calendar c = Calendar.getInstance();
		year = c.get(Calendar.YEAR);
		// Calendar.MONTH is 0-based; adding 1 keeps month in 1-12.
		month = c.get(Calendar.MONTH) + 1;
		day = c.get(Calendar.DAY_OF_MONTH);
	}

	public CalendarDate(int year, int month, int day) {
		this.year = year;
		this.month = month;
		this.day = day;
	}

	/** The same year and month on another day. */
	public static CalendarDate modifyDay(CalendarDate date, int day) {
		return new CalendarDate(date.year, date.month, day);
	}

	public int getMarkType() {
		return markType;
	}

	public void setMarkType(int markType) {
		this.markType = markType;
	}

	/** Two-digit month, as requests send it. */
	public String getMonthText() {
		// Example: month 3 gives "03", month 11 gives "11".
		return month < 10 ? "0" + month : "" + month;
	}

	/** Two-digit day, as requests send it. */
	public String getDayText() {
		return day < 10 ? "0" + day : "" + day;
	}

	/** yyyy-MM-dd */
	public String getDateString() {
		return year + "-" + getMonthText() + "-" + getDayText();
	}

	/** yyyyMMdd as a number: one key per day. */
	public int getKey() {
		// Month and day add at most 1231, which stays under 10000, so keys sort in day order.
		return year * 10000 + month * 100 + day;
	}

	@Override
	public String toString() {
		return getDateString();
	}
}
