/*
 * Static helpers that build, shift and format dates with java.util.Calendar and SimpleDateFormat,
 * plus some number formatting and text checks. Integer inputs take 1-based months and are turned
 * into a Date through toDate or firstDayOfMonth, which several week helpers call first. Calendar
 * months are 0-based, so month values read back from a Calendar get one added. String inputs are
 * parsed with patterns such as "yyyy-MM-dd" or "yyyy-MM-dd HH:mm:ss". The display helpers go
 * through the package-private parse, which tries three patterns in turn, and return the input
 * unchanged when none fits. Several methods share the one static dateFormat instance, which
 * formats as "yyyy-MM-dd".
 */
package com.obnefen.zhcrm.utils.date;

import android.annotation.SuppressLint;

import com.obnefen.zhcrm.config.AppLog;
import com.obnefen.zhcrm.module.work.track.view.model.CalendarDate;

import com.obnefen.zhcrm.utils.validation.PhoneNumber;

import java.text.DateFormat;
import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class DateUtils {

	/**
	 * Ordered Sunday first, so index DAY_OF_WEEK minus 1 gives the name.
	 */
	public static String[] WEEK_NAMES = new String[]{"周日","周一","周二","周三","周四","周五","周六"};
	/*======================共通========================*/
	static SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");

	/**
	 * 拼装成Date
	 * @param year
	 * @param month
	 * @param day
	 * @return
	 */
	public static Date toDate(int year, int month, int day){
		// Pads month and day to two digits so the text fits "yyyy-MM-dd"; for example (2016, 3, 8)
		// gives "2016-03-08".
		String ss = year+"-"+(month>9?month:"0"+month)+"-"+(day>9?day:"0"+day);
		Date result = null;
		try {
			// SimpleDateFormat is lenient by default, so a day past the month's end rolls over;
			// for example (2016, 4, 31) gives 1 May 2016.
			result = new SimpleDateFormat("yyyy-MM-dd").parse(ss);
		} catch (ParseException e) {
			System.out.println(e.getMessage());
		}
		// Null when parsing fails; getWeekEnd, getPreviousWeekSunday, getWeekDay and getIsoWeekday
		// pass this result straight to Calendar.setTime.
		return result;
	}
	/**
	 * 拼装成Date
	 * @param month
	 * @return 该月的第一天
	 */
	@SuppressLint("SimpleDateFormat")
	public static Date firstDayOfMonth(int year, int month) {
		Date result = null;
		// Same padding as toDate with the day fixed at 01, so the result is midnight on the first
		// of the month in the default zone.
		String ss = year+"-"+(month>9?month:"0"+month)+"-01";
		try {
			result = new SimpleDateFormat("yyyy-MM-dd").parse(ss);
		} catch (ParseException e) {
			System.out.println(e.getMessage());
		}
		return result;
	}
	
	/**
	 * @param month
	 * @return 该月的最后一天
	 */
	public static String lastDayOfMonth(String month) {
		String result = "";
		// Reads the year from chars 0-3 and the month from chars 5-6, so both "2016-02" and
		// "2016-02-15" work; anything shorter than 7 chars yields "".
		if(month.length() >= 7){
			int year=Integer.parseInt(month.substring(0,4));
			int mon = Integer.parseInt(month.substring(5,7));
			Calendar cal = Calendar.getInstance();  
			// The day is set to 1 before the year and month change. Otherwise today's day, for
			// example 31, would carry into a target of February and roll the date into March
			// before getActualMaximum runs.
			cal.set(Calendar.DATE, 1);
			cal.set(Calendar.YEAR, year);
			cal.set(Calendar.MONTH, mon-1);
			// getActualMaximum gives 28 to 31 by month and leap year; for example "2016-02" yields
			// "2016-02-29".
			cal.set(Calendar.DATE, cal.getActualMaximum(Calendar.DATE));
			
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
			result = sdf.format(cal.getTime());
		}
		return result;
	}
	/**
	 * @return 上个月的第一天
	 */
	public static Date firstDayOfPreviousMonth() {
		Calendar monthStart = Calendar.getInstance();
		// Adding a month clamps the day, for example 31 March becomes 29 February 2016, and the
		// next line then moves to day 1; the current time of day is kept.
		monthStart.add(Calendar.MONTH, -1);
		monthStart.set(Calendar.DATE, 1);
		return monthStart.getTime();
	}
	
	/**
	 * @return 本月的第一天
	 */
	public static String firstDayOfCurrentMonth() {
		Calendar monthStart = Calendar.getInstance();
		// Adding zero months leaves the calendar at now; only the day change below takes effect.
		monthStart.add(Calendar.MONTH, 0);
		monthStart.set(Calendar.DATE, 1);
		String ss = dateFormat.format(monthStart.getTime());
		System.out.println("===============first:"+ss);
		return ss;
	}
	
	/**
	 * 本月的最后一天
	 * @return
	 */
	public static String lastDayOfCurrentMonth(){
		Calendar cal = Calendar.getInstance();  
		// Keeps today's time of day, but only the date part is formatted.
		cal.set(Calendar.DATE, cal.getActualMaximum(Calendar.DATE));
		return dateFormat.format(cal.getTime());
	}
	
	/**
	 * @return 上个月的最后一天
	 */
	public static Date lastDayOfPreviousMonth() {
		Calendar monthStart = Calendar.getInstance();
		// Moving to day 1 and then back one day lands on the previous month's last day; for
		// example 2016-03-15 gives 2016-02-29.
		monthStart.set(Calendar.DATE, 1);
		monthStart.add(Calendar.DAY_OF_MONTH, -1);
		return monthStart.getTime();
	}
	/**
	 * 
	 * @param year
	 * @param month
	 * @param day
	 * @return 该周的星期六
	 */
	public static Date getWeekEnd(int year, int month, int day) {
		Calendar cal = Calendar.getInstance();
		Date date = toDate(year, month, day);
		cal.setTime(date);
		// DAY_OF_WEEK runs from 1 (Sunday) to 7 (Saturday); despite its name, this holds the
		// weekday of the given date.
		int firstDayOfWeek = cal.get(Calendar.DAY_OF_WEEK);
		if(firstDayOfWeek != Calendar.SATURDAY){
			// Together with the next line this moves forward 7 minus the weekday, to the Saturday
			// of the same Sunday-first week. For example, Wednesday 2016-03-09 (4) goes back 4
			// days to 03-05 and then forward 7 days to 03-12.
			cal.add(Calendar.DAY_OF_MONTH, -firstDayOfWeek); 
			cal.add(Calendar.DAY_OF_MONTH, Calendar.SATURDAY); 
			cal.get(Calendar.DAY_OF_MONTH); 
		}
		return cal.getTime();
	}
	/**
	 * 
	 * @param date
	 * @return 周的第一天周日为第一天
	 */
	public static Date getSundayOfWeek(Date date) {
		Calendar cal = Calendar.getInstance();
		cal.setTime(date);
		// Which Sunday this lands on follows the week definition of the default locale's Calendar,
		// through its first day of week.
		cal.set(Calendar.DAY_OF_WEEK, Calendar.SUNDAY);
		return cal.getTime();
	}
	/**
	 * 
	 * @param year
	 * @param month
	 * @param day
	 * @return 获取前一周的星期日
	 */
	public static Date getPreviousWeekSunday(int year, int month, int day) {
		Calendar cal = Calendar.getInstance();
		Date date = toDate(year, month, day);
		cal.setTime(date);
		// Steps back seven days before the weekday is worked out.
		cal.add(Calendar.WEEK_OF_YEAR, -1); 
		// Renumbers the weekday as Monday 1 to Sunday 7, then adds 7 minus that number to reach
		// the Sunday that ends that Monday-first week. For example, 2016-03-09 goes back to 03-02
		// (3), and adding 4 gives 03-06. For a Sunday the offset is 0.
		int firstDayOfWeek = cal.get(Calendar.DAY_OF_WEEK)-1;
		if(firstDayOfWeek==0){
			firstDayOfWeek=7;
		}
		cal.add(Calendar.DAY_OF_MONTH, -firstDayOfWeek+7);
		return cal.getTime();
	}
	/**
	 * 星期几：周日为1，周六为7
	 */
	public static int getWeekDay(int year, int month, int day) {
		Calendar cal = Calendar.getInstance();
		cal.setTime(toDate(year, month, day));
		// 1 for Sunday through 7 for Saturday.
		return cal.get(Calendar.DAY_OF_WEEK);
	}
	/**
	 * 下周的第一天（周日）
	 * @return
	 */
	public static CalendarDate getNextWeekStart() {
		Calendar cal = Calendar.getInstance();
		// Moves forward 8 minus today's weekday, so Sunday (1) goes 7 days ahead and Saturday (7)
		// goes 1 day ahead; the result is always the next Sunday.
		cal.add(Calendar.DAY_OF_MONTH, 7-currentWeekday()+1);
		// One is added because Calendar months are 0-based; this CalendarDate carries a 1-based
		// month, as isCurrentMonth compares it with currentMonth.
		return new CalendarDate(cal.get(Calendar.YEAR), cal.get(Calendar.MONTH) + 1, cal.get(Calendar.DAY_OF_MONTH));
	}
	/**
	 * 本周的星期六（周一为第一天）
	 * @return
	 */
	public static Date getCurrentWeekSaturday() {
		Calendar cal = Calendar.getInstance();
		// Monday 1 to Sunday 7, then 6 minus that number is added; for example Wednesday
		// 2016-03-09 (3) gives 03-12, and a Sunday (7) goes back one day to Saturday.
		int firstDayOfWeek = cal.get(Calendar.DAY_OF_WEEK)-1;
		if(firstDayOfWeek==0){
			firstDayOfWeek=7;
		}
		cal.add(Calendar.DAY_OF_MONTH, -firstDayOfWeek+6);
		return cal.getTime();
	}
	/**
	 * 上一周的星期一
	 * @return
	 */
	public static Date getLastWeekMonday(Date d) {
		Calendar cal = Calendar.getInstance();
		cal.setTime(d);
		// Goes back one week and then sets Monday; which Monday results follows the locale's first
		// day of week, as in getSundayOfWeek.
		cal.add(Calendar.WEEK_OF_YEAR, -1);
		cal.set(Calendar.DAY_OF_WEEK, Calendar.MONDAY);
		return cal.getTime();
	}
	
	/**
	 * 判断当前日期是否大于传入日期
	 * @param olddate
	 * @return
	 */
	public static boolean isExpired(String olddate){
		// The input needs the time part; "yyyy-MM-dd" alone does not parse.
		DateFormat df = new java.text.SimpleDateFormat(
				"yyyy-MM-dd HH:mm:ss");
		//设置两个calendar
		Calendar begin = Calendar.getInstance();
		Calendar end = Calendar.getInstance();
		//开始时间修改
		try {
			// If parsing fails, begin stays at now, so the check below compares now with now and
			// returns false.
			begin.setTime(df.parse(olddate));
		} catch (ParseException e) {
			System.err.println("格式不正确");
			e.printStackTrace();
		}
		// False only when olddate falls in the current year and month on today or a later day; any
		// other month counts as true. For example, with today 2016-03-08, "2016-03-10 00:00:00"
		// gives false and "2016-04-01 00:00:00" gives true.
		if(end.get(Calendar.YEAR) == begin.get(Calendar.YEAR)
				&& end.get(Calendar.MONTH) == begin.get(Calendar.MONTH)
				&& end.get(Calendar.DAY_OF_MONTH) <= begin.get(Calendar.DAY_OF_MONTH)) {
			return false;
		}else {
			return true;
		}
	}
	/**
	 * 判断开始与结束时间是否间隔了五分钟
	 * @param start
	 * @param end
	 * @return
	 */
	public static boolean isWithinFiveMinutes(String start,String end){
		DateFormat df = new java.text.SimpleDateFormat(
				"yyyy-MM-dd HH:mm:ss");
		//设置两个calendar
		Calendar begin = Calendar.getInstance();
		Calendar finish = Calendar.getInstance();
		//开始时间修改
		try {
			begin.setTime(df.parse(start));
			finish.setTime(df.parse(end));
		} catch (ParseException e) {
			System.err.println("格式不正确");
			e.printStackTrace();
		}
		// True when end minus start is at most 300000 ms, and also when end is earlier than start,
		// since the difference is then negative. On a parse failure the calendar involved keeps
		// the current time.
		return  (finish.getTimeInMillis() - begin.getTimeInMillis() <= 1000 * 60 * 5);
	}
	/**
	 * 判断开始与结束时间是否间隔了N分钟
	 * @param start
	 * @param end
	 * @param number
	 * @return
	 */
	public static boolean exceedsMinutes(String start,String end,int number){
		DateFormat df = new java.text.SimpleDateFormat(
				"yyyy-MM-dd HH:mm:ss");
		//设置两个calendar
		Calendar begin = Calendar.getInstance();
		Calendar finish = Calendar.getInstance();
		//开始时间修改
		try {
			begin.setTime(df.parse(start));
			finish.setTime(df.parse(end));
		} catch (ParseException e) {
			System.err.println("格式不正确");
			e.printStackTrace();
		}
		// True when end minus start is at least number times 60000 ms; for example, number 30
		// needs 1800000 ms or more.
		return  (finish.getTimeInMillis() - begin.getTimeInMillis() >= 1000 * 60 * number);
	}
	/**
	 * 返回当前年份
	 * @return
	 */
	public static int currentYear() {
		Calendar calendar = Calendar.getInstance();
		return calendar.get(Calendar.YEAR);
	}
	/**
	 * 在当前日期基础上加若干分钟
	 * @param minute 分钟数
	 * @return
	 */
	public static final String nowPlusMinutes(int minute) {
		String date = null;
		try {
			// A three-letter year field still prints the full year when formatting, so the output
			// looks like "2016-03-08 14:20:00".
			SimpleDateFormat sdf = new SimpleDateFormat("yyy-MM-dd HH:mm:ss");
			Calendar calendar = Calendar.getInstance();
			// A negative count moves back in time; zero skips the add.
			if(minute!=0)
				calendar.add(Calendar.MINUTE, minute);
			date = sdf.format(calendar.getTime());
		} catch (Exception e) {
			e.printStackTrace();
		}
		return date;
	}

	/**
	 * 返回当前月份
	 * @return
	 */
	public static int currentMonth() {
		Calendar calendar = Calendar.getInstance();
		int month = calendar.get(Calendar.MONTH);
		// Calendar.MONTH is 0-based, so January returns 1.
		return month + 1;
	}
	/**
	 * 返回当前日期
	 * @return
	 */
	public static int currentDay() {
		Calendar calendar = Calendar.getInstance();
		return calendar.get(Calendar.DAY_OF_MONTH);
	}
	/**
	 * 返回当前星期
	 * @return
	 */
	public static int currentWeekday() {
		Calendar calendar = Calendar.getInstance();
		return calendar.get(Calendar.DAY_OF_WEEK);
	}
	
	/**
	 * 根据日期得到相应星期（数字）
	 * @param inputDate 传入的日期
	 * @return
	 */
	public static String getWeekdayNumber(String inputDate) {
		String week = "0";
		try
		{
			// DateFormat.parse(String) ignores trailing text, so "2016-03-08 14:20" parses as
			// well.
			SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
			Date d = format.parse(inputDate);
			// Numbers the days Monday 1 to Saturday 6 with Sunday as "7", indexed by DAY_OF_WEEK
			// minus 1.
			String[] weekNumbers = { "7", "1", "2", "3", "4", "5", "6" };
			Calendar cal = Calendar.getInstance();
			if (d != null)
			{
				cal.setTime(d);
			}
			int i = cal.get(Calendar.DAY_OF_WEEK) - 1;
			if (i < 0)
			{
				i = 0;
			}
			week = weekNumbers[i];
		}
		catch (ParseException e)
		{
			e.printStackTrace();
			// Unparsable input gives "".
			week = "";
		}
		return week;
	}


	/**
	 * 根据日期得到相应星期
	 * @param date 传入的日期
	 * @return
	 */
	public static String getWeekdayName(String date) {
		String week = "";
		try
		{
			SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
			Date d = format.parse(date);
			// Sunday-first names, indexed by DAY_OF_WEEK minus 1.
			String[] weekNames = { "星期日", "星期一", "星期二", "星期三","星期四", "星期五", "星期六" };
			Calendar cal = Calendar.getInstance();
			if (d != null)
			{
				cal.setTime(d);
			}
			int i = cal.get(Calendar.DAY_OF_WEEK) - 1;
			if (i < 0)
			{
				i = 0;
			}
			week = weekNames[i];
		}
		catch (ParseException e)
		{
			e.printStackTrace();
			week = "";
		}
		return week;
	}

	/**
	 * 返回周日为第一天根据日期
	 * @param month 传入的月份
	 * @return
	 */
	public static int getFirstWeekday(int year, int month) {
		Calendar calendar = Calendar.getInstance();
		calendar.setTime(firstDayOfMonth(year, month));
		int weekday = calendar.get(Calendar.DAY_OF_WEEK);
		// Gives 0 for Sunday through 6 for Saturday, the number of days the 1st lies after the
		// preceding Sunday; for example, March 2016 starts on a Tuesday and gives 2.
		weekday = weekday-1;
		if(weekday<0){
			weekday=0;
		}
		return weekday;
	}
	/**
	 * 返回周一位第一天
	 * @param month 传入的月份
	 * @return
	 */
	public static int getIsoWeekday(int year, int month, int day) {
		Calendar calendar = Calendar.getInstance();
		Date date = toDate(year, month, day);
		calendar.setTime(date);
		int weekday = calendar.get(Calendar.DAY_OF_WEEK);
		// Renumbers Monday to Saturday as 1 to 6; Sunday becomes Calendar.SATURDAY, whose value is
		// 7.
		if(weekday != Calendar.SUNDAY){
			weekday = weekday-1;
		}else{
			weekday = Calendar.SATURDAY;
		}
		return weekday;
	}
	/**
	 * 将yyyy-MM-dd HH:mm:ss 转化为 yyyy-MM-dd HH:mm
	 * @param string
	 * @return
	 */
	public static String trimSeconds(String string){
		String fortmater = "yyyy-MM-dd HH:mm:ss";
		String fortmater1 = "yyyy-MM-dd HH:mm";
		Date date = null;
		try {
			SimpleDateFormat formatterPattern = new SimpleDateFormat(fortmater);
			// When parsing fails, the input string is returned unchanged.
			date = formatterPattern.parse(string);
			SimpleDateFormat formatterPattern1 = new SimpleDateFormat(fortmater1);
			string = formatterPattern1.format(date);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return string; 
	}
	/**
	 * 返回日期在当月的第几周
	 */
	public static int getWeekOfMonth(Date date) {
		Calendar c = Calendar.getInstance();

		c.setTime(date);
		AppLog.e("====", new SimpleDateFormat("yyyy-MM-dd").format(date));
		// WEEK_OF_MONTH depends on the default locale's first day of week and its minimal days in
		// the first week.
		return c.get(Calendar.WEEK_OF_MONTH);
	}
	

	public static boolean isCurrentMonth(CalendarDate day){
		// Compares the 1-based month in CalendarDate with currentMonth, which is also 1-based.
		return day.year == currentYear() && day.month == currentMonth();
	}

	public static int daysInMonth(int year, int month) {
		// 每年中每月最大的天数
		int[] monthDays = { 31, 28, 31, 30, 31, 30, 31, 31, 30, 31, 30, 31 };
		// An out-of-range month wraps one step only, to January of the next year or December of
		// the previous one; for example (2016, 13) gives 31 for January 2017.
		if (month > 12) {
			year = year + 1;
			month = 1;
		} else if (month < 1) {
			year = year - 1;
			month = 12;
		}
		// 判断是否为闰年
		if ((year % 4 == 0 && year % 100 != 0) || (year % 400) == 0) {
			monthDays[1] = 29;
		}
		try {
			// 得到该年该月的天数
			return monthDays[month - 1];
		} catch (Exception e) {
			e.getStackTrace();
		}
		return 0;// 出错了才返回0
	}

	public static Date getCurrentMonthEnd() {
		Calendar cal = Calendar.getInstance();
		// Keeps the current time of day.
		cal.set(Calendar.DAY_OF_MONTH, cal.getActualMaximum(Calendar.DAY_OF_MONTH));
		return cal.getTime();
	}

	public static int weekOfMonth(CalendarDate calendarDate) {
		try {
			SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
			// Parses calendarDate.toString() as "yyyy-MM-dd"; any failure makes the method return
			// 0.
			Date startDate = dateFormat.parse(calendarDate.toString());
			Calendar calendar = Calendar.getInstance();
			calendar.setTime(startDate);
			return calendar.get(Calendar.WEEK_OF_MONTH);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return 0;
	}

	/*======================显示格式========================*/

	/**
	 * 按"yyyy-MM-dd HH:mm:ss"、"yyyy-MM-dd HH:mm"或"yyyy-MM-dd"解析服务端时间
	 * @return 都不匹配时返回null
	 */
	static Date parse(String time) {
		if (time == null) {
			return null;
		}
		// The longest pattern must come first. Because parse(String) ignores trailing text, trying
		// "yyyy-MM-dd" first would match "2016-03-08 14:20:00" and drop the time.
		String[] patterns = {"yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd HH:mm", "yyyy-MM-dd"};
		for (String pattern : patterns) {
			try {
				// The input is trimmed, and the first pattern that parses wins.
				return new SimpleDateFormat(pattern).parse(time.trim());
			} catch (ParseException e) {
				// 试下一个格式
			}
		}
		return null;
	}

	/**
	 * 日期部分，如"2016-03-08 14:20:00"显示为"2016-03-08"；空串返回""，无法解析时原样返回
	 */
	public static String formatDate(String time) {
		Date date = parse(time);
		// Null input gives "", unparsable input comes back unchanged, and anything else is cut to
		// "yyyy-MM-dd".
		return date == null ? (time == null ? "" : time) : dateFormat.format(date);
	}

	/**
	 * 按给定格式显示，无法解析时原样返回
	 */
	public static String formatDate(String time, String pattern) {
		Date date = parse(time);
		return date == null ? (time == null ? "" : time) : new SimpleDateFormat(pattern).format(date);
	}

	/**
	 * 由一种格式换成另一种格式，无法解析时原样返回
	 */
	public static String convertDateFormat(String time, String fromPattern, String toPattern) {
		try {
			// Any exception, including null time or an invalid pattern, returns time unchanged.
			return new SimpleDateFormat(toPattern).format(new SimpleDateFormat(fromPattern).parse(time));
		} catch (Exception e) {
			return time;
		}
	}

	/**
	 * 精确到分，如"2016-03-08 14:20"
	 */
	public static String formatDateTime(String time) {
		return formatDate(time, "yyyy-MM-dd HH:mm");
	}

	/**
	 * 列表里显示的时间：今天"14:20"，昨天"昨天 14:20"，今年"03-08 14:20"，更早"2015-03-08"；
	 * 只有日期的显示日期，无法解析时原样返回
	 */
	public static String formatTime(String time) {
		Date date = parse(time);
		if (date == null) {
			return time == null ? "" : time;
		}
		// A trimmed length of 10 or less means only the date pattern matched, so the date alone is
		// shown; for example "2016-03-08".
		if (time.trim().length() <= 10) {
			return dateFormat.format(date);
		}
		return formatChatTime(date.getTime());
	}

	/**
	 * 按毫秒时间显示，规则同formatTime
	 */
	public static String formatChatTime(long millis) {
		Calendar now = Calendar.getInstance();
		Calendar time = Calendar.getInstance();
		time.setTimeInMillis(millis);
		String hm = new SimpleDateFormat("HH:mm").format(time.getTime());
		if (now.get(Calendar.YEAR) == time.get(Calendar.YEAR)) {
			// The day difference uses DAY_OF_YEAR within the same year only. With now 2016-03-08,
			// a time of 03-07 14:20 shows "昨天 14:20". A time from 31 December of the previous year
			// falls to the full-date branch, and later days this year give a negative count and
			// the "MM-dd HH:mm" form.
			int days = now.get(Calendar.DAY_OF_YEAR) - time.get(Calendar.DAY_OF_YEAR);
			if (days == 0) {
				return hm;
			} else if (days == 1) {
				return "昨天 " + hm;
			}
			return new SimpleDateFormat("MM-dd HH:mm").format(time.getTime());
		}
		return dateFormat.format(time.getTime());
	}

	/**
	 * 今天的日期
	 */
	public static CalendarDate getToday() {
		return new CalendarDate(currentYear(), currentMonth(), currentDay());
	}

	/**
	 * 金额保留两位小数并按千分位分隔，如"1200"显示为"1,200.00"；不是数字时原样返回
	 */
	public static String formatMoney(String money) {
		try {
			// For example, "1234.5" gives "1,234.50"; DecimalFormat rounds HALF_EVEN by default,
			// and null or non-numeric text comes back unchanged.
			return new DecimalFormat("#,##0.00").format(Double.parseDouble(money));
		} catch (Exception e) {
			return money;
		}
	}

	/**
	 * 数值按千分位分隔，最多两位小数，如"1200"显示为"1,200"；不是数字时原样返回
	 */
	public static String formatNumber(String number) {
		try {
			// For example, "1234.567" gives "1,234.57", and "1200.50" gives "1,200.5".
			return new DecimalFormat("#,##0.##").format(Double.parseDouble(number));
		} catch (Exception e) {
			return number;
		}
	}

	/*======================文本========================*/

	/**
	 * 是否含有汉字
	 */
	public static boolean isChinese(String text) {
		if (text == null) {
			return false;
		}
		for (int i = 0; i < text.length(); i++) {
			char c = text.charAt(i);
			// U+4E00 to U+9FA5 covers the common CJK unified ideographs; each char is checked
			// alone, so ideographs outside the BMP are not counted.
			if (c >= '\u4e00' && c <= '\u9fa5') {
				return true;
			}
		}
		return false;
	}

	/**
	 * 是否手机号(1开头的11位数字)
	 */
	public static boolean isMobile(String text) {
		// String.matches needs the whole text to match the pattern.
		return text != null && text.matches(PhoneNumber.mobilePattern);
	}

	public static boolean isEmail(String text) {
		return text != null && text.matches("^[\\w.+-]+@[\\w-]+(\\.[\\w-]+)+$");
	}

	/**
	 * 关键字在文本中的起始位置(不区分大小写)，找不到时为0
	 */
	public static int matchStart(String text, String key) {
		if (text == null || key == null || key.length() == 0) {
			return 0;
		}
		// Both strings are lowercased so the match ignores case; for example ("Hello World",
		// "world") gives 6, and matchEnd gives 11.
		int index = text.toLowerCase().indexOf(key.toLowerCase());
		// A miss and a match at position 0 both give 0; when matchEnd is 0 too, the span is empty.
		return index < 0 ? 0 : index;
	}

	/**
	 * 关键字在文本中的结束位置(不含)，找不到时为0
	 */
	public static int matchEnd(String text, String key) {
		if (text == null || key == null || key.length() == 0) {
			return 0;
		}
		int index = text.toLowerCase().indexOf(key.toLowerCase());
		// The end adds the original key's length to the start.
		return index < 0 ? 0 : index + key.length();
	}
}
