/*
 * Confirm handler for the date dialog of CustomTimeSearchActivity. It formats the chosen date with
 * createDateFormat, so the text follows dateType, writes it into the field that opened the dialog,
 * then dismisses the dialog.
 */
package com.obnefen.zhcrm.module.crm.search;

import android.view.View;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.Date;

class DatePickerClickListener implements View.OnClickListener {

	final CustomTimeSearchActivity activity;

	final TextView view;

	DatePickerClickListener(CustomTimeSearchActivity activity, TextView view) {
		this.activity = activity;
		this.view = view;
	}

	@Override
	public void onClick(View v) {
		Date date = activity.dateDialog.getSelectedDate();
		SimpleDateFormat sdf = activity.createDateFormat();
		String timestr = sdf.format(date);
		view.setText(timestr);
		activity.dateDialog.dismissDialog();
	}

}
