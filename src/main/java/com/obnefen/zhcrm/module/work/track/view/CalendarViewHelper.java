package com.obnefen.zhcrm.module.work.track.view;

import android.content.Context;

import com.obnefen.zhcrm.module.work.track.view.model.CalendarDate;

import java.util.ArrayList;

/**
 * Makes the calendar views a calendar pager pages through and redraws them: the view of a pager
 * page is views[page % views.length], and style is 0 month, 1 week, 2 custom.
 */
public class CalendarViewHelper {
	/**
	 * The array is empty until createCalendarViews runs, so refreshes before then do nothing.
	 */
	private CalendarView[] views = new CalendarView[0];

	public CalendarView[] createCalendarViews(Context context, int count, CalendarView.CalendarListener listener) {
		return createCalendarViews(context, count, 0, listener);
	}

	public CalendarView[] createCalendarViews(Context context, int count, int style, CalendarView.CalendarListener listener) {
		// Each call replaces the array, so views from earlier calls no longer get refreshes or
		// resets.
		views = new CalendarView[count];
		for (int i = 0; i < count; i++) {
			views[i] = new CalendarView(context, style, listener);
		}
		return views;
	}

	/** After a fresh load: the page's view in the style, with the marked days ("yyyy-MM-dd[#type]"). */
	public void initCalendar(int style, ArrayList<String> marks, int page) {
		refreshCalendar(style, marks, page);
	}

	/** The page's view in the style, with the marked days. */
	public void refreshCalendar(int style, ArrayList<String> marks, int page) {
		if (views.length > 0) {
			// Example: with 3 views, page 498 uses views[0], since 498 % 3 = 0.
			views[page % views.length].setStyleWithMarks(style, marks);
		}
	}

	/** As refreshCalendar, keeping the given day selected. */
	public void refreshCalendar(int style, ArrayList<String> marks, int page, CalendarDate selected) {
		if (views.length > 0) {
			// The selection is set before the redraw so that the redraw shows it.
			views[page % views.length].setClikCustomDate(selected);
			refreshCalendar(style, marks, page);
		}
	}

	/** Back to today's month with today selected, in custom style if that is shown, else month style. */
	public void reset() {
		// viewStyle is static and shared by all calendar views, so one read decides the style for
		// every view.
		boolean custom = CalendarView.viewStyle == 2;
		for (CalendarView view : views) {
			if (custom) {
				view.showCustomStyle();
			} else {
				view.showMonth();
			}
		}
	}
}
