package com.obnefen.zhcrm.utils.date;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import java.text.SimpleDateFormat;
import java.util.Calendar;

/** Dates and amounts as the lists and detail screens show the server's values. */
public class DateUtilsTest {

	private static String serverTime(Calendar c) {
		// The same pattern as the server's timestamps, in the default time zone.
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(c.getTime());
	}

	@Test
	public void listTimesAreShownRelativeToToday() {
		Calendar c = Calendar.getInstance();
		// Only the hour and minute change, so the value stays today.
		c.set(Calendar.HOUR_OF_DAY, 9);
		c.set(Calendar.MINUTE, 5);
		assertEquals("09:05", DateUtils.formatTime(serverTime(c)));
		c.add(Calendar.DAY_OF_MONTH, -1);
		// on January 1st yesterday is last year's date
		String yesterday = c.get(Calendar.DAY_OF_YEAR) == c.getActualMaximum(Calendar.DAY_OF_YEAR)
				? new SimpleDateFormat("yyyy-MM-dd").format(c.getTime()) : "昨天 09:05";
		assertEquals(yesterday, DateUtils.formatTime(serverTime(c)));
		// Other days show the date only. A bare date is accepted too, and text that does not parse
		// is returned unchanged.
		assertEquals("2015-03-08", DateUtils.formatTime("2015-03-08 14:20:00"));
		assertEquals("2015-03-08", DateUtils.formatTime("2015-03-08"));
		assertEquals("not a time", DateUtils.formatTime("not a time"));
	}

	@Test
	public void datesAndPatterns() {
		assertEquals("2016-03-08", DateUtils.formatDate("2016-03-08 14:20:00"));
		assertEquals("", DateUtils.formatDate(""));
		// Seconds are dropped, not rounded: 14:20:59 becomes 14:20.
		assertEquals("2016-03-08 14:20", DateUtils.formatDateTime("2016-03-08 14:20:59"));
		assertEquals("03/08", DateUtils.convertDateFormat("2016-03-08", "yyyy-MM-dd", "MM/dd"));
		assertEquals("x", DateUtils.convertDateFormat("x", "yyyy-MM-dd", "MM/dd"));
		assertEquals(29, DateUtils.daysInMonth(2016, 2));
		// 1900 is divisible by 100 but not by 400, so its February has 28 days.
		assertEquals(28, DateUtils.daysInMonth(1900, 2));
		assertEquals(31, DateUtils.daysInMonth(2015, 13));
	}

	@Test
	public void amountsAndNumbers() {
		// Thousands are grouped and the amount is padded to two decimals: 1234567.5 becomes
		// 1,234,567.50. Non-numbers come back unchanged.
		assertEquals("1,234,567.50", DateUtils.formatMoney("1234567.5"));
		assertEquals("0.00", DateUtils.formatMoney("0"));
		assertEquals("1,200", DateUtils.formatNumber("1200"));
		// At most two decimals, and none when the value is whole: 1200 becomes 1,200.
		assertEquals("3.14", DateUtils.formatNumber("3.14159"));
		assertEquals("n/a", DateUtils.formatMoney("n/a"));
	}

	@Test
	public void textChecksUsedBySearchAndRegistration() {
		assertTrue(DateUtils.isMobile("13800138000"));
		assertFalse(DateUtils.isMobile("010-62345678"));
		assertTrue(DateUtils.isEmail("sales@example.com"));
		assertFalse(DateUtils.isEmail("sales@"));
		assertTrue(DateUtils.isChinese("张三abc"));
		assertFalse(DateUtils.isChinese("zhang"));
		// matchStart is the index of the first match (2). matchEnd is that index plus the length
		// of the search text (2 + 3 = 5), and 0 when there is no match.
		assertEquals(2, DateUtils.matchStart("13800138000", "800"));
		assertEquals(5, DateUtils.matchEnd("13800138000", "800"));
		assertEquals(0, DateUtils.matchEnd("13800138000", "999"));
	}
}
