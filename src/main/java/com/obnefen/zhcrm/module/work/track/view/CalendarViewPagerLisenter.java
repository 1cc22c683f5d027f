package com.obnefen.zhcrm.module.work.track.view;

import android.support.v4.view.ViewPager;

import java.util.ArrayList;

/**
 * Turns the calendar pager's page changes into slides of the calendar: a page to the right shows
 * the next month (or week), a page to the left the previous one, with the marked days given.
 */
public class CalendarViewPagerLisenter implements ViewPager.OnPageChangeListener {
	/** The page the pagers start at (setCurrentItem(498)). */
	private int currentPage = 498;
	private final CalendarView[] views;
	/**
	 * dates stays null until setDates is called, and slides pass it on as it is.
	 */
	private ArrayList<String> dates;

	public CalendarViewPagerLisenter(CustomViewPagerAdapter<?> adapter) {
		// This is the adapter's own array, so page p again maps to views[p % views.length].
		this.views = adapter.getAllItems();
	}

	public int getCurrentPage() {
		return currentPage;
	}

	/** The marked days ("yyyy-MM-dd[#type]") the next slides draw. */
	public void setDates(ArrayList<String> dates) {
		this.dates = dates;
	}

	@Override
	public void onPageSelected(int position) {
		CalendarView view = views[position % views.length];
		// Only the direction counts: a jump of several pages still slides by one month (or week).
		if (position > currentPage) {
			view.slideRight(dates);
		} else if (position < currentPage) {
			view.slideLeft(dates);
		}
		currentPage = position;
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
	}

	@Override
	public void onPageScrollStateChanged(int state) {
	}
}
