/*
 * Renders a tappable calendar grid with three styles held in the static viewStyle: 0 is a six-row
 * month, 1 is a single seven-day week row, and 2 is a month grid that reports the clicked day.
 * Each rebuild in refreshDate refills the weeks array of WeekRow and DayCell objects from
 * currentDate, clickedDate and the marks list, then reports a date through
 * CalendarListener.onDateChanged. onDraw then paints whichever cells exist. currentDate and
 * viewStyle are static, so every CalendarView instance shares them. Slides, style switches and
 * update() all end in refreshDate, while taps are mapped to a cell through cellSize.
 */
package com.obnefen.zhcrm.module.work.track.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import com.obnefen.zhcrm.config.AppLog;
import com.obnefen.zhcrm.module.work.track.view.model.CalendarDate;
import com.obnefen.zhcrm.utils.CommonUtils;
import com.obnefen.zhcrm.utils.date.DateUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public class CalendarView extends View {

	/**
	 * Six rows of seven cells. Week mode fills only row 0 and leaves the other rows null, and both
	 * onDraw and selectCell skip null rows.
	 */
	private WeekRow[] weeks = new WeekRow[6];

	private int viewWidth;
	private int viewHeight;
	private int cellSize;
	/**
	 * Copy of the last selected cell at its row and column. selectCell writes it back into weeks
	 * before taking a new copy, and the slide methods clear it.
	 */
	private DayCell lastCell;

	private Paint textPaint;
	private Paint fillPaint;
	private Paint markPaint;

	private float downX;
	private float downY;
	private float upX;
	private float upY;
	private boolean layoutDone;
	private TouchStatusListener touchStatusListener;

	/**
	 * Mark strings read by resolveDayType, each either "yyyy-MM-dd" or "yyyy-MM-dd#code". They are
	 * replaced by setStyleWithMarks and by the slide methods.
	 */
	private ArrayList<String> marks;

	/**
	 * Static, so every instance shares it. In week mode it is the day drawn in the last column; in
	 * the month styles its year and month choose the month shown.
	 */
	private static CalendarDate currentDate;
	/**
	 * The selected day. Its markType (1 task, 2 schedule, 3 both) picks the highlighted cell type,
	 * and after a seven-day slide within one month in week mode it is null.
	 */
	private CalendarDate clickedDate;

	private CalendarListener listener;
	/**
	 * Static but also written by the constructor, so setting a style on one instance changes it
	 * for all. 1 is week mode and 2 is the custom month mode.
	 */
	public static int viewStyle = 0;// 月模式

	private int touchSlop;

	/**
	 * The listener is stored before initPaints, so the first refreshDate already reports
	 * onDateChanged. The AttributeSet constructors have no listener at that point.
	 */
	public CalendarView(Context context, int Style, CalendarListener listener) {
		super(context);
		this.viewStyle = Style;
		this.listener = listener;
		initPaints(context);
	}

	public CalendarView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initPaints(context);
	}

	public CalendarView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initPaints(context);
	}

	private void initPaints(Context context) {
		textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		fillPaint.setStyle(Paint.Style.FILL);
		markPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		markPaint.setStyle(Paint.Style.FILL);
		markPaint.setStrokeWidth(3);
		markPaint.setColor(Color.parseColor("#FAA21D"));
		fillPaint.setColor(Color.parseColor("#F24949"));
		/** 用于判断手势 */
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		initDate();
	}

	/**
	 * 初始化时间
	 */
	private void initDate() {
		// Month and custom styles start over with new CalendarDate objects. Week mode takes
		// DateUtils.getToday() and keeps any existing clickedDate.
		if (viewStyle == 0 || viewStyle == 2) {
			currentDate = new CalendarDate();
			clickedDate = new CalendarDate();
			// Looks the new clicked day up in marks: TASK becomes 1, SCHEDULE 2 and BOTH_TASK_SCH
			// 3. Any other result leaves the mark type as the constructor set it.
			DayType tempType = resolveDayType(DayType.MARKDAY, clickedDate);
			switch (tempType) {
			case TASK:
				clickedDate.setMarkType(1);
				break;
			case SCHEDULE:
				clickedDate.setMarkType(2);
				break;
			case BOTH_TASK_SCH:
				clickedDate.setMarkType(3);
				break;
			}
		} else if (viewStyle == 1) {
			currentDate = DateUtils.getToday();
		}
		System.out.println("---------------initDate--------------------");

		refreshDate();
	}

	/**
	 * 刷新时间
	 */
	private void refreshDate() {
		if (viewStyle == 0 || viewStyle == 2) {
			// A fresh array drops the rows of the previous style, so switching from month to week
			// leaves rows 1 to 5 null.
			weeks = new WeekRow[6];
			buildMonthCells();
		} else if (viewStyle == 1) {
			weeks = new WeekRow[6];
			buildWeekCells();
		}
		System.out.println("---------------------------"
				+ currentDate.getDateString());
		// A separate object, so changes the listener makes to it don't reach currentDate or
		// clickedDate.
		CalendarDate changeDate = new CalendarDate();
		if (viewStyle == 1) {
			// Week mode reports the shown day: the clicked day, or the last day of a slid week.
			changeDate.year = currentDate.year;
			changeDate.month = currentDate.month;
			changeDate.day = currentDate.day;
		} else if (viewStyle == 2) {
			CalendarDate shownDate = clickedDate != null ? clickedDate : currentDate;
			changeDate.year = shownDate.year;
			changeDate.month = shownDate.month;
			changeDate.day = shownDate.day;
		} else {

			changeDate.year = currentDate.year;
			changeDate.month = currentDate.month;
			changeDate.day = 1;// 月视图返回1号
		}

		System.out
				.println("---------------changeDate-----------------------"+changeDate.getDateString());
		// Fires on every rebuild, including the one during construction, each slide and each style
		// switch.
		if (this.listener != null) {
			this.listener.onDateChanged(changeDate);
		}

	}

	/**
	 * 周模式构建
	 */
	private void buildWeekCells() {
		// Fills row 0 backwards from column 6, which holds currentDate.day, down to column 0. It
		// lowers the day by one per column and moves into the previous month once the day drops
		// below 1. Example: currentDate on the 3rd, after a 31-day month, gives columns 6 to 0 the
		// days 3, 2, 1, 31, 30, 29, 28. The cell whose date string equals clickedDate's becomes
		// the highlighted cell.
		int lastmonthAmount = DateUtils.daysInMonth(currentDate.year,
				currentDate.month - 1);// 上个月有多少天
		int todayWeekIndex = DateUtils.getWeekDay(currentDate.year, currentDate.month, currentDate.day);// 返回是本周第几天
		weeks[0] = new WeekRow(0);
		int currentDay = currentDate.day;
		boolean isLastMonth = false;
		int tempDate = 0;
		// A walk past day 1 wraps to the previous month's length.
		if ((currentDay - 7) <= 0 && todayWeekIndex == 1) {
			tempDate = DateUtils.daysInMonth(currentDate.year,
					currentDate.month - 1);
		} else {
			tempDate = DateUtils.daysInMonth(currentDate.year,
					currentDate.month - 1);
		}

		for (int k = 6; k >= 0; k--) {
			if (currentDay < 1) {
				isLastMonth = true;
				currentDay = tempDate;
			}
			CalendarDate tempDate2;
			// Previous-month cells are built in the month before currentDate, with January
			// wrapping to December of the prior year, and then given the walked day.
			if (isLastMonth == true) {
				tempDate2 = CalendarDate.modifyDay(
						new CalendarDate(currentDate.month == 1 ? currentDate.year - 1 : currentDate.year,
								currentDate.month == 1 ? 12 : currentDate.month - 1, currentDate.day),
						currentDay);
			} else {
				tempDate2 = CalendarDate
						.modifyDay(currentDate, currentDay);
			}
			if (clickedDate != null
					&& tempDate2.toString().equals(clickedDate.toString())) {
				// lastCell starts as TODAY and is switched below to the CLICK_* type when the
				// clicked day has mark type 1 to 3.
				lastCell = new DayCell(tempDate2, DayType.TODAY, k, 0);
				// The mark type is resolved from marks again on every rebuild, so a changed marks
				// list changes the highlight.
				DayType tempType = resolveDayType(DayType.MARKDAY, clickedDate);
				switch (tempType) {
				case TASK:
					clickedDate.setMarkType(1);
					break;
				case SCHEDULE:
					clickedDate.setMarkType(2);
					break;
				case BOTH_TASK_SCH:
					clickedDate.setMarkType(3);
					break;
				}
				weeks[0].cells[k] = new DayCell(tempDate2, DayType.CLICK_DAY,
						k, 0);
				if (clickedDate.getMarkType() == 1) {
					weeks[0].cells[k].type = DayType.CLICK_TASK;
					lastCell.type = DayType.CLICK_TASK;
				} else if (clickedDate.getMarkType() == 2) {
					weeks[0].cells[k].type = DayType.CLICK_SCHEDULE;
					lastCell.type = DayType.CLICK_SCHEDULE;
				} else if (clickedDate.getMarkType() == 3) {
					weeks[0].cells[k].type = DayType.CLICK_BOTH_TASK_SCH;
					lastCell.type = DayType.CLICK_BOTH_TASK_SCH;
				}
				// The day is lowered after use in both branches, so each column gets the day
				// before the one to its right.
				currentDay--;
				AppLog.error("week_day=========", lastCell.type + "");
			} else {
				currentDay--;
				DayType tempType = resolveDayType(
						DayType.CURRENT_MONTH_DAY, tempDate2);
				weeks[0].cells[k] = new DayCell(tempDate2, tempType, k, 0);
			}
		}
	}

	/**
	 * 月模式构造
	 */
	private void buildMonthCells() {
		// Lays out 42 cells as offsets i*7+j. Offsets before firstDayWeekIndex hold the tail of
		// the previous month, the next thisMonthAmount offsets count days 1..n in tempValue, and
		// the rest start the next month at 1. Example: first weekday index 3 and a 30-day month
		// put the last three days of the previous month at 0..2, days 1..30 at 3..32, and
		// next-month days 1..9 at 33..41.
		int todayNum = DateUtils.currentDay();// 今天几号
		int lastmonthAmount = DateUtils.daysInMonth(currentDate.year,
				currentDate.month - 1);// 上个月有多少天
		int thisMonthAmount = DateUtils.daysInMonth(currentDate.year,
				currentDate.month);// 这个月有多少天
		int firstDayWeekIndex = DateUtils.getFirstWeekday(currentDate.year,
				currentDate.month);// 这个月第一天几几

		boolean isTodayYearMonth = DateUtils.isCurrentMonth(currentDate);
		boolean isSameMonth;
		// Compares only the month number, not the year, to decide whether clickedDate lies in the
		// shown month.
		if (clickedDate != null && clickedDate.month == currentDate.month) {
			isSameMonth = true;
		} else {
			isSameMonth = false;
		}
		int tempValue = 0;
		for (int i = 0; i < 6; i++) {
			weeks[i] = new WeekRow(i);
			for (int j = 0; j < 7; j++) {
				int dayOffset = i * 7 + j;
				if (dayOffset >= firstDayWeekIndex
						&& dayOffset < firstDayWeekIndex + thisMonthAmount) {
					tempValue++;
					// With no click in this month, day 1 gets the TODAY highlight, and so does
					// today's date when this is today's month.
					if (isTodayYearMonth && tempValue == todayNum
							&& isSameMonth == false) {
						CalendarDate tempDate = CalendarDate.modifyDay(
								currentDate, tempValue);
						tempDate.weekIndex = j;
						weeks[i].cells[j] = new DayCell(tempDate,
								DayType.TODAY, j, i);
					} else if (tempValue == 1 && isSameMonth == false) {
						CalendarDate tempDate = CalendarDate.modifyDay(
								currentDate, tempValue);
						tempDate.weekIndex = j;
						weeks[i].cells[j] = new DayCell(tempDate,
								DayType.TODAY, j, i);
					} else if (clickedDate != null
							&& clickedDate.day == tempValue
							&& isSameMonth == true) {
						CalendarDate tempDate = CalendarDate.modifyDay(
								currentDate, tempValue);
						lastCell = new DayCell(tempDate, DayType.CLICK_DAY, j,
								i);
						tempDate.weekIndex = j;
						weeks[i].cells[j] = new DayCell(tempDate,
								DayType.CLICK_DAY, j, i);
						if (clickedDate.getMarkType() == 1) {
							weeks[i].cells[j].type = DayType.CLICK_TASK;
						} else if (clickedDate.getMarkType() == 2) {
							weeks[i].cells[j].type = DayType.CLICK_SCHEDULE;
						} else if (clickedDate.getMarkType() == 3) {
							weeks[i].cells[j].type = DayType.CLICK_BOTH_TASK_SCH;
						}
						// lastCell is then replaced by an unhighlighted CURRENT_MONTH_DAY copy,
						// which selectCell writes back when another cell is tapped.
						lastCell = new DayCell(weeks[i].cells[j].date,
								DayType.CURRENT_MONTH_DAY, weeks[i].cells[j].column,
								weeks[i].cells[j].row);
					}

					else {
						CalendarDate tempDate = CalendarDate.modifyDay(
								currentDate, tempValue);
						// Other current-month days show a mark dot when marks lists them, and are
						// drawn plain otherwise.
						DayType tempType = resolveDayType(
								DayType.CURRENT_MONTH_DAY, tempDate);
						weeks[i].cells[j] = new DayCell(tempDate, tempType, j, i);
					}
				} else if (dayOffset < firstDayWeekIndex) {
					resolveDayType(DayType.PAST_MONTH_DAY, null);
					CalendarDate tempDate = new CalendarDate(
							currentDate.year, currentDate.month - 1,
							lastmonthAmount - (firstDayWeekIndex - dayOffset - 1));
					weeks[i].cells[j] = new DayCell(tempDate,
							DayType.PAST_MONTH_DAY, j, i);

				} else if (dayOffset >= firstDayWeekIndex + thisMonthAmount) {
					CalendarDate tempDate = new CalendarDate(
							currentDate.year, currentDate.month + 1, dayOffset
									- (firstDayWeekIndex + thisMonthAmount) + 1);
					weeks[i].cells[j] = new DayCell(tempDate,
							DayType.NEXT_MONTH_DAY, j, i);
				}
			}
		}

	}

	/**
	 * 同步数据并通知重绘
	 */
	public void update() {

		System.out.println("-----------------update----------------");
		
		// Rebuilds the cells and reports onDateChanged before invalidate schedules onDraw, so the
		// redraw sees the new grid.
		refreshDate();
		invalidate();// 重绘界面

	}

	/**
	 * 切换风格
	 */
	public void switchStyle(int Style) {

		this.viewStyle = Style;

		if (viewStyle == 0 || viewStyle == 2) {

			// currentDate is static and set by initDate, so this copy from clickedDate only runs
			// when it is still null.
			if (currentDate == null && clickedDate != null) {
				currentDate = new CalendarDate(clickedDate.year,
						clickedDate.month, clickedDate.day);
			}
		} else if (viewStyle == 1) {

			// Entering week mode makes the clicked day the last column of the shown week. The
			// fields come from the java.util.Date getters, whose month is 0-based and whose year
			// counts from 1900.
			if (clickedDate != null) {
				Date tempDate = DateUtils.toDate(clickedDate.year,
						clickedDate.month, clickedDate.day);
				currentDate.day = tempDate.getDate();
				currentDate.month = tempDate.getMonth() + 1;
				currentDate.year = tempDate.getYear() + 1900;
			}
		}
		System.out.println("------------switchStyle-----------------");
		update();// 实时刷新

	}

	/**
	 * 切换风格
	 */
	public void setStyleWithMarks(int Style, ArrayList<String> marks) {

		// Marks must be stored before switchStyle, because its rebuild reads them in
		// resolveDayType.
		this.marks = marks;
		switchStyle(Style);

	}

	/**
	 * 向右滑动
	 */
	public void slideRight(ArrayList<String> marks) {

		this.marks = marks;
		// Cleared so selectCell does not write a cell from the old grid into the new one.
		lastCell = null;

		if (viewStyle == 0 || viewStyle == 2) {
			// Month styles move one month forward, wrapping December to January of the next year.
			if (currentDate.month == 12) {
				currentDate.month = 1;
				currentDate.year = currentDate.year + 1;

			} else {
				currentDate.month = currentDate.month + 1;

			}
			// Putting clickedDate in the shown month makes buildMonthCells highlight day 1 as the
			// clicked cell.
			clickedDate = new CalendarDate(currentDate.year,
					currentDate.month, 1);

		} else if (viewStyle == 1) {

			int rightDate = DateUtils.daysInMonth(currentDate.year,
					currentDate.month);
			if (currentDate.day + 7 > rightDate) {
				if (currentDate.month == 12) {
					currentDate.month = 1;
					currentDate.year = currentDate.year + 1;

				} else {
					currentDate.month = currentDate.month + 1;

				}

				// The overflow past the month end carries into the next month: day 28 of a 30-day
				// month gives 7 − 30 + 28 = day 5.
				currentDate.day = 7 - rightDate + currentDate.day;
				// Crossing into a new month selects its day 1, while a slide within the month
				// clears the selection.
				clickedDate = new CalendarDate(currentDate.year,
						currentDate.month, 1);
			} else {
				currentDate.day = currentDate.day + 7;
				clickedDate = null;
			}

		}

		System.out.println("----------------rightSilde---------------");

		update();

	}

	/**
	 * 刷新显示当前月
	 */
	public void showMonth() {
		viewStyle = 0;
		// Resets the style and both dates through initDate rather than only rebuilding the grid.
		initDate();

	}

	/**
	 * 向左滑动
	 */
	public void slideLeft(ArrayList<String> marks) {

		this.marks = marks;
		lastCell = null;

		if (viewStyle == 0 || viewStyle == 2) {
			if (currentDate.month == 1) {
				currentDate.month = 12;
				currentDate.year = currentDate.year - 1;

			} else {
				currentDate.month = currentDate.month - 1;

			}
			clickedDate = new CalendarDate(currentDate.year,
					currentDate.month, 1);
		} else if (viewStyle == 1) {
			int lastDate = DateUtils.daysInMonth(currentDate.year,
					currentDate.month);
			// Going back past day 1 uses the previous month's length: day 3 with a 31-day previous
			// month gives 31 − 7 + 3 = day 27. clickedDate is kept in this case and cleared only
			// for a slide within the month.
			if (currentDate.day - 7 < 1) {
				int lastDate2;
				if (currentDate.month == 1) {
					currentDate.month = 12;
					currentDate.year = currentDate.year - 1;
					lastDate2 = DateUtils.daysInMonth(currentDate.year,
							currentDate.month);

				} else {
					currentDate.month = currentDate.month - 1;
					lastDate2 = DateUtils.daysInMonth(currentDate.year,
							currentDate.month);

				}
				currentDate.day = lastDate2 - 7 + currentDate.day;
			} else {
				currentDate.day = currentDate.day - 7;
				clickedDate = null;
			}

			AppLog.debug("CalendarView", "leftSilde" + currentDate.toString());
		}
		System.out.println("------------leftSilde-------------------");

		update();

	}

	/**
	 * 切换为自定义风格
	 */
	public void showCustomStyle() {
		viewStyle = 2;
		// Like showMonth, this sets up both dates again, but in style 2, whose onDateChanged
		// reports the clicked day.
		initDate();
	}

	/**
	 * 获取点击自定义时间
	 */
	public CalendarDate getClikCustomDate() {
		// Returns the field itself. It is replaced by taps, by the month slides and by initDate.
		return clickedDate;
	}

	/**
	 * 绘制组件
	 */
	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		for (int i = 0; i < 6; i++) {
			if (weeks[i] != null) {
				weeks[i].draw(canvas);
			}
		}

	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		viewWidth = w;
		viewHeight = h;
		// Week mode sizes cells by width alone because it has one row. The month styles fit six
		// rows and seven columns: 700×480 px gives min(80, 100) = 80, against 100 in week mode.
		if (viewStyle == 1) {
			cellSize = viewWidth / 7;
		} else {
			cellSize = Math.min(viewHeight / 6, viewWidth / 7);
		}

		// layoutDone makes onStyleChanged fire only on the first size change, with the first
		// cellSize.
		if (layoutDone == false) {
			if (listener != null) {
				listener.onStyleChanged(cellSize);
			}
			layoutDone = true;
		}
		// DayCell.draw sets the text size to 13sp before drawing, so this value is overwritten at
		// draw time.
		textPaint.setTextSize(cellSize / 3);
	}

	/**
	 * 构造单元格
	 */
	class DayCell {
		/**
		 * One grid square, placed at column·cellSize and row·cellSize. Its type chooses the
		 * colours and circles in draw, and the builders may change the type after construction.
		 */
		public CalendarDate date;
		public DayType type;
		public int column;
		public int row;

		public DayCell(CalendarDate date, DayType type, int column, int row) {
			this.date = date;
			this.type = type;
			this.column = column;
			this.row = row;
		}

		public void draw(Canvas canvas) {
			String day = date.day + "";
			// Highlighted types paint a circle of radius cellSize/3 in the centre of the cell. The
			// CLICK_* types lower it to 0.6 of the cell height to make room for 6 px mark dots at
			// 0.75. When both marks apply, the two dots sit at 0.42 and 0.58 of the width.
			switch (type) {
			case CURRENT_MONTH_DAY:
				textPaint.setColor(Color.parseColor("#6f6f6f"));
				break;
			case PAST_MONTH_DAY:
			case NEXT_MONTH_DAY:
				textPaint.setColor(Color.parseColor("#b7b7b7"));
				break;
			case TODAY:
				textPaint.setColor(Color.parseColor("#fffffe"));
				// fillPaint is shared by all cells, so each case sets its colour before drawing.
				fillPaint.setColor(Color.parseColor("#46647b"));
				canvas.drawCircle((float) ((column + 0.5) * cellSize),
						(float) ((row + 0.55) * cellSize), cellSize / 3,
						fillPaint);
				break;
			case CLICK_DAY:
				textPaint.setColor(Color.parseColor("#fffffe"));
				fillPaint.setColor(Color.parseColor("#46647b"));
				canvas.drawCircle((float) ((column + 0.5) * cellSize),
						(float) ((row + 0.55) * cellSize), cellSize / 3,
						fillPaint);
				break;
			case CLICK_TASK:
				textPaint.setColor(Color.parseColor("#fffffe"));
				fillPaint.setColor(Color.parseColor("#46647b"));
				canvas.drawCircle((float) ((column + 0.5) * cellSize),
						(float) ((row + 0.6) * cellSize), cellSize / 3,
						fillPaint);
				fillPaint.setColor(Color.parseColor("#66b4ff"));
				canvas.drawCircle((float) ((column + 0.5) * cellSize),
						(float) ((row + 0.75) * cellSize), 6, fillPaint);
				break;
			case CLICK_SCHEDULE:
				textPaint.setColor(Color.parseColor("#fffffe"));
				fillPaint.setColor(Color.parseColor("#46647b"));
				canvas.drawCircle((float) ((column + 0.5) * cellSize),
						(float) ((row + 0.6) * cellSize), cellSize / 3,
						fillPaint);
				fillPaint.setColor(Color.parseColor("#64c8b4"));
				canvas.drawCircle((float) ((column + 0.5) * cellSize),
						(float) ((row + 0.75) * cellSize), 6, fillPaint);
				break;
			case CLICK_BOTH_TASK_SCH:
				textPaint.setColor(Color.parseColor("#fffffe"));
				fillPaint.setColor(Color.parseColor("#46647b"));
				canvas.drawCircle((float) ((column + 0.5) * cellSize),
						(float) ((row + 0.6) * cellSize), cellSize / 3,
						fillPaint);
				fillPaint.setColor(Color.parseColor("#66b4ff"));
				canvas.drawCircle((float) ((column + 0.42) * cellSize),
						(float) ((row + 0.75) * cellSize), 6, fillPaint);
				fillPaint.setColor(Color.parseColor("#64c8b4"));
				canvas.drawCircle((float) ((column + 0.58) * cellSize),
						(float) ((row + 0.75) * cellSize), 6, fillPaint);
				break;
			case SCHEDULE:
				textPaint.setColor(Color.parseColor("#6f6f6f"));
				fillPaint.setColor(Color.parseColor("#64c8b4"));
				canvas.drawCircle((float) ((column + 0.5) * cellSize),
						(float) ((row + 0.75) * cellSize), 6, fillPaint);

				break;
			case TASK:
				textPaint.setColor(Color.parseColor("#6f6f6f"));
				fillPaint.setColor(Color.parseColor("#66b4ff"));
				canvas.drawCircle((float) ((column + 0.5) * cellSize),
						(float) ((row + 0.75) * cellSize), 6, fillPaint);
				break;

			case BOTH_TASK_SCH:
				textPaint.setColor(Color.parseColor("#6f6f6f"));
				fillPaint.setColor(Color.parseColor("#66b4ff"));
				canvas.drawCircle((float) ((column + 0.42) * cellSize),
						(float) ((row + 0.75) * cellSize), 6, fillPaint);
				fillPaint.setColor(Color.parseColor("#64c8b4"));
				canvas.drawCircle((float) ((column + 0.58) * cellSize),
						(float) ((row + 0.75) * cellSize), 6, fillPaint);

				break;
			case MARKDAY:
				textPaint.setColor(Color.parseColor("#6f6f6f"));
				fillPaint.setColor(Color.parseColor("#46647b"));
				canvas.drawCircle((float) ((column + 0.5) * cellSize),
						(float) ((row + 0.75) * cellSize), 6, fillPaint);
				break;

			default:
				break;
			}

			// 绘制日期文字
			textPaint
					.setTextSize(CommonUtils.spToPx(getContext(), 13));
			// Centres the text horizontally by half its measured width. Vertically it subtracts
			// half the measured width of the first character from a baseline at 0.7 of the cell
			// height.
			canvas.drawText(day, (float) ((column + 0.5) * cellSize - textPaint
					.measureText(day) / 2), (float) ((row + 0.7) * cellSize
					- textPaint.measureText(day, 0, 1) / 2), textPaint);
		}
	}

	/**
	 * 构造行
	 */
	class WeekRow {
		/**
		 * Seven cells for one row. Each cell carries its own row and column for drawing.
		 */
		public DayCell[] cells;
		public int index;

		WeekRow(int row) {
			cells = new DayCell[7];
			index = row;
		}

		public void draw(Canvas canvas) {
			for (int i = 0; i < cells.length; i++) {
				if (cells[i] != null) {
					cells[i].draw(canvas);
				}
			}
		}
	}

	/**
	 * 当前时间解析
	 * 
	 */
	private DayType resolveDayType(DayType type, CalendarDate date) {
		// Returns the type of the first mark that matches date. It returns the passed default when
		// date is null, when marks is empty or when nothing matches. A "date#code" mark gives TASK
		// for 1, SCHEDULE for 2, BOTH_TASK_SCH for 0 and MARKDAY for any other code, and a mark
		// without '#' gives MARKDAY.
		if (date != null) {
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
			if (marks != null && marks.size() > 0) {
				for (int i = 0; i < marks.size(); i++) {
					try {
						if (marks.get(i).contains("#")) {
							String[] tempStrings = marks.get(i).split("#");
							if (sdf.parse(tempStrings[0]).equals(
									DateUtils.toDate(date.year,
											date.month, date.day))) {
								if (tempStrings[1].equals("1")) {
									return DayType.TASK;
								} else if (tempStrings[1].equals("2")) {
									return DayType.SCHEDULE;
								}else if(tempStrings[1].equals("0")){
									return DayType.BOTH_TASK_SCH;
								} 
								else {
									return DayType.MARKDAY;
								}

							}
						} else {
							if (sdf.parse(marks.get(i)).equals(
									DateUtils.toDate(date.year,
											date.month, date.day))) {
								return DayType.MARKDAY;
							}
						}
					} catch (Exception e) {
						// A mark that fails to parse, or that ends in '#' so split leaves no code,
						// throws inside the try. That mark is skipped and the loop continues.
						e.printStackTrace();
					}
				}
			}
		}
		return type;
	}

	/**
	 * 点击选择事件
	 */
	private void selectCell(int tempc, int tempd) {
		// tempc indexes the cells of a row and tempd the row in weeks. A position outside the 7×6
		// grid is ignored.
		if (tempc < 7 && tempd < 6) {
			if (lastCell != null) {

				// Puts the previously selected cell back in its slot before the new one is copied.
				weeks[lastCell.row].cells[lastCell.column] = lastCell;
			}

			if (weeks[tempd] != null) {

				// The copy keeps the tapped cell's current type. The tapped cell itself is not
				// restyled here, so its highlight appears only after a later rebuild such as
				// update().
				lastCell = new DayCell(weeks[tempd].cells[tempc].date,
						weeks[tempd].cells[tempc].type,
						weeks[tempd].cells[tempc].column,
						weeks[tempd].cells[tempc].row);

				// Adjacent-month cells cannot be selected, but they still replace lastCell.
				if (lastCell.type != DayType.NEXT_MONTH_DAY
						&& lastCell.type != DayType.PAST_MONTH_DAY) {
					CalendarDate tempDate = weeks[tempd].cells[tempc].date;
					tempDate.weekIndex = tempc;
					clickedDate = new CalendarDate(tempDate.year,
							tempDate.month, tempDate.day);
					// The mark type comes from the tapped cell's type, so tapping a CLICK_* cell
					// keeps its mark.
					switch (lastCell.type) {
					case TASK:
					case CLICK_TASK:
						clickedDate.setMarkType(1);
						break;
					case SCHEDULE:
					case CLICK_SCHEDULE:
						clickedDate.setMarkType(2);
						break;
					case BOTH_TASK_SCH:
					case CLICK_BOTH_TASK_SCH:
						clickedDate.setMarkType(3);
						break;
					default:
						clickedDate.setMarkType(0);
					}
					// The listener receives the cell's own date object with weekIndex set, while
					// clickedDate is a separate copy. listener has no null check here.
					listener.onDateSelected(tempDate);
				}
			}
		}
	}

	/**
	 * Kinds of cell: adjacent-month days, highlighted days (TODAY and CLICK_*), and the mark kinds
	 * returned by resolveDayType. The CLICK_* kinds combine a highlight with task or schedule
	 * dots.
	 */
	enum DayType {
		CURRENT_MONTH_DAY, PAST_MONTH_DAY, NEXT_MONTH_DAY, TODAY, CLICK_DAY, MARKDAY, 
		SCHEDULE, TASK, BOTH_TASK_SCH,CLICK_TASK,CLICK_SCHEDULE,CLICK_BOTH_TASK_SCH
	}

	/**
	 * 该监听会在初始化时响应
	 */
	public interface CalendarListener {
		/**
		 * Called once, after the first size change, with the computed cell size.
		 */
		public void onStyleChanged(int cellSize);

		/**
		 * Called when a current-month cell is tapped.
		 */
		public void onDateSelected(CalendarDate date);

		/**
		 * Called on every rebuild with a year, a month and a day that depends on the style.
		 */
		public void onDateChanged(CalendarDate date);
	}

	public void setClikCustomDate(CalendarDate clickedDate) {
		// Takes effect at the next rebuild, such as update().
		this.clickedDate = clickedDate;
	}

	@SuppressLint("ClickableViewAccessibility")
	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getAction()) {
		// 手指触摸屏幕
		case MotionEvent.ACTION_DOWN:
			downX = event.getX();
			downY = event.getY();
			break;
		// 手指在屏幕中拖动
		case MotionEvent.ACTION_MOVE:
			break;
		// 手指离开屏幕
		case MotionEvent.ACTION_UP:
			upX = (int) event.getX();
			upY = (int) event.getY();
			float offsetX = event.getX() - downX;
			float offsetY = event.getY() - downY;
			// A vertical move beyond touchSlop is reported as a swipe, with up true when the
			// finger moved upward. touchStatusListener is called without a null check, so it must
			// be set before such a gesture.
			if (Math.abs(upY - downY) > touchSlop) {
				if (upY > downY) {
					touchStatusListener.onVerticalSwipe(false);
				} else {
					touchStatusListener.onVerticalSwipe(true);
				}

			} else if (Math.abs(offsetX) < touchSlop
					&& Math.abs(offsetY) < touchSlop) {
				selectCell((int) (downX / cellSize), (int) (downY / cellSize));
			}

			break;
		}
		// Returning true for every action consumes ACTION_DOWN, so the view also receives the
		// matching ACTION_UP.
		return true;
	}

	public TouchStatusListener getmOnTouchStatusListener() {
		return touchStatusListener;
	}

	public void setmOnTouchStatusListener(TouchStatusListener l) {
		this.touchStatusListener = l;
	}

	public interface TouchStatusListener {
		/**
		 * up is true when the finger ended above where it started.
		 */
		public void onVerticalSwipe(boolean up);
	}
}
