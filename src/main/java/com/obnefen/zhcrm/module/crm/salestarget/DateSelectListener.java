/*
 * Handles a choice in the year dialog by showing the chosen entry of dates in the date label.
 */
package com.obnefen.zhcrm.module.crm.salestarget;

import android.content.DialogInterface;

class DateSelectListener implements DialogInterface.OnClickListener {

	final TargetDetailActivity.DetailPickerClickListener rangeListener;
	final String[] dates;

	DateSelectListener(TargetDetailActivity.DetailPickerClickListener rangeListener,
			String[] dates) {
		this.rangeListener = rangeListener;
		this.dates = dates;
	}

	@Override
	public void onClick(DialogInterface builder, int which) {
		rangeListener.activity.tv_setDate.setText(dates[which]);
		// A value of -1 means no range is chosen yet; otherwise that range's target is reloaded,
		// using the same index into the comma-separated rangeIds.
		if (rangeListener.activity.selectedRange != -1)
			rangeListener.activity.loadTarget(rangeListener.activity.target.getRangeIds().split(",")[rangeListener.activity.selectedRange],
					rangeListener.activity.selectedRange);
	}
}
