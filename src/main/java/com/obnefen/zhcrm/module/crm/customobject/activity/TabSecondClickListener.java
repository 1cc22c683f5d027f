package com.obnefen.zhcrm.module.crm.customobject.activity;

import android.view.View;

/**
 * Switches the detail activity to its second tab through selectTab(1) on click.
 */
class TabSecondClickListener implements View.OnClickListener {
	final CommentObjectDetailActivity activity;

	TabSecondClickListener(
			CommentObjectDetailActivity activity) {
		this.activity=activity;
	}

	@Override
	public void onClick(View v) {
		activity.selectTab(1);
	}
}
