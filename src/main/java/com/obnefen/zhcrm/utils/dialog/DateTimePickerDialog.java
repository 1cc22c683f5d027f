/*
 * Dialog for picking a date and/or time, where mode decides which pickers appear and mode 0 asks
 * for the date first and the time second. The constructor stores the initial text and checks it
 * for modes 1 and 3. onCreate inflates the layout, then bindViews hides pickers according to the
 * mode and wires the buttons, and then initDateTime seeds both pickers and selectedDate. The
 * picker listeners keep selectedDate current, while the button listeners either switch between
 * steps or close the dialog. setMinDate must be called before the dialog is first shown; setTitle
 * and setMaxDateToday need the views to be bound already.
 */
package com.obnefen.zhcrm.utils.dialog;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.TextView;
import android.widget.TimePicker;

import com.obnefen.zhcrm.R;
import com.obnefen.zhcrm.utils.date.DateUtils;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class DateTimePickerDialog extends Dialog {
	private DatePicker datePicker;
	private TimePicker timePicker;

	private Button positiveButton, cancelButton;
	private TextView titleView;

	private String initialText;
	private long minDate;
	private Date defaultDate;
	/**
	 * Shared, mutable result: the change listeners write into this object, and getSelectedDate
	 * returns this same instance.
	 */
	Date selectedDate = new Date();

	/**
	 * 0:年月日时分, 1:年月日, 2:时分秒, 3:年月
	 */
	int mode = 0, currentView;

	/**
	 * PositiveClickListener calls this on confirm. It stays null until setPositiveListener
	 * receives a non-null value.
	 */
	View.OnClickListener positiveListener;

	public DateTimePickerDialog(Context context) {
		super(context, R.style.Style_Dialog);
	}

	/**
	 * 初始化布局
	 *
	 * @param context
	 * @param initialDate
	 *            可为 null
	 */
	public DateTimePickerDialog(Context context, String initialDate, int type) {
		super(context, R.style.Style_Dialog);
		// The raw string is kept unless the type checks below reject it.
		this.initialText = initialDate;
		// Modes 1 and 3 accept only text that parses as yyyy-MM-dd. If parsing fails, the text is
		// dropped, and the pickers later start from the fallback date.
		if (type == 1) {
			try {
				SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
				sdf.parse(initialDate);
				this.initialText = initialDate;
			} catch (Exception ex) {
				this.initialText = null;
				System.out.println("非时间类型---直接无视");
				ex.printStackTrace();
			}
		} else if (type == 3) {
			try {
				SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
				sdf.parse(initialDate);
				this.initialText = initialDate;
			} catch (Exception ex) {
				this.initialText = null;
				System.out.println("非时间类型---直接无视");
				ex.printStackTrace();
			}
		}
		mode = type;
	}

	private void initDateTime() {
		Calendar calendar = Calendar.getInstance();
		/** 日期 */
		Date initial = TextUtils.isEmpty(initialText) ? null : parseInitialDate();
		if (initial != null)
			calendar.setTime(initial);
		else
			calendar.setTime(defaultDate == null ? new Date() : defaultDate);

		int year = calendar.get(Calendar.YEAR);
		int monthOfYear = calendar.get(Calendar.MONTH);
		int dayOfMonth = calendar.get(Calendar.DAY_OF_MONTH);
		// Uses the same day-1-first order as DatePickerChangeListener, so that a day such as 31
		// cannot overflow into the next month.
		selectedDate.setDate(1);
		selectedDate.setYear(year - 1900);
		selectedDate.setMonth(monthOfYear);
		selectedDate.setDate(dayOfMonth);
		datePicker.init(year, monthOfYear, dayOfMonth,
				new DatePickerChangeListener(this));

		/** 时间 */
		int hour = calendar.get(Calendar.HOUR_OF_DAY);
		int minute = calendar.get(Calendar.MINUTE);
		selectedDate.setHours(hour);
		selectedDate.setMinutes(minute);
		timePicker.setIs24HourView(true);
		timePicker.setCurrentHour(hour);
		timePicker.setCurrentMinute(minute);
		timePicker.setOnTimeChangedListener(new TimePickerChangeListener(this));
	}

	/**
	 * 解析 布局初始化时 传入的时间段
	 *
	 * @return
	 */
	@SuppressLint("SimpleDateFormat")
	private Date parseInitialDate() {
		Date date = null;
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

		// The parse format follows the mode. A parse failure returns null instead of throwing; for
		// example, "2020-05-01" fails in mode 0 because the time part is missing.
		if (mode == 1) {// 年月--日
			format = new SimpleDateFormat("yyyy-MM-dd");
		} else if (mode == 2) {// 时分秒
			format = new SimpleDateFormat("HH:mm:ss");
		} else if (mode == 0) {
			format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		} else {
			format = new SimpleDateFormat("yyyy-MM-dd"); // 年---月
		}
		try {
			date = format.parse(initialText);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return date;
	}

	private void bindViews() {
		datePicker = (DatePicker) findViewById(R.id.datePicker);
		// A minDate of 0 means no limit. The limit is applied only here, so calling setMinDate
		// after the dialog has been created has no effect.
		if (minDate != 0) {
			datePicker.setMinDate(minDate);
		}
		timePicker = (TimePicker) findViewById(R.id.timePicker);
		// Mode 0 starts on the date step, and PositiveClickListener later swaps to the time
		// picker.
		if (mode == 1 || mode == 0) {
			timePicker.setVisibility(View.GONE);
		} else if (mode == 2) {
			datePicker.setVisibility(View.GONE);
		} else if (mode == 3) {
			timePicker.setVisibility(View.GONE);
			// Mode 3 hides the third child of the picker's first nested layout. This depends on
			// the platform's internal DatePicker view tree.
			ViewGroup v1 = (ViewGroup) datePicker.getChildAt(0);
			ViewGroup v2 = (ViewGroup) v1.getChildAt(0);
			v2.getChildAt(2).setVisibility(View.GONE);
		}

		positiveButton = (Button) findViewById(R.id.positiveButton);
		cancelButton = (Button) findViewById(R.id.cancelButton);
		titleView = (TextView) findViewById(R.id.tv_title);

		positiveButton.setOnClickListener(new PositiveClickListener(this));
		cancelButton.setOnClickListener(new CancelClickListener(this));
	}

	/**
	 * Only mode 0 has two steps; in any other mode, this method and showTimePicker change nothing.
	 */
	final void showDatePicker() {
		if (mode == 0) {
			timePicker.setVisibility(View.GONE);
			datePicker.setVisibility(View.VISIBLE);
			currentView = 0;
		}
	}

	final void showTimePicker() {
		if (mode == 0) {
			datePicker.setVisibility(View.GONE);
			timePicker.setVisibility(View.VISIBLE);
			currentView = 1;
		}
	}

	public Date getSelectedDate() {
		return selectedDate;
	}

	public void setMinDate(long minDate) {
		this.minDate = minDate;
	}

	/**
	 * A null listener is ignored, so any earlier listener stays in place.
	 */
	public void setPositiveListener(View.OnClickListener clickListener) {
		if (clickListener != null)
			this.positiveListener = clickListener;
	}

	/**
	 * titleView is found in onCreate, so this must be called after the dialog has been shown.
	 */
	public void setTitle(String title) {
		titleView.setText(title);
	}

	public void dismissDialog() {
		if (isShowing()) {
			this.dismiss();
		}
	}

	public void clearPickerFocus() {
		if (datePicker != null)
			datePicker.clearFocus();
		if (timePicker != null)
			timePicker.clearFocus();
	}

	/**
	 * Caps selection at the time returned by DateUtils.lastDayOfPreviousMonth. It does nothing
	 * before the views are bound.
	 */
	public void setMaxDateToday() {
		if (datePicker != null) {
			datePicker.setMaxDate(DateUtils.lastDayOfPreviousMonth().getTime());
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setCanceledOnTouchOutside(false);// 点击区域外不可消失

		this.setContentView(R.layout.date_dialog_layout);
		getWindow().setWindowAnimations(R.style.meal_STYLE_shake_upMenu);
		// bindViews must run before initDateTime, because initDateTime uses the pickers that
		// bindViews finds.
		bindViews();
		initDateTime();
	}

	public void showDateDialog() {
		if (!isShowing())
			show();
	}

}
