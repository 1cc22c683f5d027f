package com.obnefen.zhcrm.module.crm.addview;

import android.view.View;

import com.obnefen.zhcrm.utils.dialog.DateTimePickerDialog;

import java.text.SimpleDateFormat;

class DatePickClickListener implements View.OnClickListener {
	final DateFormItem owner;
	final DateTimePickerDialog dialog;

	DatePickClickListener(DateFormItem owner, DateTimePickerDialog dialog) {
		this.owner = owner;
		this.dialog = dialog;
	}

	@Override
	public void onClick(View view) {
		// A new SimpleDateFormat is made on each click, in the default locale and time zone, using
		// the owner's format index.
		String date = new SimpleDateFormat(
				DateFormItem.DATE_FORMATS[owner.formatIndex]).format(dialog
				.getSelectedDate());
		// The text is written straight to valueText, bypassing bindValue, so currentValue is not
		// updated.
		owner.valueText.setText(date);
		dialog.dismissDialog();
	}
}
