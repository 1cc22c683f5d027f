/*
 * Handles a choice in the range dialog: the chosen index picks the label from comma-separated
 * rangeNames and the id from rangeIds, so both lists must share order and length.
 */
package com.obnefen.zhcrm.module.crm.salestarget;

import android.content.DialogInterface;

class DetailRangeSelectListener implements DialogInterface.OnClickListener {

	final TargetDetailActivity.DetailPickerClickListener rangeListener;

	DetailRangeSelectListener(TargetDetailActivity.DetailPickerClickListener rangeListener) {
		this.rangeListener = rangeListener;
	}

	@Override
	public void onClick(DialogInterface builder, int which) {
		// Stored first so a later date choice in DateSelectListener reloads this same range.
		rangeListener.activity.selectedRange = which;
		rangeListener.activity.tv_setRange.setText(rangeListener.activity.target.getRangeNames().split(",")[which]);
		rangeListener.activity.loadTarget(rangeListener.activity.target.getRangeIds().split(",")[which], which);
	}
}
