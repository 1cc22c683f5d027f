/*
 * Confirm handler for the date dialog of SearchActivity. It formats the chosen date as yyyy-MM-dd,
 * dropping any time part, writes it into the field that opened the dialog and dismisses the
 * dialog.
 */
package com.obnefen.zhcrm.module.crm.search;

import android.view.View;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.Date;

class SearchDateClickListener implements View.OnClickListener {

	final SearchActivity activity;
	final TextView view;

	SearchDateClickListener(SearchActivity activity, TextView view) {
		this.activity = activity;
		this.view = view;
	}

	@Override
	public void onClick(View v) {
		Date date = activity.dateDialog.getSelectedDate();
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
		String timestr = sdf.format(date);
		view.setText(timestr);
		activity.dateDialog.dismissDialog();
	}
}
