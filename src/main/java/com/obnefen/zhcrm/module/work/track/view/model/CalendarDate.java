package com.obnefen.zhcrm.module.work.track.view.model;

/**
 * 日历中的一天：年、月（从1开始）、日。
 */
public class CalendarDate {
	public int year;
	public int month;
	public int day;

	public CalendarDate(int year, int month, int day) {
		this.year = year;
		this.month = month;
		this.day = day;
	}

	/** yyyy-MM-dd */
	@Override
	public String toString() {
		return String.format("%04d-%02d-%02d", year, month, day);
	}
}
