package com.obnefen.zhcrm.module.more.fax;

import android.view.View;

import com.obnefen.zhcrm.R;

import java.util.Date;

class TimingClickListener implements View.OnClickListener {
	final SendFaxActivity activity;

	TimingClickListener(final SendFaxActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		// This is the OK listener of the open picker: show() leaves it open, the picked date
		// is read and the picker closes.
		SendFaxActivity.dateDialog.show();
		final Date date = SendFaxActivity.dateDialog.getSelectedDate();
		SendFaxActivity.dateDialog.dismiss();
		activity.layout_timing.setVisibility(View.VISIBLE);
		final String strTiming = activity.getResources().getString(R.string.str_timing);
		// str_timing must contain exactly one %s placeholder for the formatted date.
		final String timing = String.format(strTiming, date.toLocaleString());
		activity.tv_timing.setText(timing);
	}
}
