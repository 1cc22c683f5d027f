package com.obnefen.zhcrm.module.crm.customobject.activity;

import android.view.View;

/**
 * Switches the detail activity to its third tab through selectTab(2) on click.
 */
class TabThirdClickListener implements View.OnClickListener {
	final CommentObjectDetailActivity activity;

	TabThirdClickListener(
			CommentObjectDetailActivity activity) {
		this.activity=activity;
	}

	@Override
	public void onClick(View v) {
		activity.selectTab(2);
	}
}
