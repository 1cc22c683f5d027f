/*
 * Handles message 2 once a target is loaded: it fills the range and year labels from
 * activity.target, makes the range label open the picker and inflates the target layout.
 */
package com.obnefen.zhcrm.module.crm.salestarget;

import android.os.Handler;
import android.os.Message;

import com.obnefen.zhcrm.R;

class TargetDetailHandler extends Handler {

	final TargetDetailActivity activity;

	TargetDetailHandler(TargetDetailActivity activity) {
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		super.handleMessage(msg);
		switch (msg.what) {
		case 2:
			// The "设定" edit button appears only when the target has more than one comma-separated
			// range name.
			if (activity.target != null && activity.target.getRangeNames().split(",").length > 1){
				activity.titleFragment.setCommitText("设定");
				activity.titleFragment.setCommitClickListener(new EditTargetClickListener(this));
			}
			// Shows the first range name as the default label; selectedRange is not changed here.
			activity.tv_setRange.setText(activity.target.getRangeNames().split(",")[0]);
			activity.startYear = activity.target.getYear();
			activity.tv_setDate.setText(activity.target.getYear());

			activity.tv_setRange.setOnClickListener(activity.new DetailPickerClickListener());
			activity.initViews(R.layout.include_item_look_target);
			break;

		default:
			break;
		}

	}
}
